/*
 * A CTContainerBase with vertical orientation and a transparent background, built without
 * attributes or layout params.
 */
package com.obvavia.summerfest.ctcontrols.containers;

import android.content.Context;
import android.graphics.Color;

/**
 * A transparent vertical container.
 */
public class CTContainerClear extends CTContainerBase {
	public CTContainerClear(Context context) {
		super(context, null);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);
	}
}

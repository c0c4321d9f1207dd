package com.obvavia.summerfest.ctcontrols.containers;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A transparent vertical container.
 */
public class CTContainerClear extends CTContainerBase {
	public CTContainerClear(Context context) {
		super(context, (AttributeSet) null);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);
	}
}

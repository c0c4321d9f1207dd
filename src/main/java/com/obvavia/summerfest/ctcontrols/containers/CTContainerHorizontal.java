/*
 * A horizontal CTContainerBase laid out as a full-width, weight-0 child of parent, with parent's
 * horizontal margin on both sides, so the components inside form one row.
 */
package com.obvavia.summerfest.ctcontrols.containers;

import android.content.Context;

import com.obvavia.summerfest.activities.interfaces.ICTParentContainer;

/**
 * A horizontal container inside parent.
 */
public class CTContainerHorizontal extends CTContainerBase {
	public CTContainerHorizontal(Context context, ICTParentContainer parent) {
		super(context, null);
		setOrientation(HORIZONTAL);
		setLayoutParams(childLayoutParams(parent, LayoutParams.MATCH_PARENT, 0));
	}
}

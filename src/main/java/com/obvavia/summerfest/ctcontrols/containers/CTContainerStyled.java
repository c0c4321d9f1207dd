/*
 * A vertical CTContainerBase laid out at full width and weight 0 inside parent, taking parent's
 * horizontal margin on both sides; CTContainerModal uses one as its body.
 */
package com.obvavia.summerfest.ctcontrols.containers;

import android.content.Context;

import com.obvavia.summerfest.activities.interfaces.ICTParentContainer;

/**
 * A vertical container inside parent.
 */
public class CTContainerStyled extends CTContainerBase {
	public CTContainerStyled(Context context, ICTParentContainer parent) {
		super(context, null);
		setOrientation(VERTICAL);
		setLayoutParams(childLayoutParams(parent, LayoutParams.MATCH_PARENT, 0));
	}
}

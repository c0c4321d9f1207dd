package com.obvavia.summerfest.ctcontrols.containers;

import android.content.Context;
import android.util.AttributeSet;

import com.obvavia.summerfest.activities.interfaces.ICTParentContainer;

/**
 * A horizontal container inside parent.
 */
public class CTContainerHorizontal extends CTContainerBase {
	public CTContainerHorizontal(Context context, ICTParentContainer parent) {
		super(context, (AttributeSet) null);
		setOrientation(HORIZONTAL);
		setLayoutParams(childLayoutParams(parent, LayoutParams.MATCH_PARENT, 0));
	}
}

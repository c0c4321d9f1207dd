/*
 * A TextView laid out by childLayoutParams at MATCH_PARENT width, wrap-content height and weight
 * 0, with the parent's horizontal margin applied on its left and right.
 */
package com.obvavia.summerfest.ctcontrols.components;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.summerfest.activities.interfaces.ICTParentContainer;
import com.obvavia.summerfest.ctcontrols.containers.CTContainerBase;

/**
 * A text spanning parent, with parent's horizontal margin.
 */
public class CTComponentText extends TextView {
	public CTComponentText(Context context, ICTParentContainer parent) {
		super(context);
		setLayoutParams(CTContainerBase.childLayoutParams(parent, LinearLayout.LayoutParams.MATCH_PARENT, 0));
	}
}

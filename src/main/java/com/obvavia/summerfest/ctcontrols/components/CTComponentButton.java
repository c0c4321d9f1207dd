/*
 * A Button laid out by childLayoutParams with width 0 and the given weight, so buttons in a
 * horizontal row split its width by weight: two with weight 1 get half each. Each keeps the
 * parent's horizontal margin on both sides. getButtonText returns the button itself, since a
 * Button is a TextView.
 */
package com.obvavia.summerfest.ctcontrols.components;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.obvavia.summerfest.activities.interfaces.ICTParentContainer;
import com.obvavia.summerfest.ctcontrols.containers.CTContainerBase;

/**
 * A button taking weight of its row, with parent's horizontal margin.
 */
public class CTComponentButton extends Button {
	public CTComponentButton(Context context, ICTParentContainer parent, float weight) {
		super(context);
		setLayoutParams(CTContainerBase.childLayoutParams(parent, 0, weight));
	}

	public TextView getButtonText() {
		return this;
	}
}

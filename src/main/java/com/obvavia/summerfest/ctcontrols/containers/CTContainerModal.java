package com.obvavia.summerfest.ctcontrols.containers;

import android.content.Context;

import com.obvavia.summerfest.ctcontrols.modals.CTModal;

/**
 * A modal that the user can't cancel, whose content goes in a vertical body container.
 */
public class CTContainerModal extends CTModal {

	private final CTContainerStyled mBodyContainer;

	public CTContainerModal(Context context) {
		super(context, false);
		mBodyContainer = new CTContainerStyled(context, getBaseView());
		setView(mBodyContainer);
	}

	public CTContainerStyled getBodyContainer() {
		return mBodyContainer;
	}
}

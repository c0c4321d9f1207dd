/*
 * Shows a modal that asks for an email address. Its body holds a message, an email input in a
 * white styled box, and a row of OK, Later and Privacy buttons. The constructor reads the
 * "ContestEnded" setting before init builds the views, and that value picks which message is
 * shown. Later dismisses by default, Privacy opens a URL taken from settings, and OK does nothing
 * until a caller attaches a listener. Callers then read the text through getEmailInput and call
 * validateInput.
 */
package com.obvavia.summerfest.ctcontrols.containers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;

import com.obvavia.summerfest.ctcontrols.components.CTComponentButton;
import com.obvavia.summerfest.ctcontrols.components.CTComponentText;
import com.obvavia.summerfest.ctcontrols.components.CTComponentTextInput;
import com.obvavia.summerfest.enums.CTTextInputType;
import com.obvavia.summerfest.util.SeedPreferences;
import com.obvavia.summerfest.util.SeedUtils;

public class CTEmailModal extends CTContainerModal {
	
	private CTComponentButton mLaterButton;
	private CTComponentButton mPositiveButton;
	private CTComponentTextInput mEmailInput;
	
	FragmentManager mFragmentManager;
	/**
	 * The initial value is always replaced in the constructor before init reads it.
	 */
	private boolean mContestHasEnded = false;
	
	SeedPreferences mSettings;
	Context mContext;
	
	public CTEmailModal(Context context, FragmentManager fragmentManager) {
		super(context);
		this.mContext = context;
		this.mFragmentManager = fragmentManager;
		mSettings = SeedPreferences.getSettings(context);
        		
		// Only the exact value 1 counts as ended; any other value, including the default 0 when
		// the key is absent, keeps the data-collection message.
		if (mSettings.getInt("ContestEnded", 0) == 1)
			mContestHasEnded = true;
		else
			mContestHasEnded = false;
		
		// init runs after mContext and mSettings are assigned, because it reads both of them.
		init(context, true);
	}


	private void init(Context context, boolean showCloseButton) {

		// Both messages come from settings keys, with the literal text as the fallback when a key
		// is missing.
		CTComponentText label = new CTComponentText(mContext, getBodyContainer());
		if(!mContestHasEnded)
			label.setText(mSettings.getString("DataCollectionMessage", "Submit your E-mail address to receive your FREE Weekday Admission Ticket"));
		else
			label.setText(mSettings.getString("TicketRecoveryMessage", "Please enter the same E-mail that you used when you received your FREE Weekday Ticket"));
		label.setTextColor(Color.BLACK);
		label.setTypeface(null, Typeface.BOLD);
		getBodyContainer().addView(label);
		
		CTContainerStyled styCtn = new CTContainerStyled(mContext,getBodyContainer());
		getBodyContainer().addView(styCtn);
		styCtn.setBackgroundColor(Color.WHITE);
		
	
		// The input is created with the body container as its parent container but is placed
		// inside the white styled box.
		mEmailInput = new CTComponentTextInput(mContext, getBodyContainer(), true, "Email");
		mEmailInput.getInput().setHint("Email Address");
		mEmailInput.setInputType(CTTextInputType.Email);
		styCtn.addView(mEmailInput);
		// The label is hidden, so the hint set above is the only prompt shown in the field.
		mEmailInput.mLabel.setVisibility(View.GONE);
		
		CTContainerHorizontal horCtn = new CTContainerHorizontal(mContext, getBodyContainer());
		getBodyContainer().addView(horCtn);
		
	
		mPositiveButton = new CTComponentButton(mContext, horCtn, 1);
		mPositiveButton.setText("OK");
		mPositiveButton.getButtonText().setTypeface(Typeface.DEFAULT);
		mPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		horCtn.addView(mPositiveButton);
		
		
		mLaterButton = new CTComponentButton(mContext, horCtn, 1);
		mLaterButton.setText("Later");
		mLaterButton.getButtonText().setTypeface(Typeface.DEFAULT);
		mLaterButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		horCtn.addView(mLaterButton);
		// A view holds one click listener, so setOnLaterButtonClickListener replaces this default
		// dismiss, and the replacement must dismiss the modal itself if that is wanted.
		mLaterButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		CTComponentButton privacyButton = new CTComponentButton(mContext, horCtn, 1);
		privacyButton.setText("Privacy");
		privacyButton.getButtonText().setTypeface(Typeface.DEFAULT);
		privacyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		horCtn.addView(privacyButton);
		privacyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				SeedUtils.launchUrl(mContext,mSettings.getString("DataCollectionPrivacyURL", "http://www.festival.example/privacy-policy/"));
			}
		});
		
		
	}
	
	
	/**
	 * Safe to call at any time after construction, because init, run from the constructor, always
	 * assigns both buttons.
	 */
	public void setOnLaterButtonClickListener(View.OnClickListener onclick) {
		mLaterButton.setOnClickListener(onclick);
	}
	
	public void setOnPositiveButtonClickListener(View.OnClickListener onclick) {
		mPositiveButton.setOnClickListener(onclick);
	}
	
	
	public String getEmailInput()
	{
		return mEmailInput.getInput().getText().toString();
	}
	
	/**
	 * Returns false when validate() yields null or an empty collection, and true otherwise.
	 */
	public boolean validateInput()
	{
				
		if(mEmailInput.validate() == null || mEmailInput.validate().size() == 0)
			return false;
		else
			return true;	
		
	}

}

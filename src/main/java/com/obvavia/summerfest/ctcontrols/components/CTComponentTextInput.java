/*
 * A vertical LinearLayout holding a label that shows the name above an EditText. The name is also
 * the view's tag, so callers can find the input with findViewWithTag. setInputType records the
 * type that validate() checks and, for Email, asks for an email keyboard. validate() reads the
 * current text on each call and returns at most one message.
 */
package com.obvavia.summerfest.ctcontrols.components;

import android.content.Context;
import android.text.InputType;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.summerfest.activities.interfaces.ICTParentContainer;
import com.obvavia.summerfest.ctcontrols.containers.CTContainerBase;
import com.obvavia.summerfest.enums.CTTextInputType;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled text input, tagged with its name. validate() lists what is wrong with its text.
 */
public class CTComponentTextInput extends LinearLayout {

	public TextView mLabel;

	private final EditText mInput;
	private final boolean mRequired;
	private final String mName;
	private CTTextInputType mInputType;

	public CTComponentTextInput(Context context, ICTParentContainer parent, boolean required, String name) {
		super(context);
		mRequired = required;
		mName = name;
		setTag(name);
		setOrientation(VERTICAL);
		setLayoutParams(CTContainerBase.childLayoutParams(parent, LayoutParams.MATCH_PARENT, 0));

		mLabel = new TextView(context);
		mLabel.setText(name);
		addView(mLabel);
		mInput = new EditText(context);
		addView(mInput);
	}

	public EditText getInput() {
		return mInput;
	}

	public void setInputType(CTTextInputType inputType) {
		mInputType = inputType;
		if (inputType == CTTextInputType.Email) {
			mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
	}

	/**
	 * The problems with the text: required and empty, or not an email address for Email. Empty when
	 * the text is fine.
	 */
	public List<String> validate() {
		List<String> problems = new ArrayList<String>();
		String text = mInput.getText().toString();
		// Empty text is never checked as an address: an optional empty Email input gives an empty
		// list.
		if (text.length() == 0) {
			if (mRequired) {
				problems.add(mName + " is required.");
			}
		} else if (mInputType == CTTextInputType.Email && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
			problems.add(mName + " is not a valid E-mail address.");
		}
		return problems;
	}
}

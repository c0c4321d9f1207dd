/*
 * newInstance stores the message and button text in the fragment's arguments, and onCreateDialog
 * reads them back to build an AlertDialog with a single positive button. Because the text lives in
 * the arguments, a fragment that the framework recreates gets its arguments back and shows the
 * same message and button.
 */
package com.obvavia.summerfest.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a message with one button that dismisses it.
 */
public class MessageDialogFragment extends DialogFragment {

	private static final String ARG_MESSAGE = "message";
	private static final String ARG_BUTTON_TEXT = "buttonText";

	public static MessageDialogFragment newInstance(String message, String buttonText) {
		MessageDialogFragment fragment = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_BUTTON_TEXT, buttonText);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog dismisses itself when its button is clicked.
		return new AlertDialog.Builder(getActivity()).setMessage(getArguments().getString(ARG_MESSAGE))
				.setPositiveButton(getArguments().getString(ARG_BUTTON_TEXT), null).create();
	}
}

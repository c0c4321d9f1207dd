/*
 * Requests a ticket for the email given at construction and shows the outcome. doInBackground
 * ignores its arguments and runs the parent's GET_TICKET lookup. onPostExecute then either shows
 * an error message, or stores the ticket id and image URL in settings, shows a success message and
 * opens FreeTicketActivity. The context must be a FragmentActivity, since every message dialog is
 * shown through its fragment manager.
 */
package com.obvavia.summerfest.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.obvavia.summerfest._custom.CustomSettingNames;
import com.obvavia.summerfest._custom.FreeTicketActivity;
import com.obvavia.summerfest.amazon.DynamoTicketTaskRequest;
import com.obvavia.summerfest.amazon.DynamoTicketTaskResult;
import com.obvavia.summerfest.amazon.TicketDynamoDBManager;
import com.obvavia.summerfest.fragments.dialogs.MessageDialogFragment;
import com.obvavia.summerfest.util.SeedPreferences;

public class GetAvailableTicketAsyncTask extends DynamoTicketManagerAsyncTask {
	public static final String DB_COL_FAVORITE = "Favorite";
	public static final String DB_COL_RATING = "Rating";
	public static final String DB_COL_VOTE = "Vote";
	private String mEmail;
	private Context mContext;
	private SeedPreferences mSettings;

	public GetAvailableTicketAsyncTask(Context context, String email) {
		super(context);
		mContext = context;
		mEmail = email;
		mSettings = SeedPreferences.getSettings(context);
	}

	@Override
	protected DynamoTicketTaskResult doInBackground(DynamoTicketTaskRequest... params) {
		// A fresh request replaces the caller's arguments and carries the email to claim a ticket for.
		DynamoTicketTaskRequest dbParam = new DynamoTicketTaskRequest();
		dbParam.setTaskType(DynamoTicketTaskRequest.DynamoTicketManagerType.GET_TICKET);
		dbParam.setDataObject(new TicketDynamoDBManager.Ticket(null, mEmail));
		return super.doInBackground(dbParam);
	}

	@Override
	protected void onPostExecute(DynamoTicketTaskResult result) {
		// No result: no connection, or the ticket table is not ACTIVE
		if (result == null) {
			showMessage(CustomSettingNames.NO_CONNECTION_SETTINGS_KEY);
			return;
		}
		// get ticket id from the result
		String ticketID = result.getTicketID();
		if (ticketID == null) {
			// When the contest-ended setting is 1, the failure reads as a failed recovery; any
			// other value, including a missing one (0), reports no more tickets.
			showMessage(mSettings.getInt(CustomSettingNames.CONTEST_ENDED_SETTINGS_KEY, 0) == 1
					? CustomSettingNames.RECOVERY_FAIL_SETTINGS_KEY : CustomSettingNames.NO_MORE_TICKETS_SETTINGS_KEY);
			return;
		}
		// build ticket image URL
		StringBuilder urlBuilder = new StringBuilder();
		// For ticket id "42" this builds the CloudDirectory setting followed by
		// "/Tickets/ticket-42.gif".
		urlBuilder.append(mSettings.getString("CloudDirectory", ""));
		urlBuilder.append("/Tickets/ticket-");
		urlBuilder.append(ticketID);
		urlBuilder.append(".gif");

		mSettings.edit().putString(CustomSettingNames.TICKET_ID_SETTINGS_KEY, ticketID)
				.putString(CustomSettingNames.TICKET_URL_SETTINGS_KEY, urlBuilder.toString()).commit();
		// The stored id and URL are committed before the message and the ticket screen appear.
		showMessage(result.isRecovered() ? CustomSettingNames.RECOVERY_SUCCESS_SETTINGS_KEY
				: CustomSettingNames.TICKET_SUCCESS_SETTINGS_KEY);
		mContext.startActivity(new Intent(mContext, FreeTicketActivity.class));
	}

	/**
	 * The dialog text is the settings value under the given key, or empty when the key is unset.
	 */
	private void showMessage(String settingsKey) {
		MessageDialogFragment.newInstance(mSettings.getString(settingsKey, ""), "OK").show(
				((FragmentActivity) mContext).getSupportFragmentManager(), "dialog");
	}
}

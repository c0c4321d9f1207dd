package com.obvavia.summerfest.asynctasks;

import android.content.Context;

import com.obvavia.summerfest.amazon.DynamoTicketTaskRequest;
import com.obvavia.summerfest.amazon.DynamoTicketTaskResult;
import com.obvavia.summerfest.amazon.TicketDynamoDBManager;
import com.obvavia.summerfest.util.SeedPreferences;

/**
 * Whatever requests are passed to execute() are ignored, and a GET_TICKET request is always run.
 */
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
		// A fresh request replaces the caller's arguments, and only its task type is set here.
		DynamoTicketTaskRequest dbParam = new DynamoTicketTaskRequest();
		dbParam.setTaskType(DynamoTicketTaskRequest.DynamoTicketManagerType.GET_TICKET);
		return super.doInBackground(dbParam);
	}

	@Override
	protected void onPostExecute(DynamoTicketTaskResult result) {
		// get ticket id from the result
		String ticketID = ((TicketDynamoDBManager.Ticket) result.getDataObject()).getTicketID();
		// build ticket image URL
		StringBuilder urlBuilder = new StringBuilder();
		// The image URL is the CloudDirectory setting followed by "/Tickets/ticket-<id>.gif". For
		// example, id 42 ends in "/Tickets/ticket-42.gif".
		urlBuilder.append(mSettings.getString("CloudDirectory", ""));
		urlBuilder.append("/Tickets/ticket-");
		urlBuilder.append(ticketID);
		urlBuilder.append(".gif");
	}
}

/*
 * Runs one user-data request against Dynamo DB in the background. It first reads the user data
 * table's status, then stores or fetches a user data record only when that status is ACTIVE. The
 * result carries the status, the task type and any fetched data.
 */
package com.obvavia.summerfest.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.tvmclient.AmazonClientManager;
import com.obvavia.summerfest.amazon.DynamoDBManager;
import com.obvavia.summerfest.amazon.DynamoDBManagerTaskRequest;
import com.obvavia.summerfest.amazon.DynamoDBManagerTaskResult;
import com.obvavia.summerfest.util.SeedPreferences;

public class DynamoDBManagerAsyncTask extends AsyncTask<DynamoDBManagerTaskRequest, Void, DynamoDBManagerTaskResult> {
	/**
	 * Static, so each new task replaces the manager that all instances use.
	 */
	public static AmazonClientManager mClientManager = null;

	public DynamoDBManagerAsyncTask(Context context) {
		mClientManager = new AmazonClientManager(SeedPreferences.getSettings(context));
	}

	@Override
	protected DynamoDBManagerTaskResult doInBackground(DynamoDBManagerTaskRequest... params) {
		String tableStatus = DynamoDBManager.getUserDataTableStatus(mClientManager);

		DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
		result.setTableStatus(tableStatus);
		result.setTaskType(params[0].getTaskType());

		// Store the user data from the request in Dynamo DB.
		if (params[0].getTaskType() == DynamoDBManagerTaskRequest.DynamoDBManagerType.SET_USER_DATA) {
			// Compared case-insensitively; for any other status the result still carries the
			// status and type but no data object. Only the first request is read.
			if (tableStatus.equalsIgnoreCase("ACTIVE")) {
				DynamoDBManager.setUserData(mClientManager, (DynamoDBManager.UserData) params[0].getDataObject());
			}
		} else if (params[0].getTaskType() == DynamoDBManagerTaskRequest.DynamoDBManagerType.GET_USER_DATA) {
			// Try to get the user data from Dynamo DB for the given user data id
			if (tableStatus.equalsIgnoreCase("ACTIVE")) {
				result.setDataObject(DynamoDBManager.getUserData(mClientManager, ((DynamoDBManager.UserData) params[0]
						.getDataObject()).getUserDataID()));
			}
		}

		return result;
	}
}

/*
 * Checks for the next update of three tables, in the order Dynamic, Feed and Static, for the
 * client id given as the first parameter. For each table, the next version number is the stored
 * setting plus one, and the URL comes from the format string in the second parameter. The file
 * named after the last URL segment, under the skin's "update" cache folder, is processed if
 * already cached and requested otherwise. The static running flag is set when work starts and
 * cleared when the task finishes or is cancelled.
 */
package com.obvavia.summerfest.asynctasks;

import android.content.Context;

import com.obvavia.summerfest.EventApplication;
import com.obvavia.summerfest.util.FileUtils;
import com.obvavia.summerfest.util.SeedPreferences;
import com.obvavia.summerfest.util.StringUtils;

import java.io.File;

/**
 * A background task that handles the next update files for the Dynamic,
 * Feed and Static tables.
 * 
 * An update file already cached on disk is processed, otherwise it is
 * requested from the update URL.
 */
public class DBUpdateAsyncTask extends UpdateAsyncTask {
	/**
	 * Shared by every instance, so isRunning() tells whether any update task is currently between
	 * start and finish or cancellation.
	 */
	private static boolean mIsRunning = false;

	public static boolean isRunning() {
		return mIsRunning;
	}

	public static final String SETTING_UPDATE_VERSION = "UpdateVersion";
	public static final String SETTING_STATIC_VERSION = "StaticVersion";
	public static final String SETTING_FEEDS_VERSION = "FeedsVersion";

	@Override
	protected Boolean doInBackground(String... params) {

		mIsRunning = true;
		File outputFile = new File("");
		try {
			// params comes from the execute() call: params[0] is the skin id
			// and params[1] is the update URL format string.
			String clientGUID = params[0];

			Context context = EventApplication.getContext();
			SeedPreferences settings = SeedPreferences.getSettings(context, clientGUID);

			// A missing or empty setting counts as version 0, so the first request asks for
			// version 1; a stored "4" gives version 5.
			String updateVersion = settings.getString(SETTING_UPDATE_VERSION, "");
			if (StringUtils.isNullOrEmpty(updateVersion)) {
				updateVersion = "0";
			}
			// The format string receives the update kind and the version number, in that order.
			String updateURL = String.format(params[1], "update", Integer.valueOf(updateVersion) + 1);
			
			String staticVersion = settings.getString(SETTING_STATIC_VERSION, "");
			if (StringUtils.isNullOrEmpty(staticVersion)) {
				staticVersion = "0";
			}
			String staticURL = String.format(params[1], "staticupdate", Integer.valueOf(staticVersion) + 1);
			
			String feedsVersion = settings.getString(SETTING_FEEDS_VERSION, "");
			if (StringUtils.isNullOrEmpty(feedsVersion)) {
				feedsVersion = "0";
			}
			String feedsURL = String.format(params[1], "feedinatorupdate", Integer.valueOf(feedsVersion) + 1);


			File cacheDir = FileUtils.getCacheDirectory(context, "skins", clientGUID, false, false);
			final StringBuilder file = new StringBuilder(cacheDir.getPath());
			String updateSuffix = File.separator + "update";
			file.append(updateSuffix);
			outputFile = new File(file.toString());
			// Makes sure the update folder exists before any file is looked up or written in it.
			outputFile.mkdirs();

			file.append(File.separator);
			// The cached file is named after the text following the URL's last slash.
			final String updateFileName = updateURL.substring(updateURL.lastIndexOf("/") + 1);
			file.append(updateFileName);

			// check for an update file and process it.
			outputFile = new File(file.toString());
			if (outputFile.exists()) {
				this.processDBUpdateFile(context, settings, "Dynamic", outputFile);
			}
			else {
				this.getDBUpdateFile(context, settings, "Dynamic", updateURL, file.toString());
			}
					
			final StringBuilder fileFeed = new StringBuilder(cacheDir.getPath());
			fileFeed.append(updateSuffix);
			fileFeed.append(File.separator);
			final String feedFileName = feedsURL.substring(feedsURL.lastIndexOf("/") + 1);
			fileFeed.append(feedFileName);

			outputFile = new File(fileFeed.toString());
			
			if (outputFile.exists()) {
				this.processDBUpdateFile(context, settings, "Feed", outputFile);
			}
			else {
				this.getDBUpdateFile(context, settings, "Feed", feedsURL, fileFeed.toString());
			}
			
			final StringBuilder fileStatic = new StringBuilder(cacheDir.getPath());
			fileStatic.append(updateSuffix);
			fileStatic.append(File.separator);
			final String staticFileName = staticURL.substring(staticURL.lastIndexOf("/") + 1);
			fileStatic.append(staticFileName);

			outputFile = new File(fileStatic.toString());
			if (outputFile.exists()) {
				this.processDBUpdateFile(context, settings, "Static", outputFile);
			}
			else {
				this.getDBUpdateFile(context, settings, "Static", staticURL, 
									fileStatic.toString());
			}		

		}
		catch (Exception e) {
			// Any failure, including a non-numeric stored version, skips the remaining tables for
			// this run. An "invalid token" message deletes the file outputFile last pointed at, so
			// the next run requests it again instead of reusing it.
			if (e != null) {
				String failureText = e.getMessage();
				if (failureText != null && failureText.indexOf("invalid token") != -1) {
					// we got an invalid token, so we need to erase this file
					// to force generation of a new one.
					outputFile.delete();
				}
				e.printStackTrace();
			}
		}
		// The result is true even after a failure.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mIsRunning = false;
	}

	@Override
	protected void onCancelled(Boolean result) {
		super.onCancelled(result);
		mIsRunning = false;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mIsRunning = false;
	}
}

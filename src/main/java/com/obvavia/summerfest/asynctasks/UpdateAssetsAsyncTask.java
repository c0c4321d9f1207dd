/*
 * Reads the selected skin's stored SkinVersion and has DownloadSkinAsyncTask fetch the zip for the
 * next version. It stores that version only when the download succeeds, so a failed run asks for
 * the same version next time. A static flag marks a run in progress until post-execute or cancel.
 */
package com.obvavia.summerfest.asynctasks;

import android.content.Context;

import com.obvavia.summerfest.EventApplication;
import com.obvavia.summerfest.util.SeedPreferences;

/**
 * Fetches the next version of the selected skin, &lt;CloudDirectory&gt;Skins/&lt;skin&gt;_&lt;version&gt;.zip,
 * into its skin folder. The parameters are not used.
 */
public class UpdateAssetsAsyncTask extends DownloadSkinAsyncTask {

	public static final String SETTING_SKIN_VERSION = "SkinVersion";

	private static boolean mIsRunning = false;

	public static boolean isRunning() {
		return mIsRunning;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		mIsRunning = true;
		Context context = EventApplication.getContext();
		String skin = SeedPreferences.getSelectedSkin(context);
		// Settings are read for the selected skin's name, so each skin keeps its own version and
		// cloud directory.
		SeedPreferences settings = SeedPreferences.getSettings(context, skin);
		int version = settings.getInt(SETTING_SKIN_VERSION, 0) + 1;
		// With version 2 stored for skin "a", this asks for CloudDirectory + "Skins/a_3.zip".
		boolean success = super.doInBackground(settings.getString("CloudDirectory", "") + "Skins/" + skin + "_"
				+ version + ".zip");
		if (success) {
			settings.edit().putString(SETTING_SKIN_VERSION, String.valueOf(version)).commit();
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mIsRunning = false;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mIsRunning = false;
	}
}

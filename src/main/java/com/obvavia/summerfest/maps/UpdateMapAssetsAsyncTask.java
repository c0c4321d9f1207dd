/*
 * doInBackground opens the map zip for one version past the stored MapVersion from the cloud
 * directory in the activity's settings, and unzips it through FileUtils.unzipMap. It stores the
 * new version only after the unzip reports success. A missing file, a failed unzip or an
 * IOException returns false and leaves the stored version as it was. The static flag is set when
 * work starts and cleared on post-execute or cancel.
 */
package com.obvavia.summerfest.maps;

import android.app.Activity;
import android.os.AsyncTask;

import com.obvavia.summerfest.R;
import com.obvavia.summerfest.asynctasks.UpdateAsyncTask;
import com.obvavia.summerfest.util.FileUtils;
import com.obvavia.summerfest.util.SeedPreferences;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches the next version of the map, &lt;CloudDirectory&gt;Maps/&lt;version&gt;/&lt;map zip name&gt;,
 * into the maps folder.
 */
public class UpdateMapAssetsAsyncTask extends AsyncTask<Void, Void, Boolean> {

	public static final String SETTING_MAP_VERSION = "MapVersion";

	private static boolean mIsRunning = false;

	public static boolean isRunning() {
		return mIsRunning;
	}

	private final Activity mActivity;

	public UpdateMapAssetsAsyncTask(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		mIsRunning = true;
		try {
			SeedPreferences settings = SeedPreferences.getSettings(mActivity);
			// With no version stored this is 0 + 1, so the request is CloudDirectory + "Maps/1/" +
			// the zip name.
			int version = settings.getInt(SETTING_MAP_VERSION, 0) + 1;
			String zipName = mActivity.getString(R.string.map_zip_name);
			InputStream in = UpdateAsyncTask.openUrl(settings.getString("CloudDirectory", "") + "Maps/" + version + "/"
					+ zipName);
			if (in == null) {
				return false;
			}
			try {
				if (!FileUtils.unzipMap(mActivity, zipName, in, true)) {
					return false;
				}
			} finally {
				// The stream is closed whether the unzip succeeds, fails or throws.
				in.close();
			}
			settings.edit().putString(SETTING_MAP_VERSION, String.valueOf(version)).commit();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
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

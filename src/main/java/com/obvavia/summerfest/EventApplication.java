package com.obvavia.summerfest;

import android.app.Application;
import android.content.Context;

import com.obvavia.summerfest.asynctasks.CopyAssetFilesAsyncTask;
import com.obvavia.summerfest.asynctasks.CopyDefaultSkinAsyncTask;
import com.obvavia.summerfest.asynctasks.CopyWeatherAsyncTask;
import com.obvavia.summerfest.data.DBHelper;
import com.obvavia.summerfest.util.LogUtils;

import java.io.IOException;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Keeps the application context, sets up crash reporting and the event database, then copies the
 * bundled skin, maps, slideshows and weather icons into the cache.
 */
@ReportsCrashes(formKey = "")
public class EventApplication extends Application {

	private static final String TAG = LogUtils.makeLogTag(EventApplication.class);

	private static Context mContext;

	public static Context getContext() {
		return mContext;
	}

	public static String getClientEventID() {
		return mContext.getString(R.string.client_event_id);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;

		// DBHelper reports through ACRA's ErrorReporter, which exists only after init.
		ACRA.init(this);

		// The first copy of the database clears the cache, so it runs before the copies below.
		try {
			new DBHelper(this, getClientEventID()).createDataBase();
		} catch (IOException e) {
			LogUtils.LOGI(TAG, "createDataBase", e);
		}

		new CopyDefaultSkinAsyncTask().execute(R.raw.default_skin);
		new CopyAssetFilesAsyncTask().execute();
		new CopyWeatherAsyncTask().execute(getResources().getDisplayMetrics().densityDpi);
	}
}

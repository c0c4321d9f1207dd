/*
 * Starts background refresh tasks from static state. checkForUpdates reads the cloud directory,
 * skin and test-mode flag, and builds URL templates for the ad and database update XML. It starts
 * the ad task only when an ad flag is set, and starts the database, asset and map-asset tasks
 * unconditionally; each task starts only if its class reports that it is not already running. The
 * activity used for the map task is a static field, so the constructor or getInstance must have
 * run before checkForUpdates. cancelUpdates cancels the stored tasks and reports whether every
 * cancel succeeded.
 */
package com.obvavia.summerfest.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvavia.summerfest.asynctasks.DBUpdateAsyncTask;
import com.obvavia.summerfest.asynctasks.UpdateAdsAsyncTask;
import com.obvavia.summerfest.asynctasks.UpdateAssetsAsyncTask;
import com.obvavia.summerfest.enums.AdDisplayFlags;
import com.obvavia.summerfest.maps.UpdateMapAssetsAsyncTask;
import com.obvavia.summerfest.util.SeedPreferences;

public class UpdateHelper {

	/**
	 * Each field holds the most recently started instance of its task.
	 */
	private static DBUpdateAsyncTask mUpdateTask;
	private static UpdateAdsAsyncTask mUpdateAdsTask;
	private static UpdateAssetsAsyncTask mUpdateAssetsTask;
	private static UpdateMapAssetsAsyncTask mUpdateMapAssetsTask;
	
	private static Activity mActivity;
	private static UpdateHelper mInstance;
	
	/**
	 * Every construction replaces the static activity. getInstance constructs only once, and
	 * replaces it with each activity passed to it later.
	 */
	public UpdateHelper(Activity activity) {
		// The activity is needed to run the map assets update task.
		mActivity = activity;
	}
	
	public static UpdateHelper getInstance(Activity activity) {
		if (mInstance == null)
			mInstance = new UpdateHelper(activity);
		mActivity = activity;
		return mInstance;
	}
	
	public static void checkForUpdates(Context context)
	{
		SeedPreferences settings = SeedPreferences.getSettings(context);
		
		String directory = settings.getString("CloudDirectory", "");
		
		String skin = SeedPreferences.getSelectedSkin(context);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Test mode is read from the default shared preferences, not from SeedPreferences.
		boolean testMode = prefs.getBoolean("test_mode", false);
		
		// We always check for ads if we think there is a chance we might want them.
		Boolean adsEnabled_Main = SeedPreferences.hasFlagWithKey("AdsEnabledFor", AdDisplayFlags.Main);
		Boolean adsEnabled_ListPages = SeedPreferences.hasFlagWithKey("AdsEnabledFor", AdDisplayFlags.ListPages);
		Boolean adInterstitialsEnabled_Main = SeedPreferences.hasFlagWithKey(
				"InterstitialsEnabledFor", AdDisplayFlags.Main);			
	    Boolean adInterstitialsEnabled_ListPages = SeedPreferences.hasFlagWithKey(
				"InterstitialsEnabledFor", AdDisplayFlags.ListPages);
	    
		// The ad task starts when any one of the four flags is set.
		if(adsEnabled_Main || adsEnabled_ListPages || adInterstitialsEnabled_Main || adInterstitialsEnabled_ListPages) {
			StringBuilder adUpdateUrl = new StringBuilder();
			adUpdateUrl.append(directory);
			// The %2$s placeholder is left unformatted here and passed to the task; with directory
			// "D/" in test mode the template is "D/Ads/ads-%2$s-test.xml".
			adUpdateUrl.append("Ads/ads-%2$s");
		
			if(testMode) {
				adUpdateUrl.append("-test");
			}
			adUpdateUrl.append(".xml");
			String[] updateStrings = {skin, adUpdateUrl.toString()};
			if(!UpdateAdsAsyncTask.isRunning())
			{
				mUpdateAdsTask = new UpdateAdsAsyncTask();
				mUpdateAdsTask.execute(updateStrings);
			}
		}
		
		StringBuilder dbUpdateUrl = new StringBuilder();
		dbUpdateUrl.append(directory);
		// With directory "D/" and test mode off, this becomes "D/Updates/%1$s-%2$s.xml", with the
		// skin passed as the first array element.
		dbUpdateUrl.append("Updates/%1$s-%2$s");	

		if(testMode) {
			dbUpdateUrl.append("-test");
		}

		dbUpdateUrl.append(".xml");

		String[] updateStrings = {skin, dbUpdateUrl.toString()};		
		
		if(!DBUpdateAsyncTask.isRunning())
		{
			mUpdateTask = new DBUpdateAsyncTask();
			mUpdateTask.execute(updateStrings);	
		}
		

		if(!UpdateAssetsAsyncTask.isRunning()) {
			mUpdateAssetsTask = new UpdateAssetsAsyncTask();
			// The task receives a one-element array whose only element is null.
			mUpdateAssetsTask.execute(new String[1]);
		}		
		
		if(!UpdateMapAssetsAsyncTask.isRunning()) {
			// This uses the static activity, which stays null if no UpdateHelper has been created.
			mUpdateMapAssetsTask = new UpdateMapAssetsAsyncTask(mActivity);
			mUpdateMapAssetsTask.execute();
		}
	}
	
	/**
	 * The result starts true and is AND-ed with each cancel() result for mUpdateTask,
	 * mUpdateAdsTask and mUpdateAssetsTask. A task that was never started leaves the result
	 * unchanged, while a task that has already finished returns false from cancel and makes the
	 * result false.
	 */
	public static boolean cancelUpdates(boolean mayInterruptIfRunning)
	{
		boolean isCancelled = true;
		if(mUpdateTask != null)
			isCancelled &= mUpdateTask.cancel(mayInterruptIfRunning);
		
		if(mUpdateAdsTask != null)
			isCancelled &= mUpdateAdsTask.cancel(mayInterruptIfRunning);	
		
		if(mUpdateAssetsTask != null)
			isCancelled &= mUpdateAssetsTask.cancel(mayInterruptIfRunning);	

		return isCancelled;
	}

}

/*
 * Copies every weather icon into a "weather" folder under the cache directory, keeping each file
 * name. The icons come from one of two asset folders, picked by the screen density passed as the
 * first parameter. An error while copying one icon is logged and the loop moves on. An IOException
 * from listing or opening an asset ends the task with false.
 */
package com.obvavia.summerfest.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.obvavia.summerfest.EventApplication;
import com.obvavia.summerfest.util.FileUtils;
import com.obvavia.summerfest.util.SeedUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Class used to copy all weather Icons to new location.
 */
public class CopyWeatherAsyncTask extends AsyncTask<Integer, Void, Boolean> {
	@Override
	protected Boolean doInBackground(Integer... params) {
		boolean success = true;

		try {
			// get the context to access assets
			Context context = EventApplication.getContext();
			int device_density = params[0];
			String[] weatherIcons = null;

			// Densities at or above DENSITY_HIGH take the xhdpi icons; lower ones, such as
			// DENSITY_MEDIUM, take the mdpi set.
			if (device_density >= DisplayMetrics.DENSITY_HIGH) {
				weatherIcons = context.getAssets().list("client/weather_xhdpi");
			} else {
				weatherIcons = context.getAssets().list("client/weather_mdpi");
			}

			for (int i = 0; i < weatherIcons.length; i++) {
				StringBuilder imagePath = new StringBuilder();

				// The folder prefix must match the one listed above, or the names in weatherIcons
				// would not resolve to existing assets.
				if (device_density >= DisplayMetrics.DENSITY_HIGH) {
					imagePath.append("client/weather_xhdpi/");
				} else {
					imagePath.append("client/weather_mdpi/");
				}
				imagePath.append(weatherIcons[i]);

				InputStream weatherIconStream = context.getAssets().open(imagePath.toString());

				// write copied data to cache file
				final String cacheDir = FileUtils.getCacheDirectory(context, null, true, false).getPath();
				File weatherDir = new File(String.format("%1$s/weather", cacheDir));
				weatherDir.mkdirs();

				File f = new File(String.format("%1$s/weather", cacheDir), weatherIcons[i]);

				OutputStream o = null;
				try {
					o = new FileOutputStream(f);
					SeedUtils.CopyStream(weatherIconStream, o);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Both streams are closed whether or not the copy succeeded, before the next
					// icon is opened.
					IOUtils.closeQuietly(o);
					IOUtils.closeQuietly(weatherIconStream);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}
}

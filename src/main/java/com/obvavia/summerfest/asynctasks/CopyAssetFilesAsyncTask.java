package com.obvavia.summerfest.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.obvavia.summerfest.EventApplication;
import com.obvavia.summerfest.R;
import com.obvavia.summerfest.util.FileUtils;

import java.io.InputStream;

/**
 * Class used to copy the map and slideshow asset files to the file system.
 */
public class CopyAssetFilesAsyncTask extends AsyncTask<Object, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Object... params) {
		boolean success = true;

		try {
			// get the context to access assets
			Context context = EventApplication.getContext();
			String mapZipName = context.getString(R.string.map_zip_name);
			
			
			// Map Transfer
			// unpack the bundled map zip file
			InputStream msInputStream = null;
			// A missing or unreadable map zip is caught here, so the slideshow copy below still
			// runs and the result is not affected.
			try {
				msInputStream = context.getAssets().open("maps/" + mapZipName);
				FileUtils.unzipMap(context, mapZipName, msInputStream, false);
			} catch (Exception e) {
				// NOTE: fail silently if map file not found
				e.printStackTrace();
			} finally {
				try {
					msInputStream.close();
				} catch (Exception e) {
					// fail silently, if still not closed; nothing to do
				}
			}
			
			String[] slideShows = context.getAssets().list("slideshow");
			for (int i = 0; i < slideShows.length; i++) {
				String zipName = slideShows[i];
				InputStream slideshowInputStream = context.getAssets().open("slideshow/" + zipName);
				// Each slideshow that fails to unpack is logged and skipped, so the rest are still
				// tried. An error listing or opening slideshow assets ends the loop instead.
				try {
					FileUtils.unzipSlideshow(context, slideShows[i], slideshowInputStream);
				} catch (Exception e) {
					// NOTE: fail silently if the slideshow can't be unpacked
					e.printStackTrace();
				}
				slideshowInputStream.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		// This is false only when the outer block throws. Map failures never change it.
		return success;
	}
}

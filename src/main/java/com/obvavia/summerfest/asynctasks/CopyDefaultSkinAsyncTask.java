/*
 * Unpacks a raw zip resource, whose id is the first parameter, into the current event's skin cache
 * directory once. A marker file inside that directory records a finished unpack so later runs skip
 * the work.
 */
package com.obvavia.summerfest.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.obvavia.summerfest.EventApplication;
import com.obvavia.summerfest.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CopyDefaultSkinAsyncTask extends AsyncTask<Integer, Void, Boolean> {

	// copy buffer size (i.e. 23KB)
    static final int BUFFER_SIZE = 23 * 1024; 
	
	@Override
	protected Boolean doInBackground(Integer... params) {
		boolean success = true;
		
		// Without a resource id there is nothing to unpack, so the task reports failure.
		if (params.length == 0) {
			success = false;
		} else {
			File skinDirectory = null;
			File sentinal = null;
			InputStream rawResourceStream = null;
			
			Context context = EventApplication.getContext();
			skinDirectory = FileUtils.getCacheDirectory(context, "skins", EventApplication.getClientEventID(), true, false);
		    sentinal = new File(skinDirectory.getPath(), ".skin_completed");

			if (!sentinal.exists()) {
				rawResourceStream = context.getResources().openRawResource(params[0]);
				
				if (FileUtils.unzip(rawResourceStream, skinDirectory, true)) {
					// A failure to create the marker is ignored; the skin is then simply unpacked
					// again on the next run.
					try { sentinal.createNewFile(); } catch (IOException e) { }
				} else {
					success = false;
				}
			}

		}

		return success;
	}
}

package com.obvavia.summerfest.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.obvavia.summerfest.AppConstants;
import com.obvavia.summerfest.EventApplication;
import com.obvavia.summerfest.util.FileUtils;
import com.obvavia.summerfest.util.SeedUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads the skin zip named by params[0] into its skin cache folder, unzips it there, and then
 * deletes the zip.
 */
public class DownloadSkinAsyncTask extends AsyncTask<String, Integer, Boolean> {
	static final int BUFFER_SIZE = 23 * 1024; // copy buffer size (i.e. 23KB)
	
	@SuppressWarnings("deprecation")
	@Override
	protected Boolean doInBackground(String... params) {

		Context context = EventApplication.getContext();
		boolean success = true;
		String zipUrl = params[0];
		// The folder is the text between the last '/' and the next '_'. For example,
		// ".../abc_12.zip" gives folder "abc" and zip file "abc_12.zip". The last segment must
		// contain '_', or substring throws outside any try.
		int lastWhackIndex = zipUrl.lastIndexOf("/") + 1;
		String skinFolder = zipUrl.substring(lastWhackIndex, zipUrl.indexOf("_", lastWhackIndex));
		File skinDirectory = null;
		File skinFile = null;

		skinDirectory = FileUtils.getCacheDirectory(EventApplication.getContext(), "skins", skinFolder, true, false);

		InputStream inputStream = null;
		FileOutputStream outputStream = null;

		if (SeedUtils.isConnected(context)) {
			long contentLength = 0;

			skinFile = new File(skinDirectory, zipUrl.substring(zipUrl.lastIndexOf("/") + 1));

			try {
				if (AppConstants.SUPPORTS_GINGERBREAD) {
					URL url = new URL(zipUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.connect();
					contentLength = urlConnection.getContentLength();
					inputStream = urlConnection.getInputStream();
				} else {
					DefaultHttpClient client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(zipUrl);

					// Next, call the HTTP client, passing the HTTP GET and
					// get the response entity
					HttpResponse httpResponse = client.execute(httpGet);
					HttpEntity entity = httpResponse.getEntity();
					contentLength = entity.getContentLength();

					if (entity != null) {
						inputStream = entity.getContent();
					}
				}

				// check if cancelled prior to writing output file
				if (isCancelled()) {
					return false;
				}
				if (inputStream != null) {
					outputStream = new FileOutputStream(skinFile);					

					byte[] buffer = new byte[BUFFER_SIZE];
					long bytesReadSoFar = 0;
					int bytesRead;

					while ((bytesRead = inputStream.read(buffer)) > 0) {
						// check if cancelled prior to writing output block
						if (isCancelled()) {
							skinFile.delete();
							return false;
						}

						bytesReadSoFar += bytesRead;
						// The percentage is computed in long before the cast. For example, 11776
						// of 47104 bytes gives 11776*100/47104 = 25.
						if (contentLength > 0) {
							this.publishProgress((int) (bytesReadSoFar * 100 / contentLength));
						}
						
						outputStream.write(buffer, 0, bytesRead);
					}

					// flush remaining buffered contents
					outputStream.flush();
					// The sync forces the written bytes to storage before the file is reopened for
					// unzipping.
					outputStream.getFD().sync();

					try {
						outputStream.close();
					} catch (Exception e) {

					}
					// The streams are nulled so the finally block does not close them again. Its
					// close calls on null throw and are swallowed.
					outputStream = null;

					try {
						inputStream.close();
					} catch (Exception e) {

					}
					inputStream = null;

					// publish final completion progress update
					// NOTE: not a regular percentage in order to force
					// progress meter to update
					this.publishProgress(-1);

					// check if cancelled immediately after writing output
					// file
					if (isCancelled()) {
						skinFile.delete();
						return false;
					}

					// unzip downloaded skin file
					FileUtils.unzip(skinFile, skinDirectory, true);

					if (isCancelled()) {
						skinFile.delete();
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			} finally {
				try {
					outputStream.close();
				} catch (Exception e) {

				}
				
				try {
					inputStream.close();
				} catch (Exception e) {

				}
			}

			// the downloaded zip file is no longer needed
			skinFile.delete();
		} else {
			// With no connection the task fails without any network call. The skin directory has
			// already been created above.
			success = false;
		}

		return success;
	}
}

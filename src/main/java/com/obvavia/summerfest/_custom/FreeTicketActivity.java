package com.obvavia.summerfest._custom;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.obvavia.summerfest.EventApplication;
import com.obvavia.summerfest.R;
import com.obvavia.summerfest.activities.BaseFragmentActivity;
import com.obvavia.summerfest.fragments.dialogs.MessageDialogFragment;
import com.obvavia.summerfest.util.ColorUtils;
import com.obvavia.summerfest.util.FileUtils;
import com.obvavia.summerfest.util.SeedPreferences;
import com.obvavia.summerfest.util.SeedUtils;
import com.obvavia.summerfest.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Shows the ticket image rotated 90 degrees. It downloads the image once and reuses the saved
 * local path afterwards.
 */
public class FreeTicketActivity extends BaseFragmentActivity {

	private ImageView mTicketImage;

	public static final String MESSAGE_DOWNLOADING_IN_PROGRESS = "Downloading...";
	public static final String MESSAGE_DOWNLOAD_CANCELLED = "Download cancelled.";
	public static final String MESSAGE_DOWNLOAD_COMPLETE = "Download complete.  You can find the new wallpaper with your other photos under the \"%1$s\" folder.";
	public static final String MESSAGE_DOWNLOAD_FAILED = "There was a problem downloading your ticket.  Please try again later.";

	private ProgressDialog mDownloadProgressDialog;

	private DownloadFile mDownloadFile;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		final Resources resources = getResources();
		setAnalyticString("Scavenger Item");

		mPackageName = getPackageName();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.free_ticket);
		mTicketImage = (ImageView) this.findViewById(R.id.free_ticket_image);

		final StringBuilder sb = new StringBuilder(FileUtils.getCacheDirectory(this, "skins", false, true)
				.getPath());
		sb.append("/");
		sb.append(SeedPreferences.getGlobalSettings(this).getString("Selected_Skin", EventApplication.getClientEventID()));
		sb.append("/%1$s");
		final View root = this.findViewById(R.id.free_ticket_layout_root);
		// getSkinPath() is used as a format pattern, and its %1$s receives the image file name.
		root.setBackgroundDrawable(new BitmapDrawable(resources, String.format(getSkinPath(), "back_detail.png")));

		setRootView(root);

		// Set the background for the action bar
		getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(resources, String.format(getSkinPath(), "back_title.png")));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("My FREE Ticket");

		// Set the title color for the action bar
		getSupportActionBar().setTitleTextColor(ColorUtils.parseColorSetting(getSettings().getString("TitleColor", "FF40FF00")));

		// Get the URL for the ticket image: <CloudDirectory>Tickets/ticket-<ticket id>.gif
		String ticketImageUrl = getSettings().getString("CloudDirectory", "") + "Tickets/" + "ticket-"
				+ getSettings().getString("SummerfestTicketID", "") + ".gif";

		// Do I have an existing ticket image?
		String localTicketImagePath = getSettings().getString(CustomSettingNames.LOCAL_TICKET_IMAGE_PATH_SETTINGS_KEY, "");

		// A saved path is used while its file is there. If the file is gone, it is downloaded again.
		if (!StringUtils.isNullOrEmpty(localTicketImagePath) && new File(localTicketImagePath).exists()) {
			// The ticket image path has been saved to the settings by a previous download
			setImage(localTicketImagePath);
		}
		else {
			// No saved ticket image yet
			// Start the download & notify the user
			mDownloadFile = new DownloadFile();
			// The download runs in the background, and onPostExecute applies the image on the UI
			// thread.
			mDownloadFile.execute(ticketImageUrl);
		}
	}

	@Override
	protected void onDestroy() {
		// A download still running is cancelled, so no dialog is shown on the destroyed page.
		if (mDownloadFile != null) {
			mDownloadFile.cancel(true);
			mDownloadFile.dismissProgressDialog();
		}
		// Unbind all the drawables to release the image memory
		SeedUtils.unbindDrawables(getRootView());
		setRootView(null);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}

		// Other items are left unconsumed.
		return false;
	}

	@Override
	protected boolean containsActionBar() {
		return false;
	}

	@Override
	protected boolean showMySchedButtonInActionBar() {
		return false;
	}

	public void setImage(final String imagePath) {
		Bitmap result = BitmapFactory.decodeFile(imagePath);
		if (result != null) {
			mTicketImage.setImageBitmap(RotateBitmap(result, 90f));
			mTicketImage.invalidate();
		}
	}

	/**
	 * Returns a new bitmap and leaves the source intact. At 90 degrees the width and height swap,
	 * so 300x100 becomes 100x300.
	 */
	public static Bitmap RotateBitmap(final Bitmap source, final float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Takes the URL as params[0], publishes progress from 0 to 100, and returns false on an error
	 * or cancellation.
	 */
	private class DownloadFile extends AsyncTask<String, Integer, Boolean> {

		protected static final String SETTINGS_KEY_PHOTOS_DIRECTORY_NAME = "PhotosDirectoryName";
		protected static final String SETTINGS_KEY_PE_DIRECTORY_NAME = "PFDirectoryName";
		protected static final String SETTINGS_KEY_EVENT_NAME = "EventName";

		protected static final int PROGRESS_BAR_SIZE = 100;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Boolean doInBackground(final String... params) {
			String fileName = null;
			long total = 0;
			File outputFile = null;
			InputStream personalPhotoInStream = null;
			OutputStream personalPhotoOutStream = null;
			try {
				final String url = params[0];
				final int lastIndex = url.lastIndexOf("/");
				// Keeps the leading slash, so "…/ticket-42.gif" gives "/ticket-42.gif" and can be
				// appended to the directory path without a separator. A URL with no "/" makes
				// substring(-1) throw, and the task returns false.
				fileName = url.substring(lastIndex);

				final URL personalPhotoUrl = new URL(url);
				final URLConnection personalPhotoConn = personalPhotoUrl.openConnection();
				personalPhotoConn.connect();

				if (isCancelled()) {
					return false;
				}

				// this will be useful so that we can show a typical 0-100% progress bar
				final int fileLength = personalPhotoConn.getContentLength();

				personalPhotoInStream = new BufferedInputStream(personalPhotoUrl.openStream());
				
				if (isCancelled()) {
					return false;
				}

				outputFile = new File(getPhotosDirectory().getAbsolutePath() + fileName);
				if (outputFile.exists()) {
					outputFile.delete();
				}

				personalPhotoOutStream = new FileOutputStream(outputFile);

				final byte data[] = new byte[1024];
				int count;
				while ((count = personalPhotoInStream.read(data)) != -1) {
					// Checked after every 1 KB chunk. The partial file is deleted so no truncated
					// image is left behind.
					if (isCancelled()) {
						outputFile.delete();
						return false;
					}

					total += count;
					// total is a long, so total * 100 cannot overflow int. For example, 51200 of
					// 102400 bytes gives 50.
					if (fileLength > 0) {
						publishProgress((int) ((total * PROGRESS_BAR_SIZE) / fileLength));
					}

					personalPhotoOutStream.write(data, 0, count);
				}

				if (isCancelled()) {
					outputFile.delete();
					return false;
				}
				
				// Tell the media scanner about the new file so that it is immediately available to the user.
				Uri uri = Uri.fromFile(outputFile);
				// The media scanner is told about the file so that it shows up in gallery apps.
				Intent scanFileIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
				EventApplication.getContext().sendBroadcast(scanFileIntent);
				
				// The same path goes under two keys. onPostExecute reads FreeTicketImagePath, and
				// onCreate reads LOCAL_TICKET_IMAGE_PATH on the next launch.
				getSettings().edit()
				.putString("FreeTicketImagePath", outputFile.getPath()).commit();

				String imagePath = outputFile.getPath();

				// Save the path of the ticket image that was just downloaded
				getSettings().edit()
						.putString(CustomSettingNames.LOCAL_TICKET_IMAGE_PATH_SETTINGS_KEY, imagePath).commit();

			}
			catch (final FileNotFoundException ex) {
				// not treated as a failure, falls through to return true
			}
			catch (final Exception ex) {
				ex.printStackTrace();
				return false;
			}
			finally {
				// Output is closed before input. Close failures are ignored and do not change the
				// returned result.
				try {
					if (personalPhotoOutStream != null) {
						personalPhotoOutStream.flush();
						personalPhotoOutStream.close();
					}

					if (personalPhotoInStream != null) {
						personalPhotoInStream.close();
					}
				}
				catch (final IOException ex) {
					// no big deal
				}
			}

			// Also reached after FileNotFoundException. No path is saved by this run then, so
			// onPostExecute shows the failure dialog.
			return true;
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			super.onProgressUpdate(values);
			if (mDownloadProgressDialog != null) {
				mDownloadProgressDialog.setProgress(values[0]);
			}
		}

		@Override
		protected void onCancelled() {
			dismissProgressDialog();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);

			dismissProgressDialog();

			// build the message for the case of success (it is not shown)
			if (result != null) {
				final String message = String.format(MESSAGE_DOWNLOAD_COMPLETE, getDirectoryName());
			}
			// build the message for the case of failure (it is not shown)
			else {
				final String message = getSettings().getString(CustomSettingNames.BAD_DOWNLOAD_SETTINGS_KEY,
						MESSAGE_DOWNLOAD_FAILED);
			}

			// checking to see if this ticket has been saved to sharedPrefs
			if (!StringUtils.isNullOrEmpty(getSettings().getString("FreeTicketImagePath", ""))) {

				setImage(getSettings().getString("FreeTicketImagePath", ""));
			}
			else {
				// If the ticket did not exist then we let user know that the ticket could not be downloaded
				final MessageDialogFragment newFragment = MessageDialogFragment.newInstance(getSettings().getString(
						CustomSettingNames.BAD_DOWNLOAD_SETTINGS_KEY, MESSAGE_DOWNLOAD_FAILED), "OK");
				newFragment.show(getSupportFragmentManager(), "dialog");

			}

			
			String imagePath = getSettings().getString(CustomSettingNames.LOCAL_TICKET_IMAGE_PATH_SETTINGS_KEY, "");

			setImage(imagePath);

		}

		/**
		 * The field is cleared even if dismiss throws, so later null checks never reuse a dead
		 * dialog.
		 */
		protected void dismissProgressDialog() {
			if (mDownloadProgressDialog != null) {
				// dismiss can throw, so it is wrapped in a try/catch
				try {
					mDownloadProgressDialog.dismiss();
				}
				catch (final Exception ex) {
					// non-critical, disregard
				}
			}
			mDownloadProgressDialog = null;
		}

		protected void showProgressDialog() {
			// Dismisses any earlier dialog first so that only one is ever tracked.
			dismissProgressDialog();
			mDownloadProgressDialog = new ProgressDialog(FreeTicketActivity.this);
			// Back key and outside touches cannot cancel the dialog, so the listener below runs
			// only when it is cancelled from code.
			mDownloadProgressDialog.setCancelable(false);
			mDownloadProgressDialog.setCanceledOnTouchOutside(false);
			mDownloadProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(final DialogInterface dialog) {
					cancel(true);

					Toast.makeText(EventApplication.getContext(), MESSAGE_DOWNLOAD_CANCELLED, Toast.LENGTH_SHORT)
							.show();
				}
			});
			mDownloadProgressDialog.setMessage(MESSAGE_DOWNLOADING_IN_PROGRESS);
			mDownloadProgressDialog.setIndeterminate(false);
			mDownloadProgressDialog.setMax(PROGRESS_BAR_SIZE);
			mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDownloadProgressDialog.show();
		}

		public File getPhotosDirectory() {
			return FileUtils.getCacheDirectory(FreeTicketActivity.this, getDirectoryName(), false, false);
		}

		/**
		 * The same name picks the download folder and fills the completion message. A stored but
		 * empty EventName yields "" rather than "photos".
		 */
		public String getDirectoryName() {
			// priority: peDirectoryName > photosDirectoryName > eventName (which defaults to "photos")
			String result = getSettings().getString(SETTINGS_KEY_PE_DIRECTORY_NAME, "");
			if (TextUtils.isEmpty(result)) {
				result = getSettings().getString(SETTINGS_KEY_PHOTOS_DIRECTORY_NAME, "");
				if (TextUtils.isEmpty(result)) {
					result = getSettings().getString(SETTINGS_KEY_EVENT_NAME, "photos");
				}
			}

			return result;
		}
	}
}

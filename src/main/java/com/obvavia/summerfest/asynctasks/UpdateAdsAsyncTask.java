/*
 * doInBackground requests the ads file one version past the stored AdsVersion and parses it. It
 * downloads each ad's image into the ads cache folder and records the image path and url under
 * keys ending in the ad's type, then stores the new version. A missing file or any exception
 * returns false with no settings committed. A static flag marks a run in progress from
 * doInBackground until post-execute or cancel.
 */
package com.obvavia.summerfest.asynctasks;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvavia.summerfest.EventApplication;
import com.obvavia.summerfest.util.FileUtils;
import com.obvavia.summerfest.util.SeedPreferences;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches the next ads file, &lt;ads&gt;&lt;ad type="BANNER_BOTTOM|INTERSTITIAL" image="f.png"
 * url="..."/&gt;&lt;/ads&gt;, and its images from the cloud directory's Ads folder, and stores
 * each type's image path and url for the ads to show. params[0] is the skin, params[1] the url
 * pattern.
 */
public class UpdateAdsAsyncTask extends UpdateAsyncTask {

	/**
	 * The image and url keys take the type as suffix, as in "AdImage_BANNER_BOTTOM", matching
	 * Advertisement's SETTING_AD_IMAGE + getAdType() lookup.
	 */
	public static final String SETTING_ADS_VERSION = "AdsVersion";
	public static final String SETTING_AD_IMAGE = "AdImage_";
	public static final String SETTING_AD_URL = "AdUrl_";

	private static boolean mIsRunning = false;

	public static boolean isRunning() {
		return mIsRunning;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		mIsRunning = true;
		try {
			Context context = EventApplication.getContext();
			SeedPreferences settings = SeedPreferences.getSettings(context, params[0]);
			// A stored version of 3 requests version 4; with none stored, 0 + 1 asks for version
			// 1.
			int version = settings.getInt(SETTING_ADS_VERSION, 0) + 1;
			// The pattern receives "ads" as its first format argument and the version as its
			// second.
			InputStream in = openUrl(String.format(params[1], "ads", version));
			if (in == null) {
				return false;
			}
			Document ads;
			try {
				ads = parse(in);
			} finally {
				// The stream is closed whether or not parsing throws.
				in.close();
			}

			File adsDirectory = FileUtils.getCacheDirectory(context, "ads", false, true);
			SharedPreferences.Editor editor = settings.edit();
			NodeList adNodes = ads.getElementsByTagName("ad");
			for (int i = 0; i < adNodes.getLength(); i++) {
				Element ad = (Element) adNodes.item(i);
				File image = new File(adsDirectory, ad.getAttribute("image"));
				download(settings.getString("CloudDirectory", "") + "Ads/" + ad.getAttribute("image"), image);
				// A later ad of the same type overwrites the keys of an earlier one.
				editor.putString(SETTING_AD_IMAGE + ad.getAttribute("type"), image.getPath());
				editor.putString(SETTING_AD_URL + ad.getAttribute("type"), ad.getAttribute("url"));
			}
			// The paths, urls and version share one editor, so nothing is written unless every ad
			// was processed first.
			editor.putString(SETTING_ADS_VERSION, String.valueOf(version)).commit();
			return true;
		} catch (Exception e) {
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

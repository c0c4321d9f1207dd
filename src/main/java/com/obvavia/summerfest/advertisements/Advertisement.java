package com.obvavia.summerfest.advertisements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.obvavia.summerfest.asynctasks.UpdateAdsAsyncTask;
import com.obvavia.summerfest.util.LogUtils;
import com.obvavia.summerfest.util.SeedPreferences;

import java.io.File;

/**
 * An ad of one type, whose image and url UpdateAdsAsyncTask fetched. show() adds its view for the
 * duration setting and shows it again after the frequency setting when that is above 0.
 */
public abstract class Advertisement implements View.OnClickListener {

	private static final String TAG = LogUtils.makeLogTag(Advertisement.class);

	public enum AdType {
		BANNER_BOTTOM,
		INTERSTITIAL
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ViewGroup mLayout;
	private View mView;
	private String mUrl;

	public abstract AdType getAdType();

	/**
	 * The ad's view, or null when it has no image.
	 */
	public abstract View createView(Context context);

	public abstract Animation getInAnimation(Context context, ViewGroup layout);

	public abstract Animation getOutAnimation(Context context, ViewGroup layout);

	public abstract String getDurationSetting();

	public abstract String getFrequencySetting();

	/**
	 * The fetched image of this ad's type, or null when there is none. It also reads the url that
	 * goes with the image.
	 */
	public Bitmap getImageBitmap(Context context) {
		SeedPreferences settings = SeedPreferences.getSettings(context);
		mUrl = settings.getString(UpdateAdsAsyncTask.SETTING_AD_URL + getAdType(), "");
		String imagePath = settings.getString(UpdateAdsAsyncTask.SETTING_AD_IMAGE + getAdType(), "");
		return new File(imagePath).exists() ? BitmapFactory.decodeFile(imagePath) : null;
	}

	public String getUrl() {
		return mUrl;
	}

	public void show(final ViewGroup layout) {
		final Context context = layout.getContext();
		mLayout = layout;
		mView = createView(context);
		if (mView == null) {
			return;
		}
		mView.setOnClickListener(this);
		layout.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mView.setVisibility(View.VISIBLE);
		Animation in = getInAnimation(context, layout);
		if (in != null) {
			mView.startAnimation(in);
		}

		SeedPreferences settings = SeedPreferences.getSettings(context);
		final int frequency = settings.getInt(getFrequencySetting(), 0);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeFromLayout(true);
				if (frequency > 0) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							show(layout);
						}
					}, frequency * 1000L);
				}
			}
		}, settings.getInt(getDurationSetting(), 0) * 1000L);
	}

	/**
	 * Removes the view, after its out-animation when animate is set and there is one.
	 */
	public void removeFromLayout(boolean animate) {
		final View view = mView;
		if (view == null || view.getParent() == null) {
			return;
		}
		Animation out = animate ? getOutAnimation(view.getContext(), mLayout) : null;
		if (out == null) {
			mLayout.removeView(view);
			return;
		}
		view.startAnimation(out);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLayout.removeView(view);
			}
		}, out.getDuration());
	}

	/**
	 * Analytics is not rebuilt: a tap is logged.
	 */
	@Override
	public void onClick(View view) {
		LogUtils.LOGI(TAG, "Ad clicked: " + getAdType());
	}

	/**
	 * Analytics is not rebuilt: a close is logged.
	 */
	protected void onClose() {
		LogUtils.LOGI(TAG, "Ad closed: " + getAdType());
	}
}

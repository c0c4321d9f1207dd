package com.obvavia.summerfest.activities;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.app.ActionBarWrapper;
import com.obvavia.summerfest.ctcontrols.containers.CTContainerToolbar;
import com.obvavia.summerfest.util.FileUtils;
import com.obvavia.summerfest.util.LogUtils;
import com.obvavia.summerfest.util.SeedPreferences;

/**
 * Base of the app's pages: the skin path and settings, the root view with the bottom toolbar, and
 * the action bar with a title colour.
 */
public class BaseFragmentActivity extends SherlockFragmentActivity {

	private static final String TAG = LogUtils.makeLogTag(BaseFragmentActivity.class);

	protected String mPackageName;

	private String mAnalyticString;
	private View mRootView;
	private SeedActionBar mActionBar;

	/**
	 * Analytics is not rebuilt: the screen name is logged when the page resumes.
	 */
	public void setAnalyticString(String analyticString) {
		mAnalyticString = analyticString;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.LOGI(TAG, "Screen: " + mAnalyticString);
	}

	/**
	 * A format pattern whose %1$s takes a file name of the selected skin.
	 */
	public String getSkinPath() {
		return FileUtils.getCacheDirectory(this, "skins", false, true).getPath() + "/"
				+ SeedPreferences.getSelectedSkin(this) + "/%1$s";
	}

	/**
	 * A RelativeLayout root gets the bottom toolbar when the page contains one.
	 */
	public void setRootView(View rootView) {
		mRootView = rootView;
		if (rootView instanceof RelativeLayout && containsActionBar()) {
			((RelativeLayout) rootView).addView(new CTContainerToolbar(this));
		}
	}

	public View getRootView() {
		return mRootView;
	}

	public SeedPreferences getSettings() {
		return SeedPreferences.getSettings(this);
	}

	@Override
	public SeedActionBar getSupportActionBar() {
		if (mActionBar == null) {
			mActionBar = new SeedActionBar(this);
		}
		return mActionBar;
	}

	protected boolean containsActionBar() {
		return true;
	}

	protected boolean showMySchedButtonInActionBar() {
		return false;
	}

	/**
	 * ActionBarSherlock's bar, with the title colour that it lacks.
	 */
	public static class SeedActionBar extends ActionBarWrapper {

		public SeedActionBar(Activity activity) {
			super(activity);
		}

		public void setTitleTextColor(int color) {
			SpannableString title = new SpannableString(getTitle());
			title.setSpan(new ForegroundColorSpan(color), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setTitle(title);
		}
	}
}

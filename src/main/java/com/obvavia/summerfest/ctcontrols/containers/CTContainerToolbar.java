/*
 * Builds a toolbar container for the selected skin and docks it to the bottom of a RelativeLayout
 * parent. The constructor loads that skin's settings, sets layout params and padding, records a
 * skin file path template, applies the toolbar background image, and then calls init. addView
 * zeroes each child's vertical margins before adding it. setBackgroundDrawable also sets the
 * container's height to the drawable's bounds.
 */
package com.obvavia.summerfest.ctcontrols.containers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvavia.summerfest.R;
import com.obvavia.summerfest.util.FileUtils;
import com.obvavia.summerfest.util.SeedPreferences;

/**
 * 
 * Seed Bottom Toolbar Container
 *
 */

public class CTContainerToolbar extends CTContainerBase {
	
	private String mSkinPath;
	private String mSkin;
	
	private SeedPreferences mSettings;
	
	public CTContainerToolbar(Context context) {
		super(context, null);

		setId(R.id.ct_container_toolbar);
		setOrientation(LinearLayout.VERTICAL);
		
		mSkin = SeedPreferences.getSelectedSkin(context);
		
		setSettings(SeedPreferences.getSettings(context, mSkin));

		setGravity(Gravity.CENTER_VERTICAL);
		
		// These params must be in place before setBackgroundDrawable is called below, because that
		// override reads getLayoutParams() and writes its height without a null check.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setLayoutParams(lp);
	    
		setBottomPadding(0);
		setXPaddingForChildren(15);
		setTopMargin(0);
		
		StringBuilder skinPathBuilder = new StringBuilder(FileUtils.getCacheDirectory(context, "skins", false, true).getPath());
		skinPathBuilder.append("/");
		skinPathBuilder.append(SeedPreferences.getSelectedSkin(context));
		// The trailing %1$s is left for String.format, so formatting with "back_toolbar.png" gives
		// <cache>/skins/<skin>/back_toolbar.png.
		skinPathBuilder.append("/%1$s");
		mSkinPath = skinPathBuilder.toString();
		setBackgroundDrawable(FileUtils.getDrawable(context, "back_toolbar.png"));

		init();
		
	}
		
	@Override
	protected void setSettings(SeedPreferences settings){
		mSettings = settings;
	}
	
	@Override
	protected SeedPreferences getSettings(){
		return mSettings;
	}
	
	/**
	 * Precondition: the child must already carry margin-capable layout params, since they are cast
	 * to MarginLayoutParams with no check.
	 */
	@Override
	public void addView(View child) {
		// Ensures that the bottom and top margins of children are always set to 0.
		((MarginLayoutParams) child.getLayoutParams()).topMargin = 0;
		((MarginLayoutParams) child.getLayoutParams()).bottomMargin = 0;
		super.addView(child);
	}

	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		super.setBackgroundDrawable(drawable);

		// With a null drawable the height is left as it was; otherwise it follows getBounds(), not
		// the drawable's intrinsic size.
		if(drawable != null) {
			// get layout params for the container
			ViewGroup.LayoutParams containerParams = getLayoutParams();

			// use same height as background image
			containerParams.height = drawable.getBounds().height();

			// set layout params for the container
			setLayoutParams(containerParams);
		}
	}
}

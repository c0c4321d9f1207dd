package com.obvavia.summerfest.advertisements;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvavia.summerfest.util.SeedUtils;

public class BottomBannerAd extends Advertisement {

	public static final int SLIDE_DOWN_SPEED = 250;
	public static final int SLIDE_UP_SPEED = 250;
	public static final float ACCELERATOR_INTERPOLATOR_FACTOR = 1f;
	
	@Override
	public AdType getAdType() {
		return AdType.BANNER_BOTTOM;
	}

	@Override
	public View createView(Context context) {
		Bitmap bitmap = getImageBitmap(context);
		// The view exists only when a bitmap loaded, so callers of createView must accept null.
		ImageView view = bitmap == null ? null : new ImageView(context);
		if (view != null) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			view.setBackgroundColor(0xFF000000);
			// The view is created GONE and stays hidden until it is set visible.
			view.setVisibility(View.GONE);
			// Routes taps on the image to this ad's onClick below.
			view.setOnClickListener(this);
			view.setImageBitmap(getImageBitmap(context));
		}
		
		return view;
	}

	@Override
	public Animation getInAnimation(Context context, ViewGroup layout) {
		// Starts one layout height below its place and ends at its place; for a height of 120 px
		// it moves from y = 120 to y = 0. The height must be a fixed pixel size, because
		// MATCH_PARENT and WRAP_CONTENT are the negative constants -1 and -2 and would shift it by
		// only 1 or 2 px.
		Animation anim = new TranslateAnimation(0, 0, layout.getLayoutParams().height, 0);
		anim.setDuration(SLIDE_DOWN_SPEED);
		// A factor of 1 gives the plain t² curve: it starts slowly and is fastest at the end.
		anim.setInterpolator(new AccelerateInterpolator(ACCELERATOR_INTERPOLATOR_FACTOR));
		
		return anim;
	}

	@Override
	public Animation getOutAnimation(Context context, ViewGroup layout) {
		// The reverse of the in animation: it moves from y = 0 down by the layout's height.
		Animation anim = new TranslateAnimation(0, 0, 0, layout.getLayoutParams().height);
		anim.setDuration(SLIDE_UP_SPEED);
		anim.setInterpolator(new AccelerateInterpolator(ACCELERATOR_INTERPOLATOR_FACTOR));
		
		return anim;
	}

	@Override
	public String getDurationSetting() {
		return "AdDuration";
	}

	@Override
	public String getFrequencySetting() {
		return "AdFrequency";
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		String url = getUrl();
        // TextUtils.isEmpty is true for null as well as for "", so an ad with no URL still runs
        // the base click handling but opens nothing.
        if(!TextUtils.isEmpty(url)) {
            //adds http if needed
            url = (!(url.startsWith("http://") || url.startsWith("https://")) ? "http://" + url : url);

            SeedUtils.launchUrl(view.getContext(), url);
        }
	}


}

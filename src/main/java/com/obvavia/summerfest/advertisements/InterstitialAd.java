package com.obvavia.summerfest.advertisements;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obvavia.summerfest.R;
import com.obvavia.summerfest.util.SeedUtils;

public class InterstitialAd extends Advertisement {

	@Override
	public AdType getAdType() {
		return AdType.INTERSTITIAL;
	}

	@Override
	public View createView(Context context) {
		ViewGroup layout = null;
		Bitmap bitmap = getImageBitmap(context);
		if (bitmap != null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null root, the layout params on the XML root are not applied until whoever
			// adds this view gives it a parent.
			layout = (ViewGroup)inflater.inflate(R.layout.interstitial_ad, null);
			ImageView img = (ImageView)layout.findViewById(R.id.interstitial_image);
			img.setImageBitmap(bitmap);
			// The close button calls onClose, which removes the ad; a tap elsewhere on the ad goes
			// to onClick only if a listener set elsewhere routes it there.
			layout.findViewById(R.id.interstitial_close_button).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClose();	
				}
			});
		}
		
		return layout;
	}

	@Override
	public Animation getInAnimation(Context context, ViewGroup layout) {
		// Both animation getters return null, so the ad appears and disappears without a
		// transition.
		return null;
	}

	@Override
	public Animation getOutAnimation(Context context, ViewGroup layout) {
		return null;
	}

	@Override
	public String getDurationSetting() {
		return "InterstitialDuration";
	}

	@Override
	public String getFrequencySetting() {
		return "InterstitialFrequency";
	}
	
	@Override
	protected void onClose() {
		super.onClose();
		
		// Passes true, while the click path passes false.
		removeFromLayout(true);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		String url = getUrl();
        if(!TextUtils.isEmpty(url)) {
            //adds http if needed
            url = (!(url.startsWith("http://") || url.startsWith("https://")) ? "http://" + url : url);

            // The ad is removed before the URL is launched, and only when a URL exists; a click
            // with no URL leaves it in place.
            removeFromLayout(false);
            //launches url
            SeedUtils.launchUrl(view.getContext(), url, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
	}
}

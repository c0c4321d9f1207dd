/*
 * Wraps a CTContainerClear in a support DialogFragment so a view can be shown as a full-window
 * overlay. The constructors build and initialise the base container, and setView later swaps its
 * content. When the dialog is created, onCreateDialog detaches the base view from any earlier
 * parent, makes it the content and sizes the window with getScreenSize. onCreateView then applies
 * the background colour, cancel behaviour, no dimming and no animation. mCancellable is shared by
 * the constructors, setCancelable and onCreateView, and decides whether a tap or the back key
 * dismisses the modal.
 */
package com.obvavia.summerfest.ctcontrols.modals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obvavia.summerfest.R;
import com.obvavia.summerfest.activities.interfaces.ICTParentContainer;
import com.obvavia.summerfest.ctcontrols.containers.CTContainerClear;

/*
 * Base class for use with rendering a modal view.
 */
public class CTModal extends DialogFragment implements ICTParentContainer {

    private boolean mCancellable;
    private int mXPaddingForChildren;
    private int mBackgroundColor = 0;
    
    private Context mContext = null;
    /**
     * Field initialisers run before a subclass constructor body, so inside these constructors this
     * is always 0, and the base view's padding is set from 0 whatever a subclass assigns later.
     */
    protected int mDefaultOverlayPadding = 0;
    
    private CTContainerClear mBaseView;

	public CTModal(Context context, Boolean cancellable) {
		// The second constructor skips this line, which leaves the field at its default of 0, the
		// same value.
		mXPaddingForChildren = mDefaultOverlayPadding;
		mContext = context;
		mBaseView = new CTContainerClear(context);
		mBaseView.setTopPadding(mDefaultOverlayPadding);
		mBaseView.setBottomPadding(mDefaultOverlayPadding);
		mBaseView.setXPaddingForChildren(mDefaultOverlayPadding);
		mBaseView.setTopMargin(0);
		mBaseView.init();
		mCancellable = cancellable;
	}
	
	public CTModal(Context context, Boolean cancellable, View child) {
		mContext = context;
		mBaseView = new CTContainerClear(context);
		mBaseView.setTopPadding(mDefaultOverlayPadding);
		mBaseView.setBottomPadding(mDefaultOverlayPadding);
		mBaseView.setXPaddingForChildren(mDefaultOverlayPadding);
		mBaseView.setTopMargin(0);
		mBaseView.init();
		mCancellable = cancellable;
		// The child is added after init(), into the already configured container.
		mBaseView.addView(child);
	}
		
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	Dialog dialog = new Dialog(getActivity());
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	/*For removing the baseview from the existing parent (if any) */
		if(mBaseView.getParent() != null)
			((ViewGroup)mBaseView.getParent()).removeView(mBaseView);
    	
    	dialog.setContentView(mBaseView);
    	// Width is the full display width; height is the display height minus the status bar, as
    	// computed in getScreenSize.
    	dialog.getWindow().setLayout(getScreenSize().x, getScreenSize().y);
        return dialog;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The colour is read here, so setBackgroundColor must be called before the dialog is
		// shown; the default 0 is a fully transparent colour int.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(mBackgroundColor));
		getDialog().setCanceledOnTouchOutside(mCancellable);
		getDialog().setCancelable(mCancellable);
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getDialog().getWindow().setWindowAnimations(R.style.DialogNoAnimation);
		
		// When cancellable, a tap that reaches the base container itself dismisses the modal, in
		// addition to outside touches and the back key.
		if(mCancellable) {
			mBaseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CTModal.this.dismiss();
				}
			});
		}
		
		// This goes through the override so that mCancellable and the fragment's own flag stay the
		// same.
		this.setCancelable(mCancellable);
		
		// Returning null keeps the content set in onCreateDialog instead of replacing it with a
		// fragment view.
		return null;
	}

	@Override
	public int getXMarginForChildren() {
		return mXPaddingForChildren;
	}
	
	public void setXPaddingForChildren(int padding){
		mXPaddingForChildren = padding;
	}
	
	/**
	 * Precondition: v must already have LinearLayout.LayoutParams, because they are cast without a
	 * check; any previous content is removed first.
	 */
	public void setView(View v) {
		mBaseView.removeAllViews();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		v.setLayoutParams(params);
		mBaseView.addView(v);
	}


	public ICTParentContainer getBaseView() {
		return mBaseView;	
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}
	
	
	/**
	 * Keeping mCancellable in step means onCreateView applies the latest value when the dialog is
	 * built.
	 */
	@Override
	public void setCancelable(boolean cancelable) {
		mCancellable = cancelable;
		super.setCancelable(cancelable);
	}
	
	/**
	 * Requires mContext to be an Activity, because of the cast. For example, a 1080x1920 display
	 * with a 63px status bar yields 1080x1857; when the status bar resource is not found, nothing
	 * is subtracted.
	 */
	protected Point getScreenSize() {
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Point point = new Point();

    	display.getSize(point);
    	
   	 	int statusBarHeight = 0;
        int navigationBarHeight = 0;

        int statResourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");

        // Subtract the status bar height from the screen height.
        if (statResourceId > 0) {
        	statusBarHeight = mContext.getResources().getDimensionPixelSize(statResourceId);
        }
               
        point.y -= statusBarHeight;
        
        int navBarId = 0;
       
        // Orientation is judged after the status bar is subtracted: a height at least as large as
        // the width counts as portrait.
        if(point.y >= point.x)
        	navBarId = mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        else
	        navBarId = mContext.getResources().getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        
        // The navigation bar height is looked up but not subtracted.
        if (navBarId > 0) {
        	navigationBarHeight = mContext.getResources().getDimensionPixelSize(navBarId); 
        }

        return point;
    }
}

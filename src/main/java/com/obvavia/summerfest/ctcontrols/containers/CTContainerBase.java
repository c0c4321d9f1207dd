package com.obvavia.summerfest.ctcontrols.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvavia.summerfest.activities.interfaces.ICTParentContainer;
import com.obvavia.summerfest.util.SeedPreferences;

/**
 * Base of the containers: paddings and a top margin that init() applies, and the horizontal margin
 * its children take.
 */
public class CTContainerBase extends LinearLayout implements ICTParentContainer {

	private int mTopPadding;
	private int mBottomPadding;
	private int mXPaddingForChildren;
	private int mTopMargin;

	private SeedPreferences mSettings;

	public CTContainerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTopPadding(int padding) {
		mTopPadding = padding;
	}

	public void setBottomPadding(int padding) {
		mBottomPadding = padding;
	}

	public void setXPaddingForChildren(int padding) {
		mXPaddingForChildren = padding;
	}

	public void setTopMargin(int margin) {
		mTopMargin = margin;
	}

	public void init() {
		setPadding(getPaddingLeft(), mTopPadding, getPaddingRight(), mBottomPadding);
		if (getLayoutParams() instanceof MarginLayoutParams) {
			((MarginLayoutParams) getLayoutParams()).topMargin = mTopMargin;
		}
	}

	@Override
	public int getXMarginForChildren() {
		return mXPaddingForChildren;
	}

	protected void setSettings(SeedPreferences settings) {
		mSettings = settings;
	}

	protected SeedPreferences getSettings() {
		return mSettings;
	}

	/**
	 * Layout params of the given width and weight, with the parent's horizontal margin, for a child of a linear
	 * container.
	 */
	public static LinearLayout.LayoutParams childLayoutParams(ICTParentContainer parent, int width, float weight) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT, weight);
		params.leftMargin = parent.getXMarginForChildren();
		params.rightMargin = parent.getXMarginForChildren();
		return params;
	}
}

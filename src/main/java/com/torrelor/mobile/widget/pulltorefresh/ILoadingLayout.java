package com.torrelor.mobile.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for the text and icon of a pull-to-refresh indicator. The pull, release and refreshing
 * labels are set separately.
 */
public interface ILoadingLayout {
	
	/**
	 * Set the Typeface which will be used to display text in the TextViews.
	 * 
	 * @param tf
	 *            - Typeface to be used
	 */
	public void setTextTypeface(Typeface tf);

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

}

/*
 * Shows a pull indicator whose inflated content sits in an outer layout and is clipped to a height
 * its owner sets. setState picks which of three labels the main text shows and shows the progress
 * bar only while refreshing. Each label setter stores the new text and calls setState again with
 * the current state, so a visible label changes at once. The owning list drives it only through
 * setVisibleHeight and setState.
 */
package com.torrelor.mobile.widget.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.widget.pulltorefresh.ILoadingLayout;

/**
 * The indicator at the top or bottom of a pull-to-refresh list: a label for each state (pulled,
 * far enough to release, refreshing) and an optional line under it (the last update time). It
 * shows only its visible height: 0 when hidden, getRefreshHeight() while refreshing, and as far
 * as it is pulled.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	/**
	 * States are plain ints compared for equality in setState; any value other than 1 or 2 shows
	 * the pull label and hides the progress bar.
	 */
	public static final int STATE_PULL = 0;
	public static final int STATE_RELEASE = 1;
	public static final int STATE_REFRESHING = 2;

	private final View content;
	private final TextView text;
	private final TextView subText;
	private final ProgressBar progress;
	private final int refreshHeight;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;
	private int state;

	public LoadingLayout(Context context, int pullLabel, int releaseLabel, int refreshingLabel) {
		super(context);
		content = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		// The content starts at height 0, so a new indicator takes no space until setVisibleHeight
		// grows it.
		addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		text = (TextView) content.findViewById(R.id.pull_to_refresh_text);
		subText = (TextView) content.findViewById(R.id.pull_to_refresh_sub_text);
		progress = (ProgressBar) content.findViewById(R.id.pull_to_refresh_progress);
		// 60 dp in pixels, truncated by the cast: 120 at density 2.0, 90 at 1.5, and 60 × 1.33 =
		// 79.8 becomes 79.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		this.pullLabel = context.getText(pullLabel);
		this.releaseLabel = context.getText(releaseLabel);
		this.refreshingLabel = context.getText(refreshingLabel);
		// The label fields must be assigned before this call because setState reads them to pick
		// the text.
		setState(STATE_PULL);
	}

	/** The height it shows while refreshing; pulled this far, it refreshes on release. */
	public int getRefreshHeight() {
		return refreshHeight;
	}

	public int getVisibleHeight() {
		// Reads the height stored in the layout params, the value setVisibleHeight last wrote, not
		// the measured height.
		return content.getLayoutParams().height;
	}

	public void setVisibleHeight(int height) {
		// Negative heights clamp to 0; requestLayout is needed because writing the params field
		// alone does not re-measure the view.
		content.getLayoutParams().height = Math.max(0, height);
		content.requestLayout();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		text.setText(state == STATE_REFRESHING ? refreshingLabel : state == STATE_RELEASE ? releaseLabel : pullLabel);
		progress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		text.setTypeface(tf);
		subText.setTypeface(tf);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		subText.setText(label);
		// A null or empty label hides the second line so it takes no room.
		subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		progress.setIndeterminateDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		// Re-applying the current state refreshes the text when this label is the one showing.
		setState(state);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
		setState(state);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
		setState(state);
	}
}

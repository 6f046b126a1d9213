package com.torrelor.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.widget.pulltorefresh.internal.LoadingLayout;

/**
 * A ListView that refreshes when pulled down from its top and loads more when pulled up from its
 * bottom or when its "加载更多" footer is tapped; the listener is told, and stopRefresh/stopLoadMore
 * end each. Its own header is the first row, so item positions start at 1.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private LoadingLayout header;
	private LoadingLayout footer;
	private IXListViewListener listener;
	private boolean refreshEnable = true;
	private boolean loadEnable;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	/** How far the bottom has been pulled up, at half the finger's travel. */
	private float pullUp;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = new LoadingLayout(context, R.string.ptr_pull_label, R.string.ptr_release_label,
				R.string.ptr_refreshing_label);
		footer = new LoadingLayout(context, R.string.ptr_more_pull_label, R.string.ptr_more_release_label,
				R.string.ptr_more_refreshing_label);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		if (!enable && !refreshing) header.setVisibleHeight(0);
	}

	/** Shows or hides the "加载更多" footer. */
	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		loading = false;
		footer.setState(LoadingLayout.STATE_PULL);
		footer.setVisibleHeight(enable ? footer.getRefreshHeight() : 0);
	}

	/** The time of the last refresh, shown under the header's label. */
	public void setRefreshTime(String time) {
		header.setLastUpdatedLabel(getContext().getString(R.string.ptr_last_updated, time));
	}

	public void stopRefresh() {
		refreshing = false;
		header.setState(LoadingLayout.STATE_PULL);
		header.setVisibleHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setState(LoadingLayout.STATE_PULL);
	}

	private void startRefresh() {
		refreshing = true;
		header.setState(LoadingLayout.STATE_REFRESHING);
		header.setVisibleHeight(header.getRefreshHeight());
		if (listener != null) listener.onRefresh();
	}

	private void startLoadMore() {
		if (!loadEnable || loading) return;
		loading = true;
		footer.setState(LoadingLayout.STATE_REFRESHING);
		if (listener != null) listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) lastY = ev.getRawY();
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (header.getVisibleHeight() > 0 || dy > 0)) {
				// The header follows the finger at half its travel; the list stays at its top.
				header.setVisibleHeight(header.getVisibleHeight() + (int) (dy / 2));
				header.setState(header.getVisibleHeight() >= header.getRefreshHeight()
						? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
				setSelection(0);
				return true;
			}
			if (loadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && (pullUp > 0 || dy < 0)) {
				pullUp = Math.max(0, pullUp - dy / 2);
				footer.setState(pullUp >= footer.getRefreshHeight()
						? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (!refreshing && header.getVisibleHeight() > 0) {
				if (up && header.getState() == LoadingLayout.STATE_RELEASE) {
					startRefresh();
				} else {
					stopRefresh();
				}
				// The pull ends here: no row under the finger is clicked.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			} else if (pullUp > 0) {
				pullUp = 0;
				if (up && footer.getState() == LoadingLayout.STATE_RELEASE) {
					startLoadMore();
				} else {
					footer.setState(LoadingLayout.STATE_PULL);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}

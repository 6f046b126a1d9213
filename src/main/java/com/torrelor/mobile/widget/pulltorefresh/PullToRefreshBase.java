package com.torrelor.mobile.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.widget.pulltorefresh.internal.LoadingLayout;

/**
 * A list that refreshes when pulled down from its top and, in Mode.BOTH, loads more when pulled up
 * from its bottom (or when its bottom indicator is tapped). The list (getRefreshableView()) holds
 * the two indicators as its first header and first footer, so its item positions start at 1.
 */
public abstract class PullToRefreshBase<T extends ListView> extends LinearLayout {

	public enum Mode {
		/** No pulling. */
		DISABLED,
		/** Pull down to refresh. */
		PULL_FROM_START,
		/** Pull down to refresh and pull up to load more. */
		BOTH
	}

	public interface OnRefreshListener2<V extends ListView> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	private Mode mode;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	/** 1 while the top is pulled down, -1 while the bottom is pulled up, else 0. */
	private int pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(android.R.id.list);
		header = new LoadingLayout(context, R.string.ptr_pull_label, R.string.ptr_release_label,
				R.string.ptr_refreshing_label);
		footer = new LoadingLayout(context, R.string.ptr_more_pull_label, R.string.ptr_more_release_label,
				R.string.ptr_more_refreshing_label);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == Mode.BOTH && !refreshing) startRefresh(footer);
			}
		});
		refreshableView.addHeaderView(header, null, false);
		refreshableView.addFooterView(footer, null, false);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setMode(Mode.PULL_FROM_START);
	}

	/** Makes the list this view wraps, taking this view's attributes (divider and the like). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
		footer.setVisibleHeight(mode == Mode.BOTH ? footer.getRefreshHeight() : 0);
	}

	/** Off is Mode.DISABLED; on is pull-down refresh (Mode.PULL_FROM_START). */
	public final void setPullToRefreshEnabled(boolean enable) {
		setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Ends a refresh or a load: the top indicator hides, the bottom one is ready again. */
	public final void onRefreshComplete() {
		refreshing = false;
		header.setState(LoadingLayout.STATE_PULL);
		header.setVisibleHeight(0);
		footer.setState(LoadingLayout.STATE_PULL);
	}

	private void startRefresh(LoadingLayout indicator) {
		refreshing = true;
		indicator.setState(LoadingLayout.STATE_REFRESHING);
		if (indicator == header) {
			header.setVisibleHeight(header.getRefreshHeight());
			if (listener != null) listener.onPullDownToRefresh(this);
		} else if (listener != null) {
			listener.onPullUpToRefresh(this);
		}
	}

	private boolean isAtTop() {
		return refreshableView.getFirstVisiblePosition() == 0 && (refreshableView.getChildCount() == 0
				|| refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop());
	}

	private boolean isAtBottom() {
		int count = refreshableView.getChildCount();
		return refreshableView.getLastVisiblePosition() >= refreshableView.getCount() - 1 && (count == 0
				|| refreshableView.getChildAt(count - 1).getBottom()
						<= refreshableView.getHeight() - refreshableView.getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || mode == Mode.DISABLED) return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
			float dy = ev.getY() - downY;
			if (dy > touchSlop && isAtTop()) {
				pulling = 1;
			} else if (dy < -touchSlop && mode == Mode.BOTH && isAtBottom()) {
				pulling = -1;
			}
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pulling == 0) return false;
		// The indicator follows the finger at half its travel.
		int distance = (int) Math.max(0, (ev.getY() - downY) * pulling / 2);
		LoadingLayout indicator = pulling > 0 ? header : footer;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (pulling > 0) header.setVisibleHeight(distance);
			indicator.setState(distance >= indicator.getRefreshHeight()
					? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = 0;
			if (indicator.getState() == LoadingLayout.STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				startRefresh(indicator);
			} else {
				onRefreshComplete();
			}
			break;
		}
		return true;
	}
}

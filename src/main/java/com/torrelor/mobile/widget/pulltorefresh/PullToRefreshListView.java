/*
 * Wraps a plain ListView in the pull behaviour of PullToRefreshBase and forwards adapter and
 * item-click setup to that inner list.
 */
package com.torrelor.mobile.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torrelor.mobile.widget.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * A ListView that refreshes when pulled down and loads more when pulled up (see PullToRefreshBase).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new InternalListView(context, attrs);
	}

	/**
	 * The base constructor has already added the header and footer indicators, so ListView wraps
	 * this adapter together with them.
	 */
	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * Click positions count the header indicator, so the first adapter row arrives as position 1;
	 * subtract the header count to index the adapter.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Ends a refresh or load that failed; the list keeps what it showed. */
	public void onRefreshFail() {
		// Does exactly what onRefreshComplete does: the state resets and the top indicator
		// collapses, and the list's items are not touched.
		onRefreshComplete();
	}

	static class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			setEmptyViewInternal(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}

/*
 * Gives PullToRefreshBase an ExpandableListView as its inner list, so the base class's pull
 * handling and its header and footer indicators act on an expandable list.
 */
package com.torrelor.mobile.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.torrelor.mobile.widget.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * An ExpandableListView that refreshes when pulled down and loads more when pulled up (see
 * PullToRefreshBase).
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// The attributes the outer view was inflated with are also handed to the inner list.
		return new InternalExpandableListView(context, attrs);
	}

	static class InternalExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor {

		InternalExpandableListView(Context context, AttributeSet attrs) {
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

/*
 * Paints one header view over the top of an ExpandableListView without adding it as a child.
 * setOnHeaderUpdateListener takes the header from the listener once. onLayout measures it to the
 * list's width and places it at the top edge. Each scroll tells the listener which group holds the
 * first visible row, so it can rebind the header, then asks for a redraw. dispatchDraw paints the
 * header after the rows, so it covers them.
 */
package com.torrelor.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps a header (the listener's view, told which group is at the top)
 * pinned over its top edge while the list scrolls.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		/** The view to pin, or null for none. */
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private OnHeaderUpdateListener listener;
	private View header;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		// The list listens to its own scrolling, so a later setOnScrollListener call would replace
		// this hook and stop header updates.
		setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		this.listener = listener;
		// The header is fetched only here; if getPinnedHeader would later return a different view,
		// that view is not used until the listener is set again.
		header = listener == null ? null : listener.getPinnedHeader();
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (header != null) {
			// Width is forced to the list's width, while UNSPECIFIED lets the header choose its
			// own natural height.
			header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// With no rows laid out, the header is not drawn.
		if (header != null && getChildCount() > 0) {
			header.draw(canvas);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (header != null && listener != null && totalItemCount > 0) {
			// The flat position of the first visible row becomes a packed position, and its group
			// is taken: a child row under group 2 gives 2.
			int group = getPackedPositionGroup(getExpandableListPosition(firstVisibleItem));
			listener.updatePinnedHeader(header, group);
			invalidate();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}

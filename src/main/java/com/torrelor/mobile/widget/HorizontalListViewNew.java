/*
 * A single horizontal LinearLayout inside the scroll view holds every item. setAdapter moves the
 * data observer to the new adapter and fills the row, and every change or invalidation the adapter
 * reports refills it from scratch. Each refill creates all views anew, because getView always gets
 * null as convertView.
 */
package com.torrelor.mobile.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's items side by side in one row and scrolls sideways.
 */
public class HorizontalListViewNew extends HorizontalScrollView {

	private final LinearLayout row;
	private ListAdapter adapter;
	/**
	 * The observer is registered only through setAdapter, so fill runs on each notification from
	 * the current adapter.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListViewNew(Context context) {
		this(context, null);
	}

	public HorizontalListViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering from the old adapter first stops its later changes from rebuilding this
		// row.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(observer);
		fill();
		scrollTo(0, 0);
	}

	private void fill() {
		row.removeAllViews();
		// A null adapter leaves the row empty; the null check is part of the loop condition, so
		// getCount is never called on null.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			row.addView(adapter.getView(i, null, row));
		}
	}
}

package com.torrelor.mobile.widget.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.torrelor.mobile.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel to pick one of its adapter's items: the current item sits in the marked middle row with
 * its neighbours above and below. Dragging turns it a row per row height, a tap on a row picks
 * that row; each change of the current item is told to the changing listeners.
 */
public class WheelView extends LinearLayout {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final Paint centerPaint = new Paint();
	private final int touchSlop;
	private WheelViewAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private float lastY;
	private float offset;
	private float moved;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (adapter != null) {
				currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
			}
			rebuild();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		centerPaint.setColor(0x22000000);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			// A shorter list keeps the current item on its last entry.
			currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		}
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Turns to the item; an index outside the list is ignored. */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) return;
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null) return;
		for (int row = 0; row < visibleItems; row++) {
			int index = currentItem - visibleItems / 2 + row;
			View item = index >= 0 && index < adapter.getItemsCount()
					? adapter.getItem(index, null, this) : adapter.getEmptyItem(null, this);
			if (item != null) addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float rowHeight = getHeight() / (float) visibleItems;
		float top = rowHeight * (visibleItems / 2);
		canvas.drawRect(0, top, getWidth(), top + rowHeight, centerPaint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float rowHeight = getHeight() / (float) visibleItems;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			offset = 0;
			moved = 0;
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += ev.getY() - lastY;
			moved += Math.abs(ev.getY() - lastY);
			lastY = ev.getY();
			// Dragging down brings the earlier items into the middle.
			int steps = rowHeight > 0 ? (int) (offset / rowHeight) : 0;
			if (steps != 0 && adapter != null) {
				offset -= steps * rowHeight;
				setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem - steps)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (moved < touchSlop && rowHeight > 0) {
				setCurrentItem(currentItem + (int) (ev.getY() / rowHeight) - visibleItems / 2);
			}
			break;
		}
		return true;
	}
}

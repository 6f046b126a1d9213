package com.torrelor.mobile.vipchoose.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that folds away as the content below it is
 * pushed up, and opens again when the content is pulled down while the listener gives the touch
 * up (its list is at its top).
 */
public class StickyLayout extends LinearLayout {

	public interface OnGiveUpTouchEventListener {
		boolean giveUpTouchEvent(MotionEvent event);
	}

	private OnGiveUpTouchEventListener listener;
	private final int touchSlop;
	private int originalHeight = -1;
	private float downY;
	private float lastY;

	public StickyLayout(Context context) {
		this(context, null);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
		this.listener = listener;
	}

	/** Sets the header's height, at most its full height. */
	public void setHeaderHeight(int height) {
		View header = getHeader();
		if (header == null) return;
		if (originalHeight > 0) height = Math.min(height, originalHeight);
		header.getLayoutParams().height = Math.max(0, height);
		header.requestLayout();
	}

	private View getHeader() {
		View header = getChildCount() > 1 ? getChildAt(0) : null;
		if (header != null && originalHeight <= 0) originalHeight = header.getHeight();
		return header;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View header = getHeader();
		if (header == null || originalHeight <= 0) return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = lastY = ev.getY();
			return false;
		}
		if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) return false;
		float dy = ev.getY() - downY;
		if (Math.abs(dy) <= touchSlop) return false;
		lastY = ev.getY();
		int height = header.getHeight();
		return dy < 0 ? height > 0
				: height < originalHeight && listener != null && listener.giveUpTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View header = getHeader();
		if (header != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int height = header.getLayoutParams().height < 0 ? header.getHeight() : header.getLayoutParams().height;
			setHeaderHeight(height + (int) (ev.getY() - lastY));
			lastY = ev.getY();
		}
		return true;
	}
}

/*
 * Turns touches on a view into a tap callback, ignores horizontal swipes, and tracks long presses.
 * Down records the start point, Move checks for a long press, and Up decides whether to call
 * onClick. The coordinates and flags are static, so every view set up here shares them.
 */
package com.torrelor.mobile.util;

import android.view.MotionEvent;
import android.view.View;

public class HorizontalListViewOnClickListener {
	static boolean isLongClickModule = false;// 长按模式
	static boolean isLongClicking = false;//长按标志
	/*
	 * 左右滑动时，手指按下的X，按下的Y和松开的X坐标
	 */
	static float xDown;
	static float yDown;
	static float xUp;

	public static void setOnClickListener(View view,
			final OnClickListener onClickListener) {

		// Returns true for every event, so the view's own touch handling receives none of them.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					/*
					 * 手指按下时记录按下时X，Y坐标
					 */
					xDown = event.getX();
					yDown = event.getY();
					LogUtils.simon("Down");
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isLongClickModule) {
						isLongClickModule = false;
						isLongClicking=false;
					}
					/*
					 * 手指松开时当前的X坐标
					 */
					xUp = event.getX();
					LogUtils.simon("Up");
					// Horizontal travel of more than 40 pixels in either direction counts as a
					// swipe and ends without a click.
					if(xUp - xDown > 40 || xUp -xDown < -40){
						return true;
					}
					// Only an exact match of the down and up X counts as a tap, e.g. down at 100
					// and up at 100.5 fires nothing.
					if (0 == xDown - xUp) {
						// 点击事件
						final int width = v.getWidth();
						onClickListener.onClick();

						if (xDown < width / 3) {
							// 左点
						} else if (xDown > width / 3
								&& xDown < width * 2 / 3) {
							// 中点
						} else {
							// 右点
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (!isLongClickModule) {
						// Once the long-press flag is set it stays set until the next Up clears
						// it.
						isLongClickModule = isLongPressed(xDown, yDown,
								event.getX(), event.getY(),
								event.getDownTime(), event.getEventTime(), 300);
					}

					
					if (isLongClickModule && !isLongClicking) {
						isLongClicking  = true;
					}

				}
				return true;
			}
		});
	}

	/** 判断是否有长按动作发生 */
	private static boolean isLongPressed(float lastX, float lastY,
			float thisX, float thisY, long lastDownTime, long thisEventTime,
			long longPressTime) {
		float offsetX = Math.abs(thisX - lastX);
		float offsetY = Math.abs(thisY - lastY);
		long intervalTime = thisEventTime - lastDownTime;
		// A long press needs the finger within 10 pixels of the down point on both axes and at
		// least longPressTime milliseconds since down, here 300.
		if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
			return true;
		}
		return false;
	}

	public interface OnClickListener {
		/**
		 * 点击事件点
		 */
		void onClick();
	}
}

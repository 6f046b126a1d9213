/*
 * Callbacks on a wheel when scrolling starts and when it finishes.
 */
package com.torrelor.mobile.widget.wheel.widget;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

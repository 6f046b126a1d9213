/*
 * Callback with the wheel and the index of a clicked item.
 */
package com.torrelor.mobile.widget.wheel.widget;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}

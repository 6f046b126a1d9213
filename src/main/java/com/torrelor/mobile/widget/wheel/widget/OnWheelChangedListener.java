/*
 * Callback with the wheel and its old and new values on change.
 */
package com.torrelor.mobile.widget.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

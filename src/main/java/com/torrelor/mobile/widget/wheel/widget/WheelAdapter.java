/*
 * Text wheel data: item count, item string by index and maximum length.
 */
package com.torrelor.mobile.widget.wheel.widget;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}

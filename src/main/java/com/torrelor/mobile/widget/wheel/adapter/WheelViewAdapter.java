/*
 * Supplies wheel item views by index, and a view for empty slots. The convertView parameter allows
 * reuse, and observers can be registered for data changes.
 */
package com.torrelor.mobile.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    public View getItem(int index, View convertView, ViewGroup parent);

    public View getEmptyItem(View convertView, ViewGroup parent);

    public int getItemsCount();

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}

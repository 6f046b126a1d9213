/*
 * Turns each array element into a centred single-line TextView showing its text, and gives slots
 * outside the array the same kind of view with empty text. A view passed back in is refilled when
 * it is a TextView, otherwise a new one is made.
 */
package com.torrelor.mobile.widget.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel's items from an array, each shown as its text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final Context context;
	private final T[] items;
	private final List<DataSetObserver> observers = new ArrayList<>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView text = textView(convertView);
		// String.valueOf shows a null element as the text "null"; an index outside 0 to length-1
		// throws, so callers check the range first, as WheelView.rebuild does.
		text.setText(String.valueOf(items[index]));
		return text;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView text = textView(convertView);
		text.setText("");
		return text;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	private TextView textView(View convertView) {
		// Any TextView is reused with whatever styling it has; only newly made views get the
		// centred 18 sp dark grey style.
		if (convertView instanceof TextView) return (TextView) convertView;
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setTextColor(0xFF333333);
		text.setSingleLine();
		return text;
	}
}

package com.torrelor.mobile.widget.coverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The adapter of a FancyCoverFlow: getCoverFlowItem makes (or refills a reusable) card.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public final View getView(int position, View reusableView, ViewGroup parent) {
		return getCoverFlowItem(position, reusableView, parent);
	}

	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}

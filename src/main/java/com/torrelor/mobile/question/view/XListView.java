package com.torrelor.mobile.question.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Q&A screens' name for the pull-to-refresh list; it is widget.XListView.
 */
public class XListView extends com.torrelor.mobile.widget.XListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

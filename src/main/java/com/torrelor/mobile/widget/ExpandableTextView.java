package com.torrelor.mobile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that shows its first lines, ending in "…", and opens to its whole length (and closes
 * again) when tapped.
 */
public class ExpandableTextView extends TextView {

	private static final int COLLAPSED_LINES = 4;

	private boolean expanded;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxLines(COLLAPSED_LINES);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
			}
		});
	}
}

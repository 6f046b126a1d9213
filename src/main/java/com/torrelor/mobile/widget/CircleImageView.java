package com.torrelor.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView whose picture is cut to a circle (user heads).
 */
public class CircleImageView extends RoundCornerImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getCornerRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}
}

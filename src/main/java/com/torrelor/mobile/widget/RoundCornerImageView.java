/*
 * Clips the normal ImageView drawing to a rounded rectangle the size of the view. Subclasses
 * change the curve by overriding getCornerRadius, which onDraw asks for on every draw.
 */
package com.torrelor.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture has rounded corners.
 */
public class RoundCornerImageView extends ImageView {

	/**
	 * Path and rect are reused across draws, so onDraw allocates nothing.
	 */
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public RoundCornerImageView(Context context) {
		super(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The corners' radius in pixels (8dp). */
	protected float getCornerRadius() {
		return 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, getCornerRadius(), getCornerRadius(), Path.Direction.CW);
		// save and restore keep the clip to this image's own drawing, so later drawing on the
		// canvas is not clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}

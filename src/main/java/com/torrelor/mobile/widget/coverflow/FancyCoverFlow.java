/*
 * Tilts each Gallery child around its vertical axis by an angle proportional to how far its centre
 * lies from the gallery's centre. Both constructors switch on the static-transformation hook that
 * does this. setMaxRotation sets the angle reached at either edge and redraws.
 */
package com.torrelor.mobile.widget.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A row of cards (a Gallery) that centres the selected card; the cards beside it turn away, up to
 * the maximum rotation in degrees at the edges (0 keeps every card flat).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	private final Camera camera = new Camera();
	private int maxRotation = 60;

	public FancyCoverFlow(Context context) {
		super(context);
		// Without this flag getChildStaticTransformation is never called, and the cards draw flat.
		setStaticTransformationsEnabled(true);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
		invalidate();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		// Returning false leaves the cleared transformation, so children draw unrotated, which
		// also covers the case before the first layout.
		if (maxRotation == 0 || getWidth() == 0) return false;
		float center = getWidth() / 2f;
		// offset runs from -1 at the left edge to 1 at the right. In a 400px gallery, a card
		// centred at 300 gives (300 - 200) / 200 = 0.5.
		float offset = Math.max(-1, Math.min(1, (child.getLeft() + child.getWidth() / 2f - center) / center));
		Matrix matrix = t.getMatrix();
		camera.save();
		// With maxRotation 60, that card turns -30 degrees about Y; the camera state is restored
		// afterwards for the next child.
		camera.rotateY(-maxRotation * offset);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the card's centre to the origin before the rotation and back after it makes the
		// card turn about its own middle, not its top-left corner.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		t.setTransformationType(Transformation.TYPE_MATRIX);
		return true;
	}

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}

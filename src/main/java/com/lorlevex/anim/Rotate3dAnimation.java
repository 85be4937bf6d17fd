/*
 * Turns a view about the y axis with the camera's perspective, from fromDegrees to toDegrees as
 * interpolated time runs from 0 to 1.
 */
package com.lorlevex.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns its view about the y axis, through the given degrees, about the given centre
 * 
 */
public class Rotate3dAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final Camera camera = new Camera();

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	/** {@inheritDoc} */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		camera.save();
		// The angle is linear in time: going from 0 to 90 degrees, time 0.5 gives 45.
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
		camera.getMatrix(matrix);
		// Restoring after getMatrix lets the one camera start every frame unrotated.
		camera.restore();
		// Shifting by minus the centre before the turn, and back after it, turns the view about
		// (centerX, centerY) instead of its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

}

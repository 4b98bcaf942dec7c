/*
 * Each frame, applyTransformation first reports the interpolated time to the listener, then
 * rotates the shared Camera about the Y axis and copies the result into the frame's matrix.
 * forward chooses the direction of turn.
 */
package com.brinoto.manage.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A half-turn flip of a view about its vertical axis through (centerX, centerY). Past the halfway
 * point the view is turned back so it is never shown mirrored; a listener hears the interpolated
 * time of each frame (to swap the content at 0.5).
 */
public class RotateAnimation extends Animation {

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private final float centerX, centerY;
	private final boolean forward;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean forward) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.forward = forward;
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is made here, so applyTransformation relies on the framework calling
		// initialize first.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		// At 0.25 the angle is 45; at 0.75 it is 135 - 180 = -45, so the second half swings from
		// -90 back to 0 and the face stays unmirrored.
		float degrees = 180 * interpolatedTime;
		if (interpolatedTime >= 0.5f) {
			degrees -= 180;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(forward ? degrees : -degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Shifting the centre to the origin before the rotation and back after it makes the turn
		// pivot on (centerX, centerY) instead of the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}

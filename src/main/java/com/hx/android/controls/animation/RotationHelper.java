/*
 * Runs a half-second, accelerating 3D rotation of a view group about its center and keeps the view
 * at the final angle. Both methods find the pivot the same way. applyFirstRotation attaches the
 * shared DisplayNextView listener, so the end of that rotation may start the next activity.
 * applyLastRotation runs the same rotation with no listener.
 */
package com.hx.android.controls.animation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

public class RotationHelper {

	DisplayNextView displayNext;

	Activity activity;

	public RotationHelper(Activity con, Intent intent, View o, boolean isDo) {
		displayNext = new DisplayNextView(con, intent, o, isDo);
		activity = con;
	}

	public void applyFirstRotation(final ViewGroup v, float start, float end) {
		// Find the center of image
		int w = v.getWidth();
		// Before layout a view reports width 0, so the display width is used instead; for a
		// 480-pixel display the pivot x is 240.
		if (w == 0) {
			w = activity.getWindowManager().getDefaultDisplay().getWidth();
		}
		final float centerX = w / 2.0f;

		int h = v.getHeight();
		if (h == 0) {
			h = activity.getWindowManager().getDefaultDisplay().getHeight();
		}
		final float centerY = h / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 0, true);
		rotation.setDuration(500);
		// setFillAfter keeps the view at the end angle once the 500 ms run is over, instead of
		// letting it snap back.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// Only this rotation carries the listener. The boolean given to Rotate3dAnimation above is
		// true here and false in applyLastRotation; these are the only two differences between the
		// methods.
		rotation.setAnimationListener(displayNext);
		v.startAnimation(rotation);
	}

	public void applyLastRotation(ViewGroup v, float start, float end) {
		// Find the center of image
		int w = v.getWidth();
		if (w == 0) {
			w = activity.getWindowManager().getDefaultDisplay().getWidth();
		}
		final float centerX = w / 2.0f;

		int h = v.getHeight();
		if (h == 0) {
			h = activity.getWindowManager().getDefaultDisplay().getHeight();
		}
		final float centerY = h / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 0, false);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// With no listener attached, the end of this rotation triggers nothing further.
		v.startAnimation(rotation);
	}
}

/*
 * Listens for the end of an animation and, when the isDo flag given at construction is true, posts
 * a task on the supplied view. That task starts the stored intent from the stored activity and
 * then finishes that activity. RotationHelper attaches one of these to its first rotation.
 */
package com.hx.android.controls.animation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

public class DisplayNextView implements Animation.AnimationListener {

	int order;

	boolean isDo;

	View view;

	Object obj;

	Activity ac;

	Intent intent;

	public DisplayNextView(Activity c, Intent i, View v, boolean isDo) {
		ac = c;
		intent = i;
		view = v;
		this.isDo = isDo;
	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 * doSomethingOnEnd does not read its argument, so what happens at the end depends only on
	 * isDo.
	 */
	public void onAnimationEnd(Animation animation) {
		doSomethingOnEnd(order);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void doSomethingOnEnd(int _order) {
		if (isDo) {
			// Posting to the view's queue makes the activity switch run after this animation
			// callback has returned rather than inside it.
			view.post(new SwapViews());
		}
	}

	private final class SwapViews implements Runnable {
		public void run() {
			if (isDo) {
				ac.startActivity(intent);
				ac.finish();
			}
		}
	}
}

/*
 * Keeps the corner position and the last opened menu in static fields that every menu in the
 * process shares. initOffset should run first: without it, the corner sits 25 raw pixels from the
 * edges whatever the screen density. startAnimationsIn records its wrapper weakly, so the item-tap
 * animation from getMaxAnimation can later hide every item of that menu. Both closing paths go
 * through hide, which puts off the hiding to the view's message queue.
 */
package com.hx.android.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;

/**
 * Animations of the composer (path-style) menu. The wrapper's children are laid out at their
 * shown places and start invisible (not gone, so they have a place); the menu's show/hide button
 * sits in the wrapper's bottom left corner. startAnimationsIn flies the children out of that
 * corner to their places and makes them visible and clickable; startAnimationsOut flies them
 * back and hides them.
 */
public class MenuAnimations {
	// centre of the show/hide button, measured right and up from the wrapper's bottom left corner
	private static int xOffset = 25;
	private static int yOffset = 25;
	// the wrapper last shown; a tapped item (getMaxAnimation) closes its menu
	private static WeakReference<ViewGroup> shownWrapper;

	public static void initOffset(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds 25 dp to whole pixels; at density 1.5 this is (int)(37.5 + 0.5) = 38.
		xOffset = (int) (25 * density + 0.5f);
		yOffset = (int) (25 * density + 0.5f);
	}

	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		// A weak reference, so a closed screen's menu can still be collected while this static
		// field points to it.
		shownWrapper = new WeakReference<ViewGroup>(viewgroup);
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View button = viewgroup.getChildAt(i);
			// The view's real place is already its final one, so it is made visible and clickable
			// first, and the animation only draws it coming out of the corner.
			button.setVisibility(View.VISIBLE);
			button.setClickable(true);
			// Starts moved to the corner (an offset from the final place) and ends at offset zero,
			// the child's laid-out place.
			Animation animation = new TranslateAnimation(cornerX(button), 0f, cornerY(viewgroup, button), 0f);
			// fillAfter keeps the last frame: offset zero for the fly-in and the corner for the
			// fly-out, where the view stays until hide clears it.
			animation.setFillAfter(true);
			animation.setDuration(durationMillis);
			// Spreads the starts over 100 ms; with 5 children the offsets are 0, 25, 50, 75 and
			// 100 ms, and a single child avoids a division by zero.
			animation.setStartOffset(count > 1 ? i * 100 / (count - 1) : 0);
			// Overshoot tension 2 makes each item pass its place and settle back.
			animation.setInterpolator(new OvershootInterpolator(2f));
			button.startAnimation(animation);
		}
	}

	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			final View button = viewgroup.getChildAt(i);
			Animation animation = new TranslateAnimation(0f, cornerX(button), 0f, cornerY(viewgroup, button));
			animation.setFillAfter(true);
			animation.setDuration(durationMillis);
			// The stagger is reversed, so the last child leaves first and the first child leaves
			// 100 ms later.
			animation.setStartOffset(count > 1 ? (count - 1 - i) * 100 / (count - 1) : 0);
			animation.setInterpolator(new AnticipateInterpolator(2f));
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// Hiding is handed to hide, which posts it to run after this end callback.
					hide(button, animation);
				}
			});
			button.startAnimation(animation);
		}
	}

	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		// Turns about the view's own centre, and fillAfter keeps the final angle once the turn is
		// done.
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		return rotate;
	}

	/** The tapped item grows and fades out; at the end the whole menu is hidden. */
	public static Animation getMaxAnimation(int durationMillis) {
		// Scaling to four times the size about the centre while fading gives the grow-out effect.
		Animation set = scaleAndFade(4f, durationMillis);
		set.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// When no menu was opened through startAnimationsIn, or its wrapper has been
				// collected, nothing is hidden.
				ViewGroup wrapper = shownWrapper == null ? null : shownWrapper.get();
				if (wrapper != null) {
					for (int i = 0; i < wrapper.getChildCount(); i++) {
						// Each child is checked against this set: a child that is still running
						// some other animation, such as a fresh fly-in, is left as it is.
						hide(wrapper.getChildAt(i), animation);
					}
				}
			}
		});
		return set;
	}

	/** The other items shrink and fade out. */
	public static Animation getMiniAnimation(int durationMillis) {
		return scaleAndFade(0f, durationMillis);
	}

	// scales about the item's centre to toScale while fading out, and stays so
	private static Animation scaleAndFade(float toScale, int durationMillis) {
		// true makes the scale and the fade share the set's interpolator, so they stay in step.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1f, toScale, 1f, toScale, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(durationMillis);
		set.setFillAfter(true);
		return set;
	}

	// horizontal move from the button's centre to the show/hide button's centre
	private static float cornerX(View button) {
		// Example: with xOffset 25, a 50 px wide button at left 200 has its centre at 225, so the
		// move is -200 px.
		return xOffset - (button.getLeft() + button.getWidth() / 2f);
	}

	// vertical move from the button's centre to the show/hide button's centre
	private static float cornerY(ViewGroup viewgroup, View button) {
		// Example: wrapper height 400, yOffset 25, button top 100 and height 50 give 375 - 125 =
		// 250 px down.
		return viewgroup.getHeight() - yOffset - (button.getTop() + button.getHeight() / 2f);
	}

	// hides a button once its animation is over (an animated view would still take touches),
	// unless the menu was opened again meanwhile
	private static void hide(final View button, final Animation ended) {
		// Runs later on the view's thread, not inside the animation callback that called it.
		button.post(new Runnable() {
			public void run() {
				Animation current = button.getAnimation();
				// A newer animation that is still running means the menu was opened again; an
				// ended animation, or the one passed in, lets the hide go ahead.
				if (current != null && current != ended && !current.hasEnded()) {
					return;
				}
				// Clearing drops the fillAfter offset, so the hidden view is back at its laid-out
				// place for the next fly-in.
				button.clearAnimation();
				button.setVisibility(View.INVISIBLE);
				button.setClickable(false);
			}
		});
	}
}

/*
 * Keeps the open or closed state only in the content's visibility, and changes it either at once
 * or with a slide of the whole panel. onFinishInflate must run before any other call: it looks up
 * the two children, orders them for the edge, closes the panel and wires taps and flings on the
 * handle to slide. Opening makes the content visible and waits for the next onLayout to slide,
 * when the content has a size. Closing slides at once and hides the content when the slide ends.
 * finish then swaps the handle background and tells the listener.
 */
package com.hx.android.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.hx.zsdndx.R;

/**
 * A panel that slides in from one edge of its parent (attribute position: top, bottom, left or
 * right). It holds two children named by the attributes handle and content: the handle always
 * shows, the content only while the panel is open. Tapping the handle opens or closes the panel
 * with a slide of animationDuration milliseconds along the set interpolator; a fling on the
 * handle does the same in its direction (with linearFlying, at an even pace). weight, when above
 * 0, sizes the open content as that fraction of the room the parent gives. openedHandle and
 * closedHandle are the handle's backgrounds in the two states.
 */
public class Panel extends LinearLayout {

	/**
	 * Values of the position attribute; BOTTOM is the default.
	 */
	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	/** Told when the panel has opened or closed. */
	public static interface OnPanelListener {
		public void onPanelClosed(Panel panel);

		public void onPanelOpened(Panel panel);
	}

	private final int mPosition;
	private final int mDuration;
	private final boolean mLinearFlying;
	private final float mWeight;
	/**
	 * Resource ids from the handle and content attributes; onFinishInflate turns them into views.
	 */
	private final int mHandleId;
	private final int mContentId;
	private final Drawable mOpenedHandle;
	private final Drawable mClosedHandle;
	private View mHandle;
	private View mContent;
	private OnPanelListener panelListener;
	/**
	 * Null unless setInterpolator was called, in which case startSlide leaves the animation's own
	 * default interpolator.
	 */
	private Interpolator mInterpolator;
	/**
	 * True from the start of a slide until its end runnable, and it refuses any other open or
	 * close in the meantime.
	 */
	private boolean mAnimating;
	// content just made visible: the opening slide starts once it has been laid out
	private boolean mPendingOpen;
	/**
	 * The interpolator kept for the opening slide that onLayout starts later.
	 */
	private Interpolator mPendingInterpolator;
	private GestureDetector mGestureDetector;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		// Defaults are a 750 ms slide, a panel at the bottom and no weight.
		mDuration = a.getInteger(R.styleable.Panel_animationDuration, 750);
		mPosition = a.getInteger(R.styleable.Panel_position, BOTTOM);
		mHandleId = a.getResourceId(R.styleable.Panel_handle, 0);
		mContentId = a.getResourceId(R.styleable.Panel_content, 0);
		mLinearFlying = a.getBoolean(R.styleable.Panel_linearFlying, false);
		mWeight = a.getFloat(R.styleable.Panel_weight, 0f);
		mOpenedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
		mClosedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
		a.recycle();
		// Top and bottom panels stack the handle and the content vertically; left and right panels
		// put them side by side.
		setOrientation(isVertical() ? VERTICAL : HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		// the handle goes on the side that faces the rest of the screen
		removeView(mHandle);
		removeView(mContent);
		if (mPosition == TOP || mPosition == LEFT) {
			addView(mContent);
			addView(mHandle);
		} else {
			addView(mHandle);
			addView(mContent);
		}
		// Starts closed; isOpen reads the content's visibility, so GONE here is the closed state.
		mContent.setVisibility(GONE);
		if (mClosedHandle != null) {
			mHandle.setBackgroundDrawable(mClosedHandle);
		}
		mHandle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Taps always animate with the set interpolator.
				setOpen(!isOpen(), true);
			}
		});
		mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only the velocity along the panel's axis counts.
				float v = isVertical() ? velocityY : velocityX;
				// positive velocity points away from the panel's edge for top and left
				boolean open = (mPosition == TOP || mPosition == LEFT) ? v > 0 : v < 0;
				// Example: on a BOTTOM panel an upward fling has a velocityY below 0, so open is
				// true. A fling toward the state the panel is already in, or one during a slide,
				// makes slide return false, and the touch goes to the handle as usual.
				return slide(open, mLinearFlying ? new LinearInterpolator() : mInterpolator);
			}
		});
		mHandle.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only a consumed fling that ends on ACTION_UP is taken here; every other event
				// returns false and reaches the handle's own click handling.
				if (mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
					// a fling: the handle must not take it as a tap as well
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// The handle receives a cancel, which clears its pressed state, so it neither
					// stays highlighted nor fires the click.
					v.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				return false;
			}
		});
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		panelListener = onPanelListener;
	}

	public void setInterpolator(Interpolator i) {
		mInterpolator = i;
	}

	public boolean isOpen() {
		// While opening, the content is already VISIBLE; while closing, it stays VISIBLE until the
		// slide ends.
		return mContent.getVisibility() == VISIBLE;
	}

	/**
	 * Opens or closes the panel, sliding when animate is set. Returns false when the panel is
	 * already in that state or still sliding.
	 */
	public boolean setOpen(boolean open, boolean animate) {
		if (animate) {
			// The animated path makes its own busy and same-state checks in slide.
			return slide(open, mInterpolator);
		}
		if (mAnimating || open == isOpen()) {
			return false;
		}
		mContent.setVisibility(open ? VISIBLE : GONE);
		// Without animation, the change and the listener call happen at once.
		finish(open);
		return true;
	}

	private boolean slide(boolean open, Interpolator interpolator) {
		if (mAnimating || open == isOpen()) {
			return false;
		}
		// Set before the start, which may come later, so a second call made before onLayout is
		// refused.
		mAnimating = true;
		if (open) {
			// The content must be visible and laid out to have a size, so the opening slide waits
			// for onLayout instead of starting here.
			mContent.setVisibility(VISIBLE);
			mPendingOpen = true;
			mPendingInterpolator = interpolator;
		} else {
			// Closing can start at once because the content still has its current size.
			startSlide(false, interpolator);
		}
		return true;
	}

	// the slide moves the whole panel by the content's size, out of or back to its edge
	private void startSlide(final boolean open, Interpolator interpolator) {
		// Example: a BOTTOM panel whose content is 300 px tall moves by +300, so opening slides
		// from 300 px down up to 0 and closing slides from 0 down to 300.
		float size = isVertical() ? mContent.getHeight() : mContent.getWidth();
		// TOP and LEFT panels move by a negative offset, up or left toward their own edge.
		float offset = (mPosition == TOP || mPosition == LEFT) ? -size : size;
		float from = open ? offset : 0;
		float to = open ? 0 : offset;
		TranslateAnimation animation = isVertical() ? new TranslateAnimation(0, 0, from, to)
				: new TranslateAnimation(from, to, 0, 0);
		animation.setDuration(mDuration);
		// fillAfter holds the end position until the end runnable clears the animation.
		animation.setFillAfter(true);
		if (interpolator != null) {
			animation.setInterpolator(interpolator);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// The end work is posted, so it runs in a later message rather than inside the
				// animation's end callback.
				post(new Runnable() {
					public void run() {
						if (!open) {
							// The content goes GONE only after the closing slide, so it stays in
							// view while it slides out.
							mContent.setVisibility(GONE);
						}
						clearAnimation();
						mAnimating = false;
						finish(open);
					}
				});
			}
		});
		startAnimation(animation);
	}

	private void finish(boolean open) {
		Drawable handleBackground = open ? mOpenedHandle : mClosedHandle;
		if (handleBackground != null) {
			mHandle.setBackgroundDrawable(handleBackground);
		}
		if (panelListener != null) {
			if (open) {
				panelListener.onPanelOpened(this);
			} else {
				panelListener.onPanelClosed(this);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: weight 0.5 with a height spec of 800 px sets the content height to 400 px
		// before the normal measure; a closed panel is measured as it is.
		if (mWeight > 0 && mContent.getVisibility() == VISIBLE) {
			ViewGroup.LayoutParams lp = mContent.getLayoutParams();
			if (isVertical()) {
				lp.height = (int) (MeasureSpec.getSize(heightMeasureSpec) * mWeight);
			} else {
				lp.width = (int) (MeasureSpec.getSize(widthMeasureSpec) * mWeight);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The flag is cleared first, so only the first layout after slide(true) starts the opening
		// slide, using the content's fresh size.
		if (mPendingOpen) {
			mPendingOpen = false;
			startSlide(true, mPendingInterpolator);
		}
	}

	private boolean isVertical() {
		return mPosition == TOP || mPosition == BOTTOM;
	}
}

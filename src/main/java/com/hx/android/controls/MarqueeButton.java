/*
 * Every constructor runs init, which sets a single line, marquee ellipsizing and a repeat limit of
 * -1 so the scroll repeats without limit; the isFocused override then lets the marquee run without
 * real focus.
 */
package com.hx.android.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A one-line Button whose text scrolls without end (marquee), whether or not it has focus:
 * TextView only runs a marquee on a focused view, so this one always reports focus.
 */
public class MarqueeButton extends Button {

	public MarqueeButton(Context context) {
		super(context);
		init();
	}

	public MarqueeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// Returns true whatever the real focus state is, so anything that asks this button whether
		// it is focused gets true.
		return true;
	}
}

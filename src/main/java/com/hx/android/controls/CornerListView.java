/*
 * Draws the list as a rounded card that is as tall as all its rows, and swaps the press highlight
 * on each touch-down so that its corners match the touched row. The constructor sets the bordered
 * background and a square-cornered selector, onInterceptTouchEvent replaces the selector before a
 * press is drawn, and onMeasure asks for the full content height.
 */
package com.hx.android.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView drawn as a rounded group: a white box with a grey border and round corners, as tall
 * as its rows and the dividers between them (it sits in a scrolling page). The
 * pressed row is highlighted with the rounding of its place in the group (top corners for the
 * first row, bottom corners for the last, all four for a single row, none in the middle).
 */
public class CornerListView extends ListView {

	private final float radius;

	public CornerListView(Context context) {
		super(context);
		// Eight density-independent pixels, so at density 2.0 the corners round by 16 px;
		// rowSelector reuses the same radius.
		radius = 8 * context.getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setStroke(1, Color.rgb(0xC0, 0xC0, 0xC0));
		bg.setCornerRadius(radius);
		setBackgroundDrawable(bg);
		setSelector(rowSelector(0, 0));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec becomes AT_MOST with the largest size a MeasureSpec can carry (its top
		// two bits hold the mode), so ListView measures every row and takes their whole height
		// instead of scrolling itself.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the touch-down picks the selector, before the row shows as pressed; a touch outside
		// any row keeps the previous selector.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != AdapterView.INVALID_POSITION) {
				// With a single row, position 0 is also the last one, so both the top and the
				// bottom get the radius.
				int last = getAdapter().getCount() - 1;
				float top = position == 0 ? radius : 0;
				float bottom = position == last ? radius : 0;
				setSelector(rowSelector(top, bottom));
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	// highlight of a pressed row, rounded at the top and bottom by the given radii
	private GradientDrawable rowSelector(float top, float bottom) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(Color.rgb(0xB8, 0xD8, 0xF0));
		// The eight values are x/y pairs for the top-left, top-right, bottom-right and bottom-left
		// corners, hence four top values and then four bottom values.
		d.setCornerRadii(new float[] { top, top, top, top, bottom, bottom, bottom, bottom });
		return d;
	}
}

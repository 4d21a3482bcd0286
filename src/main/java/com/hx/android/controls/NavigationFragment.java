/*
 * Shows the categories as text items inside the LinearLayout that is the first child of the
 * inflated scroll view. The shared state is navs, selected and items: fill rebuilds all items when
 * either the list or the view arrives, and mark recolours them from selected. A tap updates
 * selected, recolours the items, then passes the tapped Navigation and its index to the listener.
 */
package com.hx.android.controls;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.campus.entity.Navigation;
import com.hx.zsdndx.R;

import java.util.List;

/**
 * A scrolling row of categories: one item (layout navigation_item) per Navigation given to
 * setNavs, showing its name. Tapping an item marks it and tells the listener. setNavs may come
 * before or after the view exists.
 */
public class NavigationFragment extends Fragment {

	/** Told which category was tapped. */
	public interface onSelectorNavigationListener {
		public void selector(Navigation navigation, int position);
	}

	private static final int COLOR_SELECTED = Color.rgb(0x1E, 0x6E, 0xC8);
	private static final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);

	/**
	 * The caller's list as given; each tap reads it again by index.
	 */
	private List<Navigation> navs;
	/**
	 * Index of the marked item; setNavs resets it to 0, so a new list starts with its first item
	 * marked.
	 */
	private int selected = 0;
	/**
	 * Null until onCreateView runs, which is how fill tells whether the view exists yet.
	 */
	private LinearLayout items;
	private onSelectorNavigationListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HorizontalScrollView view = (HorizontalScrollView) inflater.inflate(R.layout.fragment_navigation, container, false);
		// The layout's scroll view must hold a LinearLayout as its first child; the items are
		// added to it.
		items = (LinearLayout) view.getChildAt(0);
		fill();
		return view;
	}

	public void setNavs(List<Navigation> navs) {
		this.navs = navs;
		selected = 0;
		fill();
	}

	public void setOnSelectorNavigationListener(onSelectorNavigationListener listener) {
		this.listener = listener;
	}

	// one item per category, once both the list and the view exist
	private void fill() {
		if (items == null) {
			return;
		}
		// Old items are removed first, so a second setNavs replaces the row instead of adding to
		// it, and a null list leaves the row empty.
		items.removeAllViews();
		if (navs == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(items.getContext());
		for (int i = 0; i < navs.size(); i++) {
			// Copied into a final local so that each click listener keeps its own index.
			final int position = i;
			TextView item = (TextView) inflater.inflate(R.layout.navigation_item, items, false);
			item.setText(navs.get(i).getName());
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selected = position;
					mark();
					if (listener != null) {
						listener.selector(navs.get(position), position);
					}
				}
			});
			items.addView(item);
		}
		mark();
	}

	private void mark() {
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView item = (TextView) items.getChildAt(i);
			// Both the selected state and the text colour change, so only one item is marked at a
			// time.
			item.setSelected(i == selected);
			item.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}

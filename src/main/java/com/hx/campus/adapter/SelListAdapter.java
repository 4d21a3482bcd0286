/*
 * Backs a single-choice list of ButtonView texts. getView reuses rows through a ViewHolder and
 * sets each row's colours from selectedPosition, the one piece of state the picker changes.
 */
package com.hx.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.campus.entity.ButtonView;
import com.hx.zsdndx.R;

import java.util.List;

/**
 * Rows of a unit picker showing each ButtonView's text value. The row at the selected position
 * is drawn with the click colours; no row is selected until setSelectedPosition is called.
 */
public class SelListAdapter extends BaseAdapter {
	private Context currentContext;
	private List<ButtonView> list;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, since list positions start at 0.
	 */
	private int selectedPosition = -1;

	public SelListAdapter(Context context, List<ButtonView> list) {
		currentContext = context;
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Marks the row at position as selected; the caller notifies the list to redraw.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the ListView has no view to reuse; otherwise the holder
		// comes from the tag set here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_sel_item, null);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_title.setText(list.get(position).getTextViewVal());
		// Both branches set background and text colour because a reused view may still carry the
		// selected colours. With selection 2, a view that showed row 2 and is reused for row 7 is
		// reset to white and black.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(currentContext.getResources().getColor(R.color.bg_click_color));
			holder.txt_title.setTextColor(currentContext.getResources().getColor(R.color.click_color));
		} else {
			convertView.setBackgroundColor(currentContext.getResources().getColor(R.color.white));
			holder.txt_title.setTextColor(currentContext.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public class ViewHolder {
		TextView txt_title;
	}
}

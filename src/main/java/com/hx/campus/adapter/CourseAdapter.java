/*
 * Feeds CourseInfo entries into course_list_row views, showing each course's name, time and
 * location. getView inflates a row only when no recycled view is given and stores a ViewHolder on
 * that row once. Each later call rebinds the holder's three text fields for the requested
 * position.
 */
package com.hx.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.campus.entity.CourseInfo;
import com.hx.zsdndx.R;

import java.util.List;

public class CourseAdapter extends BaseAdapter {

	private List<CourseInfo> list;
	private LayoutInflater minflater;

	public CourseAdapter(Context con, List<CourseInfo> list) {
		this.list = list;
		minflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder = null;
		// Any non-null recycled view is assumed to carry this adapter's holder as its tag.
		if (view == null) {
			view = minflater.inflate(R.layout.course_list_row, null);
			holder = new ViewHolder();
			holder.kc_name = (TextView) view.findViewById(R.id.kc_name);
			holder.kc_time = (TextView) view.findViewById(R.id.kc_time);
			holder.kc_address = (TextView) view.findViewById(R.id.kc_address);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		CourseInfo course = list.get(i);
		// A null entry returns the row without rebinding its text.
		if (course == null) {
			return view;
		}
		holder.kc_name.setText(course.getCourseName());
		holder.kc_time.setText(course.getCourseTime());
		holder.kc_address.setText(course.getCourseAddr());
		return view;
	}

	public List<CourseInfo> getList() {
		return list;
	}

	/**
	 * Only the reference is replaced; getCount reads the new list from then on, and the caller
	 * must call notifyDataSetChanged for the ListView to redraw.
	 */
	public void setList(List<CourseInfo> list) {
		this.list = list;
	}

	private class ViewHolder {
		TextView kc_name, kc_time, kc_address;
	}

	public LayoutInflater getMinflater() {
		return minflater;
	}

	public void setMinflater(LayoutInflater minflater) {
		this.minflater = minflater;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the row id.
		return position;
	}

}

/*
 * Feeds a ListView of meetings from a list the caller owns. getView fills a ViewHolder per row,
 * and AddMoreData appends a page and triggers a redraw. getCount and getItem always reflect the
 * list's current contents.
 */
package com.hx.campus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.android.util.AppUtil;
import com.hx.campus.entity.Meeting;
import com.hx.zsdndx.R;

import java.util.List;

/**
 * Rows for Meeting entries: title, begin time and the (hidden) id that MeetingActivity reads
 * from the clicked row. The list passed in is kept and changed in place.
 */
public class MeetingListAdapter extends BaseAdapter {
	private Context currentContext;
	private List<Meeting> list;
	private LayoutInflater mInflater;
	private ListView listView;

	public MeetingListAdapter(Context context, List<Meeting> list, ListView listView) {
		currentContext = context;
		this.listView = listView;
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint("ParserError")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position indexes the shared list, so it must lie within 0..getCount()-1 when the row is
		// drawn.
		Meeting entity = list.get(position);
		ViewHolder holder;
		// As in NewsListAdapter, only a view with id R.id.meeting_list is reused, so each row is
		// inflated anew and striped by its position.
		if (convertView != null && convertView.getId() == R.id.meeting_list) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.meeting_list_item, null);
			// Even positions get listColor and odd ones white, e.g. row 0 listColor and row 1
			// white.
			if (position % 2 == 0)
				convertView.setBackgroundColor(currentContext.getResources().getColor(R.color.listColor));
			else
				convertView.setBackgroundColor(currentContext.getResources().getColor(R.color.white));
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.txt_id = (TextView) convertView.findViewById(R.id.txt_id);
		}

		holder.txt_title.setText(entity.getTitle());
		// A begin time that AppUtil.isStringNull reports missing is shown as an empty cell.
		holder.txt_date.setText(AppUtil.isStringNull(entity.getBeginTime()) ? "" : entity.getBeginTime());
		holder.txt_id.setText(entity.getId());
		// The holder is stored on every pass, so a reused view keeps its tag.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * 获取当前集合的数据
	 * 
	 * @return
	 */
	public List<Meeting> GetData() {
		// Returns the adapter's own list object, so edits made through it show after
		// notifyDataSetChanged.
		return list;
	}

	/**
	 * 将List添加到当前集合并通知列表更新 （新增加的数据显示在列表底）
	 * 
	 * @param listMore
	 *            需要插入的集合
	 */
	public void AddMoreData(List<Meeting> listMore) {
		list.addAll(listMore);
		// Makes the ListView re-read getCount and redraw; call it on the UI thread.
		this.notifyDataSetChanged();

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
		// The id is just the position.
		return arg0;
	}

	public class ViewHolder {
		TextView txt_title;
		TextView txt_date;
		TextView txt_id;
	}
}

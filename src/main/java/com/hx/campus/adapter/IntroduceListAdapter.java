/*
 * Lists Introduce entries by title in a ListView, with each row also holding the entry's id in a
 * text view. getView reuses a recycled row when its id is R.id.introduce_list; otherwise it
 * inflates introduce_list_item and caches its two text views in a ViewHolder. On every call it
 * writes the entry's title and id. The backing list is the one the caller passed in;
 * Insert/Add/Remove change it in place and then call notifyDataSetChanged.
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

import com.hx.campus.entity.Introduce;
import com.hx.zsdndx.R;

import java.util.List;

public class IntroduceListAdapter extends BaseAdapter {
	private Context currentContext;
	private List<Introduce> list;
	private LayoutInflater mInflater;
	private ListView listView;

	public IntroduceListAdapter(Context context, List<Introduce> list, ListView listView) {
		currentContext = context;
		this.listView = listView;
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint("ParserError")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Introduce entity = list.get(position);
		ViewHolder holder;
		// Reuse depends on the view id, so a recycled view of any other id is dropped and a fresh
		// row inflated instead of having its tag cast to this holder.
		if (convertView != null && convertView.getId() == R.id.introduce_list) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.introduce_list_item, null);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_id = (TextView) convertView.findViewById(R.id.txt_id);
		}

		holder.txt_title.setText(entity.getTitle());
		holder.txt_id.setText(entity.getId());
		// Storing the holder on the row lets the next reuse skip the findViewById lookups.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * 获取当前集合的数据
	 * 
	 * @return
	 */
	public List<Introduce> GetData() {
		return list;
	}

	/**
	 * 将List插入当前集合并通知列表更新 （新增加的数据显示在列表顶）
	 * 
	 * @param listTop
	 *            需要插入的集合
	 */
	public void InsertData(List<Introduce> listTop) {
		// The new entries are prepended in their given order, so the first element of listTop
		// becomes row 0.
		list.addAll(0, listTop);
		this.notifyDataSetChanged();

	}

	/**
	 * 将List添加到当前集合并通知列表更新 （新增加的数据显示在列表底）
	 * 
	 * @param listMore
	 *            需要插入的集合
	 */
	public void AddMoreData(List<Introduce> listMore) {
		list.addAll(listMore);
		this.notifyDataSetChanged();

	}

	/**
	 * 从当前集合中移除对象条目并通知列表更新
	 * 
	 * @param entity
	 *            需要移除的对象
	 */
	public void RemoveData(Introduce entity) {
		// len is read once and the loop breaks right after removing, so only the first match is
		// removed and the shortened list is never indexed with the old length.
		int i, len = list.size();
		for (i = 0; i < len; i++) {
			if (list.get(i).getId() == entity.getId()) {
				list.remove(i);
				this.notifyDataSetChanged();
				break;
			}
		}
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
		// The position is used as the id, so ids follow row positions rather than entries.
		return arg0;
	}

	public class ViewHolder {
		TextView txt_title;
		TextView txt_id;
	}
}

/*
 * Binds News items to news_list_item rows, showing the title, publisher, URL, id and a bracketed
 * date, with rows striped by position. getView reuses a recycled view when its id is
 * R.id.news_list; otherwise it inflates a row and caches its five text views in a ViewHolder. It
 * then sets the background and all the texts on every call. Insert/Add/Remove change the
 * caller-supplied list in place and call notifyDataSetChanged, and RemoveData matches entries by
 * calling equals on their ids.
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
import com.hx.campus.entity.News;
import com.hx.zsdndx.R;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {
	private Context currentContext;
	private List<News> list;
	private LayoutInflater mInflater;
	private ListView listView;

	public NewsListAdapter(Context context, List<News> list, ListView listView) {
		currentContext = context;
		this.listView = listView;
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint("ParserError")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News entity = list.get(position);
		ViewHolder holder;
		// A recycled view is reused only when its id is R.id.news_list; for any other view, or
		// none, a new row is inflated and its views are looked up into a new holder.
		if (convertView != null && convertView.getId() == R.id.news_list) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.news_list_item, null);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.txt_id = (TextView) convertView.findViewById(R.id.txt_id);
			holder.txt_url = (TextView) convertView.findViewById(R.id.txt_url);
			holder.txt_user = (TextView) convertView.findViewById(R.id.txt_user);
		}
		// The stripe colour is chosen by position, also for a reused row: even positions get
		// listColor, odd ones white.
		if (position % 2 == 0)
			convertView.setBackgroundColor(currentContext.getResources().getColor(R.color.listColor));
		else
			convertView.setBackgroundColor(currentContext.getResources().getColor(R.color.white));

		holder.txt_title.setText(entity.getTitle());
		holder.txt_user.setText(entity.getPublishUser());
		// String.valueOf turns a null URL into the text "null" instead of throwing.
		holder.txt_url.setText(String.valueOf(entity.getUrl()));
		// A blank date shows nothing; otherwise every "-" becomes "/" and the result is wrapped in
		// brackets, so "a-b-c" shows as "(a/b/c)".
		holder.txt_date.setText(AppUtil.isStringNull(entity.getPublishDate()) ? "" : "(" + entity.getPublishDate().replace("-", "/") + ")");
		holder.txt_id.setText(entity.getId());
		// The holder is stored on the row so the next reuse can skip the view lookups.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * 获取当前集合的数据
	 * 
	 * @return
	 */
	public List<News> GetData() {
		return list;
	}

	/**
	 * 将List插入当前集合并通知列表更新 （新增加的数据显示在列表顶）
	 * 
	 * @param listTop
	 *            需要插入的集合
	 */
	public void InsertData(List<News> listTop) {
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
	public void AddMoreData(List<News> listMore) {
		list.addAll(listMore);
		this.notifyDataSetChanged();

	}

	/**
	 * 从当前集合中移除对象条目并通知列表更新
	 * 
	 * @param entity
	 *            需要移除的对象
	 */
	public void RemoveData(News entity) {
		// Each stored entry's id must be non-null because equals is called on it; len is read
		// once, and the break after the first removal keeps the old length from indexing the
		// shorter list.
		int i, len = list.size();
		for (i = 0; i < len; i++) {
			if (list.get(i).getId().equals(entity.getId())) {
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
		// The position is returned as the id, so ids shift when rows are inserted or removed.
		return arg0;
	}

	public class ViewHolder {
		TextView txt_title;
		TextView txt_user;
		TextView txt_date;
		TextView txt_id;
		TextView txt_url;
	}
}

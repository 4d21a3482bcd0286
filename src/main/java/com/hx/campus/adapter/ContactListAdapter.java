/*
 * Shows a contact directory in a ListView, where each Contact is either a department group row or
 * a person row. getView reuses a recycled view only if its id is R.id.group_list. Otherwise it
 * inflates contact_group_list_item when the entry's type is "g" and contact_list_item for any
 * other type, and fills the new row's text at that point. The list field is the caller's list
 * object; the Insert/Add/Remove methods change it in place, and each calls notifyDataSetChanged
 * after a change.
 */
package com.hx.campus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.android.util.AppUtil;
import com.hx.campus.entity.Contact;
import com.hx.zsdndx.R;

import java.util.List;

@SuppressLint("ParserError")
public class ContactListAdapter extends BaseAdapter {
	private Context currentContext;
	private List<Contact> list;
	private LayoutInflater mInflater;
	private ListView listView;

	public ContactListAdapter(Context context, List<Contact> list, ListView listView) {
		currentContext = context;
		this.listView = listView;
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint("ParserError")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contact entity = list.get(position);
		ViewHolder holder;
		if (convertView != null && convertView.getId() == R.id.group_list) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// getType() must not be null here, since equals is called on it; the type "g" selects
			// the department group layout.
			if (entity.getType().equals("g")) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.contact_group_list_item, null);
				holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				holder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
				holder.txt_id = (TextView) convertView.findViewById(R.id.txt_id);
				holder.txt_countValue = (TextView) convertView.findViewById(R.id.txt_countValue);
				holder.txt_count = (TextView) convertView.findViewById(R.id.txt_count);
				holder.txt_code = (TextView) convertView.findViewById(R.id.txt_code);
				holder.txt_personcount = (TextView) convertView.findViewById(R.id.txt_personcount);
				holder.txt_pcode = (TextView) convertView.findViewById(R.id.txt_pcode);
				holder.image_minus = (ImageView) convertView.findViewById(R.id.list_image_minus);
				holder.image_corner = (ImageView) convertView.findViewById(R.id.list_image_corner);
				holder.image_plus = (ImageView) convertView.findViewById(R.id.list_image_plus);

				holder.txt_title.setText(entity.getDepart());
				holder.txt_countValue.setText(entity.getCount());
				// When the sub-department count is "0", the brackets show the person count;
				// otherwise they show the count with the 部门 suffix. For example, a count of "0"
				// with a person count of "12" gives "(12)", and a count of "3" gives "(3部门)".
				holder.txt_count.setText("(" + (entity.getCount().equals("0") ? entity.getPersonCount() : entity.getCount() + "部门") + ")");
				holder.txt_type.setText(entity.getType());
				holder.txt_id.setText(entity.getId());
				holder.txt_code.setText(entity.getCode());
				holder.txt_personcount.setText(entity.getPersonCount());
				holder.txt_pcode.setText(entity.getPcode());

				// Row 0 shows only the minus image, with the corner and plus images hidden; every
				// other group row hides the minus image and keeps the corner and plus images.
				if (position == 0) {
					holder.image_corner.setVisibility(View.GONE);
					holder.image_plus.setVisibility(View.GONE);
				} else
					holder.image_minus.setVisibility(View.GONE);
			} else {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.contact_list_item, null);
				holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				holder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
				holder.txt_id = (TextView) convertView.findViewById(R.id.txt_id);
				holder.txt_duty = (TextView) convertView.findViewById(R.id.txt_duty);

				holder.txt_title.setText(entity.getName());
				// A blank duty shows nothing; otherwise the duty is wrapped in brackets, so "Dean"
				// becomes "(Dean)".
				holder.txt_duty.setText(AppUtil.isStringNull(entity.getDuty()) ? "" : "(" + entity.getDuty() + ")");
				holder.txt_type.setText(entity.getType());
				holder.txt_id.setText(entity.getId());
			}
		}
		// Keeping the holder on the row lets a later reuse of the row read its views without
		// looking them up again.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * 获取当前集合的数据
	 * 
	 * @return
	 */
	public List<Contact> GetData() {
		return list;
	}

	/**
	 * 将List插入当前集合并通知列表更新 （新增加的数据显示在列表顶）
	 * 
	 * @param listTop
	 *            需要插入的集合
	 */
	public void InsertData(List<Contact> listTop) {
		list.addAll(0, listTop);
		this.notifyDataSetChanged();

	}

	/**
	 * 将List添加到当前集合并通知列表更新 （新增加的数据显示在列表底）
	 * 
	 * @param listMore
	 *            需要插入的集合
	 */
	public void AddMoreData(List<Contact> listMore) {
		list.addAll(listMore);
		this.notifyDataSetChanged();

	}

	/**
	 * 从当前集合中移除对象条目并通知列表更新
	 * 
	 * @param entity
	 *            需要移除的对象
	 */
	public void RemoveData(Contact entity) {
		// len is read once and the loop stops after the first removal, so at most one entry goes
		// and the old length is never used against the shorter list.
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
		// The position serves as the id, so an entry's id shifts when rows are inserted or removed
		// before it.
		return arg0;
	}

	/**
	 * One holder type serves both layouts; a person row fills only txt_title, txt_type, txt_id and
	 * txt_duty, leaving the other fields null.
	 */
	public class ViewHolder {
		TextView txt_duty;
		TextView txt_title;
		TextView txt_type;
		TextView txt_id;
		TextView txt_countValue;
		TextView txt_count;
		TextView txt_code;
		TextView txt_personcount;
		TextView txt_pcode;
		ImageView image_corner;
		ImageView image_minus;
		ImageView image_plus;
	}
}

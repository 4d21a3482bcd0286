/*
 * Binds a list of App entries to download-list rows in a ListView, showing each entry's fields as
 * text and its icon as an image fetched through AsyncImageLoader. getView reuses a row's
 * ViewHolder when the recycled view matches, fills in the text, then asks the loader for the icon.
 * A bitmap returned at once is set directly; one that arrives later is routed to whichever
 * ImageView in the ListView still carries the icon URL as its tag. The backing list is the
 * caller's own list object, which the Insert/Add/Remove methods change in place before calling
 * notifyDataSetChanged.
 */
package com.hx.campus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.android.cache.AsyncImageLoader;
import com.hx.android.cache.ImageCacher;
import com.hx.android.util.AppUtil;
import com.hx.campus.entity.App;
import com.hx.zsdndx.R;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
	private Context currentContext;
	private List<App> list;
	private AsyncImageLoader asyncImageLoader;
	private LayoutInflater mInflater;
	private ListView listView;
	/**
	 * Passed along with each icon request to the loader; the adapter itself never reads it.
	 */
	private String sessionId;

	/**
	 * 
	 * @param context
	 *            当前上下文
	 * @param list
	 *            数据集合
	 * @param listView
	 *            对应的ListView对象
	 */
	public AppListAdapter(Context context, List<App> list, ListView listView,String sessionId) {
		currentContext = context;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader(context);
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.sessionId=sessionId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		App entity = list.get(position);
		ViewHolder holder;
		// A recycled view is reused only when its id is R.id.download_list; for any other view, or
		// none, a fresh download_list_item row is inflated and its child views are looked up once
		// into a new holder.
		if (convertView == null || convertView.getId() != R.id.download_list) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.download_list_item, null);
			holder.text_id = (TextView) convertView.findViewById(R.id.text_id);
			holder.text_url = (TextView) convertView.findViewById(R.id.text_url);
			holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			holder.text_icon = (TextView) convertView.findViewById(R.id.text_icon);
			holder.text_version = (TextView) convertView.findViewById(R.id.text_version);
			holder.text_type = (TextView) convertView.findViewById(R.id.text_type);
			holder.app_icon = (ImageView) convertView.findViewById(R.id.app_icon);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text_id.setText(entity.getId());
		holder.text_url.setText(entity.getFileLocalUrl());
		holder.text_title.setText(entity.getAppName());
		holder.text_icon.setText(entity.getAppIcon());
		holder.text_version.setText(entity.getVersion());
		holder.text_type.setText(entity.getType());

		// Icon loading is skipped when the icon path is null or empty per AppUtil.isStringNull,
		// leaving the ImageView as it was.
		if (!AppUtil.isStringNull(entity.getAppIcon())) {
			String imageUrl = "http://203.0.113.10:8080/campus/" + entity.getAppIcon();
			// Any query part is cut off, so a path ending in a.png?v=2 is requested as ending in
			// a.png; the trimmed URL is both the loader key and the view's tag.
			if (imageUrl.contains("?"))
				imageUrl = imageUrl.substring(0, imageUrl.indexOf("?"));
			// The tag must be set before the request because the callback finds its target by it;
			// if the row has been recycled for another app meanwhile, its tag has changed and the
			// late bitmap does not land on the wrong row.
			holder.app_icon.setTag(imageUrl);
			Bitmap cachedImage = asyncImageLoader.loadDrawable(ImageCacher.EnumImageType.App, imageUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
							// When the bitmap is missing or no view carries the URL, the
							// sample_app placeholder is used; the catch absorbs the failure raised
							// when imageViewByTag is null.
							if (imageViewByTag != null && imageBitmap != null) {
								Drawable d = new BitmapDrawable(imageBitmap);
								imageViewByTag.setImageDrawable(d);
							} else {
								try {
									imageViewByTag.setImageResource(R.drawable.sample_app);
								} catch (Exception ex) {
								}
							}
						}
					},sessionId);
			// A non-null return means the loader already had the bitmap, so it is shown without
			// waiting for the callback.
			if (cachedImage != null) {
				Drawable d = new BitmapDrawable(cachedImage);
				holder.app_icon.setImageDrawable(d);
			}
		}

		// Storing the holder on the row lets the next getView call for this view skip the
		// findViewById lookups.
		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * 获取当前集合的数据
	 * 
	 * @return
	 */
	public List<App> GetData() {
		return list;
	}

	/**
	 * 将List插入当前集合并通知列表更新 （新增加的数据显示在列表顶）
	 * 
	 * @param listTop
	 *            需要插入的集合
	 */
	public void InsertData(List<App> listTop) {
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
	public void AddMoreData(List<App> listMore) {
		list.addAll(listMore);
		this.notifyDataSetChanged();

	}

	/**
	 * 从当前集合中移除对象条目并通知列表更新
	 * 
	 * @param entity
	 *            需要移除的对象
	 */
	public void RemoveData(App entity) {
		// len is read once; the loop breaks after the first removal, so only one matching entry is
		// removed and the stale len is never used against the shorter list.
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
		// The position doubles as the id, so an id does not stay with its entry after an insert or
		// removal.
		return arg0;
	}

	public class ViewHolder {
		TextView text_id;
		TextView text_url;
		TextView text_title;
		TextView text_icon;
		TextView text_version;
		TextView text_type;
		ImageView app_icon;
	}
}

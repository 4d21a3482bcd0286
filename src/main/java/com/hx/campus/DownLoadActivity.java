/*
 * Shows a paged list of downloadable apps: the first page loads when the screen opens, further
 * pages load when scrolling reaches the end, and tapping a row opens DownLoadDetailActivity.
 * PageTask fetches a page on a background thread, then updates the shared fields listApp, adapter
 * and pageIndex on the UI thread. Paging only starts once an adapter exists and no paging task in
 * pageTask is still running, so one scroll gesture starts at most one page load. Each row holds
 * its app's id, url and title in text views, and these are copied into the detail screen's intent.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.controls.PullToRefreshListView;
import com.hx.android.util.NetHelper;
import com.hx.campus.adapter.AppListAdapter;
import com.hx.campus.data.AppHelper;
import com.hx.campus.data.Config;
import com.hx.campus.entity.App;
import com.hx.zsdndx.R;

import java.util.ArrayList;
import java.util.List;

public class DownLoadActivity extends BaseActivity {
	PullToRefreshListView listView;

	ImageView button_back;
	/**
	 * Set in onScroll to firstVisibleItem + visibleItemCount - 2 and compared with the adapter
	 * count. For example, first visible 5 and 7 visible gives 10, which triggers paging when the
	 * adapter holds 10 apps.
	 */
	private int lastItem;
	List<App> listApp = new ArrayList<App>();
	private LinearLayout viewFooter;
	private AppListAdapter adapter;
	ProgressBar body_progressBar, list_footer_progress;
	TextView tvFooterMore;
	Resources res;

	/**
	 * The last page number requested. It is incremented before a paging task starts and set back
	 * by onPostExecute when that page comes back null, so the next scroll requests the same page
	 * again.
	 */
	int pageIndex = 1;
	/**
	 * Holds only paging tasks; the initial load in onCreate is not stored here, which is why the
	 * adapter null check is what blocks paging before the first page arrives.
	 */
	private PageTask pageTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		res = getResources();

		InitialControls();
		BindControls();

		// Page 0 is requested from the server as page 1, but curPageIndex stays 0 so onPostExecute
		// builds a new adapter. Passing isRefresh true skips the footer loading label.
		new PageTask(0, true).execute();
	}

	private void InitialControls() {
		listView = (PullToRefreshListView) findViewById(R.id.download_list);
		body_progressBar = (ProgressBar) findViewById(R.id.list_progressBar);
		body_progressBar.setVisibility(View.VISIBLE);
		button_back = (ImageView) findViewById(R.id.button_back);
		// 载入列表底部视图
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused; onPostExecute adds or removes it depending on how many apps a
		// page returned.
		viewFooter = (LinearLayout) inflater.inflate(R.layout.listview_footer,
				null, false);

		listView.clearHeader();
	}

	private void BindControls() {
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DownLoadActivity.this.finish();
			}
		});

		// 事件监听，用于滚动加载
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动状态改变时触发
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.clearHeader();

				// All three conditions must hold: the first page has produced an adapter, the end
				// of the list is reached, and no earlier paging task is still running.
				if (adapter != null && lastItem == adapter.getCount()
						&& (pageTask == null || pageTask.getStatus() == AsyncTask.Status.FINISHED)) {

					pageIndex++;
					pageTask = new PageTask(pageIndex, false);
					pageTask.execute();

				}
			}

			/**
			 * 滚动时触发
			 * 
			 * @param firstVisibleItem
			 *            ：第一个可见行的索引
			 * @param visibleItemCount
			 *            ，可见行的总数
			 * @param totalItemCount
			 *            ：表格的数据总数
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem - 2 + visibleItemCount;
				listView.clearHeader();
			}
		});

		// 设置列表行的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the clicked row view, because the app's details are read from that row's
				// child views rather than from listApp.
				RedirectDetailActivity(view);
			}
		});
	}

	/**
	 * 跳转应用详情界面
	 * 
	 * @param v
	 *            被点击的列表行
	 */
	private void RedirectDetailActivity(View v) {
		Intent intent = new Intent();

		try {
			// 跳转到指定页面
			intent.setClass(DownLoadActivity.this, DownLoadDetailActivity.class);
			// 创建Bundle对象
			Bundle bundle = new Bundle();

			// 从列表行视图中获取相应的控件
			TextView tvAppId = (TextView) v.findViewById(R.id.text_id);
			TextView tvUrl = (TextView) v.findViewById(R.id.text_url);
			TextView tvTitle = (TextView) v.findViewById(R.id.text_title);
			String id = tvAppId.getText().toString();
			String url = tvUrl.getText().toString();
			String title = tvTitle.getText().toString();
			// These keys are what DownLoadDetailActivity.InitialData reads back with
			// getStringExtra.
			bundle.putString("id", id);
			bundle.putString("apkUrl", url);
			bundle.putString("apkName", title);

			// 将Bundle对象打包，并且传入class
			intent.putExtras(bundle);

			// 开始携带bundle跳转到另一个Activity中
			startActivity(intent);

		} catch (Exception ex) {
			// If a row lacks one of these views, the failure is only logged and no screen opens.
			ex.printStackTrace();
		}

	}

	// 应用列表加载任务
	public class PageTask extends AsyncTask<String, Integer, List<App>> {
		boolean isRefresh = false;
		int curPageIndex = 0;
		boolean isLocalData = false;

		public PageTask(int page, boolean isRefresh) {
			curPageIndex = page;
			this.isRefresh = isRefresh;
		}

		@SuppressLint("ParserError")
		@Override
		protected List<App> doInBackground(String... params) {
			List<App> list = null;
			boolean isNetworkAvailable = NetHelper
					.networkIsAvailable(getApplicationContext());
			// Pages 0 and 1 both request server page 1; higher values are sent unchanged.
			int _pageIndex = curPageIndex > 0 ? curPageIndex : 1;
			if (isNetworkAvailable) {
				try {
					list = AppHelper
							.GetAppList(
									"/android/appInfo/androidAppInfoList.action?rows={pageSize}&page="
											+ _pageIndex
											+ "&schoolCode="
											+ res.getString(R.string.current_school),
									hxCookie.getString("sessionId"));
				} catch (Exception e) {
					// A failed request returns null, which onPostExecute reports as a network
					// error.
					return list;
				}
				// On later pages, apps already in listApp are dropped. For example, if page 3
				// returns 10 apps and 2 are already listed, 8 are appended. If listApp or the
				// fetched list is empty or null, an empty list is returned instead of null, and
				// onPostExecute then shows the no-data toast.
				switch (curPageIndex) {
				// 当为第一页时
				case 0:
				case 1:
					if (list == null) {
						list = null;
					}
					break;
				default:
					List<App> infoList = new ArrayList<App>();
					if (listApp != null && listApp.size() > 0 && list != null
							&& list.size() > 0) {
						for (int i = 0, size = list.size(); i < size; i++) {
							if (!listApp.contains(list.get(i))) {
								infoList.add(list.get(i));
							}
						}
					}
					list = infoList;
					break;
				}

			} else {
				// Without a network connection the result is always null.
				isLocalData = true;
				if (curPageIndex == -1)
					list = null;
				else {
					list = null;
				}
			}

			return list;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPreExecute() {
			// The full-screen spinner only appears while the list is empty; later pages use the
			// footer spinner instead.
			if (listView.getCount() == 0)
				body_progressBar.setVisibility(View.VISIBLE);
			if (isRefresh == false) {
				// The footer views are looked up through the activity, so they are only found
				// while the footer is attached to the list.
				TextView tvFooterMore = (TextView) findViewById(R.id.tvFooterMore);
				tvFooterMore
						.setText(R.string.pull_to_refresh_refreshing_label);
				tvFooterMore.setVisibility(View.VISIBLE);
				ProgressBar list_footer_progress = (ProgressBar) findViewById(R.id.list_footer_progress);
				list_footer_progress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(List<App> result) {
			body_progressBar.setVisibility(View.GONE);
			// For example, if page 3 fails, pageIndex becomes 2, and the next scroll to the end
			// requests page 3 again.
			if (result == null && curPageIndex > 1)
				pageIndex = curPageIndex - 1;
			TextView tvFooterMore = (TextView) findViewById(R.id.tvFooterMore);
			// The footer may be detached, in which case the lookup returns null and the footer
			// update is skipped.
			if (tvFooterMore != null) {
				tvFooterMore
						.setText(R.string.pull_to_refresh_more_label);
				tvFooterMore.setVisibility(View.VISIBLE);
				findViewById(R.id.list_footer_progress).setVisibility(View.GONE);
			}
			// Connectivity is checked again here; if it is lost, only the toast is shown and the
			// list is left unchanged.
			if (!NetHelper.networkIsAvailable(getApplicationContext()))
				Toast.makeText(getApplicationContext(),
						R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			else if (result == null) {
				listView.onRefreshComplete();
				if (NetHelper.networkIsAvailable(getApplicationContext())
						&& result == null)
					Toast.makeText(getApplicationContext(),
							R.string.network_error, Toast.LENGTH_SHORT).show();

				if (NetHelper.networkIsAvailable(getApplicationContext()) == false
						&& curPageIndex > 1)
					Toast.makeText(getApplicationContext(),
							R.string.sys_network_error, Toast.LENGTH_SHORT)
							.show();
				listView.removeFooterView(viewFooter);
			} else {
				if (result != null && result.size() == 0) {
					Toast.makeText(getApplicationContext(),
							R.string.sys_unavaible_data, Toast.LENGTH_SHORT)
							.show();
					body_progressBar.setVisibility(View.GONE);
					listView.removeFooterView(viewFooter);

				}
				int size = result.size();
				// A page of 10 or more apps means more may follow, so the footer is shown; a
				// shorter page is treated as the last one.
				if (size >= 10 && listView.getFooterViewsCount() == 0)
					listView.addFooterView(viewFooter);
				if (size < 10)
					listView.removeFooterView(viewFooter);

				// Page 0 replaces the list and creates a new adapter, page 1 clears and refills
				// the existing adapter, and any other page appends to it.
				if (curPageIndex == 0) {

					listApp = result;
					body_progressBar.setVisibility(View.GONE);
					adapter = new AppListAdapter(getApplicationContext(),
							listApp, listView,
							hxCookie.getString("sessionId"));
					listView.setAdapter(adapter);

					// Gives the list view the current row count and the configured page size.
					listView.SetDataRow(listApp.size());
					listView.SetPageSize(Config.PAGE_SIZE);
				} else if (curPageIndex == 1) {
					try {
						listApp = result;
						if (adapter != null && adapter.GetData() != null) {
							adapter.GetData().clear();
							adapter.AddMoreData(listApp);
						} else {
							if (result != null) {
								adapter = new AppListAdapter(
										getApplicationContext(), listApp,
										listView, hxCookie.getString("sessionId"));
								listView.setAdapter(adapter);
							}
						}
						listView.SetDataRow(listApp.size());
						listView.SetPageSize(Config.PAGE_SIZE);
					} catch (Exception ex) {

					}
				} else {
					adapter.AddMoreData(result);
				}
				// Only refresh tasks end the pull-to-refresh state here; paging tasks leave it as
				// it is.
				if (isRefresh)
					listView.onRefreshComplete();
			}
		}
	}
}

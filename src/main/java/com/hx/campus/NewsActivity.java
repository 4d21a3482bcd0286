/*
 * Shows a paged list of campus articles of one category, chosen by the "type" extra, and opens a
 * detail screen when a row is tapped. onCreate wires the views and starts a first PageTask with
 * index 0. Scrolling to the end bumps pageIndex and starts another PageTask, and only while no
 * earlier one is still running. Each PageTask fetches a page off the main thread and, for later
 * pages, drops items already in listNews. Back on the main thread it either builds a new
 * NewsListAdapter or appends to it, and shows or hides the footer. pageIndex, listNews, adapter
 * and pageTask are shared between the scroll listener and the tasks.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.hx.campus.adapter.NewsListAdapter;
import com.hx.campus.data.Config;
import com.hx.campus.data.NewsHelper;
import com.hx.campus.entity.News;
import com.hx.zsdndx.R;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity {

	PullToRefreshListView listView;
	private NewsListAdapter adapter;
	/**
	 * Rows currently shown; pages 0 and 1 replace it, and later pages use it to filter out
	 * duplicates.
	 */
	List<News> listNews = new ArrayList<News>();
	ProgressBar body_progressBar;
	ProgressBar list_footer_progress;
	TextView tvFooterMore;
	private String type;
	ImageView button_back;
	/**
	 * Category code sent to the server; stays null when type is none of XW, GG or HD, and string
	 * concatenation then sends the text null.
	 */
	private String selectType;
	/**
	 * Last page requested; starts at 1 because the first load counts as page 1, so the first
	 * scroll asks for page 2.
	 */
	int pageIndex = 1;
	/**
	 * Position computed in onScroll and compared with the adapter count to detect the end of the
	 * list.
	 */
	private int lastItem;
	Resources res;

	private LinearLayout viewFooter;
	/**
	 * Latest scroll-triggered task; its status gates starting a new one, so two page loads never
	 * overlap from scrolling.
	 */
	private PageTask pageTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);

		res = this.getResources();
		InitialControls();
		BindControls();
		// Index 0 marks the initial load: doInBackground fetches page 1, and onPostExecute builds
		// a fresh adapter for it.
		new PageTask(0, true).execute();
	}

	private void InitialControls() {

		// Expects the type extra to be present; a missing extra makes the equals calls below
		// throw.
		type = this.getIntent().getStringExtra("type");
		listView = (PullToRefreshListView) findViewById(R.id.news_list);
		body_progressBar = (ProgressBar) findViewById(R.id.list_progressBar);
		body_progressBar.setVisibility(View.VISIBLE);

		button_back = (ImageView) findViewById(R.id.button_back);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		if (type.equals("XW")) {
			txtTitle.setText(R.string.app_news);
			this.selectType = "XW";
		} else if (type.equals("GG")) {
			txtTitle.setText(R.string.app_notice);
			this.selectType = "GG";
		} else if (type.equals("HD")) {
			txtTitle.setText(R.string.app_study);
			this.selectType = "HD";
		}

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated once and then added or removed by PageTask depending on how many rows a page
		// returned.
		viewFooter = (LinearLayout) inflater.inflate(R.layout.listview_footer, null, false);

		listView.clearHeader();

	}

	private void BindControls() {

		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsActivity.this.finish();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.clearHeader();
				// reached the end of the list: load the next page
				if (adapter != null && lastItem == adapter.getCount()
						&& (pageTask == null || pageTask.getStatus() == AsyncTask.Status.FINISHED)) {
					// Advances before the task starts so it requests the next page; a failed load
					// rolls pageIndex back in onPostExecute.
					pageIndex += 1;
					pageTask = new PageTask(pageIndex, false);
					pageTask.execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Example: first visible 5 with 8 visible gives 11, so a scroll-state change loads
				// more only when the adapter holds exactly 11 rows.
				lastItem = firstVisibleItem - 2 + visibleItemCount;
				listView.clearHeader();

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// open the detail view of the tapped news item
				NewsActivity.this.RedirectDetailActivity(v);
			}
		});

	}

	/**
	 * Reads id and title from the tapped row's txt_id and txt_title views, so the row layout must
	 * contain both; type is passed on so the detail screen shows the same heading. Any failure is
	 * printed and no screen opens.
	 */
	private void RedirectDetailActivity(View v) {
		Intent i = new Intent();
		try {
			i.setClass(NewsActivity.this, NewsDetailActivity.class);
			Bundle bundle = new Bundle();
			TextView tvNewsId = (TextView) v.findViewById(R.id.txt_id);
			TextView tvNewsTitle = (TextView) v.findViewById(R.id.txt_title);
			String id = tvNewsId.getText().toString();
			String title = tvNewsTitle.getText().toString();
			bundle.putString("id", id);
			bundle.putString("title", title);
			bundle.putString("type", type);
			i.putExtras(bundle);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads one page: curPageIndex is the page asked for, isRefresh says whether the
	 * pull-to-refresh indicator must be finished, and isLocalData is set when no network was
	 * found.
	 */
	public class PageTask extends AsyncTask<String, Integer, List<News>> {

		boolean isRefresh = false;
		int curPageIndex = 0;
		boolean isLocalData;

		public PageTask(int thisPageIndex, boolean isRefreshTask) {
			this.isLocalData = false;
			this.curPageIndex = thisPageIndex;
			this.isRefresh = isRefreshTask;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		@SuppressLint("ParserError")
		protected List<News> doInBackground(String... params) {

			List<News> lstResult = null;
			boolean isNetwork = NetHelper.networkIsAvailable(getApplicationContext());
			// Index 0 is mapped to page 1 here, so the initial load and page 1 fetch the same
			// data.
			int thisPageIndex = this.curPageIndex > 0 ? curPageIndex : 1;
			if (isNetwork) {
				try {
					String address = "/android/article/androidArticleList.action?rows={pageSize}&page="
							+ thisPageIndex + "&selectType=" + selectType + "&schoolCode=" + res.getString(R.string.current_school);
					lstResult = NewsHelper.GetNewsList(address, hxCookie.getString("sessionId"));
				} catch (Exception e) {
					// A failed fetch returns null, which onPostExecute reports as a network error
					// and treats as a failed page.
					return null;
				}

				// Pages 0 and 1 keep the whole result, since they replace the list; later pages
				// are filtered against it.
				switch (curPageIndex) {
				case 0:
				case 1:
					lstResult = lstResult == null ? null : lstResult;
					break;
				default:
					// keep only the items not already shown
					List<News> lstMore = new ArrayList<News>();
					// When either list is empty lstMore stays empty, so onPostExecute shows the
					// no-data toast; matching goes through contains and so through News.equals.
					if (listNews != null && listNews.size() > 0 && lstResult != null && lstResult.size() > 0) {
						for (int i = 0, j = lstResult.size(); i < j; i++) {
							if (!listNews.contains(lstResult.get(i))) {
								lstMore.add(lstResult.get(i));
							}
						}
					}
					lstResult = lstMore;
					break;
				}

			} else {
				// Without network nothing is loaded, whatever the index.
				isLocalData = true;
				if (this.curPageIndex == -1)
					lstResult = null;
				else
					lstResult = null;
			}
			return lstResult;
		}

		@Override
		protected void onPostExecute(List<News> result) {

			body_progressBar.setVisibility(View.GONE);
			// Rolls back a failed later page: if page 3 fails pageIndex becomes 2, so the next
			// scroll asks for page 3 again.
			if (result == null && curPageIndex > 1)
				pageIndex = curPageIndex - 1;
			// Resets the footer label and hides its spinner whether the load worked or not.
			TextView tvFooterMore = (TextView) findViewById(R.id.tvFooterMore);
			if (tvFooterMore != null) {
				tvFooterMore.setText(R.string.pull_to_refresh_more_label);
				tvFooterMore.setVisibility(View.VISIBLE);
				findViewById(R.id.list_footer_progress).setVisibility(View.GONE);
			}
			// Network state is checked again here, so a connection lost during the fetch shows the
			// system network toast and leaves the list untouched.
			if (!NetHelper.networkIsAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			} else {
				// A null result ends the refresh animation and drops the footer, so no further
				// page is triggered from it.
				if (result == null) {
					listView.onRefreshComplete();
					if (NetHelper.networkIsAvailable(getApplicationContext()) && result == null) {
						Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
					}

					if (!NetHelper.networkIsAvailable(getApplicationContext()) && this.curPageIndex > 1) {
						Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
					}
					listView.removeFooterView(viewFooter);
					return;

				}

				// An empty page shows the no-data toast but still falls through: count is 0, so
				// the footer is removed again and the adapter branch below runs with the empty
				// list.
				if (result != null && result.size() == 0) {
					Toast.makeText(getApplicationContext(), R.string.sys_unavaible_data, Toast.LENGTH_SHORT).show();
					body_progressBar.setVisibility(View.GONE);
					listView.removeFooterView(viewFooter);
				}

				int count = result.size();
				// A page of 10 or more rows may have more behind it, so the footer is added once;
				// fewer than 10 means the end was reached.
				if (count >= 10 && listView.getFooterViewsCount() == 0) {
					listView.addFooterView(viewFooter);
				}
				if (count < 10) {
					listView.removeFooterView(viewFooter);
				}

				// Page 0 replaces listNews, creates a new adapter bound to it, then tells the list
				// the row count and page size.
				if (this.curPageIndex == 0) {
					listNews = result;
					body_progressBar.setVisibility(View.GONE);
					adapter = new NewsListAdapter(getApplicationContext(), listNews, listView);
					listView.setAdapter(adapter);
					listView.SetDataRow(listNews.size());
					listView.SetPageSize(Config.PAGE_SIZE);
				} else if (this.curPageIndex == 1) {
					// Page 1 keeps an existing adapter, clearing its data and adding the new rows;
					// exceptions here are swallowed.
					try {
						listNews = result;
						if (adapter == null || adapter.GetData() == null) {
							if (result != null) {
								adapter = new NewsListAdapter(getApplicationContext(), listNews, listView);
								listView.setAdapter(adapter);
							}
						} else {
							adapter.GetData().clear();
							adapter.AddMoreData(listNews);
						}
						listView.SetDataRow(listNews.size());
						listView.SetPageSize(Config.PAGE_SIZE);
					} catch (Exception e) { }
				} else {
					// Later pages append only the deduplicated rows.
					adapter.AddMoreData(result);
				}

				// Only tasks created as refresh tasks finish the pull-to-refresh indicator.
				if (isRefresh) {
					listView.onRefreshComplete();
				}
			}
		}

		@Override
		protected void onPreExecute() {

			// The full-screen spinner shows only while the list is still empty; later pages use
			// the footer instead.
			if (listView.getCount() == 0) {
				body_progressBar.setVisibility(View.VISIBLE);
			}
			// Non-refresh tasks switch the footer to its loading label and spinner, which
			// onPostExecute resets.
			if (!isRefresh) {
				TextView tvFooterMore = (TextView) findViewById(R.id.tvFooterMore);
				tvFooterMore.setText(R.string.pull_to_refresh_refreshing_label);
				tvFooterMore.setVisibility(View.VISIBLE);
				ProgressBar list_footer_progress = (ProgressBar) findViewById(R.id.list_footer_progress);
				list_footer_progress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	};
}

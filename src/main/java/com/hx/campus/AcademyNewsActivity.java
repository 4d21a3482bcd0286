/*
 * Shows a paged, searchable list of department news, with a category navigation bar and a unit
 * picker. onCreate wires the controls, hands the navs extra to the navigation fragment and starts
 * two background loads: AcademyTask fetches the unit buttons for the picker, and PageTask(0, true)
 * fetches the first page. Every later load goes through PageTask: a navigation pick changes
 * newsType, a picker result changes academyId, the search button reuses the search box text, and
 * scrolling to the last row asks for the next page. The page number decides whether the result
 * replaces listNews and the adapter or is appended to them.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.controls.NavigationFragment;
import com.hx.android.controls.NavigationFragment.onSelectorNavigationListener;
import com.hx.android.controls.PullToRefreshListView;
import com.hx.android.controls.SelectDialog;
import com.hx.android.util.AppUtil;
import com.hx.android.util.ExitApplication;
import com.hx.android.util.HXCookie;
import com.hx.android.util.NetHelper;
import com.hx.campus.adapter.NewsListAdapter;
import com.hx.campus.data.Config;
import com.hx.campus.data.NewsHelper;
import com.hx.campus.entity.ButtonView;
import com.hx.campus.entity.Navigation;
import com.hx.campus.entity.News;
import com.hx.zsdndx.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 新闻动态列表
 * 
 * 
 */
@SuppressLint({ "ParserError", "ParserError", "ParserError", "ParserError", "ParserError", "ParserError" })
public class AcademyNewsActivity extends FragmentActivity implements onSelectorNavigationListener {
	// Dialog id handled by onCreateDialog; it is the only id that produces a dialog there.
	public static final int SHOW_SELECT_DIALOG = 0;
	PullToRefreshListView listView;

	private NewsListAdapter adapter;

	ImageView button_back;
	TextView tvFooterMore;
	ProgressBar body_progressBar;
	ProgressBar list_footer_progress;
	private LinearLayout viewFooter;
	Resources res;
	private List<Navigation> navs;
	private String type;
	public SharedPreferences sp;
	public HXCookie hxCookie;
	private ImageView search_btn;
	private EditText search_text;
	Button button_opt;
	// Index of the last visible data row, set in onScroll and compared with adapter.getCount() to
	// decide when to load the next page.
	private int lastItem;
	List<News> listNews = new ArrayList<News>();
	public ArrayList<ButtonView> buttonListView = new ArrayList<ButtonView>();
	// Number of the last page asked for. Page-0 loads reset it to 1, the scroll listener raises
	// it, and a failed later page rolls it back.
	int pageIndex = 1;
	// unitId query value; it starts empty and is replaced by the academyId that
	// SelectDialogActivity returns.
	private String academyId = "";
	// programaId query value, replaced by the type of the navigation entry the user selects.
	private String newsType = "0";
	// Holds only load-more tasks, so the scroll listener can avoid starting a second page load
	// while one is running.
	private PageTask pageTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.academy_news_list);
		sp = getSharedPreferences("hxCookie", Activity.MODE_PRIVATE);
		hxCookie = new HXCookie(sp);
		res = getResources();

		InitialControls();

		BindControls();

		navs = (ArrayList<Navigation>) getIntent().getSerializableExtra("navs");

		mNavigationFragment = (NavigationFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_navigation);
		mNavigationFragment.setNavs(navs);

		mNavigationFragment.setOnSelectorNavigationListener(this);

		// AcademyTask fills buttonListView for the picker, while PageTask(0, true) loads the first
		// page and resets pageIndex to 1.
		new AcademyTask().execute();
		new PageTask(0, true).execute();
		ExitApplication.getInstance().addActivity(this);
	}

	private void InitialControls() {
		search_text = (EditText) findViewById(R.id.search_text);
		// Fixed type that RedirectDetailActivity passes on to NewsDetailActivity.
		type = "XW";
		listView = (PullToRefreshListView) findViewById(R.id.news_list);

		body_progressBar = (ProgressBar) findViewById(R.id.list_progressBar);
		body_progressBar.setVisibility(View.VISIBLE);
		button_back = (ImageView) findViewById(R.id.button_back);
		button_opt = (Button) findViewById(R.id.opt_btn);
		search_btn = (ImageView) findViewById(R.id.search_btn);

		((TextView) findViewById(R.id.txtTitle)).setText(R.string.app_deptInfo);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is inflated once and then added or removed in PageTask.onPostExecute,
		// depending on how many rows a page returned.
		viewFooter = (LinearLayout) mInflater.inflate(R.layout.listview_footer, null, false);
		listView.clearHeader();
	}

	/**
	 * 绑定事件
	 */
	private void BindControls() {
		button_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_opt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AcademyNewsActivity.this, SelectDialogActivity.class);
				// Passes the current buttonListView, which stays the initial empty list until
				// AcademyTask succeeds; request code 1 is matched in onActivityResult.
				intent.putExtra("buttonListView", buttonListView);
				startActivityForResult(intent, 1);
			}
		});
		search_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A search starts again from page 0; the search box text is read when the task
				// builds its query.
				new PageTask(0, true).execute();
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.clearHeader();
				// 判断最后一个可见的列表项是否是最后一项，是则加载下一页
				if (adapter != null && lastItem == adapter.getCount()
						&& (pageTask == null || pageTask.getStatus() == AsyncTask.Status.FINISHED)) {
					// Example: onScroll with first visible 5 and 7 visible gives lastItem 10; if
					// the adapter holds 10 rows and no load-more is running, page pageIndex + 1 is
					// requested.
					pageIndex++;
					pageTask = new PageTask(pageIndex, false);
					pageTask.execute();
				}
			}

			// 滚动的时候调用的方法，第一个参数是首个可见的item的位置索引，第二个参数是可见的item的数量，
			// 第三个参数是列表总共的item数
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first visible 0 and 12 visible rows give 0 - 2 + 12 = 10.
				lastItem = firstVisibleItem - 2 + visibleItemCount;
				listView.clearHeader();
			}

		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				RedirectDetailActivity(v);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Any id other than SHOW_SELECT_DIALOG returns null; the select dialog is shifted 100 dp
		// right and 60 dp up, converted to pixels, and closes on an outside touch.
		Dialog dialog = null;
		switch (id) {
		case SHOW_SELECT_DIALOG:
			dialog = new SelectDialog(this, R.style.slt_dialog);
			Window win = dialog.getWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.x = AppUtil.dip2px(AcademyNewsActivity.this, 100);
			params.y = AppUtil.dip2px(AcademyNewsActivity.this, -60);
			win.setAttributes(params);
			dialog.setCanceledOnTouchOutside(true);
			break;
		}
		return dialog;
	}

	/**
	 * 跳转到详细信息页面
	 * 
	 */
	private void RedirectDetailActivity(View v) {

		Intent intent = new Intent();
		try {
			intent.setClass(AcademyNewsActivity.this, NewsDetailActivity.class);
			Bundle mBundle = new Bundle();
			// The id and title come from the row's txt_id and txt_title views, so the row layout
			// must contain both; any exception is printed and no screen opens.
			TextView tvNewsId = (TextView) v.findViewById(R.id.txt_id);
			TextView tvNewsTitle = (TextView) v.findViewById(R.id.txt_title);
			String id = tvNewsId.getText().toString();
			String title = tvNewsTitle.getText().toString();

			mBundle.putString("id", id);
			mBundle.putString("title", title);
			mBundle.putString("type", type);
			intent.putExtras(mBundle);
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private NavigationFragment mNavigationFragment;

	@Override
	public void selector(Navigation navigation, int position) {
		// The position is ignored; only the entry's type matters, and the list is reloaded from
		// page 0.
		newsType = navigation.getType();
		new PageTask(0, true).execute();
	}

	private List<Navigation> buildNavigation() { // 示例导航数据
		List<Navigation> navigations = new ArrayList<Navigation>();
		navigations.add(new Navigation("0", "url", "头条"));
		navigations.add(new Navigation("1", "url", "生活"));
		navigations.add(new Navigation("2", "url", "科教"));
		navigations.add(new Navigation("3", "url", "娱乐"));
		navigations.add(new Navigation("4", "url", "体育"));
		navigations.add(new Navigation("5", "url", "彩票"));
		navigations.add(new Navigation("0", "url", "时尚"));
		navigations.add(new Navigation("3", "url", "网购"));
		return navigations;
	}

	// Loads one page of news. curPageIndex 0 builds a new adapter, 1 replaces the adapter's data,
	// and higher values append; isRefresh decides whether the footer spinner shows and whether the
	// pull header is completed.
	public class PageTask extends AsyncTask<String, Integer, List<News>> {
		boolean isRefresh = false;
		int curPageIndex = 0;
		boolean isLocalData = false;

		public PageTask(int page, boolean isRefresh) {
			this.curPageIndex = page;
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			// The full-screen spinner only shows while the list is empty. A load-more, as opposed
			// to a refresh, shows the loading label and spinner in the footer instead. A fresh
			// first page starts the paging over.
			if (curPageIndex == 0) {
				pageIndex = 1;
			}
			if (listView.getCount() == 0) {
				body_progressBar.setVisibility(View.VISIBLE);
			}
			if (!isRefresh) {
				TextView tvFooterMore = (TextView) findViewById(R.id.tvFooterMore);
				tvFooterMore.setText(R.string.pull_to_refresh_refreshing_label);
				tvFooterMore.setVisibility(View.VISIBLE);

				ProgressBar list_footer_progress = (ProgressBar) findViewById(R.id.list_footer_progress);
				list_footer_progress.setVisibility(View.VISIBLE);
			}
		}

		@SuppressLint("ParserError")
		@Override
		protected List<News> doInBackground(String... params) {
			boolean isNetworkAvailable = NetHelper.networkIsAvailable(getApplicationContext());
			List<News> list = null;
			// Page 0 is requested from the server as page 1.
			int _pageIndex = this.curPageIndex;
			if (_pageIndex <= 0) {
				_pageIndex = 1;
			}
			if (isNetworkAvailable) {
				try {

					// The search text is URL-encoded as UTF-8 before it goes into the query
					// string, together with page, newsType, academyId and the school code.
					list = NewsHelper.GetNewsList("/android/news/androidNewsList.action?rows={pageSize}&page="
							+ _pageIndex + "&programaId=" + newsType + "&unitId=" + academyId + "&searchText="
							+ URLEncoder.encode(search_text.getText().toString(), "UTF-8") + "&schoolCode="
							+ res.getString(R.string.current_school) + "", hxCookie.getString("sessionId"));

					// Pages 0 and 1 keep the server result as it is; later pages keep only items
					// not already in listNews.
					switch (curPageIndex) {
					case 0:
					case 1:
						if (list == null) {
							list = null;
						}
						break;
					default:
						List<News> listT = new ArrayList<News>();
						// News.contains relies on News.equals. If listNews or the result is empty
						// or null, listT stays empty, so onPostExecute sees zero rows rather than
						// null.
						if (listNews != null && listNews.size() > 0 && list != null && list.size() > 0) {
							int size = list.size();
							for (int i = 0; i < size; i++) {
								if (!listNews.contains(list.get(i))) {
									listT.add(list.get(i));
								}
							}
						}
						list = listT;
						break;
					}
				} catch (Exception e) {
					// If GetNewsList throws, list is still null, which onPostExecute treats as a
					// network failure.
					return list;
				}
			} else {
				// With no network, no request is made and list stays null.
				isLocalData = true;
				if (curPageIndex == -1) {
					list = null;
				} else {

				}
			}
			return list;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		@SuppressLint("ParserError")
		protected void onPostExecute(List<News> result) {
			// Rolling back means the next scroll retries the failed page. Example: page 3 returns
			// null, pageIndex becomes 2, and the next scroll raises it to 3 again.
			body_progressBar.setVisibility(View.GONE);
			if (result == null && curPageIndex > 1) {
				pageIndex = curPageIndex - 1;
			}
			TextView tvFooterMore = (TextView) findViewById(R.id.tvFooterMore);
			if (tvFooterMore != null) {
				tvFooterMore.setText(R.string.pull_to_refresh_more_label);
				tvFooterMore.setVisibility(View.VISIBLE);
				findViewById(R.id.list_footer_progress).setVisibility(View.GONE);
			}

			if (!NetHelper.networkIsAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			} else {
				// A null result completes the pull header, shows an error, drops the footer and
				// returns, so the shown list stays as it was.
				if (result == null) {
					listView.onRefreshComplete();
					if (NetHelper.networkIsAvailable(getApplicationContext()) && result == null) {
						Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
					}
					if (!NetHelper.networkIsAvailable(getApplicationContext()) && curPageIndex > 1) {
						Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
					}
					listView.removeFooterView(viewFooter);
					return;
				} else if (result != null && result.size() == 0) {
					// An empty result is reported but not returned from; it still reaches the
					// replace or append steps below.
					Toast.makeText(getApplicationContext(), R.string.sys_unavaible_data, Toast.LENGTH_SHORT).show();
					body_progressBar.setVisibility(View.GONE);
					listView.removeFooterView(viewFooter);
				}
				int size = result.size();
				// A page of at least 10 rows suggests more exist, so the footer is shown; fewer
				// rows mean the last page. Example: 10 rows add the footer, 7 remove it.
				if (size >= 10 && listView.getFooterViewsCount() == 0) {
					listView.addFooterView(viewFooter);
				}
				if (size < 10) {
					listView.removeFooterView(viewFooter);
				}
				// Page 0 swaps in a new adapter over the result, and listView gets the row count
				// and Config.PAGE_SIZE.
				if (curPageIndex == 0) {
					listNews = result;
					body_progressBar.setVisibility(View.GONE);
					adapter = new NewsListAdapter(getApplicationContext(), listNews, listView);
					listView.setAdapter(adapter);
					listView.SetDataRow(listNews.size());
					listView.SetPageSize(Config.PAGE_SIZE);
				} else if (curPageIndex == 1) {
					try {
						listNews = result;
						// Page 1 reuses the existing adapter by clearing its data and adding the
						// new rows, and only builds a new adapter when there is none.
						if (adapter != null && adapter.GetData() != null) {
							adapter.GetData().clear();
							adapter.AddMoreData(listNews);
						} else if (result != null) {
							adapter = new NewsListAdapter(getApplicationContext(), listNews, listView);
							listView.setAdapter(adapter);
						}
						listView.SetDataRow(listNews.size());
						listView.SetPageSize(Config.PAGE_SIZE);
					} catch (Exception ex) {

					}
				} else {
					// Appending relies on an adapter built by an earlier page-0 or page-1 load.
					adapter.AddMoreData(result);
				}

				// Only refresh loads started the pull header, so only they complete it.
				if (isRefresh) {
					listView.onRefreshComplete();
				}
			}
		}

		protected void onCancelled() {
			super.onCancelled();
		}

	}

	@Override
	@SuppressLint({ "ParserError", "ParserError", "ParserError" })
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 受理回调
		if (requestCode == 1) {
			// A null data intent makes getExtras throw, and the exception is caught and ignored; a
			// bundle sets academyId and reloads from page 0.
			try {
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				} else {
					academyId = bundle.getString("academyId");
					new PageTask(0, true).execute();
				}
			} catch (Exception ex) {

			}
		}

	}

	// Fetches the unit list (type=2) for the picker. A failure in doInBackground posts its toast
	// through runOnUiThread, because that method runs off the main thread.
	@SuppressLint("ParserError")
	public class AcademyTask extends AsyncTask<String, Integer, List<ButtonView>> {

		@Override
		protected List<ButtonView> doInBackground(String... params) {
			boolean isNetworkAvailable = NetHelper.networkIsAvailable(getApplicationContext());
			List<ButtonView> list = null;

			if (isNetworkAvailable) {
				try {
					list = NewsHelper.GetAcademyList("/android/news/androidUnitList.action?type=2&schoolCode="
							+ getResources().getString(R.string.current_school), hxCookie.getString("sessionId"));
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return list;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		@SuppressLint("ParserError")
		protected void onPostExecute(List<ButtonView> result) {
			// If the network is gone, a null result or an empty list leaves buttonListView
			// unchanged.
			try {
				if (!NetHelper.networkIsAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
				} else {
					if (result == null) {
						if (NetHelper.networkIsAvailable(getApplicationContext()) && result == null) {
							Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
						}
						return;
					} else if (result != null && result.size() == 0) {
						return;
					}
					// The list is rebuilt each time with the 全部 entry first, followed by the
					// fetched units.
					buttonListView = new ArrayList<ButtonView>();
					buttonListView.add(new ButtonView("全部", "", "3"));
					buttonListView.addAll(result);

				}
			} catch (Exception e) {
				Toast.makeText(AcademyNewsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}

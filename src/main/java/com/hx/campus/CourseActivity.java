/*
 * Shows a filterable list of courses and opens a detail screen for viewing, editing or adding one.
 * onCreate builds the views, fills the school-year spinner and calls queryData. queryData copies
 * the selected spinner positions into the year and term fields, writes the header and starts a
 * PageTask. PageTask reads the matching rows through CourseInfoHelper off the UI thread and puts a
 * new CourseAdapter into the list. Rows and the add button both start CourseDetailActivity with
 * request code 1, and any return from it reruns queryData so the list reflects saves and deletes.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.controls.Panel;
import com.hx.android.util.NetHelper;
import com.hx.campus.adapter.CourseAdapter;
import com.hx.campus.data.CourseInfoHelper;
import com.hx.campus.entity.CourseInfo;
import com.hx.campus.interpolator.ElasticInterpolator;
import com.hx.zsdndx.R;

import java.util.List;

@SuppressLint({ "ParserError", "ParserError", "ParserError" })
public class CourseActivity extends BaseActivity implements Panel.OnPanelListener {
	private Button queryBtn;
	private Spinner query_year;
	// Holds the selected year spinner position as a string, not its label. It stays "" until
	// queryData first sees a selection, and PageTask reads it when its query runs.
	private String year = "";
	// Holds the term spinner position as a string, set together with year in queryData.
	private String term = "";
	private Spinner query_term;
	ProgressBar body_progressBar;
	private ImageView button_back;
	Button button_opt;
	private TextView content_head;
	private ListView listView;
	// PageTask sets this in the background to the last successful query result, while the list
	// itself reads its rows from the adapter.
	private List<CourseInfo> courses;
	private CourseAdapter adapter;
	private CourseInfo courseInfo;
	private Panel topPanel;
	private Panel bottomPanel;
	private CourseInfoHelper dbHelper = null;
	Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_course);
		dbHelper = new CourseInfoHelper(this);
		InitialControls();
		BindControls();

		// Must run before queryData, because queryData only updates year, term and the header when
		// the year spinner has a selected item.
		findStudyYears(); // 初始化学年列表数据
		queryData(); // 加载课程
	}

	/**
	 * 初始化控件
	 */
	private void InitialControls() {
		res = getResources();
		queryBtn = (Button) findViewById(R.id.query_btn);
		query_year = (Spinner) findViewById(R.id.query_year);
		query_term = (Spinner) findViewById(R.id.query_term);
		query_term.setSelection(0);
		button_back = (ImageView) findViewById(R.id.button_back);
		button_opt = (Button) findViewById(R.id.opt_btn);
		content_head = (TextView) findViewById(R.id.content_head);
		listView = (ListView) findViewById(R.id.course_list);
		body_progressBar = (ProgressBar) findViewById(R.id.list_progressBar);
		body_progressBar.setVisibility(View.VISIBLE);

		// 侧拉面板
		Panel panel = (Panel) findViewById(R.id.bottomPanel);
		bottomPanel = panel;
		topPanel = panel; // the screen's only panel, so the T key has one to toggle
		panel.setOnPanelListener(this);
		panel.setInterpolator(new ElasticInterpolator(
				1, 1, 0.3f));
	}

	/**
	 * 绑定控件的动作事件
	 */
	private void BindControls() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is read from the adapter, which holds the rows shown, even while a newer
				// query is loading.
				courseInfo = (CourseInfo) parent.getItemAtPosition(position);
				showCourseInfo();
			}
		});
		
		queryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryData();
			}
		});

		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CourseActivity.this.finish();
			}
		});

		button_opt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// New-course path: a null courseInfo with isNew "Y" makes the detail screen leave
				// its fields at their defaults and hide its delete button.
				Intent intent = new Intent(CourseActivity.this,
						CourseDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("courseInfo", null);
				bundle.putString("isNew", "Y");
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}

		});

	}

	/**
	 * 初始化学年列表数据
	 */
	private void findStudyYears() {
		// The query receives the list position, not the label, so index 2 here is "2012-2013" and
		// reaches GetCourseInfos as "2".
		final String[] yearNames = new String[] { "2010-2011", "2011-2012",
				"2012-2013", "2013-2014", "2014-2015" };
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, yearNames);
		yearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		query_year.setAdapter(yearAdapter);
		// Position 2 is also the default year the detail screen gives a new course.
		query_year.setSelection(2); // 默认学年
	}

	/**
	 * 查询数据并更新
	 */
	private void queryData() {
		// With no year selected, year and term keep their previous values (initially ""), and the
		// task still runs.
		if (null != query_year.getSelectedItem()) {
			year = String.valueOf(query_year.getSelectedItemPosition());
			term = String.valueOf(query_term.getSelectedItemPosition());

			// Builds "<year label>学年  第<term label>学期", e.g. "2012-2013学年  第" followed by the term
			// label and "学期".
			String headStr = new StringBuilder(query_year.getSelectedItem()
					.toString()).append("学年").append("  ").append("第")
					.append(query_term.getSelectedItem().toString())
					.append("学期").toString();
			content_head.setText(headStr);
		}
		new PageTask().execute(); // 查询并更新界面
	}

	/**
	 * 提示信息封装
	 */
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/*
	 * 显示课程信息
	 */
	public void showCourseInfo() {
		Intent intent = new Intent(CourseActivity.this,
				CourseDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("courseInfo", courseInfo);
		bundle.putString("isNew", "N");
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than T and B fall through to the base activity, whose answer is returned.
		boolean processed = false;

		// T toggles the panel without animation and B toggles it with animation. Both still return
		// false.
		if (keyCode == KeyEvent.KEYCODE_T)
			topPanel.setOpen(!topPanel.isOpen(), false);
		else if (keyCode == KeyEvent.KEYCODE_B)
			bottomPanel.setOpen(!bottomPanel.isOpen(), true);
		else
			processed = super.onKeyDown(keyCode, event);

		return processed;
	}

	public void onPanelClosed(Panel panel) {
		// Logs the panel's resource entry name, so the panel found by R.id.bottomPanel logs as
		// "bottomPanel".
		String panelName = getResources().getResourceEntryName(panel.getId());
		Log.d("TestPanels", "Panel [" + panelName + "] closed");
	}

	public void onPanelOpened(Panel panel) {
		String panelName = getResources().getResourceEntryName(panel.getId());
		Log.d("TestPanels", "Panel [" + panelName + "] opened");
	}

	@SuppressLint({ "ParserError", "ParserError", "ParserError" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// resultCode is not checked, so the list reloads after a save, a delete or a plain
			// back press on the detail screen.
			queryData();
		} catch (Exception e) {
			Toast.makeText(this, R.string.sys_error, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("ParserError")
	public class PageTask extends AsyncTask<String, Integer, List<CourseInfo>> {
		boolean isLocalData = false; // 预设本地数据开关，默认关闭本地

		@SuppressLint("ParserError")
		@Override
		protected List<CourseInfo> doInBackground(String... params) {
			// Returns null both when the network check fails and when the helper throws.
			// onPostExecute tells these cases apart by checking the network again.
			boolean isNetworkAvailable = NetHelper
					.networkIsAvailable(getApplicationContext());
			List<CourseInfo> infos = null;

			if (isNetworkAvailable) {
				// 请求连接数据
				try {
					// The helper gets the two position strings, e.g. {"2", "0"} for the third year
					// entry and the first term entry.
					infos = dbHelper.GetCourseInfos(new String[] { year, term }); // 查询数据库数据
					courses = infos;
				} catch (Exception e) {
					return null;
				}
			} else {
				return null;
			}

			return infos;
		}

		@Override
		protected void onPostExecute(List<CourseInfo> result) {
			boolean isConnect = NetHelper
					.networkIsAvailable(getApplicationContext());
			// With no network at this point, or with a null result, a toast is shown and the old
			// adapter stays. A list, even an empty one, replaces the adapter.
			if (!isConnect) {
				Toast.makeText(getApplicationContext(),
						R.string.sys_network_error, Toast.LENGTH_SHORT).show();
				body_progressBar.setVisibility(View.GONE);
			} else if (result == null) {
				if (NetHelper.networkIsAvailable(getApplicationContext())
						&& result == null)
					Toast.makeText(getApplicationContext(),
							R.string.network_error, Toast.LENGTH_SHORT).show();
				body_progressBar.setVisibility(View.GONE);
			} else {
				// An empty list gets a toast but still replaces the adapter below, so the previous
				// rows are cleared.
				if (null != result && result.size() == 0) {
					Toast.makeText(getApplicationContext(),
							R.string.sys_unavaible_data, Toast.LENGTH_SHORT)
							.show();
					body_progressBar.setVisibility(View.GONE);
				}
				body_progressBar.setVisibility(View.GONE);
				adapter = new CourseAdapter(CourseActivity.this, result);
				listView.setAdapter(adapter);
			}
		}

		@Override
		protected void onPreExecute() {
			// The progress bar appears only when the list is empty, so refreshing a filled list
			// keeps the old rows on screen without an indicator.
			if (listView.getCount()==0) {
				body_progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}

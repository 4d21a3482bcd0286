/*
 * Builds the home screen as a nine-cell grid and a scrolling notice, and routes each tap by cell
 * position. GridAdapter draws the cells, and the click listener maps the same positions to another
 * screen, a web page, or a companion app. Each companion app is found by its label and launched,
 * or handed to UpdateManager when it is absent. onCreate picks a layout by screen height, wires
 * the grid, sizes the weather and notice buttons from the screen width, and starts PageTask last.
 * PageTask fetches the newest notice off the main thread and then fills and links the notice
 * button on it. The course cell sends users with no stored user name to login with request code 1,
 * and onActivityResult resumes from there.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.controls.MarqueeButton;
import com.hx.android.controls.animation.RotationHelper;
import com.hx.android.service.UpdateManager;
import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.campus.data.Config;
import com.hx.zsdndx.R;

import dalvik.system.VMRuntime;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述：应用程序主界面
 */
@SuppressLint("ParserError")
public class MainActivity extends BaseActivity {

	/**
	 * Read by GridAdapter.getView to size every cell, so it must be assigned before the adapter is
	 * attached to the grid.
	 */
	private DisplayMetrics displayMetrics;// 分辨率
	RelativeLayout firstpage;
	/**
	 * Read by PageTask.doInBackground to build the school-code query, which is why it is set
	 * before the task is started.
	 */
	Resources res;
	private GridView grid;
	/**
	 * Assigned only by showView.
	 */
	RotationHelper rotateHelper;
	private MarqueeButton btn_Weather;

	private MarqueeButton new_notice;
	/**
	 * Root of whichever of the three layouts onCreate inflated.
	 */
	private View view;

	/**
	 * Positions 0 to 8 match the cells GridAdapter draws in the same order.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// Matches GridAdapter.getCount of 9, so no position beyond the last cell is handled.
			if (position > 8)
				return;
			Intent intent = new Intent();
			switch (position) {
			case 0:
				intent.setClass(MainActivity.this, IntroduceActivity.class);
				MainActivity.this.startActivity(intent);
				break;
			case 1:
				intent.setClass(MainActivity.this, NewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "XW");
				intent.putExtras(bundle);
				MainActivity.this.startActivity(intent);
				break;
			case 2:
				intent.setClass(MainActivity.this, SchActsActivity.class);
				MainActivity.this.startActivity(intent);
				break;
			case 3:
				redirectCourseList();
				break;
			case 4:
				// 已安装“人才顾问”则直接启动，否则下载安装
				String packageName = null;
				boolean isInstall = false;
				PackageManager pm = getPackageManager();
				// Scans every installed package with flags 0, skips system apps, and compares the
				// visible label by exact equality, so the first match wins and a renamed or
				// translated label is not found.
				List<PackageInfo> pakageinfos = pm.getInstalledPackages(0);
				for (PackageInfo info : pakageinfos) {
					// A nonzero bitwise result means FLAG_SYSTEM is set on this application.
					if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
						continue;
					}
					String appName = pm.getApplicationLabel(
							info.applicationInfo).toString();
					if ("人才顾问".equals(appName)) {
						isInstall = true;
						packageName = info.applicationInfo.packageName;
						break;
					}
				}
				// packageName is non-null whenever isInstall is true, because both are set
				// together before the loop breaks.
				if (isInstall) {
					Intent inte = getPackageManager()
							.getLaunchIntentForPackage(packageName);
					startActivity(inte);
				} else {
					// Passes a download address and a local file name to UpdateManager and calls
					// checkUpdateInfo.
					UpdateManager mUpdateManager = new UpdateManager(
							MainActivity.this,
							"http://download.anytimecn.cn/RenCai/haobai.apk",
							"haobaijob.apk");
					mUpdateManager.checkUpdateInfo();
				}
				break;
			case 5:
				// 已安装“班级云”则直接启动，否则下载安装
				String packageName1 = null;
				boolean isInstall1 = false;
				PackageManager pm1 = getPackageManager();
				// Same lookup as position 4 with a different label, address and file name.
				List<PackageInfo> pakageinfos1 = pm1.getInstalledPackages(0);
				for (PackageInfo info : pakageinfos1) {
					if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
						continue;
					}
					String appName = pm1.getApplicationLabel(
							info.applicationInfo).toString();
					if ("班级云".equals(appName)) {
						isInstall1 = true;
						packageName1 = info.applicationInfo.packageName;
						break;
					}
				}
				if (isInstall1) {
					Intent inte = getPackageManager()
							.getLaunchIntentForPackage(packageName1);
					startActivity(inte);
				} else {
					UpdateManager mUpdateManager = new UpdateManager(
							MainActivity.this,
							"http://download.loocha.com.cn/LoochaCampusCloud.apk",
							"CampusCloud.apk");
					mUpdateManager.checkUpdateInfo();
				}
				break;
			case 6:
				AppUtil.openWeb(MainActivity.this, Uri.parse("http://f-young.cn/"));
				break;
			case 7:
				// 已安装“健康顾问”则直接启动，否则下载安装
				String packageName7 = null;
				boolean isInstall7 = false;
				PackageManager pm7 = getPackageManager();
				// Same lookup as position 4 with a different label, address and file name.
				List<PackageInfo> pakageinfos7 = pm7.getInstalledPackages(0);
				for (PackageInfo info : pakageinfos7) {
					if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
						continue;
					}
					String appName = pm7.getApplicationLabel(
							info.applicationInfo).toString();
					if ("健康顾问".equals(appName)) {
						isInstall7 = true;
						packageName7 = info.applicationInfo.packageName;
						break;
					}
				}
				if (isInstall7) {
					Intent inte = getPackageManager()
							.getLaunchIntentForPackage(packageName7);
					startActivity(inte);
				} else {
					UpdateManager mUpdateManager = new UpdateManager(
							MainActivity.this,
							"http://android.99jkom.com/Client/jkgw.apk",
							"health.apk");
					mUpdateManager.checkUpdateInfo();
				}
				break;
			case 8:
				AppUtil.openWeb(MainActivity.this, Uri.parse("http://www.189store.com"));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 描述：创建程序主界面
	 * 
	 * @param savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除程序标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 获取分辨率尺寸，去适配首页样式
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both bounds are inclusive: a 480-pixel-high screen gets mainpage2, 1280 or more gets
		// mainpage3, and 800 gets main.
		if (dm.heightPixels <= 480) {
			view = getLayoutInflater().inflate(R.layout.mainpage2, null);
		} else if (dm.heightPixels >= 1280) {
			view = getLayoutInflater().inflate(R.layout.mainpage3, null);
		} else {
			view = getLayoutInflater().inflate(R.layout.main, null);
		}
		// Must come before the this.findViewById calls below, which search only the view set as
		// content.
		setContentView(view);
		// 设置最小堆内存为8MB
	    VMRuntime.getRuntime().setMinimumHeapSize(Config.CWJ_HEAP_SIZE);
		// Assigned before setAdapter so that getView can read it on the first layout pass.
		displayMetrics = getResources().getDisplayMetrics();
		grid = (GridView) view.findViewById(R.id.my_grid);
		// A transparent selector hides the pressed and focused highlight on the cells.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		res = this.getResources();

		ListAdapter adapter = new GridAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(mOnItemClickListener);

		int phoneWidth = dm.widthPixels;
		btn_Weather = (MarqueeButton) this.findViewById(R.id.btn_Weather);
		// 设定天气按钮的宽度
		ViewGroup.LayoutParams layoutParams = btn_Weather
				.getLayoutParams();
		// The weather button spans the full screen width in pixels.
		layoutParams.width = phoneWidth;
		btn_Weather.setLayoutParams(layoutParams);
		// 获取天气数据
		btn_Weather.setText(NetHelper.getWeatherString(this, "N"));
		new_notice = (MarqueeButton) this.findViewById(R.id.new_notice);
		// 设定最新公告按钮的宽度
		ViewGroup.LayoutParams layoutParams_notice = new_notice
				.getLayoutParams();
		// The width is the screen width minus 200 dp converted to pixels; for example, if dip2px
		// returns 400 on a 1080-pixel-wide screen, the notice is 680 pixels wide.
		layoutParams_notice.width = phoneWidth - AppUtil.dip2px(this, 200.0f);
		new_notice.setLayoutParams(layoutParams_notice);
		// Started last, so res and new_notice are already set when doInBackground and
		// onPostExecute read them.
		PageTask page = new PageTask();
		page.execute();

	}

	/**
	 * Acts only when the launching intent carries a "second" extra equal to "Second". It builds an
	 * intent for MainSurfingActivity with front set to "First" and gives it to RotationHelper
	 * together with firstpage, rotating from -90 to 0 degrees.
	 */
	public void showView(){
		Bundle myBundle = getIntent().getExtras();
		if (myBundle != null) {
			String front = myBundle.getString("second");
			Intent intent = new Intent();
			if("Second".equals(front))
			{
				intent.setClass(this, MainSurfingActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("front", "First");
				intent.putExtras(mBundle);
				rotateHelper = new RotationHelper(this,intent,firstpage,false);
				rotateHelper.applyLastRotation(firstpage, -90.0f, 0.0f);
			}
		} 
	}

	/**
	 * 描述：课程列表界面跳转，未登录时先进入登录界面
	 */
	public void redirectCourseList() {
		Intent intent = new Intent();
		// An empty user name sends the user to login with request code 1, which onActivityResult
		// checks before moving on to the course list.
		if (AppUtil.isStringNull(hxCookie.getString("userName"))) {
			intent.setClass(this, LoginActivity.class);
			this.startActivityForResult(intent, 1);
		} else {
			intent.setClass(this, CourseActivity.class);
			this.startActivity(intent);
		}
	}

	/**
	 * 登录成功返回后跳转到课程列表
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	@SuppressLint({ "ParserError", "ParserError", "ParserError" })
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// The course list opens only when login returned RESULT_OK for request 1 and a user
			// name is now stored; any exception becomes the generic error toast.
			if (resultCode == RESULT_OK
					&& requestCode == 1) {
				if (resultCode == RESULT_OK
						&& !AppUtil.isStringNull((hxCookie.getString("userName")))) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, CourseActivity.class);
					MainActivity.this.startActivity(intent);
				}
			}
		} catch (Exception ex) {
			Toast.makeText(this, R.string.sys_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 按下Back键时清除Cookie并弹出退出提示
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, and every other key falls through to the default
		// handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// All cookie values are removed before the quit dialog appears, whatever the user then
			// chooses.
			hxCookie.removeAll();
			AppUtil.QuitHintDialog(this);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Fixed nine-cell adapter: getItem returns null and the item id is the position itself.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public final int getCount() {
			return 9;
		}

		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh view on every call, with no parent, rather than reusing
			// convertView.
			View view = inflater.inflate(R.layout.activity_label_item, null);
			TextView activityName = (TextView) view
					.findViewById(R.id.activity_name);
			activityName.setTextColor(getResources().getColor(R.color.black));
			// Each case sets a label and a top icon; setBounds is needed because
			// setCompoundDrawables draws with the bounds the drawable already has.
			switch (position) {
			default:
				break;
			case 0:
				activityName.setText(R.string.app_info);
				Drawable img10 = getResources().getDrawable(
						R.drawable.icon_9);
				img10.setBounds(0, 0, img10.getIntrinsicWidth(),
						img10.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, img10, null, null);
				break;
			case 1:
				activityName.setText(R.string.app_news);
				Drawable img1 = getResources().getDrawable(
						R.drawable.icon_1);
				img1.setBounds(0, 0, img1.getIntrinsicWidth(),
						img1.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, img1, null, null);
				break;
			case 2:
				activityName.setText(R.string.app_acts);
				Drawable img1_1 = getResources().getDrawable(
						R.drawable.icon_11);
				img1_1.setBounds(0, 0, img1_1.getIntrinsicWidth(),
						img1_1.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, img1_1, null, null);
				break;
			case 3:
				activityName.setText(R.string.app_class);
				Drawable img2 = getResources().getDrawable(
						R.drawable.icon_4);
				img2.setBounds(0, 0, img2.getIntrinsicWidth(),
						img2.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, img2, null, null);
				break;
			case 4:
				activityName.setText(R.string.app_job);
				Drawable img3 = getResources().getDrawable(
						R.drawable.app_job);
				img3.setBounds(0, 0, img3.getIntrinsicWidth(),
						img3.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, img3, null, null);
				break;
			case 5:
				activityName.setText(R.string.app_cloud);
				Drawable img4 = getResources().getDrawable(
						R.drawable.app_cloud);
				img4.setBounds(0, 0, img4.getIntrinsicWidth(),
						img4.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, img4, null, null);
				break;
			case 6:
				activityName.setText(R.string.app_young);
				Drawable img5 = getResources().getDrawable(
						R.drawable.app_young);
				img5.setBounds(0, 0, img5.getIntrinsicWidth(),
						img5.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, img5, null, null);
				break;
			case 7:
				activityName.setText(R.string.app_health);
				Drawable img6 = getResources().getDrawable(
						R.drawable.app_health);
				img6.setBounds(0, 0, img6.getIntrinsicWidth(),
						img6.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, img6, null, null);
				break;
			case 8:
				activityName.setText(R.string.app_download);
				Drawable img7 = getResources().getDrawable(
						R.drawable.app_download);
				img7.setBounds(0, 0, img7.getIntrinsicWidth(),
						img7.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, img7, null, null);
				break;
			}
			// With density 2.0 the minimum height is 192 pixels, and on a 1080-pixel-wide screen
			// the minimum width is (1080 - 12) / 3 = 356 pixels.
			view.setMinimumHeight((int) (displayMetrics.density * 96.0F));
			view.setMinimumWidth((displayMetrics.widthPixels - 12) / 3);
			return view;
		}
	}

	/**
	 * 描述：获取首页最新公告数据
	 */
	public class PageTask extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Returns "" when there is no network, "error" when the request throws, and otherwise the
		 * response body, sending the stored sessionId with the request.
		 */
		protected String doInBackground(String... params) {
			String result = "";
			boolean networkIsAvailable = NetHelper
					.networkIsAvailable(getApplicationContext());
			if (networkIsAvailable) {
				try {
					result = NetHelper.GetContentFromUrl(
							"http://203.0.113.10:8080/zsdx/android/article/androidNewNotice.action?schoolCode="+ res.getString(R.string.current_school),
							hxCookie.getString("sessionId"));
				} catch (Exception ex) {
					ex.printStackTrace();
					// 错误提示交由onPostExecute在主线程显示
					result = "error";
				}
			}
			return result;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * The network is checked again on the main thread. If it is up but the background check
		 * had found it down, result is "", JSONObject throws, and the catch shows the generic
		 * error toast.
		 */
		protected void onPostExecute(String result) {
			boolean networkIsAvailable = NetHelper
					.networkIsAvailable(getApplicationContext());
			if (!networkIsAvailable) {
				Toast.makeText(getApplicationContext(),
						R.string.sys_network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				if (result.equals("error")) {
					Toast.makeText(getApplicationContext(), R.string.sys_error,
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject resultsObject = new JSONObject(result);
						TextView notice_id = (TextView) findViewById(R.id.notice_id);
						// getString throws when "id" or "title" is missing, and the catch below
						// turns that into the error toast.
						notice_id.setText(resultsObject.getString("id"));
						if (AppUtil.isStringNull(resultsObject.getString("title"))) {
							new_notice.setText("");
						} else {
							new_notice.setText(resultsObject.getString("title"));
						}
						// Copied into finals so the click listener can capture them.
						final String id = resultsObject.getString("id");
						final String title = resultsObject.getString("title");
						// The click listener is attached only when a title exists, so an empty
						// notice opens nothing.
						if (!AppUtil.isStringNull(resultsObject.getString("title"))) {
							new_notice.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(MainActivity.this,NewsDetailActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putString("id", id);
									mBundle.putString("title", title);
									mBundle.putString("type","2");
									intent.putExtras(mBundle);
									MainActivity.this.startActivity(intent);
								}
							});
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(getApplicationContext(),
								R.string.sys_error, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		protected void onCancelled() {
			super.onCancelled();
		}
	}

}

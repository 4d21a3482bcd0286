/*
 * Shows an eight-tile grid menu and sends each tap to another screen, an external app or a
 * background task. GridAdapter draws the tiles by position and mOnItemClickListener acts on the
 * same positions, so the two switch statements must stay in the same order. Most taps first report
 * a statistics code with the session id from hxCookie. Tile 3 starts TypeTask, which fetches a
 * category list off the UI thread and then opens AcademyNewsActivity with that list. The back key
 * is taken over to show a quit dialog.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.controls.animation.RotationHelper;
import com.hx.android.util.AppUtil;
import com.hx.android.util.ExitApplication;
import com.hx.android.util.NetHelper;
import com.hx.campus.data.NewsHelper;
import com.hx.campus.entity.Navigation;
import com.hx.zsdndx.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParserError")
public class MainSchoolActivity extends BaseActivity {
	private GridView grid;
	/**
	 * Read in onCreate before the adapter is attached, so getView can use it to size each cell.
	 */
	private DisplayMetrics displayMetrics;
	Intent reIntent;
	RotationHelper rotateHelper;
	/**
	 * Replaced with a new list each time TypeTask finishes; the fixed entry with id "0" is always
	 * its first element.
	 */
	private ArrayList<Navigation> navs = new ArrayList<Navigation>();
	FrameLayout secondpage;
	
	private View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be turned off before setContentView; the framework rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = getLayoutInflater().inflate(R.layout.main_surfing, null);
		setContentView(view); 
		
		this.displayMetrics = getResources().getDisplayMetrics();
		
		grid = (GridView) view.findViewById(R.id.my_grid);
		// A transparent selector stops the grid from drawing its default highlight behind a tapped
		// cell.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		GridAdapter adapter = new GridAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(mOnItemClickListener);
		ExitApplication.getInstance().addActivity(this);
	}
	
	/**
	 * Runs the rotation only when the launching intent carries a "front" extra equal to "First";
	 * it turns secondpage from 90 degrees back to 0.
	 */
	public void showView() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null) {
			String front = bundle.getString("front");
			if(front.equals("First")) {
				rotateHelper = new RotationHelper(this, reIntent, secondpage, false);
				rotateHelper.applyLastRotation(secondpage, 90.0f, 0.0f);
			}
		}
	}
	
	/**
	 * Positions 0 to 7 match the tiles built in GridAdapter.getView; each branch sends its own
	 * statistics code before acting.
	 */
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			
			switch (position) {
			case 0:
				NetHelper.toStatistic("1",hxCookie.getString("sessionId"));
				intent.setClass(MainSchoolActivity.this, NewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "XW");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case 1:
				NetHelper.toStatistic("6", hxCookie.getString("sessionId"));
				intent.setClass(MainSchoolActivity.this, SchActsActivity.class);
				startActivity(intent);
				break;
			case 2:
				NetHelper.toStatistic("5", hxCookie.getString("sessionId"));
				intent.setClass(MainSchoolActivity.this, IntroducesActivity.class);
				startActivity(intent);
				break;
			case 3:
				NetHelper.toStatistic("2", hxCookie.getString("sessionId"));
				// No intent is started here; TypeTask.onPostExecute starts the next screen once
				// the category list is loaded.
				new TypeTask().execute();
				break;
			case 4:
				NetHelper.toStatistic("4", hxCookie.getString("sessionId"));
				intent.setClass(MainSchoolActivity.this, ContactGroupActivity.class);
				startActivity(intent);
				break;
			//学习资料
			case 5:
				// The statistics call runs on its own thread, and only when a subscriber id is
				// available, so the tap itself is not delayed by the network.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(!AppUtil.isStringNull(getImsi()))
							NetHelper.toStatistic("X", getImsi(), hxCookie.getString("sessionId"), getString(R.string.current_school));
					}
				}).start();
				// When the external forum package is installed, its login activity is opened by
				// explicit class name with the school id and category; otherwise installApk is
				// called with the bundled file name.
				if(checkApkExist(MainSchoolActivity.this,"com.hx.campusforum")){
					intent.setClassName("com.hx.campusforum", "com.hx.campusforum.forum.LoginActivity");
					intent.putExtra("schoolId",getString(R.string.current_school));
					intent.putExtra("categoryID", "学习资料");
					startActivity(intent);
				}else {
					installApk("campusforum.apk");
				}
				break;
			//跳蚤市场
			case 6:
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(!AppUtil.isStringNull(getImsi()))
							NetHelper.toStatistic("T", getImsi(), hxCookie.getString("sessionId"), getString(R.string.current_school));
					}
				}).start();
				if(checkApkExist(MainSchoolActivity.this,"com.hx.campusforum")){
					intent.setClassName("com.hx.campusforum", "com.hx.campusforum.forum.LoginActivity");
					intent.putExtra("schoolId",getString(R.string.current_school));
					intent.putExtra("categoryID", "跳蚤市场");
					startActivity(intent);
				}else {
					installApk("campusforum.apk");
				}
				break;
			//拼吧
			case 7:
				// Position 7 opens nothing and only shows a short toast.
				Toast.makeText(MainSchoolActivity.this, "功能正在测试，敬请期待", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Always reports 8 cells; getItem returns null and the item id is just the position, so the
	 * listener only ever uses the position.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public final int getCount() {
			return 8;
		}

		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int position) {
			return position;
		}

		/**
		 * A new cell is inflated on every call and convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.activity_label_item, null);
			TextView activityName = (TextView) view.findViewById(R.id.activity_name);
			activityName.setTextColor(getResources().getColor(R.color.black));
			switch (position) {
			case 0:// 新闻天地
				activityName.setText(R.string.app_news);
				Drawable drawable1 = getResources().getDrawable(R.drawable.icon_1);
				// setCompoundDrawables draws a drawable at the bounds it already has, so each icon
				// gets its intrinsic size here; without bounds it would not show.
				drawable1.setBounds(0,0, drawable1.getIntrinsicWidth(),drawable1.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, drawable1, null, null);
				break;
			case 1:// 学校活动
				activityName.setText(R.string.app_acts);
				Drawable drawable2 = getResources().getDrawable(R.drawable.icon_11);
				drawable2.setBounds(0,0, drawable2.getIntrinsicWidth(),drawable2.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, drawable2, null, null);
				break;
			case 2:// 学校简介
				activityName.setText(R.string.app_info);
				Drawable drawable3 = getResources().getDrawable(R.drawable.icon_9);
				drawable3.setBounds(0,0, drawable3.getIntrinsicWidth(),drawable3.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, drawable3, null, null);
				break;
			case 3://学院信息
				activityName.setText(R.string.app_deptInfo);
				Drawable drawable4 = getResources().getDrawable(R.drawable.icon_2);
				drawable4.setBounds(0,0, drawable4.getIntrinsicWidth(),drawable4.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, drawable4, null, null);
				break;
			case 4://通讯录
				activityName.setText(R.string.app_contact);
				Drawable drawable5 = getResources().getDrawable(R.drawable.icon_4);
				drawable5.setBounds(0,0, drawable5.getIntrinsicWidth(),drawable5.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, drawable5, null, null);
				break;
			case 5://学习资料
				activityName.setText("学习资料");
				Drawable drawable6 = getResources().getDrawable(R.drawable.icon_study);
				drawable6.setBounds(0,0, drawable6.getIntrinsicWidth(),drawable6.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, drawable6, null, null);
				break;
			case 6://跳蚤市场
				activityName.setText("跳蚤市场");
				Drawable drawable7 = getResources().getDrawable(R.drawable.icon_market);
				drawable7.setBounds(0,0, drawable7.getIntrinsicWidth(),drawable7.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, drawable7, null, null);
				break;
			case 7://拼吧
				activityName.setText("拼吧");
				Drawable drawable8 = getResources().getDrawable(R.drawable.icon_group);
				drawable8.setBounds(0,0, drawable8.getIntrinsicWidth(),drawable8.getIntrinsicHeight());
				activityName.setCompoundDrawables(null, drawable8, null, null);
				break;
			}
			// Minimum height is 96 dp in pixels, e.g. density 2.0 gives 192 px; minimum width is a
			// third of the screen less 12 px, e.g. (1080 - 12) / 3 = 356.
			view.setMinimumHeight((int) (96.0F * displayMetrics.density));
			view.setMinimumWidth((displayMetrics.widthPixels - 12) / 3);
			return view;
		}
	}

	/**
	 * Loads the news category list for the current school in the background and then opens the
	 * academy news screen with it.
	 */
	public class TypeTask extends AsyncTask<String, Integer, List<Navigation>> { 
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected List<Navigation> doInBackground(String... params) {

			List<Navigation> result = null;
			// When no network is found, result stays null and onPostExecute falls back to the
			// single fixed entry.
			boolean networkStatus = NetHelper.networkIsAvailable(getApplicationContext());
			if (networkStatus) {
				try{
					// The request path carries the school code from resources, and the session id
					// goes with it.
					result = NewsHelper.GetTypeList(
							"/android/news/androidNewsTypeList.action?schoolCode="+getResources().getString(R.string.current_school),
							hxCookie.getString("sessionId"));
				}catch(Exception e){
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			// Null when offline or when the request threw; a list otherwise.
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<Navigation> result) {
			// Both branches build a list whose first element is the fixed entry; with three
			// categories from the server, navs holds four. The finally block starts
			// AcademyNewsActivity even after the catch branch returns, so the screen always opens.
			try{
				if (result!= null) {
					navs = new ArrayList<Navigation>();
					navs.add(new Navigation("0", "url", "头条"));
					navs.addAll(result);
				} else {
					navs = new ArrayList<Navigation>();
					navs.add(new Navigation("0", "url", "头条"));
				}
			}catch(Exception e){	
				navs = new ArrayList<Navigation>();
				navs.add(new Navigation("0", "url", "头条"));
				return;
			}finally{
				Intent intent = new Intent();
				intent.setClass(MainSchoolActivity.this, AcademyNewsActivity.class);
				// An ArrayList goes through the Serializable overload of putExtra, so its elements
				// must also be serializable when the intent is delivered.
				intent.putExtra("navs", navs);
				startActivity(intent);
			}
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
	
	/**
	 * Returns the SIM subscriber id from TelephonyManager; the platform may give null when it is
	 * unavailable, and reading it needs phone state permission.
	 */
	private String getImsi(){
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getSubscriberId();
	}

	/**
	 * Back is consumed and shows the quit dialog instead of closing the activity; every other key
	 * gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtil.QuitHintDialog(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

/*
 * Drives the home screen: eight menu tiles plus a news list that loads more pages as the user
 * scrolls. onCreate finds the views first, then binds listeners, then starts the first PageTask.
 * Each PageTask fetches one page in the background and either replaces the adapter (first page) or
 * appends to it. The scroll listener advances pageIndex and starts the next task once the previous
 * one has finished. Tiles record a statistic with the session id from hxCookie, then open another
 * screen, launch or install a companion app, or fetch categories through TypeTask first.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.hx.android.service.UpdateManager;
import com.hx.android.util.AppUtil;
import com.hx.android.util.JsonUtil;
import com.hx.android.util.NetHelper;
import com.hx.campus.adapter.NewsListAdapter;
import com.hx.campus.data.NewsHelper;
import com.hx.campus.entity.Navigation;
import com.hx.campus.entity.News;
import com.hx.campus.entity.ResData;
import com.hx.zsdndx.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HomeActivity extends BaseActivity {
	private Button adImageBtn;
	private CheckBox isReadCheckBox;
	ProgressBar body_progressBar;
	ListView listView;
	/**
	 * Rows shown by the adapter; replaced wholesale when a first page arrives, while later pages
	 * go through adapter.AddMoreData instead.
	 */
	List<News> listNews = new ArrayList<News>();
	private NewsListAdapter adapter;
	Animation mRotateLeft6, mRotateLeft8, mRotateRight12, mRotateRight8;
	/**
	 * Last page number requested by scrolling; incremented before each load and rolled back by one
	 * when that load returns null.
	 */
	int pageIndex = 1;
	/**
	 * Position derived in onScroll and compared with the adapter's count to detect that the user
	 * reached the bottom.
	 */
	private int lastItem;
	Resources res;
	private String ad_url;
	private String ad_enable;
	private ArrayList<Navigation> navs = new ArrayList<Navigation>();
	int selectedIndex = -1;
	/**
	 * Holds only scroll-triggered loads, so its status can stop a second page request from
	 * starting while one is still running.
	 */
	private PageTask pageTask;
	String test="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.homeview); 
		res=getResources();
		InitialControls();
		BindControls();
		// The June promotion below keeps its own counter in the "data" preferences, apart from
		// hxCookie.
		sp = getSharedPreferences("hxCookie", MODE_PRIVATE);
		
		//登陆次数记录，六月份记录，送流量
		SharedPreferences sharedata = this.getSharedPreferences("data", MODE_PRIVATE);
		boolean isGetFlow=sharedata.getBoolean("isGetFlow", false);
		logincount = sharedata.getInt("count", 0);
		test=sharedata.getString("test", "");
		System.out.println("count--------------------->"+logincount);
		System.out.println("test--------------------->"+test);
		// Date.getMonth is zero-based, so adding one and comparing with 6 limits this block to
		// June.
		if(new Date().getMonth()+1==6){
			// Each launch in June raises the stored count by one until it reaches 5, e.g. stored 4
			// becomes 5 and the hint stops on the next launch.
			if(!isGetFlow&&logincount<5){
				Toast.makeText(this, "亲，登录5次可以送300M流量哦~", Toast.LENGTH_LONG).show();
				logincount++;
				System.out.println("count--------------------->"+logincount);
				SharedPreferences.Editor editor = sharedata.edit();
				editor.putInt("count", logincount);
				editor.putBoolean("isGetFlow", false);
				editor.putString("test", "111");
				editor.commit();
			}
		}		
		// Page 0 with isRefresh true is the initial load: doInBackground asks for page 1, no
		// footer spinner is shown, and onPostExecute builds a fresh adapter because 0 is not above
		// 1.
		new PageTask(0,true).execute();
	}
	
	/**
	 * Returns the SIM subscriber id from TelephonyManager; the tile handlers call it on worker
	 * threads and skip their statistic when AppUtil.isStringNull reports it empty.
	 */
	private String getImsi(){
		TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getSubscriberId();
	}

	/**
	 * Must run before BindControls, which attaches listeners to the views looked up here.
	 */
	private void InitialControls() {
		adImageBtn = (Button) findViewById(R.id.adImageBtn);
		listView = (ListView) findViewById(R.id.news_list);
		// The footer holds the list_footer_progress spinner that PageTask shows and hides; on
		// older Android versions a footer must be added before setAdapter.
		listView.addFooterView(getLayoutInflater().inflate(R.layout.listview_footer, null));
		body_progressBar = (ProgressBar) findViewById(R.id.list_progressBar);
		body_progressBar.setVisibility(View.VISIBLE);
		
		
		// Menu slots 1 to 8 get a fixed icon and title here; their click handlers are attached in
		// BindControls by the matching menu_bg ids.
		ImageView menuImageView1=(ImageView)this.findViewById(R.id.menu_icon_1);
		menuImageView1.setImageResource(R.drawable.icon_1);
		TextView textView1=(TextView)this.findViewById(R.id.menu_title_1);
		textView1.setText("校园新闻");
		
		ImageView menuImageView2=(ImageView)this.findViewById(R.id.menu_icon_2);
		menuImageView2.setImageResource(R.drawable.icon_2);
		TextView textView2=(TextView)this.findViewById(R.id.menu_title_2);
		textView2.setText("院系专区");		
		
		ImageView menuImageView3=(ImageView)this.findViewById(R.id.menu_icon_3);
		menuImageView3.setImageResource(R.drawable.icon_3);
		TextView textView3=(TextView)this.findViewById(R.id.menu_title_3);
		textView3.setText("学生课表");
		
		ImageView menuImageView4=(ImageView)this.findViewById(R.id.menu_icon_4);
		menuImageView4.setImageResource(R.drawable.icon_4);
		TextView textView4=(TextView)this.findViewById(R.id.menu_title_4);
		textView4.setText("通讯录");
		
		ImageView menuImageView5=(ImageView)this.findViewById(R.id.menu_icon_5);
		menuImageView5.setImageResource(R.drawable.icon_5);
		TextView textView5=(TextView)this.findViewById(R.id.menu_title_5);
		textView5.setText("院线通");
		
		ImageView menuImageView6=(ImageView)this.findViewById(R.id.menu_icon_6);
		menuImageView6.setImageResource(R.drawable.icon_study);
		TextView textView6=(TextView)this.findViewById(R.id.menu_title_6);
		textView6.setText("学习资料");
		
		ImageView menuImageView7=(ImageView)this.findViewById(R.id.menu_icon_7);
		menuImageView7.setImageResource(R.drawable.icon_market);
		TextView textView7=(TextView)this.findViewById(R.id.menu_title_7);
		textView7.setText("跳蚤市场");
		
		ImageView menuImageView8=(ImageView)this.findViewById(R.id.menu_icon_8);
		menuImageView8.setImageResource(R.drawable.icon_group);
		TextView textView8=(TextView)this.findViewById(R.id.menu_title_8);
		textView8.setText("拼吧");
	}

	@SuppressLint("ParserError")
	private void BindControls() {
		doSomeForAd();
		loadAnimation();
		//各菜单绑定点击事件
		//校园新闻
		LinearLayout layoutMenu1=(LinearLayout)this.findViewById(R.id.menu_bg_1);
		layoutMenu1.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			String sessionId = hxCookie.getString("sessionId");
			NetHelper.toStatistic("1", sessionId);
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, NewsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "XW");
			intent.putExtras(bundle);
			startActivity(intent);
		}});
		
		//院系专区
		LinearLayout layoutMenu2=(LinearLayout)this.findViewById(R.id.menu_bg_2);
		layoutMenu2.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			String sessionId = hxCookie.getString("sessionId");
			NetHelper.toStatistic("2", sessionId);
			// The category list is fetched first; TypeTask opens the next screen itself when it
			// completes.
			new TypeTask().execute();
		}});
		//学生课表
		LinearLayout layoutMenu3=(LinearLayout)this.findViewById(R.id.menu_bg_3);
		layoutMenu3.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			String sessionId = hxCookie.getString("sessionId");
			NetHelper.toStatistic("3", sessionId);
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, CourseActivity.class);
			startActivity(intent);
		}});
		
		//通讯录
		LinearLayout layoutMenu4=(LinearLayout)this.findViewById(R.id.menu_bg_4);
		layoutMenu4.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			String sessionId = hxCookie.getString("sessionId");
			NetHelper.toStatistic("4", sessionId);
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, ContactGroupActivity.class);
			startActivity(intent);
		}});
		
		//院线通
		LinearLayout layoutMenu5=(LinearLayout)this.findViewById(R.id.menu_bg_5);
		layoutMenu5.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v){
			String sessionId = hxCookie.getString("sessionId");
			// This tile reports code "7", not "5", as its statistic id.
			NetHelper.toStatistic("7", sessionId);
			PackageManager packageManager = getPackageManager();
			boolean exist = false;
			String packageName = null;
            // Scans installed packages for an app whose visible label matches; system apps are
            // skipped, and the first match supplies the package to launch.
            List<PackageInfo> packInfos = packageManager.getInstalledPackages(0);
            for(PackageInfo packInfo : packInfos){
	            //过滤系统自带app
				if((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) continue;
	            String name = packageManager.getApplicationLabel(packInfo.applicationInfo).toString();
	            if("天翼院线通".equals(name)){
	            	exist = true;
	            	packageName = packInfo.applicationInfo.packageName;
	            	break;
	            }
            }

            
			if(exist){
				Intent yxtIntent = getPackageManager().getLaunchIntentForPackage(packageName);
 				startActivity(yxtIntent);
			}else{
			// No match found, so UpdateManager is handed a download address and apk file name and
			// asked to check and offer the install.
			UpdateManager manager = new UpdateManager(HomeActivity.this,
					"http://downloads.example/android/download.aspx","yxt.apk");
			manager.checkUpdateInfo();
			}
		}});
		
		//学习资料
		LinearLayout layoutMenu6=(LinearLayout)this.findViewById(R.id.menu_bg_6);
		layoutMenu6.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			// The statistic is sent on its own thread so the network call stays off the UI thread;
			// the app launch below does not wait for it.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(AppUtil.isStringNull(getImsi()))
						return;
					String sessionId = hxCookie.getString("sessionId");
					String schoolCode = getString(R.string.current_school);
					NetHelper.toStatistic("X", getImsi(), sessionId, schoolCode);
				}
			}).start();
			
			// checkApkExist and installApk come from the base class; when the forum package is
			// present, its login activity opens with a category and the current school code as
			// extras.
			if(checkApkExist(HomeActivity.this, "com.hx.campusforum")){
				Intent intent = new Intent();
				intent.setClassName("com.hx.campusforum", "com.hx.campusforum.forum.LoginActivity");
				intent.putExtra("categoryID", "学习资料");
				intent.putExtra("schoolId", getString(R.string.current_school));
				startActivity(intent);
			}else{
				installApk("campusforum.apk");
			}
		}});
		
		//跳蚤市场
		LinearLayout layoutMenu7=(LinearLayout)this.findViewById(R.id.menu_bg_7);
		layoutMenu7.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(AppUtil.isStringNull(getImsi()))
						return;
					String sessionId = hxCookie.getString("sessionId");
					String schoolCode = getString(R.string.current_school);
					NetHelper.toStatistic("T", getImsi(), sessionId, schoolCode);
					
				}
			}).start();
			
			if(checkApkExist(HomeActivity.this, "com.hx.campusforum")){
				Intent intent = new Intent();
				intent.setClassName("com.hx.campusforum", "com.hx.campusforum.forum.LoginActivity");
				intent.putExtra("schoolId", getString(R.string.current_school));
				intent.putExtra("categoryID", "跳蚤市场");
				startActivity(intent);
			}else{
				installApk("campusforum.apk");
			}
		}});
		
		//拼吧
		LinearLayout layoutMenu8=(LinearLayout)this.findViewById(R.id.menu_bg_8);
		layoutMenu8.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			Toast.makeText(HomeActivity.this, "功能正在测试，敬请期待", Toast.LENGTH_SHORT).show();
		}});

			// Paging: a new page is requested only when the scroll state changes, the computed
			// lastItem equals the adapter's count, and no previous scroll load is still running.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					if (adapter != null && lastItem == adapter.getCount()
							&& (pageTask == null || pageTask.getStatus() == AsyncTask.Status.FINISHED)) {
						// 更新数据
						pageIndex++;
						pageTask = new PageTask(pageIndex,false);
						pageTask.execute();//底部滑动的时候更新数据
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Two is subtracted from the last visible position, e.g. first 5 and 7 visible
					// gives 10, which triggers a load when the adapter holds 10 news rows.
					lastItem = firstVisibleItem - 2 + visibleItemCount;
				}

			});
		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The clicked row's own views supply the news id and title, so nothing is looked
				// up in listNews by position.
				RedirectDetailActivity(view);
			}
		});
		
		//显示使用说明
		showSysIntro();
	}
	/**
	 * 加载动画
	 */
	private void loadAnimation() {
		// setFillAfter keeps each rotation at its end state once the animation stops.
		mRotateRight12 = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.rotate_right_12);
		mRotateRight12.setFillAfter(true);
		mRotateRight8 = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.rotate_right_8);
		mRotateRight8.setFillAfter(true);
		mRotateLeft6 = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.rotate_left_6);
		mRotateLeft6.setFillAfter(true);
		mRotateLeft8 = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.rotate_left_8);
		mRotateLeft8.setFillAfter(true);
	}
	private void showSysIntro() {
		// The intro dialog is shown on every launch until the stored isReadFlag is exactly "1".
		if(hxCookie.getString("isReadFlag") == null || !hxCookie.getString("isReadFlag").equals("1")){
			showDialog_Layout(this);
		}
		
    }
	private void showDialog_Layout(Context context){
    	final View textEntryView = LayoutInflater.from(this).inflate(R.layout.flow_dialog_layout, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so the dialog can only be closed with the confirm button, which is where
		// the checkbox is read.
		builder.setCancelable(false);
		builder.setIcon(R.drawable.msg);
		builder.setTitle("系统使用说明");
		
		builder.setView(textEntryView);
		
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only a checked box stores the flag; confirming with it unchecked lets the dialog
				// appear again next launch.
				isReadCheckBox = (CheckBox)textEntryView.findViewById(R.id.dialog_is_read);
				if(isReadCheckBox.isChecked()){
					//记住已读标志
					hxCookie.putString("isReadFlag", "1");
				}
			}
		});
		builder.show();
    }

	private void RedirectDetailActivity(View view) {
		Intent intent = new Intent();
		try {
			intent.setClass(HomeActivity.this, NewsDetailActivity.class);
			Bundle bundle = new Bundle();
			// Relies on the row layout holding txt_id and txt_title; any failure here is printed
			// and no screen opens.
			TextView tvNewsId = (TextView) view.findViewById(R.id.txt_id); 
			TextView tvNewsTitle = (TextView) view.findViewById(R.id.txt_title); 

			String id = tvNewsId.getText().toString();
			String title = tvNewsTitle.getText().toString();
			bundle.putString("id", id);
			bundle.putString("title", title);
			bundle.putString("type", "XW");
			intent.putExtras(bundle);
			startActivity(intent);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Back is always consumed and returns true, showing a quit prompt instead of closing the
		// activity directly; other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 AppUtil.QuitHintDialog(this);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
			
		return result;

	}

	/**
	 * Loads one page of news; curPageIndex says which page and whether rows replace or extend the
	 * list, and isRefresh suppresses the footer spinner.
	 */
	public class PageTask extends AsyncTask<String, Integer, List<News>> {
		boolean isRefresh=false;
		int curPageIndex = 0;
		boolean isLocalData = false;

		public PageTask(int curPageIndex,boolean isRefresh) {
			this.curPageIndex = curPageIndex;
			this.isRefresh=isRefresh;
		}

		@SuppressLint("ParserError")
		@Override
		protected List<News> doInBackground(String... params) {

			List<News> list = null;// 返回数据

			boolean isNetworkAvailable = NetHelper.networkIsAvailable(HomeActivity.this.getApplicationContext());

			int pageIndex = curPageIndex;
			// Zero or a negative page, as used by the initial load, is requested as page 1.
			if (pageIndex <= 0) {
				pageIndex = 1;
			}
			
			if (isNetworkAvailable) {
				String subUrl = "/android/article/androidArticleList.action?rows={pageSize}&page=" + pageIndex +"&selectType=XW&schoolCode="+ res.getString(R.string.current_school);
					try {
						// Any exception from the fetch is swallowed, leaving list null;
						// onPostExecute treats null as a failed request.
						list = NewsHelper.GetNewsList(subUrl,hxCookie.getString("sessionId"));
					
						} catch (Exception ex) {

					}
				
			} else {// 网络不可用
				isLocalData = true;
				if(curPageIndex==-1){}
			}

			return list;
		}

		@Override
		protected void onCancelled() {
			
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<News> result) {

			body_progressBar.setVisibility(View.GONE);
			// A failed later page rolls pageIndex back, e.g. page 3 failing sets it to 2 so the
			// next scroll asks for page 3 again.
			if (result == null && curPageIndex > 1)
				pageIndex = curPageIndex - 1;
			findViewById(R.id.list_footer_progress).setVisibility(View.GONE);
			// Connectivity is checked again here on the UI thread, so the message reflects the
			// network state at completion rather than at the request.
			if (!NetHelper.networkIsAvailable(HomeActivity.this.getApplicationContext())) {
				Toast.makeText(HomeActivity.this.getApplicationContext(),
						R.string.sys_network_error,Toast.LENGTH_SHORT).show();// 当前网络不可用
			} else {
				if(result==null){
					if(NetHelper.networkIsAvailable(HomeActivity.this.getApplicationContext())&&result==null){
						Toast.makeText(HomeActivity.this.getApplicationContext(),
							R.string.network_error,Toast.LENGTH_SHORT).show();
					}
					if(!NetHelper.networkIsAvailable(HomeActivity.this.getApplicationContext())&&curPageIndex>1){
						Toast.makeText(HomeActivity.this.getApplicationContext(),
								R.string.sys_network_error,Toast.LENGTH_SHORT).show();// 当前网络不可用
					}
				}
				else{
					
					if (result == null || result.size() == 0) {
							Toast.makeText(HomeActivity.this.getApplicationContext(),
									R.string.sys_unavaible_data,Toast.LENGTH_SHORT).show();// 没有数据
							body_progressBar.setVisibility(View.GONE);
						}
						// Pages after the first are appended to the existing adapter and the
						// method returns, leaving listNews and the adapter instance unchanged.
						if (curPageIndex > 1) {
							adapter.AddMoreData(result);
							return;
						}
							
						// First page: a new adapter replaces any earlier one, so a refresh
						// discards previously appended pages.
						listNews = result;

						body_progressBar.setVisibility(View.GONE);
						adapter = new NewsListAdapter(getApplicationContext(), listNews,listView);
						listView.setAdapter(adapter);
					}
				}
		
		}

		@Override
		protected void onPreExecute() {

			// The centred spinner is shown only while the list view reports no items; footer
			// loading uses the smaller spinner below.
			if (listView.getCount() == 0) {
				body_progressBar.setVisibility(View.VISIBLE);
			}
			if(!isRefresh){
	 			ProgressBar list_footer_progress=(ProgressBar)findViewById(R.id.list_footer_progress);
	 			list_footer_progress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
			
		}

	}

	/**
	 * Fetches the department news categories for the current school and then opens
	 * AcademyNewsActivity with them.
	 */
	public class TypeTask extends AsyncTask<String, Integer, List<Navigation>> {

		@Override
		protected List<Navigation> doInBackground(String... params) {
			List<Navigation> list = null;// 返回数据
			
			boolean isNetworkAvailable = NetHelper.networkIsAvailable(HomeActivity.this.getApplicationContext());
			if(isNetworkAvailable)
				try {
					String schoolCode = getResources().getString(R.string.current_school);
					list = NewsHelper.GetTypeList("/android/news/androidNewsTypeList.action?schoolCode=" + schoolCode,hxCookie.getString("sessionId"));
				
				} catch (Exception e) {
					// doInBackground runs off the UI thread, so the error toast is posted through
					// runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(HomeActivity.this.getApplicationContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
						}
					});
					
				} 
				
			return list;
		}

	
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<Navigation> result) {
			
			try {
				// Every outcome, success, null or exception, starts the list with the fixed "0"
				// headline entry, so the next screen always receives at least one item.
				if (result != null) {
					navs = new ArrayList<Navigation>();
					navs.add(new Navigation("0", "url","头条"));
					navs.addAll(result);
				} else {
					navs = new ArrayList<Navigation>();
					navs.add(new Navigation("0", "url","头条"));
				} 
			} catch (Exception e) {
				navs = new ArrayList<Navigation>();
				navs.add(new Navigation("0", "url","头条"));
				
			} finally {
				// Runs in finally, so the category screen opens even when fetching or building the
				// list failed.
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, AcademyNewsActivity.class);
				// navs is an ArrayList, so it is passed through the Serializable overload of
				// putExtra.
				intent.putExtra("navs", navs);
				startActivity(intent);
			}

		}  
 
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}

	} 
	@Override
	@SuppressLint({"ParserError", "ParserError", "ParserError"})
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		try{
				// Request and result codes are ignored; the ad button is hidden whenever the
				// stored istry value is "1" on return.
				if(hxCookie.getString("istry")!=null&&hxCookie.getString("istry").equals("1")){
					adImageBtn.setVisibility(View.GONE);
				}
		}catch(Exception e){
			Toast.makeText(this, R.string.sys_error, Toast.LENGTH_SHORT).show();
		}
	}
	//点击立即领取
	public void doSomeForAd(){
			adImageBtn.setVisibility(View.VISIBLE);
			adImageBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hxCookie.putString("istry", "0");
					//点击立即领取，跳转到领取流量Activity
					Intent i = new Intent(HomeActivity.this, ObtainFlowActivity.class);	
					startActivityForResult(i, 0);
				}

				
			});
	}

	// 按imei查询，服务端返回状态为"1"时返回true
	public boolean getListCtOperation(String imei){
		// Sends the imei as a UTF-8 form field in a blocking POST, so this must be called off the
		// UI thread.
		List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
		valuePairList.add(new BasicNameValuePair("imei", imei));
		Resources res = getResources();
		String queryStr = "http://203.0.113.10:8080/zsdx" + res.getString(R.string.GETLISTCTOPERATION);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(valuePairList, "UTF-8");
			HttpPost httpPost = new HttpPost(queryStr);
			httpPost.setEntity(httpEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			InputStream inputStream = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String result = "";
			String line;
			// Lines are concatenated without separators, so the parser receives the body with its
			// line breaks removed.
			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}
			bufferedReader.close();
			System.out.println("***  result:" + result);
			// The body is parsed with a LinkedList of maps as the target type and cast to ResData;
			// any parsing or cast failure lands in the catch and yields false.
			ResData resData = (ResData) JsonUtil.paraJson(result, new TypeToken<LinkedList<Map<String, Object>>>(){}.getType());
			String backresult = resData.getRepsonseState();
			System.out.println("&*&*&*&*&*&*&*&backresult&*&*&*&*&*" + backresult);
			return backresult.equals("1");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The client's connection manager is shut down on every path, including after the
			// early returns above.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Launch counter for the June promotion, loaded from and saved to the "data" preferences in
	 * onCreate.
	 */
	int logincount;
}

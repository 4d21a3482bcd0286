/*
 * Builds the campus home screen: eight rotated menu tiles that open other screens, websites or
 * external apps, an optional ad button, a one-time usage dialog and a paged news list. onCreate
 * looks up the views in InitialControls, attaches listeners in BindControls, then starts PageTask
 * for page 0. PageTask fetches a page off the main thread. Back on the main thread it installs a
 * new adapter for page 0, replaces the list contents for page 1, or appends deduplicated items for
 * later pages. The scroll listener and pageIndex drive the later pages, and pageTask keeps only
 * one scroll-triggered load running at a time. The field listNews holds what is shown, so later
 * pages can be filtered against it.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.controls.PullToRefreshListView;
import com.hx.android.service.UpdateManager;
import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.campus.adapter.NewsListAdapter;
import com.hx.campus.data.Config;
import com.hx.campus.data.NewsHelper;
import com.hx.campus.entity.News;
import com.hx.zsdndx.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTActivity extends BaseActivity {
    
	private Button adImageBtn;
	private String ad_enable;
	private String ad_url;
	
	private NewsListAdapter adapter;
	ProgressBar body_progressBar;
	PullToRefreshListView listView;
	List<News> listNews=new ArrayList<News>();
	
	private CheckBox isReadCheckBox;
	/**
	 * Loaded in loadAnimation and given to the menu tiles; several tiles share the same Animation
	 * instance.
	 */
	Animation mRotateRight12,mRotateRight8,mRotateLeft6,mRotateLeft8;
	/**
	 * Position of the last visible data row, computed in onScroll and compared with the adapter
	 * count to decide when to load the next page.
	 */
	private int lastItem;
	/**
	 * Last page requested by scrolling. It starts at 1 because the first load (page 0) is fetched
	 * as page 1, so the first scroll asks for page 2.
	 */
	int pageIndex = 1;
	int selectedIndex = -1;
	/**
	 * Most recent scroll-triggered load; a new one starts only when this is null or finished, so
	 * two scroll loads never overlap.
	 */
	private PageTask pageTask;
	Resources res;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//去掉系统标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);    
		// Comes after requestWindowFeature because window features can only be requested before
		// content is set.
		setContentView(R.layout.homeview);
		
		res = this.getResources();
		
		// Views must be looked up and the list footer added before BindControls and PageTask use
		// them; PageTask reads the footer views tvFooterMore and list_footer_progress.
		InitialControls();
		BindControls();
		
		new PageTask(0,true).execute();
	}

	private void InitialControls()
	{
		//广告按钮
		adImageBtn = (Button) findViewById(R.id.adImageBtn);
		
		//初始化控件
		listView = (PullToRefreshListView) findViewById(R.id.news_list);
		// The footer holds the "load more" label and spinner that PageTask shows and hides.
		listView.addFooterView(getLayoutInflater().inflate(R.layout.listview_footer, null));
		
		
		body_progressBar = (ProgressBar) findViewById(R.id.list_progressBar);
		body_progressBar.setVisibility(View.VISIBLE);
		listView.clearHeader();
		
		//动态效果
		loadAnimation();
		// loadAnimation ran just above, so the animation fields are non-null here.
		LinearLayout mMenuLayout1 = (LinearLayout) findViewById(R.id.menu_layout_1);
		mMenuLayout1.setAnimation(mRotateRight12);
		LinearLayout mMenuLayout2 = (LinearLayout) findViewById(R.id.menu_layout_2);
		mMenuLayout2.setAnimation(mRotateLeft8);
		LinearLayout mMenuLayout3 = (LinearLayout) findViewById(R.id.menu_layout_3);
		mMenuLayout3.setAnimation(mRotateRight8);
		LinearLayout mMenuLayout4 = (LinearLayout) findViewById(R.id.menu_layout_4);
		mMenuLayout4.setAnimation(mRotateLeft8);
		LinearLayout mMenuLayout5 = (LinearLayout) findViewById(R.id.menu_layout_5);
		mMenuLayout5.setAnimation(mRotateLeft6);
		LinearLayout mMenuLayout6 = (LinearLayout) findViewById(R.id.menu_layout_6);
		mMenuLayout6.setAnimation(mRotateRight8);
		LinearLayout mMenuLayout7 = (LinearLayout) findViewById(R.id.menu_layout_7);
		mMenuLayout7.setAnimation(mRotateLeft8);
		LinearLayout mMenuLayout8 = (LinearLayout) findViewById(R.id.menu_layout_8);
		mMenuLayout8.setAnimation(mRotateRight8);
		
		//初始化图标
		ImageView iconView1 = (ImageView) findViewById(R.id.menu_icon_1);
		iconView1.setImageResource(R.drawable.icon_1);	
		TextView titleView1 = (TextView) findViewById(R.id.menu_title_1);
		titleView1.setText("校园新闻");
		
		ImageView iconView2 = (ImageView) findViewById(R.id.menu_icon_2);
		iconView2.setImageResource(R.drawable.icon_2);	
		TextView titleView2 = (TextView) findViewById(R.id.menu_title_2);
		titleView2.setText("院系专区");
		
		ImageView iconView3 = (ImageView) findViewById(R.id.menu_icon_3);
		iconView3.setImageResource(R.drawable.icon_3);	
		TextView titleView3 = (TextView) findViewById(R.id.menu_title_3);
		titleView3.setText("学生课表");
		
		ImageView iconView4 = (ImageView) findViewById(R.id.menu_icon_4);
		iconView4.setImageResource(R.drawable.icon_4);	
		TextView titleView4 = (TextView) findViewById(R.id.menu_title_4);
		titleView4.setText("通讯录");
		
		ImageView iconView5 = (ImageView) findViewById(R.id.menu_icon_5);
		iconView5.setImageResource(R.drawable.icon_5);	
		TextView titleView5 = (TextView) findViewById(R.id.menu_title_5);
		titleView5.setText("院线通");	
		
		ImageView iconView6 = (ImageView) findViewById(R.id.menu_icon_6);
		iconView6.setImageResource(R.drawable.icon_6);	
		TextView titleView6 = (TextView) findViewById(R.id.menu_title_6);
		titleView6.setText("189邮箱");	
		
		ImageView iconView7 = (ImageView) findViewById(R.id.menu_icon_7);
		iconView7.setImageResource(R.drawable.icon_7);	
		TextView titleView7 = (TextView) findViewById(R.id.menu_title_7);
		titleView7.setText("天翼掌厅");	
		
		ImageView iconView8 = (ImageView) findViewById(R.id.menu_icon_8);
		iconView8.setImageResource(R.drawable.icon_8);	
		TextView titleView8 = (TextView) findViewById(R.id.menu_title_8);
		titleView8.setText("游客助手");
	}
	
	@SuppressLint("ParserError")
	private void BindControls()
	{
		//广告按钮
		doSomeForAd();
		
		LinearLayout bgLayout1 = (LinearLayout) findViewById(R.id.menu_bg_1);
		bgLayout1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
        	{
				Intent intent = new Intent();
			    intent.setClass(HomeTActivity.this, NewsActivity.class); 
			    // "XW" is the same type value used in the news list query and passed to the detail
			    // page.
			    Bundle bundle = new Bundle();  
			    bundle.putString("type", "XW");  
			    intent.putExtras(bundle);
			    startActivity(intent);
			}
		});
		
		LinearLayout bgLayout2 = (LinearLayout) findViewById(R.id.menu_bg_2);
		bgLayout2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
        	{
				Intent intent = new Intent();
			    intent.setClass(HomeTActivity.this, AcademyActivity.class); 
			    startActivity(intent);
			}
		});
		
		LinearLayout bgLayout3 = (LinearLayout) findViewById(R.id.menu_bg_3);
		bgLayout3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
        	{
				Intent intent = new Intent();
			    intent.setClass(HomeTActivity.this, CourseActivity.class); 
			    startActivity(intent);
			}
		});
		
		LinearLayout bgLayout4 = (LinearLayout) findViewById(R.id.menu_bg_4);
		bgLayout4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
        	{
				Intent intent = new Intent();
			    intent.setClass(HomeTActivity.this, IntroduceActivity.class); 
			    startActivity(intent);
			}
		});
		
		LinearLayout bgLayout5 = (LinearLayout) findViewById(R.id.menu_bg_5);
		bgLayout5.setOnClickListener(new View.OnClickListener()
        {   
        	public void onClick(View v){
        		 // 判断要打开的APP是否安装
        		 boolean isInstalled=false;
        		 String yxtPackageString=null;
        		 // Scans installed apps for a non-system one whose label exactly equals the fixed
        		 // name and launches the first match. Otherwise UpdateManager is given a download
        		 // address and file name and asked to check. Matching is on the visible label, so
        		 // a different label is not found.
        		 PackageManager packageManager = HomeTActivity.this.getPackageManager();
        		 List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
                 // 已安装应用列表遍历
        		 for (PackageInfo packageInfo : packageInfos) {
        			 // System apps are skipped, so a preinstalled app with the same label does not
        			 // count as installed.
        			 if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
        				 // 系统应用pass
        				 continue;
        			 } 
        			 else {      
        				 //非系统应用                            
        				 String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();                  
        				 if ("天翼院线通".equals(appName)) {
        				 isInstalled = true;//找到APP，安装状态为true
        				 yxtPackageString = packageInfo.applicationInfo.packageName;//取得APP的包名
        				 break;
        				 }else{
        					 continue;
        				 }
        			 }
        		 }
        		 if(isInstalled){//如果APP安装则打开
        			 Intent yxtIntent = getPackageManager().getLaunchIntentForPackage(yxtPackageString);
        			 startActivity(yxtIntent);
        		 }else{//如果没有安装则跳到下载界面
        			 // Reached only when no matching app was found; the address and apk name are
        			 // passed as they stand.
        			 UpdateManager mUpdateManager = new UpdateManager(HomeTActivity.this,"http://movie.js118114.com/android/download.aspx","yxt.apk");
        			 mUpdateManager.checkUpdateInfo();	
        		 }	
        	}
        });
		
		LinearLayout bgLayout6 = (LinearLayout) findViewById(R.id.menu_bg_6);
		bgLayout6.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
        	{
				//打开一个网站
        		AppUtil.openWeb(HomeTActivity.this, Uri.parse("http://wap.189.cn"));
			}
		});
		
		LinearLayout bgLayout7 = (LinearLayout) findViewById(R.id.menu_bg_7);
		bgLayout7.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
        	{
				//打开一个网站
        		AppUtil.openWeb(HomeTActivity.this, Uri.parse("http://f-young.cn/"));
			}
		});
		
		LinearLayout bgLayout8 = (LinearLayout) findViewById(R.id.menu_bg_8);
		bgLayout8.setOnClickListener(new View.OnClickListener()
        {   
        	public void onClick(View v){
        		 // 判断要打开的APP是否安装
        		 boolean isInstalled=false;
        		 String ykzsPackageString=null;
        		 // Same lookup as the tile above, with a different label, download address and apk
        		 // name.
        		 PackageManager packageManager = HomeTActivity.this.getPackageManager();
        		 List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
                 // 已安装应用列表遍历
        		 for (PackageInfo packageInfo : packageInfos) {
        			 if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
        				 // 系统应用pass
        				 continue;
        			 } 
        			 else {      
        				 //非系统应用                            
        				 String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();                  
        				 if ("南京旅游游客助手".equals(appName)) {
        				 isInstalled = true;//找到APP，安装状态为true
        				 ykzsPackageString = packageInfo.applicationInfo.packageName;//取得APP的包名
        				 break;
        				 }else{
        					 continue;
        				 }
        			 }
        		 }
        		 if(isInstalled){//如果APP安装则打开
        			 Intent ykzsIntent = getPackageManager().getLaunchIntentForPackage(ykzsPackageString);
        			 startActivity(ykzsIntent);
        		 }else{//如果没有安装则跳到下载界面
        			 UpdateManager mUpdateManager = new UpdateManager(HomeTActivity.this," http://d.nju.gov.cn:8088/","ykzs.apk");
        			 mUpdateManager.checkUpdateInfo();	
        		 }	
        	}
        });
		
		//ListView翻页
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{   
				//控制显示 
				listView.clearHeader();
				// Loads the next page when the scroll state changes while the last data row is
				// visible and no scroll load is running. pageIndex is bumped first so the task
				// carries the new number, and onPostExecute steps it back if that page fails.
				if (adapter != null && lastItem == adapter.getCount()
						&& (pageTask == null || pageTask.getStatus() == AsyncTask.Status.FINISHED))
				{
					pageIndex++;
					pageTask = new PageTask(pageIndex,false);
					pageTask.execute();
				} 
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				
				// Two positions are subtracted from the last visible one. For example,
				// firstVisibleItem 5 with 7 rows visible gives 5 - 2 + 7 = 10, which equals the
				// count of a 10-item adapter and triggers the next load.
				lastItem = firstVisibleItem - 2 + visibleItemCount;
				listView.clearHeader();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			public void onItemClick(AdapterView<?> parent, View v, int position,long id)
			{
				// The clicked row view carries the id and title, which RedirectDetailActivity
				// reads.
				RedirectDetailActivity(v);
			}
		});
		
		//初始化系统说明
        showSysIntro();           
	}
	
	// 加载动画
	private void loadAnimation() {
	     // 右旋转12度的动画
		mRotateRight12 = AnimationUtils.loadAnimation(this, R.anim.rotate_right_12);
		// setFillAfter keeps the view at the end rotation instead of snapping back when the
		// animation ends.
		mRotateRight12.setFillAfter(true);
		
		// 右旋转8度的动画
		mRotateRight8 = AnimationUtils.loadAnimation(this, R.anim.rotate_right_8);
		mRotateRight8.setFillAfter(true);
		// 左旋转6度的动画
		mRotateLeft6 = AnimationUtils.loadAnimation(this, R.anim.rotate_left_6);
		mRotateLeft6.setFillAfter(true);
		
		// 左旋转8度的动画
		mRotateLeft8 = AnimationUtils.loadAnimation(this, R.anim.rotate_left_8);
		mRotateLeft8.setFillAfter(true);
		}

	private void showSysIntro()
	{
		// The dialog is skipped only when the stored flag is exactly "1"; a missing or other value
		// shows it again on every start.
		if (hxCookie.getString("isReadFlag") != null && hxCookie.getString("isReadFlag").equals("1"))
		{
			//不必打开
		}else
		{
			showDialog_Layout(HomeTActivity.this);
		}
	}
	
    private void showDialog_Layout(Context mContext)
    {
    	final View textEntryView = LayoutInflater.from(HomeTActivity.this).inflate(R.layout.flow_dialog_layout, null);
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    	// Not cancelable, so the only way out is the confirm button, which is where the checkbox
    	// is read.
    	builder.setCancelable(false);//点击屏幕不允许关闭
    	builder.setIcon(R.drawable.icon);
    	builder.setTitle("系统使用说明");
    	builder.setView(textEntryView);
    	
    	builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int whichButton)
    		{
    			// 获取界面中的checkbox控件状态
    			isReadCheckBox = (CheckBox) textEntryView.findViewById(R.id.dialog_is_read);
    			// Confirming with the box unchecked stores nothing, so the dialog returns on the
    			// next launch.
    			if (isReadCheckBox.isChecked())
    			{
    				hxCookie.putString("isReadFlag", "1");
    				
    			}
    		}
    	});
    	
    	builder.show();
    }
    
    /**
	 * 广告位方法
	 **/
	public void doSomeForAd() {
		this.ad_enable = hxCookie.getString("ad_enable");
		this.ad_url = hxCookie.getString("ad_url");
		
		// A null, empty or "0" value hides the button; any other value, for example "1", shows it
		// and makes it open ad_url.
		if (ad_enable == null || ad_enable.equals("") || ad_enable.equals("0")) 
		{
			//去除广告位
			adImageBtn.setVisibility(View.GONE);
		}else{
			
			adImageBtn.setVisibility(View.VISIBLE);
			adImageBtn.setOnClickListener(new View.OnClickListener()
			{
				
				public void onClick(View arg0) {
					// ad_url is read when the click happens, from the field set when doSomeForAd
					// last ran.
					Intent fIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(ad_url));
					startActivity(fIntent);
				}
			});
		}
    	
	}
	
	private void RedirectDetailActivity(View v)
	{
		try 
		{
		      // 跳转到详细页面
			  Intent intent = new Intent();
			  intent.setClass(HomeTActivity.this, NewsDetailActivity.class); 
			  Bundle bundle = new Bundle();   
			  
			  // Reads the id and title from views inside the clicked row, so the row layout must
			  // contain txt_id and txt_title. A row without them throws; the exception is caught
			  // and printed, and nothing opens.
			  TextView tvNewsId = (TextView) v.findViewById(R.id.txt_id);
		      TextView tvNewsTitle = (TextView) v.findViewById(R.id.txt_title);
		      
		      String id = tvNewsId.getText().toString();
		      String title = tvNewsTitle.getText().toString();
			  
			  bundle.putString("id", id);  
			  bundle.putString("title",title);	  
			  bundle.putString("type", "XW");  
			  intent.putExtras(bundle);
			  startActivity(intent);  
		} catch (Exception e) {
		      e.printStackTrace();
		}
	}
	
	// 捕获返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed and a quit prompt is shown instead of closing the activity.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	AppUtil.QuitHintDialog(HomeTActivity.this);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}	
	
	//分页异步处理，刷新、翻页等
	public class PageTask extends AsyncTask<String, Integer, List<News>> 
	{
		/**
		 * Refresh loads end with listView.onRefreshComplete and leave the footer label alone in
		 * onPreExecute.
		 */
		boolean isRefresh = false;
		/**
		 * 0 means the first load (new adapter), 1 means replace the list, and larger values mean
		 * append.
		 */
		int curPageIndex = 0;
		boolean isLocalData=false;
		
		public PageTask(int page,boolean isRefresh) 
		{
			curPageIndex=page;
			this.isRefresh=isRefresh;
		}
		
		@SuppressLint("ParserError")
		protected List<News> doInBackground(String... params) 
		{
			// Offline, no request is made and null is returned; onPostExecute reports this with a
			// toast.
			boolean isNetworkAvailable = NetHelper.networkIsAvailable(getApplicationContext());
			// This local shadows the activity's listNews, which is reached through
			// HomeTActivity.this where the two are compared.
			List<News> listNews = null;
			 // Pages 0 and 1 both request page 1. For example, curPageIndex 0 sends page=1, and
			 // curPageIndex 3 sends page=3.
			 int _pageIndex=curPageIndex >0 ? curPageIndex :1 ;
			 
			if (isNetworkAvailable)
			{
				try
				{
					listNews = NewsHelper.GetNewsList("/android/article/androidArticleList.action?rows={pageSize}&page="+ _pageIndex +"&selectType=XW&schoolCode="+res.getString(R.string.current_school), hxCookie.getString("sessionId"));
				} catch (Exception e) {
					// Any failure of the request becomes null, which onPostExecute treats as a
					// network error.
					return null;
				}
				//根据不同的PageIndex对List进行处理
				switch (curPageIndex) {
		        // Pages 0 and 1 pass the server list through unchanged, including null.
		        case 0:
		        case 1:
		        	//第一项时
		        	listNews = listNews != null ? listNews : null; 
		        	break;
		        default:
		        	//非第一项时，去掉已加载过的项
                	 List<News> listNewsT = new ArrayList<News>();
                	 
                	 // Later pages keep only items not already shown, using List.contains and so
                	 // News equality. If either list is null or empty, the result is an empty
                	 // list, not null.
                	 if (HomeTActivity.this.listNews != null && HomeTActivity.this.listNews.size() > 0 && listNews != null && listNews.size() > 0)
                 	 {
     					int size = listNews.size();
     					
     					for(int i=0; i< size;i++){
     						if (!HomeTActivity.this.listNews.contains(listNews.get(i)))
     						{
     							listNewsT.add(listNews.get(i));
     						}
     					}
                 	}
                 
                	// Returning an empty list rather than null makes onPostExecute show the "no
                	// data" toast and append nothing.
                	listNews = listNewsT;
		        }
			}
			else
			{//无网络时不加载数据
				isLocalData=true;
				 if (curPageIndex == -1){
					 listNews=null;
				 }
			}
			
			return listNews;
		}
		

		protected void onPostExecute(List<News> result)
		{
			body_progressBar.setVisibility(View.GONE);
			// A failed later page steps pageIndex back. For example, page 4 returning null sets
			// pageIndex to 3, so the next scroll asks for 4 again.
			if (result == null && curPageIndex > 1)
				pageIndex = curPageIndex - 1;
			// Resets the footer to its "more" label and hides its spinner whatever the outcome.
			TextView textView = (TextView) findViewById(R.id.tvFooterMore);
			if (textView != null)
			{
				//ListView底部的翻页提示
				textView.setText(R.string.pull_to_refresh_more_label);
				textView.setVisibility(View.VISIBLE);
				findViewById(R.id.list_footer_progress).setVisibility(View.GONE);
			}
			
			// Network state is checked again, so a connection lost after the request still shows
			// the offline toast and skips displaying results.
			boolean isNetworkAvailable = NetHelper.networkIsAvailable(getApplicationContext());
			if (!isNetworkAvailable)
			{
				Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			}
			else if (result == null){
				
				listView.onRefreshComplete();
				
				//当网络正常，但返回null
				if (NetHelper.networkIsAvailable(getApplicationContext()) && result == null)
				{
					Toast.makeText(getApplicationContext(), R.string.network_error,Toast.LENGTH_SHORT).show();
				}
				
				if (!NetHelper.networkIsAvailable(getApplicationContext()) && curPageIndex > 1)
				{
					Toast.makeText(getApplicationContext(),R.string.sys_network_error, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				// An empty result still goes through the branches below. For page 0 or 1 this
				// leaves the list empty; for later pages nothing is appended.
				if (result != null && result.size() == 0)
				{
					Toast.makeText(getApplicationContext(),R.string.sys_unavaible_data, Toast.LENGTH_SHORT).show();
					body_progressBar.setVisibility(View.GONE);
				}
				
				if (curPageIndex == 0)
				{ //首次显示
					
					// The activity list now is result, and the new adapter is built from that same
					// field, so the next page's dedup compares against what this adapter was
					// given.
					HomeTActivity.this.listNews = result;
					body_progressBar.setVisibility(View.GONE);
					adapter = new NewsListAdapter(getApplicationContext(),listNews, listView);
					
					listView.setAdapter(adapter);
					
					//记录首页数据集合的大小，主要用于正确计算当前页码数
					listView.SetDataRow(HomeTActivity.this.listNews.size());
					// Passes the first page's row count and the configured page size to the list
					// view.
					listView.SetPageSize(Config.PAGE_SIZE);
					
				}else if(curPageIndex==1){
					//刷新时，清除原item数据后重新加载
					try {
						
						HomeTActivity.this.listNews = result;	
						// An existing adapter is emptied and refilled in place; a new one is built
						// and set only when there is none.
						if (adapter != null && adapter.GetData() != null)
						{
							adapter.GetData().clear();
							adapter.AddMoreData(listNews);
							
						}else if (result != null){
							adapter = new NewsListAdapter(getApplicationContext(),listNews, listView);
							
							listView.setAdapter(adapter);
						}
						
						//记录首页数据集合的大小，主要用于正确计算当前页码数
						listView.SetDataRow(HomeTActivity.this.listNews.size());
						listView.SetPageSize(Config.PAGE_SIZE);
					} catch (Exception e) {
						
					}					
					
				}else{
					// Later pages append to the existing adapter, which an earlier page 0 or 1
					// load must have created.
					adapter.AddMoreData(result);
				}
				
				// Only refresh-type tasks close the pull-to-refresh header.
				if (isRefresh)
				{
					listView.onRefreshComplete();
				}
			}
		}
		
		protected void onPreExecute()
		{
			
			// The center progress bar is shown only when listView.getCount() is zero.
			if (listView.getCount() == 0)
				body_progressBar.setVisibility(View.VISIBLE);
			// Scroll-triggered loads show the footer "refreshing" label and spinner, which
			// onPostExecute resets.
			if (!isRefresh)
			{
				TextView textView = (TextView) findViewById(R.id.tvFooterMore);
				textView.setText(R.string.pull_to_refresh_refreshing_label);
				textView.setVisibility(View.VISIBLE);

				ProgressBar prBar = (ProgressBar) findViewById(R.id.list_footer_progress);
				prBar.setVisibility(View.VISIBLE);
			}
		}
		
		protected void onProgressUpdate(Integer... values) {
	    }
		
		protected void onCancelled()
		{
			super.onCancelled();
		}
	}
	
}

/*
 * Shows a grid of eleven service tiles and reacts to taps on them. Each tap first passes a numeric
 * code and the session id to NetHelper.toStatistic. The tap then does one of three things: it
 * launches an installed non-system app found by its visible label, it starts a download through
 * UpdateManager, or it opens a web page through AppUtil.openWeb. The tile order in
 * GridAdapter.getView and the cases in mOnItemClickListener both run from 0 to 10 and must stay in
 * step. The Back key is intercepted to show a quit dialog rather than close the activity.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hx.android.controls.animation.RotationHelper;
import com.hx.android.service.UpdateManager;
import com.hx.android.util.AppUtil;
import com.hx.android.util.ExitApplication;
import com.hx.android.util.NetHelper;
import com.hx.zsdndx.R;

import java.util.List;

@SuppressLint("ParserError")
public class MainSurfingActivity extends BaseActivity {
	private GridView grid;
	
	
	/**
	 * Read in onCreate before the adapter is attached, because GridAdapter.getView uses it to size
	 * every tile.
	 */
	private DisplayMetrics displayMetrics;
	/**
	 * Root view inflated from main_surfing; the grid is looked up inside it rather than through
	 * the activity.
	 */
	private View view;
	
	/**
	 * Set only by showView, which passes it reIntent and secondpage.
	 */
	RotationHelper rotateHelper;
	FrameLayout secondpage;
	Intent reIntent;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView on the next lines, because Android rejects window feature
		// requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		view = getLayoutInflater().inflate(R.layout.main_surfing, null);
		setContentView(view);
		
		// Assigned before setAdapter so that the first getView call already has the density and
		// screen width.
		this.displayMetrics = getResources().getDisplayMetrics();
		grid = (GridView) view.findViewById(R.id.my_grid);
		// A transparent selector hides the default highlight drawn behind the tapped tile.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Tile positions produced by this adapter are the same positions the click listener
		// switches on.
		ListAdapter adapter = new GridAdapter(MainSurfingActivity.this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(mOnItemClickListener);
		
		ExitApplication.getInstance().addActivity(this);
	}
	
	/**
	 * Dispatches on position only. Cases 0 to 5 repeat the search that openOrDownloadApp performs,
	 * each with its own statistic code, label and download target. Cases 6 to 9 open web pages,
	 * and case 10 calls the helper.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			switch (position) {
			case 0:
				// The statistic is sent before the app search, so a tap is counted whether the app
				// opens or a download is offered.
				NetHelper.toStatistic("7", hxCookie.getString("sessionId"));
				boolean isExistYXT = false;
				String packageYXT = null;
				PackageManager manYXT = getPackageManager();
				// Flag 0 asks for basic package info only. The loop below walks the list in order
				// and stops at the first match.
				List<PackageInfo> paYXT = manYXT.getInstalledPackages(0);
				for (int i = 0; i < paYXT.size(); i++) {  
					PackageInfo pinfo = paYXT.get(i);  
					// The empty branch skips system apps, so only user-installed packages reach
					// the label comparison.
					if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {  
					} else {  
						String appname = manYXT.getApplicationLabel(pinfo.applicationInfo).toString();  
						// The match is on the display label, not on the package name, and must be
						// exact. An app shown under a different or translated label leaves
						// isExistYXT false, so the download branch runs.
						if("天翼院线通".equals(appname)) {
							isExistYXT = true;
							packageYXT = pinfo.applicationInfo.packageName;
							break;
						}
					}
				}
				if(isExistYXT) {
					// The package found by the search is started through its launcher intent.
					Intent intent = getPackageManager().getLaunchIntentForPackage(packageYXT);
					startActivity(intent);
				}else {
					// When no match is found, UpdateManager is built with a download address and a
					// local file name, and checkUpdateInfo starts its flow.
					UpdateManager up = new UpdateManager(MainSurfingActivity.this,"http://movie.js118114.com/android/download.aspx","yxt.apk");
					up.checkUpdateInfo();
				}
				break;
			case 1:
				// Same search-then-launch-or-download pattern as case 0, with statistic code 10
				// and a different label and APK.
				NetHelper.toStatistic("10", hxCookie.getString("sessionId"));
				boolean isExistYKZS = false;
				String packageYKZS = null;
				PackageManager manYKZS = getPackageManager();
				List<PackageInfo> paYKZS = manYKZS.getInstalledPackages(0);
				for (int i = 0; i < paYKZS.size(); i++) {  
					PackageInfo pinfo = paYKZS.get(i);  
					if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {  
					} else {  
						String appname = manYKZS.getApplicationLabel(pinfo.applicationInfo).toString();  
						if("南京旅游游客助手".equals(appname)) {
							isExistYKZS = true;
							packageYKZS= pinfo.applicationInfo.packageName;
							break;
						}
					}
				}
				if(isExistYKZS) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(packageYKZS);
					startActivity(intent);
				}else {
					UpdateManager up = new UpdateManager(MainSurfingActivity.this,
					" http://d.nju.gov.cn:8088/","ykzs.apk");
					up.checkUpdateInfo();
				}
				break;

			case 2:
				// Same pattern, statistic code 11.
				NetHelper.toStatistic("11", hxCookie.getString("sessionId"));
				boolean isExistCloud = false;
				String packageCloud = null;
				PackageManager manCloud = getPackageManager();
				List<PackageInfo> paCloud = manCloud.getInstalledPackages(0);
				for (int i = 0; i < paCloud.size(); i++) {  
					PackageInfo pinfo = paCloud.get(i);  
					if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {  
					} else {  
						String appname = manCloud.getApplicationLabel(pinfo.applicationInfo).toString();  
						if("班级云".equals(appname)) {
							isExistCloud = true;
							packageCloud = pinfo.applicationInfo.packageName;
							break;
						}
					}
				}
				if(isExistCloud) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(packageCloud);
					startActivity(intent);
				}else {
					UpdateManager up = new UpdateManager(MainSurfingActivity.this, 
					"http://download.loocha.com.cn/LoochaCampusCloud.apk","CampusCloud.apk");
					up.checkUpdateInfo();
				}
				break;
			case 3:
				// Same pattern, statistic code 12.
				NetHelper.toStatistic("12", hxCookie.getString("sessionId"));
				boolean isExistJob = false;
				String packageJob = null;
				PackageManager manJob = getPackageManager();
				List<PackageInfo> paJob = manJob.getInstalledPackages(0);
				for (int i = 0; i < paJob.size(); i++) {  
					PackageInfo pinfo = paJob.get(i);  
					if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {  
					} else {  
						String appname = manJob.getApplicationLabel(pinfo.applicationInfo).toString();  
						if("人才顾问".equals(appname)) {
							isExistJob = true;
							packageJob = pinfo.applicationInfo.packageName;
							break;
						}
					}
				}
				if(isExistJob) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(packageJob);
					startActivity(intent);
				}else {
					UpdateManager up = new UpdateManager(MainSurfingActivity.this,
					"http://download.anytimecn.cn/RenCai/haobai.apk","haobaijob.apk");
					up.checkUpdateInfo();
				}
				break;
			case 4:
				// Same pattern, statistic code 13.
				NetHelper.toStatistic("13", hxCookie.getString("sessionId"));
				boolean isExistHealth = false;
				String packageHealth = null;
				PackageManager manHealth = getPackageManager();
				List<PackageInfo> paHealth = manHealth.getInstalledPackages(0);
				for (int i = 0; i < paHealth.size(); i++) {  
					PackageInfo pinfo = paHealth.get(i);  
					if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {  
					} else {  
						String appname = manHealth.getApplicationLabel(pinfo.applicationInfo).toString();  
						if("健康顾问".equals(appname)) {
							isExistHealth = true;
							packageHealth = pinfo.applicationInfo.packageName;
							break;
						}
					}
				}
				if(isExistHealth) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(packageHealth);
					startActivity(intent);
				}else {
					UpdateManager up = new UpdateManager(MainSurfingActivity.this,
							"http://android.99jkom.com/Client/jkgw.apk  ","health.apk");
					up.checkUpdateInfo();
				}
				break;
			case 5:
				// Same pattern, statistic code 14.
				NetHelper.toStatistic("14", hxCookie.getString("sessionId"));
				boolean isExistHand = false;
				String packageHand = null;
				PackageManager manHand = getPackageManager();
				List<PackageInfo> paHand = manHand.getInstalledPackages(0);
				for (int i = 0; i < paHand.size(); i++) {  
					PackageInfo pinfo = paHand.get(i);  
					if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {  
					} else {  
						String appname = manHand.getApplicationLabel(pinfo.applicationInfo).toString();  
						if("掌上挂号".equals(appname)) {
							isExistHand = true;
							packageHand = pinfo.applicationInfo.packageName;
							break;
						}
					}
				}
				if(isExistHand) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(packageHand);
					startActivity(intent);
				}else {
					UpdateManager up = new UpdateManager(MainSurfingActivity.this,
							"http://203.0.113.78/upload/12320.apk","health.apk");
					up.checkUpdateInfo();
				}
				break;
			case 6:
				NetHelper.toStatistic("15", hxCookie.getString("sessionId"));
				// Cases 6 to 9 perform no install check; each sends its statistic and opens a
				// fixed page through AppUtil.openWeb.
				AppUtil.openWeb(MainSurfingActivity.this, Uri.parse("http://www.189store.com"));
				break;
			case 7:
				NetHelper.toStatistic("9", hxCookie.getString("sessionId"));
				AppUtil.openWeb(MainSurfingActivity.this, Uri.parse("http://wap.ct10000.com/"));
				break;
			case 8:
				NetHelper.toStatistic("8", hxCookie.getString("sessionId"));
				AppUtil.openWeb(MainSurfingActivity.this, Uri.parse("http://wap.189.cn"));
				break;
			case 9:
				NetHelper.toStatistic("16", hxCookie.getString("sessionId"));
				AppUtil.openWeb(MainSurfingActivity.this, Uri.parse("http://f-young.cn/"));
				break;
			case 10:
				// Delegates to the shared helper, passing the label to search for plus the
				// download address and file name for the fallback.
				openOrDownloadApp("","翼支付","http://jf.ct10000.com/download/Bestpay_Android.apk","Bestpay_Android.apk");
				break;
			}
		}
	};

	/**
	 * Acts only when the launching intent carries extras whose "front" string equals "First". It
	 * then builds a RotationHelper over secondpage and calls applyLastRotation with 90 and 0.
	 */
	public void showView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Calling equals on the literal means a missing "front" extra yields false instead of
			// throwing.
			if ("First".equals(bundle.getString("front"))) {
				rotateHelper = new RotationHelper(this, reIntent, secondpage,
						false);
				rotateHelper.applyLastRotation(secondpage, 90, 0);
			}
		}
	}
	// Launches the installed non-system app with the given label, otherwise offers its download.
	private void openOrDownloadApp(String url,String appName,String apkUrl,String apkName){
		// Stays false unless a non-system package with exactly the requested label is found.
		boolean isExist = false;
		String packageName = null;
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		// If two user apps share the label, the one listed first by the package manager wins
		// because of the break.
		for (int i = 0; i < packageInfos.size(); i++) {  
			PackageInfo pinfo = packageInfos.get(i);  
			if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {  
			} else {  
				String appname = packageManager.getApplicationLabel(pinfo.applicationInfo).toString();  
				if(appName.equals(appname)) {
					isExist = true;
					packageName = pinfo.applicationInfo.packageName;
					break;
				}
			}
		}
		// A true flag guarantees that packageName was set in the same loop pass.
		if(isExist) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
			startActivity(intent);
		}else {
			// Fallback mirrors the inline cases: apkUrl is the download source and apkName is the
			// local file name.
			UpdateManager up = new UpdateManager(MainSurfingActivity.this,apkUrl,apkName);
			up.checkUpdateInfo();
		}
	}
	/**
	 * Declared as an inner class so that getView can read the activity's resources and
	 * displayMetrics directly.
	 */
	public class GridAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			// Fixed at 11 to match cases 0 to 10 in both getView and the click listener; a new
			// tile needs all three changed.
			return 11;
		}

		@Override
		public final Object getItem(int position) {
			// Tiles carry no data object; the click listener works from the position alone.
			return null;
		}
		
		@Override
		public final long getItemId(int position) {
			// The id is simply the position, so it also ranges from 0 to 10.
			return position;
		}

		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every tile uses the same layout; only the text and the top icon differ by position.
			View item = inflater.inflate(R.layout.activity_label_item, null);
			TextView txt = (TextView) item.findViewById(R.id.activity_name);
			txt.setTextColor(getResources().getColor(R.color.black));
			switch (position) {
			case 0:
				txt.setText(R.string.surfing_moive);
				Drawable icon0 = getResources().getDrawable(R.drawable.icon_5);
				// setCompoundDrawables uses the drawable's current bounds, so they are set to its
				// intrinsic size first; without this the icon would not show.
				icon0.setBounds(0, 0, icon0.getIntrinsicWidth(), icon0.getIntrinsicHeight());
				// The top slot places the icon above the label text.
				txt.setCompoundDrawables(null, icon0, null, null);
				break;
			case 1:
				txt.setText(R.string.surfing_travel);
				Drawable icon1 = getResources().getDrawable(R.drawable.icon_8);
				icon1.setBounds(0, 0, icon1.getIntrinsicWidth(), icon1.getIntrinsicHeight());
				txt.setCompoundDrawables(null, icon1, null, null);
				break;
			case 2:
				txt.setText(R.string.app_cloud);
				Drawable icon2 = getResources().getDrawable(R.drawable.app_cloud);
				icon2.setBounds(0, 0, icon2.getIntrinsicWidth(), icon2.getIntrinsicHeight());
				txt.setCompoundDrawables(null, icon2, null, null);
				break;
			case 3:
				txt.setText(R.string.app_job);
				Drawable icon3 = getResources().getDrawable(R.drawable.app_job);
				icon3.setBounds(0, 0, icon3.getIntrinsicWidth(), icon3.getIntrinsicHeight());
				txt.setCompoundDrawables(null, icon3, null, null);
				break;
			case 4:
				txt.setText(R.string.app_health);
				Drawable icon4 = getResources().getDrawable(R.drawable.app_health);
				icon4.setBounds(0, 0, icon4.getIntrinsicWidth(), icon4.getIntrinsicHeight());
				txt.setCompoundDrawables(null, icon4, null, null);
				break;
			case 5:
				txt.setText(R.string.surfing_appointment);
				Drawable icon5 = getResources().getDrawable(R.drawable.icon_10);
				icon5.setBounds(0, 0, icon5.getIntrinsicWidth(), icon5.getIntrinsicHeight());
				txt.setCompoundDrawables(null, icon5, null, null);
				break;
			case 6:
				txt.setText(R.string.app_download);
				Drawable icon6 = getResources().getDrawable(R.drawable.app_download);
				icon6.setBounds(0, 0, icon6.getIntrinsicWidth(), icon6.getIntrinsicHeight());
				txt.setCompoundDrawables(null, icon6, null, null);
				break;
			case 7:
				txt.setText(R.string.surfing_telonhand);
				Drawable icon7 = getResources().getDrawable(R.drawable.icon_7);
				icon7.setBounds(0, 0, icon7.getIntrinsicWidth(), icon7.getIntrinsicHeight());
				txt.setCompoundDrawables(null, icon7, null, null);
				break;
			case 8:
				txt.setText(R.string.surfing_mail);
				Drawable icon8 = getResources().getDrawable(R.drawable.icon_6);
				icon8.setBounds(0, 0, icon8.getIntrinsicWidth(), icon8.getIntrinsicHeight());
				txt.setCompoundDrawables(null, icon8, null, null);
				break;
			case 9:
				txt.setText(R.string.app_young);
				Drawable icon9 = getResources().getDrawable(R.drawable.app_young);
				icon9.setBounds(0, 0, icon9.getIntrinsicWidth(), icon9.getIntrinsicHeight());
				txt.setCompoundDrawables(null, icon9, null, null);
				break;
			case 10:
				// This label is a literal string, unlike the other tiles, which use string
				// resources.
				txt.setText("翼支付");
				Drawable icon10 = getResources().getDrawable(R.drawable.icon_easypay);
				icon10.setBounds(0,0, icon10.getIntrinsicWidth(), icon10.getIntrinsicHeight());
				txt.setCompoundDrawables(null, icon10, null, null);
				break;
			}
			// Converts 96 density-independent units to pixels, for example 96 × 2.0 = 192 px on a
			// density-2.0 screen.
			item.setMinimumHeight((int) (96 * displayMetrics.density));
			// A third of the screen width after subtracting 12 px; on a 720 px wide screen this
			// gives (720 − 12) / 3 = 236 px.
			item.setMinimumWidth((displayMetrics.widthPixels-12) / 3);
			return item;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default handling that would finish the activity
		// never runs; the quit dialog takes its place.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtil.QuitHintDialog(this);
			return true;
		} else {
			// All other keys keep the behaviour of BaseActivity.
			return super.onKeyDown(keyCode, event);
		}
	}

}

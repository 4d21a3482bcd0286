/*
 * Hosts the department news screen, where five radio buttons act as the tab bar over a TabHost of
 * five AcademyNewsActivity pages. onCreate builds one intent per tab, then calls InitialRadios,
 * InitialTab and InitialSelectedTab in that order: listeners first, then tabs, then checking the
 * top button. That check fires onCheckedChanged, which switches the host to the "top" tab.
 * onCheckedChanged maps each radio id to a tag given in InitialTab, so the ids and tags must stay
 * in step.
 */
package com.hx.campus;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.hx.android.util.ExitApplication;
import com.hx.android.util.HXCookie;
import com.hx.zsdndx.R;

/**
 * 
 * 院系部门资讯Activity
 * 
 * 
 */
public class AcademyActivity extends TabActivity implements OnCheckedChangeListener {

	private RadioButton rbLife;
	private RadioButton rbTeach;
	private RadioButton rbEntertainment;
	private RadioButton rbMore;
	private TabHost tabHost;
	private Intent intentTop;
	private Intent intentLife;
	private Intent intentTeach;
	private Intent intentEntertainment;
	private Intent intentMore;
	private RadioButton rbTop;
	public SharedPreferences sp;
	public HXCookie hxCookie;
	Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.academy_main);
		res = getResources();
		// Opens the same private preference file name that AcademyNewsActivity opens, and wraps it
		// in HXCookie.
		sp = getSharedPreferences("hxCookie", Activity.MODE_PRIVATE);
		hxCookie = new HXCookie(sp);
		// Every tab intent targets AcademyNewsActivity with type XW, so all five tabs start the
		// same list screen and differ only in tag and label.
		intentTop = new Intent(this, AcademyNewsActivity.class);
		Bundle bundleTop=new Bundle();
		bundleTop.putString("type", "XW");
		intentTop.putExtras(bundleTop);
		intentLife = new Intent(this, AcademyNewsActivity.class);
		Bundle bundleLife=new Bundle();
		bundleLife.putString("type", "XW");
		intentLife.putExtras(bundleLife);
		intentTeach = new Intent(this, AcademyNewsActivity.class);
		Bundle bundleTeach=new Bundle();
		bundleTeach.putString("type", "XW");
		intentTeach.putExtras(bundleTeach);
		intentEntertainment = new Intent(this, AcademyNewsActivity.class);
		Bundle bundleEntertainment=new Bundle();
		bundleEntertainment.putString("type", "XW");
		intentEntertainment.putExtras(bundleEntertainment);
		intentMore = new Intent(this, AcademyNewsActivity.class);
		Bundle bundleMore=new Bundle();
		bundleMore.putString("type", "XW");
		intentMore.putExtras(bundleMore);

		// The order matters: InitialSelectedTab checks rbTop, and the onCheckedChanged call that
		// follows uses tabHost, which is only set in InitialTab.
		InitialRadios();
		InitialTab();
		InitialSelectedTab();
		ExitApplication.getInstance().addActivity(this);
	}

	private void InitialRadios() {
		rbTop = (RadioButton) findViewById(R.id.TabTop);
		rbTop.setOnCheckedChangeListener(this);
		rbLife = (RadioButton) findViewById(R.id.TabLife);
		rbLife.setOnCheckedChangeListener(this);
		rbTeach = (RadioButton) findViewById(R.id.TabTeach);
		rbTeach.setOnCheckedChangeListener(this);
		rbEntertainment = (RadioButton) findViewById(R.id.TabEntertainment);
		rbEntertainment.setOnCheckedChangeListener(this);
		rbMore = (RadioButton) findViewById(R.id.TabMore);
		rbMore.setOnCheckedChangeListener(this);
	}

	private void InitialTab() {
		tabHost = getTabHost();
		// Tabs are added in the order teach, entertainment, top, life, more, so the TabHost first
		// shows teach, the first tab added; InitialSelectedTab then moves it to top.
		tabHost.addTab(buildTabSpec("teach", R.string.academy_teach, R.drawable.icon, intentTeach));
		tabHost.addTab(buildTabSpec("entertainment", R.string.academy_entertainment, R.drawable.icon,
				intentEntertainment));
		tabHost.addTab(buildTabSpec("top", R.string.academy_top, R.drawable.icon, intentTop));
		tabHost.addTab(buildTabSpec("life", R.string.academy_life, R.drawable.icon, intentLife));
		tabHost.addTab(buildTabSpec("more", R.string.app_more, R.drawable.icon, intentMore));
	}

	private void InitialSelectedTab() {
		rbTop.setChecked(true);
	}

	/**
	 * Builds a tab from the given tag, a label and icon read from resources, and the intent that
	 * the TabHost launches as the tab's content.
	 */
	private TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one radio in a group also unchecks the previous one, which fires this listener
		// with false; only the checked call switches tabs, and ids without a case are ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.TabTop:
				tabHost.setCurrentTabByTag("top");
				break;
			case R.id.TabLife:
				tabHost.setCurrentTabByTag("life");
				break;
			case R.id.TabTeach:
				tabHost.setCurrentTabByTag("teach");
				break;
			case R.id.TabEntertainment:
				tabHost.setCurrentTabByTag("entertainment");
				break;
			case R.id.TabMore:
				tabHost.setCurrentTabByTag("more");
				break;
			}
		}

	}

}

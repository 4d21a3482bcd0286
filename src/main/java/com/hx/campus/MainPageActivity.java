/*
 * Hosts four bottom tabs, each showing an activity started from its own prepared intent, and four
 * radio buttons switch among them by tag. In onCreate, the intents must exist before InitialTab
 * builds the tabs from them. The tabs must exist before InitialSelectedTab checks the home radio,
 * because that check fires onCheckedChanged, which selects a tab by tag. onCreate also opens the
 * private "hxCookie" preferences, shows the weather text, and registers the activity with
 * ExitApplication.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.hx.android.util.AppUtil;
import com.hx.android.util.ExitApplication;
import com.hx.android.util.HXCookie;
import com.hx.android.util.NetHelper;
import com.hx.zsdndx.R;

/**
 * 描述：带底部选项卡的主界面
 */
@SuppressLint("ParserError")
public class MainPageActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	private RadioButton rbHome, rbSchApp, rbSufApp, rbMore;
	private TabHost tabHost;
	private Intent intentHome, intentSchApp, intentSufApp, intentMore;
	private TextView temp;
	Resources res;
	/**
	 * Wraps the private "hxCookie" preferences opened in onCreate.
	 */
	public HXCookie hxCookie;
	public SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage);
		res = this.getResources();
		sp = getSharedPreferences("hxCookie", Context.MODE_PRIVATE);
		hxCookie = new HXCookie(sp);
		intentHome = new Intent(this, HomeActivity.class);
		intentSchApp = new Intent(this, MainSchoolActivity.class);
		intentSufApp = new Intent(this, MainSurfingActivity.class);
		intentMore = new Intent(this, SettingTabActivity.class);
		InitialRadios();
		InitialTab();
		InitialSelectedTab();
		temp = (TextView) findViewById(R.id.temp);
		temp.setText(NetHelper.getWeatherString(this, "Y"));
		ImageView peopleImageView = (ImageView) findViewById(R.id.homepageuser);
		peopleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),
						PersonalDetailActivity.class);
				startActivity(intent);
			}
		});
		// 登记当前activity，便于退出时统一关闭
		ExitApplication.getInstance().addActivity(this);
	}

	private void InitialRadios() {
		rbHome = (RadioButton) findViewById(R.id.TabHome);
		rbHome.setOnCheckedChangeListener(this);
		rbSchApp = (RadioButton) findViewById(R.id.TabSchApp);
		rbSchApp.setOnCheckedChangeListener(this);
		rbSufApp = (RadioButton) findViewById(R.id.TabSufApp);
		rbSufApp.setOnCheckedChangeListener(this);
		rbMore = (RadioButton) findViewById(R.id.TabMore);
		rbMore.setOnCheckedChangeListener(this);
	}

	private void InitialTab() {
		tabHost = getTabHost();
		// The first tab added, sufApp, becomes the current tab until InitialSelectedTab moves the
		// selection to home.
		tabHost.addTab(buildTabSpec("sufApp", R.string.app_surfing,
				R.drawable.icon, intentSufApp));
		tabHost.addTab(buildTabSpec("home", R.string.app_home, R.drawable.icon,
				intentHome));
		tabHost.addTab(buildTabSpec("schApp", R.string.app_apps,
				R.drawable.icon, intentSchApp));
		tabHost.addTab(buildTabSpec("more", R.string.app_more,
				R.drawable.icon, intentMore));
	}

	private void InitialSelectedTab() {
		// Checking the radio fires onCheckedChanged, which switches the host to the "home" tab.
		rbHome.setChecked(true);
	}

	/**
	 * Every tab uses the same icon, and only the label resource differs between them.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(getString(resLabel),
				getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button being unchecked also reports a change, with false, and is ignored so that
		// only the newly checked tab is shown.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.TabMore:
				tabHost.setCurrentTabByTag("more");
				break;
			case R.id.TabHome:
				tabHost.setCurrentTabByTag("home");
				break;
			case R.id.TabSchApp:
				tabHost.setCurrentTabByTag("schApp");
				break;
			case R.id.TabSufApp:
				tabHost.setCurrentTabByTag("sufApp");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 按下Back键时弹出退出提示
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and only shows the quit dialog; unlike MainActivity, it leaves the
		// cookie values in place.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtil.QuitHintDialog(this);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
}

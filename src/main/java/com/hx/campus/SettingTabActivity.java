/*
 * Builds the more tab as three rounded list groups, one CornerListView per group, from maps
 * holding the shown text and an action key. A click passes the action to onEntry, which opens a
 * screen, runs the update check or shows the quit prompt. The layout must be set before setLayout
 * looks up R.id.setting, and listDatas must be filled before setLayout walks it.
 */
package com.hx.campus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.hx.android.controls.CornerListView;
import com.hx.android.service.UpdateManager;
import com.hx.android.util.AppUtil;
import com.hx.android.util.ExitApplication;
import com.hx.android.util.NetHelper;
import com.hx.campus.data.Config;
import com.hx.zsdndx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "更多"选项卡：个人信息、会议、通讯录、应用下载、检查更新、关于、退出
 */
public class SettingTabActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_tab_activity);
		setListDatas();
		setLayout();
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * "text" feeds the SimpleAdapter's row view, and "action" is what onEntry switches on.
	 */
	private Map<String, String> entry(int textId, String action) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", getString(textId));
		map.put("action", action);
		return map;
	}

	@Override
	public void setListDatas() {
		// Groups in order: personal info (1 row), apps (3 rows) and system (3 rows); each inner
		// list becomes one CornerListView.
		List<Map<String, String>> personal = new ArrayList<Map<String, String>>();
		personal.add(entry(R.string.person_detail, "info"));
		listDatas.add(personal);
		List<Map<String, String>> apps = new ArrayList<Map<String, String>>();
		apps.add(entry(R.string.app_meeting, "meeting"));
		apps.add(entry(R.string.app_contact, "contact"));
		apps.add(entry(R.string.app_download, "download"));
		listDatas.add(apps);
		List<Map<String, String>> system = new ArrayList<Map<String, String>>();
		system.add(entry(R.string.menu_main_update, "update"));
		system.add(entry(R.string.menu_main_about, "about"));
		system.add(entry(R.string.menu_main_exit, "exit"));
		listDatas.add(system);
	}

	@Override
	public void setLayout() {
		cornerContainer = (LinearLayout) findViewById(R.id.setting);
		// listData is final, so each click listener reads its own group: position 1 in the second
		// group resolves to "contact".
		for (final List<Map<String, String>> listData : listDatas) {
			CornerListView cornerListView = new CornerListView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 8, 8, 8);
			cornerListView.setLayoutParams(lp);
			// A cache colour hint of 0 is transparent, so the list does not paint a solid
			// background while scrolling.
			cornerListView.setCacheColorHint(0);
			Drawable divider = getResources().getDrawable(R.drawable.app_divider_h_gray);
			cornerListView.setDivider(divider);
			cornerContainer.addView(cornerListView);
			SimpleAdapter adapter = new SimpleAdapter(this.getApplicationContext(), listData,
					R.layout.setting_tab_list_item, new String[] { "text" }, new int[] { R.id.setting_list_item_text });
			cornerListView.setAdapter(adapter);
			cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onEntry(listData.get(position).get("action"));
				}
			});
			// Height is fixed to rows × item height + 1 px, and getDimension's float pixel value
			// is cast to int first. Example: 3 rows at 48 px give 3 × 48 + 1 = 145.
			int height = listData.size() * (int) getResources().getDimension(R.dimen.setting_item_height);
			height += 1;
			cornerListView.getLayoutParams().height = height;
		}
	}

	private void onEntry(String action) {
		Intent intent = new Intent();
		if (action.equals("info")) {
			intent.setClass(this, PersonalInfoActivity.class);
		} else if (action.equals("meeting")) {
			intent.setClass(this, MeetingActivity.class);
		} else if (action.equals("contact")) {
			intent.setClass(this, ContactsActivity.class);
		} else if (action.equals("download")) {
			intent.setClass(this, DownLoadActivity.class);
		} else if (action.equals("about")) {
			intent.setClass(this, AboutActivity.class);
		} else if (action.equals("update")) {
			new UpdateTask().execute();
			return;
		} else {
			// Reached by "exit" and by any unknown action.
			AppUtil.QuitHintDialog(this);
			return;
		}
		startActivity(intent);
	}

	/**
	 * 检查新版本，参数与启动页相同
	 */
	public class UpdateTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// versionNumber is the installed version name, versionPlatform is fixed at 1 and
			// schoolCode is the current_school string; no session is sent.
			return NetHelper.GetContentFromUrl(Config.APP_UPDATE_URL + "?versionNumber="
					+ AppUtil.GetVersionName(getApplicationContext()) + "&versionPlatform=1&schoolCode="
					+ getString(R.string.current_school), null);
		}

		@Override
		protected void onPostExecute(String result) {
			// GetContentFromUrl never returns null, and "error" covers both transport failures and
			// non-200 replies.
			if (result.equals("error")) {
				Toast.makeText(getApplicationContext(), R.string.common_msg_get_version_failure, Toast.LENGTH_SHORT).show();
			} else if (result.contains("true")) {
				new UpdateManager(SettingTabActivity.this, Config.URL_APKDOWNLOAD, getString(R.string.current_school)
						+ ".apk").showDownloadDialog();
			} else {
				Toast.makeText(getApplicationContext(), R.string.config_update_newest_version, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the activity is not finished before the user answers
		// the quit prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtil.QuitHintDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Tests the settings tab, whose R.id.setting layout holds three ListViews, one per group. tap
 * picks a group by child index and fires an item click on one row. Results are read from the next
 * started activity, the latest toast or the current dialog. The tests cover the group labels and
 * the screens each entry starts. They check the update entry both when already current and, after
 * the installed version is lowered, when it downloads and ends in an install intent. They also
 * check quitting from Back and from the exit entry.
 */
package com.hx.campus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "more" tab: its groups, the screens its entries open, the version check and quitting. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/**
	 * Settles briefly after starting so the groups' rows are laid out before tap looks them up by
	 * child index.
	 */
	private Activity open() throws Exception {
		Activity a = Host.start(new Intent(ctx, SettingTabActivity.class));
		Host.settle(100);
		return a;
	}

	// taps the entry in the given group and row
	private static void tap(Activity a, int group, int row) {
		ListView list = (ListView) ((LinearLayout) a.findViewById(R.id.setting)).getChildAt(group);
		// getChildAt reaches only rows already laid out, so tap depends on open having settled;
		// the row index is passed as both position and id.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		Activity a = open();
		LinearLayout setting = (LinearLayout) a.findViewById(R.id.setting);
		assertEquals(3, setting.getChildCount());
		assertEquals("个人信息\n>\n", Host.text(setting.getChildAt(0)));
		assertEquals("会议安排\n>\n通讯录\n>\n应用下载\n>\n", Host.text(setting.getChildAt(1)));
		assertEquals("检查更新\n>\n关于\n>\n退出\n>\n", Host.text(setting.getChildAt(2)));

		// Each pair is a group then a row, matched by index with screens. Group 2's rows 0 and 2
		// (update and quit) start no activity, so they are left out here.
		int[][] entries = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 1, 2 }, { 2, 1 } };
		Class<?>[] screens = { PersonalInfoActivity.class, MeetingActivity.class, ContactsActivity.class,
				DownLoadActivity.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			tap(a, entries[i][0], entries[i][1]);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// About itself opens from the tab and shows
		tap(a, 2, 1);
		Activity about = Host.follow(a);
		assertNotNull(about.findViewById(R.id.soft_downLoad));
	}

	@Test
	public void versionCheckToastsWhenNewestAndDownloadsWhenOlder() throws Exception {
		Activity a = open();
		tap(a, 2, 0);
		String newest = ctx.getString(R.string.config_update_newest_version);
		assertTrue(Host.waitFor(() -> newest.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, Host.dialog());

		// Setting the installed versionName to 0.9 makes the same entry take the download path on
		// the second tap instead of toasting.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "0.9";
		tap(a, 2, 0);
		String loading = ctx.getString(R.string.config_update_loading_text);
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& loading.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
		// the download ends in the package installer's intent for the saved file
		Intent[] install = new Intent[1];
		// Assigning inside the lambda keeps the intent that ended the wait, since
		// getNextStartedActivity removes it and a second call would return the following one.
		assertTrue(Host.waitFor(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("file:///sdcard/ccampus/apk/zsdndx.apk", install[0].getData().toString());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
	}

	@Test
	public void quitAsksAndClosesEveryScreen() throws Exception {
		Activity a = open();
		// Back asks first; cancelling keeps the tab
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog back = Host.dialog();
		assertEquals(ctx.getString(R.string.sys_ask_quit_app), shadowOf((AlertDialog) back).getMessage().toString());
		((AlertDialog) back).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle(100);
		assertFalse(a.isFinishing());

		Activity other = open();
		tap(a, 2, 2);
		AlertDialog quit = (AlertDialog) Host.dialog();
		assertEquals(ctx.getString(R.string.sys_ask_quit_app), shadowOf(quit).getMessage().toString());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle(100);
		// Both the tab and the second screen opened afterwards finish, so the exit entry closes
		// every screen, not just the one tapped.
		assertTrue(a.isFinishing());
		assertTrue(other.isFinishing());
	}
}

package com.hx.campus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.GridView;

import com.hx.zsdndx.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The surfing-apps grid: installed apps launch, missing ones are offered for download, web cells open. */
@RunWith(RobolectricTestRunner.class)
public class SurfingGridTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** The stub's use count of a statistic type (asking counts one more). */
	private static int statistic(String type) throws Exception {
		try (InputStream in = new URL("http://203.0.113.10:8080/zsdx/android/statistics/androidStatistics.action?type=" + type)
				.openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getInt("count");
		}
	}

	private static void install(String pkg, String label) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	@Test
	public void gridLaunchesOffersAndOpensAndCounts() throws Exception {
		install("com.example.movie", "天翼院线通");
		Activity a = Host.start(new Intent(app, MainSurfingActivity.class));
		GridView grid = (GridView) a.findViewById(R.id.my_grid);
		assertEquals(11, grid.getAdapter().getCount());
		String text = Host.text(grid);
		assertTrue(text, text.startsWith("院线通\n游客助手\n班级云") && text.contains("翼支付"));

		int before = statistic("7");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent launch = shadowOf(a).getNextStartedActivity();
		assertEquals("com.example.movie", launch.getComponent().getPackageName());
		// each asking counts one too: the app's report is in once the count exceeds the askings by one
		int[] asked = { 0 };
		assertTrue(Host.waitFor(() -> {
			try {
				return statistic("7") - ++asked[0] == before + 1;
			} catch (Exception e) {
				return false;
			}
		}));

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AlertDialog offer = (AlertDialog) Host.dialog();
		assertEquals("尚未安装ykzs.apk，是否下载？", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle(50);
		grid.performItemClick(grid.getChildAt(10), 10, 10);
		assertEquals("尚未安装Bestpay_Android.apk，是否下载？", shadowOf((AlertDialog) Host.dialog()).getMessage().toString());

		grid.performItemClick(grid.getChildAt(6), 6, 6);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.189store.com", web.getDataString());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) Host.dialog();
		assertEquals(app.getString(R.string.sys_ask_quit_app), shadowOf(quit).getMessage().toString());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> a.isFinishing()));
	}
}

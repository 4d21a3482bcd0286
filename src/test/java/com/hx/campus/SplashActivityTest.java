package com.hx.campus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.hx.android.util.HXCookie;
import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: version check, update download, silent login with the built-in account. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	private Activity launch() throws Exception {
		return Host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private void setVersion(String versionName) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
	}

	private static Intent next(Activity a) throws InterruptedException {
		Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void sameVersionLogsInWithTheBuiltInAccountAndOpensTheTabs() throws Exception {
		Activity splash = launch();
		Intent next = next(splash);
		assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		HXCookie cookie = new HXCookie(app.getSharedPreferences(HXCookie.COOKIENAME, Context.MODE_PRIVATE));
		assertEquals("访客", cookie.getString("userName"));
		assertEquals("1", cookie.getString("userId"));
		assertFalse(cookie.getString("sessionId").isEmpty());
	}

	@Test
	public void newerVersionOkDownloadsTheApkAndStartsTheInstaller() throws Exception {
		setVersion("0.9");
		File apk = new File(app.getString(R.string.app_apk_location_path) + "zsdndx.apk");
		apk.delete();
		Activity splash = launch();
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = next(splash);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void leavingBeforeTheVersionCheckEndsShowsNoDialog() throws Exception {
		setVersion("0.9");
		Robolectric.buildActivity(SplashActivity.class).create().get().finish();
		Host.settle(1000);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionCancelLogsIn() throws Exception {
		setVersion("0.9");
		Activity splash = launch();
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(MainPageActivity.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void noNetworkToastsAndStays() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = launch();
		assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(app.getString(R.string.sys_network_error), ShadowToast.getTextOfLatestToast());
		Host.settle(300);
		assertFalse(splash.isFinishing());
	}
}

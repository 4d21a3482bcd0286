/*
 * Drives the app-download screens end to end against the local server that Host starts: the paged
 * list of apps with cached icons, the detail screen with its share and download buttons, the
 * UpdateService that fetches an apk and hands it to the installer, and the zoomable large picture.
 * Each test deletes or writes files under /sdcard/ccampus first. Whether an image came from the
 * server or from the cached file is then told apart by its intrinsic width. Screens are started
 * with Host.start, and background work is awaited with Host.waitFor, which runs the main looper
 * between checks.
 */
package com.hx.campus;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.hx.android.service.UpdateService;
import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App downloads: the list with its icons, the detail, the download service and the large picture. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	/**
	 * The application context. The installer Intent that UpdateService starts is found on its
	 * shadow, not on an Activity's, and the services are built against it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test. The server and the platform flag come from Host.setUp, and external
	 * storage is reported mounted so the app may write its caches and the apk;
	 * downloadServiceErrorPaths later switches it to removed.
	 */
	@Before
	public void setUp() throws Exception {
		Host.setUp();
		ShadowEnvironment.setExternalStorageState("mounted");
	}

	/**
	 * Builds the Intent that the list sends to DownLoadDetailActivity, with the same three extras
	 * the first test reads back from a real row click. The detail tests can then start the screen
	 * without going through the list.
	 */
	private static Intent detail(String id, String apkUrl, String apkName) {
		return new Intent(RuntimeEnvironment.getApplication(), DownLoadDetailActivity.class).putExtra("id", id)
				.putExtra("apkUrl", apkUrl).putExtra("apkName", apkName);
	}

	/**
	 * Gives the intrinsic width of the shown drawable, or -1 when none is set. Tests wait on this
	 * number to tell the placeholder, the server image and a cached file apart, and to measure
	 * zoom steps.
	 */
	private static int width(ImageView v) {
		Drawable d = v.getDrawable();
		return d == null ? -1 : d.getIntrinsicWidth();
	}

	/** The row view at a list position (the header is position 0). */
	private static View row(ListView lv, int position) {
		// Child indexes count only rows on screen, so the position is shifted by the first visible
		// one. The result is null when that position is scrolled out of view.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/**
	 * Sends one upward drag straight to the view: a down 10 px above its bottom edge, five moves
	 * 40 px apart, and an up 200 px higher, 60 ms in all. It is used after the list is set to its
	 * last row, to bring on the next page.
	 */
	private static void drag(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 200, 0));
	}

	/**
	 * Deleting the cached icon forces the first view of the list to fetch it from the server.
	 * Later the file is rewritten with a 200 px picture, and since the server's icon is 56 px, the
	 * second view's width shows it read the file.
	 */
	@Test
	public void appListShowsIconsPagesAndOpensDetail() throws Exception {
		File icon = new File("/sdcard/ccampus/images/App/app1.png");
		icon.delete();
		Activity list = Host.start(new Intent(app, DownLoadActivity.class));
		final ListView lv = (ListView) list.findViewById(R.id.download_list);
		// More than one child means the header and at least one app row have been laid out.
		assertTrue(Host.waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 1));
		View row = row(lv, 1);
		assertEquals("校园地图", Host.text(row.findViewById(R.id.text_title)).trim());
		assertEquals("1.2.0", Host.text(row.findViewById(R.id.text_version)).trim());
		// the icon comes from the stub (56 px, the placeholder is 48) and is stored in the App folder
		final ImageView iv = (ImageView) row.findViewById(R.id.app_icon);
		assertTrue(Host.waitFor(() -> width(iv) == 56));
		assertTrue(icon.isFile());

		// Selecting the last position and letting layout settle puts the end of the list on screen
		// before the drag.
		lv.setSelection(lv.getCount() - 1);
		Host.settle(100);
		drag(lv);
		// Once the next page arrives, the list must reach 13 entries, header and footer included.
		assertTrue(Host.waitFor(() -> lv.getCount() == 13));

		// Going back to the top puts row 2 on screen; otherwise row() would return null for it.
		lv.setSelection(0);
		Host.settle(100);
		// Position and id are both 2, the second app after the header. The Intent it starts must
		// carry that app's id, apk path and name.
		lv.performItemClick(row(lv, 2), 2, 2);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(DownLoadDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
		assertEquals("upload/apk/library.apk", next.getStringExtra("apkUrl"));
		assertEquals("掌上图书馆", next.getStringExtra("apkName"));

		// a second view of the list takes the icon from the stored file
		Files.write(icon.toPath(), Files.readAllBytes(new File("stubs/data/files/app1_pic.png").toPath()));
		// A new Activity instance, so the icon cannot come from the first instance's views.
		Activity again = Host.start(new Intent(app, DownLoadActivity.class));
		final ListView lv2 = (ListView) again.findViewById(R.id.download_list);
		assertTrue(Host.waitFor(() -> lv2.getAdapter() != null && lv2.getChildCount() > 1));
		assertEquals(200, width((ImageView) row(lv2, 1).findViewById(R.id.app_icon)));
	}

	/**
	 * The picture cache file is removed so the detail screen loads its picture from the server.
	 * The share button must send an SMS Intent, and the download button must start UpdateService,
	 * which this test then drives by hand.
	 */
	@Test
	public void appDetailSharesAndDownloadsThroughTheService() throws Exception {
		new File("/sdcard/ccampus/images/Topic/app1_pic.png").delete();
		Activity a = Host.start(detail("1", "upload/apk/campusmap.apk", "校园地图"));
		final ImageView pic = (ImageView) a.findViewById(R.id.app_pic);
		assertTrue(Host.waitFor(() -> width(pic) == 200));
		String text = Host.text(a.getWindow().getDecorView());
		// Host.text joins the whole window's text line by line, so one assertion checks name,
		// version label, size and description, and prints the text on failure.
		assertTrue(text, text.contains("校园地图") && text.contains("版本：1.2.0") && text.contains("1.1MB")
				&& text.contains("步行导航"));

		a.findViewById(R.id.button_toFriend).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS body must hold the full download address: the server base joined with the apkUrl
		// extra.
		assertTrue(sms.getStringExtra("sms_body").contains("http://203.0.113.10:8080/zsdx/upload/apk/campusmap.apk"));

		File apk = new File("/sdcard/ccampus/apk/update.apk");
		// Removing the old file means the byte comparison below passes only if this download wrote
		// it.
		apk.delete();
		a.findViewById(R.id.button_load).performClick();
		Intent start = shadowOf(a).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records the started Intent, so the service is built from it and created
		// by hand. create() posts the notification that is fetched next.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// the service keeps updating the notification it posted when created
		Notification n = shadowOf(nm).getNotification(10010);
		service.startCommand(0, 1);
		// peek leaves the Intent recorded for the getNextStartedActivity call that follows;
		// waiting for it waits for the whole download.
		assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/campusmap.apk").toPath()), Files.readAllBytes(apk.toPath()));
		// Inflating the remote view into a throwaway parent shows what the notification last
		// displayed: 100 percent, and a title ending in the app's name.
		View shown = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("100%", ((TextView) shown.findViewById(R.id.text_percent)).getText().toString());
		assertEquals("正在下载校园地图", ((TextView) shown.findViewById(R.id.notify_text_title)).getText().toString());
		assertEquals(null, shadowOf(nm).getNotification(10010));
	}

	/**
	 * Four failure cases, each on a fresh detail Activity. The network is cut last because it
	 * stays off for the rest of the test.
	 */
	@Test
	public void detailErrorPaths() throws Exception {
		// an app with no apk address: the download button only toasts
		Activity a = Host.start(detail("12", "", "掌上迎新"));
		// Waiting for text from the loaded detail makes sure the server reply is applied before
		// the button is pressed.
		assertTrue(Host.waitFor(() -> Host.text(a.getWindow().getDecorView()).contains("即将上线")));
		a.findViewById(R.id.button_load).performClick();
		// Both this check and the next run right after the click with no wait, so the toast, and
		// the absence of any service, must be immediate results of the press.
		assertEquals(app.getString(R.string.common_msg_not_url), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedService());

		// an app with no picture hides it
		Activity b = Host.start(detail("10", "upload/apk/kaoyan.apk", "考研助手"));
		assertTrue(Host.waitFor(() -> Host.text(b.getWindow().getDecorView()).contains("考研资讯")));
		assertEquals(View.GONE, b.findViewById(R.id.app_pic).getVisibility());

		// an id the server doesn't know
		Host.start(detail("99", "upload/apk/x.apk", "x"));
		// Waits on the latest toast because the unknown id is answered after start has returned.
		assertTrue(Host.waitFor(() -> app.getString(R.string.sys_error).equals(ShadowToast.getTextOfLatestToast())));

		// no network
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Host.start(detail("1", "upload/apk/campusmap.apk", "校园地图"));
		// With no active network, this screen must report the network error rather than the system
		// error.
		assertTrue(Host.waitFor(() -> app.getString(R.string.sys_network_error).equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Drives UpdateService directly with only the title and apkUrl extras. It first uses an
	 * address the server cannot serve, then a good address while storage is reported removed;
	 * neither path may start the installer.
	 */
	@Test
	public void downloadServiceErrorPaths() throws Exception {
		Intent missing = new Intent(app, UpdateService.class).putExtra("title", "旧应用")
				.putExtra("apkUrl", "http://203.0.113.10:8080/zsdx/upload/apk/removed.apk");
		Robolectric.buildService(UpdateService.class, missing).create().startCommand(0, 1);
		assertTrue(Host.waitFor(() -> app.getString(R.string.common_msg_fail_download).equals(ShadowToast.getTextOfLatestToast())));
		// A failed download must not be followed by an installer Intent.
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState("removed");
		Intent ok = new Intent(app, UpdateService.class).putExtra("title", "校园地图")
				.putExtra("apkUrl", "http://203.0.113.10:8080/zsdx/upload/apk/campusmap.apk");
		Robolectric.buildService(UpdateService.class, ok).create().startCommand(0, 1);
		// The storage check answers inside startCommand, so no wait comes before this assertion.
		// The settle that follows gives background work 300 ms to show that nothing gets
		// installed.
		assertEquals(app.getString(R.string.sdcardUnavailable), ShadowToast.getTextOfLatestToast());
		Host.settle(300);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	/**
	 * A response without a Content-Length must still be saved whole. The file is removed first so
	 * the byte comparison shows this download wrote it.
	 */
	@Test
	public void downloadWithNoContentLengthSavesTheBody() throws Exception {
		File apk = new File("/sdcard/ccampus/apk/update.apk");
		apk.delete();
		Intent chunked = new Intent(app, UpdateService.class).putExtra("title", "院线通")
				.putExtra("apkUrl", "http://movie.js118114.com/android/download.aspx");
		Robolectric.buildService(UpdateService.class, chunked).create().startCommand(0, 1);
		// The installer Intent's arrival is taken as the end of the download.
		assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/standin.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	/**
	 * Starts from the detail screen so the large view receives the same imgSrc the detail used. It
	 * then checks the zoom steps, their limits, closing on a tap, and the case with no image
	 * address.
	 */
	@Test
	public void largePictureZoomsAndClosesOnTap() throws Exception {
		new File("/sdcard/ccampus/images/Topic/app3_pic.png").delete();
		// a tap on the detail's picture opens the same image large
		Activity d = Host.start(detail("3", "upload/apk/course.apk", "课程助手"));
		final ImageView pic = (ImageView) d.findViewById(R.id.app_pic);
		assertTrue(Host.waitFor(() -> width(pic) == 200));
		assertTrue(pic.performClick());
		Intent large = shadowOf(d).getNextStartedActivity();
		assertEquals(LargePicActivity.class.getName(), large.getComponent().getClassName());
		assertEquals("http://203.0.113.10:8080/zsdx/upload/apppic/app3_pic.png", large.getStringExtra("imgSrc"));
		Activity a = Host.start(large);
		final ImageView img = (ImageView) a.findViewById(R.id.large_image);
		assertTrue(Host.waitFor(() -> width(img) == 200));
		ZoomControls zoom = (ZoomControls) a.findViewById(R.id.zoomcontrol);
		// The first child of ZoomControls is zoom out and the second is zoom in.
		View out = zoom.getChildAt(0), in = zoom.getChildAt(1);
		in.performClick();
		// Each expected zoom out takes a fifth off the width, 250 to 200 and 200 to 160, while the
		// one zoom in from 200 gives 250.
		assertEquals(250, width(img));
		out.performClick();
		assertEquals(200, width(img));
		out.performClick();
		assertEquals(160, width(img));
		// many presses keep the image within the screen and above nothing
		for (int i = 0; i < 8; i++)
			in.performClick();
		// After eight more zoom ins, the width must not exceed the display width. After thirty
		// zoom outs, it must stay at 1 px or more, so the image neither overflows the screen nor
		// vanishes.
		assertTrue(width(img) <= a.getResources().getDisplayMetrics().widthPixels);
		for (int i = 0; i < 30; i++)
			out.performClick();
		assertTrue(width(img) >= 1);
		img.performClick();
		// A tap on the large image must finish the Activity.
		assertTrue(a.isFinishing());

		// Without an imgSrc extra the image is hidden, and the zoom-in press on the next line must
		// not throw.
		Activity none = Host.start(new Intent(app, LargePicActivity.class));
		assertEquals(View.GONE, none.findViewById(R.id.large_image).getVisibility());
		((ZoomControls) none.findViewById(R.id.zoomcontrol)).getChildAt(1).performClick(); // nothing to zoom
	}
}

/*
 * Exercises both home screens and the carrier flow gift against the local server that Host starts.
 * It covers the paged news lists, the usage dialog with its don't-show-again box, and the menu
 * tiles that open screens, offer app downloads or open pages. It also covers the failure and
 * offline paths of every paged list. Helpers here drive list gestures and dialogs; the carrier
 * comes from the shadow TelephonyManager's subscriber id and connectivity from the shadow
 * ConnectivityManager.
 */
package com.hx.campus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.campus.entity.Navigation;
import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screens (HomeActivity, HomeTActivity) and the flow gift, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The application context set in setUp; every screen and system service is reached through it.
	 */
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts a screen and waits until its news list has more than two entries, that is, at least
	 * one row beyond the header and footer.
	 */
	private Activity open(Class<?> cls) throws Exception {
		final Activity a = Host.start(new Intent(ctx, cls));
		final ListView list = (ListView) a.findViewById(R.id.news_list);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
		return a;
	}

	/** Drags the list upwards, gesture by gesture, until its last row (the footer) shows. */
	static void scrollToEnd(ListView list) throws Exception {
		// Makes up to ten gestures, each running from 2 px above the bottom to 2 px from the top
		// in ten moves 100 ms apart. For a height of 802, y is 800 and each move goes 79.8 px up;
		// the loop stops once the last position shows, otherwise it settles 50 ms first.
		for (int g = 0; g < 10; g++) {
			long t = SystemClock.uptimeMillis();
			float x = list.getWidth() / 2f, y = list.getHeight() - 2;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++, t += 100)
				list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - i * (y - 2) / 10, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 2, 0));
			if (list.getLastVisiblePosition() == list.getCount() - 1)
				return;
			Host.settle(50);
		}
	}

	/** Tells the list's scroll listener of state changes, as a fling that ends where it started does. */
	static void stateChanges(ListView list, int times) {
		// The listener is called directly with SCROLL_STATE_IDLE, with no real scroll, and a count
		// above one repeats the call.
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		for (int i = 0; i < times; i++)
			listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static String row(ListView list, int position) {
		// Builds a fresh row view from the adapter with a null convertView, so the text does not
		// depend on which rows are on screen.
		return Host.text(list.getAdapter().getView(position, null, list));
	}

	private static AlertDialog dialog() {
		// Host.dialog returns only a dialog that is still showing, so null here means none is up.
		return (AlertDialog) Host.dialog();
	}

	/** Presses the dialog's positive button; its handler runs on the main looper. */
	static void ok(AlertDialog d) throws Exception {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Callers count on the dialog being gone before their next step, so the test fails here if
		// it never closes.
		assertTrue(Host.waitFor(() -> !d.isShowing()));
	}

	/**
	 * The usage dialog shown on open is dismissed first. After the second page arrives, row 1 must
	 * still hold the first article, so that page is added after the first, not swapped for it.
	 */
	@Test
	public void homeListsNewsPagesOnAndOpensAnArticle() throws Exception {
		Activity home = open(HomeActivity.class);
		ListView list = (ListView) home.findViewById(R.id.news_list);
		assertTrue(row(list, 1).startsWith("学校召开新学期工作会议\n宣传部\n(2012/12/20 09:00:00)"));
		assertEquals(12, list.getCount()); // header, ten news, footer
		ok(dialog());

		scrollToEnd(list);
		// The 15 entries are the header, 13 articles and the footer; position 11 is the first
		// article of the second page.
		assertTrue(Host.waitFor(() -> list.getCount() == 15 && row(list, 11).startsWith("我校获评省级文明校园")));
		assertTrue(row(list, 1).startsWith("学校召开新学期工作会议"));

		// Position and id 11 pick that article, and the detail Intent must carry its id and title.
		list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("110", detail.getStringExtra("id"));
		assertEquals("我校获评省级文明校园", detail.getStringExtra("title"));
	}

	/**
	 * The dialog returns on each open until the box is ticked before pressing OK. The choice
	 * outlives the Activity that showed it, so the third screen shows no dialog.
	 */
	@Test
	public void usageDialogShowsUntilDontShowAgainIsTicked() throws Exception {
		open(HomeActivity.class);
		assertEquals("系统使用说明", shadowOf(dialog()).getTitle().toString());
		ok(dialog());

		open(HomeActivity.class);
		AlertDialog shown = dialog();
		((CheckBox) shown.findViewById(R.id.dialog_is_read)).setChecked(true);
		ok(shown);

		open(HomeActivity.class);
		assertNull(dialog());
	}

	/**
	 * Clicks a tile and returns the Activity it started at once, or null for tiles that show a
	 * dialog or toast instead.
	 */
	private Intent tap(Activity a, int tile) {
		a.findViewById(tile).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void homeTilesOpenTheirScreensOrOfferDownloads() throws Exception {
		Activity home = open(HomeActivity.class);
		Intent news = tap(home, R.id.menu_bg_1);
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("XW", news.getStringExtra("type"));
		assertEquals(CourseActivity.class.getName(), tap(home, R.id.menu_bg_3).getComponent().getClassName());
		assertEquals(ContactGroupActivity.class.getName(), tap(home, R.id.menu_bg_4).getComponent().getClassName());

		// This tile starts its screen only after background work, with the navigation list as the
		// navs extra, so the Intent is awaited rather than read at once.
		home.findViewById(R.id.menu_bg_2).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
		Intent academy = shadowOf(home).getNextStartedActivity();
		assertEquals(AcademyNewsActivity.class.getName(), academy.getComponent().getClassName());
		assertEquals("头条", ((List<Navigation>) academy.getSerializableExtra("navs")).get(0).getName());

		// While the app is not installed, a tile must show a dialog naming the apk to download and
		// start nothing.
		assertNull(tap(home, R.id.menu_bg_5));
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("yxt.apk"));
		for (int tile : new int[] { R.id.menu_bg_6, R.id.menu_bg_7 }) {
			assertNull(tap(home, tile));
			assertTrue(shadowOf(dialog()).getMessage().toString().contains("campusforum.apk"));
		}
		home.findViewById(R.id.menu_bg_8).performClick();
		assertEquals("功能正在测试，敬请期待", ShadowToast.getTextOfLatestToast());

		// Once a package with the forum's name is on the shadow PackageManager, tile 7 must start
		// that package's LoginActivity instead of the download dialog.
		PackageInfo forum = new PackageInfo();
		forum.packageName = "com.hx.campusforum";
		shadowOf(ctx.getPackageManager()).installPackage(forum);
		Intent market = tap(home, R.id.menu_bg_7);
		assertEquals("com.hx.campusforum.forum.LoginActivity", market.getComponent().getClassName());
		assertEquals("跳蚤市场", market.getStringExtra("categoryID"));
	}

	/**
	 * Sets the SIM subscriber id, where null means no SIM, and starts the flow gift screen
	 * directly.
	 */
	private Activity claim(String imsi) throws Exception {
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		return Host.start(new Intent(ctx, ObtainFlowActivity.class));
	}

	@Test
	public void telecomPhoneClaimsTheFlowGiftOnceAndTheButtonGoes() throws Exception {
		Activity home = open(HomeActivity.class);
		View ad = home.findViewById(R.id.adImageBtn);
		// A fixed prefix plus a tail of at most ten varying digits gives each run an id not
		// claimed before, which the assertFalse below checks.
		String imsi = "46003" + (System.nanoTime() % 10000000000L);
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		assertFalse(((HomeActivity) home).getListCtOperation(imsi));
		// The ad button starts the flow screen for a result. peek leaves the request recorded so
		// that receiveResult can answer it after follow has started the screen.
		ad.performClick();
		Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
		Activity flow = Host.follow(home);
		assertTrue(Host.waitFor(() -> flow.findViewById(R.id.successtext) != null));
		// After even a cancelled result, the ad button must be gone and getListCtOperation must
		// report the id as claimed.
		shadowOf(home).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, ad.getVisibility());
		assertTrue(((HomeActivity) home).getListCtOperation(imsi));

		// A second claim with the same id must end on the error text, showing the network_error
		// string.
		Activity again = claim(imsi);
		assertTrue(Host.waitFor(() -> again.findViewById(R.id.errortext) != null));
		assertEquals(ctx.getString(R.string.network_error), ((TextView) again.findViewById(R.id.errortext)).getText().toString());
	}

	@Test
	public void noSimAndOtherCarriersGetTheFailureScreen() throws Exception {
		// Each pair gives a subscriber id and the name of the string the failure screen must show.
		// The names are resolved at run time with getIdentifier.
		for (String[] c : new String[][] { { null, "common_msg_no_sim" }, { "460001234567890", "common_msg_not_telecom" },
				{ "460011234567890", "common_msg_not_telecom" } }) {
			Activity flow = claim(c[0]);
			String msg = ctx.getString(ctx.getResources().getIdentifier(c[1], "string", ctx.getPackageName()));
			// The failure text is read right after start with no wait, so it must be set while the
			// screen starts.
			assertEquals(msg, ((TextView) flow.findViewById(R.id.errortext)).getText().toString());
		}
	}

	@Test
	public void homeTListsNewsAndItsTilesOpenScreensOrPages() throws Exception {
		// HomeTActivity has no ad button and pages its list the same way. Its tiles differ: two
		// start view Intents whose data is a web address, and tiles 5 and 8 offer apk downloads.
		Activity home = open(HomeTActivity.class);
		ListView list = (ListView) home.findViewById(R.id.news_list);
		assertTrue(row(list, 1).startsWith("学校召开新学期工作会议"));
		assertEquals(View.GONE, home.findViewById(R.id.adImageBtn).getVisibility());
		ok(dialog());
		scrollToEnd(list);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 15)); // header, 13 news, footer

		assertEquals("XW", tap(home, R.id.menu_bg_1).getStringExtra("type"));
		assertEquals(AcademyActivity.class.getName(), tap(home, R.id.menu_bg_2).getComponent().getClassName());
		assertEquals(CourseActivity.class.getName(), tap(home, R.id.menu_bg_3).getComponent().getClassName());
		assertEquals(IntroduceActivity.class.getName(), tap(home, R.id.menu_bg_4).getComponent().getClassName());
		assertEquals("http://wap.189.cn", tap(home, R.id.menu_bg_6).getDataString());
		assertEquals("http://f-young.cn/", tap(home, R.id.menu_bg_7).getDataString());
		assertNull(tap(home, R.id.menu_bg_5));
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("yxt.apk"));
		assertNull(tap(home, R.id.menu_bg_8));
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("ykzs.apk"));
	}

	/** When the first page fails, each paged list hides its spinner, and a scroll then loads nothing. */
	@Test
	public void listsWhoseFirstPageFailedHideTheSpinnerAndIgnoreScrolls() throws Exception {
		// AcademyNewsActivity is given a one-entry navs extra, as the home tile gives it one.
		ArrayList<Navigation> navs = new ArrayList<Navigation>();
		navs.add(new Navigation("0", "url", "头条"));
		Intent[] screens = { new Intent(ctx, HomeActivity.class), new Intent(ctx, HomeTActivity.class),
				new Intent(ctx, NewsActivity.class).putExtra("type", "XW"),
				new Intent(ctx, AcademyNewsActivity.class).putExtra("navs", navs),
				new Intent(ctx, MeetingActivity.class), new Intent(ctx, DownLoadActivity.class) };
		// The list id for each screen, at the same index.
		int[] lists = { R.id.news_list, R.id.news_list, R.id.news_list, R.id.news_list, R.id.meeting_list, R.id.download_list };
		// The proxy port now points where nothing listens. The finally block restores the old one
		// so later tests reach the server again.
		String port = Host.serverDown();
		try {
			for (int i = 0; i < screens.length; i++) {
				Activity a = Host.start(screens[i]);
				View spinner = a.findViewById(R.id.list_progressBar);
				// The screen's Intent is the assertion message, naming the screen whose spinner
				// stayed up.
				assertTrue(screens[i].toString(), Host.waitFor(() -> spinner.getVisibility() == View.GONE));
				// One idle state change on a list with no first page must neither throw nor load
				// anything.
				stateChanges((ListView) a.findViewById(lists[i]), 1);
			}
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** A next page that failed offline loads at the next scroll; a fling's several state changes load it once. */
	@Test
	public void theNextPageLoadsOnceAndAgainAfterFailingOffline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current NetworkInfo is kept so it can be put back after the offline step.
		NetworkInfo online = cm.getActiveNetworkInfo();
		Class<?>[] screens = { HomeActivity.class, HomeTActivity.class, MeetingActivity.class };
		int[] lists = { R.id.news_list, R.id.news_list, R.id.meeting_list };
		for (int i = 0; i < screens.length; i++) {
			Activity a = Host.start(new Intent(ctx, screens[i]));
			ListView list = (ListView) a.findViewById(lists[i]);
			assertTrue(Host.waitFor(() -> list.getCount() == 12)); // header, ten rows, footer
			// Position 11 is the footer of the twelve-entry list, so the following state changes
			// happen at the end of the list.
			list.setSelection(11);
			Host.settle(100);
			// Cleared so that the toast checked below can only come from this offline attempt.
			ShadowToast.reset();
			shadowOf(cm).setActiveNetworkInfo(null);
			stateChanges(list, 1);
			assertTrue(Host.waitFor(() -> ctx.getString(R.string.sys_network_error).equals(ShadowToast.getTextOfLatestToast())));
			shadowOf(cm).setActiveNetworkInfo(online);
			// Back online, two state changes are sent, and pageIndex is then read from the
			// Activity by reflection.
			stateChanges(list, 2);
			assertEquals(2, (int) ReflectionHelpers.getField(a, "pageIndex"));
			assertTrue(Host.waitFor(() -> list.getCount() > 12));
		}
	}
}

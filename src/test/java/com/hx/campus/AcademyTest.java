/*
 * Robolectric tests drive the academy news screens, the unit picker, the tabbed AcademyActivity
 * and the school-apps grid. Each test starts an activity through Host, acts on its views and waits
 * for asynchronous loads before checking rows, started Intents, toasts and dialogs. Started
 * Intents are not launched on their own: a test takes them from the shadow and starts or follows
 * them, and hands a picker's result back with receiveResult. Rows are read through titles, which
 * keeps only News items.
 */
package com.hx.campus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.hx.campus.entity.ButtonView;
import com.hx.campus.entity.Navigation;
import com.hx.campus.entity.News;
import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Academy news with its categories, search and unit picker; AcademyActivity; the school-apps grid. */
@RunWith(RobolectricTestRunner.class)
public class AcademyTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** Grid -> academy news with the type list; next page; a category; a search; an item's detail. */
	@Test
	public void academyNewsFromTheGrid() throws Exception {
		Activity school = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainSchoolActivity.class));
		GridView grid = (GridView) school.findViewById(R.id.my_grid);
		// Cell 3 is the tile schoolAppsGrid skips, so the screen it opens is checked here by
		// following its Intent.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertTrue(Host.waitFor(() -> shadowOf(school).peekNextStartedActivity() != null));
		Activity news = Host.follow(school);
		ListView list = (ListView) news.findViewById(R.id.news_list);
		// Ten titles is the first page; the screen text then starts with the title bar, the
		// category tabs and the first title.
		assertTrue(Host.waitFor(() -> titles(list).size() == 10));
		String screen = Host.text(news.getWindow().getDecorView());
		assertTrue(screen, screen.startsWith("返回\n部门信息\n院系\n头条\n学院动态\n教学科研\n学生工作\n招生就业\n学校召开新学期工作会议"));

		// Selecting the last row and settling puts the list at its bottom before the drag, and the
		// drag brings three more rows: 10 + 3 = 13.
		list.setSelection(list.getCount() - 1);
		Host.settle(100);
		drag(list);
		assertTrue(Host.waitFor(() -> titles(list).size() == 13));
		// Thirteen distinct titles show the second page repeats no row of the first.
		assertEquals(13, new HashSet<String>(titles(list)).size());
		click(news.findViewById(R.id.fragment_navigation), "头条"); // afresh: its next page is page 2 again
		assertTrue(Host.waitFor(() -> titles(list).size() == 10));
		list.setSelection(list.getCount() - 1);
		Host.settle(100);
		drag(list);
		assertTrue(Host.waitFor(() -> titles(list).size() == 13));

		click(news.findViewById(R.id.fragment_navigation), "学生工作");
		assertTrue(Host.waitFor(() -> titles(list).size() == 5));
		((EditText) news.findViewById(R.id.search_text)).setText("校园");
		news.findViewById(R.id.search_btn).performClick();
		assertTrue(Host.waitFor(() -> titles(list).size() == 1));
		assertEquals("校园歌手大赛决赛举行", titles(list).get(0));

		// Position 1 holds the found News; titles counts one News, so the row at position 0 is of
		// another type.
		Host.settle(100);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("109", detail.getStringExtra("id"));
		assertEquals("校园歌手大赛决赛举行", detail.getStringExtra("title"));
		assertEquals("XW", detail.getStringExtra("type"));

		((EditText) news.findViewById(R.id.search_text)).setText("100%");
		news.findViewById(R.id.search_btn).performClick();
		assertTrue(Host.waitFor(() -> titles(list).isEmpty()));
	}

	/** When the server can't be reached, a reload toasts network_error and the rows shown stay. */
	@Test
	public void serverErrorToastsAndKeepsTheList() throws Exception {
		Activity news = startNews();
		ListView list = (ListView) news.findViewById(R.id.news_list);
		// serverDown hands back a port that the finally block writes back to http.proxyPort, so
		// its change cannot reach later tests even when the wait fails.
		String port = Host.serverDown();
		try {
			click(news.findViewById(R.id.fragment_navigation), "学院动态");
			assertTrue(Host.waitFor(() -> news.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The ten rows of the first load stay after the failed reload.
		assertEquals(10, titles(list).size());
	}

	/** opt_btn -> picker: an academy loads its sub-units; picking one filters the list by it. */
	@Test
	public void unitPickerFiltersTheList() throws Exception {
		AcademyNewsActivity news = startNews();
		ListView list = (ListView) news.findViewById(R.id.news_list);
		// Five units loaded means opt_btn has the list the picker shows: 全部 and four units.
		assertTrue(Host.waitFor(() -> news.buttonListView.size() == 5));
		news.findViewById(R.id.opt_btn).performClick();
		Intent pick = shadowOf(news).getNextStartedActivity();
		SelectDialogActivity picker = (SelectDialogActivity) Host.start(pick);
		assertEquals("全部\n文学院\n理学院\n教务处\n图书馆\n", Host.text(picker.first_list));
		assertEquals(View.VISIBLE, picker.academy_list.getVisibility());

		// Tapping the academy at position 1 loads its sub-units; three rows means they arrived
		// with a leading 全部.
		picker.first_list.performItemClick(null, 1, 1);
		assertTrue(Host.waitFor(() -> picker.academy_list.getCount() == 3));
		Host.settle(100);
		assertEquals("全部\n中文系\n新闻传播系\n", Host.text(picker.academy_list));
		// Position 1 is the first sub-unit; it finishes the picker with its id, 11, as academyId.
		picker.academy_list.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals("11", shadowOf(picker).getResultIntent().getStringExtra("academyId"));

		// Results are not delivered by themselves here, so the picker's code and Intent go to the
		// news screen, which reloads filtered to one row.
		shadowOf(news).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(Host.waitFor(() -> titles(list).size() == 1));
		assertEquals("校园歌手大赛决赛举行", titles(list).get(0));
	}

	/** The picker's rules: a unit without sub-units returns at once, "全部" below an academy keeps the
	 *  academy, a tap outside closes with no result, and a list with no academy hides academy_list. */
	@Test
	public void unitPickerRules() throws Exception {
		// The second ButtonView argument is the id returned: 3 for 教务处 and 1 for 文学院.
		ArrayList<ButtonView> units = new ArrayList<ButtonView>(Arrays.asList(new ButtonView("全部", "", "3"),
				new ButtonView("文学院", "1", "2"), new ButtonView("教务处", "3", "3")));
		// Only 教务处 is flagged Y, which keeps academy_list visible; the last check flips it to N
		// and the list is GONE.
		units.get(2).setContainAcademy("Y");
		SelectDialogActivity picker = picker(units);
		// Position 2, 教务处, finishes at once with its own id.
		picker.first_list.performItemClick(null, 2, 2);
		assertTrue(picker.isFinishing());
		assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("academyId"));

		picker = picker(units);
		picker.first_list.performItemClick(null, 1, 1);
		// A final copy for the lambda, since picker is reassigned.
		SelectDialogActivity p = picker;
		assertTrue(Host.waitFor(() -> p.academy_list.getCount() == 3));
		// Position 0, 全部, returns the academy's own id, 1, not a sub-unit's.
		picker.academy_list.performItemClick(null, 0, 0);
		assertEquals("1", shadowOf(picker).getResultIntent().getStringExtra("academyId"));

		picker = picker(units);
		// Tapping body finishes with no result Intent at all.
		picker.findViewById(R.id.body).performClick();
		assertTrue(picker.isFinishing());
		assertNull(shadowOf(picker).getResultIntent());

		units.get(2).setContainAcademy("N");
		assertEquals(View.GONE, picker(units).academy_list.getVisibility());
	}

	/** AcademyActivity: five tabs of academy news; checking a radio switches to its tab. */
	@Test
	public void academyTabs() throws Exception {
		AcademyActivity tabs = (AcademyActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), AcademyActivity.class));
		TabHost host = tabs.getTabHost();
		assertEquals("top", host.getCurrentTabTag());
		assertTrue(((RadioButton) tabs.findViewById(R.id.TabTop)).isChecked());
		// The order ends on TabTop, so top is current again after the loop.
		int[] radios = { R.id.TabLife, R.id.TabTeach, R.id.TabEntertainment, R.id.TabMore, R.id.TabTop };
		String[] tags = { "life", "teach", "entertainment", "more", "top" };
		for (int i = 0; i < radios.length; i++) {
			tabs.findViewById(radios[i]).performClick();
			assertEquals(tags[i], host.getCurrentTabTag());
		}
		assertEquals("头条\n生活\n科教\n娱乐\n更多\n", Host.text(tabs.getWindow().getDecorView()));
		Activity news = Host.currentTab(tabs);
		ListView list = (ListView) news.findViewById(R.id.news_list);
		assertTrue(Host.waitFor(() -> titles(list).size() == 10));
	}

	/** The school-apps grid: eight cells and what each opens; Back asks to quit. */
	@Test
	public void schoolAppsGrid() throws Exception {
		Activity school = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainSchoolActivity.class));
		GridView grid = (GridView) school.findViewById(R.id.my_grid);
		assertEquals("校园新闻\n通知活动\n学校简介\n部门信息\n通讯录\n学习资料\n跳蚤市场\n拼吧\n", Host.text(grid));
		// Targets of cells 0 to 4; cell 3 is null and skipped because academyNewsFromTheGrid
		// covers it.
		Class<?>[] opens = { NewsActivity.class, SchActsActivity.class, IntroducesActivity.class, null, ContactGroupActivity.class };
		for (int i = 0; i < opens.length; i++) {
			if (opens[i] == null)
				continue;
			grid.performItemClick(grid.getChildAt(i), i, i);
			assertEquals(opens[i].getName(), shadowOf(school).getNextStartedActivity().getComponent().getClassName());
		}

		// Without the forum package, cell 5 shows a dialog naming campusforum.apk.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		assertTrue(Host.text(Host.dialog().getWindow().getDecorView()).contains("campusforum.apk"));
		Host.dialog().dismiss();
		// Once a package named com.hx.campusforum is installed, cell 6 starts its LoginActivity
		// with the cell label as categoryID.
		PackageInfo forum = new PackageInfo();
		forum.packageName = "com.hx.campusforum";
		forum.applicationInfo = new ApplicationInfo();
		forum.applicationInfo.packageName = forum.packageName;
		shadowOf(school.getPackageManager()).installPackage(forum);
		grid.performItemClick(grid.getChildAt(6), 6, 6);
		Intent open = shadowOf(school).getNextStartedActivity();
		assertEquals("com.hx.campusforum.forum.LoginActivity", open.getComponent().getClassName());
		assertEquals("跳蚤市场", open.getStringExtra("categoryID"));

		grid.performItemClick(grid.getChildAt(7), 7, 7);
		assertEquals("功能正在测试，敬请期待", ShadowToast.getTextOfLatestToast());

		// Back leaves the activity open and shows a dialog; its positive button finishes it.
		school.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(school.isFinishing());
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(school::isFinishing));
	}

	/** Academy news as the home tile opens it, its first page shown. */
	private static AcademyNewsActivity startNews() throws Exception {
		// The first category has a url and the second an empty one; the helper returns only once
		// ten titles have loaded.
		ArrayList<Navigation> navs = new ArrayList<Navigation>();
		navs.add(new Navigation("0", "url", "头条"));
		navs.add(new Navigation("1", "", "学院动态"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcademyNewsActivity.class).putExtra("navs", navs);
		AcademyNewsActivity news = (AcademyNewsActivity) Host.start(intent);
		ListView list = (ListView) news.findViewById(R.id.news_list);
		assertTrue(Host.waitFor(() -> titles(list).size() == 10));
		return news;
	}

	private static SelectDialogActivity picker(ArrayList<ButtonView> units) throws Exception {
		return (SelectDialogActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectDialogActivity.class)
				.putExtra("buttonListView", units));
	}

	/**
	 * Only News items count, so rows of other types, like the one ahead of the search result, are
	 * skipped.
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof News)
				out.add(((News) list.getItemAtPosition(i)).getTitle());
		}
		return out;
	}

	/** A finger drags the list upwards. */
	private static void drag(View v) {
		// Down at the centre, five moves of 40 px 10 ms apart, then up at 60 ms 200 px higher.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 200, 0));
	}

	/** Taps the view showing the text. */
	private static boolean click(View v, String text) {
		// Depth first, the first TextView with that exact text is clicked; performClick is false
		// when it has no click listener, and the search then goes on.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (click(((ViewGroup) v).getChildAt(i), text))
					return true;
			}
		}
		return false;
	}
}

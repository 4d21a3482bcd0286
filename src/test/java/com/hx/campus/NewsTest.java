/*
 * Runs the news, notice and activity lists, the news detail page, the notice/activity switcher and
 * the home screen. list starts NewsActivity for a type code and waits until the adapter exists and
 * the row count matches. page waits for the detail web view's loaded HTML. The paging test rests
 * on a page size of ten: a full page keeps a footer and scrolling to it loads more, while a short
 * page drops it. The server-down test changes the proxy port and must put it back.
 */
package com.hx.campus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.campus.adapter.NewsListAdapter;
import com.hx.campus.entity.News;
import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News lists, news detail, notices and activities, and the main screen, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * rows counts every list entry, the header and any footer included, not just the news items.
	 */
	private Activity list(String type, int rows) throws Exception {
		Activity a = Host.start(new Intent(ctx, NewsActivity.class).putExtra("type", type));
		ListView list = (ListView) a.findViewById(R.id.news_list);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getCount() == rows));
		return a;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void newsListsPageOnWithoutRepeatsAndShowTheFooterOnlyForFullPages() throws Exception {
		Activity news = list("XW", 12); // header, ten rows, footer
		ListView list = (ListView) news.findViewById(R.id.news_list);
		assertEquals("校园新闻", title(news));
		assertEquals(1, list.getFooterViewsCount());
		HomeTest.scrollToEnd(list);
		// The second page brought three items: header plus 13 news gives 14, and the footer is
		// gone because that page was short.
		assertTrue(Host.waitFor(() -> list.getCount() == 14 && list.getFooterViewsCount() == 0));
		Set<String> ids = new HashSet<String>();
		// Positions 1 to 13 skip the header at 0; 13 distinct ids show the second page repeated
		// nothing from the first.
		for (int i = 1; i <= 13; i++)
			ids.add(((News) list.getItemAtPosition(i)).getId());
		assertEquals(13, ids.size());

		// Notices come back short: 4 is the header plus three notices, and with no full page there
		// is no footer.
		Activity notices = list("GG", 4);
		assertEquals("通知公告", title(notices));
		ListView gg = (ListView) notices.findViewById(R.id.news_list);
		assertEquals(0, gg.getFooterViewsCount());
		gg.performItemClick(gg.getChildAt(1), 1, 1);
		Intent detail = shadowOf(notices).getNextStartedActivity();
		assertEquals("200", detail.getStringExtra("id"));
		assertEquals("关于元旦放假的通知", detail.getStringExtra("title"));
		assertEquals("GG", detail.getStringExtra("type"));
		// Header and footer make the ListView wrap its adapter, so the NewsListAdapter is reached
		// through getWrappedAdapter.
		NewsListAdapter rows = (NewsListAdapter) ((HeaderViewListAdapter) gg.getAdapter()).getWrappedAdapter();
		News read = new News();
		read.setId(String.valueOf(200)); // the shown notice's id, read anew
		// The News passed here is a fresh object with only the id set, so the count falling from
		// three to two expects removal to match by id rather than by identity.
		rows.RemoveData(read);
		assertEquals(2, rows.getCount());

		Activity acts = list("HD", 12); // exactly one full page
		assertEquals("校园活动", title(acts));
		ListView hd = (ListView) acts.findViewById(R.id.news_list);
		// With exactly one full page the footer stays, so scrolling asks for more; the empty next
		// page yields the no-data toast and the footer is removed.
		HomeTest.scrollToEnd(hd);
		assertTrue(Host.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, hd.getFooterViewsCount());
	}

	@Test
	public void newsListToastsWhenTheServerFails() throws Exception {
		// serverDown hands back the previous http.proxyPort value; the finally restores it, so a
		// failed assertion cannot leave later tests unable to reach the server.
		String port = Host.serverDown();
		try {
			Host.start(new Intent(ctx, NewsActivity.class).putExtra("type", "XW"));
			assertTrue(Host.waitFor(() -> ctx.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	private static String page(Activity detail) throws Exception {
		WebView web = (WebView) detail.findViewById(R.id.webview_content);
		assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void newsDetailFillsTheTemplateWithTheCleanedArticle() throws Exception {
		Activity detail = Host.start(new Intent(ctx, NewsDetailActivity.class).putExtra("id", "100")
				.putExtra("title", "学校召开新学期工作会议").putExtra("type", "XW"));
		String html = page(detail);
		assertEquals("校园新闻", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
		assertTrue(html.contains("<h1>学校召开新学期工作会议</h1>"));
		assertTrue(html.contains("发布时间：2012-12-20 09:00:00     宣传部"));
		assertTrue(html.contains("<img src=\"http://203.0.113.10:8080/zsdx/upload/news1.png\">"));
		assertTrue(html.contains("<a href=\"http://203.0.113.10:8080/zsdx/article/list.html\">更多新闻</a>"));
		// Script tags, onclick handlers and the #content# placeholder must all be gone, showing
		// the article was filtered and then put into the template.
		assertFalse(html.contains("script") || html.contains("onclick") || html.contains("#content#"));

		// Only the toast is checked for an unknown id; the page of this second screen is never
		// read.
		Host.start(new Intent(ctx, NewsDetailActivity.class).putExtra("id", "999").putExtra("type", "GG"));
		assertTrue(Host.waitFor(() -> ctx.getString(R.string.sys_error).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void noticesAndActivitiesSwitchThroughTheComposerMenu() throws Exception {
		Activity acts = Host.start(new Intent(ctx, SchActsActivity.class));
		View shown = acts.findViewById(R.id.layout_info_main);
		assertTrue(Host.waitFor(() -> Host.text(shown).startsWith("返回\n通知公告\n") && Host.text(shown).contains("关于元旦放假的通知")));

		View menu = acts.findViewById(R.id.composer_buttons_show_hide_button);
		View act = acts.findViewById(R.id.composer_button_act), notice = acts.findViewById(R.id.composer_button_notice);
		// The composer's act and notice buttons are shown only after the menu button is pressed,
		// which is why each switch presses the menu first.
		menu.performClick();
		assertEquals(View.VISIBLE, act.getVisibility());
		act.performClick();
		assertTrue(Host.waitFor(() -> Host.text(shown).startsWith("返回\n校园活动\n") && Host.text(shown).contains("新年晚会报名")));

		menu.performClick();
		notice.performClick();
		assertTrue(Host.waitFor(() -> Host.text(shown).startsWith("返回\n通知公告\n")));
	}

	@Test
	public void mainScreenShowsWeatherAndTheNewestNoticeAndItsTilesOpen() throws Exception {
		Activity main = Host.start(new Intent(ctx, MainActivity.class));
		assertEquals("南京 多云 9℃~18℃", ((TextView) main.findViewById(R.id.btn_Weather)).getText().toString());
		TextView notice = (TextView) main.findViewById(R.id.new_notice);
		assertTrue(Host.waitFor(() -> "关于元旦放假的通知".equals(notice.getText().toString())));
		notice.performClick();
		assertTrue(page(Host.follow(main)).contains("关于元旦放假的通知，请各单位知悉。"));

		GridView grid = (GridView) main.findViewById(R.id.my_grid);
		// the tile that opens the course table (login first) carries its name
		assertEquals(main.getString(R.string.app_course), Host.text(grid.getChildAt(3)).trim());
		// One expected ending per grid tile in order: an activity's short class name, an APK file
		// name, or a web address.
		String[] opens = { "IntroduceActivity", "NewsActivity", "SchActsActivity", "LoginActivity", "haobaijob.apk",
				"CampusCloud.apk", "http://f-young.cn/", "health.apk", "http://www.189store.com" };
		for (int i = 0; i < 9; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			// A tile may start an activity by component, start one by data alone, or show a
			// dialog; the dialog case is the not-installed message that names the APK, which the
			// check below accepts.
			String opened = next == null ? shadowOf((AlertDialog) Host.dialog()).getMessage().toString()
					: next.getComponent() == null ? next.getDataString() : next.getComponent().getShortClassName();
			assertTrue(opened + " for tile " + i, opened.endsWith(opens[i]) || opened.contains("尚未安装" + opens[i]));
		}
	}
}

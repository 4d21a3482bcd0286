/*
 * Drives the school introduction screen through its activity group. It waits for the group's list
 * to load, opens one entry into a web view and checks the filled page. It then uses the composer
 * buttons to swap the group's hosted content between the contacts list and the introduction list.
 * A second test starts the detail screen with an id the server has no entry for and expects the
 * system-error toast.
 */
package com.hx.campus;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The school introduction with its composer switch to the contact groups. */
@RunWith(RobolectricTestRunner.class)
public class IntroduceTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void listOpensAnEntryAndTheComposerSwitchesToContacts() throws Exception {
		ActivityGroup group = (ActivityGroup) Host.start(new Intent(app, IntroduceActivity.class));
		ViewGroup main = (ViewGroup) group.findViewById(R.id.layout_info_main);
		// Loading is asynchronous, so this waits until the main area's text lists the first three
		// entries in order; asserting at once would see an empty list.
		assertTrue(Host.waitFor(() -> Host.text(main).contains("学校概况\n院系设置\n校园风光")));

		// The group keeps its children in a LocalActivityManager under string ids, and
		// "Introduces" is the list child whose decor view the group shows first.
		Activity introduces = group.getLocalActivityManager().getActivity("Introduces");
		ListView list = (ListView) introduces.findViewById(R.id.introduce_list);
		ContactsTest.click(list, 1);
		Activity info = Host.follow(introduces);
		assertTrue(info instanceof SchoolInfoActivity);
		WebView web = (WebView) info.findViewById(R.id.webview_content);
		assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The page must carry the entry's heading and body and no leftover #content# placeholder,
		// which shows the template was filled rather than loaded raw.
		assertTrue(html, html.contains("院系设置") && html.contains("学校设有计算机学院、数学学院等十二个学院。") && !html.contains("#content#"));

		group.findViewById(R.id.composer_buttons_show_hide_button).performClick();
		assertTrue(group.findViewById(R.id.composer_button_phone).isShown());
		group.findViewById(R.id.composer_button_phone).performClick();
		assertTrue(Host.waitFor(() -> Host.text(main).startsWith("返回\n通讯录\n全校")));
		// Switching replaces the hosted view rather than stacking it: the contacts decor view
		// becomes child 0, and going back to the school list leaves exactly one child.
		assertSame(group.getLocalActivityManager().getActivity("Contacts").getWindow().getDecorView(), main.getChildAt(0));
		group.findViewById(R.id.composer_buttons_show_hide_button).performClick();
		group.findViewById(R.id.composer_button_school).performClick();
		assertSame(introduces.getWindow().getDecorView(), main.getChildAt(0));
		assertEquals(1, main.getChildCount());
	}

	@Test
	public void aMissingEntryIsToasted() throws Exception {
		Host.start(new Intent(app, SchoolInfoActivity.class).putExtra("id", "999"));
		assertTrue(Host.waitFor(() -> app.getString(R.string.sys_error).equals(ShadowToast.getTextOfLatestToast())));
	}
}

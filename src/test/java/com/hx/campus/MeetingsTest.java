/*
 * Covers the meeting list and detail screens. The list first shows ten meetings, and dragging at
 * its end loads the rest. Tapping a row opens the detail, whose text fields are compared one by
 * one with the expected values. A second test checks that an unknown id and a missing network each
 * produce their own toast. titles skips any item that is not a Meeting, so non-Meeting rows never
 * count toward the sizes.
 */
package com.hx.campus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.hx.campus.entity.Meeting;
import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The meeting list and a meeting's detail against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void listPagesAndARowOpensItsDetail() throws Exception {
		Activity a = Host.start(new Intent(app, MeetingActivity.class));
		ListView list = (ListView) a.findViewById(R.id.meeting_list);
		assertTrue(Host.waitFor(() -> titles(list).size() == 10));
		assertEquals("年终工作总结会", titles(list).get(0));
		// Selecting the last row and letting the UI settle puts the list at its end, so the drag
		// below asks for the next page; it adds two, taking the count from 10 to 12.
		list.setSelection(list.getCount() - 1);
		Host.settle(200);
		ContactsTest.drag(list);
		assertTrue(Host.waitFor(() -> titles(list).size() == 12));
		assertEquals("新学期工作部署会", titles(list).get(11));
		list.setSelection(0);
		Host.settle(200);
		ContactsTest.click(list, 1);
		Activity detail = Host.follow(a);
		assertTrue(Host.waitFor(() -> Host.text(detail.findViewById(R.id.txt_title)).equals("年终工作总结会\n")));
		String[] shown = { "会议议程：年终工作总结会，请准时参加。", "2012-12-14 09:00", "2012-12-14 11:00", "图书馆报告厅",
				"学生工作处", "各部门负责人" };
		int[] ids = { R.id.txt_content, R.id.txt_beginTime, R.id.txt_endTime, R.id.txt_address, R.id.txt_sponsor,
				R.id.txt_participant };
		// shown and ids are parallel arrays walked by the same index; each field's text is trimmed
		// so padding in the layout does not fail the match.
		for (int i = 0; i < ids.length; i++)
			assertEquals(shown[i], Host.text(detail.findViewById(ids[i])).trim());
	}

	@Test
	public void failuresAreToasted() throws Exception {
		Host.start(new Intent(app, MeetingDetailActivity.class).putExtra("id", "999"));
		assertTrue(Host.waitFor(() -> app.getString(R.string.sys_error).equals(ShadowToast.getTextOfLatestToast())));
		// Clearing the active network info makes the connectivity check report no network, so the
		// list screen toasts the network error instead of loading.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Host.start(new Intent(app, MeetingActivity.class));
		assertTrue(Host.waitFor(() -> app.getString(R.string.sys_network_error).equals(ShadowToast.getTextOfLatestToast())));
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Meeting)
				titles.add(((Meeting) list.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}
}

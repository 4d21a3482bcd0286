/*
 * Robolectric tests for the contacts screens: the group tree, the paged name search and the
 * contact detail with its call and SMS buttons. Each test starts a screen through Host, waits for
 * its load, then taps rows or buttons and checks rows, started Intents and toasts. List positions
 * count header rows, so click maps a position onto the visible child, and names keeps only Contact
 * items. Two tests clear the active network to reach the error paths.
 */
package com.hx.campus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.hx.campus.entity.Contact;
import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Contact groups, contact search and contact detail against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void groupsOpenSubDepartmentsGoBackUpAndOpenMembers() throws Exception {
		Activity a = Host.start(new Intent(app, ContactGroupActivity.class));
		ListView list = (ListView) a.findViewById(R.id.group_list);
		assertTrue(Host.waitFor(() -> Host.text(list).startsWith("全校")));
		// Each row shows a name and then a count, (n部门) for a group with sub-departments or (n)
		// otherwise; the first row is the group being shown.
		assertEquals("全校\n(3部门)\n行政部门\n(3部门)\n教学院系\n(2部门)\n后勤服务中心\n(3)\n", Host.text(list));
		click(list, 0); // the school itself: nothing above it
		Host.settle(300);
		assertTrue(Host.text(list).startsWith("全校"));
		// Position 2 is the second child, since position 0 is the group header; the tap replaces
		// the list with that child's rows.
		click(list, 2);
		assertTrue(Host.waitFor(() -> Host.text(list).startsWith("教学院系")));
		assertEquals("教学院系\n(2部门)\n计算机学院\n(1部门)\n数学学院\n(2)\n", Host.text(list));
		// a department with its own members lists them after its sub-departments
		click(list, 1);
		assertTrue(Host.waitFor(() -> Host.text(list).startsWith("计算机学院")));
		assertEquals("计算机学院\n(1部门)\n软件工程系\n(2)\n周杰\n王磊\n", Host.text(list));
		// Position 3 is the second member below the one sub-department; a member row opens its
		// detail instead of a new group.
		click(list, 3);
		Activity own = Host.follow(a);
		assertTrue(Host.waitFor(() -> Host.text(own.findViewById(R.id.txt_name)).contains("王磊")));
		// Tapping the header at position 0 climbs one level; twice returns to the top.
		click(list, 0);
		assertTrue(Host.waitFor(() -> Host.text(list).startsWith("教学院系")));
		click(list, 0);
		assertTrue(Host.waitFor(() -> Host.text(list).startsWith("全校")));
		// The last top-level group has no sub-departments, so its list starts with its members and
		// has no header row; position 1 is then the second member.
		click(list, 3);
		assertTrue(Host.waitFor(() -> Host.text(list).startsWith("吴刚")));
		assertEquals("吴刚\n王军\n王静\n", Host.text(list));
		click(list, 1);
		Activity detail = Host.follow(a);
		assertTrue(detail instanceof ContactDetailActivity);
		assertTrue(Host.waitFor(() -> Host.text(detail.getWindow().getDecorView()).contains("王军")));
	}

	@Test
	public void searchFindsPeopleAndPagesWithoutRepeats() throws Exception {
		Activity a = Host.start(new Intent(app, ContactsActivity.class));
		ListView list = (ListView) a.findViewById(R.id.contact_list);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12)); // a page of everyone
		a.findViewById(R.id.img_search).performClick();
		assertEquals(app.getString(R.string.sys_input_empty), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.txt_query)).setText(" 王 ");
		// A query padded with spaces still finds names holding 王; the wait ends once a name
		// without it has gone, and the first page holds ten.
		a.findViewById(R.id.img_search).performClick();
		assertTrue(Host.waitFor(() -> !Host.text(list).contains("李强")));
		assertEquals(10, names(list).size());
		// Selecting the last row before the drag puts the list at its end, so the drag starts the
		// next load; the footer leaving marks that load done.
		list.setSelection(list.getCount() - 1);
		Host.settle(200);
		drag(list);
		assertTrue(Host.waitFor(() -> list.getFooterViewsCount() == 0));
		Host.settle(300);
		assertEquals(2, ((ContactsActivity) a).pageIndex); // one drag, one page
		List<String> names = names(list);
		// Only one name arrives on page 2, and the set check shows it repeats none of the first
		// ten.
		assertEquals(11, names.size());
		assertEquals(11, new HashSet<String>(names).size());
		for (String n : names)
			assertTrue(n, n.contains("王"));
		list.setSelection(0);
		Host.settle(200);
		// Back at the top, position 1 opens the detail for id 101.
		click(list, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("id"));
		((EditText) a.findViewById(R.id.txt_query)).setText("王&");
		a.findViewById(R.id.img_search).performClick();
		assertTrue(Host.waitFor(() -> names(list).isEmpty())); // no name holds "王&"
	}

	@Test
	public void detailShowsFieldsCallsAndTexts() throws Exception {
		Activity a = detail("101");
		// The department line keeps its label and two spaces; trim strips only the ends.
		String[] shown = { "王建国", "13905140001", "行政楼201", "wangjg@example.edu", "所在部门:  校长办公室" };
		int[] ids = { R.id.txt_name, R.id.txt_phone, R.id.txt_adress, R.id.txt_email, R.id.txt_depart };
		for (int i = 0; i < ids.length; i++)
			assertEquals(shown[i], Host.text(a.findViewById(ids[i])).trim());
		// Call uses ACTION_CALL with a tel: URI and SMS uses ACTION_SENDTO with smsto:, both built
		// from the shown number.
		a.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13905140001", call.getDataString());
		a.findViewById(R.id.btn_sms).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13905140001", sms.getDataString());
	}

	@Test
	public void detailRefusesEmptyAndNonMobileNumbersAndReportsFailures() throws Exception {
		// Id 105 has no number, so both buttons toast and start nothing.
		Activity empty = detail("105");
		empty.findViewById(R.id.btn_call).performClick();
		assertEquals(app.getString(R.string.common_msg_num_empty), ShadowToast.getTextOfLatestToast());
		empty.findViewById(R.id.btn_sms).performClick();
		assertEquals(app.getString(R.string.common_msg_num_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).getNextStartedActivity());

		// Id 103 has a number that SMS refuses as not mobile.
		Activity landline = detail("103");
		landline.findViewById(R.id.btn_sms).performClick();
		assertEquals(app.getString(R.string.common_msg_not_moblie), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(landline).getNextStartedActivity());

		// An id the server does not know ends in the sys_error toast.
		Host.start(new Intent(app, ContactDetailActivity.class).putExtra("id", "999"));
		assertTrue(Host.waitFor(() -> app.getString(R.string.sys_error).equals(ShadowToast.getTextOfLatestToast())));

		// With no active network the group screen toasts sys_network_error.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Host.start(new Intent(app, ContactGroupActivity.class));
		assertTrue(Host.waitFor(() -> app.getString(R.string.sys_network_error).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void scrollingAFailedFirstLoadDoesNotCrash() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity a = Host.start(new Intent(app, ContactsActivity.class));
		assertTrue(Host.waitFor(() -> app.getString(R.string.sys_network_error).equals(ShadowToast.getTextOfLatestToast())));
		ListView list = (ListView) a.findViewById(R.id.contact_list);
		// The scroll listener is called directly while the adapter is still null; the test passes
		// only if it returns without throwing and leaves no adapter set.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertNull(list.getAdapter());
	}

	private Activity detail(String id) throws Exception {
		Activity a = Host.start(new Intent(app, ContactDetailActivity.class).putExtra("id", id));
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.body_progressBar).getVisibility() == View.GONE));
		return a;
	}

	/** The names of the member rows in the list. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Contact)
				names.add(((Contact) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	/** A tap on the row at the list position (header rows counted), as laid out now. */
	static void click(ListView list, int position) {
		// getChildAt counts only laid-out rows, so the first visible position is subtracted; a
		// position off screen gives a null row view.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** A finger drag up the list: the list reports a touch scroll, then idle. */
	static void drag(View v) {
		// After one 100 px move the finger rests at the same spot until 1000 ms, so it lifts with
		// almost no velocity and the list goes idle without a fling.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, x, y - 100, 0));
	}
}

/*
 * Robolectric tests for the course table: CourseActivity lists the courses of one year and term,
 * and CourseDetailActivity adds, edits or deletes one. Courses are seeded and checked straight
 * through CourseInfoHelper on the same database the screens read. A list reload is detected by its
 * adapter being replaced; reloaded waits for that, and detail and back carry the started Intent so
 * the finished detail's result can be handed back, after which the list reloads. Year and term are
 * spinner positions throughout.
 */
package com.hx.campus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hx.android.controls.Panel;
import com.hx.campus.data.CourseInfoHelper;
import com.hx.campus.entity.CourseInfo;
import com.hx.campus.interpolator.ElasticInterpolator;
import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course table (home tile "学生课表"): query by year and term, add, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
	private CourseInfoHelper db;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		db = new CourseInfoHelper(RuntimeEnvironment.getApplication());
	}

	// year and term are spinner positions, as the screens store them
	private void seed(String name, String year, String term) {
		CourseInfo c = new CourseInfo();
		c.setCourseName(name);
		c.setCourseYear(year);
		c.setCourseTerm(term);
		// Nature 3 comes back as spinner position 3 on the detail screen, and the address is the
		// name plus 楼.
		c.setCourseNature("3");
		c.setCourseAddr(name + "楼");
		c.setCourseTime("周一 1-2节");
		c.setTeacherName("王老师");
		db.SynchronyData2DB(c);
	}

	/** Opens the list as the home tile does and waits for its first load. */
	private Activity openList() throws Exception {
		Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), CourseActivity.class);
		Activity list = Host.start(intent);
		// The adapter being set marks the first load as done.
		assertTrue(Host.waitFor(() -> listOf(list).getAdapter() != null));
		return list;
	}

	private static ListView listOf(Activity list) {
		return (ListView) list.findViewById(R.id.course_list);
	}

	private static String rows(Activity list) {
		return Host.text(listOf(list)).trim();
	}

	private static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** Runs a query or a reload the screen started and waits for the new adapter. */
	private static void reloaded(Activity list, Runnable action) throws Exception {
		// The adapter before the action is kept; the wait ends only when the list holds a
		// different adapter object, not merely a changed count.
		ListAdapter before = listOf(list).getAdapter();
		action.run();
		assertTrue(Host.waitFor(() -> listOf(list).getAdapter() != before));
		frames(50); // lays the new rows out
	}

	private static void frames(long millis) {
		// Advances the main looper clock by the given time, running the messages and animations
		// due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the detail screen the list started last; returns it with the Intent it came from. */
	private static Object[] detail(Activity list) throws Exception {
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
		return new Object[] { Host.start(next), next };
	}

	/** Hands the finished detail screen's result back to the list, as the system does. */
	private static void back(Activity list, Object[] detail) throws Exception {
		Activity d = (Activity) detail[0];
		// The detail must already have finished; only then are its result code and Intent
		// delivered and the list's reload awaited.
		assertTrue(d.isFinishing());
		reloaded(list, () -> shadowOf(list).receiveResult((Intent) detail[1],
				shadowOf(d).getResultCode(), shadowOf(d).getResultIntent()));
	}

	private static void save(Activity detail) throws Exception {
		click(detail, R.id.btn_save);
		assertTrue(Host.waitFor(detail::isFinishing));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listQueriesByYearAndTermThroughThePanel() throws Exception {
		// Year position 2, term 0 is what the list shows on start; the other course is seeded at
		// position 3, term 1, so it must stay hidden.
		seed("高等数学", "2", "0");
		seed("大学英语", "3", "1");
		Activity list = openList();
		// Year position 2 with term 0 gives this head; after switching to 3 and 1 it names the
		// next year and the second term.
		assertEquals("2012-2013学年  第一学期", Host.text(list.findViewById(R.id.content_head)).trim());
		assertTrue(rows(list).contains("高等数学"));
		assertFalse(rows(list).contains("大学英语"));

		// the bottom panel opens with the elastic slide and holds the query
		Panel panel = (Panel) list.findViewById(R.id.bottomPanel);
		// The panel starts closed; a second of frames lets the handle's slide finish, leaving one
		// recorded animation with the elastic interpolator.
		assertFalse(panel.isOpen());
		click(list, R.id.panelHandle);
		frames(1000);
		assertTrue(panel.isOpen());
		List<Animation> slides = shadowOf(panel).getAnimations();
		assertEquals(1, slides.size());
		assertTrue(slides.get(0).getInterpolator() instanceof ElasticInterpolator);

		((Spinner) list.findViewById(R.id.query_year)).setSelection(3);
		((Spinner) list.findViewById(R.id.query_term)).setSelection(1);
		// The query button reloads with the spinners' positions, here year 3, term 1.
		reloaded(list, () -> click(list, R.id.query_btn));
		assertEquals("2013-2014学年  第二学期", Host.text(list.findViewById(R.id.content_head)).trim());
		assertTrue(rows(list).contains("大学英语"));
		assertFalse(rows(list).contains("高等数学"));

		// a term with no courses: empty list and the no-data toast
		((Spinner) list.findViewById(R.id.query_year)).setSelection(0);
		// Year 0 keeps term 1 from before and matches nothing.
		reloaded(list, () -> click(list, R.id.query_btn));
		assertEquals(0, listOf(list).getCount());
		assertEquals(list.getString(R.string.sys_unavaible_data), ShadowToast.getTextOfLatestToast());

		// key B closes the panel again
		list.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
		frames(1000);
		assertFalse(panel.isOpen());
		// Closing by key B adds the second recorded animation, after the one from the handle.
		assertEquals(2, shadowOf(panel).getAnimations().size());
		// key T opens and closes it without the slide
		list.onKeyDown(KeyEvent.KEYCODE_T, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_T));
		assertTrue(panel.isOpen());
		list.onKeyDown(KeyEvent.KEYCODE_T, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_T));
		assertFalse(panel.isOpen());
		assertEquals(2, shadowOf(panel).getAnimations().size());

		// a row opens its detail
		((Spinner) list.findViewById(R.id.query_year)).setSelection(2);
		((Spinner) list.findViewById(R.id.query_term)).setSelection(0);
		reloaded(list, () -> click(list, R.id.query_btn));
		ListView lv = listOf(list);
		// Row 0 is the only course of year 2, term 0; tapping it starts the detail, whose Intent
		// detail then runs.
		assertTrue(lv.performItemClick(lv.getChildAt(0), 0, 0));
		Activity detail = (Activity) detail(list)[0];
		assertEquals("高等数学", ((TextView) detail.findViewById(R.id.courseName)).getText().toString());
	}

	@Test
	public void addCourseNeedsANameAndAppearsInItsYearAndTerm() throws Exception {
		Activity list = openList();
		// opt_btn opens the detail with no course, the add mode: no delete button, an empty name,
		// and the default year.
		click(list, R.id.opt_btn);
		Object[] d = detail(list);
		Activity detail = (Activity) d[0];
		assertTrue(Host.text(detail.getWindow().getDecorView()).startsWith("返回\n课程信息\n"));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_del).getVisibility());
		assertEquals("", ((EditText) detail.findViewById(R.id.courseName)).getText().toString());
		assertEquals("2012-2013", ((Spinner) detail.findViewById(R.id.courseYear)).getSelectedItem());

		// Saving without a name shows a required-field dialog; pressing its positive button leaves
		// the screen open.
		click(detail, R.id.btn_save);
		AlertDialog required = (AlertDialog) Host.dialog();
		assertNotNull(required);
		assertEquals("课程名称是必填项！", shadowOf(required).getMessage().toString());
		required.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(detail.isFinishing());

		((EditText) detail.findViewById(R.id.courseName)).setText("线性代数");
		((EditText) detail.findViewById(R.id.courseAddr)).setText("教二201");
		((EditText) detail.findViewById(R.id.college)).setText("数学学院");
		// The saved course lands in year 2, term 0, the query the list still shows, so back's
		// reload lists it.
		save(detail);
		back(list, d);
		assertTrue(rows(list).contains("线性代数"));
		assertTrue(rows(list).contains("教二201"));

		// reopened from the list, the course shows every field it was saved with
		ListView lv = listOf(list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity again = (Activity) detail(list)[0];
		assertEquals("数学学院", ((EditText) again.findViewById(R.id.college)).getText().toString());
	}

	@Test
	public void editShowsSavedValuesAndUpdatesInPlace() throws Exception {
		// Seeded in term 1 while the list starts on term 0, so the panel query switches to term 1
		// first.
		seed("数据结构", "2", "1");
		Activity list = openList();
		click(list, R.id.panelHandle);
		((Spinner) list.findViewById(R.id.query_term)).setSelection(1);
		reloaded(list, () -> click(list, R.id.query_btn));
		ListView lv = listOf(list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Object[] d = detail(list);
		Activity detail = (Activity) d[0];
		// An opened course shows btn_del, and its fields come back from the seed: nature position
		// 3, year position 2, term 二 for position 1.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_del).getVisibility());
		assertEquals("数据结构楼", ((EditText) detail.findViewById(R.id.courseAddr)).getText().toString());
		assertEquals("王老师", ((EditText) detail.findViewById(R.id.teacherName)).getText().toString());
		assertEquals(3, ((Spinner) detail.findViewById(R.id.courseNature)).getSelectedItemPosition());
		assertEquals("2012-2013", ((Spinner) detail.findViewById(R.id.courseYear)).getSelectedItem());
		assertEquals("二", ((Spinner) detail.findViewById(R.id.courseTerm)).getSelectedItem());

		((EditText) detail.findViewById(R.id.courseName)).setText("数据结构与算法");
		save(detail);
		back(list, d);
		// One row after renaming shows the save updated the course instead of adding a second.
		assertEquals(1, listOf(list).getCount());
		assertEquals("数据结构与算法", ((CourseInfo) listOf(list).getItemAtPosition(0)).getCourseName());
		assertEquals(1, db.GetCourseInfos(new String[] { "2", "1" }).size());

		// the helper's update of an existing course also keeps its one row
		CourseInfo saved = db.GetCourseInfos(new String[] { "2", "1" }).get(0);
		saved.setCourseAddr("教三101");
		// UpdateData2DB on a course read back from the table rewrites that row.
		db.UpdateData2DB(saved);
		List<CourseInfo> rows = db.GetCourseInfos(new String[] { "2", "1" });
		assertEquals(1, rows.size());
		assertEquals("教三101", rows.get(0).getCourseAddr());
	}

	@Test
	public void deleteAsksFirstCancelKeepsOkRemoves() throws Exception {
		seed("操作系统", "2", "0");
		Activity list = openList();
		ListView lv = listOf(list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Object[] d = detail(list);
		Activity detail = (Activity) d[0];

		// Delete asks first; the negative button leaves the screen open and the row in the table.
		click(detail, R.id.btn_del);
		AlertDialog ask = (AlertDialog) Host.dialog();
		assertEquals(detail.getString(R.string.sys_ask_del), shadowOf(ask).getMessage().toString());
		assertEquals(detail.getString(R.string.dialog_title_del), shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settle(200);
		assertFalse(detail.isFinishing());
		assertEquals(1, db.GetCourseInfos(new String[] { "2", "0" }).size());

		click(detail, R.id.btn_del);
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button deletes, finishes with a toast, and back's reload shows an empty
		// list.
		assertTrue(Host.waitFor(detail::isFinishing));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		back(list, d);
		assertEquals(0, listOf(list).getCount());
		assertTrue(db.GetCourseInfos(new String[] { "2", "0" }).isEmpty());
	}

	@Test
	public void withoutNetworkTheListAndSaveSayNetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network the list's first load ends in the network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), CourseActivity.class);
		Activity list = Host.start(intent);
		assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(list.getString(R.string.sys_network_error), ShadowToast.getTextOfLatestToast());

		click(list, R.id.opt_btn);
		Activity detail = (Activity) detail(list)[0];
		((EditText) detail.findViewById(R.id.courseName)).setText("离线课");
		// Saving is refused too: a toast, the screen stays, btn_save stays visible, and year 2,
		// term 0 holds no row.
		click(detail, R.id.btn_save);
		assertTrue(Host.waitFor(() -> "保存未成功，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(detail.isFinishing());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_save).getVisibility());
		List<CourseInfo> saved = db.GetCourseInfos(new String[] { "2", "0" });
		assertTrue(saved.isEmpty());
	}
}

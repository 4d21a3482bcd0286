/*
 * Tests the personal detail, personal info and About screens. open writes userId, userType and a
 * session id into the hxCookie preferences before starting a screen, so each test picks who is
 * logged in. User 3 is a student, 2 a teacher, and 99 makes the server report an error. rows reads
 * the text entry of each map in the detail list's adapter. The info tests load, edit and save a
 * teacher, then reopen to see the saved values. They also check that a missing name blocks the
 * save and that a failed post leaves the screen open with its button restored.
 */
package com.hx.campus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hx.android.util.HXCookie;
import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal detail, personal info (load, edit, save) and About. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	private Activity open(Class<? extends Activity> cls, String userId, String userType) throws Exception {
		// Mode 0 is Context.MODE_PRIVATE; the values must be written before Host.start because the
		// screens read them when they start.
		HXCookie cookie = new HXCookie(ctx.getSharedPreferences("hxCookie", 0));
		cookie.putString("userId", userId);
		cookie.putString("userType", userType);
		// The session id is built from the user id, giving s3 for user 3 and s2 for user 2.
		cookie.putString("sessionId", "s" + userId);
		return Host.start(new Intent(ctx, cls));
	}

	// a tap focuses the field (Robolectric's getCurrentFocus only knows what it is told)
	private static void tap(Activity a, int field) {
		a.findViewById(field).requestFocus();
		shadowOf(a).setCurrentFocus(a.findViewById(field));
	}

	private static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	// the rows of the personal detail screen's corner list, once loaded
	private static String rows(Activity a) throws Exception {
		LinearLayout setting = (LinearLayout) a.findViewById(R.id.setting);
		// The corner list is added only once loading finishes, so a first child in the layout is
		// the loaded signal.
		assertTrue(Host.waitFor(() -> setting.getChildCount() > 0));
		ListView list = (ListView) setting.getChildAt(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("text")).append('\n');
		return sb.toString();
	}

	@Test
	public void personalDetailShowsTheStudentsOrTheTeachersRows() throws Exception {
		String student = rows(open(PersonalDetailActivity.class, "3", "S"));
		// Fourteen lines for the student against eleven for the teacher show that the row set
		// follows userType.
		assertEquals(14, student.split("\n").length);
		assertTrue(student, student.startsWith("学号:20120001\n性别:女\n"));
		assertTrue(student, student.contains("专业:软件工程\n") && student.endsWith("学籍状态:正常\n"));

		String teacher = rows(open(PersonalDetailActivity.class, "2", "T"));
		assertEquals(11, teacher.split("\n").length);
		assertTrue(teacher, teacher.startsWith("职工号:T0001\n出生日期:1975-06-12\n性别:男\n"));
		assertTrue(teacher, teacher.endsWith("电子邮箱:zhangming@example.edu\n"));
	}

	@Test
	public void personalDetailToastsAServerError() throws Exception {
		Activity a = open(PersonalDetailActivity.class, "99", "S");
		assertTrue(Host.waitFor(() -> toasted(ctx.getString(R.string.sys_error))));
		// On an error the list is never added and the progress bar is hidden, so nothing
		// half-loaded stays on screen.
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.setting)).getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.body_progressBar).getVisibility());
	}

	@Test
	public void personalInfoLoadsEditsAndSaves() throws Exception {
		Activity a = open(PersonalInfoActivity.class, "2", "T");
		TextView name = (TextView) a.findViewById(R.id.text_name);
		assertTrue(Host.waitFor(() -> name.getText().length() > 0));
		assertEquals("张明", name.getText().toString());
		assertEquals("老张", Host.text(a.findViewById(R.id.text_nick_name)).trim());
		assertTrue(((RadioButton) a.findViewById(R.id.btn_male)).isChecked());
		assertEquals("是", ((TextView) a.findViewById(R.id.text_Telecom)).getText().toString());

		tap(a, R.id.text_nick_name);
		((EditText) a.findViewById(R.id.text_nick_name)).setText("明哥");
		((EditText) a.findViewById(R.id.text_phone)).setText("18900000002");
		// Switching to female is checked again after reopening, showing that the gender radio is
		// part of what is saved.
		a.findViewById(R.id.btn_female).performClick();
		a.findViewById(R.id.save_btn).performClick();
		// A successful save finishes the screen, and the success toast is read only after that.
		assertTrue(Host.waitFor(a::isFinishing));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		Activity again = open(PersonalInfoActivity.class, "2", "T");
		EditText nick = (EditText) again.findViewById(R.id.text_nick_name);
		assertTrue(Host.waitFor(() -> nick.getText().length() > 0));
		assertEquals("明哥", nick.getText().toString());
		assertEquals("18900000002", ((EditText) again.findViewById(R.id.text_phone)).getText().toString());
		// The email was not edited, so it must come back unchanged after the save.
		assertEquals("zhangming@example.edu", ((EditText) again.findViewById(R.id.text_email)).getText().toString());
		assertTrue(((RadioButton) again.findViewById(R.id.btn_female)).isChecked());
	}

	@Test
	public void personalInfoSavesNothingWithoutANameAndStaysWhenThePostFails() throws Exception {
		// an unknown user: the load fails, the name stays empty, and saving posts nothing
		Activity a = open(PersonalInfoActivity.class, "99", "S");
		assertTrue(Host.waitFor(() -> toasted(ctx.getString(R.string.sys_error))));
		tap(a, R.id.text_nick_name);
		a.findViewById(R.id.save_btn).performClick();
		// A fixed settle is used because the expected outcome is that nothing is posted, which
		// gives waitFor no event to watch.
		Host.settle(300);
		assertEquals("真实姓名为空，请填写真实姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.save_btn).getVisibility());
		assertFalse(a.isFinishing());

		// loaded, then the network goes: the post fails, the screen stays with its button back
		Activity b = open(PersonalInfoActivity.class, "3", "S");
		TextView name = (TextView) b.findViewById(R.id.text_name);
		assertTrue(Host.waitFor(() -> name.getText().length() > 0));
		assertTrue(((RadioButton) b.findViewById(R.id.btn_female)).isChecked());
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is dropped only after the load has finished, so only the save meets the
		// failure.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(b, R.id.text_email);
		b.findViewById(R.id.save_btn).performClick();
		assertTrue(Host.waitFor(() -> toasted("保存未成功，请检查网络")));
		assertFalse(b.isFinishing());
		assertEquals(View.VISIBLE, b.findViewById(R.id.save_btn).getVisibility());
		// After the failure the post progress bar is hidden again and the save button is visible,
		// so the user can retry.
		assertEquals(View.GONE, b.findViewById(R.id.post_progressBar).getVisibility());
	}

	@Test
	public void aboutShowsTheDownloadAddressAndBackCloses() throws Exception {
		Activity a = Host.start(new Intent(ctx, AboutActivity.class));
		assertTrue(Host.text(a.getWindow().getDecorView()).contains("应用下载地址：http://203.0.113.10:8090/download/app.apk"));
		a.findViewById(R.id.button_back).performClick();
		// Back finishes at once on the click, so no wait is needed before the check.
		assertTrue(a.isFinishing());
	}
}

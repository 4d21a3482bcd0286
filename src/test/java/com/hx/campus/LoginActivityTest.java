/*
 * Exercises the login screen end to end. submit fills the two fields and presses the button. Each
 * outcome is read either from the latest non-progress alert dialog or from the next started
 * activity. The cases are required-field messages, hints that follow the teacher/student radio, a
 * rejected password, a password with characters that need encoding in a form post, and a student
 * login whose user fields and optional saved password are written to the HXCookie preferences and
 * read back on the next start.
 */
package com.hx.campus;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.hx.android.util.HXCookie;
import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen: field checks, teacher/student hints, wrong and right passwords. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		login = (LoginActivity) Host.start(new Intent(app, LoginActivity.class));
	}

	/**
	 * Always clicks the button whatever the fields hold, so empty strings reach the activity's own
	 * validation unchanged.
	 */
	private void submit(String name, String pwd) {
		((EditText) login.findViewById(R.id.login_edit_account)).setText(name);
		((EditText) login.findViewById(R.id.login_edit_pwd)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
	}

	private static String dialogMessage() throws InterruptedException {
		// the progress dialog of the login shows first
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The result of waitFor is ignored, so if no dialog appears this returns null and the
		// caller's assertEquals fails with a readable null instead of throwing here.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void emptyNameOrPasswordShowsWhichIsRequired() throws Exception {
		submit("", "123456");
		assertEquals("用户名称是必填项！", dialogMessage());
		// The second submit reuses the same screen; dialogMessage reads the newest dialog, so this
		// checks the password message rather than the earlier name message.
		submit("t001", "");
		assertEquals("用户密码是必填项！", dialogMessage());
	}

	@Test
	public void studentRadioSwitchesTheHints() {
		((RadioButton) login.findViewById(R.id.radio_student)).setChecked(true);
		assertEquals(app.getString(R.string.strStudentAccHint),
				((EditText) login.findViewById(R.id.login_edit_account)).getHint().toString());
		((RadioButton) login.findViewById(R.id.radio_teacher)).setChecked(true);
		assertEquals(app.getString(R.string.strInputPWDHint),
				((EditText) login.findViewById(R.id.login_edit_pwd)).getHint().toString());
	}

	@Test
	public void wrongPasswordShowsTheError() throws Exception {
		submit("t001", "wrong");
		assertEquals("输入的用户名或密码错误，请检查!", dialogMessage());
	}

	@Test
	public void passwordWithAnAmpersandAndASpaceLogsIn() throws Exception {
		// An ampersand and a space would split or change a form-encoded value if sent unescaped,
		// so reaching MainPageActivity shows the password arrived as typed.
		submit("t002", "tom&jerry 2012");
		assertTrue(Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertEquals(MainPageActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rightPasswordStoresTheCookieAndOpensTheTabs() throws Exception {
		((RadioButton) login.findViewById(R.id.radio_student)).setChecked(true);
		((CheckBox) login.findViewById(R.id.login_cb_savepwd)).setChecked(true);
		submit("s001", "123456");
		assertTrue(Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertEquals(MainPageActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Reads the same preferences file the login writes, named by HXCookie.COOKIENAME in
		// private mode, so the values below are exactly what the login stored.
		HXCookie cookie = new HXCookie(app.getSharedPreferences(HXCookie.COOKIENAME, Context.MODE_PRIVATE));
		assertEquals("3", cookie.getString("userId"));
		assertEquals("S", cookie.getString("userType"));
		assertEquals("20120001", cookie.getString("userCode"));

		// the saved password fills the field next time; unticked, it does not
		LoginActivity again = (LoginActivity) Host.start(new Intent(app, LoginActivity.class));
		assertEquals("123456", ((EditText) again.findViewById(R.id.login_edit_pwd)).getText().toString());
		assertEquals(app.getString(R.string.strStudentAccHint),
				((EditText) again.findViewById(R.id.login_edit_account)).getHint().toString());
		((CheckBox) again.findViewById(R.id.login_cb_savepwd)).setChecked(false);
		// submit always acts on the login field, so the field is pointed at the new screen before
		// the second submit.
		login = again;
		submit("s001", "123456");
		assertTrue(Host.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
		// Unticking the box stores the password as an empty string rather than leaving the old
		// one, which is why the third start shows an empty field.
		assertEquals("", cookie.getString("password"));
		LoginActivity third = (LoginActivity) Host.start(new Intent(app, LoginActivity.class));
		assertEquals("", ((EditText) third.findViewById(R.id.login_edit_pwd)).getText().toString());
	}
}

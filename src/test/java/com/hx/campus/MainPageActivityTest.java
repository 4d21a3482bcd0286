/*
 * Checks the main tab host. The bottom radio buttons choose which TabHost tab is current, and this
 * is read through Robolectric's shadow as the current spec's tag. The header shows the
 * temperatures, and the user icon starts the personal detail screen. Back asks for confirmation,
 * and accepting finishes every activity registered with ExitApplication, not only the tabs.
 */
package com.hx.campus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.hx.android.util.ExitApplication;
import com.hx.zsdndx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs: tab switching, weather header, user icon, quitting. */
@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MainPageActivity tabs;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		tabs = (MainPageActivity) Host.start(new Intent(app, MainPageActivity.class));
	}

	/**
	 * Compares tags rather than views, so the expected strings must match the tags the activity
	 * gave its tabs.
	 */
	private String currentTab() {
		TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
		return spec.getTag();
	}

	@Test
	public void opensOnHomeAndEachRadioSwitchesItsTab() {
		assertEquals("home", currentTab());
		((RadioButton) tabs.findViewById(R.id.TabSchApp)).setChecked(true);
		assertEquals("schApp", currentTab());
		((RadioButton) tabs.findViewById(R.id.TabSufApp)).setChecked(true);
		assertEquals("sufApp", currentTab());
		((RadioButton) tabs.findViewById(R.id.TabMore)).setChecked(true);
		assertEquals("more", currentTab());
		// The last tab's content is an intent, so its target class name shows which activity the
		// tab hosts.
		assertEquals(SettingTabActivity.class.getName(),
				shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void headerShowsTheTemperaturesAndTheUserIconOpensPersonalDetail() {
		assertEquals("9℃~18℃", ((TextView) tabs.findViewById(R.id.temp)).getText().toString());
		tabs.findViewById(R.id.homepageuser).performClick();
		assertEquals(PersonalDetailActivity.class.getName(),
				shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksAndOkClosesEveryRegisteredScreen() throws Exception {
		Activity other = Host.start(new Intent(app, LoginActivity.class));
		// Registers a second, unrelated activity so the check after confirming shows that the quit
		// reaches registered screens beyond the tab itself.
		ExitApplication.getInstance().addActivity(other);
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.sys_ask_quit_app), shadowOf(dialog).getMessage().toString());
		// Pressing Back only shows the question; nothing may close until the positive button is
		// pressed.
		assertFalse(tabs.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> tabs.isFinishing()));
		assertTrue(other.isFinishing());
	}
}

package com.hx.campus;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (run by start.sh, not a test): launches the app from its launcher Activity with
 * Robolectric as the Android host, follows each Activity the app starts (for a TabActivity, the
 * current tab's), lets background work finish, and prints each screen's visible text and writes a
 * PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void run() throws Exception {
		Host.setUp();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Host.start(launch);
		for (int n = 1; screen != null; n++) {
			final Activity current = screen;
			Host.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
			Host.settle(1000);
			show(n, screen);
			screen = Host.follow(screen);
			if (screen == null && current instanceof TabActivity)
				screen = Host.currentTab((TabActivity) current);
		}
	}

	private static Dialog shown;

	private static void show(int n, Activity screen) throws Exception {
		String name = screen.getClass().getSimpleName();
		System.out.println("=== " + n + ". " + screen.getClass().getName());
		System.out.print(Host.text(screen.getWindow().getDecorView()));
		Host.screenshot(screen.getWindow().getDecorView(), new File(String.format("target/screens/%02d-%s.png", n, name)));
		Dialog dialog = Host.dialog();
		if (dialog != null && dialog != shown) {
			shown = dialog;
			System.out.println("--- dialog");
			System.out.print(Host.text(dialog.getWindow().getDecorView()));
			Host.screenshot(dialog.getWindow().getDecorView(), new File(String.format("target/screens/%02d-%s-dialog.png", n, name)));
		}
	}
}

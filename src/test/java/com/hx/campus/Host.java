/*
 * Supplies the setup every Robolectric test here calls first, and the helpers the tests use to
 * start Activities and wait. setUp swaps in platform feature flags and makes sure a local server
 * answers on the port in the http.proxyPort system property, while serverDown points that property
 * at a dead port. waitFor and settle run the main looper in a loop while real threads work, and
 * text, dialog and screenshot read what is on screen.
 */
package com.hx.campus;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, shared by the start driver and the tests: the campus server
 * stand-in on the proxy port, the platform flag ActivityGroup needs, starting the Activity an
 * Intent names, and letting background work finish.
 */
public final class Host {

	private Host() {
	}

	/** Starts the stand-in server once per JVM and turns off the flag LocalActivityManager trips on. */
	public static void setUp() throws Exception {
		// FEATURE_FLAGS is replaced by a fake with the sandbox Activity-context flag off. This
		// happens on every setUp, before any Activity is built.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		startServer();
	}

	/**
	 * Synchronized so that two callers cannot both find the port free and start two servers. The
	 * property must be set, since parseInt fails on a missing value.
	 */
	private static synchronized void startServer() throws Exception {
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		// A server that already answers, from an earlier test in this JVM, is reused.
		if (listening(port))
			return;
		// The script gets the port as its argument and shares this process's output streams. The
		// shutdown hook stops it when the JVM exits.
		final Process server = new ProcessBuilder("sh", "stubs/run", String.valueOf(port)).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls every 100 ms for at most 600 tries, or 60 s, and returns either way.
		for (int i = 0; i < 600 && !listening(port); i++)
			Thread.sleep(100);
	}

	/**
	 * A port counts as listening when a TCP connect to the local host succeeds within 200 ms. Any
	 * failure, refused or timed out, gives false.
	 */
	private static boolean listening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Points the app at a port nobody answers on; returns the port to restore. */
	public static String serverDown() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Port 0 lets the system pick a free port. The socket closes at the end of the block, so
		// nothing listens there afterwards and connections are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		}
		return port;
	}

	/** Builds and shows the Activity that the Intent names, as the system would start it. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		// The class is loaded by the Intent's component name, so the Intent must name an explicit
		// component. setup() takes the Activity through create, start and resume and makes it
		// visible.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The Activity that this one started last, started; null when it started none. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// An Intent without a component, such as a view Intent for a web page, also gives null.
		return next == null || next.getComponent() == null ? null : start(next);
	}

	/** Starts the content Intent of a TabActivity's current tab. */
	public static Activity currentTab(TabActivity tabs) throws Exception {
		TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
		return start(shadowOf(spec).getContentAsIntent());
	}

	/** Runs the main looper while background work goes on, until the condition holds (at most 15 s). */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 750 rounds of 20 ms make up the 15 s. The condition is tested right after each idle, so
		// results posted to the looper are seen before sleeping.
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** Lets background work and what it posts run for the given time. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// The deadline is fixed once, the looper is idled until it passes, and the boolean result
		// is ignored.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The visible text of a view tree, one text a line. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is not visible skips its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			// Blank texts are dropped and the rest are trimmed before joining.
			if (t != null && t.toString().trim().length() > 0)
				sb.append(t.toString().trim()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), sb);
		}
	}

	/** The dialog showing last, or null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Draws the window into a PNG file. */
	public static void screenshot(View root, File file) throws Exception {
		// A view not yet laid out still gets a 1 by 1 bitmap, since a bitmap cannot have a zero
		// size. PNG is lossless, so the quality value of 100 does not change the output.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

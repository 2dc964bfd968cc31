package com.ralbedor.dealerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralbedor.appcenter.AppCenterServer;
import com.ralbedor.dealerapp.shared.MainSettings;
import com.ralbedor.dealerapp.shared.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Runs the app the way a user does: the app center stand-in on the port that R.string.appcenter
 * names, SplashScreen launched, and the activities it starts followed one by one.
 */
public final class AppRun {

	private static AppCenterServer server;

	private AppRun() {
	}

	/** The stand-in, started once for all tests, and the app's static state as at a cold start. */
	public static AppCenterServer server() throws Exception {
		if (server == null) {
			String appcenter = RuntimeEnvironment.getApplication().getString(R.string.appcenter);
			int port = Integer.parseInt(appcenter.substring(appcenter.lastIndexOf(':') + 1));
			server = AppCenterServer.start(port, new File("stubs/appcenter"));
		}
		SplashScreen.msMain = new MainSettings();
		SplashScreen.nChosenLocation = 0;
		SplashScreen.nChosenDepartment = 0;
		return server;
	}

	/** Stops the stand-in, as a server that can't be reached; the next server() starts it again. */
	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Lets the main looper and the background tasks run until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Launches SplashScreen with the given intent and waits until it opens a screen or a dialog. */
	public static Activity splash(Intent intent) throws Exception {
		server();
		intent.setClass(RuntimeEnvironment.getApplication(), SplashScreen.class);
		final Activity splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
		return splash;
	}

	/** Starts the activity that the given one asked for, as the system would. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
		}
		Activity a = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The lite TabWidget's tab host; Robolectric keeps its tabs in the shadow, and starts none. */
	public static TabHost tabHost(Activity tabs) {
		return (TabHost) tabs.findViewById(android.R.id.tabhost);
	}

	/** Starts the activity of the lite tab with the given tag, as the tab host would. */
	public static Activity tab(Activity tabs, String tag) {
		Intent intent = shadowOf(shadowOf(tabHost(tabs)).getSpecByTag(tag)).getContentAsIntent();
		Activity a = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of every shown TextView under the view, one a line. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	public static String text(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	public static String text(Dialog d) {
		return text(d.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}

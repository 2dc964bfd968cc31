/*
 * Runs SplashScreen against the server AppRun provides and follows it to the next screen. The
 * tests check what is written to the app's private files and to the "UserData" preferences. The
 * helpers are shared with the other test classes: app() gives the Robolectric application, file()
 * resolves a name in its files directory, storeLocation() presets the chosen location so a start
 * skips the picker, and goOffline() removes the active network. Offline starts move the main
 * looper three seconds until the no-network dialog appears. The test that stops the server starts
 * it again in a finally block.
 */
package com.ralbedor.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ralbedor.dealerapp.pro.ui.ActionBarTabs;
import com.ralbedor.dealerapp.pro.ui.BoardFragment;
import com.ralbedor.dealerapp.shared.LocationSelectorActivity;
import com.ralbedor.dealerapp.shared.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Startup in the pro flavour: config, images, the stored copy, the picker and push messages. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static File file(String name) {
		// getFileStreamPath resolves the name in the app's private files directory, where the
		// config and images are saved.
		return app().getFileStreamPath(name);
	}

	static void storeLocation(int index) {
		// commit writes synchronously, so the next SplashScreen already reads the index.
		app().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putInt("location_selected", index).commit();
	}

	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the connectivity check reports the device offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Offline start: after three seconds the no-network dialog, whose OK goes on to the next screen. */
	static AlertDialog offlineDialog(Activity splash) {
		// The dialog is posted three seconds after the start, so the clock is moved that far.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstRunDownloadsConfigAndImagesThenOpensThePicker() throws Exception {
		Activity splash = AppRun.splash(new Intent());
		Activity picker = AppRun.next(splash);
		assertTrue(picker instanceof LocationSelectorActivity);
		assertEquals("North Shore Motors\nSouth Bay Auto\n", AppRun.text(picker));
		// The config, two location icons, two About images, and the manufacturer icon named after
		// the first manufacturer's id.
		String[] expected = {"apps.xml", "icon0.png", "icon1.png", "AboutUsImg0.png", "AboutUsImg1.png",
				"manuIcon" + SplashScreen.msMain.manufacturers[0].id + ".png"};
		for (String name : expected) {
			// A file that was never written has length 0, so this also catches a missing download.
			assertTrue(name, file(name).length() > 0);
		}
		assertFalse(SplashScreen.msMain.push_messages.isEmpty());
	}

	@Test
	public void secondRunWithTheSameDateReusesTheStoredConfig() throws Exception {
		// The first start stores apps.xml for the second start to reuse.
		AppRun.next(AppRun.splash(new Intent()));
		String stored = new String(Files.readAllBytes(file("apps.xml").toPath()), StandardCharsets.UTF_8);
		// The renamed location tells the stored copy apart from a fresh download.
		Files.write(file("apps.xml").toPath(), stored.replace("North Shore Motors", "Stored Motors").getBytes(StandardCharsets.UTF_8));
		// If images were fetched again, this deleted icon would come back.
		file("icon0.png").delete();

		Activity picker = AppRun.next(AppRun.splash(new Intent()));
		assertTrue(AppRun.text(picker).startsWith("Stored Motors\n"));
		assertFalse("no images fetched again", file("icon0.png").exists());
	}

	@Test
	public void offlineUsesTheStoredCopy() throws Exception {
		AppRun.next(AppRun.splash(new Intent()));
		goOffline();
		// The server is started through AppRun again before the offline start.
		AppRun.server();
		Activity splash = org.robolectric.Robolectric.buildActivity(SplashScreen.class).setup().get();
		AlertDialog dialog = offlineDialog(splash);
		assertEquals("No Network Detected", shadowOf(dialog).getTitle().toString());
		// The negative button is the dialog's OK, which goes on with the stored copy.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Both locations come from the stored copy, since nothing could be downloaded.
		assertEquals(2, SplashScreen.msMain.locations.length);
		assertTrue(AppRun.next(splash) instanceof LocationSelectorActivity);
	}

	@Test
	public void noConfigAtAllShowsTheYikesDialog() throws Exception {
		// No earlier start ran, so there is no stored copy to fall back on.
		goOffline();
		AppRun.server();
		Activity splash = org.robolectric.Robolectric.buildActivity(SplashScreen.class).setup().get();
		offlineDialog(splash).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog yikes = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Yikes! Something went wrong.", shadowOf(yikes).getTitle().toString());
		yikes.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's button ends the splash screen.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void anAppCenterThatCannotBeReachedShowsTheYikesDialog() throws Exception {
		AppRun.stopServer();
		try {
			org.robolectric.Robolectric.buildActivity(SplashScreen.class).setup();
			// The error arrives in the background, so the test waits until a dialog exists.
			AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
			assertEquals("Yikes! Something went wrong.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		} finally {
			// The stand-in is shared by every test: start it again.
			AppRun.server();
		}
	}

	@Test
	public void theChosenLocationIsStoredAndOpensTheProTabs() throws Exception {
		Activity picker = AppRun.next(AppRun.splash(new Intent()));
		ListView list = (ListView) picker.findViewById(R.id.listViewLoc);
		shadowOf(list).performItemClick(1);
		// The picked row's index is stored under "location_selected".
		assertEquals(1, app().getSharedPreferences("UserData", 0).getInt("location_selected", -1));
		Activity tabs = AppRun.next(picker);
		assertTrue(tabs instanceof ActionBarTabs);
		// The tabs open on the first tab after a choice in the picker.
		assertEquals(0, ((SherlockFragmentActivity) tabs).getSupportActionBar().getSelectedNavigationIndex());

		// The next start skips the picker.
		Activity again = AppRun.next(AppRun.splash(new Intent()));
		assertTrue(again instanceof ActionBarTabs);
		// The static nChosenLocation holds the stored index read on the second start.
		assertEquals(1, SplashScreen.nChosenLocation);
	}

	@Test
	public void aPushMessageOpensThePostboardTab() throws Exception {
		storeLocation(0);
		Activity tabs = AppRun.next(AppRun.splash(new Intent().putExtra("pushMessage", "true")));
		// Index 2 is the Postboard tab.
		assertEquals(2, ((SherlockFragmentActivity) tabs).getSupportActionBar().getSelectedNavigationIndex());
		assertTrue(((SherlockFragmentActivity) tabs).getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof BoardFragment);
	}

	@Test
	public void aReceivedPushPostsANotificationThatOpensThePostboard() throws Exception {
		// A C2DM receive broadcast aimed at the app's own package, with the text in the "message"
		// extra.
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
				.putExtra("message", "Oil change special"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Oil change special", n.tickerText);
		Intent opened = ((ShadowPendingIntent) org.robolectric.shadow.api.Shadow.extract(n.contentIntent)).getSavedIntent();
		assertEquals(SplashScreen.class.getName(), opened.getComponent().getClassName());
		// The notification reopens SplashScreen with the same "pushMessage" extra that makes it
		// land on the Postboard.
		assertEquals("true", opened.getStringExtra("pushMessage"));
		assertNotNull(opened);
	}
}

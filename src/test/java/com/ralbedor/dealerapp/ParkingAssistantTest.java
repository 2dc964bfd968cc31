/*
 * Drives the parking assistant screen under Robolectric. Each test first simulates a GPS fix, then
 * reaches the screen through the Tool Kit's parking button. The meter is set through its time
 * picker and the reminder through its spinner dialog. Alarm checks read the shadow AlarmManager
 * and compare the trigger time with the time captured just before the meter was confirmed. Map
 * checks replay each CarOverlay's draw on a canvas that records translations, and compare the
 * recorded pin points with the map projection of the expected coordinates. The persistence tests
 * edit the "parkingPrefs" store directly between two activity instances.
 */
package com.ralbedor.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.ralbedor.dealerapp.pro.CarOverlay;
import com.ralbedor.dealerapp.pro.ui.ParkingAssistantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The pro parking assistant: meter, reminder alarm and its notification, and the car on the map. */
@RunWith(RobolectricTestRunner.class)
public class ParkingAssistantTest {

	/**
	 * Milliseconds in one minute, so 80 * MINUTE is 4,800,000 ms past the meter's start.
	 */
	static final long MINUTE = 60000;

	/** The intent the Tool Kit's parking button starts, with the device at the given place. */
	static Intent parkingIntent(double lat, double lng) throws Exception {
		// The fix is simulated before the Tool Kit starts, so it is the position the first car pin
		// is compared against.
		moveDevice(lat, lng);
		Activity toolKit = ToolKitTest.toolKit(0);
		// Index 3 is the bottom-left slot, which both stored locations label Parking Assistant.
		Intent intent = ToolKitTest.tap(toolKit, ToolKitTest.BUTTONS[3]);
		// Fails here, before any activity is built, if the slot opens something else.
		ToolKitTest.assertOpens(ParkingAssistantActivity.class, intent);
		return intent;
	}

	static void moveDevice(double lat, double lng) {
		LocationManager lm = (LocationManager) StartupTest.app().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// Turns the GPS provider on before the fix is pushed through it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
		// Runs the work the fix posted, so listeners have it before the caller goes on.
		idle();
	}

	static void idle() {
		// Runs every task queued on the main looper for now, without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		// The meter, reminder and map toggle are Buttons whose labels show their state, so tests
		// read them as text.
		return ((Button) a.findViewById(id)).getText().toString();
	}

	/** Sets the meter with the time picker; returns about the time it was set at. */
	static long setMeter(Activity a, int hours, int minutes) {
		// The click opens a TimePickerDialog, fetched below as the latest dialog; the hours and
		// minutes picked are the meter's length, not a time of day.
		a.findViewById(R.id.btnSetMeter).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hours, minutes);
		// Captured just before OK, so it precedes the app's own clock reading by a few ms;
		// assertAlarmAt allows a second for this.
		long now = System.currentTimeMillis();
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return now;
	}

	/** Picks the reminder's minutes (5, 10, ...) in its dialog. */
	static void setReminder(Activity a, int minutes) {
		a.findViewById(R.id.btnSetReminder).performClick();
		// Spinner positions run in five-minute steps from 5, so 10 minutes is position 10 / 5 - 1
		// = 1.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.minutespinner)).setSelection(minutes / 5 - 1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) StartupTest.app().getSystemService(Context.ALARM_SERVICE));
	}

	static ShadowAlarmManager.ScheduledAlarm alarm() {
		// The checks look only at this next scheduled alarm.
		return alarms().peekNextScheduledAlarm();
	}

	/** The app reads the wall clock, which runs on while the test does. */
	static void assertAlarmAt(long expected) {
		// The delta is 1000 ms; for example, a meter set at time t with a 10-minute reminder
		// passes if the trigger lies within a second of t + 4,800,000.
		assertEquals(expected, alarm().triggerAtTime, 1000.0);
	}

	static String message(ShadowAlarmManager.ScheduledAlarm alarm) {
		// The alarm's PendingIntent wraps an intent whose "alarm_message" extra tells an expiry
		// alarm from a reminder.
		return ((ShadowPendingIntent) Shadow.extract(alarm.operation)).getSavedIntent().getStringExtra("alarm_message");
	}

	/** Taps "My Car" (the button next to the map toggle, which has no id), then the given button of its dialog. */
	static void myCar(Activity a, int button) {
		((ViewGroup) a.findViewById(R.id.btnToggleMapView).getParent()).getChildAt(1).performClick();
		// The id picks which action of the My Car dialog is clicked, such as resetting the spot or
		// zooming to it.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle();
	}

	/** The points where the car pins stand on the map. */
	static Set<Point> pins(MapView map) {
		// Only the marker's size is used, to turn a recorded translation back into the pin's tip.
		final Drawable marker = map.getResources().getDrawable(R.drawable.google_maps_marker);
		final Set<Point> pins = new HashSet<Point>();
		// The 1x1 bitmap is never inspected; the overridden translate is what records each pin.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void translate(float dx, float dy) {
				// Assumes the overlay translates to the marker's top-left corner, so the tip is
				// half the width right and the full height down; for example, a 40x60 marker
				// translated to (100, 200) gives the point (120, 260).
				pins.add(new Point(Math.round(dx) + marker.getIntrinsicWidth() / 2, Math.round(dy) + marker.getIntrinsicHeight()));
			}
		};
		// Other overlays on the map are skipped, so only car pins are collected.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof CarOverlay) {
				overlay.draw(canvas, map, false);
			}
		}
		// A set, so repeated draws of one pin count once and an exact singleton can be compared.
		return pins;
	}

	static Set<Point> at(MapView map, double lat, double lng) {
		// GeoPoint takes microdegrees, so each coordinate is multiplied by one million and
		// truncated to int; toPixels with null returns a new Point.
		return Collections.singleton(map.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)), null));
	}

	static MapView map(Activity a) {
		return (MapView) a.findViewById(R.id.map);
	}

	@Test
	public void theMeterCountsDownTheReminderNotifiesAndTheMapShowsTheCar() throws Exception {
		Activity a = Robolectric.buildActivity(ParkingAssistantActivity.class, parkingIntent(42.05, -87.68)).setup().get();
		// The pin starts at the fix set by parkingIntent.
		assertEquals(at(map(a), 42.05, -87.68), pins(map(a)));
		assertTrue(text(a, R.id.btnSetMeter).startsWith("0:00:00"));
		// The reminder stays disabled until a meter is running.
		assertFalse(a.findViewById(R.id.btnSetReminder).isEnabled());

		long set = setMeter(a, 1, 30);
		// Moving the clock two seconds lets the countdown tick, so 1:30:00 reads as 1:29:58 or so.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(text(a, R.id.btnSetMeter), text(a, R.id.btnSetMeter).startsWith("1:29:5"));
		setReminder(a, 10);
		// A 10-minute reminder on a 90-minute meter fires 80 minutes after the meter was set.
		assertAlarmAt(set + 80 * MINUTE);
		assertTrue(text(a, R.id.btnSetReminder).startsWith("10 minutes before"));

		// Fires the alarm's PendingIntent directly instead of advancing the clock 80 minutes.
		alarm().operation.send();
		idle();
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Feed the meter.", n.tickerText);
		// The notification clears itself when tapped and plays the default sound.
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
		// Tapping the notification leads back to the parking screen.
		Intent opens = ((ShadowPendingIntent) Shadow.extract(n.contentIntent)).getSavedIntent();
		ToolKitTest.assertOpens(ParkingAssistantActivity.class, opens);

		a.findViewById(R.id.btnToggleMapView).performClick();
		assertTrue(map(a).isSatellite());
		// The toggle's label names the mode a second tap switches to.
		assertEquals("Standard", text(a, R.id.btnToggleMapView));
		a.findViewById(R.id.btnToggleMapView).performClick();
		assertFalse(map(a).isSatellite());

		moveDevice(42.06, -87.69);
		// Reset takes the device's new fix as the car's spot.
		myCar(a, R.id.btnResetLocation);
		assertEquals(at(map(a), 42.06, -87.69), pins(map(a)));
		myCar(a, R.id.btnZoomToLocation);
		// Zooming centres the map on the car, so the pin lands at the middle of the map view.
		assertEquals(Collections.singleton(new Point(map(a).getWidth() / 2, map(a).getHeight() / 2)), pins(map(a)));
	}

	@Test
	public void theReminderIsSetBeforeTheMeterEndsAndRefusedInThePast() throws Exception {
		Activity a = Robolectric.buildActivity(ParkingAssistantActivity.class, parkingIntent(42.05, -87.68)).setup().get();
		// A 10-minute meter with no reminder yet schedules only the expiry alarm, at the meter's
		// end.
		long set = setMeter(a, 0, 10);
		assertAlarmAt(set + 10 * MINUTE);
		assertEquals("The meter has expired.", message(alarm()));

		// Fifteen minutes before a 10-minute meter would be 5 minutes ago, so the app refuses it,
		// keeps its single alarm and leaves the time unchanged.
		setReminder(a, 15);
		assertEquals("Cannot set reminder in the past.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertAlarmAt(set + 10 * MINUTE);

		set = setMeter(a, 1, 30);
		// Setting a new meter moves the expiry alarm to the new end, 90 minutes out.
		assertAlarmAt(set + 90 * MINUTE);
		setReminder(a, 5);
		assertAlarmAt(set + 85 * MINUTE);
		assertEquals("Feed the meter.", message(alarm()));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm().triggerAtTime);
		// The toast uses a 12-hour clock with hour 0 shown as 12 and two-digit minutes; for
		// example, 13:05 shows as "1:05" and 0:07 as "12:07".
		assertEquals(String.format("Reminder set for %d:%02d", at.get(Calendar.HOUR) == 0 ? 12 : at.get(Calendar.HOUR), at.get(Calendar.MINUTE)),
				ShadowToast.getTextOfLatestToast());
		// A second choice counts from the meter's end again.
		setReminder(a, 10);
		// 80 minutes, not 75: the earlier 5-minute choice is not counted.
		assertAlarmAt(set + 80 * MINUTE);

		// Ninety-one minutes passes the meter's end, so the display stops at zero and the reminder
		// is disabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(91));
		assertTrue(text(a, R.id.btnSetMeter).startsWith("0:00:00"));
		assertFalse(a.findViewById(R.id.btnSetReminder).isEnabled());
	}

	@Test
	public void aReminderCountsFromTheTimeLeftOnTheMeter() throws Exception {
		Intent intent = parkingIntent(42.05, -87.68);
		ActivityController<ParkingAssistantActivity> first = Robolectric.buildActivity(ParkingAssistantActivity.class, intent).setup();
		setMeter(first.get(), 0, 30);
		// Destroying the first instance leaves only what it stored in "parkingPrefs".
		first.pause().stop().destroy();
		// Back 25 minutes later (the app's wall clock can't be moved, so the meter's end is): 5 minutes are left.
		SharedPreferences prefs = StartupTest.app().getSharedPreferences("parkingPrefs", Context.MODE_PRIVATE);
		// The stored end moves 25 minutes earlier, so the 30-minute meter now has 5 minutes left
		// and a 10-minute reminder falls in the past.
		prefs.edit().putLong("meterTime", prefs.getLong("meterTime", 0) - 25 * MINUTE).commit();
		Activity again = Robolectric.buildActivity(ParkingAssistantActivity.class, intent).setup().get();
		setReminder(again, 10);
		assertEquals("Cannot set reminder in the past.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMeterAndTheSpotSurviveARestartOfTheScreen() throws Exception {
		Intent intent = parkingIntent(42.05, -87.68);
		ActivityController<ParkingAssistantActivity> first = Robolectric.buildActivity(ParkingAssistantActivity.class, intent).setup();
		long set = setMeter(first.get(), 1, 30);
		// Back after a while in another app: a new spot replaces the old pin.
		first.pause().stop().restart().start().resume();
		moveDevice(42.06, -87.69);
		myCar(first.get(), R.id.btnResetLocation);
		assertEquals(at(map(first.get()), 42.06, -87.69), pins(map(first.get())));
		first.pause().stop().destroy();

		// The device moves once more before the second instance starts, so the check below shows
		// which spot it restores.
		moveDevice(42.07, -87.70);
		Activity again = Robolectric.buildActivity(ParkingAssistantActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(text(again, R.id.btnSetMeter).startsWith("1:29:5"));
		// The pin is restored at the saved spot, not at the device's current fix.
		assertEquals(at(map(again), 42.06, -87.69), pins(map(again)));
		setReminder(again, 10);
		// The reminder still counts from the first instance's meter, read back from storage.
		assertAlarmAt(set + 80 * MINUTE);
	}
}

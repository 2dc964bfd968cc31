/*
 * Helps the user find a parked car and track a parking meter on a Google map. State lives in the
 * "parkingPrefs" shared preferences: the meter end as absolute millis, the chosen meter hours and
 * minutes, the reminder lead time and the car position in microdegrees. onCreate binds the views,
 * onStart restores a running meter and the car position and rebuilds the map, and onStop saves the
 * reminder and car position. Picking a meter duration starts a MeterCount countdown, stores the
 * end time and schedules an alarm through setNotification; the reminder dialog changes minsBefore
 * and schedules again.
 */
package com.ralbedor.dealerapp.pro.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.pro.AlarmReceiver;
import com.ralbedor.dealerapp.pro.CarOverlay;
import com.ralbedor.dealerapp.pro.CustomTimePickerDialog;
import com.ralbedor.dealerapp.pro.MeterCount;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.util.Calendar;
import java.util.List;

public class ParkingAssistantActivity extends MapActivity {

	MeterCount meterCount;
	Location myLocation;
	MapView mapView;
	MapController mapController;
	List<Overlay> mapOverlays;
	Drawable[] layers;
	CarOverlay carOverlay;
	MyLocationOverlay overlay; 
	GeoPoint carLocation;
	boolean mapInSat = false;
	Button btnSetMeter, btnSetReminder, btnToggleMapView, btnZoomToLocation, btnResetLocation;
	AlertDialog resetLocationDialog;
	/**
	 * Meter end as absolute epoch millis, so the remaining time can be derived after a restart.
	 */
	long meterTime;
	/**
	 * setNotification reuses this calendar, so it must be assigned, in onStart or onTimeSet,
	 * before a reminder is scheduled.
	 */
	Calendar cal;
	static final int TIME_DIALOG_ID = 999;
	Toast setAlarmToast;
	/**
	 * Minutes before the meter end at which the alarm fires; 0 means it fires at the meter end
	 * itself.
	 */
	int minsBefore = 0;
	float myBearing;
	Context context = this;
	SharedPreferences parkingPrefs;
	SharedPreferences.Editor prefEditor;
	com.ralbedor.dealerapp.shared.Location chosenLocation = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];
	int meterHour = 0, meterMin = 0;
	/**
	 * HTML label for an idle meter, restored whenever a countdown is cancelled or the UI is reset.
	 */
	String meterTimeString = "<big>0:00:00</big><br/><small>Meter Time Left</small>";
	TimePicker timePicker;
	Resources resources;

	static int MINUTES_INCREMENT = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pro_parking_assistant);

		parkingPrefs = getSharedPreferences("parkingPrefs", Context.MODE_PRIVATE);
		prefEditor = parkingPrefs.edit();
		mapView = (MapView) findViewById(R.id.map);
		mapController = mapView.getController();
		btnSetMeter = (Button) findViewById(R.id.btnSetMeter);
		btnSetMeter.setText(Html.fromHtml(meterTimeString));
		btnSetReminder = (Button) findViewById(R.id.btnSetReminder);
		// The reminder stays disabled and dimmed until a meter runs; setAlpha exists only from
		// Honeycomb on, so older devices skip the dimming.
		btnSetReminder.setEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			btnSetReminder.setAlpha(0.6F);
		btnSetReminder.setText(getReminderString());
		btnToggleMapView = (Button) findViewById(R.id.btnToggleMapView);
		btnZoomToLocation = (Button) findViewById(R.id.btnZoomToLocation);
		btnResetLocation = (Button) findViewById(R.id.btnResetLocation);
		LinearLayout bgLayout = (LinearLayout) findViewById(R.id.bgParkingAssistant);
		bgLayout.setBackgroundResource(SplashScreen.bgMap.get(chosenLocation.background_style));
	}

	@Override
	public void onStart() {
		super.onStart();

		// Check the meter time is still present
		if (parkingPrefs.contains("meterTime")) {
			// Only a future end time restarts the meter: with an end at 10:30 and the time now
			// 10:05, the countdown resumes from 1,500,000 ms.
			meterTime = parkingPrefs.getLong("meterTime", 0);
			Calendar localCal = Calendar.getInstance();
			// If still time left on meter, show it
			if (meterTime > localCal.getTimeInMillis()) {
				// Check if reminder has been set
				if (parkingPrefs.contains("minsBefore")) {
					minsBefore = parkingPrefs.getInt("minsBefore", 0);
					if (minsBefore > 0) {
						btnSetReminder.setText(getReminderString());
						btnSetReminder.setEnabled(true);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							btnSetReminder.setAlpha(1.0F);		
					}
				}
				// now need to add how much time left on meter
				cal = Calendar.getInstance();
				// Setting cal here to the meter end makes a later reminder from the dialog work
				// without a new meter being picked.
				cal.setTimeInMillis(meterTime);
				// How much time left on meter
				long totalTime = meterTime - localCal.getTimeInMillis();
				// Start meter up again
				startCountDown(totalTime);
			}
		}

		if (parkingPrefs.contains("carLat")) {
			// Coordinates are stored as integer microdegrees, the GeoPoint E6 form, so they
			// round-trip exactly.
			carLocation = new GeoPoint(parkingPrefs.getInt("carLat", 0), parkingPrefs.getInt("carLng", 0));
		}
		if (parkingPrefs.contains("meterHour")) {
			meterHour = parkingPrefs.getInt("meterHour", 0);
			meterMin = parkingPrefs.getInt("meterMin", 0);
		}

		// initMap runs on every start and clears existing overlays first, so repeated starts do
		// not stack pins.
		initMap();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (overlay != null) {
			overlay.enableMyLocation();
			overlay.enableCompass();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (overlay != null) {
			overlay.disableMyLocation();
			overlay.disableCompass();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// minsBefore is saved even when 0, so a cleared or rejected reminder also persists; the
		// car position is saved only once it is known.
		prefEditor.putInt("minsBefore", minsBefore);
		if (carLocation != null) {
			prefEditor.putInt("carLat", carLocation.getLatitudeE6());
			prefEditor.putInt("carLng", carLocation.getLongitudeE6());
		}
		prefEditor.commit();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void initMap() {
		overlay = new MyLocationOverlay(this, mapView);
		mapOverlays = mapView.getOverlays();
		mapOverlays.clear();

		overlay.enableMyLocation();
		overlay.enableCompass();

		{
			mapView.setBuiltInZoomControls(true);
			mapView.setSatellite(false);
		}

		Drawable drawable = getResources().getDrawable(R.drawable.google_maps_marker);
		// A Drawable draws nothing until its bounds are set; here they match the marker's own
		// size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		carOverlay = new CarOverlay(drawable);
		// Runs once a location fix is available: a stored car position is kept, otherwise the
		// current position becomes the car's; the map then zooms to level 17 on the user, not the
		// car.
		overlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				if (carLocation == null) {
					carLocation = overlay.getMyLocation();
				}
				OverlayItem overlayitem = new OverlayItem(carLocation, "Your Car", "You Car");
				carOverlay.addOverlay(overlayitem);
				mapOverlays.add(carOverlay);

				mapController.setZoom(17);
				mapController.animateTo(overlay.getMyLocation());
			}
		});

		mapView.getOverlays().add(overlay);
	}

	public void setReminder(View button) {
		final View minuteSpinnerView = getLayoutInflater().inflate(R.layout.pro_minutespinner, null);
		final Spinner spinner = (Spinner) minuteSpinnerView.findViewById(R.id.minutespinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.minutespinner_options,
				android.R.layout.simple_dropdown_item_1line);
		spinner.setAdapter(adapter);
		// Create an AlertDialog with a listener and show it
		new AlertDialog.Builder(context).setTitle("Number of minutes").setView(minuteSpinnerView)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// For example, the third entry, position 2, gives (2 + 1) * 5 = 15 minutes.
				minsBefore = (spinner.getSelectedItemPosition() + 1) * MINUTES_INCREMENT;
				setNotification();
			}
		}).setNegativeButton("Cancel", null).show();
	}

	/**
	 * Sets cal to the stored meter end moved back by minsBefore.
	 */
	private void setNotification() {
		// Move back by how many minutes before end of parking
		cal.setTimeInMillis(parkingPrefs.getLong("meterTime", 0));
		// Because meterTime is re-read from preferences, the timer-set path must commit the new
		// end before calling here; a meter ending at 14:40 with minsBefore 15 gives 14:25.
		cal.add(Calendar.MINUTE, -minsBefore);
		// if reminder is not in the past
		if (cal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
			String alarmText;
			if (minsBefore > 0) {
				btnSetReminder.setText(getReminderString());
				alarmText = "Feed the meter.";
			}
			else
				alarmText = "The meter has expired.";
			// Make a pending intent
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.putExtra("alarm_message", alarmText);
			// The fixed request code with FLAG_CANCEL_CURRENT replaces any earlier pending alarm,
			// so only the latest reminder stays scheduled.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 12345, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			// Set the alarm
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

			// Inform the user that the alarm is set
			int minutes = cal.get(Calendar.MINUTE);
			String minString;
			// Pads minutes to two digits, e.g. 7 becomes ":07". Calendar.HOUR is the 12-hour
			// field, 0 at noon and midnight, which is shown as 12.
			minString = (minutes < 10) ? ":0" + cal.get(Calendar.MINUTE) : ":" + cal.get(Calendar.MINUTE);
			// For the 14:25 example the toast reads "Reminder set for 2:25"; with minsBefore 0 the
			// meter-end alarm is set without a toast.
			if (minsBefore > 0)
				Toast.makeText(context, "Reminder set for " + (cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR)) + minString, Toast.LENGTH_LONG)
				.show();
		}
		else { // if trying to set reminder in the past
			// A reminder time already past schedules nothing and clears the lead time.
			minsBefore = 0;
			Toast.makeText(context, "Cannot set reminder in the past.", Toast.LENGTH_LONG).show();
		}
	}

	// Show the meter time picker
	public void setMeter(View view) {
		showDialog(TIME_DIALOG_ID);
	}

	// Starts the meter countdown and stores the meter end time
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMin) {
			meterHour = selectedHour;
			meterMin = selectedMin;
			// The picked time is a duration, not a clock time: 1:30 gives 5,400,000 ms, and even
			// 23:59 stays within int range.
			long meterTimeInMillis = (meterHour * 3600000) + (meterMin * 60000);
			startCountDown(meterTimeInMillis);
			// The end is now plus the duration, stored as an absolute time so onStart can derive
			// what remains.
			cal = Calendar.getInstance();
			cal.add(Calendar.HOUR_OF_DAY, meterHour);
			cal.add(Calendar.MINUTE, meterMin);
			prefEditor.putLong("meterTime", cal.getTimeInMillis());
			prefEditor.putInt("meterHour", meterHour).putInt("meterMin", meterMin);
			prefEditor.commit();
			// Runs after commit because setNotification reads meterTime from the preferences.
			setNotification();			
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog myTimePickerDialog = null;
		switch (id) {
		case TIME_DIALOG_ID:
			// The picker starts at 0:00 in 24-hour form; any other id yields null.
			myTimePickerDialog = new CustomTimePickerDialog(context, timePickerListener, 0, 0, true);
			myTimePickerDialog.setTitle(getString(R.string.time_picker));
		}
		return myTimePickerDialog;

	}
	public void startCountDown(long millis) {
		// If timer already running - brrrrrrrrrring - cancel it before restarting
		if (null != meterCount) {
			// Cancelling first keeps only one countdown running.
			meterCount.cancel();
			btnSetMeter.setText(Html.fromHtml(meterTimeString));
		}
		// Begin the fun bussiness of the timer
		meterCount = new MeterCount(context, millis, 1000, btnSetMeter, btnSetReminder);
		meterCount.start();
		// Set Reminder Button
		btnSetReminder.setEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			btnSetReminder.setAlpha(1.0F);
	}
	/**
	 * Returns the buttons to the idle state and clears the reminder lead time.
	 */
	public void resetUI() {
		btnSetMeter.setText(Html.fromHtml(meterTimeString));
		btnSetReminder.setText(getReminderString());
		btnSetReminder.setEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			btnSetReminder.setAlpha(0.6F);
		// Reminder out of use if no meter
		minsBefore = 0;
	}

	public void toggleMapView(View button) {
		if (!mapInSat) {
			mapView.setSatellite(true);
			// The label names the mode the next tap switches to.
			btnToggleMapView.setText("Standard");
			mapInSat = true;
		}
		else {
			mapView.setSatellite(false);
			btnToggleMapView.setText("Hybrid");
			mapInSat = false;
		}
	}

	public void showResetDialog(View button) {
		final View resetLocationView = getLayoutInflater().inflate(R.layout.pro_reset_location, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog is kept so resetLocation and zoomToCarLocation can dismiss it; both expect it
		// to have been shown first.
		resetLocationDialog = builder.setView(resetLocationView).setNegativeButton("Cancel", null).show();
	}

	public void resetLocation(View button) {
		// Waits for a fix, then replaces all car pins with the current position.
		overlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				carLocation = overlay.getMyLocation();
				carOverlay.clear(); // clear all old car location pins
				OverlayItem overlayitem = new OverlayItem(carLocation, "Your Car", "Your Car");
				carOverlay.addOverlay(overlayitem);
				// The overlay is added only when it is not already listed, since initMap's
				// first-fix callback may have added it.
				if (!mapOverlays.contains(carOverlay)) {
					mapOverlays.add(carOverlay);
				}
				// postInvalidate can be called from any thread and schedules a redraw with the new
				// pin.
				mapView.postInvalidate();
			}
		});
		resetLocationDialog.dismiss();
	}

	public void zoomToCarLocation(View button) {
		// Without a known car position, only the dialog closes.
		if (carLocation != null) {
			mapController.setZoom(17);
			mapController.animateTo(carLocation);
		}
		resetLocationDialog.dismiss();
	}

	private Spanned getReminderString() {
		// The label is built from the current minsBefore, so it must be refreshed after that value
		// changes.
		return Html.fromHtml("<big>" + minsBefore + " minutes before"
				+ "</big><br/><small>Remind Me with an Alarm</small>");
	}
}

// Stand-in for the Google Maps add-on library (com.google.android.maps), which comes with Google
// devices and no registry serves: only the members the app calls, written from its callers.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's position, from LocationManager, drawn as a blue dot. Runnables given to
 * runOnFirstFix run once a position is known. There is no compass.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private static final String TAG = "MyLocationOverlay";

	private final MapView mapView;
	private final LocationManager locationManager;
	private final List<Runnable> waitingForFix = new ArrayList<Runnable>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private volatile Location fix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		dotPaint.setColor(0xFF2F7FE0);
	}

	/**
	 * Asks every enabled provider for updates; they arrive on the calling thread, which must have
	 * a Looper (the UI thread does). Returns false when no provider could be used.
	 */
	public boolean enableMyLocation() {
		boolean listening = false;
		for (String provider : locationManager.getProviders(true)) {
			try {
				locationManager.requestLocationUpdates(provider, 5000, 5, this);
				listening = true;
			} catch (RuntimeException e) {
				Log.w(TAG, "No updates from " + provider, e);
			}
		}
		Location known = lastKnownLocation();
		if (fix == null && known != null) {
			onLocationChanged(known);
		}
		return listening;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	/**
	 * Returns false: the stand-in has no compass.
	 */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	/**
	 * The latest position from the updates, else the newest last known one, or null.
	 */
	public GeoPoint getMyLocation() {
		Location location = (fix != null) ? fix : lastKnownLocation();
		if (location == null) {
			return null;
		}
		return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}

	/**
	 * Runs the runnable now, on this thread, when a position is known; otherwise on the thread
	 * that receives the first update. Returns true when it ran now.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		synchronized (waitingForFix) {
			if (getMyLocation() == null) {
				waitingForFix.add(runnable);
				return false;
			}
		}
		runnable.run();
		return true;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint me = getMyLocation();
		if (!shadow && me != null) {
			Point p = mapView.getProjection().toPixels(me, null);
			canvas.drawCircle(p.x, p.y, 8 * mapView.getResources().getDisplayMetrics().density, dotPaint);
		}
	}

	public void onLocationChanged(Location location) {
		fix = location;
		List<Runnable> ready;
		synchronized (waitingForFix) {
			ready = new ArrayList<Runnable>(waitingForFix);
			waitingForFix.clear();
		}
		for (Runnable runnable : ready) {
			runnable.run();
		}
		mapView.postInvalidate();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}

	private Location lastKnownLocation() {
		Location newest = null;
		for (String provider : locationManager.getProviders(true)) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			} catch (RuntimeException e) {
				Log.w(TAG, "No last location from " + provider, e);
			}
		}
		return newest;
	}
}

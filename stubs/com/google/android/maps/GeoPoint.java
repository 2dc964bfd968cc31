// Stand-in for the Google Maps add-on library (com.google.android.maps), which comes with Google
// devices and no registry serves: only the members the app calls, written from its callers.
package com.google.android.maps;

/**
 * A position in integer microdegrees (degrees times 1,000,000).
 */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}

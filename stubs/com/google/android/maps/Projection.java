// Stand-in for the Google Maps add-on library (com.google.android.maps), which comes with Google
// devices and no registry serves: only the members the app calls, written from its callers.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Turns map positions into screen pixels for the current center and zoom of a MapView.
 */
public interface Projection {

	/**
	 * Stores the pixel position of the given point in out (a new Point when out is null) and
	 * returns it.
	 */
	Point toPixels(GeoPoint in, Point out);
}

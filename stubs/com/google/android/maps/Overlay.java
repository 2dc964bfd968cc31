// Stand-in for the Google Maps add-on library (com.google.android.maps), which comes with Google
// devices and no registry serves: only the members the app calls, written from its callers.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn on top of a MapView. MapView calls draw on every redraw.
 */
public abstract class Overlay {

	/**
	 * Draws nothing; subclasses draw their content. MapView calls it once with shadow false.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}

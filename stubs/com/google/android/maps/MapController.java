// Stand-in for the Google Maps add-on library (com.google.android.maps), which comes with Google
// devices and no registry serves: only the members the app calls, written from its callers.
package com.google.android.maps;

/**
 * Moves and zooms a MapView. Safe to call from any thread: the view is redrawn through
 * postInvalidate.
 */
public class MapController {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Centers the map on the point; a null point is ignored. The stand-in moves at once.
	 */
	public void animateTo(GeoPoint point) {
		if (point != null) {
			mapView.center = point;
			mapView.postInvalidate();
		}
	}

	/**
	 * Sets the zoom level, kept within 1 to 21, and returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mapView.postInvalidate();
		return mapView.zoom;
	}
}

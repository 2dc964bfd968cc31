// Stand-in for the Google Maps add-on library (com.google.android.maps), which comes with Google
// devices and no registry serves: only the members the app calls, written from its callers.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A map area without tiles: a plain background (darker in satellite mode) with the overlays drawn
 * on it, placed by a Web Mercator projection around the current center and zoom.
 */
public class MapView extends View {

	private static final int TILE_SIZE = 256;

	volatile GeoPoint center = new GeoPoint(0, 0);
	volatile int zoom = MapController.MIN_ZOOM;
	private boolean satellite;
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * The overlays drawn on each redraw, in list order. The list may be changed from any thread.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	/**
	 * Does nothing: the stand-in has no zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * A projection for the center, zoom and size the view has now.
	 */
	public Projection getProjection() {
		final double worldSize = TILE_SIZE * Math.pow(2, zoom);
		final double centerX = worldX(center, worldSize);
		final double centerY = worldY(center, worldSize);
		final int halfWidth = getWidth() / 2;
		final int halfHeight = getHeight() / 2;
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) {
					out = new Point();
				}
				out.x = (int) Math.round(worldX(in, worldSize) - centerX) + halfWidth;
				out.y = (int) Math.round(worldY(in, worldSize) - centerY) + halfHeight;
				return out;
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? 0xFF3B4A36 : 0xFFEAE6DC);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	private static double worldX(GeoPoint point, double worldSize) {
		return (point.getLongitudeE6() / 1E6 + 180) / 360 * worldSize;
	}

	private static double worldY(GeoPoint point, double worldSize) {
		double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1E6));
		sin = Math.max(-0.9999, Math.min(0.9999, sin));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}
}

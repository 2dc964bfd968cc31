package com.ralbedor.dealerapp.pro;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws the car marker at each added item, its bottom center on the item's point. The marker's
 * bounds must be set by the caller. Items may be added or cleared from any thread.
 */
public class CarOverlay extends Overlay {

	private final Drawable marker;
	private final List<OverlayItem> items = new CopyOnWriteArrayList<OverlayItem>();

	public CarOverlay(Drawable marker) {
		this.marker = marker;
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
	}

	public void clear() {
		items.clear();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point point = new Point();
		for (OverlayItem item : items) {
			if (item.getPoint() == null) {
				continue;	// no location was known when the item was made
			}
			projection.toPixels(item.getPoint(), point);
			canvas.save();
			canvas.translate(point.x - marker.getBounds().width() / 2, point.y - marker.getBounds().height());
			marker.draw(canvas);
			canvas.restore();
		}
	}
}

// Stand-in for the Google Maps v1 add-on, which no registry serves: it draws no map.
package com.google.android.maps;

public class MapController {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	int zoom = MIN_ZOOM;
	GeoPoint center = new GeoPoint(0, 0);

	public void zoomIn() {
		setZoom(zoom + 1);
	}

	public void zoomOut() {
		setZoom(zoom - 1);
	}

	/** Levels stop at MIN_ZOOM and MAX_ZOOM. */
	public void setZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}

// Stand-in for the Google Maps v1 add-on, which no registry serves: it draws no map.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	/** Draws no position, so there is nothing to follow. */
	public boolean enableMyLocation() {
		return true;
	}

	public void disableMyLocation() {
	}
}

// Stand-in for the Google Maps v1 add-on, which no registry serves: it draws no map.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}

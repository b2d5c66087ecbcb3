/*
 * Registers one listener with both the GPS and network providers and passes each fix from either
 * provider to the LocationResult given to getLocation. stopLocation removes that listener from
 * both providers. getLocation must run first, because it sets lm.
 */
package speed.camerasdemo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks the GPS and network providers for updates and hands every fix to a LocationResult until
 * stopLocation removes them.
 */
public class MyLocation {

	LocationManager lm;
	LocationResult locationResult;

	public void getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Zero minimum time and distance ask the provider for every fix it produces.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	}

	/**
	 * One listener is shared by both providers, so their fixes reach gotLocation interleaved and
	 * in arrival order.
	 */
	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public void stopLocation() {
		lm.removeUpdates(locationListener);
	}

	/**
	 * Callers subclass this to receive each fix.
	 */
	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}

/*
 * Shows a map of speed cameras for the preferred country together with the user's position.
 * onCreate opens the database, wires the buttons and zoom controls, and starts a loader thread.
 * The loader reads the country preference, sorts the camera rows into five marker layers by type,
 * and posts both the layers and the dialog dismissal to the UI thread through the handler. A
 * location callback centres the map and adds a position overlay. onDestroy stops location updates
 * and waits for the loader before closing the database.
 */
package speed.camerasdemo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class mapActivity extends MapActivity {

	private ProgressDialog dialog;
	private MapView Map;
	private DatabaseHelper dbHelper;
	/**
	 * The map's own overlay list, fetched by the loader. Camera layers and position overlays are
	 * appended to it, and onDestroy scans it.
	 */
	private List<Overlay> mapOverlays;
	/**
	 * Created on the UI thread, so the runnables the loader posts run there, in the order they
	 * were posted.
	 */
	private Handler handler = new Handler();
	/**
	 * Kept so that onDestroy can wait for it before closing the database.
	 */
	Thread loader;
	MyLocation myLocation = new MyLocation();
	String preferenceCountry;

	/**
	 * Used by the Preferences button so the map closes before settings open, and returning from
	 * settings does not come back to it.
	 */
	public void finishActivity(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		// Opened before the loader starts, because speedCameras queries it from that thread.
		dbHelper = new DatabaseHelper(this);
		dbHelper.openDataBase();

		Button Preferences = (Button) findViewById(R.id.button3);
		Preferences.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishActivity(v);
				Intent settingsActivity = new Intent(getBaseContext(),
						Preferences.class);
				startActivity(settingsActivity);
			}
		});

		Map = (MapView) findViewById(R.id.mapview);
		ZoomControls zoomControls = (ZoomControls) findViewById(R.id.zoomControls1);
		zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Map.getController().zoomIn();
			}
		});

		zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Map.getController().zoomOut();
			}
		});

		dialog = ProgressDialog.show(mapActivity.this, "Loading",
				"Loading map, please wait..");

		loader = new Thread() {
			@Override
			public void run() {
				// Must run before speedCameras, whose query uses preferenceCountry.
				getPrefs();
				mapOverlays = Map.getOverlays();
				speedCameras();
				// This runnable is posted after the one that adds the camera layers, so the dialog
				// closes only once the markers are on the map.
				handler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				});
			}
		};
		loader.start();

		// Zoom level 16 is set right away, while the map is later centred on the first location
		// result.
		myLocation.getLocation(this, locationResult);
		Map.getController().setZoom(16);
	}

	public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(Location location) {
			showMyPlace(location);
		}
	};

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates and the loading dialog end with the screen. The database is closed
		// only once the loader thread has finished reading it.
		myLocation.stopLocation();
		// Each position overlay added by showMyPlace is switched off here.
		for (Overlay overlay : Map.getOverlays()) {
			if (overlay instanceof MyLocationOverlay) {
				((MyLocationOverlay) overlay).disableMyLocation();
			}
		}
		dialog.dismiss();
		try {
			// An interrupt while waiting is ignored, and closing proceeds.
			loader.join();
		} catch (InterruptedException e) {
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		finish();
	}

	/**
	 * Each call adds another MyLocationOverlay, so repeated fixes stack overlays in the list. A
	 * latitude of 51.5 becomes 51500000 microdegrees.
	 */
	public void showMyPlace(Location location) {
		// GeoPoint takes coordinates in microdegrees
		Map.getController().animateTo(
				new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));
		MyLocationOverlay myLocation = new MyLocationOverlay(this, Map);
		mapOverlays.add(myLocation);
		myLocation.enableMyLocation();
		myLocation.draw(null, Map, true);
	}

	/**
	 * Builds one marker layer per camera type, each with its own drawable. Rows of types 1 to 5 go
	 * to the matching layer, and any other type is skipped. KEY_Y is passed as the GeoPoint
	 * latitude and KEY_X as the longitude, so a KEY_Y of 48.8566 becomes 48856600.
	 */
	private void speedCameras() {

		RadarOverlays cameras1 = new RadarOverlays(getResources().getDrawable(
				R.drawable.fixed), this, Map);

		RadarOverlays cameras2 = new RadarOverlays(getResources().getDrawable(
				R.drawable.redlight), this, Map);

		RadarOverlays cameras3 = new RadarOverlays(getResources().getDrawable(
				R.drawable.redspeed), this, Map);

		RadarOverlays cameras4 = new RadarOverlays(getResources().getDrawable(
				R.drawable.section), this, Map);

		RadarOverlays cameras5 = new RadarOverlays(getResources().getDrawable(
				R.drawable.mobile), this, Map);

		// Rows for the preferred country; an empty result skips the loop, and the layers stay
		// empty.
		Cursor cursor = dbHelper.AllRadars(preferenceCountry);

		if (cursor.moveToFirst()) {
			do {
				int type = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_TYPE));

				switch (type) {
				case 1:
					cameras1.addOverlay(new OverlayItem(new GeoPoint(
							(int) (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.KEY_Y)) * 1E6),
							(int) (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.KEY_X)) * 1E6)),
							null, null));
					break;

				case 2:
					cameras2.addOverlay(new OverlayItem(new GeoPoint(
							(int) (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.KEY_Y)) * 1E6),
							(int) (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.KEY_X)) * 1E6)),
							null, null));
					break;

				case 3:
					cameras3.addOverlay(new OverlayItem(new GeoPoint(
							(int) (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.KEY_Y)) * 1E6),
							(int) (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.KEY_X)) * 1E6)),
							null, null));
					break;

				case 4:
					cameras4.addOverlay(new OverlayItem(new GeoPoint(
							(int) (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.KEY_Y)) * 1E6),
							(int) (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.KEY_X)) * 1E6)),
							null, null));
					break;

				case 5:
					cameras5.addOverlay(new OverlayItem(new GeoPoint(
							(int) (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.KEY_Y)) * 1E6),
							(int) (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.KEY_X)) * 1E6)),
							null, null));
					break;
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		// pop runs on each layer after all its items are added and before the layer goes onto the
		// map.
		cameras1.pop();
		cameras2.pop();
		cameras3.pop();
		cameras4.pop();
		cameras5.pop();

		// Overlays draw in list order, so later layers paint over earlier ones. The map draws them
		// on the UI thread, so they are added there and the map is redrawn with them.
		handler.post(new Runnable() {
			public void run() {
				mapOverlays.add(cameras1);
				mapOverlays.add(cameras2);
				mapOverlays.add(cameras3);
				mapOverlays.add(cameras4);
				mapOverlays.add(cameras5);
				Map.invalidate();
			}
		});
	}

	private void getPrefs() {
		// The country key "listCountry" falls back to the defaultCountry string resource when no
		// preference has been saved.
		String defaultCountry = getString(R.string.defaultCountry);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext()); 
		preferenceCountry = prefs.getString("listCountry", defaultCountry);
	}
}

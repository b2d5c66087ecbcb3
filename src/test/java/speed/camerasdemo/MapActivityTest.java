/*
 * Opens mapActivity over the database main would create. It checks the marker overlays per camera
 * type, the zoom buttons, following a fix, and the buttons that close the map. It also checks
 * cleanup when the map is left while still loading. Opening waits for the loader thread, confirms
 * no overlay is on the map yet, then starts the screen. It runs the looper until the loading
 * dialog closes.
 */
package speed.camerasdemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The map screen, opened behind the trial check with the database in place as main creates it. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	Application app = RuntimeEnvironment.getApplication();
	mapActivity activity;
	MapView map;

	@Before
	public void createDataBase() throws Exception {
		// Puts the database file in place before any screen reads it.
		new DatabaseHelper(app).createDataBase();
	}

	private void open() throws Exception {
		ActivityController<mapActivity> controller = Robolectric.buildActivity(mapActivity.class).create();
		activity = controller.get();
		map = (MapView) activity.findViewById(R.id.mapview);
		// Joining the loader means the empty-overlay check sees finished loading whose results
		// have not yet been applied to the map.
		activity.loader.join();
		assertTrue("overlays are added on the UI thread, which draws them", map.getOverlays().isEmpty());
		// Start, resume and visible let the overlay work posted to the UI thread run.
		controller.start().resume().visible();
		MainTest.idleUntil("the markers loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Casts each overlay, so it may only be called while every overlay is a RadarOverlays.
	 */
	private int[] markersPerType() {
		List<Overlay> overlays = map.getOverlays();
		int[] markers = new int[overlays.size()];
		for (int i = 0; i < markers.length; i++) {
			markers[i] = ((RadarOverlays) overlays.get(i)).size();
		}
		return markers;
	}

	@Test
	public void showsTheCamerasAndFollowsTheUser() throws Exception {
		open();
		// Two cameras for each of the five types in the default country.
		assertArrayEquals(new int[] { 2, 2, 2, 2, 2 }, markersPerType());

		// Starts at level 16. Child 1 zooms in and child 0 zooms out: 16 → 17 → 16 → 15.
		assertEquals(16, map.getZoomLevel());
		ViewGroup zoomControls = (ViewGroup) activity.findViewById(R.id.zoomControls1);
		zoomControls.getChildAt(1).performClick();
		assertEquals(17, map.getZoomLevel());
		zoomControls.getChildAt(0).performClick();
		zoomControls.getChildAt(0).performClick();
		assertEquals(15, map.getZoomLevel());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(54.6872);
		fix.setLongitude(25.2797);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// Degrees times one million: 54.6872 gives 54687200 microdegrees.
		assertEquals(54687200, map.getMapCenter().getLatitudeE6());
		assertEquals(25279700, map.getMapCenter().getLongitudeE6());
		// After the fix, the overlay following the five marker overlays is the location overlay.
		assertTrue(map.getOverlays().get(5) instanceof MyLocationOverlay);

		activity.findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void preferencesButtonClosesTheMap() throws Exception {
		open();
		activity.findViewById(R.id.button3).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheMapWhileItLoadsReleasesItsDialogLocationAndDatabase() throws Exception {
		// Uncaught exceptions from other threads, such as the loader after the screen is gone, are
		// collected so the test can fail on them.
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			Robolectric.buildActivity(mapActivity.class).create().destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Gives the loader time to run against the destroyed screen.
			Thread.sleep(500);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		// Comparing with an empty list prints any collected crash on failure.
		assertEquals(new ArrayList<Throwable>(), crashes);
		assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void onlyTypesOneToFiveOfTheChosenCountryAreShown() throws Exception {
		DatabaseHelper db = new DatabaseHelper(app);
		db.openDataBase();
		// A type 6 camera in lv, which no marker overlay should count.
		db.insertInto("INSERT INTO radars (x, y, type, speed, country) VALUES (24.1, 56.95, 6, 50, 'lv')");
		db.close();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("listCountry", "lv").commit();
		open();
		// The counts cover types one to five in order. The type 6 row adds to none of them, so
		// lv's stored cameras give 1, 1, 0, 0, 1.
		assertArrayEquals(new int[] { 1, 1, 0, 0, 1 }, markersPerType());
	}
}

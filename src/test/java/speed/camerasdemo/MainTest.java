/*
 * Drives main's speed screen while a local trial server answers a far-future date, so the trial
 * stays open. Setup runs the main looper until loading has finished: a receiver is registered, and
 * two dialogs have been shown with the latest dismissed. The tests then cover several paths. They
 * feed location fixes and display broadcasts, then check view text and visibility. They check
 * which screen each button opens. They check that the close button stops the service, unregisters
 * everything, closes the database and exits with status 0.
 */
package speed.camerasdemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The speed screen, opened by the test's own trial server answering a future date. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	Application app = RuntimeEnvironment.getApplication();
	TrialServer server;
	/**
	 * The controller is kept so a test can pause, stop and restart the same activity.
	 */
	ActivityController<main> controller;
	main activity;

	@Before
	public void openSpeedScreen() throws Exception {
		// The server is started before the activity is built, because the trial check runs during
		// launch.
		server = new TrialServer("2999-01-01");
		controller = Robolectric.buildActivity(main.class).setup();
		activity = controller.get();
		idleUntil("the speed screen finished loading", () -> !shadowOf(app).getRegisteredReceivers().isEmpty()
				&& ShadowDialog.getShownDialogs().size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Runs what the screen's loader threads post to the main looper until the screen is done. */
	static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
		// Fails with the given description after ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue(what, System.currentTimeMillis() < end);
			// The short sleep lets background threads post their work. The looper then runs all
			// posted tasks before the condition is tested again.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void stopServer() {
		// The server is stopped after each test so the next setup can bind the same port.
		server.close();
	}

	@Test
	public void startLoadsCamerasAndStartsTheService() {
		assertFalse(activity.trialExpired);
		assertNotNull(activity.findViewById(R.id.currentSpeed));
		DatabaseHelper db = new DatabaseHelper(app);
		db.openDataBase();
		// The default country is expected to hold ten cameras once the screen has loaded.
		Cursor cursor = db.AllRadars(app.getString(R.string.defaultCountry));
		assertEquals(10, cursor.getCount());
		cursor.close();
		db.close();
		// The service is expected to be the first one started, and the first receiver is expected
		// to listen for the display action.
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(shadowOf(app).getRegisteredReceivers().get(0).getIntentFilter().hasAction("speed.cameras.displayevent"));
	}

	/**
	 * Simulates a GPS fix that carries only a speed. The looper then runs the listener, and the
	 * method returns the text shown.
	 */
	private String speedAt(float metresPerSecond) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setSpeed(metresPerSecond);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) activity.findViewById(R.id.currentSpeed)).getText().toString();
	}

	@Test
	public void eachFixShowsTheSpeedInTheChosenUnit() {
		// 10 m/s × 3.6 = 36 km/h. In mih the same fix is about 22.37, and 22 is expected.
		assertEquals("36", speedAt(10));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("listMetrics", "mih").commit();
		// The screen is cycled through pause, stop and restart before the next fix, and the new
		// unit is expected to apply after that.
		controller.pause().stop().restart();
		assertEquals("22", speedAt(10));
	}

	/**
	 * Sends the same action the service broadcasts, with speed 50 and distance 120. show "1" or
	 * "0" selects the alert state.
	 */
	private void display(String show) {
		app.sendBroadcast(new Intent(MyService.BROADCAST_ACTION).putExtra("show", show).putExtra("speed", "50")
				.putExtra("distance", "120"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void broadcastsShowAndHideTheCameraAlert() {
		int[] alertViews = { R.id.detected1, R.id.radarSpeed, R.id.cameraText, R.id.distanceToCamera };
		display("1");
		for (int id : alertViews) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals("50", ((TextView) activity.findViewById(R.id.currentCamera)).getText().toString());
		// The speed is shown as sent, while the distance gains a metre suffix: 120 becomes 120m.
		assertEquals("120m", ((TextView) activity.findViewById(R.id.distanceToCamera)).getText().toString());
		display("0");
		for (int id : alertViews) {
			// Hiding uses INVISIBLE rather than GONE, so the layout keeps its space.
			assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
		}
	}

	@Test
	public void aScreenDestroyedWhileLoadingRegistersNothing() throws Exception {
		Robolectric.buildActivity(main.class).create().start().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// This gives the destroyed screen's loader time to post its result before the looper runs
		// it.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		// Screens and buttons are paired by index.
		Class<?>[] screens = { mapActivity.class, Preferences.class, buyIt.class };
		int[] buttons = { R.id.button2, R.id.button3, R.id.ButtonBuy };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void closeTearsDownThenEndsTheProcess() {
		boolean[] closed = { false };
		// Swaps in a helper that records close, so the test can tell that the close button closed
		// it.
		activity.dbHelper = new DatabaseHelper(app) {
			@Override
			public void close() {
				closed[0] = true;
				super.close();
			}
		};
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Listeners are present before the click, so finding none afterwards shows they were
		// removed.
		assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		// This manager allows every permission but turns System.exit into a SecurityException
		// carrying the status, so the test survives the call.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.findViewById(R.id.button4).performClick();
			// Reached only if the click returned without exiting.
			fail("Close did not end the process");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Removed in finally so that no later test runs under this manager.
			System.setSecurityManager(null);
		}
		// These checks run after the exit attempt, so all teardown must happen before System.exit
		// is called.
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		assertTrue(closed[0]);
	}
}

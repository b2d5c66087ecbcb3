package speed.camerasdemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The speed screen, opened by the test's own trial server answering a future date. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	Application app = RuntimeEnvironment.getApplication();
	TrialServer server;
	ActivityController<main> controller;
	main activity;

	@Before
	public void openSpeedScreen() throws Exception {
		server = new TrialServer("2999-01-01");
		controller = Robolectric.buildActivity(main.class).setup();
		activity = controller.get();
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(app).getRegisteredReceivers().isEmpty() || ShadowDialog.getShownDialogs().size() < 2
				|| ShadowDialog.getLatestDialog().isShowing()) {
			assertTrue("the speed screen did not finish loading", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void stopServer() {
		server.close();
	}

	@Test
	public void startLoadsCamerasAndStartsTheService() {
		assertFalse(activity.trialExpired);
		assertNotNull(activity.findViewById(R.id.currentSpeed));
		DatabaseHelper db = new DatabaseHelper(app);
		db.openDataBase();
		Cursor cursor = db.AllRadars(app.getString(R.string.defaultCountry));
		assertEquals(10, cursor.getCount());
		cursor.close();
		db.close();
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(shadowOf(app).getRegisteredReceivers().get(0).getIntentFilter().hasAction("speed.cameras.displayevent"));
	}
}

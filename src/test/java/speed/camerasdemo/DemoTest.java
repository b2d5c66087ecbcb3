/*
 * Launches main as the launcher would and checks the trial gate. With no trial server, or with one
 * answering a past date, main marks the trial expired. It then shows the demo layout with its
 * store buttons instead of the speed view. Each store button is expected to start a view intent
 * for its market page.
 */
package speed.camerasdemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trial check at launch and the demo screen it leads to once the trial is over. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

	/**
	 * setup runs create, start and resume, so the trial check and layout choice are done before
	 * the assertions.
	 */
	private main launch() {
		return Robolectric.buildActivity(main.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	@Test
	public void noServerShowsTheDemoScreen() {
		main activity = launch();
		assertTrue(activity.trialExpired);
		// dbutton1 belongs to the demo layout and currentSpeed to the speed layout, so together
		// they show which layout was set.
		assertNotNull(activity.findViewById(R.id.dbutton1));
		assertNull(activity.findViewById(R.id.currentSpeed));
	}

	@Test
	public void aPastDateShowsTheDemoScreenAfterPostingTheIds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A known subscriber id lets the posted body be matched exactly.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("246011234567890");
		// Try-with-resources stops the server even when an assertion fails, which frees its port
		// for later tests.
		try (TrialServer server = new TrialServer("2000-01-01")) {
			main activity = launch();
			assertTrue(activity.trialExpired);
			assertNotNull(activity.findViewById(R.id.dbutton1));
			// The received body is the failure message, so a mismatch shows what was actually
			// posted.
			assertTrue(server.received, server.received.matches("imsi=246011234567890&imei=35\\d{13}"));
		}
	}

	@Test
	public void eachButtonOpensItsStorePage() {
		main activity = launch();
		int[] buttons = { R.id.dbutton1, R.id.dbutton2, R.id.dbutton3, R.id.dbutton4, R.id.dbutton5,
				R.id.dbutton6, R.id.dbutton7 };
		// The first and fifth buttons both lead to the same page.
		String[] apps = { "cameras", "camerasafrica", "camerasasia", "camerasusa", "cameras",
				"cameraszealand", "camerasintern" };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the oldest intent not yet read, so each pass sees the
			// intent from its own button's click.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals("http://market.android.com/details?id=speed." + apps[i], started.getDataString());
		}
	}
}

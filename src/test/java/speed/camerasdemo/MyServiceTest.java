/*
 * Runs MyService over the stored database and feeds it GPS fixes near a camera of the default
 * country. The outcome of each fix is read from the last broadcast the service sent. Sound plays
 * are counted through a media player create listener, and vibration from the vibrator's recorded
 * milliseconds. The tests vary the alert count, speed unit, vibration, ringtone and country
 * settings.
 */
package speed.camerasdemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The alert service, with the database in place as main creates it. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	// A fixed camera of the default country, at 50 km/h.
	static final double CAMERA_LAT = 54.6872, CAMERA_LONG = 25.2797;

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Counts the media players created during a test.
	 */
	int plays;

	@Before
	public void startService() throws Exception {
		new DatabaseHelper(app).createDataBase();
		// Gives the default notification sound a 500 ms duration with no preparation delay, so a
		// player can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> plays++);
		// Creates the service and delivers one start command.
		Robolectric.buildService(MyService.class, new Intent(app, MyService.class)).create().startCommand(0, 1);
	}

	/**
	 * Simulates a fix, runs the looper and returns the newest broadcast. Because its action is
	 * asserted, every fix is expected to produce a broadcast.
	 */
	private Intent fixAt(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(MyService.BROADCAST_ACTION, last.getAction());
		return last;
	}

	/**
	 * Total milliseconds the vibrator was asked to run.
	 */
	private long vibrated() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void alertsNearACameraAtMostAlertFreqTimes() throws Exception {
		prefs.edit().putString("listAlertFreq", "2").commit();
		// One degree of latitude is about 111 km, so 0.001° is reported as 111 metres.
		Intent near = fixAt(CAMERA_LAT + 0.001, CAMERA_LONG);
		assertEquals("1", near.getStringExtra("show"));
		assertEquals("50", near.getStringExtra("speed"));
		assertEquals("111", near.getStringExtra("distance"));
		assertEquals(1, plays);
		// One alert gives one sound and 100 ms of vibration.
		assertEquals(100, vibrated());
		// A camera's alerts stand two seconds apart at least.
		fixAt(CAMERA_LAT + 0.001, CAMERA_LONG);
		assertEquals(1, plays);
		// After more than two seconds the second sound plays. With listAlertFreq 2, a third near
		// fix still shows the alert but plays nothing.
		Thread.sleep(2100);
		fixAt(CAMERA_LAT + 0.001, CAMERA_LONG);
		assertEquals(2, plays);
		Thread.sleep(2100);
		assertEquals("1", fixAt(CAMERA_LAT + 0.001, CAMERA_LONG).getStringExtra("show"));
		assertEquals(2, plays);

		// 0.0045° is about 500 m, outside the alert range, so show becomes 0. The next near fix
		// plays a third time, so leaving resets the count.
		assertEquals("0", fixAt(CAMERA_LAT + 0.0045, CAMERA_LONG).getStringExtra("show"));
		fixAt(CAMERA_LAT + 0.001, CAMERA_LONG);
		assertEquals(3, plays);
	}

	@Test
	public void speedInMphWithoutVibration() {
		prefs.edit().putString("listMetrics", "mih").putString("listVibrate", "off").commit();
		// 50 km/h ÷ 1.609 ≈ 31 mph.
		assertEquals("31", fixAt(CAMERA_LAT + 0.001, CAMERA_LONG).getStringExtra("speed"));
		assertEquals(1, plays);
		assertEquals(0, vibrated());
	}

	@Test
	public void aSilentSoundStillVibrates() {
		// With an empty ringtone value the alert still shows and still vibrates.
		prefs.edit().putString("listRingtone", "").commit();
		assertEquals("1", fixAt(CAMERA_LAT + 0.001, CAMERA_LONG).getStringExtra("show"));
		assertEquals(100, vibrated());
	}

	@Test
	public void camerasOfAnotherCountryAreNotFound() {
		prefs.edit().putString("listCountry", "lv").commit();
		// With another country chosen, the nearby camera is not matched: show is 0 and no sound
		// plays.
		assertEquals("0", fixAt(CAMERA_LAT + 0.001, CAMERA_LONG).getStringExtra("show"));
		assertEquals(0, plays);
	}
}

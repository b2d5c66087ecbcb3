/*
 * Opens the Preferences and buy screens directly and checks their contents. Each list setting must
 * equal its default both in the preference and in the default shared preferences, which shows the
 * defaults are stored when the screen opens. Choosing the second metric entry must store mih.
 */
package speed.camerasdemo;

import static org.junit.Assert.*;

import android.app.Application;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Preferences and buy screens, opened behind the trial check. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void preferencesHoldTheSettingsTheCodeReads() {
		Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
		// Pairs of key and expected default; the country default comes from the defaultCountry
		// string.
		String[][] settings = { { "listMetrics", "kmh" }, { "listAlertFreq", "3" }, { "listDistance", "300" },
				{ "listVibrate", "on" }, { "listCountry", app.getString(R.string.defaultCountry) } };
		for (String[] setting : settings) {
			ListPreference preference = (ListPreference) activity.findPreference(setting[0]);
			assertEquals(setting[1], preference.getValue());
			assertEquals(setting[1], PreferenceManager.getDefaultSharedPreferences(app).getString(setting[0], null));
		}
		// The ringtone setting is a RingtonePreference rather than a list.
		assertTrue(activity.findPreference("listRingtone") instanceof RingtonePreference);

		((ListPreference) activity.findPreference("listMetrics")).setValueIndex(1);
		// setValueIndex(1) selects the second listMetrics entry and stores it at once.
		assertEquals("mih", PreferenceManager.getDefaultSharedPreferences(app).getString("listMetrics", "kmh"));
	}

	@Test
	public void buyScreenShowsTheBuyText() {
		buyIt activity = Robolectric.buildActivity(buyIt.class).setup().get();
		// textView1 is expected to hold the buyText string.
		assertEquals(app.getString(R.string.buyText), ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
	}
}

/*
 * Settings screen built from the preferences XML resource; each choice is stored in the default
 * shared preferences.
 */
package speed.camerasdemo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}

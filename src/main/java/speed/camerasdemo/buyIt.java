/*
 * Screen that only shows the buy layout and has no logic of its own.
 */
package speed.camerasdemo;

import android.app.Activity;
import android.os.Bundle;

public class buyIt extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy);
	}
}

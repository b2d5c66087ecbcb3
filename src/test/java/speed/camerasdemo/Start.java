/*
 * Launches main with a launcher intent and prints the text of every TextView under the content
 * view. It walks view groups depth first in child order. Buttons print too, since they are
 * TextViews. Nothing is asserted.
 */
package speed.camerasdemo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launches main as the phone's launcher would and prints the text of each view. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		main activity = Robolectric.buildActivity(main.class, launch).setup().get();
		print(activity.findViewById(android.R.id.content));
	}

	/**
	 * Views that are neither text nor groups print nothing.
	 */
	private void print(View view) {
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}

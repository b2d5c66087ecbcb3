/*
 * Shows either a demo screen of buttons that open listings for other apps, or, when Demo.getDemo
 * returns false, a live screen with the current speed and the nearest camera. The live screen
 * loads in two steps on worker threads. Step one builds the database. Its message to the handler
 * starts step two on the UI thread, which starts MyService and registers a receiver whose
 * broadcasts feed updateUI. Location callbacks show the current speed in the preferred unit.
 * onDestroy and the loading threads share destroyed, receiverRegistered and dbHelper under a lock
 * on the activity.
 */
package speed.camerasdemo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

public class main extends Activity implements View.OnClickListener {

	Demo demo;
	MyLocation myLocation = new MyLocation();
	/**
	 * Starts true and is replaced in onCreate. Every lifecycle method checks it, so the demo
	 * screen never touches location, the service, the receiver or the database.
	 */
	boolean trialExpired = true;
	/**
	 * Set by getPrefs in onStart and read by gotLocation: "kmh" selects km/h, and any other value
	 * selects mph.
	 */
	String preferenceMetrics;

	private ProgressDialog dialog;
	/**
	 * Message codes for the handler. Only STEP_ONE_COMPLETE triggers anything; STEP_TWO_COMPLETE
	 * falls through to the default case.
	 */
	private static final int STEP_ONE_COMPLETE = 0;
	private static final int STEP_TWO_COMPLETE = 1;
	DatabaseHelper dbHelper;
	/**
	 * Set by the step-two thread when it starts MyService; the Close button passes it to
	 * stopService.
	 */
	private Intent intent;
	/** Set by onDestroy. A screen destroyed while loading goes no further and registers nothing. */
	boolean destroyed;
	/**
	 * Set under the activity lock by the step-two thread and read by onDestroy, so only a
	 * registered receiver gets unregistered.
	 */
	boolean receiverRegistered;

	/**
	 * Registered for MyService.BROADCAST_ACTION in step two; it passes each broadcast to updateUI.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUI(intent);
		}
	};

	public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(Location location) {
			// For example, 10 m/s with "kmh" gives 36.0 and shows "36"; with mph it gives 22.37
			// and shows "22".
			double currentSpeed = convertSpeed(location.getSpeed(),
					preferenceMetrics);
			int roundedSpeed = (int) Math.round(currentSpeed);
			TextView txtCurrentSpeed = (TextView) findViewById(R.id.currentSpeed);
			txtCurrentSpeed.setText("" + roundedSpeed);
		}
	};

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		demo = new Demo(getBaseContext());
		// True selects the demo layout, and false selects the live screen with loading.
		trialExpired = demo.getDemo();

		if (trialExpired) {
			setContentView(R.layout.demo);

			Button dbutton1 = (Button) findViewById(R.id.dbutton1);
			Button dbutton2 = (Button) findViewById(R.id.dbutton2);
			Button dbutton3 = (Button) findViewById(R.id.dbutton3);
			Button dbutton4 = (Button) findViewById(R.id.dbutton4);
			Button dbutton5 = (Button) findViewById(R.id.dbutton5);
			Button dbutton6 = (Button) findViewById(R.id.dbutton6);
			Button dbutton7 = (Button) findViewById(R.id.dbutton7);

			dbutton1.setOnClickListener(this);
			dbutton2.setOnClickListener(this);
			dbutton3.setOnClickListener(this);
			dbutton4.setOnClickListener(this);
			dbutton5.setOnClickListener(this);
			dbutton6.setOnClickListener(this);
			dbutton7.setOnClickListener(this);

		} else {
			setContentView(R.layout.main);
			// Loading starts at once and its progress dialog covers the screen while the buttons
			// are wired.
			doBackgroundUpdate1();

			Button Preferences = (Button) findViewById(R.id.button3);
			Button showMap = (Button) findViewById(R.id.button2);
			Button Close = (Button) findViewById(R.id.button4);
			Button BuyIt = (Button) findViewById(R.id.ButtonBuy);

			Preferences.setOnClickListener(this);
			showMap.setOnClickListener(this);
			Close.setOnClickListener(this);
			BuyIt.setOnClickListener(this);
		}
	}

	/**
	 * Every button on both layouts routes here, and the view id picks the action.
	 */
	public void onClick(View src) {
		switch (src.getId()) {

		// Each dbutton opens a view intent for a listing address, and dbutton1 and dbutton5 open
		// the same one.
		case R.id.dbutton1:
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/details?id=speed.cameras")));
			break;

		case R.id.dbutton2:
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/details?id=speed.camerasafrica")));
			break;

		case R.id.dbutton3:
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/details?id=speed.camerasasia")));
			break;

		case R.id.dbutton4:
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/details?id=speed.camerasusa")));
			break;

		case R.id.dbutton5:
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/details?id=speed.cameras")));
			break;

		case R.id.dbutton6:
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/details?id=speed.cameraszealand")));
			break;

		case R.id.dbutton7:
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/details?id=speed.camerasintern")));
			break;

		case R.id.button2:
			startActivity(new Intent(getBaseContext(), mapActivity.class));
			break;

		case R.id.button3:
			startActivity(new Intent(getBaseContext(), Preferences.class));
			break;

		case R.id.ButtonBuy:
			startActivity(new Intent(getBaseContext(), buyIt.class));
			break;

		// On the live screen, Close stops the service, receiver, location updates and database
		// before ending the process. On the demo screen it only exits.
		case R.id.button4:
			if (!trialExpired) {
				stopService(intent);
				unregisterReceiver(broadcastReceiver);
				myLocation.stopLocation();
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
			System.exit(0);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the live screen created the dialog, location request and database that are released
		// here.
		if (!trialExpired) {
			// Taken in turns with the loading steps, so that none is cut off halfway.
			synchronized (this) {
				destroyed = true;
				// The loading steps may not have registered the receiver yet.
				if (receiverRegistered) {
					unregisterReceiver(broadcastReceiver);
				}
				dialog.dismiss();
				myLocation.stopLocation();
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The unit preference is read on every start, so a change made in Preferences applies on
		// return. It is read before location updates begin, so gotLocation has a unit.
		if (!trialExpired) {
			getPrefs();
			myLocation.getLocation(this, locationResult);
		}
	}

	/**
	 * Reads the extras speed, distance and show. Only show equal to "1" makes the four camera
	 * views visible, and any other value hides them. The distance gets an "m" suffix, so "250"
	 * shows as "250m".
	 */
	private void updateUI(Intent intent) {
		String speed = intent.getStringExtra("speed");
		String distance = intent.getStringExtra("distance");
		String show = intent.getStringExtra("show");
		TextView txtSpeed = (TextView) findViewById(R.id.currentCamera);
		TextView txtDistance = (TextView) findViewById(R.id.distanceToCamera);

		View detected1 = findViewById(R.id.detected1);
		View radarSpeed = findViewById(R.id.radarSpeed);
		View cameraText = findViewById(R.id.cameraText);
		View distanceToCamera = findViewById(R.id.distanceToCamera);

		if (show.equals("1")) {
			detected1.setVisibility(View.VISIBLE);
			radarSpeed.setVisibility(View.VISIBLE);
			cameraText.setVisibility(View.VISIBLE);
			distanceToCamera.setVisibility(View.VISIBLE);
		} else {
			detected1.setVisibility(View.INVISIBLE);
			radarSpeed.setVisibility(View.INVISIBLE);
			cameraText.setVisibility(View.INVISIBLE);
			distanceToCamera.setVisibility(View.INVISIBLE);
		}

		txtSpeed.setText(speed);
		txtDistance.setText(distance + "m");
	}

	private void getPrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext()); 
		preferenceMetrics = prefs.getString("listMetrics", "kmh");
	}

	// Converts a speed in m/s to km/h or mph
	public double convertSpeed(double speed, String metric) {

		double factor;
		if (metric.equals("kmh")) {
			factor = 3.6;
		} else {
			factor = 2.23693629;
		}
		return speed * factor;
	}

	/**
	 * Shows the dialog on the UI thread, then builds the database on a worker thread.
	 */
	private void doBackgroundUpdate1() {

		dialog = ProgressDialog.show(main.this, "Loading",
				"Loading speed cameras, please wait..");

		Thread backgroundThread = new Thread() {
			@Override
			public void run() {
				// onDestroy closes the database only once it is in place.
				synchronized (main.this) {
					try {
						dbHelper = new DatabaseHelper(getBaseContext());
						dbHelper.createDataBase();
					} catch (IOException e) {
						// An IOException is only printed, and loading still goes on to send
						// STEP_ONE_COMPLETE.
						e.printStackTrace();
					}
				}
				dialog.dismiss();
				// The handler was created on the UI thread, so step two starts there, where it can
				// show its own dialog.
				Message msg = Message.obtain();
				msg.what = STEP_ONE_COMPLETE;
				handler.sendMessage(msg);
			}
		};
		backgroundThread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STEP_ONE_COMPLETE:
				// A screen already destroyed gets no second dialog, service start or receiver.
				if (!destroyed) {
					doBackgroundUpdate2();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Same pattern as step one. The worker starts MyService, then registers the receiver only if
	 * onDestroy has not run yet.
	 */
	private void doBackgroundUpdate2() {

		dialog = ProgressDialog.show(main.this, "Loading",
				"Loading service, please wait..");

		Thread backgroundThread = new Thread() {
			@Override
			public void run() {
				intent = new Intent(getBaseContext(), MyService.class);
				startService(intent);
				synchronized (main.this) {
					if (!destroyed) {
						registerReceiver(broadcastReceiver, new IntentFilter(
								MyService.BROADCAST_ACTION));
						receiverRegistered = true;
					}
				}
				dialog.dismiss();
				Message msg = Message.obtain();
				msg.what = STEP_TWO_COMPLETE;
				handler.sendMessage(msg);
			}
		};
		backgroundThread.start();
	}
}

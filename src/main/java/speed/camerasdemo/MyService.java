/*
 * Background service that, on each location fix, finds the nearest known speed camera and
 * broadcasts whether to show it. The fix callback reloads preferences, queries the camera table in
 * a box around the position, and keeps the closest camera within 4500 m. When that camera lies
 * within the alert distance, the callback puts its speed and distance in the broadcast and may
 * sound an alert. Per-camera alert counts and times stored in the table limit how often one camera
 * alerts, and they are reset once the nearest camera is out of range. The database is opened in
 * onCreate and closed in onDestroy, where location updates are also stopped.
 */
package speed.camerasdemo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyService extends Service {
	 
	private DatabaseHelper dbHelper;	
	public final static String BROADCAST_ACTION = "speed.cameras.displayevent";
	MyLocation myLocation = new MyLocation();
	private Context context;
	/**
	 * One Intent is reused for every broadcast, so extras written by an earlier fix stay on it
	 * until they are overwritten.
	 */
	Intent intent;	
	String preferenceSound;
	String preferenceSoundFreq;
	String preferenceCountry;
	String preferenceDistance;
	String preferenceVibrate;
	String preferenceMetrics;
	
	@Override
	    public void onCreate() {
	        super.onCreate();
			context = this;
			dbHelper = new DatabaseHelper(context);
			dbHelper.openDataBase();
			intent = new Intent(BROADCAST_ACTION);
	    }
	 
	@Override
    public void onStart(Intent intent, int startId) {	    
		// Passes the callback below, so each fix it receives runs the camera search.
		myLocation.getLocation(context, locationResult);	
	}	 
	 
	    @Override
	    public IBinder onBind(Intent intent) {
	        return null;
	    }
	    
	  @Override
	    public void onDestroy() {
	        super.onDestroy();
	        if (dbHelper != null) {
	        dbHelper.close();
	        }
	    	myLocation.stopLocation();
	    }   

	    public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location){
				getPrefs();
				Double currentLat = location.getLatitude();
				Double currentLong = location.getLongitude();		
				// 0.03525 degrees of latitude is about 3.9 km north and south of the position; the
				// box is narrower east to west away from the equator.
				Double newLatPlus = currentLat + 0.03525;
				Double newLatMin = currentLat - 0.03525;
				Double newLongPlus = currentLong + 0.03525;
				Double newLongMin = currentLong - 0.03525;
				Double cameraLat = 0.0;
				Double cameraLong = 0.0;
				double distance = 0;
				float [] result = new float[3];
				float [] bestResult = new float[3];
				int cameraSpeed = 0;
				int userDistance = 0;
				// Preference values are stored as strings, so a non-numeric value makes parseInt
				// throw here.
				int alertDistance = Integer.parseInt(preferenceDistance);
				// Starting value in metres; cameras farther away than this are never selected.
				double closest = 4500;
				int alertFreq = Integer.parseInt(preferenceSoundFreq);
				int id = 0;
				int userAlerted = 0;
				long alertTime = 0;
				// The argument order follows the table's layout: longitude bounds go in as x and
				// latitude bounds as y.
				Cursor cursorService = dbHelper.SearchRadar(newLongMin,newLatMin,newLongPlus,newLatPlus,preferenceCountry);
				if(cursorService.moveToFirst()) {
					do {
						Location.distanceBetween(currentLat, currentLong, cursorService.getDouble(cursorService.getColumnIndex(DatabaseHelper.KEY_Y)), cursorService.getDouble(cursorService.getColumnIndex(DatabaseHelper.KEY_X)), bestResult);
						double distanceToCamera = bestResult[0];						
						// Only a camera closer than every earlier row is processed, so the extras
						// left on the intent after the loop describe the nearest camera.
						if (closest > distanceToCamera) {
							closest = distanceToCamera;
							id = cursorService.getInt(cursorService.getColumnIndex(DatabaseHelper.KEY_ID));
							cameraLong = cursorService.getDouble(cursorService.getColumnIndex(DatabaseHelper.KEY_X));
							cameraLat = cursorService.getDouble(cursorService.getColumnIndex(DatabaseHelper.KEY_Y));
							cameraSpeed = cursorService.getInt(cursorService.getColumnIndex(DatabaseHelper.KEY_SPEED));
							Location.distanceBetween(currentLat, currentLong, cameraLat, cameraLong, result);
							distance = result[0];
							if (preferenceMetrics.equals("mih")) {
								// Converts the stored km/h figure to mph; for example, 100 becomes
								// 62.
								cameraSpeed = (int) Math.round(cameraSpeed * 0.621371192);		
							}
							distance = Math.round(distance);
							userDistance = (int) distance;					
							if (userDistance <= alertDistance) {								
								intent.putExtra("show", "1");
								intent.putExtra("speed", "" + cameraSpeed);
								intent.putExtra("distance", "" + userDistance);
								Cursor cursor2 = dbHelper.SelectThis(id);
								if (cursor2.moveToFirst()) {
									userAlerted = cursor2.getInt(cursor2.getColumnIndex(DatabaseHelper.KEY_ALERT));
									// currentTime packs the clock into yyyyMMddHHmmss digits, so
									// larger numbers mean later times. With the added 1, the alert
									// repeats only once the packed time is more than one unit past
									// the stored value, and only while the count is below the
									// frequency preference, which defaults to 3.
									alertTime = (cursor2.getLong(cursor2.getColumnIndex(DatabaseHelper.KEY_LASTALERTED)) + 1);
									SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
									long   currentTime = Long.parseLong(s.format(new Date()));
									if (userAlerted < alertFreq && alertTime < currentTime) {	
										userAlerted = userAlerted + 1;										
										playNotification(preferenceSound, preferenceVibrate);
										// Stores the new count and time so that the next fix sees
										// them.
										dbHelper.UpdateRadar("UPDATE radars SET alert = '" +userAlerted+ "', lastalert = '" +currentTime+ "' WHERE id = '" +id+ "'");
									}										
									}										
								cursor2.close();
								}
							else {							
									// The nearest camera so far is beyond the alert distance, so
									// the display is hidden and the camera's counters are reset,
									// letting it alert again on the next approach.
									intent.putExtra("show", "0");
									dbHelper.UpdateRadar("UPDATE radars SET alert = '0', lastalert = '0' WHERE id = '" +id+ "'");
								}
							}
						} while (cursorService.moveToNext());
						}		
					else {							
							intent.putExtra("show", "0");
						}						
				if( cursorService != null && !cursorService.isClosed()){
					cursorService.close();
				}
				// The broadcast is sent on every fix, whether or not a camera was found.
				sendBroadcast(intent);
				}
	    };
	    
	    /**
	     * Reloads preferences on each fix, so changes take effect without a restart. The default
	     * sound is the first available of notification, alarm and ringtone; if none exists, the
	     * string "null" is used.
	     */
	    private void getPrefs() {
	    	Uri systemRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    	if (systemRingtone == null) {
	    	systemRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	    	if (systemRingtone == null) {
	    	systemRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	    	}
	    	}		    	
	    	String systemRingtoneString = "" + systemRingtone;
	    	systemRingtoneString = String.format(systemRingtoneString, "");
	    	String defaultCountry = getString(R.string.defaultCountry);
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	        preferenceMetrics = prefs.getString("listMetrics", "kmh");
	        preferenceSound = prefs.getString("listRingtone", systemRingtoneString);
	        preferenceSoundFreq = prefs.getString("listAlertFreq", "3");
	        preferenceDistance = prefs.getString("listDistance", "300");
	        preferenceVibrate = prefs.getString("listVibrate", "on");		        
	        preferenceCountry = prefs.getString("listCountry", defaultCountry);
	    }
	    
	    /**
	     * Plays the chosen sound once, with a 100 ms vibration when vibration is "on". The player
	     * releases itself when playback completes.
	     */
	    public void playNotification(String preferenceSound, String preferenceVibrate)
	    {
	    	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    	Uri notification = Uri.parse(preferenceSound);  
	    	final MediaPlayer mp = MediaPlayer.create(getBaseContext(), notification);   
	    	// A silent or unplayable sound gives no player, and the alert only vibrates.
	    	if (mp == null) {
	    		if (preferenceVibrate.equals("on")) {
	    			v.vibrate(100);
	    		}
	    		return;
	    	}
	    	mp.setLooping(false);
	    	if (!mp.isPlaying()){
	    	mp.start();
	    	if (preferenceVibrate.equals("on")) {
				v.vibrate(100);
	    	}
	    	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	        {
	            @Override
	            public void onCompletion(MediaPlayer mp) 
	            {
	            mp.release();
	            }
	        });
	    	}
	    }
}

/*
 * Ships a prebuilt SQLite file of camera locations as a raw resource, copies it into the app's
 * database directory, and then serves queries on one read-write handle. createDataBase must run to
 * put the file in place, and openDataBase must run before any query method, since each query uses
 * the database field. The x column holds longitude and the y column holds latitude, which is how
 * the service's bounding-box search reads them. The helper's own onCreate and onUpgrade do
 * nothing, so the schema comes entirely from the copied file.
 */
package speed.camerasdemo;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

private static final String DATABASE_NAME = "cameras.db";
/**
 * Compared with the version stored in the database file. Raising this value makes createDataBase
 * copy the resource again over any existing file, which drops rows added and alert state changed
 * since the last copy.
 */
private static final int DATABASE_VERSION = 10;
private static final String DATABASE_TABLE = "radars";
public static final String KEY_ID = "id";
public static final String KEY_X = "x";
public static final String KEY_Y = "y";
public static final String KEY_TYPE = "type";
public static final String KEY_SPEED = "speed";
public static final String KEY_DIRTYPE = "dirtype";
public static final String KEY_DIRECTION = "direction";
public static final String KEY_ALERT = "alert";
public static final String KEY_LASTALERTED = "lastalert";
public static final String KEY_COUNTRY = "country";
/**
 * Directory of the database file, with a trailing slash so the file name can be appended directly.
 */
private final String DATABASE_PATH;

/**
 * Handle used by every query method; it stays null until openDataBase or createDataBase assigns
 * it.
 */
private SQLiteDatabase database;
Context context;
  
public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    this.context = context;      
    DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }  

	  public void createDataBase() throws IOException {
	    	boolean dbExist = checkDataBase();
	        if (dbExist) {
	            database = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null,
	            		SQLiteDatabase.OPEN_READWRITE);
            int thisVersion = database.getVersion();
            // A stored version below 10 means an older copy, so the resource is copied over it.
            // The version is stamped afterwards so the next call skips the copy.
            if (thisVersion < DATABASE_VERSION) {
	        	getWritableDatabase();            	            	
                copyDataBase();
                database.setVersion(DATABASE_VERSION);
            	}
	        	if (database != null) {
	        		database.close();
	        	}
	        } else {
	        	// Letting the helper open the database first creates the database directory and an
	        	// empty file, which the copy then overwrites.
	        	getWritableDatabase();            	            	
		        try {		        	
		            copyDataBase();
		            database = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null,
		            		SQLiteDatabase.OPEN_READWRITE);
		            database.setVersion(DATABASE_VERSION);
		        	if (database != null) {
		        		database.close();
		        	}
		        } catch (IOException e) {
		        	// A failed copy is turned into an Error, which callers that catch IOException
		        	// will not catch.
		        	throw new Error("Error copying database");
		        }
	        }
	    }
	  
	/**
	 * Reports whether a database file can be opened read-only at the target path. A missing or
	 * unreadable file raises SQLiteException, which is swallowed, so the method returns false.
	 */
	private boolean checkDataBase() {  		            
	    	SQLiteDatabase checkDB = null;
	    	try {

	    		checkDB = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null,
	    				SQLiteDatabase.OPEN_READONLY);
	    	} catch (SQLiteException e) {

	    	}
	    	if (checkDB != null) {
	    		checkDB.close();
	    	}
	    	return checkDB != null;
	    }
	  
	private void copyDataBase() throws IOException {
	    	InputStream myInput = context.getResources().openRawResource(R.raw.cameras);
	    	String outFileName = DATABASE_PATH + DATABASE_NAME;
	    	OutputStream myOutput = new FileOutputStream(outFileName);
	    	byte[] buffer = new byte[1024];
	    	int length;
	    	// read returns -1 at the end of the stream, which ends the loop. Each pass writes only
	    	// the bytes actually read, so the last partial chunk is not padded.
	    	while ((length = myInput.read(buffer)) > 0) {
	    		myOutput.write(buffer, 0, length);
	    	}
	    	myOutput.flush();
	    	myOutput.close();
	    	myInput.close();
	    }
	       
	    public void openDataBase() throws SQLException {
	    	database = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null,
	    			SQLiteDatabase.OPEN_READWRITE);
	    } 
	    
	    @Override
	    public void close() {
	        super.close();
	        if (database != null) {
	    	database.close();	
	        }
	        } 
	    
	@Override
		public void onCreate(SQLiteDatabase db) {
			
		}

	@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
	
	/**
	 * The country is bound as a parameter, so its value is not spliced into the SQL text.
	 */
	public Cursor AllRadars(String country) {
		return database.query(DATABASE_TABLE, 
				new String[] { KEY_ID, KEY_X, KEY_Y, KEY_TYPE, KEY_SPEED, KEY_DIRTYPE, KEY_DIRECTION, KEY_COUNTRY }, KEY_COUNTRY
				+" = ?", new String[] { String.valueOf(country) }, null,
				null, null, null);
	}
	
	/**
	 * Returns the cameras inside the rectangle x1..x2 by y1..y2, bounds inclusive, for one
	 * country. Callers pass the longitude bounds as x and the latitude bounds as y.
	 */
	public Cursor SearchRadar(double x1, double y1, double x2, double y2, String country) {
				return database.query(DATABASE_TABLE, 
						new String[] { KEY_ID, KEY_X, KEY_Y, KEY_TYPE, KEY_SPEED, KEY_DIRTYPE, KEY_DIRECTION }, KEY_X
						+" >= '"+ x1 +"' AND "+ KEY_Y +" >= '"+ y1 +"' AND "+ KEY_X +" <= '"+ x2 +"' AND "+ KEY_Y +" <= '"+ y2 +"' AND "+KEY_COUNTRY+ " = ?", new String[] { String.valueOf(country) }, null,
						null, null);
	}
		
	/**
	 * Unlike the other queries, this one also returns the alert count and the last-alert time,
	 * which the service uses to limit repeated alerts.
	 */
	public Cursor SelectThis(int ident) {
		return database.query(DATABASE_TABLE, 
				new String[] { KEY_ID, KEY_X, KEY_Y, KEY_TYPE, KEY_SPEED, KEY_DIRTYPE, KEY_DIRECTION, KEY_ALERT, KEY_LASTALERTED }, KEY_ID
				+" = '"+ ident +"'", null, null,
				null, null);
	}
		
	/**
	 * Returns true if a camera already sits at exactly these coordinates. Otherwise it inserts the
	 * camera with alert and lastalert set to 0 and returns false. Matching uses exact equality of
	 * x and y, so a point that differs only in the last digit counts as new.
	 */
	public boolean Check(double x, double y, double type, double speed, double dirtype, double direction) {
		boolean alert = false;
		String sql = "SELECT * FROM radars WHERE x = '"+ x +"' AND y = '"+ y +"' LIMIT 1";
		Cursor data = database.rawQuery(sql, null);
		if (data.moveToFirst()) {    	        	
        	if (data != null && !data.isClosed()){
        		data.close();
        	}                  
        	alert = true;
        } else {
        	if (data != null && !data.isClosed()){
       			database.execSQL("INSERT INTO radars (id, x, y, type, speed, dirtype, direction, alert, lastalert) VALUES (NULL, '"+ x +"', '"+ y +"', '"+ type +"', '"+ speed +"', '"+ dirtype +"', '"+ direction +"', '0', '0')");
       			data.close();
            }
        	alert = false;
       }  		
		return alert;
	}

	/**
	 * Runs the given statement as it is, without bound arguments.
	 */
	public void UpdateRadar(String sql) {
		database.execSQL(sql);
	}
	
	public void insertInto(String sql) {
		database.execSQL(sql);
	}
}

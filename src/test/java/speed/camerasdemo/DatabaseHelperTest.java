/*
 * Tests DatabaseHelper against the stored cameras.db file. Before each test the file is created
 * and opened. Counts are taken through a separate read-only connection, so they show what reached
 * the file.
 */
package speed.camerasdemo;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	Application app = RuntimeEnvironment.getApplication();
	DatabaseHelper db = new DatabaseHelper(app);

	@Before
	public void createDataBase() throws Exception {
		db.createDataBase();
		db.openDataBase();
	}

	/**
	 * Opens a fresh read-only connection on each call. The count comes from a full pass over the
	 * result rows.
	 */
	private int count(String sql) {
		SQLiteDatabase stored = SQLiteDatabase.openDatabase(app.getDatabasePath("cameras.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		int rows = stored.rawQuery(sql, null).getCount();
		stored.close();
		return rows;
	}

	@Test
	public void checkAddsACameraOnlyWhereNoneStands() {
		int before = count("SELECT * FROM radars");
		assertFalse(db.Check(25.0, 55.0, 1, 50, 0, 0));
		assertEquals(before + 1, count("SELECT * FROM radars"));
		assertTrue(db.Check(25.0, 55.0, 2, 70, 0, 0));
		assertEquals(before + 1, count("SELECT * FROM radars"));
	}

	@Test
	public void theCopyIsRenewedOnlyBelowVersionTen() throws Exception {
		db.UpdateRadar("DELETE FROM radars WHERE type = 1");
		db.close();
		new DatabaseHelper(app).createDataBase();
		assertEquals(0, count("SELECT * FROM radars WHERE type = 1"));

		SQLiteDatabase stored = SQLiteDatabase.openDatabase(app.getDatabasePath("cameras.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		stored.setVersion(9);
		stored.close();
		new DatabaseHelper(app).createDataBase();
		assertEquals(3, count("SELECT * FROM radars WHERE type = 1"));
	}
}

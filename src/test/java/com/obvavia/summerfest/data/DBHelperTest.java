/*
 * Robolectric tests of the database helper and the first-start copying. One test checks that a
 * second application start leaves an existing database, a setting and an unpacked skin file alone,
 * and unpacks the skin again only once its .skin_completed sentinel is gone. The other test takes
 * DBHelper through its file naming, a copy from a stream, a copy into the cache's database folder,
 * a reset and re-creation, and running an SQL script. Each test first drains pending background
 * tasks, so the application's own start-up work has finished before any files change.
 */
package com.obvavia.summerfest.data;

import static com.obvavia.summerfest.TestSupport.settings;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.obvavia.summerfest.EventApplication;
import com.obvavia.summerfest.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Reports whether sqlite_master has a row with that name; moveToFirst is false on an empty
	 * result. The finally block closes the database even when the query throws.
	 */
	private static boolean hasTable(File database, String table) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return db.rawQuery("SELECT 1 FROM sqlite_master WHERE name = ?", new String[] { table }).moveToFirst();
		} finally {
			db.close();
		}
	}

	@Test
	public void aSecondStartCopiesNothingAgain() throws Exception {
		TestSupport.drainTasks();
		File database = mApp.getDatabasePath("festival.sqlite");
		// A table added by hand, so finding it after onCreate shows the file was kept rather than
		// copied over.
		SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE).execSQL(
				"CREATE TABLE Band (name TEXT)");
		settings().edit().putString("Kept", "1").commit();
		File toolbar = new File(mApp.getCacheDir(), "skins/festival/back_toolbar.png");
		// One byte can be told apart from any unpacked image, so reading back {7} shows the skin
		// was not unpacked over it.
		Files.write(toolbar.toPath(), new byte[] { 7 });

		((EventApplication) mApp).onCreate();
		TestSupport.drainTasks();
		assertTrue(hasTable(database, "Band"));
		assertEquals("1", settings().getString("Kept", null));
		assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(toolbar.toPath()));

		// Without its sentinel the skin is unpacked again.
		new File(toolbar.getParentFile(), ".skin_completed").delete();
		((EventApplication) mApp).onCreate();
		TestSupport.drainTasks();
		assertTrue(toolbar.length() > 1);
	}

	@Test
	public void copiesResetsAndScriptsFollowTheirRules() throws Exception {
		TestSupport.drainTasks();
		// Names are built as name, "_", version, ".sqlite": "fest" and 3 give "fest_3.sqlite", and
		// the constructors without a name give an empty prefix, with version 1 or the given 2.
		assertEquals("fest_3.sqlite", new DBHelper(mApp, "fest", 3).getDBName());
		assertEquals("_1.sqlite", new DBHelper(mApp).getDBName());
		assertEquals("_2.sqlite", new DBHelper(mApp, 2).getDBName());
		// The marker file and the "Kept" setting show afterwards whether a copy cleared the cache
		// and the settings.
		File marker = new File(mApp.getCacheDir(), "marker");
		marker.createNewFile();
		settings().edit().putString("Kept", "1").commit();

		// A downloaded database keeps cache and settings, and survives the SD card copy byte for byte.
		File source = new File(mApp.getCacheDir(), "source.sqlite");
		// Two tables, so finding "Two" in the target shows the whole file arrived and not just its
		// first part.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(source, null);
		db.execSQL("CREATE TABLE One (a TEXT)");
		db.execSQL("CREATE TABLE Two (b TEXT)");
		db.close();
		DBHelper download = new DBHelper(mApp, "download");
		download.createDataBase(new FileInputStream(source));
		assertTrue(hasTable(mApp.getDatabasePath("download.sqlite"), "Two"));
		assertTrue(marker.exists());
		assertEquals("1", settings().getString("Kept", null));
		download.copyDatabaseToSDCard();
		assertArrayEquals(Files.readAllBytes(mApp.getDatabasePath("download.sqlite").toPath()),
				Files.readAllBytes(new File(mApp.getCacheDir(), "database/eventdata.sql").toPath()));

		// Reset deletes the file; the copy from res/raw then clears cache and settings.
		DBHelper event = new DBHelper(mApp, "festival");
		// The "festival" database already exists from application start, so the check passes
		// before the reset.
		assertTrue(event.checkDatabase());
		event.resetDatabase();
		assertFalse(event.checkDatabase());
		event.createDataBase();
		assertTrue(event.checkDatabase());
		assertFalse(marker.exists());
		assertNull(settings().getString("Kept", null));

		// A unit test script runs each statement but those naming android_metadata.
		String script = "CREATE TABLE Band (name TEXT);INSERT INTO Band VALUES ('One');"
				+ "INSERT INTO android_metadata VALUES ('xx_XX')";
		DBHelper unitTest = new DBHelper(mApp, "unit_test");
		unitTest.createUnitTestDataBase(new ByteArrayInputStream(script.getBytes("UTF-8")));
		SQLiteDatabase result = unitTest.getReadableDatabase();
		assertEquals(1, result.rawQuery("SELECT * FROM Band", null).getCount());
		// One row here is only the row Android itself writes into android_metadata, so the
		// script's insert into that table was skipped.
		assertEquals(1, result.rawQuery("SELECT * FROM android_metadata", null).getCount());
	}
}

/*
 * Robolectric tests of the update path, serving a temporary directory as the cloud through
 * TestSupport's server. Files go under Updates, Ads, Skins and Maps. The list page or a
 * DBUpdateAsyncTask then fetches them, applies their SQL to the festival database and records each
 * version in settings. bands() reads the rows back in insert order. The second test chains runs,
 * so each run starts from the version the previous one left.
 */
package com.obvavia.summerfest.data;

import static com.obvavia.summerfest.TestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.obvavia.summerfest.TestSupport;
import com.obvavia.summerfest.activities.DataListActivity;
import com.obvavia.summerfest.asynctasks.DBUpdateAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

	/**
	 * Root of the served cloud, set by each test before put or putZip.
	 */
	private File mCloud;

	private File put(String path, String text) throws Exception {
		File file = new File(mCloud, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * The three bytes don't matter; the tests only check that the entry's name appears once the
	 * archive is unpacked.
	 */
	private void putZip(String path, String entry) throws Exception {
		new File(mCloud, path).getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(mCloud, path)))) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(new byte[] { 1, 2, 3 });
		}
	}

	/**
	 * Takes version and SQL in alternating pairs, so the count must be even; each ';' starts a new
	 * sql element. update("1", "A;B") gives <updates><update
	 * version="1"><sql>A</sql><sql>B</sql></update></updates>.
	 */
	private static String update(String... versionsAndSql) {
		StringBuilder xml = new StringBuilder("<updates>");
		for (int i = 0; i < versionsAndSql.length; i += 2) {
			xml.append("<update version=\"" + versionsAndSql[i] + "\"><sql>")
					.append(versionsAndSql[i + 1].replace(";", "</sql><sql>")).append("</sql></update>");
		}
		return xml.append("</updates>").toString();
	}

	/**
	 * Names joined by spaces and trimmed, or "" if there are no rows; rowid order matches insert
	 * order, so the string shows the order in which updates were applied.
	 */
	private static String bands() {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication(), "festival").getReadableDatabase();
		StringBuilder names = new StringBuilder();
		try (Cursor cursor = db.rawQuery("SELECT name FROM Band ORDER BY rowid", null)) {
			while (cursor.moveToNext()) {
				names.append(cursor.getString(0)).append(' ');
			}
		}
		return names.toString().trim();
	}

	private void runDBUpdate(TestSupport.Server server) throws Exception {
		// The task fills both placeholders, giving names such as update-1.xml that the put calls
		// create.
		new DBUpdateAsyncTask().execute("festival", server.url() + "/Updates/%1$s-%2$s.xml");
		TestSupport.drainTasks();
	}

	@Test
	public void theListPageFetchesAndAppliesEachUpdate() throws Exception {
		mCloud = Files.createTempDirectory("cloud").toFile();
		put("Updates/update-1.xml", update("1", "CREATE TABLE Band (name TEXT);INSERT INTO Band VALUES ('One')"));
		put("Updates/feedinatorupdate-1.xml", update("1", "INSERT INTO Band VALUES ('Feed')"));
		put("Updates/staticupdate-1.xml", update("1", "INSERT INTO Band VALUES ('Static')"));
		put("Ads/ads-1.xml", "<ads><ad type=\"BANNER_BOTTOM\" image=\"b.png\" url=\"example.com\"/></ads>");
		put("Ads/b.png", "image");
		putZip("Skins/festival_1.zip", "extra.png");
		putZip("Maps/1/festival_map.zip", "stage.png");
		try (TestSupport.Server server = TestSupport.cloudDirectory(mCloud)) {
			// Called before startPage so that the page's update run fetches from this server.
			TestSupport.pointAt(null, server);
			DataListActivity page = TestSupport.startPage();
			File cache = page.getCacheDir();

			// "One Feed Static" shows the update, feedinator and static files were applied in that
			// order; the CREATE TABLE in update-1 has to run first.
			assertEquals("One Feed Static", bands());
			for (String version : new String[] { "UpdateVersion", "FeedsVersion", "StaticVersion", "AdsVersion",
					"SkinVersion", "MapVersion" }) {
				assertEquals(version, "1", settings().getString(version, null));
			}
			assertTrue(new File(cache, "skins/festival/update/update-1.xml").exists());
			assertEquals(new File(cache, "ads/b.png").getPath(), settings().getString("AdImage_BANNER_BOTTOM", null));
			assertEquals("example.com", settings().getString("AdUrl_BANNER_BOTTOM", null));
			assertTrue(new File(cache, "skins/festival/extra.png").exists());
			// Once unpacked, the archive itself is deleted.
			assertFalse(new File(cache, "skins/festival/festival_1.zip").exists());
			assertTrue(new File(cache, "maps/stage.png").exists());
		}
	}

	@Test
	public void updateFilesFollowTheirVersionsAndSkipWhatIsMissingOrMalformed() throws Exception {
		TestSupport.drainTasks();
		mCloud = Files.createTempDirectory("cloud").toFile();
		// One file carries versions 1 and 2, so both apply, UpdateVersion ends at "2", and the
		// next file asked for is update-3.xml.
		put("Updates/update-1.xml", update("1", "CREATE TABLE Band (name TEXT);INSERT INTO Band VALUES ('One')", "2",
				"INSERT INTO Band VALUES ('Two')"));
		// The closing tags are missing, so this file is malformed.
		put("Updates/update-3.xml", "<updates><update version=\"3\"><sql>INSERT INTO Band VALUES ('Three')</sql>");
		try (TestSupport.Server server = TestSupport.cloudDirectory(mCloud)) {
			runDBUpdate(server);
			assertEquals("One Two", bands());
			assertEquals("2", settings().getString("UpdateVersion", null));
			// Only the update kind ran here, so StaticVersion is still unset.
			assertNull(settings().getString("StaticVersion", null));

			// The malformed next file changes nothing.
			runDBUpdate(server);
			assertEquals("One Two", bands());
			assertEquals("2", settings().getString("UpdateVersion", null));

			// A file already in the update folder is processed without fetching.
			settings().edit().putString("UpdateVersion", "3").commit();
			// With the version set to 3, the next run looks for update-4.xml; it exists only in
			// the cache folder, not on the server.
			File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "skins/festival/update/update-4.xml");
			Files.write(cached.toPath(), update("4", "INSERT INTO Band VALUES ('Four')").getBytes("UTF-8"));
			runDBUpdate(server);
			assertEquals("One Two Four", bands());
			assertEquals("4", settings().getString("UpdateVersion", null));

			// Test mode asks for the -test files; no ads flag, no ads request.
			put("Updates/staticupdate-1-test.xml", update("1", "INSERT INTO Band VALUES ('Test')"));
			put("Ads/ads-1-test.xml", "<ads/>");
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putBoolean("test_mode", true).commit();
			// Both ad settings are "0", so no ads file is fetched and AdsVersion stays unset.
			settings().edit().putString("AdsEnabledFor", "0").putString("InterstitialsEnabledFor", "0").commit();
			TestSupport.pointAt(null, server);
			TestSupport.startPage();
			// "Test" appended shows staticupdate-1-test.xml was used, version 1 being next because
			// StaticVersion was never set.
			assertEquals("One Two Four Test", bands());
			assertNull(settings().getString("AdsVersion", null));
		}
	}
}

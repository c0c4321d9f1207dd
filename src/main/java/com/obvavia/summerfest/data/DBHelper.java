/*
 * Manages a prebuilt SQLite file. It names the file from a seed name and version, checks whether
 * the file can be opened, and otherwise has the framework create an empty file that it then
 * overwrites. The overwrite comes from a raw resource or a supplied stream. A raw-resource copy
 * also wipes the cache directory and all settings, while stream copies leave them alone. Other
 * methods run SQL text into a test database, export the file as eventdata.sql, delete it, or open
 * it read-write into mDB, which close() also releases. onCreate and onUpgrade are empty, so the
 * schema and data come only from these copies.
 */
package com.obvavia.summerfest.data;

import android.content.Context;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvavia.summerfest.util.FileUtils;
import com.obvavia.summerfest.util.LogUtils;
import com.obvavia.summerfest.util.SeedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.acra.ErrorReporter;
import org.apache.commons.io.IOUtils;

public class DBHelper extends SQLiteOpenHelper{
    
	private static final String TAG = LogUtils.makeLogTag(DBHelper.class);
	private static final int DB_VERSION = 1;

	//The Android's default system path of your application database.
	private String mDBPath;
	private String mDBName;
	private String mDBRawName;
	/**
	 * Only the (context, seedName, dBVersion) constructor changes this; the other constructors
	 * leave it at DB_VERSION, even when they are given a version.
	 */
	private int mDBVersion = DB_VERSION;
 
	private SQLiteDatabase mDB; 
 
	private final Context mContext;
	
	/**
	 * Copies read and write in chunks of 23 * 1024 = 23552 bytes.
	 */
	private final int BUFFER_SIZE = 23 * 1024;

 
	public DBHelper(Context context) {
		super(context, String.format("%1$s_%2$s.sqlite", "", DB_VERSION), null, DB_VERSION);
		
		this.mContext = context;
		mDBName = String.format("%1$s_%2$s.sqlite", "", DB_VERSION);
		mDBRawName = String.format("db%1$s_%2$s", "", DB_VERSION);
		mDBPath = context.getDatabasePath(mDBName).getPath();
	}
	
	public DBHelper(Context context, int version) {
		super(context, String.format("%1$s_%2$s.sqlite", "", version), null, version);
		mContext = context;
		mDBName = String.format("%1$s_%2$s.sqlite", "", version);
		mDBRawName = String.format("db%1$s_%2$s", "", version);
		mDBPath = context.getDatabasePath(mDBName).getPath();
	}	
	
	public DBHelper(Context context, String seedName, int dBVersion) {
		// -100 drops the version suffix: seedName "fest" with 3 gives "fest_3.sqlite" and raw
		// resource "dbfest_3", while -100 gives "fest.sqlite" and "dbfest". The version handed to
		// the framework is always DB_VERSION here.
		super(context, dBVersion == -100 ? String.format("%1$s.sqlite", seedName) : String.format("%1$s_%2$s.sqlite", seedName, dBVersion), null, DB_VERSION);
		
		mDBVersion = dBVersion;
		
		this.mContext = context;
		mDBName = dBVersion == -100 ? String.format("%1$s.sqlite", seedName) : String.format("%1$s_%2$s.sqlite", seedName, dBVersion);
		mDBRawName = dBVersion == -100?String.format("db%1$s", seedName):String.format("db%1$s_%2$s", seedName, mDBVersion);
		
		mDBPath = context.getDatabasePath(mDBName).getPath();
		
	}
	
	public DBHelper(Context context, String seedName, SQLiteDatabase.CursorFactory factory, int version) {		
		super(context, String.format("%1$s_%2$s.sqlite", seedName, version), factory, version);
		
		this.mContext = context;
		mDBName = String.format("%1$s_%2$s.sqlite", seedName, version);
		mDBRawName = String.format("db%1$s_%2$s", seedName, version);
		
		mDBPath = context.getDatabasePath(mDBName).getPath();
	}
	
	public DBHelper(Context context, String seedName) {
		// Delegates with -100, so both the file name and the resource name carry no version.
		this(context, seedName, -100);
	}
	
	public String getDBName() {
		return mDBName;
	}
 
	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * 
	 * */
	public void createDataBase() throws IOException{
		boolean dbExist = checkDatabase();
		if(!dbExist){
			// Opening and closing through the framework creates the file and its directory at the
			// same path, which copyDatabase then overwrites.
			this.getReadableDatabase().close();
			try {
				copyDatabase();
			} catch (IOException e) {
				// The IOException is wrapped in an Error, so it escapes callers that catch only
				// Exception despite the throws clause.
				throw new Error("Error copying database", e);
			}
		}
	}
	
	public void createDataBase(InputStream database) throws IOException{
		boolean dbExist = checkDatabase();
		if(!dbExist){
			this.getReadableDatabase().close();
			try {
				copyDatabase(database, true);
			} catch (IOException e) {
				throw new Error("Error copying database", e);
			}
		}
	}
	
	/**
	 * Insert data included in an SQL String. Should be used for 
	 * populating the Unit test DB before running tests.  
	 * 
	 * */
	public void createUnitTestDataBase(InputStream sql) throws IOException{
		boolean dbExist = checkDatabase();
		
		//always copy unit_test.sqlite
		if(!dbExist || mDBName.equals("unit_test.sqlite")){
			this.getReadableDatabase().close();
			try {
				StringWriter stringWriter = new StringWriter();
				IOUtils.copy(sql, stringWriter, "UTF-8");
				// Statements are separated by splitting on each ';', so the SQL must use ';' only
				// as a statement terminator.
				String[] sqlArray = stringWriter.toString().split(";");
				SQLiteDatabase db = this.getWritableDatabase();
			    db.beginTransaction();
		        try {
		            for(String sqlString : sqlArray){
		            	// Statements mentioning android_metadata are skipped, since the framework
		            	// creates that table itself.
		            	if(!sqlString.contains("android_metadata"))
		            		this.getWritableDatabase().execSQL(sqlString);
		            }
		            db.setTransactionSuccessful();
		        } catch(Exception e) {
		           e.printStackTrace();
		        } finally {
		           db.endTransaction();
		           db.close();
		        }
				sql.close();
			} catch (IOException e) {
				throw new Error("Error creating unit test database", e);
			}
		}
	}
 
	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	public boolean checkDatabase(){
		return checkDatabase(mDBPath);
	}
	
	/**
	 * A file that is missing or cannot be opened read-only is logged and reported as absent.
	 */
	public boolean checkDatabase(String databasePath){
	
		SQLiteDatabase checkDB = null;
		
		try{
			checkDB = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}catch(SQLiteException e){
			LogUtils.LOGI(TAG,"checkDatabase", e);
		}
 
		if(checkDB != null){
			
			checkDB.close();
		}
	
		return checkDB != null;
	}
	
	/**
	 * After this call, the next createDataBase finds no file and copies it again.
	 */
	public void resetDatabase() throws IOException {
		close();
		mContext.deleteDatabase(mDBName);
	}

	/**
	 * Copies your database from the raw resources to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring a bytestream.
	 * */
	protected void copyDatabase() throws IOException{
		Resources res = mContext.getResources();
		// The resource is resolved by name at runtime; an unknown name yields id 0, and
		// openRawResource then throws.
		int db_res_id = res.getIdentifier(mDBRawName, "raw", mContext.getPackageName());
		InputStream myInput = res.openRawResource(db_res_id);
		try {
			this.copyDatabase(myInput, false);
		} finally {
			myInput.close();
		}
	}
	
	protected void copyDatabase(InputStream myInput, boolean fromDownload) throws IOException{
		LogUtils.LOGI(TAG, "Copy Database - " + mDBName);
		
		//Open the empty db as the output stream
		FileOutputStream myOutput = new FileOutputStream(mDBPath);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[BUFFER_SIZE];
		int length;
		try {
			while ((length = myInput.read(buffer)) != -1){
				myOutput.write(buffer, 0, length);
			}
		} catch (IOException e) {
			// On a read or write failure, the output is closed before the exception is rethrown;
			// the input stream remains the caller's to close.
			myOutput.close();
			throw e;
		}

		//Close the streams
		myOutput.flush();
		if (myOutput != null) {
			try {
				// sync forces the bytes to storage before close; a sync failure is reported
				// silently to the error reporter and does not fail the copy.
				myOutput.getFD().sync();
			} catch (IOException e) {
				ErrorReporter.getInstance().handleSilentException(e);
			}
		}
		myOutput.close();
		
		// Only raw-resource copies clear the cache directory and all settings through cleanApp.
		if(!fromDownload){
			cleanApp();
		}
	}
	
	public void copyDatabaseToSDCard() throws IOException{
		LogUtils.LOGI(TAG, "Copy Database To SD Card - " + mDBName);
		InputStream myInput = new FileInputStream(mDBPath);
		
		// The export always overwrites the same eventdata.sql file in the "database" cache
		// directory.
		StringBuilder sdDBBuilder = new StringBuilder(FileUtils.getCacheDirectory(mContext, "database", true, false).getPath());
		sdDBBuilder.append(File.separator);
		sdDBBuilder.append("eventdata.sql");
		
		//Open the empty db as the output stream
		FileOutputStream myOutput;
		try {
			myOutput = new FileOutputStream(sdDBBuilder.toString());
		} catch (IOException e) {
			myInput.close();
			throw e;
		}
 
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[BUFFER_SIZE];
		int length;
		try {
			while ((length = myInput.read(buffer)) != -1){
				myOutput.write(buffer, 0, length);
			}
		} catch (IOException e) {
			myOutput.close();
			myInput.close();
			throw e;
		}

		//Close the streams
		myOutput.flush();
		if (myOutput != null) {
			try {
				myOutput.getFD().sync();
			} catch (IOException e) {
				ErrorReporter.getInstance().handleSilentException(e);
			}
		}
		myOutput.close();
		myInput.close();
	}
	
	/**
	 * Deletes the whole cache directory, then removes every SeedPreferences entry.
	 */
	private void cleanApp() {
		File cacheDir = FileUtils.getCacheDirectory(mContext, true);
		FileUtils.deleteFileOrDirectory(cacheDir);
		
		SeedPreferences prefs = SeedPreferences.getSettings(mContext);
		SeedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}
 
	public void openDatabase() throws SQLException{
		//Open the database
		mDB = SQLiteDatabase.openDatabase(mDBPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
 
	@Override
	public synchronized void close() {
	    // mDB is null unless openDatabase has been called.
	    if (mDB != null) {
	    	mDB.close();
	    }
	    super.close();
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	public int getDBVersion() {
		return mDBVersion;
	}
}

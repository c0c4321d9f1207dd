package com.obvavia.summerfest.asynctasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.obvavia.summerfest.EventApplication;
import com.obvavia.summerfest.data.DBHelper;
import com.obvavia.summerfest.data.DBUpdate;
import com.obvavia.summerfest.util.SeedPreferences;
import com.obvavia.summerfest.util.SeedUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base of the update tasks: fetches files from the cloud directory and applies database update
 * files, written as
 * &lt;updates&gt;&lt;update version="N"&gt;&lt;sql&gt;...&lt;/sql&gt;...&lt;/update&gt;...&lt;/updates&gt;.
 */
public abstract class UpdateAsyncTask extends AsyncTask<String, Void, Boolean> {

	/**
	 * Opens url, or gives null when the server has no such file.
	 */
	public static InputStream openUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			return null;
		}
		return connection.getInputStream();
	}

	/**
	 * Saves url to file. Returns false, writing nothing, when the server has no such file.
	 */
	public static boolean download(String url, File file) throws IOException {
		InputStream in = openUrl(url);
		if (in == null) {
			return false;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				SeedUtils.CopyStream(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return true;
	}

	public static Document parse(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}

	protected void getDBUpdateFile(Context context, SeedPreferences settings, String type, String url, String path)
			throws Exception {
		if (download(url, new File(path))) {
			processDBUpdateFile(context, settings, type, new File(path));
		}
	}

	/**
	 * Runs the statements of every update in the file on the event database in one transaction,
	 * then stores the highest version for the type: Dynamic, Feed or Static.
	 */
	protected void processDBUpdateFile(Context context, SeedPreferences settings, String type, File file)
			throws Exception {
		Vector<DBUpdate> updates = new Vector<DBUpdate>();
		InputStream in = new FileInputStream(file);
		NodeList updateNodes;
		try {
			updateNodes = parse(in).getElementsByTagName("update");
		} finally {
			in.close();
		}
		for (int i = 0; i < updateNodes.getLength(); i++) {
			Element updateNode = (Element) updateNodes.item(i);
			DBUpdate update = new DBUpdate();
			update.setVersion(Integer.parseInt(updateNode.getAttribute("version")));
			Vector<String> statements = new Vector<String>();
			NodeList sqlNodes = updateNode.getElementsByTagName("sql");
			for (int j = 0; j < sqlNodes.getLength(); j++) {
				statements.add(sqlNodes.item(j).getTextContent());
			}
			update.setSQLStatements(statements);
			updates.add(update);
		}
		if (updates.isEmpty()) {
			return;
		}

		int version = 0;
		SQLiteDatabase db = new DBHelper(context, EventApplication.getClientEventID()).getWritableDatabase();
		db.beginTransaction();
		try {
			for (DBUpdate update : updates) {
				for (String sql : update.getSQLStatements()) {
					db.execSQL(sql);
				}
				version = Math.max(version, update.getVersion());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}

		String versionSetting = "Feed".equals(type) ? DBUpdateAsyncTask.SETTING_FEEDS_VERSION : "Static".equals(type)
				? DBUpdateAsyncTask.SETTING_STATIC_VERSION : DBUpdateAsyncTask.SETTING_UPDATE_VERSION;
		settings.edit().putString(versionSetting, String.valueOf(version)).commit();
	}
}

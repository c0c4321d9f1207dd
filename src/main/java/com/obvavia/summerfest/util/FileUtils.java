package com.obvavia.summerfest.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	private static final String TAG = LogUtils.makeLogTag(FileUtils.class);

	/**
	 * The app's cache folder, made if missing. Every folder lives there, whatever the flags ask,
	 * so the tasks that write a folder and the pages that read it always meet.
	 */
	public static File getCacheDirectory(Context context, boolean external) {
		File directory = context.getCacheDir();
		directory.mkdirs();
		return directory;
	}

	/**
	 * The folder name under the app's cache folder (the cache folder itself when name is null),
	 * made if missing.
	 */
	public static File getCacheDirectory(Context context, String name, boolean external, boolean persistent) {
		File directory = name == null ? getCacheDirectory(context, external) : new File(getCacheDirectory(context,
				external), name);
		directory.mkdirs();
		return directory;
	}

	/**
	 * The folder name/sub under the app's cache folder, made if missing.
	 */
	public static File getCacheDirectory(Context context, String name, String sub, boolean external,
			boolean persistent) {
		File directory = new File(getCacheDirectory(context, name, external, persistent), sub);
		directory.mkdirs();
		return directory;
	}

	/**
	 * Unpacks a zip stream into directory. Existing files are replaced only when overwrite is set.
	 * Returns false when the stream can't be read or a file can't be written.
	 */
	public static boolean unzip(InputStream inputStream, File directory, boolean overwrite) {
		try {
			ZipInputStream zip = new ZipInputStream(inputStream);
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(directory, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else if (overwrite || !file.exists()) {
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						SeedUtils.CopyStream(zip, out);
					} finally {
						out.close();
					}
				}
			}
			return true;
		} catch (IOException e) {
			LogUtils.LOGI(TAG, "unzip", e);
			return false;
		}
	}

	public static boolean unzip(File zipFile, File directory, boolean overwrite) {
		try {
			InputStream in = new FileInputStream(zipFile);
			try {
				return unzip(in, directory, overwrite);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LogUtils.LOGI(TAG, "unzip", e);
			return false;
		}
	}

	/**
	 * Unpacks a map zip into the "maps" cache folder.
	 */
	public static boolean unzipMap(Context context, String zipName, InputStream inputStream, boolean overwrite) {
		return unzip(inputStream, getCacheDirectory(context, "maps", false, true), overwrite);
	}

	/**
	 * Unpacks a slideshow zip into "slideshow/<zip name without .zip>" in the cache.
	 */
	public static boolean unzipSlideshow(Context context, String zipName, InputStream inputStream) {
		String name = zipName.endsWith(".zip") ? zipName.substring(0, zipName.length() - 4) : zipName;
		return unzip(inputStream, getCacheDirectory(context, "slideshow", name, false, true), true);
	}

	/**
	 * An image of the selected skin, with its bounds set to the image's size, or null when the
	 * skin has no such file.
	 */
	public static Drawable getDrawable(Context context, String fileName) {
		File file = new File(getCacheDirectory(context, "skins", SeedPreferences.getSelectedSkin(context), false, true),
				fileName);
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap == null) {
			return null;
		}
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return drawable;
	}

	public static boolean deleteFileOrDirectory(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFileOrDirectory(child);
			}
		}
		return file.delete();
	}
}

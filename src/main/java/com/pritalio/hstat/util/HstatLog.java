/*
 * All state here is static and shared by the whole process. init must run before readIniFile,
 * because the file is looked up in the files directory that init stores. getUploadUrl then returns
 * what readIniFile found. trace and error write to android.util.Log at debug and error level under
 * the caller's tag.
 */
package com.pritalio.hstat.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's log, written through android.util.Log, and its settings file: a key=value file named
 * hstat.ini that the app places in its files directory. Its one setting, upload_url, is the
 * statistics server's upload address.
 */
public class HstatLog {
	public static final String TAG = "HstatLog";
	public static final String INI_FILE = "hstat.ini";

	private static File mFilesDir = null;
	private static String mUploadUrl = null;

	public static void init(Context context) {
		mFilesDir = context.getFilesDir();
	}

	/**
	 * A missing or unreadable file leaves the upload address unset, so uploads fail until it is
	 * read.
	 */
	public static void readIniFile() {
		Properties ini = new Properties();
		// If init has not run, mFilesDir is null and new File(null, name) resolves the name
		// against the working directory instead.
		try (InputStream in = new FileInputStream(new File(mFilesDir, INI_FILE))) {
			ini.load(in);
		} catch (Exception e) {
			error(TAG, "readIniFile | " + e.toString());
		}
		// This runs after the try, so it also runs when the load fails: getProperty then returns
		// null, which also clears any address read earlier.
		mUploadUrl = ini.getProperty("upload_url");
		trace(TAG, "readIniFile | upload_url=" + mUploadUrl);
	}

	public static String getUploadUrl() {
		return mUploadUrl;
	}

	public static void trace(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void PrintStackTrace(Exception e) {
		// Logs under HstatLog's own TAG, not the caller's.
		Log.e(TAG, Log.getStackTraceString(e));
	}
}

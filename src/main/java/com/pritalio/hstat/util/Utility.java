/*
 * Static helpers that read the SMS inbox, the app's manifest meta-data and the connection state.
 * The SMS and meta-data lookups log a failure and return "" instead of throwing.
 */
package com.pritalio.hstat.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

public class Utility {
	public static final String TAG = "HstatUtility";
	/** The app's manifest meta-data names for its statistics app id and channel id. */
	public static final String META_APP_ID = "HSTAT_APPID";
	public static final String META_CHANNEL_ID = "HSTAT_CHANNEL";

	/**
	 * The service centre of the newest received SMS, or "" when there is none or the device
	 * refuses to tell.
	 */
	public static String getSmsServiceCenter(Context context) {
		String smsc = "";
		// Sorting newest first and skipping rows without a centre makes moveToFirst land on the
		// latest usable row. Try-with-resources closes the cursor and accepts a null one, and a
		// refused query throws into the catch.
		try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "service_center" }, "service_center IS NOT NULL", null, "date DESC")) {
			if (cursor != null && cursor.moveToFirst()) {
				smsc = cursor.getString(0);
			}
		} catch (Exception e) {
			HstatLog.trace(TAG, "getSmsServiceCenter | " + e.toString());
		}
		return smsc;
	}

	public static Object getChannelId(Context context) {
		return getMetaData(context, META_CHANNEL_ID);
	}

	/**
	 * Returns Object because meta-data keeps the manifest's type; e.g. UploadTest stores 4711 as
	 * an int, and its appId header reads "4711".
	 */
	public static Object getAppId(Context context) {
		return getMetaData(context, META_APP_ID);
	}

	/**
	 * A meta-data value as the manifest gives it (a number stays a number), or "" when it is
	 * missing.
	 */
	private static Object getMetaData(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares no meta-data at all, so both it and the
			// key are checked.
			if (metaData != null && metaData.get(name) != null) {
				return metaData.get(name);
			}
		} catch (Exception e) {
			HstatLog.trace(TAG, "getMetaData | " + name + " " + e.toString());
		}
		return "";
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
		// A null manager, no active network or a network that is not connected all give false.
		return netInfo != null && netInfo.isConnected();
	}
}

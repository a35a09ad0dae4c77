/*
 * Reads device details through static methods that each return a String. orEmpty turns a null from
 * Android into "". Only the two telephony reads also catch exceptions, which covers a
 * SecurityException when the permission they need is missing.
 */
package com.pritalio.hstat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device details read from Android. A value that the device refuses or lacks is "".
 */
public class HstatDeviceInfo {
	public static final String TAG = "HstatDeviceInfo";

	public static String getIMSI(Context context) {
		try {
			// A null TelephonyManager makes this call throw a NullPointerException, which the
			// catch also turns into "".
			return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
		} catch (Exception e) {
			HstatLog.trace(TAG, "getIMSI | " + e.toString());
			return "";
		}
	}

	public static String getIMEI(Context context) {
		try {
			return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		} catch (Exception e) {
			HstatLog.trace(TAG, "getIMEI | " + e.toString());
			return "";
		}
	}

	/**
	 * The device's ANDROID_ID.
	 */
	public static String getDeviceId(Context context) {
		// There is no try here, because ANDROID_ID needs no permission; a null from Settings
		// becomes "".
		return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static String getDeviceModel() {
		return orEmpty(Build.MODEL);
	}

	public static String getDeviceBrand() {
		return orEmpty(Build.BRAND);
	}

	public static String getSystemVersion() {
		return orEmpty(Build.VERSION.RELEASE);
	}

	/**
	 * The screen size in pixels, as width*height.
	 */
	public static String getDisplayInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width first, then height; e.g. 1080 and 1920 pixels give "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getLanuage(Context context) {
		// There is no orEmpty here, because Locale.getLanguage returns "" rather than null when no
		// language is set, e.g. "en" for English.
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * The device's total memory in bytes.
	 */
	public static String getMemoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// getMemoryInfo fills the MemoryInfo in place, and totalMem is turned into a decimal
		// string of bytes; e.g. a 4 GiB device gives "4294967296".
		return String.valueOf(info.totalMem);
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}

/*
 * Persists two longs, an upgrade interval and the last update time, in a SharedPreferences file
 * private to this app, through BaseConfig's Get and Save. Each static helper builds a fresh Config
 * from the given Context and calls Get. The save helpers then change one field and call Save. The
 * read helpers return a field after Get, so nothing is cached between calls.
 */
package com.pritalio.hstat.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritalio.hstat.util.HstatLog;

public class Config extends BaseConfig {
	private String name = "com.pritalio.hstat";
	private Context context;
	private static final String TAG = "HstatConfig";

	public long upgradeIntervalTime;
	public long lastUpdateTime;

	/**
	 * The file comes from the Context passed to the Context constructor and is opened under the
	 * name held in name, in private mode.
	 */
	@Override
	protected SharedPreferences GetSharedPrefs() {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public Config(Context context) {
		this.context = context;
	}

	public Config(String name) {
		this.name = name;
	}

	public static void saveUpdateIntervalTime(Context context, long time) {
		HstatLog.trace(TAG, "saveUpdateIntervalTime:" + time);
		Config conf = new Config(context);
		// Get runs before the field is changed, so the value that is written back for the other
		// field is whatever Get produced.
		conf.Get();
		conf.upgradeIntervalTime = time;
		conf.Save();
	}

	public static void saveLastUpdateTime(Context context, long time) {
		HstatLog.trace(TAG, "saveLastUpdateTime:" + time);
		Config conf = new Config(context);
		conf.Get();
		conf.lastUpdateTime = time;
		conf.Save();
	}

	public static long getLastUpdateTime(Context context) {
		Config conf = new Config(context);
		conf.Get();
		HstatLog.trace(TAG, "getLastUpdateTime：" + conf.lastUpdateTime);
		return conf.lastUpdateTime;
	}
	
	public static long getUpgradeIntervalTime(Context context) {
		Config conf = new Config(context);
		conf.Get();
		
		HstatLog.trace(TAG, "getUpgradeIntervalTime：" + conf.upgradeIntervalTime);
		return conf.upgradeIntervalTime;
	}
}

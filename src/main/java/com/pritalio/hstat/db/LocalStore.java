/*
 * Holds the SDK's one open SQLite handle as a process-wide singleton. The constructor opens the
 * file and builds the event table only for a new database. A database left with an older layout
 * stays as it is until a caller sees isDbUpgrade and runs dbDbUpgrade. insert, query and delete
 * pass straight through to SQLiteDatabase.
 */
package com.pritalio.hstat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalio.hstat.util.HstatLog;

/**
 * The SDK's SQLite database. Its layout version is the database's user_version: 0 for a new file,
 * which gets the current layout at once, and below DB_VERSION for a database that an older version
 * of the SDK left on the device.
 */
public class LocalStore {
	public static final String TAG = "HstatLocalStore";
	public static final String DB_NAME = "hstat.db";
	public static final int DB_VERSION = 2;

	private static LocalStore ins = null;
	private SQLiteDatabase db = null;

	/**
	 * Synchronized, so two threads cannot each build a store; the application context keeps the
	 * singleton from holding on to an Activity.
	 */
	public static synchronized LocalStore instance(Context context) {
		if (null == ins) {
			ins = new LocalStore(context.getApplicationContext());
		}
		return ins;
	}

	private LocalStore(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// Only version 0 gets tables here. A version from 1 up to below DB_VERSION keeps its old
		// table until dbDbUpgrade runs.
		if (db.getVersion() == 0) {
			createTables();
		}
	}

	private void createTables() {
		db.execSQL("CREATE TABLE IF NOT EXISTS event (" + DBUtils._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ DBUtils.EVENT_ID + " TEXT, " + DBUtils.EVENT_LABEL + " TEXT, " + DBUtils.EVENT_OCCUR_TIME
				+ " INTEGER, " + DBUtils.EVENT_PARAM + " TEXT)");
		// Setting the version last marks the layout as current; e.g. after an upgrade from version
		// 1, isDbUpgrade turns false because 2 < 2 is false.
		db.setVersion(DB_VERSION);
	}

	public boolean isDbUpgrade() {
		return db.getVersion() < DB_VERSION;
	}

	/**
	 * The older layout's table is dropped with its rows and made again in the current layout.
	 */
	public void dbDbUpgrade() {
		HstatLog.trace(TAG, "dbDbUpgrade | from version " + db.getVersion() + " to " + DB_VERSION);
		db.execSQL("DROP TABLE IF EXISTS event");
		createTables();
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return db.insert(table, nullColumnHack, values);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}
}

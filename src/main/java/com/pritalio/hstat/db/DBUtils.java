/*
 * Maps EventInfo objects to and from rows of the local event table through LocalStore. Events are
 * inserted one at a time. getAllEventInfo reads back every row together with its row id. Those ids
 * let deleteEventInfos later remove a batch, along with every row older than it.
 */
package com.pritalio.hstat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pritalio.hstat.bean.EventInfo;
import com.pritalio.hstat.util.HstatLog;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {
	public static final String TAG = "HstatDBUtils";

	// event table
	public static final String _ID = "_id";
	public static final String EVENT_ID = "event_id"; // event id
	public static final String EVENT_LABEL = "event_label"; // label
	public static final String EVENT_OCCUR_TIME = "occur_time"; // time
	public static final String EVENT_PARAM = "param"; // param

	public static void deleteTable(Context context, String table) {
		HstatLog.trace(TAG, "deleteTable" + table);
		// No selection is given, so the delete is not limited to any rows of the named table.
		LocalStore.instance(context).delete(table, null, null);
	}

	/**
	 * Deletes the given events and every older row. Row ids only grow, so events recorded after
	 * the given ones were read are kept.
	 */
	public static void deleteEventInfos(Context context, List<EventInfo> eventInfos) {
		// Starts at zero, so an empty list deletes only rows with id at or below 0. Example: ids
		// 3, 7 and 5 give lastId 7, and every row with id up to 7 is removed.
		long lastId = 0;
		for (EventInfo ei : eventInfos) {
			lastId = Math.max(lastId, ei.getId());
		}
		HstatLog.trace(TAG, "deleteEventInfos up to " + lastId);
		LocalStore.instance(context).delete("event", _ID + "<=?", new String[] { String.valueOf(lastId) });
	}

	public static Long insertEventInfo(Context context, EventInfo ei) {
		ContentValues values = new ContentValues();
		values.put(EVENT_ID, ei.getEventId());
		values.put(EVENT_LABEL, ei.getLabel());
		values.put(EVENT_OCCUR_TIME, ei.getTime());
		values.put(EVENT_PARAM, ei.getParam());

		String table = "event";

		// Returns whatever LocalStore.insert reports as the new row's id.
		Long id = LocalStore.instance(context).insert(table, null, values);
		HstatLog.trace(TAG, "[insertEventInfo] " + EVENT_ID + ":" + ei.getEventId() + ", " + EVENT_LABEL + ":"
				+ ei.getLabel() + ", " + EVENT_OCCUR_TIME + ":" + ei.getTime() + ", " + EVENT_PARAM + ":"
				+ ei.getParam());
		return id;
	}

	public static List<EventInfo> getAllEventInfo(Context context) {
		HstatLog.trace(TAG, "getAllEventInfo");

		List<EventInfo> eventInfos = new ArrayList<EventInfo>();
		String table = "event";
		// All columns and all rows, with no filter and no ordering.
		Cursor cursor = LocalStore.instance(context).query(table, null, null, null, null, null, null);

		// moveToFirst is false on an empty table, so the list stays empty; a null cursor gives the
		// same empty result.
		if (null != cursor && cursor.moveToFirst()) {
			do {
				EventInfo eventInfo = new EventInfo();
				eventInfo.setEventId(cursor.getString(cursor.getColumnIndex(EVENT_ID)));
				eventInfo.setLabel(cursor.getString(cursor.getColumnIndex(EVENT_LABEL)));
				eventInfo.setTime(cursor.getLong(cursor.getColumnIndex(EVENT_OCCUR_TIME)));
				eventInfo.setParam(cursor.getString(cursor.getColumnIndex(EVENT_PARAM)));
				// The row id is kept so that deleteEventInfos can later remove these rows by id.
				eventInfo.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
				eventInfos.add(eventInfo);
			} while (cursor.moveToNext());
		}

		// Closed once all rows are copied into EventInfo objects, also on the empty-table path.
		if (null != cursor) {
			cursor.close();
		}

		return eventInfos;
	}

}

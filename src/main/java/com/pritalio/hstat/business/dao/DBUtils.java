/*
 * Reads and writes rows of the LocalStore "event" table through static helpers named by the column
 * constants. The uploading column holds each row's state. Rows are stored with the value the
 * caller passes, and HstatSdk passes 0. getAllEventInfo returns every row and sets it to 1 with a
 * shared upload time. delUploadingEventInfo deletes the rows at 1, while updateUploadingEventInfo
 * sets them back to 0 with upload time 0. isUploading and queryNewEventCount only read those
 * states.
 */
package com.pritalio.hstat.business.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pritalio.hstat.business.bean.EventInfo;
import com.pritalio.hstat.common.HstatLog;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {

	public static final String ID = "_id";

	public static final String EVENT_ID = "event_id";

	public static final String EVENT_LABEL = "event_label";

	public static final String EVENT_OCCUR_TIME = "occur_time";

	public static final String EVENT_PARAM = "param";

	// 1-正在上传,0-未上传
	public static final String EVENT_UPLOADING = "uploading";

	/**
	 * Milliseconds of the getAllEventInfo pass that flagged the row; updateUploadingEventInfo
	 * writes 0 here, and isUploading measures age from it.
	 */
	public static final String EVENT_UPLOAD_TIME = "upload_time";

	/**
	 * 清空表格数据
	 * 
	 * @param context
	 * @param tableName
	 */
	public static void deleteTable(final Context context,
			final String tableName) {
		HstatLog.info("[deleteTable] " + tableName);

		// A null where clause and null arguments delete every row of tableName.
		LocalStore.instance(context).delete(tableName, null, null);
	}

	/**
	 * 插入新的统计事件记录
	 * 
	 * @param context
	 * @param eventInfo
	 * @param uploading
	 */
	public static Long insertEventInfo(final Context context,
			final EventInfo eventInfo, final int uploading) {

		ContentValues values = new ContentValues();

		values.put(DBUtils.EVENT_ID, eventInfo.getEventId());

		values.put(DBUtils.EVENT_LABEL, eventInfo.getLabel());

		values.put(DBUtils.EVENT_OCCUR_TIME, eventInfo.getTime());

		values.put(DBUtils.EVENT_PARAM, eventInfo.getParam());

		// A 0 here makes the row count in queryNewEventCount until getAllEventInfo flags it.
		values.put(DBUtils.EVENT_UPLOADING, uploading);

		Long ret = LocalStore.instance(context).insert("event", null, values);// 返回新添加的行ID

		HstatLog.info("[insertEventInfo] " + DBUtils.EVENT_ID + ":"
				+ eventInfo.getEventId() + ", " + DBUtils.EVENT_LABEL + ":"
				+ eventInfo.getLabel() + ", " + DBUtils.EVENT_OCCUR_TIME + ":"
				+ eventInfo.getTime() + ", " + DBUtils.EVENT_PARAM + ":"
				+ eventInfo.getParam());

		return ret;
	}

	/**
	 * 更新统计事件记录
	 * 
	 * @param context
	 * @param eventInfo
	 * @param uploading
	 * @param uploadTime
	 */
	public static void updateEventInfo(final Context context,
			final EventInfo eventInfo, final int uploading, final long uploadTime) {
		// Every column of the row is overwritten, so eventInfo must carry the fields and _id read
		// from that row, as both callers in this class do.
		ContentValues values = new ContentValues();

		values.put(DBUtils.EVENT_ID, eventInfo.getEventId());

		values.put(DBUtils.EVENT_LABEL, eventInfo.getLabel());

		values.put(DBUtils.EVENT_OCCUR_TIME, eventInfo.getTime());

		values.put(DBUtils.EVENT_PARAM, eventInfo.getParam());

		values.put(DBUtils.EVENT_UPLOADING, uploading);

		values.put(DBUtils.EVENT_UPLOAD_TIME, uploadTime);

		LocalStore.instance(context).update("event", values, "_id = ?",
				new String[] { eventInfo.getId() });

		HstatLog.info("[updateEventInfo] _id:" + eventInfo.getId()
				+ DBUtils.EVENT_ID + ":" + eventInfo.getEventId() + ", "
				+ DBUtils.EVENT_LABEL + ":" + eventInfo.getLabel() + ", "
				+ DBUtils.EVENT_OCCUR_TIME + ":" + eventInfo.getTime() + ", "
				+ DBUtils.EVENT_PARAM + ":" + eventInfo.getParam() + ", "
				+ DBUtils.EVENT_UPLOADING + ":" + uploading + ", "
				+ DBUtils.EVENT_UPLOAD_TIME + ":" + uploadTime);
	}

	/**
	 * 查询所有的统计事件,查询结束后更新数据库，将数据置为正在上传状态(uploading:1)
	 * 
	 * @param context
	 */
	public static List<EventInfo> getAllEventInfo(final Context context) {

		HstatLog.info("[getAllEventInfo]");

		EventInfo eventInfo = null;

		List<EventInfo> eventInfoList = new ArrayList<EventInfo>();

		// Taken once before the loop, so every row flagged in this pass gets the same upload time,
		// for example 5000 on all three rows of a three-row table.
		long uploadTime = System.currentTimeMillis();

		// No selection, so rows already at 1 are returned again and get a new upload time.
		Cursor cursor = LocalStore.instance(context).query("event", null, null,
				null, null, null, null);
		// A null or empty cursor leaves the list empty, and no row is updated.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				eventInfo = new EventInfo();
				eventInfo.setId(cursor.getString(cursor
						.getColumnIndex(DBUtils.ID)));
				eventInfo.setEventId(cursor.getString(cursor
						.getColumnIndex(DBUtils.EVENT_ID)));
				eventInfo.setLabel(cursor.getString(cursor
						.getColumnIndex(DBUtils.EVENT_LABEL)));
				eventInfo.setTime(cursor.getLong(cursor
						.getColumnIndex(DBUtils.EVENT_OCCUR_TIME)));
				eventInfo.setParam(cursor.getString(cursor
						.getColumnIndex(DBUtils.EVENT_PARAM)));

				eventInfoList.add(eventInfo);

				HstatLog.info("[EventInfo] _id:"
						+ eventInfo.getId()
						+ ","
						+ DBUtils.EVENT_ID
						+ ":"
						+ eventInfo.getEventId()
						+ ", "
						+ DBUtils.EVENT_LABEL
						+ ":"
						+ eventInfo.getLabel()
						+ ", "
						+ DBUtils.EVENT_OCCUR_TIME
						+ ":"
						+ eventInfo.getTime()
						+ ", "
						+ DBUtils.EVENT_PARAM
						+ ":"
						+ eventInfo.getParam()
						+ ", "
						+ DBUtils.EVENT_UPLOADING
						+ ":"
						+ cursor.getString(cursor
								.getColumnIndex(DBUtils.EVENT_UPLOADING)));

				// Flags the row as uploading while the cursor is still open; the EventInfo in the
				// returned list keeps no uploading or upload-time value.
				updateEventInfo(context, eventInfo, 1, uploadTime);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return eventInfoList;
	}

	/**
	 * 查询新的统计事件数，(uploading:0),这些数据并没有正在上传
	 * 
	 * @param context
	 */
	public static int queryNewEventCount(final Context context) {
		Cursor cursor = null;

		// Builds the clause "uploading = '0'"; only the number of matching rows is used.
		String selection = DBUtils.EVENT_UPLOADING + " = '" + 0 + "'";

		int count = 0;

		cursor = LocalStore.instance(context).query("event", null, selection,
				null, null, null, null);
		count = cursor.getCount();

		if (cursor != null) {
			cursor.close();
		}

		return count;
	}

	/**
	 * 查询是否有一小时内开始上传的统计事件(uploading:1)
	 * 
	 * @param context
	 */
	public static boolean isUploading(final Context context) {
		// Stays false when no row is at 1.
		boolean ret = false;

		Cursor cursor = null;

		// The clause is "uploading = '1'".
		String selection = DBUtils.EVENT_UPLOADING + " = '" + 1 + "'";
		long curTime = System.currentTimeMillis();

		cursor = LocalStore.instance(context).query("event", null, selection,
				null, null, null, null);
		// Only the first matching row is read, because a getAllEventInfo pass writes one shared
		// upload time to all rows it flags.
		if (cursor != null && cursor.moveToFirst()) {
			long uploadTime = cursor.getLong(cursor
					.getColumnIndex(DBUtils.EVENT_UPLOAD_TIME));
			// The window is 1*60*60*1000 = 3,600,000 ms. With an upload time of 1,000,000 and a
			// current time of 3,000,000, the gap is 2,000,000 and the result is true. At a current
			// time of 5,000,000 the gap is 4,000,000 and the result is false.
			if (curTime - uploadTime < 1 * 60 * 60 * 1000) {
				ret = true;
			}
			HstatLog.info("[isUploading] _id:"
					+ cursor.getString(cursor.getColumnIndex(DBUtils.ID))
					+ ","
					+ DBUtils.EVENT_ID
					+ ":"
					+ cursor.getString(cursor
							.getColumnIndex(DBUtils.EVENT_ID))
					+ ", "
					+ DBUtils.EVENT_LABEL
					+ ":"
					+ cursor.getString(cursor
							.getColumnIndex(DBUtils.EVENT_LABEL))
					+ ", "
					+ DBUtils.EVENT_OCCUR_TIME
					+ ":"

					+ cursor.getLong(cursor
							.getColumnIndex(DBUtils.EVENT_OCCUR_TIME)) + ", "
					+ DBUtils.EVENT_PARAM
					+ ":"
					+ cursor.getString(cursor
							.getColumnIndex(DBUtils.EVENT_PARAM))
					+ ", "
					+ DBUtils.EVENT_UPLOADING
					+ ":"
					+ cursor.getString(cursor
							.getColumnIndex(DBUtils.EVENT_UPLOADING)) + ","
					+ DBUtils.EVENT_UPLOAD_TIME + ":" + uploadTime + ","
					+ "curTime:" + curTime);
		}

		HstatLog.info("[isUploading] " + ret);

		if (cursor != null) {
			cursor.close();
		}

		return ret;
	}

	/**
	 * 删除正在上传状态(uploading:1)的统计事件
	 * 
	 * @param context
	 */
	public static void delUploadingEventInfo(final Context context) {
		HstatLog.info("[delUploadingEventInfo]");

		Cursor cursor = null;

		// Matches only rows flagged by getAllEventInfo, so rows stored after that pass (at 0) are
		// kept.
		String selection = DBUtils.EVENT_UPLOADING + " = '" + 1 + "'";

		cursor = LocalStore.instance(context).query("event", null, selection,
				null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {

				// Deletes the rows one at a time by the _id of the current cursor row.
				LocalStore.instance(context).delete(
						"event",
						"_id = ?",
						new String[] { cursor
								.getString(cursor.getColumnIndex(DBUtils.ID)) });

				HstatLog.info("[_id]: "
						+ cursor.getString(cursor.getColumnIndex(DBUtils.ID)));

			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 更新统计事件，并将正在上传状态(uploading:1)置为未上传(uploading:0)
	 * 
	 * @param context
	 */
	public static void updateUploadingEventInfo(final Context context) {
		HstatLog.info("[updateUploadingEventInfo]");

		Cursor cursor = null;

		EventInfo eventInfo = null;

		// Selects the same rows as delUploadingEventInfo. Here they are kept and restored instead
		// of deleted.
		String selection = DBUtils.EVENT_UPLOADING + " = '" + 1 + "'";

		cursor = LocalStore.instance(context).query("event", null, selection,
				null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// The row is rebuilt from the cursor so that updateEventInfo rewrites its columns
				// with their current values.
				eventInfo = new EventInfo();
				eventInfo.setId(cursor.getString(cursor
						.getColumnIndex(DBUtils.ID)));
				eventInfo.setEventId(cursor.getString(cursor
						.getColumnIndex(DBUtils.EVENT_ID)));
				eventInfo.setLabel(cursor.getString(cursor
						.getColumnIndex(DBUtils.EVENT_LABEL)));
				eventInfo.setTime(cursor.getLong(cursor
						.getColumnIndex(DBUtils.EVENT_OCCUR_TIME)));
				eventInfo.setParam(cursor.getString(cursor
						.getColumnIndex(DBUtils.EVENT_PARAM)));

				// Resets the state to 0 and the upload time to 0. The row then counts again in
				// queryNewEventCount and no longer makes isUploading return true.
				updateEventInfo(context, eventInfo, 0, 0);

				HstatLog.info("[_id]: "
						+ cursor.getString(cursor.getColumnIndex(DBUtils.ID)));

			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
	}
}

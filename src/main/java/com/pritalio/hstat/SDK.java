/*
 * Public entry points: init sets up logging and starts HstatService, startService does the same
 * after checking the service state, and each onEvent variant stores one timestamped event in the
 * local database to be sent by a later upload.
 */
package com.pritalio.hstat;

import android.content.Context;
import android.content.Intent;

import com.pritalio.hstat.bean.EventInfo;
import com.pritalio.hstat.db.DBUtils;
import com.pritalio.hstat.util.HstatLog;
import com.pritalio.hstat.util.JsonMapType;

import java.util.Map;

public class SDK {
	public static final String TAG = "HstatSDK";
	
	public static void init(Context context){
		HstatLog.init(context);
		HstatLog.readIniFile();
		HstatLog.trace(TAG, "init | "+context.getPackageName());
		Intent intent = new Intent(context, HstatService.class);
		context.startService(intent);
	}
	
	public static void startService(Context context){
		if(context == null){
			HstatLog.trace(TAG, "startService | context is null!");
			return;
		}
		int serviceInfo = HstatService.hasRunningService(context);
		HstatLog.trace(TAG, "startService | HstatService info: "+serviceInfo);
		// All three valid states start the service, because starting a service that is already
		// running only delivers another start command; only SERVICE_INFO_ERROR or an unknown value
		// skips the start and logs a failure.
		switch (serviceInfo){
			case HstatService.SERVICE_INFO_NO_RUNNING:
			case HstatService.SERVICE_INFO_CURRENT_RUNNING:
			case HstatService.SERVICE_INFO_OTHER_RUNNING:{
			    Intent intent = new Intent(context, HstatService.class);
				context.startService(intent);
			}
				break;		
			case HstatService.SERVICE_INFO_ERROR:
			default:{
				HstatLog.error(TAG, "startService | HstatService check failure!");
			}
				break;
		}
	}
	
	public static String getSwversion(){
		// Fixed version string; HstatService logs it when it finds the service in another process.
		return "V1.0.00";
	}
	
    public static void onEvent(Context context,String eventId) {
    	EventInfo eventInfo = new EventInfo();
        // Time is wall-clock milliseconds at the call; this variant sets no label or parameters.
        eventInfo.setTime(System.currentTimeMillis());
        eventInfo.setEventId(eventId);
        DBUtils.insertEventInfo(context, eventInfo);
        HstatLog.trace(TAG, "onEvent | eventId");
    }
    
    public static void onEvent(Context context, String eventId, String eventLab) {
    	EventInfo eventInfo = new EventInfo();
        eventInfo.setTime(System.currentTimeMillis());
        eventInfo.setEventId(eventId);
        eventInfo.setLabel(eventLab);
        DBUtils.insertEventInfo(context, eventInfo);
        HstatLog.trace(TAG, "onEvent | eventId eventLab");
    }
    
    public static void onEvent(Context context,String eventId,String eventLab, Map<String,String> kv) {
    	EventInfo eventInfo = new EventInfo();
        eventInfo.setTime(System.currentTimeMillis());
        eventInfo.setEventId(eventId);
        eventInfo.setLabel(eventLab);
        // The key-value map is stored as a single JSON string in the event's parameter field.
        eventInfo.setParam(JsonMapType.simpleMapToJsonStr(kv));
        DBUtils.insertEventInfo(context, eventInfo);
		HstatLog.trace(TAG, "onEvent | eventId eventLab map");
    }
}

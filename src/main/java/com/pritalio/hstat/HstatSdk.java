package com.pritalio.hstat;

import android.content.Context;
import android.content.Intent;

import com.pritalio.hstat.business.bean.EventInfo;
import com.pritalio.hstat.business.dao.DBUtils;
import com.pritalio.hstat.common.HstatLog;
import com.pritalio.hstat.util.Utility;

import java.util.ArrayList;
import java.util.Map;

/**
 * 函数接口类.
 */
public class HstatSdk {

	/**
	 * 注意：需要在应用程序入口调用初始化
	 * @param context 
	 */
	public static void init(Context context) {
		// 初始化日志
		HstatLog.init();
		// 获取配置信息
		HstatLog.readIniFile();
		
		// The logger is set up before the config file is read and before the first log line; the
		// service is then started without the running-state check that startService does.
		HstatLog.info("init | "+context.getPackageName());
		Intent intent = new Intent(context, HstatService.class);
		context.startService(intent);
	}

	/**
	 * 启动服务
	 * @param context
	 */
	public static void startService(Context context) {
		if (null == context) {
			HstatLog.info("startService | context is null!");
			return;
		}
		// Not running, running here and running in another package all lead to a start request. Any
		// other code is only logged and no start is attempted.
		int checkCode= HstatService.hasRunningService(context);
		HstatLog.info("startService | HstatService info: " + checkCode);
		
		switch (checkCode) {
		case HstatService.SERVICE_INFO_NO_RUNNING:
		case HstatService.SERVICE_INFO_CURRENT_RUNNING:
		case HstatService.SERVICE_INFO_OTHER_RUNNING:
			Intent serviceIntent = new Intent(context, HstatService.class);
    		context.startService(serviceIntent);
    		break;
		default:
			HstatLog.error("startService | HstatService check failure!");
    			break;
		}
	}

	/**
	 * 统计事件
	 * @param context
	 * @param eventId
	 */
	public static void onEvent(Context context, String eventId) {
		// Every overload stores the event with uploading 0, so it counts as new for
		// queryNewEventCount until a later upload batch marks it.
		EventInfo eventInfo = new EventInfo();
		
		eventInfo.setTime(System.currentTimeMillis());
		
		eventInfo.setEventId(eventId);
		
		DBUtils.insertEventInfo(context, eventInfo, 0);
		
		HstatLog.info("onEvent | eventId");
	}

	/**
	 * 统计事件
	 * @param context
	 * @param eventId
	 * @param eventLab
	 */
	public static void onEvent(Context context, String eventId, String eventLab) {
		EventInfo eventInfo = new EventInfo();
		
		eventInfo.setTime(System.currentTimeMillis());
		
		eventInfo.setEventId(eventId);
		
		eventInfo.setLabel(eventLab);
		
		DBUtils.insertEventInfo(context, eventInfo, 0);
		
		HstatLog.info("onEvent | eventId eventLab");
	}

	/**
	 * 统计事件
	 * @param context
	 * @param eventId
	 * @param eventLab
	 * @param listInfo
	 */
	public static void onEvent(Context context, String eventId,
			String eventLab, ArrayList<Map<String, String>> listInfo) {
		EventInfo eventInfo = new EventInfo();
		
		// 组装上送参数
		String param = "{";
		
		eventInfo.setTime(System.currentTimeMillis());
		
		eventInfo.setEventId(eventId);
		
		eventInfo.setLabel(eventLab);
		
		// Each map is appended and followed by a comma, and the substring removes the last comma.
		// For two maps A and B the result is "{" + A + "," + B + "}", for no map "{}".
		for (Map<String, String> tmpMap : listInfo) {
			param += Utility.simpleMapToJsonStr(tmpMap) + ",";
		}
		if (param.endsWith(",")) {
			param = param.substring(0, param.length() - 1);
		}
		param += "}";
		eventInfo.setParam(param);
		
		DBUtils.insertEventInfo(context, eventInfo, 0);
		
		HstatLog.info("onEvent | eventId eventLab arrayList");
	}
	
	/**
	 * 统计事件
	 * @param context
	 * @param eventId
	 * @param eventLab
	 * @param kv
	 */
	public static void onEvent(Context context, String eventId,
			String eventLab, Map<String, String> kv) {
		EventInfo eventInfo = new EventInfo();
		
		eventInfo.setTime(System.currentTimeMillis());
		
		eventInfo.setEventId(eventId);
		
		eventInfo.setLabel(eventLab);
		
		// The single map is stored as converted, with no outer braces added.
		eventInfo.setParam(Utility.simpleMapToJsonStr(kv));
		
		DBUtils.insertEventInfo(context, eventInfo, 0);
		
		HstatLog.info("onEvent | eventId eventLab map");
	}
	
	/**
	 * 获取软件版本号
	 * @return 软件版本
	 */
	public static String getSwversion() {
		return "V1.0.00";
	}
}

/*
 * Builds one SystemInfo snapshot per process and hands it out on request. The snapshot holds
 * device identifiers, model, brand, OS version, screen, language, SMS centre, memory, SDK version,
 * channel id and app version. The first call to instance fixes the Context. Later calls ignore
 * their argument and return the same object.
 */
package com.pritalio.hstat.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pritalio.hstat.SDK;
import com.pritalio.hstat.bean.SystemInfo;
import com.pritalio.hstat.util.HstatDeviceInfo;
import com.pritalio.hstat.util.Utility;

public class GlobalData {
	private static GlobalData ins = null;
	private Context context = null;
	public static GlobalData instance(Context context) {
		if (null == ins) {
			ins = new GlobalData(context);
		}
		return ins;
	}
	
	GlobalData(Context ctx) {
		this.context = ctx;
		initSystemInfo();
	}
	
	private SystemInfo systemInfo = null;
	/**
	 * Filled only here, during construction, so values such as language or memory stay as they
	 * were when the instance was first built.
	 */
	private void initSystemInfo() {
		systemInfo = new SystemInfo();
		systemInfo.setImsi(HstatDeviceInfo.getIMSI(this.context));
		systemInfo.setImei(HstatDeviceInfo.getIMEI(this.context));
		systemInfo.setModel(HstatDeviceInfo.getDeviceModel());
		systemInfo.setBrand(HstatDeviceInfo.getDeviceBrand());
		systemInfo.setOsver(HstatDeviceInfo.getSystemVersion());
		systemInfo.setResolution(HstatDeviceInfo.getDisplayInfo(this.context));
		systemInfo.setLanguage(HstatDeviceInfo.getLanuage(this.context));
		systemInfo.setSmsc(Utility.getSmsServiceCenter(this.context));
		systemInfo.setMemory(HstatDeviceInfo.getMemoryInfo(this.context));
		systemInfo.setSwVersion(SDK.getSwversion());
		systemInfo.setChannelId(Utility.getChannelId(context).toString());
		systemInfo.setVersion(getVersionName(context).toString());
	}
	
	public static String getVersionName(Context context) {
	    try {
	        PackageManager manager = context.getPackageManager();
	        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
	        return info.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        // Fallback version string, returned when the package manager cannot find this app's
	        // own package.
	        return "1.00.000";
	    }
	}

	public SystemInfo getSystemInfo() {
		return systemInfo;
	}
}

/*
 * Carries the device SystemInfo, which the constructor takes from the GlobalData instance for the
 * given context; the setter can replace it later.
 */
package com.pritalio.hstat.bean.request;

import android.content.Context;

import com.pritalio.hstat.bean.SystemInfo;
import com.pritalio.hstat.common.GlobalData;

public class Base {
	private SystemInfo systemInfo = null;

	public Base(Context context) {
		if (null == systemInfo) {
			systemInfo = GlobalData.instance(context).getSystemInfo();
		}
	}

	public SystemInfo getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(SystemInfo systemInfo) {
		this.systemInfo = systemInfo;
	}

}

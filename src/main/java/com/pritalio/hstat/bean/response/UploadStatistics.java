/*
 * Response bean that adds a long interval time, zero until set, to the shared result info.
 */
package com.pritalio.hstat.bean.response;

public class UploadStatistics extends Base {

	private long intervalTime;

	public long getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}

}

/*
 * Holds the ResultInfo of a response; it stays null until setResultInfo is called.
 */
package com.pritalio.hstat.business.bean.response;

import com.pritalio.hstat.bean.ResultInfo;

public class Base {
	private ResultInfo resultInfo = null;

	public ResultInfo getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(ResultInfo resultInfo) {
		this.resultInfo = resultInfo;
	}

}

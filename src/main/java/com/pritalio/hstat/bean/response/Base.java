/*
 * Holds the ResultInfo shared by response beans; it stays null until a caller sets it.
 */
package com.pritalio.hstat.bean.response;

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

/*
 * Fills in the hooks of the generic Base for a statistics upload, pairing the request and response
 * bean classes of the same name. Each hook uses the stored context. The request is filled with
 * every stored event. Reading those events also flags them as uploading in the local database.
 */
package com.pritalio.hstat.business.bo;

import android.content.Context;

import com.pritalio.hstat.business.dao.DBUtils;

public class UploadStatistics extends
		Base<com.pritalio.hstat.business.bean.request.UploadStatistics, com.pritalio.hstat.business.bean.response.UploadStatistics> {

	/**
	 * Passed to each new request bean and to every DBUtils call, so it must be non-null before the
	 * hooks run.
	 */
	private Context context = null;

	public UploadStatistics(Context context) {
		this.context = context;
	}

	@Override
	public com.pritalio.hstat.business.bean.request.UploadStatistics contentObject() {
		// 构造请求包数据
		return new com.pritalio.hstat.business.bean.request.UploadStatistics(context);
	}

	@Override
	public com.pritalio.hstat.business.bean.response.UploadStatistics parseObject() {
		// 构造响应包数据
		return new com.pritalio.hstat.business.bean.response.UploadStatistics();
	}

	@Override
	public void procRequestDataStore(final com.pritalio.hstat.business.bean.request.UploadStatistics submitData) {
		//存储请求包数据
		submitData.setEventInfos(DBUtils.getAllEventInfo(context));
	}

	@Override
	public void procReplyDataStore(final com.pritalio.hstat.business.bean.response.UploadStatistics parseData,int sscode) {
		
	}

}

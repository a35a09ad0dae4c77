/*
 * Upload request used by UpLoadStaticsManager: it builds the request bean for its context, fills
 * it with the stored events, and supplies an empty response bean for the reply to be parsed into.
 */
package com.pritalio.hstat.api;

import android.content.Context;

import com.pritalio.hstat.bean.EventInfo;
import com.pritalio.hstat.db.DBUtils;

import java.util.List;

public class UploadStatistics extends Base<com.pritalio.hstat.bean.request.UploadStatistics, com.pritalio.hstat.bean.response.UploadStatistics> {
    private Context context = null;
    /**
     * Null until procRequestDataStore sets it; the manager reads it back to delete exactly the
     * events that were sent.
     */
    private List<EventInfo> eventInfos = null;

    public UploadStatistics(Context context) {
    	this.context = context;
    }
	
    @Override
    public com.pritalio.hstat.bean.request.UploadStatistics contentObject() {
    	return new com.pritalio.hstat.bean.request.UploadStatistics(context);
    }

    @Override
    public com.pritalio.hstat.bean.response.UploadStatistics parseObject() {
        return new com.pritalio.hstat.bean.response.UploadStatistics();
    }

	@Override
	public void procRequestDataStore(com.pritalio.hstat.bean.request.UploadStatistics submitData) {
        // Every stored event goes into the request. The manager deletes these events only after
        // a successful reply.
        eventInfos = DBUtils.getAllEventInfo(this.context);
        submitData.setEventInfos(eventInfos);
	}

	public List<EventInfo> getEventInfos() {
		return eventInfos;
	}
	
	@Override
	public void procReplyDataStore(com.pritalio.hstat.bean.response.UploadStatistics parseData, int success) {
	}
}

/*
 * Adds the event list to what Base builds from the Context. Serialized, the list becomes the
 * request's eventInfos array, in the order it was given.
 */
package com.pritalio.hstat.bean.request;

import android.content.Context;

import com.pritalio.hstat.bean.EventInfo;

import java.util.List;

/**
 * Upload request: the device details of Base and the stored events.
 */
public class UploadStatistics extends Base {

	private List<EventInfo> eventInfos;

	public UploadStatistics(Context context) {
		super(context);
	}

	public void setEventInfos(List<EventInfo> eventInfos) {
		this.eventInfos = eventInfos;
	}

}

/*
 * A plain holder whose getters and setters copy each field in and out; DBUtils.getAllEventInfo
 * returns a list of them, and the upload request carries the same list.
 */
package com.pritalio.hstat.bean;

/**
 * One recorded event: a row of the "event" table and an entry of the upload request.
 */
public class EventInfo {

	private String eventId;
	/**
	 * label and param come back null when the event was recorded without them, as EventsTest
	 * checks.
	 */
	private String label;
	/**
	 * Milliseconds since the epoch at the moment the event was recorded; EventsTest checks it
	 * against System.currentTimeMillis().
	 */
	private long time;
	/**
	 * A JSON object string built from the event's key/value map, e.g. {"level":"3","mode":"hard"}.
	 */
	private String param;
	// The row id in the "event" table; transient, so it is not sent.
	private transient long id;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}

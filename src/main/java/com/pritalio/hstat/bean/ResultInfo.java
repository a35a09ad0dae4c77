/*
 * Only getters are given, so both fields come from the parsed reply's resultInfo object.
 */
package com.pritalio.hstat.bean;

/**
 * The server's verdict on a request: a code of 0 or more means the server took it.
 */
public class ResultInfo {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}

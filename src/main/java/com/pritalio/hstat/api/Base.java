package com.pritalio.hstat.api;

import com.google.gson.Gson;
import com.pritalio.hstat.bean.ResultInfo;
import com.pritalio.hstat.interfacee.Pipe;
import com.pritalio.hstat.util.HstatLog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the statistics server at the settings file's upload address (HstatLog): the
 * request bean is sent as JSON in a POST, the properties as its request headers, and the JSON reply
 * is parsed into the reply bean. The listener hears the end with success 0 or more when the server
 * took the request, and negative when the request failed or the server refused it.
 */
public abstract class Base<Req, Resp extends com.pritalio.hstat.bean.response.Base> {
	private static final String TAG = "HstatApi";

	private Map<String, String> properties = new HashMap<String, String>();
	private Pipe listener = null;

	public abstract Req contentObject();

	public abstract Resp parseObject();

	public abstract void procRequestDataStore(Req submitData);

	public abstract void procReplyDataStore(Resp parseData, int success);

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public void setListener(Pipe listener) {
		this.listener = listener;
	}

	/**
	 * Runs the request on a thread of its own.
	 */
	public void start() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Resp reply = null;
				int success = -1;
				try {
					Req request = contentObject();
					procRequestDataStore(request);
					reply = send(request);
					ResultInfo result = reply.getResultInfo();
					if (result != null) {
						success = result.getCode();
						HstatLog.trace(TAG, "start | result " + success + " " + result.getMessage());
					}
				} catch (Exception e) {
					HstatLog.error(TAG, "start | request failed: " + e.toString());
				}
				procReplyDataStore(reply, success);
				if (listener != null) {
					listener.complete(Base.this, reply, success);
				}
			}

		}).start();
	}

	@SuppressWarnings("unchecked")
	private Resp send(Req request) throws Exception {
		Gson gson = new Gson();
		HttpURLConnection conn = (HttpURLConnection) new URL(HstatLog.getUploadUrl()).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			for (Map.Entry<String, String> property : properties.entrySet()) {
				conn.setRequestProperty(property.getKey(), property.getValue());
			}
			try (OutputStream out = conn.getOutputStream()) {
				out.write(gson.toJson(request).getBytes(StandardCharsets.UTF_8));
			}
			try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
				return (Resp) gson.fromJson(in, parseObject().getClass());
			}
		} finally {
			conn.disconnect();
		}
	}
}

/*
 * Robolectric tests of the upload path against a local HTTP server. setUp writes hstat.ini with
 * the server's address, sets the app id meta-data, calls SDK.init and records two events. The
 * server keeps each request body and its devId and appId headers, and it answers with the reply
 * the test sets. Two start commands lead to the upload. The manager's startTimer log line, in
 * milliseconds, shows which wait it chose afterwards.
 */
package com.pritalio.hstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritalio.hstat.config.Config;
import com.pritalio.hstat.db.DBUtils;
import com.pritalio.hstat.util.HstatLog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	/**
	 * The upload manager's log tag, whose lines the tests count.
	 */
	private static final String MANAGER = "HstatUpLoadStaticsManager";

	private Application app;
	private HttpServer server;
	/**
	 * Written on the server's thread and read on the test thread, hence the thread-safe lists and
	 * the volatile fields.
	 */
	private final List<String> bodies = new CopyOnWriteArrayList<String>();
	private final List<String> devIds = new CopyOnWriteArrayList<String>();
	private final List<String> appIds = new CopyOnWriteArrayList<String>();
	private volatile String reply;
	private volatile String eventDuringUpload;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, which is read back below for the ini file.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			devIds.add(exchange.getRequestHeaders().getFirst("devId"));
			appIds.add(exchange.getRequestHeaders().getFirst("appId"));
			// Records an event while the request is being handled, to show that rows added during
			// an upload survive the delete that follows success.
			if (eventDuringUpload != null) {
				SDK.onEvent(app, eventDuringUpload);
			}
			byte[] answer = reply.getBytes(StandardCharsets.UTF_8);
			// The HTTP status is always 200, so success or failure is told only by resultInfo.code
			// in the body.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		try (FileWriter ini = new FileWriter(app.getFilesDir() + "/" + HstatLog.INI_FILE)) {
			// The path /upload must match the context created above.
			ini.write("upload_url=http://127.0.0.1:" + server.getAddress().getPort() + "/upload\n");
		}
		Bundle metaData = new Bundle();
		// An int rather than a string, so the test shows that the appId header still carries it as
		// "4711".
		metaData.putInt("HSTAT_APPID", 4711);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		SDK.init(app);
		SDK.onEvent(app, "open");
		SDK.onEvent(app, "click", "buy");
	}

	@After
	public void tearDown() throws Exception {
		server.stop(0);
		TestSupport.reset();
	}

	/** The host creates the service and gives it two start commands. */
	private void startServiceTwice() {
		ServiceController<HstatService> service = Robolectric.buildService(HstatService.class).create();
		service.startCommand(0, 1);
		service.startCommand(0, 2);
	}

	@Test
	public void secondStartUploadsEventsThenStoresTheServersInterval() throws Exception {
		// Code 0 means success; intervalTime 3600 is in seconds, so the manager's next timer is
		// 3600 * 1000 = 3600000 ms.
		reply = "{\"resultInfo\":{\"code\":0,\"message\":\"ok\"},\"intervalTime\":3600}";
		eventDuringUpload = "during";
		startServiceTwice();
		TestSupport.waitForLog(MANAGER, "startTimer 3600000", 1);

		assertEquals(1, bodies.size());
		JsonObject request = JsonParser.parseString(bodies.get(0)).getAsJsonObject();
		// Two events, not three: the server records its event after the rows for the request were
		// read.
		assertEquals(2, request.getAsJsonArray("eventInfos").size());
		assertEquals("click", request.getAsJsonArray("eventInfos").get(1).getAsJsonObject().get("eventId").getAsString());
		assertEquals("buy", request.getAsJsonArray("eventInfos").get(1).getAsJsonObject().get("label").getAsString());
		JsonObject systemInfo = request.getAsJsonObject("systemInfo");
		assertEquals(android.os.Build.MODEL, systemInfo.get("model").getAsString());
		assertEquals("V1.0.00", systemInfo.get("swVersion").getAsString());
		assertEquals("1.0.00", systemInfo.get("version").getAsString());
		assertEquals("4711", appIds.get(0));
		// devId only needs to be present, because its value depends on the device.
		assertTrue(devIds.get(0) != null);

		// Only the uploaded events are deleted: the one recorded while the upload ran is kept.
		assertEquals(1, DBUtils.getAllEventInfo(app).size());
		assertEquals("during", DBUtils.getAllEventInfo(app).get(0).getEventId());
		// The server's interval is stored as sent, in seconds, and the success sets the last
		// update time.
		assertEquals(3600, Config.getUpgradeIntervalTime(app));
		assertTrue(Config.getLastUpdateTime(app) > 0);

		// After a restart the new manager reads the stored time back: no upload is due yet.
		TestSupport.reset();
		// A new event gives the restarted manager something to upload, so the skip shows that it
		// reads the stored time back.
		SDK.onEvent(app, "later");
		startServiceTwice();
		assertEquals(1, TestSupport.countLogs(MANAGER, "not need to update"));
		assertEquals(1, bodies.size());
	}

	@Test
	public void failedUploadKeepsTheEvents() throws Exception {
		// The server refuses the upload.
		reply = "{\"resultInfo\":{\"code\":-2,\"message\":\"refused\"},\"intervalTime\":3600}";
		startServiceTwice();
		// After a refusal the manager waits 86400000 ms, one day, instead of the 3600 s in the
		// reply.
		TestSupport.waitForLog(MANAGER, "startTimer 86400000", 1);
		// The logged result is the server's code, -2.
		assertEquals(1, TestSupport.countLogs(MANAGER, "uploadData complete  result-2"));
		assertEquals(1, bodies.size());
		assertEquals(2, DBUtils.getAllEventInfo(app).size());
		// A failed upload leaves the last update time at 0.
		assertEquals(0, Config.getLastUpdateTime(app));

		// The server is gone.
		server.stop(0);
		// Called directly, without a start command; with the server stopped the request fails, and
		// the logged result is -1.
		UpLoadStaticsManager.handleUploadData();
		// The count is 2 because the first one-day timer came from the refused upload.
		TestSupport.waitForLog(MANAGER, "startTimer 86400000", 2);
		assertEquals(1, TestSupport.countLogs(MANAGER, "uploadData complete  result-1"));
		assertEquals(2, DBUtils.getAllEventInfo(app).size());
		assertEquals(0, Config.getLastUpdateTime(app));
	}

	@Test
	public void offlineUploadWaitsAFullInterval() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// With no active network, the start sends no request.
		shadowOf(cm).setActiveNetworkInfo(null);
		startServiceTwice();
		assertEquals(1, TestSupport.countLogs(MANAGER, "handleNetworkInavailable"));
		// While offline the manager also sets the one-day 86400000 ms timer.
		assertEquals(1, TestSupport.countLogs(MANAGER, "startTimer 86400000"));
		// Waits in case a request went out after all; the server must still have received no body.
		Thread.sleep(300);
		assertTrue(bodies.isEmpty());
		assertEquals(2, DBUtils.getAllEventInfo(app).size());
	}
}

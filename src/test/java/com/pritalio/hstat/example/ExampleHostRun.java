/*
 * A runnable example rather than a check: it plays both the embedding app and the Android system,
 * then prints how the upload went. The app part writes hstat.ini from the hstat.server property or
 * a localhost default, sets string meta-data, records three events and asks for a start. The
 * system part turns every queued start request into a start command on a single service. Both
 * parts then wait for the manager to log its next timer.
 */
package com.pritalio.hstat.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.pritalio.hstat.HstatService;
import com.pritalio.hstat.SDK;
import com.pritalio.hstat.bean.EventInfo;
import com.pritalio.hstat.config.Config;
import com.pritalio.hstat.db.DBUtils;
import com.pritalio.hstat.util.HstatLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK run as an app embeds it, with Robolectric as the host (see README):
 * mvn test -Dtest=ExampleHostRun -Dhstat.server=http://127.0.0.1:8080/upload
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostRun {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Sends Robolectric's log to standard output during the run; it is set back to null before
		// the summary, so the summary prints alone.
		ShadowLog.stream = System.out;

		// The app's part: the settings file, the manifest meta-data, init, events, startService.
		try (FileWriter ini = new FileWriter(app.getFilesDir() + "/" + HstatLog.INI_FILE)) {
			ini.write("upload_url=" + System.getProperty("hstat.server", "http://127.0.0.1:8080/upload") + "\n");
		}
		Bundle metaData = new Bundle();
		metaData.putString("HSTAT_APPID", "example-app");
		metaData.putString("HSTAT_CHANNEL", "example-channel");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		SDK.init(app);
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("level", "3");
		kv.put("score", "1200");
		SDK.onEvent(app, "app_open");
		SDK.onEvent(app, "button_click", "buy");
		SDK.onEvent(app, "level_done", "game", kv);
		SDK.startService(app);

		// The system's part: create the service once and give it each start command asked for.
		ServiceController<HstatService> service = null;
		Intent intent;
		// Drains the shadow's queue of start requests, with startId counting from 1. The service
		// is created only for the first request.
		for (int startId = 1; (intent = shadowOf(app).getNextStartedService()) != null; startId++) {
			if (service == null) {
				service = Robolectric.buildService(HstatService.class, intent).create();
			}
			// withIntent gives each start command its own intent instead of the one the service
			// was built with.
			service.withIntent(intent).startCommand(0, startId);
		}

		// Polls up to 100 times at 100 ms, about 10 s.
		for (int i = 0; i < 100 && !uploadDone(); i++) {
			Thread.sleep(100);
		}
		ShadowLog.stream = null;
		// The last update time is above 0 only after a successful upload, as UploadTest checks.
		System.out.println("== upload " + (Config.getLastUpdateTime(app) > 0 ? "succeeded" : "failed")
				+ "; stored interval " + Config.getUpgradeIntervalTime(app) + " s");
		System.out.println("== events left in the table: " + DBUtils.getAllEventInfo(app).size());
		for (EventInfo event : DBUtils.getAllEventInfo(app)) {
			System.out.println("   " + event.getEventId() + " " + event.getLabel() + " " + event.getParam());
		}
	}

	private static boolean uploadDone() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HstatUpLoadStaticsManager")) {
			// The 90000 ms timer follows the first start command, so any other startTimer line
			// means an upload attempt has ended, whether it succeeded or failed.
			if (item.msg.startsWith("startTimer") && !item.msg.equals("startTimer 90000")) {
				return true;
			}
		}
		return false;
	}
}

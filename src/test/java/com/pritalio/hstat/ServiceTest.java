/*
 * Robolectric tests of how the service gets started. SDK.init and SDK.startService ask the host to
 * start HstatService. hasRunningService classifies the ActivityManager's running services. The
 * boot, unlock and connectivity broadcasts each lead to a start. The host's shadow records every
 * start request, so a null from getNextStartedService shows that none was made.
 */
package com.pritalio.hstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.pritalio.hstat.receiver.AutoStartReeceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private Application app;
	private ShadowApplication host;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		host = shadowOf(app);
	}

	/**
	 * Takes the oldest recorded start request, so each call uses up one request.
	 */
	private void assertServiceStarted() {
		Intent started = host.getNextStartedService();
		assertNotNull(started);
		assertEquals(HstatService.class.getName(), started.getComponent().getClassName());
	}

	/**
	 * Replaces the shadow ActivityManager's running-service list with this one entry, so the
	 * service appears to run in the given process.
	 */
	private void running(String serviceClass, String process) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app.getPackageName(), serviceClass);
		info.process = process;
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
	}

	@Test
	public void initStartsTheServiceWhoseStartCommandBuildsTheUploadManager() throws Exception {
		SDK.init(app);
		Intent started = host.getNextStartedService();
		assertEquals(HstatService.class.getName(), started.getComponent().getClassName());
		// A single start command leads to exactly one 90000 ms timer in the upload manager's log.
		Robolectric.buildService(HstatService.class, started).create().startCommand(0, 1);
		assertEquals(1, TestSupport.countLogs("HstatUpLoadStaticsManager", "startTimer 90000"));
	}

	@Test
	public void startServiceOnARunningServiceDeliversAnotherStart() {
		running(HstatService.class.getName(), app.getPackageName());
		// Even with the service shown as running in this app, startService still asks for a start,
		// so the running service gets another start command.
		SDK.startService(app);
		assertServiceStarted();
		// A null context makes no start request and does not throw.
		SDK.startService(null);
		assertNull(host.getNextStartedService());
	}

	@Test
	public void hasRunningServiceTellsWhoRunsTheService() {
		// With no running services set, the result is SERVICE_INFO_NO_RUNNING.
		assertEquals(HstatService.SERVICE_INFO_NO_RUNNING, HstatService.hasRunningService(app));
		running(HstatService.class.getName(), app.getPackageName());
		assertEquals(HstatService.SERVICE_INFO_CURRENT_RUNNING, HstatService.hasRunningService(app));
		// The same service class running in another process counts as run by another app.
		running(HstatService.class.getName(), "com.other.app");
		assertEquals(HstatService.SERVICE_INFO_OTHER_RUNNING, HstatService.hasRunningService(app));
		// A null context gives SERVICE_INFO_ERROR instead of throwing.
		assertEquals(HstatService.SERVICE_INFO_ERROR, HstatService.hasRunningService(null));
	}

	@Test
	public void enableServiceEnablesTheComponent() {
		ComponentName service = new ComponentName(app, HstatService.class);
		// Disabling the component first means enableService must change the state, not merely find
		// it already enabled.
		app.getPackageManager().setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		HstatService.enableService(app);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(service));
	}

	@Test
	public void receiversStartTheServiceOnBootUnlockAndNetworkReturn() {
		// idle runs the main looper, so the receiver handles each broadcast before the start
		// request is checked.
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT }) {
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			assertServiceStarted();
		}
		// A screen-on intent and a null intent are both ignored without throwing.
		new AutoStartReeceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
		new AutoStartReeceiver().onReceive(app, null);
		assertNull(host.getNextStartedService());

		// The network receiver is registered when the service is created.
		Robolectric.buildService(HstatService.class).create();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertServiceStarted();
		// With no active network, the same broadcast makes no start request.
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.getNextStartedService());
	}
}

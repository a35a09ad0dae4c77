/*
 * reset clears the static instances of UpLoadStaticsManager, LocalStore, GlobalData and
 * NetworkChangeReceiver. It uses reflection where a field is private. waitForLog and countLogs
 * read Robolectric's captured log, so a test can wait for work that finishes on another thread.
 */
package com.pritalio.hstat;

import com.pritalio.hstat.common.GlobalData;
import com.pritalio.hstat.db.LocalStore;
import com.pritalio.hstat.receiver.NetworkChangeReceiver;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The SDK keeps process-wide singletons: each test starts as a new process would. */
final class TestSupport {

	static void reset() throws Exception {
		Field manager = UpLoadStaticsManager.class.getDeclaredField("gSingleton");
		manager.setAccessible(true);
		// The timer is cancelled before the reference is dropped, so a timer from the previous
		// test cannot fire during the next one.
		if (manager.get(null) != null) {
			Method cancel = UpLoadStaticsManager.class.getDeclaredMethod("cancelTimer");
			cancel.setAccessible(true);
			cancel.invoke(manager.get(null));
		}
		manager.set(null, null);
		for (Class<?> owner : new Class<?>[] { LocalStore.class, GlobalData.class }) {
			Field ins = owner.getDeclaredField("ins");
			ins.setAccessible(true);
			ins.set(null, null);
		}
		NetworkChangeReceiver.mInstance = null;
	}

	/** Waits up to 10 s for count log lines of the tag that contain the text. */
	static void waitForLog(String tag, String text, int count) throws InterruptedException {
		// 200 tries at 50 ms give the 10 s limit, and the count is checked once more after the
		// loop.
		for (int i = 0; i < 200 && countLogs(tag, text) < count; i++) {
			Thread.sleep(50);
		}
		if (countLogs(tag, text) < count) {
			throw new AssertionError("no log " + tag + ": " + text);
		}
	}

	static int countLogs(String tag, String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// This matches a substring, not the whole line; e.g. searching for "startTimer 90000"
			// would also count a line holding "startTimer 900000".
			if (item.msg.contains(text)) {
				count++;
			}
		}
		return count;
	}
}

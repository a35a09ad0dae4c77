/*
 * Robolectric tests of the event store. SDK.onEvent writes rows that DBUtils.getAllEventInfo reads
 * back in the order they were recorded. Creating HstatService upgrades a database whose version is
 * below LocalStore.DB_VERSION. setUp clears the SDK's singletons first, so each test opens the
 * store as a fresh process would.
 */
package com.pritalio.hstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritalio.hstat.bean.EventInfo;
import com.pritalio.hstat.db.DBUtils;
import com.pritalio.hstat.db.LocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Otherwise a LocalStore left by an earlier test would still hold that test's database
		// handle.
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void onEventStoresAllThreeFormsAndDeleteTableEmptiesThem() {
		// Read before the first event, so every stored time must lie between this value and the
		// time read afterwards.
		long before = System.currentTimeMillis();
		// LinkedHashMap keeps level before mode, although the checks below read the JSON by key.
		Map<String, String> kv = new LinkedHashMap<String, String>();
		kv.put("level", "3");
		kv.put("mode", "hard");
		SDK.onEvent(app, "open");
		SDK.onEvent(app, "click", "buy");
		SDK.onEvent(app, "finish", "game", kv);

		List<EventInfo> events = DBUtils.getAllEventInfo(app);
		assertEquals(3, events.size());
		assertEquals("open", events.get(0).getEventId());
		// The one-argument form stores neither label nor param, and both come back as null rather
		// than "".
		assertNull(events.get(0).getLabel());
		assertNull(events.get(0).getParam());
		assertEquals("click", events.get(1).getEventId());
		assertEquals("buy", events.get(1).getLabel());
		assertEquals("finish", events.get(2).getEventId());
		assertEquals("game", events.get(2).getLabel());
		// The map is stored as a JSON object string, e.g. {"level":"3","mode":"hard"}, so it is
		// parsed back rather than compared as text.
		JsonObject param = JsonParser.parseString(events.get(2).getParam()).getAsJsonObject();
		assertEquals("3", param.get("level").getAsString());
		assertEquals("hard", param.get("mode").getAsString());
		for (EventInfo event : events) {
			assertTrue(event.getTime() >= before && event.getTime() <= System.currentTimeMillis());
		}

		// deleteTable removes every row of the named table.
		DBUtils.deleteTable(app, "event");
		assertTrue(DBUtils.getAllEventInfo(app).isEmpty());
	}

	@Test
	public void serviceStartUpgradesAnOlderDatabaseAndKeepsACurrentOne() throws Exception {
		// A current database: the check finds nothing to do and the event stays.
		SDK.onEvent(app, "kept");
		// Right after the first event the store is current, so creating the service finds nothing
		// to upgrade.
		assertFalse(LocalStore.instance(app).isDbUpgrade());
		Robolectric.buildService(HstatService.class).create();
		// The check may finish after create returns, so the test waits before it reads; the row
		// must still be there.
		Thread.sleep(300);
		assertEquals("kept", DBUtils.getAllEventInfo(app).get(0).getEventId());

		// A database left by an older version, whose table the current code cannot write to.
		TestSupport.reset();
		app.deleteDatabase(LocalStore.DB_NAME);
		SQLiteDatabase old = app.openOrCreateDatabase(LocalStore.DB_NAME, 0, null);
		// Its uploading column is NOT NULL with no default, so any insert that leaves it out is
		// refused.
		old.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, event_label TEXT,"
				+ " occur_time INTEGER, param TEXT, uploading INTEGER NOT NULL, upload_time INTEGER)");
		ContentValues row = new ContentValues();
		row.put("event_id", "old");
		row.put("uploading", 0);
		old.insert("event", null, row);
		// Version 1 is below DB_VERSION 2, so the constructor leaves this table alone and
		// isDbUpgrade reports true.
		old.setVersion(1);
		old.close();
		assertTrue(LocalStore.instance(app).isDbUpgrade());

		Robolectric.buildService(HstatService.class).create();
		// Polls up to 100 times at 50 ms, about 5 s, until the upgrade has set the version to
		// DB_VERSION.
		for (int i = 0; i < 100 && LocalStore.instance(app).isDbUpgrade(); i++) {
			Thread.sleep(50);
		}
		SDK.onEvent(app, "new", "after");
		List<EventInfo> events = DBUtils.getAllEventInfo(app);
		// Exactly one row is left: the old row went with the dropped table, and the new event
		// could be written.
		assertEquals(1, events.size());
		assertEquals("new", events.get(0).getEventId());
		assertEquals("after", events.get(0).getLabel());
	}
}

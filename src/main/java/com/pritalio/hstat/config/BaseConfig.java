/*
 * Maps a subclass's public instance fields to SharedPreferences by name. Save writes each field
 * under its name, and Get assigns each stored value back to the field with that name. The subclass
 * only supplies the SharedPreferences, so call Get to load the values and Save after changing a
 * field.
 */
package com.pritalio.hstat.config;

import android.content.SharedPreferences;

import com.pritalio.hstat.util.HstatLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Settings kept in SharedPreferences: each public field of the subclass is stored under its own
 * name. A field that was never saved keeps its value.
 */
public abstract class BaseConfig {
	private static final String TAG = "HstatBaseConfig";

	protected abstract SharedPreferences GetSharedPrefs();

	public void Get() {
		Map<String, ?> stored = GetSharedPrefs().getAll();
		try {
			// getFields lists inherited public fields too. A stored value whose type does not
			// match its field makes set throw, and the catch then ends the loop, so the fields
			// after it keep their values.
			for (Field field : getClass().getFields()) {
				Object value = stored.get(field.getName());
				if (value != null && !Modifier.isStatic(field.getModifiers())) {
					field.set(this, value);
				}
			}
		} catch (Exception e) {
			HstatLog.error(TAG, "Get | " + e.toString());
		}
	}

	public void Save() {
		SharedPreferences.Editor editor = GetSharedPrefs().edit();
		try {
			for (Field field : getClass().getFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Object value = field.get(this);
				if (value instanceof Long) {
					editor.putLong(field.getName(), (Long) value);
				} else if (value instanceof Integer) {
					editor.putInt(field.getName(), (Integer) value);
				} else if (value instanceof Boolean) {
					editor.putBoolean(field.getName(), (Boolean) value);
				} else if (value != null) {
					editor.putString(field.getName(), value.toString());
				}
			}
		} catch (Exception e) {
			HstatLog.error(TAG, "Save | " + e.toString());
		}
		// Commits even after an exception, so the fields written before it are kept; commit writes
		// synchronously.
		editor.commit();
	}
}

/*
 * Serializes a String map with Gson; a null map gives "null", and the keys follow the map's
 * iteration order.
 */
package com.pritalio.hstat.util;

import com.google.gson.Gson;

import java.util.Map;

public class JsonMapType {
	/**
	 * The map as one JSON object string, e.g. {"k1":"v1","k2":"v2"}.
	 */
	public static String simpleMapToJsonStr(Map<String, String> map) {
		return new Gson().toJson(map);
	}
}

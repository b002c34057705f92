package com.pelmevia.eques.tools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the doorbell's JSON replies without throwing: a missing key gives null for a string, 0 for
 * a number and an empty array for an array.
 */
public class JsonUtils {

	public static String getString(JSONObject jsonObject, String key) {
		return jsonObject.isNull(key) ? null : jsonObject.optString(key);
	}

	public static int getInt(JSONObject jsonObject, String key) {
		return jsonObject.optInt(key);
	}

	public static long getLong(JSONObject jsonObject, String key) {
		return jsonObject.optLong(key);
	}

	public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
		JSONArray jsonArray = jsonObject.optJSONArray(key);
		return jsonArray == null ? new JSONArray() : jsonArray;
	}

	/**
	 * Null when the element is missing or not an object.
	 */
	public static JSONObject getJSONObject(JSONArray jsonArray, int index) {
		return jsonArray.optJSONObject(index);
	}

	public static String getString(JSONArray jsonArray, int index) {
		return jsonArray.isNull(index) ? null : jsonArray.optString(index);
	}
}

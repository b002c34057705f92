/*
 * Parses JSON into an object of the given class, using a new Gson for each call and yielding null
 * on failure.
 */
package com.pelmevia.util;

import com.google.gson.Gson;

public class JsonUtils {

	/**
	 * JSON转为对象，解析失败返回null
	 */
	public static <T> T jsonConvertToObject(Class<T> type, String json) {
		try {
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

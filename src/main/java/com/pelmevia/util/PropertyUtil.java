/*
 * Reads and writes string properties in one private SharedPreferences file, looking the file up
 * again on each call.
 */
package com.pelmevia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备相关的本地属性（如门锁音量、电量、倒计时开始时间），存在 SharedPreferences 文件 "device_property" 中
 */
public class PropertyUtil {

	private static final String FILE_NAME = "device_property";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 未保存过时返回null */
	public static String getProperty(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	/** 未保存过时返回defaultValue */
	public static String getProperty(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void saveProperty(Context context, String key, String value) {
		// commit writes to disk synchronously on the calling thread, and its success result is
		// ignored.
		getPreferences(context).edit().putString(key, value).commit();
	}
}

/*
 * Stores and reads single typed values in the lan_gateway_info preferences file. The
 * SharedPreferences accessor is chosen from the simple class name of the value or the default.
 */
package com.pelmevia.base.uibase.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
	private static final String FILE_NAME = "lan_gateway_info";

	public static void setParam(Context ctx, String key, Object object) {

		// object must be non-null. For types other than String, Integer, Boolean, Float and Long
		// nothing is put, but commit still runs.
		String type = object.getClass().getSimpleName();

		// Context.MODE_PRIVATE = 0
		// lan_gateway_info.xml 存到 /data/data/包名/shared_prefs
		// 目录下
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, 0);
		SharedPreferences.Editor editor = sp.edit();

		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}
		// 提交修改
		editor.commit();
	}

	public static Object getParam(Context ctx, String key, Object defaultObject) {

		// The default's class picks the getter; for example, a default of 0 reads an int. Any
		// other type returns null. A key stored under a different type throws ClassCastException.
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, 0);

		if ("String".equals(type)) {
			return sp.getString(key, (String) defaultObject);

		} else if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer) defaultObject);

		} else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean) defaultObject);

		} else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float) defaultObject);

		} else if ("Long".equals(type)) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return null;
	}
}

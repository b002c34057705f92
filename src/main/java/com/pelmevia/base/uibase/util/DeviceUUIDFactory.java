package com.pelmevia.base.uibase.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 手机的唯一标识（mobileId），登录、注册和长连接时发给服务器
 * <p>
 * Made once from the ANDROID_ID (a name-based UUID of it), or a random UUID where there is none
 * or it is the known shared value of some old devices, then kept in the SharedPreferences file
 * "device_id", so it stays the same for as long as the app is installed.
 */
public class DeviceUUIDFactory {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	/** 部分旧设备共用的 ANDROID_ID */
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";
	private static String uuid;

	public static synchronized String getMobileId(Context context) {
		if (uuid != null) {
			return uuid;
		}
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null && androidId.length() > 0 && !BROKEN_ANDROID_ID.equals(androidId)) {
				id = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
			} else {
				id = UUID.randomUUID().toString();
			}
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		uuid = id;
		return uuid;
	}
}

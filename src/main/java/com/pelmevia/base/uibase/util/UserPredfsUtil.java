/*
 * Persists app and user settings in several private SharedPreferences files, opening the file
 * again on each call and writing with commit(), which blocks until the write finishes. Each setter
 * and its getter share a file and key: the server flag, the event toggle, countdown start times
 * kept per gateway or per button, a salted MD5 of the gesture password with its lock delay, a
 * cached UserInfo profile, and generic string and boolean values. Countdown setters store the
 * current time in milliseconds, and the matching getters turn it into remaining seconds.
 * getInitDeviceEvent reads the cached user id, looks up that user's device events through
 * HelperUtil, and deletes the records returned.
 */
package com.pelmevia.base.uibase.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.pelmevia.model.UserInfo;
import com.pelmevia.orm.constant.OrderByEnum;
import com.pelmevia.orm.entity.DeviceEvent;
import com.pelmevia.util.MD5Util;
import com.pelmevia.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPredfsUtil {

	/**
	 * This file holds both the gesture password hash and the lock delay in minutes, under separate
	 * keys.
	 */
	private static final String USER_LOCAL_PREFS_FILE = "USER_LOCAL_PREFS_FILE";

	// 设备事件存储上限
	public static final int DEVICE_EVENT_LIMIT = 200;

	// 全局用户信息
	private static final String USER_PREFS_FILE = "user_common";
	// 摄像头推送信息预存文件
	private static final String CAMERA_PUSH_PREFS_FILE = "pushFlag";

	/**
	 * Keys in this file are BUTTON_COUNTER_PREDFS_KEY followed by the button id, so each button
	 * keeps its own start time.
	 */
	private static final String BUTTON_LOCAL_COUNTER_PREDFS_FILE = "BUTTON_COUNTER_PREDFS_FILE";

	// 按钮对码倒表时间预存
	private static final String BUTTON_COUNTER_PREDFS_KEY = "BUTTON_COUNTER_PREDFS_KEY";
	// 网关初始化对码倒表时间预存预存文件
	private static final String GATEWAY_LOCAL_PREFS_FILE = "GATEWAY_PREFS_FILE";
	// 网关初始化对码倒表时间最后一次对码开始时间的预存key
	private static final String GATEWAY_CLOSE_COUNT_PREDFS_KEY = "GATEWAY_CLOSE_COUNT_PREDFS_KEY";

	/**
	 * The flag in this file is stored as an int, 1 or 0, not as a boolean, so isOpenEvent and
	 * setOpenEvent must both keep the int form.
	 */
	private static final String OPEN_EVENT_PREFS_FILE = "OPEN_EVENT_PREFS_FILE";
	private static final String OPEN_EVENT_PREFS_FLAG = "OPEN_EVENT_PREFS_FLAG";

	/**
	 * The string and boolean helpers share this file, so a key should hold only one type;
	 * SharedPreferences throws ClassCastException when a getter meets a value of another type.
	 */
	private static final String COMMONSIMPLEDATA = "common_simple_data";

	// 本地手势密码 md5的盐值
	private static final String MD5_SALT = "PELMEVIA_SMART_APP";

	// 保存用户选择的服务器是国内还是国外
	private static final String USER_SELECT_SERVER_PREFS_FILE = "USER_SELECT_SERVER_FILE";
	// 标识改文件里的key
	private static final String USER_SELECT_SERVER_LOCALE_PREFS_KEY = "USER_SELECT_SERVER_LOCALE_PREFS_KEY";

	// 用户上次选中的服务器是否是 国内服务器
	public static boolean isChinaServer(Context uiContext) {
		try {
			SharedPreferences settings = uiContext.getSharedPreferences(USER_SELECT_SERVER_PREFS_FILE,
					Activity.MODE_PRIVATE);

			// 国内默认是 true
			if (settings.contains(USER_SELECT_SERVER_LOCALE_PREFS_KEY)) {
				return settings.getBoolean(USER_SELECT_SERVER_LOCALE_PREFS_KEY, true);
			} else {
				// On the first call the missing key is seeded with true so the file holds an
				// explicit value; control then falls through to the final return.
				Editor edit = settings.edit();
				edit.putBoolean(USER_SELECT_SERVER_LOCALE_PREFS_KEY, true);
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This line is reached after seeding or after any exception, so the answer defaults to the
		// domestic server.
		return true;
	}

	// 设置用户上次选中的服务器是否是 国内服务器
	public static void setChinaServer(Context uiContext, boolean isChinaServer) {

		try {
			SharedPreferences settings = uiContext.getSharedPreferences(USER_SELECT_SERVER_PREFS_FILE,
					Activity.MODE_PRIVATE);

			Editor edit = settings.edit();
			edit.putBoolean(USER_SELECT_SERVER_LOCALE_PREFS_KEY, isChinaServer);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 是否开启事件
	public static boolean isOpenEvent(Context c) {

		SharedPreferences settings = c
				.getSharedPreferences(OPEN_EVENT_PREFS_FILE, Activity.MODE_PRIVATE);
		if (settings.contains(OPEN_EVENT_PREFS_FLAG)) {
			// The stored int is boxed and compared with 1, so only 1 means enabled; 0 or any other
			// number gives false.
			return Integer.valueOf(1).equals(settings.getInt(OPEN_EVENT_PREFS_FLAG, 0));
		}

		// A key that was never written means disabled.
		return false;
	}

	public static void setOpenEvent(Context c, boolean flag) {

		SharedPreferences settings = c
				.getSharedPreferences(OPEN_EVENT_PREFS_FILE, Activity.MODE_PRIVATE);

		Editor edit = settings.edit();
		edit.putInt(OPEN_EVENT_PREFS_FLAG, flag ? 1 : 0);
		edit.commit();
	}

	/**
	 * getUserSharedPreferencesInfo reads isChildUser with a default of 1, so a profile that never
	 * stored that key counts as a child user.
	 */
	public static boolean isChildUser(Context uiContext) {
		UserInfo info = UserPredfsUtil.getUserSharedPreferencesInfo(uiContext);
		return Integer.valueOf(1).equals(info.getIsChildUser());
	}

	/**
	 * 获取网关开启绑定设备倒表时间
	 *
	 * @param uiContext     上下文
	 * @param gateWayId     网关id
	 * @param maxBindTimeOut 最大可绑定秒数
	 * @return 返回剩余可绑定秒数 如果不在可绑定时间内返回-1
	 */
	public static int getGateWayOpenBindCounter(Context uiContext, Long gateWayId, int maxBindTimeOut) {

		SharedPreferences settings = uiContext.getSharedPreferences(GATEWAY_LOCAL_PREFS_FILE,
				Activity.MODE_PRIVATE);

		// The key is the constant followed by the id, so gateWayId 123 gives a key ending in
		// "123". With no stored start the value is -1, the elapsed time spans almost the whole
		// epoch, and the result becomes -1.
		long closeTimeLong = settings.getLong(GATEWAY_CLOSE_COUNT_PREDFS_KEY + gateWayId, -1);
		long currentTimeMillis = System.currentTimeMillis();

		// 剩余秒数
		long time = maxBindTimeOut - (currentTimeMillis - closeTimeLong) / 1000;

		// Elapsed milliseconds are divided by 1000 with integer division. For example,
		// maxBindTimeOut 60 and a start 15,500 ms ago give 60 - 15 = 45, which is returned. The
		// upper bound rejects a start in the future: an elapsed time of -5,000 ms gives 65, which
		// is above 60, so the result is -1.
		if (time > 0 && time <= maxBindTimeOut) {
			return (int) time;
		} else {
			return -1;
		}
	}

	/**
	 * 设置网关当前时间
	 * @param uiContext
	 * @param gateWayId
	 */
	public static void setGateWayOpenBindCounter(Context uiContext, Long gateWayId) {

		// Restarts the countdown for this gateway by overwriting its start time with now;
		// getGateWayOpenBindCounter reads that time back.
		SharedPreferences settings = uiContext.getSharedPreferences(GATEWAY_LOCAL_PREFS_FILE,
				Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		long currentTimeMillis = System.currentTimeMillis();

		edit.putLong(GATEWAY_CLOSE_COUNT_PREDFS_KEY + gateWayId, currentTimeMillis);
		edit.commit();
	}

	/**
	 * @param uiContext
	 * @param buttonId
	 * @param maxBindTimeOut
	 *            最大倒计时秒数
	 * @return 剩余秒数 如果返回 -1 说明不在倒计时内
	 */
	public static int getButtonCountDownCounter(Context uiContext, String buttonId, int maxBindTimeOut) {
		SharedPreferences settings = uiContext.getSharedPreferences(BUTTON_LOCAL_COUNTER_PREDFS_FILE,
				Activity.MODE_PRIVATE);

		// Uses the same arithmetic as the gateway countdown, but keyed per button id in its own
		// file; a missing start gives -1.
		long closeTimeLong = settings.getLong(BUTTON_COUNTER_PREDFS_KEY + buttonId, -1);
		long currentTimeMillis = System.currentTimeMillis();

		// 剩余秒数
		long time = maxBindTimeOut - (currentTimeMillis - closeTimeLong) / 1000;

		if (time > 0 && time <= maxBindTimeOut) {
			return (int) time;
		} else {
			return -1;
		}
	}

	public static void setButtonCountDownCounter(Context uiContext, String buttonId) {

		SharedPreferences settings = uiContext.getSharedPreferences(BUTTON_LOCAL_COUNTER_PREDFS_FILE,
				Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		long currentTimeMillis = System.currentTimeMillis();

		// Overwrites any earlier start, so calling this again resets the button countdown to its
		// full length.
		edit.putLong(BUTTON_COUNTER_PREDFS_KEY + buttonId, currentTimeMillis);
		edit.commit();
	}

	
	/**
	 * 获取用户当前登录的网关id
	 */
	public static String getCurrentUserBindGateWayId(Context aty) {
		SharedPreferences settings = aty.getSharedPreferences(USER_PREFS_FILE, Activity.MODE_PRIVATE);

		// Returns "" rather than null when no gateway id is stored.
		return settings.getString("gateWayId", "");
	}

	/**
	 * 设置当前机器上 运输用户输入到手机的手势密码的md5值 (如果设置为空代表 删除当前预存详细)
	 *
	 * @param uiContext
	 * @param plainPassword
	 *            [解锁使用的都是 手势密码明文对应的md5值]
	 */
	public static void setUserLocalGesturePassword(Context uiContext, String plainPassword) {

		SharedPreferences settings = uiContext.getSharedPreferences(USER_LOCAL_PREFS_FILE, Activity.MODE_PRIVATE);
		Editor edit = settings.edit();

		// Blank input removes the stored hash; otherwise the plaintext is salted with MD5_SALT and
		// hashed, and only the hash is written.
		if (!StringUtil.isBlank(plainPassword)) {
			edit.putString(USER_LOCAL_GESTURE_PASSWORD_PREDFS_KEY,
					MD5Util.getMD5EncodedPasswordWithSalt(plainPassword, MD5_SALT));
		} else {
			edit.remove(USER_LOCAL_GESTURE_PASSWORD_PREDFS_KEY);
		}

		edit.commit();
	}

	// 解锁密码预存key
	private static final String USER_LOCAL_GESTURE_PASSWORD_PREDFS_KEY = "USER_LOCAL_GESTURE_PASSWORD_PREDFS_KEY";

	/**
	 * 获取当前机器上存储的用户的密码
	 *
	 * @param uiContext
	 * @return
	 */
	public static String getUserLocalGesturePassword(Context uiContext) {
		SharedPreferences settings = uiContext.getSharedPreferences(USER_LOCAL_PREFS_FILE, Activity.MODE_PRIVATE);
		// Reads the stored hash, using "" when it is absent, and passes it through
		// StringUtil.emptyOpt.
		return StringUtil.emptyOpt(settings.getString(USER_LOCAL_GESTURE_PASSWORD_PREDFS_KEY, ""));
	}

	// 离开多少分钟后需要手势密码的预存key
	private static final String USER_LOCAL_GESTURE_MINUTES_PREDFS_KEY = "USER_LOCAL_GESTURE_MINUTES_PREDFS_KEY";

	/**
	 * 设置离开应用多少分钟后再回来时需要手势密码
	 */
	public static void setUserLocalGestureMinutes(Context uiContext, int minutes) {
		SharedPreferences settings = uiContext.getSharedPreferences(USER_LOCAL_PREFS_FILE, Activity.MODE_PRIVATE);
		// The minutes value is not range checked; any int, including a negative one, is written as
		// given.
		settings.edit().putInt(USER_LOCAL_GESTURE_MINUTES_PREDFS_KEY, minutes).commit();
	}

	/**
	 * 获取离开应用多少分钟后需要手势密码 (未设置时为0, 立即需要)
	 */
	public static int getUserLocalGestureMinutes(Context uiContext) {
		SharedPreferences settings = uiContext.getSharedPreferences(USER_LOCAL_PREFS_FILE, Activity.MODE_PRIVATE);
		// A missing key gives 0, which the comment above treats as requiring the gesture at once.
		return settings.getInt(USER_LOCAL_GESTURE_MINUTES_PREDFS_KEY, 0);
	}

	/**
	 * 校验当前手势密码的明文是否和当前用户系统上保存的手势密码明文加密后内容一致
	 *
	 * @param uiContext
	 * @param gesturePassword
	 *            明文
	 * @return
	 */
	public static boolean comparePlainGesturePassword(Context uiContext, String gesturePassword) {

		// Hashing must use the same MD5_SALT as setUserLocalGesturePassword; a different salt
		// would make every comparison fail.
		String encodeGesturePassword = MD5Util.getMD5EncodedPasswordWithSalt(gesturePassword, MD5_SALT);
		String localGesturePassword = getUserLocalGesturePassword(uiContext);

		// Plain string equality of the two encoded values decides the result.
		return encodeGesturePassword.equals(localGesturePassword);
	}

	/**
	 * 获取当前用户的信息
	 *
	 * @param uiContext
	 * @return
	 */
	public static UserInfo getUserSharedPreferencesInfo(Context uiContext) {
		SharedPreferences settings = uiContext.getSharedPreferences(USER_PREFS_FILE, Activity.MODE_PRIVATE);

		// A new UserInfo is built on each call; string fields that were never stored come back
		// null, and isChildUser defaults to 1.
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(settings.getString("userId", null));
		userInfo.setUserName(settings.getString("userName", null));
		userInfo.setMobileId(settings.getString("mobileId", null));
		userInfo.setPassword(settings.getString("password", null));
		userInfo.setLogined(settings.getString("logined", null));
		userInfo.setDeviceToken(settings.getString("deviceToken", null));
		userInfo.setBindMedium(settings.getString("bindMedium", null));
		userInfo.setMobileLocale(settings.getString("mobileLocale", null));
		userInfo.setTokenId(settings.getString("tokenId", null));
		userInfo.setIsChildUser(settings.getInt("isChildUser", 1));
		return userInfo;

	}

	/**
	 * 设置用户信息
	 *
	 * @param uiContext
	 * @param userInfo
	 */
	public static void setUserSharedPreferences(Context uiContext, UserInfo userInfo) {
		SharedPreferences settings = uiContext.getSharedPreferences(USER_PREFS_FILE, Activity.MODE_PRIVATE);
		Editor edit = settings.edit();

		String userId = userInfo.getUserId();
		String mobileId = userInfo.getMobileId();
		String userName = userInfo.getUserName();
		String password = userInfo.getPassword();
		String deviceToken = userInfo.getDeviceToken();
		String bindMedium = userInfo.getBindMedium();

		Integer isChildUser = userInfo.getIsChildUser();

		String logined = userInfo.getLogined();

		String tokenId = userInfo.getTokenId();

		// Each field is written only when it is non-blank, so a null or blank value leaves the
		// earlier stored value in place; clearing a field needs removeUserSharedPreferences.
		if (!StringUtil.isBlank(userId)) {
			edit.putString("userId", userId);
		}

		if (!StringUtil.isBlank(mobileId)) {
			edit.putString("mobileId", mobileId);
		}

		if (!StringUtil.isBlank(userName)) {
			edit.putString("userName", userName);
		}

		if (!StringUtil.isBlank(password)) {
			edit.putString("password", password);

		}

		if (!StringUtil.isBlank(deviceToken)) {
			edit.putString("deviceToken", deviceToken);
		}

		if (!StringUtil.isBlank(bindMedium)) {
			edit.putString("bindMedium", bindMedium);
		}

		if (!StringUtil.isBlank(tokenId)) {
			edit.putString("tokenId", tokenId);
		}

		if (!StringUtil.isBlank(logined)) {
			edit.putString("logined", logined);
		}
		// isChildUser is written whenever it is non-null, including when it is 0.
		if (isChildUser != null) {
			edit.putInt("isChildUser", isChildUser);
		}
		// All accepted fields are written in a single commit.
		edit.commit();
	}

	/**
	 * 移除用户的某个信息的预存
	 *
	 * @param uiContext
	 * @param key
	 */
	public static void removeUserSharedPreferences(Context uiContext, String... key) {

		SharedPreferences settings = uiContext.getSharedPreferences(USER_PREFS_FILE, Activity.MODE_PRIVATE);
		Editor edit = settings.edit();

		// Keys must be the literal names used above, such as "userId" or "tokenId"; a key that is
		// not stored is simply ignored by remove.
		for (String k : key) {
			edit.remove(k);
		}
		edit.commit();
	}

	/**
	 * 设置摄像头推送为后台执行
	 * 
	 * @param uiContext
	 */
	public static void setCameraPushRunInBackground(Context uiContext) {
		SharedPreferences settings = uiContext.getSharedPreferences(CAMERA_PUSH_PREFS_FILE, Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		// Sets the "push" flag to true; no method here sets it back.
		edit.putBoolean("push", true);

		edit.commit();
	}

	/**
	 *
	 * 启动的时候把超出数据库存储上限的设备事件清除
	 *
	 * @param uiContext
	 */
	public static DeviceEvent getInitDeviceEvent(Context uiContext) {

		// Stays null when no user id is cached, and that null is what gets returned.
		DeviceEvent deviceEvent = null;

		String userId = getUserSharedPreferencesInfo(uiContext).getUserId();

		if (userId != null) {

			deviceEvent = new DeviceEvent();
			// The cached id must be a decimal number; otherwise Long.valueOf throws
			// NumberFormatException, and this call sits outside the try.
			deviceEvent.setUserId(Long.valueOf(userId));

			Map<String, Object> condition = new HashMap<String, Object>();
			condition.put("userId", Long.valueOf(userId));

			Map<String, OrderByEnum> orderBy = new HashMap<String, OrderByEnum>();
			// Orders the user's events by eventTime, newest first.
			orderBy.put("eventTime", OrderByEnum.DESC);

			try {
				// The lookup and the delete share one try, and any exception either throws is
				// dropped, so startup goes on and the event is still returned.
				List<DeviceEvent> records = HelperUtil.findRecords(uiContext, DeviceEvent.class, condition, orderBy,
						DEVICE_EVENT_LIMIT - 1, DEVICE_EVENT_LIMIT);

				// 删除按时间倒序排在上限之后的记录
				HelperUtil.deleteEntitiesByIdField(uiContext, records);
			} catch (Exception e) {

			}
		}
		// The returned event holds only the user id.
		return deviceEvent;
	}

	// 简单信息预存 通用工具方法
	public static void saveStringSp(Context uiContext, String key, String content) {
		SharedPreferences settings = uiContext.getSharedPreferences(COMMONSIMPLEDATA, Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		// A null content writes nothing and keeps any earlier value.
		if (content != null) {
			edit.putString(key, content);
			edit.commit();
		}
	}

	public static String getStringSp(Context uiContext, String key) {
		SharedPreferences settings = uiContext.getSharedPreferences(COMMONSIMPLEDATA, Activity.MODE_PRIVATE);
		// A missing key reads as "".
		return settings.getString(key, "");
	}

	// 移除预存内容
	public static void removeStringSp(Context uiContext, String... key) {
		// 移除用户预存的某个预存内容
		SharedPreferences settings = uiContext.getSharedPreferences(COMMONSIMPLEDATA, Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		for (String k : key) {
			edit.remove(k);
		}
		edit.commit();
	}

	/**
	 * 保存boolean值，一般用于提示一次的内容
	 * @param uiContext
	 * @param key
	 * @param value
	 */
	public static void saveBooleanSp(Context uiContext, String key, Boolean value) {
		SharedPreferences settings = uiContext.getSharedPreferences(COMMONSIMPLEDATA, Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		// A null value is ignored, leaving the earlier stored flag in place.
		if (value != null) {
			edit.putBoolean(key, value);
			edit.commit();
		}
	}

	/**
	 * 获取用户是否提示过内容标识位
	 * 
	 * @param uiContext
	 * @param key
	 * @return
	 */
	public static Boolean getBooleanSp(Context uiContext, String key) {

		SharedPreferences settings = uiContext.getSharedPreferences(COMMONSIMPLEDATA, Activity.MODE_PRIVATE);
		// A key that was never saved reads as true.
		return settings.getBoolean(key, true);
	}

	/**
	 * 移除布尔的sp值
	 * @param uiContext
	 * @param key
	 */
	public static void removeBooleanSp(Context uiContext, String... key) {
		SharedPreferences settings = uiContext.getSharedPreferences(COMMONSIMPLEDATA, Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		// Removal works on any key in the shared file, whether it holds a string or a boolean.
		for (String k : key) {
			edit.remove(k);
		}
		edit.commit();
	}
}

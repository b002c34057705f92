// Stand-in for the push SDK's JPushInterface (not the real SDK, which needs its maker's servers).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * init registers the device: the registration id is derived from the device's id and the app's
 * package, so it stays the same on every start, and each init announces it by the REGISTRATION
 * broadcast. What the push cloud would send is handed in through deliverNotification,
 * deliverMessage and openNotification, which a test or the cloud stand-in calls; each arrives as
 * the broadcast the app's receiver reads, sent to the app's package on the main looper.
 */
public class JPushInterface {

	private static Context appContext;
	private static String registrationId;
	private static int lastNotificationId;
	private static final Map<Integer, Bundle> NOTIFICATIONS = new HashMap<Integer, Bundle>();

	public static synchronized void init(Context context) {
		appContext = context.getApplicationContext();
		registrationId = deviceRegistrationId(appContext);
		Bundle registration = new Bundle();
		registration.putString("cn.jpush.android.REGISTRATION_ID", registrationId);
		send("cn.jpush.android.intent.REGISTRATION", registration);
		Bundle connection = new Bundle();
		connection.putBoolean("cn.jpush.android.CONNECTION_CHANGE", true);
		send("cn.jpush.android.intent.CONNECTION", connection);
	}

	/** Empty until init has registered the device. */
	public static synchronized String getRegistrationID(Context context) {
		return registrationId == null ? "" : registrationId;
	}

	/** Usage statistics only; nothing to do here. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * A notification arrives: title, alert text and the extras as a JSON object text ("{}" when
	 * null). Returns the notification id, which openNotification takes.
	 */
	public static synchronized int deliverNotification(String title, String alert, String extraJson) {
		Bundle b = new Bundle();
		int id = ++lastNotificationId;
		b.putInt("cn.jpush.android.NOTIFICATION_ID", id);
		b.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
		b.putString("cn.jpush.android.ALERT", alert);
		b.putString("cn.jpush.android.EXTRA", extraJson == null ? "{}" : extraJson);
		b.putString("cn.jpush.android.MSG_ID", String.valueOf(id));
		NOTIFICATIONS.put(id, b);
		send("cn.jpush.android.intent.NOTIFICATION_RECEIVED", b);
		return id;
	}

	/** The user taps a delivered notification. */
	public static synchronized void openNotification(int notificationId) {
		Bundle b = NOTIFICATIONS.remove(notificationId);
		if (b == null) {
			throw new IllegalArgumentException("no notification " + notificationId);
		}
		send("cn.jpush.android.intent.NOTIFICATION_OPENED", b);
	}

	/** A custom message (not shown to the user) arrives. */
	public static synchronized void deliverMessage(String message, String extraJson) {
		Bundle b = new Bundle();
		b.putString("cn.jpush.android.MESSAGE", message);
		b.putString("cn.jpush.android.EXTRA", extraJson == null ? "{}" : extraJson);
		b.putString("cn.jpush.android.MSG_ID", String.valueOf(++lastNotificationId));
		send("cn.jpush.android.intent.MESSAGE_RECEIVED", b);
	}

	private static void send(String action, Bundle extras) {
		if (appContext == null) {
			throw new IllegalStateException("JPushInterface.init was not called");
		}
		final Context context = appContext;
		final Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtras(extras);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}

	private static String deviceRegistrationId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String seed = (androidId == null ? android.os.Build.FINGERPRINT : androidId) + "/" + context.getPackageName();
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte d : digest) {
				sb.append(String.format("%02x", d & 0xff));
			}
			return sb.substring(0, 19);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

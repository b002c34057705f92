/*
 * Requests runtime permissions and reports grants through a PermissionGrant callback. A single
 * request looks up its permission by code in PERMISSIONS, then either calls back at once or asks
 * the system with that code. A multi request asks only for the MULTI_PERMISSIONS entries not yet
 * held. requestPermissionsResult checks the codes and results the system hands back, so both steps
 * must use the same code values.
 */
package com.pelmevia.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 6.0 起的运行时权限申请
 * <p>
 * A request code is the index of its permission in {@link #PERMISSIONS} (3 = CALL_PHONE,
 * 7 = READ_EXTERNAL_STORAGE, 8 = WRITE_EXTERNAL_STORAGE, ...); {@link #CODE_MULTI_PERMISSION}
 * asks for all of them at once. When a permission is held already, or once the user grants it,
 * the PermissionGrant callback gets the request code. The activity passes its
 * onRequestPermissionsResult on to {@link #requestPermissionsResult}. A refusal calls nothing.
 */
public class PermissionUtils {

	public static final int CODE_RECORD_AUDIO = 0;
	public static final int CODE_GET_ACCOUNTS = 1;
	public static final int CODE_READ_PHONE_STATE = 2;
	public static final int CODE_CALL_PHONE = 3;
	public static final int CODE_CAMERA = 4;
	public static final int CODE_ACCESS_FINE_LOCATION = 5;
	public static final int CODE_ACCESS_COARSE_LOCATION = 6;
	public static final int CODE_READ_EXTERNAL_STORAGE = 7;
	public static final int CODE_WRITE_EXTERNAL_STORAGE = 8;
	/**
	 * 100 lies outside the index range 0 to 8, so it never clashes with a single-permission code.
	 */
	public static final int CODE_MULTI_PERMISSION = 100;

	/**
	 * The order must stay in step with the CODE_ constants; moving an entry changes which
	 * permission a code requests.
	 */
	private static final String[] PERMISSIONS = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/** 申请多个权限时一起申请的权限 */
	private static final String[] MULTI_PERMISSIONS = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/**
	 * 申请一个权限；已有时直接回调
	 * @param requestCode 权限在 PERMISSIONS 中的序号
	 */
	public static void requestPermission(Activity activity, int requestCode, PermissionGrant permissionGrant) {
		// A null activity or an out-of-range code returns without a callback or a request.
		if (activity == null || requestCode < 0 || requestCode >= PERMISSIONS.length) {
			return;
		}
		String permission = PERMISSIONS[requestCode];
		if (isGranted(activity, permission)) {
			// permissionGrant must be non-null here; it is called synchronously, before this
			// method returns.
			permissionGrant.onPermissionGranted(requestCode);
		} else {
			// The answer arrives later in the activity's onRequestPermissionsResult with this same
			// code.
			ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
		}
	}

	/**
	 * 一起申请 MULTI_PERMISSIONS 中还没有的权限；全部已有时直接以 CODE_MULTI_PERMISSION 回调
	 */
	public static void requestMultiPermissions(Activity activity, PermissionGrant permissionGrant) {
		if (activity == null) {
			return;
		}
		// Only missing permissions are requested: with CAMERA already held, the other four are
		// asked for.
		List<String> denied = getDeniedPermissions(activity);
		if (denied.isEmpty()) {
			permissionGrant.onPermissionGranted(CODE_MULTI_PERMISSION);
		} else {
			ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]),
					CODE_MULTI_PERMISSION);
		}
	}

	/**
	 * 处理 onRequestPermissionsResult：申请的权限全部被授予时回调 requestCode
	 */
	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults, PermissionGrant permissionGrant) {
		if (activity == null) {
			return;
		}
		// Codes from unrelated requests are ignored, so an activity can forward every result here.
		if (requestCode != CODE_MULTI_PERMISSION && (requestCode < 0 || requestCode >= PERMISSIONS.length)) {
			return;
		}
		// An empty result array, which the system passes when the request is cancelled, gives no
		// callback.
		if (grantResults == null || grantResults.length == 0) {
			return;
		}
		// One refusal in a multi request suppresses the callback even for the permissions that
		// were granted.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		permissionGrant.onPermissionGranted(requestCode);
	}

	private static boolean isGranted(Activity activity, String permission) {
		// Below API 23 permissions are granted at install time, so they count as held.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	private static List<String> getDeniedPermissions(Activity activity) {
		List<String> denied = new ArrayList<String>();
		for (String permission : MULTI_PERMISSIONS) {
			if (!isGranted(activity, permission)) {
				denied.add(permission);
			}
		}
		return denied;
	}
}

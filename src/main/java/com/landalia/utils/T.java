package com.landalia.utils;

import android.content.Context;

import com.pelmevia.base.uibase.util.ToastUtil;

/**
 * Short toasts of the camera part, shown the way the rest of the app shows its toasts.
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		ToastUtil.showToast(context, message);
	}

	public static void showShort(Context context, int messageResId) {
		ToastUtil.showToast(context, messageResId);
	}
}

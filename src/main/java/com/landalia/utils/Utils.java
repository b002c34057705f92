package com.landalia.utils;

import android.content.Context;

import com.pelmevia.base.uibase.util.DialogUtil;

/**
 * Helpers of the camera part's background tasks and prompts.
 */
public class Utils {

	/**
	 * Pauses the calling thread; an interruption ends the pause early.
	 */
	public static void sleepThread(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Shows a prompt with a title, a message and one button that closes it.
	 */
	public static void showPromptDialog(Context context, int titleResId, int messageResId) {
		DialogUtil.showConfirmDialogWithTitle(context, titleResId, messageResId);
	}
}

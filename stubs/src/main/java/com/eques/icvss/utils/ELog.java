// Stand-in for the doorbell SDK's ELog (not the real SDK).
package com.eques.icvss.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Log lines (the pieces of a message are joined) and long toasts.
 */
public class ELog {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, Object... msg) {
		StringBuilder sb = new StringBuilder();
		for (Object m : msg) {
			sb.append(m);
		}
		Log.i(tag, sb.toString());
	}

	public static void showToastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showToastLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}

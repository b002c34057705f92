/*
 * Wraps android.util.Log with one level gate: each of the five methods writes its message through
 * Log.e only when LOG_LEVEL is greater than ERROR.
 */
package com.pelmevia.base.uibase.util;

import android.util.Log;

public class HLog {
    public static int DEBUG = 4;
    public static int WARN = 2;
    public static int ERROR = 1;
    public static int INFO = 3;
    public static int VERBOSE = 5;

    /**
     * With LOG_LEVEL 6 and ERROR 1, the test 6 > 1 passes and every call logs. Setting LOG_LEVEL
     * to 1 or lower at runtime silences all of them.
     */
    public static int LOG_LEVEL = 6;

    public static void e(String tag, String message) {
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, message);
        }
    }
}

/*
 * Keeps one lazily created Handler. The first call binds it to the calling thread's Looper, or to
 * the main Looper if that thread has none, and later calls reuse it.
 */
package com.pelmevia.base.uibase.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static Handler baseHandler;
    public static Handler getBaseHandler(Context context) {
        if (baseHandler == null) {
            Looper looper = Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
            baseHandler = new Handler(looper);
        }
        return baseHandler;
    }
}

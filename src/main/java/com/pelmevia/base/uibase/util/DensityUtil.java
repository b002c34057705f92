/*
 * Converts dp to pixels and reads the screen size in pixels, both from the context's display
 * metrics.
 */
package com.pelmevia.base.uibase.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

	/**
	 * dp 转为 px（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽高（px）
	 */
	public static ScreenInfo getScreenInfo(Context context) {
		// A null context gives null, so callers must check.
		if (context == null) {
			return null;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new ScreenInfo(metrics.widthPixels, metrics.heightPixels);
	}

	public static class ScreenInfo {
		private final int screenWidth;
		private final int screenHeight;

		public ScreenInfo(int screenWidth, int screenHeight) {
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
		}

		public int getScreenWidth() {
			return screenWidth;
		}

		public int getScreenHeight() {
			return screenHeight;
		}
	}
}

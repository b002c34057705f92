/*
 * Formats a count of seconds as a clock-style duration.
 */
package com.pelmevia.util;

import java.util.Locale;

public class TimeFormatUtil {

	/**
	 * 秒数转为 "mm:ss"，满一小时为 "HH:mm:ss"，如 75 为 "01:15"，3725 为 "01:02:05"；负数按0
	 */
	public static String secToTime(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		int hour = seconds / 3600;
		// % 3600 first drops whole hours: 3725 leaves 125, which gives minute 2.
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		if (hour > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.US, "%02d:%02d", minute, second);
	}
}

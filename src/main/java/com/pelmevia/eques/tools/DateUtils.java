/*
 * Formats timestamps and dates as text and compares date strings, all through SimpleDateFormat
 * patterns kept as constants. The formatting overloads funnel into nowTime(Date, String) or
 * convertToTime(String, long), and each call builds its own formatter with Locale.CHINA, so no
 * formatter is shared between calls. The comparison methods parse two strings with one fixed
 * pattern and report whether the first is later.
 */
package com.pelmevia.eques.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public final static String YEAR_FORMAT = "yyyy";
	public final static String MOUNTH_FORMAT = "yyyy-MM";
	public final static String DAY_FORMAT = "yyyy-MM-dd";
	public final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Same fields as DATE_FORMAT, but with hyphens instead of colons between hour, minute and
	 * second.
	 */
	public final static String DATE_FORMAT_ = "yyyy-MM-dd HH-mm-ss";
	public final static String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

	public static String nowTime() {
		return nowTime(DATE_FORMAT);
	}

	public static String nowTime(String format) {
		return nowTime(new Date(), format);
	}

	/**
	 * Every nowTime and longToDate overload ends here, formatting with whatever pattern the caller
	 * passes.
	 */
	public static String nowTime(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(date);
	}

	public static String longToDate(long time) {
		return nowTime(new Date(time), DATE_FORMAT);
	}

	public static String longToDate(long time, String format) {
		return nowTime(new Date(time), format);
	}

	public static long longTime() {
		return new Date().getTime();
	}

	/**
	 * date2比date1多的天数
	 */
	public static int daysofTwonew(Date date1, Date date2) {
		long diff = date2.getTime() - date1.getTime();
		// Integer division truncates toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
		long days = diff / 1000 / 60 / 60 / 24;
		return (int) days;
	}

	public static String convertToTime(long param) {
		return convertToTime(DATE_FORMAT, param);
	}

	public static String convertToTime(String format, long param) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(new Date(param));
	}

	public static float timeUnitFormat(long time) {
		return time;
	}

	public static boolean compareStrDate(String date1, String date2) {
		boolean isGFlag = false;
		// False comes back when the dates are equal, when date1 is earlier, or when either string
		// fails to parse; a parse error is only printed.
		try {
			SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			if (dt1.after(dt2)) {
				isGFlag = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return isGFlag;
	}

	public static boolean compareStrDate2(String date1, String date2) {
		boolean isGFlag = false;
		try {
			// Parses with minutes and no seconds, so strings must follow YYYY_MM_DD_HH_MM rather
			// than DATE_FORMAT.
			SimpleDateFormat df = new SimpleDateFormat(YYYY_MM_DD_HH_MM, Locale.CHINA);
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			if (dt1.after(dt2)) {
				isGFlag = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return isGFlag;
	}
}

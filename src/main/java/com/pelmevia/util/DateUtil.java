package com.pelmevia.util;

import com.pelmevia.eques.tools.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类；格式化交给 eques.tools.DateUtils。
 * Times stored and shown by the app are text in DateUtils.DATE_FORMAT, "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

	/** 当前时间，如 "2020-05-01 10:00:00" */
	public static String getSystemDateTime() {
		return DateUtils.nowTime();
	}

	/** 按给定格式格式化时间，如 getSystemTimeByFormat(date, "HH:mm") 为 "08:30" */
	public static String getSystemTimeByFormat(Date date, String format) {
		return DateUtils.nowTime(date, format);
	}

	/** 时间格式化为 "yyyy-MM-dd HH:mm:ss" */
	public static String getDateTime(Date date) {
		return DateUtils.nowTime(date, DateUtils.DATE_FORMAT);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 文本转为毫秒数；无法解析时返回0
	 */
	public static long getFormatDate(String dateTime) {
		try {
			return new SimpleDateFormat(DateUtils.DATE_FORMAT, Locale.CHINA).parse(dateTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}

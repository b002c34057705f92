package com.pelmevia.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/** null 或 "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null、"" 或只有空白字符 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** null 转为 ""，其余取 toString() */
	public static String emptyOpt(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}

/*
 * Null-tolerant string checks, defaulting, joining, truncation and character-class tests.
 */
package com.pelmevia.util;

import java.util.Collection;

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
		// trim() removes only characters up to U+0020, so a string of full-width spaces (U+3000)
		// is not blank.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** null 转为 ""，其余取 toString() */
	public static String emptyOpt(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/** null 或 toString() 为空白（如 Long、Integer 类型的 id） */
	public static boolean isBlank(Object obj) {
		return obj == null || isBlank(obj.toString());
	}

	public static boolean isNotBlank(Object obj) {
		return !isBlank(obj);
	}

	/** str 为 null 或 "" 时返回 defaultValue */
	public static String emptyOpt(String str, String defaultValue) {
		return isEmpty(str) ? defaultValue : str;
	}

	/** 用分隔符连接各项，如 join([Mon, Wed], " ") 为 "Mon Wed"；null 项写作 "" */
	public static String join(Collection<?> items, String separator) {
		StringBuilder sb = new StringBuilder();
		if (items == null) {
			return "";
		}
		for (Object item : items) {
			// The separator is added only when the builder already holds text. An item whose text
			// is "" therefore adds no separator before the next one, so join([null, "a"], " ")
			// gives "a".
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(emptyOpt(item));
		}
		return sb.toString();
	}

	/** 保留前 length 个字符（删除末尾输入时用）；不足 length 时原样返回 */
	public static String cutString(String str, int length) {
		if (str == null || length >= str.length()) {
			return str;
		}
		// Math.max turns a negative length into 0, which gives "" instead of an exception.
		return str.substring(0, Math.max(0, length));
	}

	/** 同时含有字母和数字 */
	public static boolean containLetterNum(String str) {
		// The two patterns are checked separately over the whole string: "a1" gives true and "abc"
		// gives false.
		return str != null && str.matches(".*[a-zA-Z].*") && str.matches(".*[0-9].*");
	}

	/** 非空且只由字母和数字组成 */
	public static boolean isNumberLetter(String str) {
		return str != null && str.matches("^[0-9a-zA-Z]+$");
	}

	/** 显示长度：汉字等非ASCII字符算2，其余算1 */
	public static int strLength(String str) {
		if (str == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			// Counts UTF-16 units, so a character outside the BMP, which is stored as a surrogate
			// pair, counts 4.
			length += str.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}

	/** 只保留字母、数字和汉字 */
	public static String stringFilter(String str) {
		if (str == null) {
			return "";
		}
		// U+4E00 to U+9FA5 covers the common CJK ideographs, so Chinese punctuation and full-width
		// characters are removed.
		return str.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5]", "");
	}
}

/*
 * Pads integers with leading zeros and rounds doubles half up.
 */
package com.pelmevia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

	/**
	 * 数字前补0到指定位数，如 fillBeforeZero(48, 4) 为 "0048"；位数已够时原样返回
	 */
	public static String fillBeforeZero(int value, int length) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder();
		for (int i = text.length(); i < length; i++) {
			sb.append('0');
		}
		return sb.append(text).toString();
	}

	/**
	 * 四舍五入保留scale位小数，如 decimal(2.345, 1) 为 2.3
	 */
	public static double decimal(double value, int scale) {
		// BigDecimal.valueOf uses the double's shortest decimal text, so decimal(2.345, 2) rounds
		// "2.345" to 2.35 instead of working on the binary value.
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}

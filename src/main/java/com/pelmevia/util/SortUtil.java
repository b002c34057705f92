/*
 * Builds lowercase comparison keys for names, with Chinese turned into pinyin and runs of digits
 * zero-padded so that numbers sort by value.
 */
package com.pelmevia.util;

import java.util.Locale;

/**
 * 名称排序用的比较键：汉字按拼音排，与字母混排，不分大小写
 */
public class SortUtil {

	/** 数字段补齐到的位数 */
	private static final int NUMBER_WIDTH = 10;

	/**
	 * 比较键：拼音小写，并把每段连续数字前补0到10位，使 "灯2" 排在 "灯10" 前；null 为 ""
	 */
	public static String getSortedString(String name) {
		String pinyin = getSortedStringFromPinYin(name);
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < pinyin.length()) {
			char c = pinyin.charAt(i);
			if (c >= '0' && c <= '9') {
				int j = i;
				while (j < pinyin.length() && pinyin.charAt(j) >= '0' && pinyin.charAt(j) <= '9') {
					j++;
				}
				// For "deng2" the run "2" becomes "0000000002" and sorts ahead of "0000000010". A
				// run of 10 or more digits is copied without padding.
				for (int k = j - i; k < NUMBER_WIDTH; k++) {
					sb.append('0');
				}
				sb.append(pinyin, i, j);
				i = j;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	/**
	 * 比较键：汉字换成拼音，全部小写，如 "格力" 为 "geli"；null 为 ""
	 */
	public static String getSortedStringFromPinYin(String name) {
		return HanyuPinyinHelper.getPinyinString(name).toLowerCase(Locale.US);
	}
}

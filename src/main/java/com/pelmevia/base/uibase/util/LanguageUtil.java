/*
 * Reads the default locale on each call, so a change to it shows at once.
 */
package com.pelmevia.base.uibase.util;

import java.util.Locale;

public class LanguageUtil {

	/**
	 * 手机当前的语言区域，如 "zh_CN"、"en_US"（请求参数 mobileLocale）
	 */
	public static String getLocale() {
		return Locale.getDefault().toString();
	}
}

/*
 * Attaches InputFilters to an EditText. The name filter drops whitespace, control characters,
 * surrogate halves and symbol-like characters, and the digit filter keeps only ASCII digits,
 * optionally capped at 11. New filters are appended after those already set, and Android runs them
 * in array order, each seeing the previous one's output.
 */
package com.pelmevia.util;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 输入框过滤；加在输入框已有的过滤器（如布局里的 maxLength）之后
 */
public class ComInPutFilter {

	/** 中国大陆手机号的位数 */
	private static final int CN_MOBILE_LENGTH = 11;

	public enum FilterType {
		/** 只能输入数字 */
		NUMBER,
		/** 中国大陆手机号：只能输入数字，最多11位 */
		CN_TYPE
	}

	/**
	 * 账号、名称输入过滤：去掉空白字符和表情等符号，字母、数字、汉字和常用标点（如 @ . _ -）保留
	 */
	public static void setEtFilter(EditText editText) {
		addFilters(editText, new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				boolean changed = false;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (isAllowedNameChar(c)) {
						sb.append(c);
					} else {
						changed = true;
					}
				}
				// Returning null keeps the inserted text as it is; a returned string replaces it.
				return changed ? sb.toString() : null;
			}
		});
	}

	/**
	 * 按类型过滤输入
	 */
	public static void filterEdit(EditText editText, FilterType filterType) {
		InputFilter digitsOnly = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				boolean changed = false;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (c >= '0' && c <= '9') {
						sb.append(c);
					} else {
						changed = true;
					}
				}
				return changed ? sb.toString() : null;
			}
		};
		// The numeric keyboard does not limit pasted or programmatically set text, which
		// digitsOnly still strips.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		switch (filterType) {
		case CN_TYPE:
			// digitsOnly runs first, so pasting "138-0013-8000" becomes "13800138000", whose 11
			// digits then pass the length cap.
			addFilters(editText, digitsOnly, new InputFilter.LengthFilter(CN_MOBILE_LENGTH));
			break;
		case NUMBER:
		default:
			addFilters(editText, digitsOnly);
			break;
		}
	}

	private static boolean isAllowedNameChar(char c) {
		// Each half of a surrogate pair is checked on its own, so characters outside the Basic
		// Multilingual Plane, emoji among them, are dropped.
		if (Character.isWhitespace(c) || Character.isISOControl(c) || Character.isHighSurrogate(c) || Character.isLowSurrogate(c)) {
			return false;
		}
		int type = Character.getType(c);
		return type != Character.OTHER_SYMBOL && type != Character.PRIVATE_USE && type != Character.UNASSIGNED;
	}

	private static void addFilters(EditText editText, InputFilter... filters) {
		InputFilter[] old = editText.getFilters();
		InputFilter[] result = new InputFilter[old.length + filters.length];
		System.arraycopy(old, 0, result, 0, old.length);
		System.arraycopy(filters, 0, result, old.length, filters.length);
		editText.setFilters(result);
	}
}

/*
 * Toggles a placeholder view from a list's emptiness; a null list counts as empty and a null view
 * is ignored.
 */
package com.pelmevia.util;

import android.view.View;

import java.util.List;

public class CommonShow {

	/**
	 * 列表为空时显示空白提示背景，否则隐藏
	 */
	public static void showListBackground(List<?> list, View emptyView) {
		if (emptyView == null) {
			return;
		}
		emptyView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
	}
}

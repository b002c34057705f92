/*
 * Sets a ListView's height to the sum of all its rows' measured heights plus the dividers between
 * them.
 */
package com.pelmevia.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class CalculationListViewHeight {

	/**
	 * 按全部子项的高度设置ListView的高度（ListView放在ScrollView中时全部展开）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// For example, three 40px rows with 2px dividers give 120 + 2 × 2 = 124.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1);
		listView.setLayoutParams(params);
	}
}

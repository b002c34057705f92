// Stand-in for the chart library's BarDataSet (not the real library): a series drawn as bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * A series drawn as one bar per entry.
 */
public class BarDataSet extends DataSet<BarEntry> {

	private int mBarShadowColor = Color.rgb(215, 215, 215);
	private float mBarSpace = 0.15f;

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	/** The colour of the full-height bar behind each bar; 0 (transparent) draws none. */
	public void setBarShadowColor(int color) {
		mBarShadowColor = color;
	}

	public int getBarShadowColor() {
		return mBarShadowColor;
	}

	/** The share of each x slot left empty beside the bar, in percent (0 to 100). */
	public void setBarSpacePercent(float percent) {
		mBarSpace = Math.max(0f, Math.min(100f, percent)) / 100f;
	}

	/** The same share as a fraction of the slot. */
	public float getBarSpace() {
		return mBarSpace;
	}
}

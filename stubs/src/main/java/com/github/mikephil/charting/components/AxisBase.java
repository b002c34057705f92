// Stand-in for the chart library's AxisBase (not the real library): grid and axis lines of an axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Whether an axis draws its line along the chart and its grid lines across it.
 */
public abstract class AxisBase extends ComponentBase {

	private boolean mDrawGridLines = true;
	private boolean mDrawAxisLine = true;
	private int mGridColor = Color.GRAY;
	private int mAxisLineColor = Color.GRAY;

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public int getAxisLineColor() {
		return mAxisLineColor;
	}
}

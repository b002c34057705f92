// Stand-in for the chart library's LimitLine (not the real library): a horizontal line at one value.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * A line drawn across the chart at a value of the y axis it is added to.
 */
public class LimitLine {

	private final float mLimit;
	private float mLineWidth = 2f;
	private int mLineColor = Color.rgb(237, 91, 91);

	public LimitLine(float limit) {
		mLimit = limit;
	}

	public float getLimit() {
		return mLimit;
	}

	/** The width in dp, kept between 0.2 and 12. */
	public void setLineWidth(float width) {
		mLineWidth = Math.max(0.2f, Math.min(12f, width));
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setLineColor(int color) {
		mLineColor = color;
	}

	public int getLineColor() {
		return mLineColor;
	}
}

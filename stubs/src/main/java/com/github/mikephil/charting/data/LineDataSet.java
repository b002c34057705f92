// Stand-in for the chart library's LineDataSet (not the real library): a series drawn as a line with circles.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * A series drawn as a line through its entries, with a circle on each.
 */
public class LineDataSet extends DataSet<Entry> {

	private float mLineWidth = 1f;
	private int mCircleColor = Color.rgb(140, 234, 255);
	private float mCircleSize = 8f;
	private int mFillColor = Color.rgb(140, 234, 255);
	private boolean mDrawCubic;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	/** The line's width in dp, kept between 0.2 and 10. */
	public void setLineWidth(float width) {
		mLineWidth = Math.max(0.2f, Math.min(10f, width));
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public int getCircleColor() {
		return mCircleColor;
	}

	/** The circles' diameter in dp. */
	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}

	/** The colour under the line when the area is filled (it is not filled unless asked). */
	public void setFillColor(int color) {
		mFillColor = color;
	}

	public int getFillColor() {
		return mFillColor;
	}

	/** Curves between the points instead of straight segments. */
	public void setDrawCubic(boolean enabled) {
		mDrawCubic = enabled;
	}

	public boolean isDrawCubicEnabled() {
		return mDrawCubic;
	}
}

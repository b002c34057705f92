// Stand-in for the chart library's DataSet (not the real library): entries with their colours and value labels.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * One series of a chart: its entries, its label in the legend, its colours and how its values are
 * written above the points.
 */
public abstract class DataSet<T extends Entry> {

	private final List<T> mYVals;
	private final String mLabel;
	private List<Integer> mColors = new ArrayList<Integer>();
	private boolean mDrawValues = true;
	private float mValueTextSize = 17f;
	private int mValueTextColor = Color.BLACK;
	private ValueFormatter mValueFormatter;

	public DataSet(List<T> yVals, String label) {
		mYVals = yVals == null ? new ArrayList<T>() : yVals;
		mLabel = label;
		mColors.add(Color.rgb(140, 234, 255));
	}

	public List<T> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T e : mYVals) {
			min = Math.min(min, e.getVal());
		}
		return min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T e : mYVals) {
			max = Math.max(max, e.getVal());
		}
		return max;
	}

	/** One colour for the whole series. */
	public void setColor(int color) {
		mColors = new ArrayList<Integer>();
		mColors.add(color);
	}

	/** One colour per entry, repeated when there are more entries than colours. */
	public void setColors(List<Integer> colors) {
		mColors = colors == null || colors.isEmpty() ? new ArrayList<Integer>() : colors;
		if (mColors.isEmpty()) {
			mColors.add(Color.rgb(140, 234, 255));
		}
	}

	public int getColor() {
		return mColors.get(0);
	}

	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}

	/** The size of the value labels, in dp. */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public int getValueTextColor() {
		return mValueTextColor;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	/** The formatter set on this series, or null for the chart's own. */
	public ValueFormatter getValueFormatter() {
		return mValueFormatter;
	}
}

// Stand-in for the chart library's YAxis (not the real library): the value range, its labels and limit lines.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A value axis. Its range comes from the data unless a minimum or maximum is set; the data's range
 * is widened by a tenth above (and below, when it does not start at zero).
 */
public class YAxis extends AxisBase {

	private static final float SPACE = 0.1f;

	private final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();
	private float mCustomMin = Float.NaN;
	private float mCustomMax = Float.NaN;
	private boolean mInverted;
	private boolean mStartAtZero = true;
	private float mAxisMinimum;
	private float mAxisMaximum = 1f;

	public void addLimitLine(LimitLine line) {
		mLimitLines.add(line);
	}

	public void removeAllLimitLines() {
		mLimitLines.clear();
	}

	public List<LimitLine> getLimitLines() {
		return mLimitLines;
	}

	public void setAxisMinValue(float min) {
		mCustomMin = min;
	}

	public void resetAxisMinValue() {
		mCustomMin = Float.NaN;
	}

	public void setAxisMaxValue(float max) {
		mCustomMax = max;
	}

	public void resetAxisMaxValue() {
		mCustomMax = Float.NaN;
	}

	/** Puts the lowest value at the top. */
	public void setInverted(boolean inverted) {
		mInverted = inverted;
	}

	public boolean isInverted() {
		return mInverted;
	}

	/** Lets the range reach down to zero (or up to it, when all values are negative). */
	public void setStartAtZero(boolean startAtZero) {
		mStartAtZero = startAtZero;
	}

	public boolean isStartAtZeroEnabled() {
		return mStartAtZero;
	}

	/** Works out the range from the data's lowest and highest values and the settings above. */
	public void calculate(float dataMin, float dataMax) {
		float min = dataMin;
		float max = dataMax;
		if (mStartAtZero) {
			if (min < 0 && max < 0) {
				max = 0;
			} else if (min > 0) {
				min = 0;
			}
		}
		float range = Math.abs(max - min);
		if (range == 0f) {
			max = max + 1f;
			if (!mStartAtZero) {
				min = min - 1f;
			}
			range = Math.abs(max - min);
		}
		max += range * SPACE;
		if (!mStartAtZero) {
			min -= range * SPACE;
		}
		if (!Float.isNaN(mCustomMin)) {
			min = mCustomMin;
		}
		if (!Float.isNaN(mCustomMax)) {
			max = mCustomMax;
		}
		if (max <= min) {
			max = min + 1f;
		}
		mAxisMinimum = min;
		mAxisMaximum = max;
	}

	public float getAxisMinimum() {
		return mAxisMinimum;
	}

	public float getAxisMaximum() {
		return mAxisMaximum;
	}
}

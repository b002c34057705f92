// Stand-in for the chart library's ChartData (not the real library): x labels and the series of one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels along the x axis and the series drawn against them.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

	private final List<String> mXVals;
	private final List<T> mDataSets;

	public ChartData(List<String> xVals, List<T> dataSets) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public int getXValCount() {
		return mXVals.size();
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	public int getYValCount() {
		int count = 0;
		for (T set : mDataSets) {
			count += set.getYVals().size();
		}
		return count;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T set : mDataSets) {
			if (!set.getYVals().isEmpty()) {
				min = Math.min(min, set.getYMin());
			}
		}
		return min == Float.MAX_VALUE ? 0f : min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T set : mDataSets) {
			if (!set.getYVals().isEmpty()) {
				max = Math.max(max, set.getYMax());
			}
		}
		return max == -Float.MAX_VALUE ? 0f : max;
	}

	/** Sets the formatter of every series, replacing the ones set on them before. */
	public void setValueFormatter(ValueFormatter formatter) {
		for (T set : mDataSets) {
			set.setValueFormatter(formatter);
		}
	}
}

// Stand-in for the chart library's BarData (not the real library): the data of a bar chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * X labels and the bar series of a BarChart.
 */
public class BarData extends ChartData<BarDataSet> {

	public BarData(List<String> xVals, BarDataSet dataSet) {
		super(xVals, single(dataSet));
	}

	private static List<BarDataSet> single(BarDataSet dataSet) {
		List<BarDataSet> sets = new ArrayList<BarDataSet>();
		if (dataSet != null) {
			sets.add(dataSet);
		}
		return sets;
	}
}

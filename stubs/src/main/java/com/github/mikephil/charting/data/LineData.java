// Stand-in for the chart library's LineData (not the real library): the data of a line chart.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * X labels and the line series of a LineChart.
 */
public class LineData extends ChartData<LineDataSet> {

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		super(xVals, dataSets);
	}
}

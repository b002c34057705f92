// Stand-in for the chart library's BarEntry (not the real library): the value of one bar.
package com.github.mikephil.charting.data;

/**
 * The height of the bar at one x index.
 */
public class BarEntry extends Entry {

	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}

// Stand-in for the chart library's Entry (not the real library): one value at one x index.
package com.github.mikephil.charting.data;

/**
 * A value and the index of its label in the chart data's x values.
 */
public class Entry {

	private final float mVal;
	private final int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}

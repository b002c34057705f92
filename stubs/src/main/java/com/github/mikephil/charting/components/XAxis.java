// Stand-in for the chart library's XAxis (not the real library): where and how often x labels are drawn.
package com.github.mikephil.charting.components;

/**
 * The axis of the data's x labels.
 */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private int mSpaceBetweenLabels = 4;
	private boolean mAdjustXLabels = true;
	private XAxisPosition mPosition = XAxisPosition.TOP;

	/** How many labels to leave out between two drawn ones, at least. */
	public void setSpaceBetweenLabels(int space) {
		mSpaceBetweenLabels = Math.max(0, space);
	}

	public int getSpaceBetweenLabels() {
		return mSpaceBetweenLabels;
	}

	/** When enabled, more labels are left out as the chart zooms out so that none overlap. */
	public void setAdjustXLabels(boolean enabled) {
		mAdjustXLabels = enabled;
	}

	public boolean isAdjustXLabelsEnabled() {
		return mAdjustXLabels;
	}

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}
}

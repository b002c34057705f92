// Stand-in for the chart library's ComponentBase (not the real library): what axes and legend share.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Whether a part of the chart is drawn, and the size and colour of its text.
 */
public abstract class ComponentBase {

	private boolean mEnabled = true;
	private float mTextSize = 10f;
	private int mTextColor = Color.BLACK;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	/** The text size in dp, kept between 6 and 24. */
	public void setTextSize(float size) {
		mTextSize = Math.max(6f, Math.min(24f, size));
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}
}

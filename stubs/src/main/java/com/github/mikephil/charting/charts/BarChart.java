// Stand-in for the chart library's BarChart (not the real library): draws bar series on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

/**
 * A chart that draws one bar per entry, centred on its x label, from zero (or the axis's end
 * nearest to zero) to its value, in the series' colour for that entry. The highlighted bar is
 * drawn darker.
 */
public class BarChart extends BarLineChartBase<BarData> {

	private final float[] mTopLeft = new float[2];
	private final float[] mBottomRight = new float[2];

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getXChartMin() {
		return -0.5f;
	}

	@Override
	protected float getDeltaX() {
		return Math.max(1, mData == null ? 1 : mData.getXValCount());
	}

	/** The value bars grow from: zero, kept inside the axis's range. */
	private float base() {
		float min = Math.min(mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
		float max = Math.max(mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
		return Math.max(min, Math.min(max, 0f));
	}

	@Override
	protected void drawData(Canvas canvas) {
		float lastX = getXChartMin() + getDeltaX() * mPhaseX;
		Entry highlighted = getHighlightedEntry();
		mRenderPaint.setStyle(Paint.Style.FILL);
		for (BarDataSet set : mData.getDataSets()) {
			float half = (1f - set.getBarSpace()) / 2f;
			for (int i = 0; i < set.getYVals().size(); i++) {
				BarEntry e = set.getYVals().get(i);
				if (e.getXIndex() > lastX) {
					continue;
				}
				if (Color.alpha(set.getBarShadowColor()) > 0) {
					mRenderPaint.setColor(set.getBarShadowColor());
					drawBar(canvas, e.getXIndex() - half, e.getXIndex() + half, mAxisLeft.getAxisMaximum(), mAxisLeft.getAxisMinimum());
				}
				mRenderPaint.setColor(set.getColor(i));
				drawBar(canvas, e.getXIndex() - half, e.getXIndex() + half, e.getVal(), base());
				if (highlighted != null && highlighted.getXIndex() == e.getXIndex()) {
					mRenderPaint.setColor(Color.argb(120, 0, 0, 0));
					drawBar(canvas, e.getXIndex() - half, e.getXIndex() + half, e.getVal(), base());
				}
			}
		}
	}

	private void drawBar(Canvas canvas, float left, float right, float top, float bottom) {
		toPixels(left, top, mTopLeft);
		toPixels(right, bottom, mBottomRight);
		canvas.drawRect(Math.min(mTopLeft[0], mBottomRight[0]), Math.min(mTopLeft[1], mBottomRight[1]),
				Math.max(mTopLeft[0], mBottomRight[0]), Math.max(mTopLeft[1], mBottomRight[1]), mRenderPaint);
	}

	@Override
	protected void getValuePosition(Entry entry, float[] out, float textHeight) {
		toPixels(entry.getXIndex(), entry.getVal(), out);
		float baseY = out[1];
		toPixels(entry.getXIndex(), base(), mTopLeft);
		// above the bar's end, or below it when the bar grows downwards on the screen
		out[1] = baseY <= mTopLeft[1] ? baseY - dp(4f) : baseY + dp(4f) + textHeight;
	}
}

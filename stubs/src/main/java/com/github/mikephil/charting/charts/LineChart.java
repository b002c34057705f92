// Stand-in for the chart library's LineChart (not the real library): draws line series on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * A chart that joins each series' entries with a line (straight or curved) and marks each entry
 * with a circle. The first x label sits at the left edge and the last at the right edge.
 */
public class LineChart extends BarLineChartBase<LineData> {

	/**
	 * Curve smoothing is fixed at 0.2 here for every series, while the real LineDataSet lets each
	 * series set its own cubic intensity.
	 */
	private static final float CUBIC_INTENSITY = 0.2f;

	private final Path mPath = new Path();
	private final float[] mPts = new float[2];

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getXChartMin() {
		return 0f;
	}

	@Override
	protected float getDeltaX() {
		return Math.max(1, mData == null ? 1 : mData.getXValCount() - 1);
	}

	@Override
	protected void drawData(Canvas canvas) {
		float lastX = getDeltaX() * mPhaseX;
		for (LineDataSet set : mData.getDataSets()) {
			List<Entry> entries = set.getYVals();
			int count = 0;
			while (count < entries.size() && entries.get(count).getXIndex() <= lastX) {
				count++;
			}
			if (count == 0) {
				continue;
			}
			float[] xs = new float[count];
			float[] ys = new float[count];
			for (int i = 0; i < count; i++) {
				toPixels(entries.get(i).getXIndex(), entries.get(i).getVal(), mPts);
				xs[i] = mPts[0];
				ys[i] = mPts[1];
			}
			mPath.reset();
			mPath.moveTo(xs[0], ys[0]);
			for (int i = 1; i < count; i++) {
				if (set.isDrawCubicEnabled()) {
					int prev = Math.max(0, i - 2);
					int next = Math.min(count - 1, i + 1);
					float c1x = xs[i - 1] + (xs[i] - xs[prev]) * CUBIC_INTENSITY;
					float c1y = ys[i - 1] + (ys[i] - ys[prev]) * CUBIC_INTENSITY;
					float c2x = xs[i] - (xs[next] - xs[i - 1]) * CUBIC_INTENSITY;
					float c2y = ys[i] - (ys[next] - ys[i - 1]) * CUBIC_INTENSITY;
					mPath.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
				} else {
					mPath.lineTo(xs[i], ys[i]);
				}
			}
			mRenderPaint.setStyle(Paint.Style.STROKE);
			mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
			mRenderPaint.setColor(set.getColor());
			canvas.drawPath(mPath, mRenderPaint);

			mRenderPaint.setStyle(Paint.Style.FILL);
			mRenderPaint.setColor(set.getCircleColor());
			float radius = dp(set.getCircleSize()) / 2f;
			for (int i = 0; i < count; i++) {
				canvas.drawCircle(xs[i], ys[i], radius, mRenderPaint);
			}
		}
		drawHighlight(canvas);
	}

	private void drawHighlight(Canvas canvas) {
		Entry entry = getHighlightedEntry();
		if (entry == null || !mHighlightIndicatorEnabled) {
			return;
		}
		RectF content = mViewPortHandler.getContentRect();
		toPixels(entry.getXIndex(), entry.getVal(), mPts);
		mRenderPaint.setStyle(Paint.Style.STROKE);
		mRenderPaint.setStrokeWidth(dp(1f));
		// The highlight lines always take this fixed colour in this stub, while the real library
		// takes the highlight colour from the data set, where it can be changed.
		mRenderPaint.setColor(android.graphics.Color.rgb(255, 187, 115));
		canvas.drawLine(mPts[0], content.top, mPts[0], content.bottom, mRenderPaint);
		canvas.drawLine(content.left, mPts[1], content.right, mPts[1], mRenderPaint);
	}

	@Override
	protected void getValuePosition(Entry entry, float[] out, float textHeight) {
		toPixels(entry.getXIndex(), entry.getVal(), out);
		out[1] -= dp(6f);
	}
}

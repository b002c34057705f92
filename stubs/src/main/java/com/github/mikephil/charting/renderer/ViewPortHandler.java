// Stand-in for the chart library's ViewPortHandler (not the real library): the chart's content area and zoom.
package com.github.mikephil.charting.renderer;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Holds the area the data is drawn in and the touch matrix (zoom and pan) applied to it. The
 * matrix works in the area's own coordinates; limitTransAndScale keeps it within bounds: scale x
 * between the minimum and 20, scale y between 1 and 20, and no panning past the data's edges.
 */
public class ViewPortHandler {

	private static final float MAX_SCALE = 20f;

	private final Matrix mMatrixTouch = new Matrix();
	private final RectF mContentRect = new RectF();
	private final float[] mValues = new float[9];
	private float mChartWidth;
	private float mChartHeight;
	private float mMinScaleX = 1f;

	public void setChartDimens(float width, float height) {
		mChartWidth = width;
		mChartHeight = height;
	}

	/** Places the content area the given number of pixels inside each edge of the chart. */
	public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
		mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight),
				Math.max(offsetTop, mChartHeight - offsetBottom));
	}

	public RectF getContentRect() {
		return mContentRect;
	}

	/** The zoom and pan matrix. Changes made to it directly are bounded when the chart is next drawn. */
	public Matrix getMatrixTouch() {
		return mMatrixTouch;
	}

	/** The lowest horizontal zoom the user can reach; 1 shows the whole x range. */
	public void setMinimumScaleX(float xScale) {
		mMinScaleX = Math.max(1f, xScale);
		limitTransAndScale();
	}

	public float getScaleX() {
		mMatrixTouch.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	public float getScaleY() {
		mMatrixTouch.getValues(mValues);
		return mValues[Matrix.MSCALE_Y];
	}

	public void limitTransAndScale() {
		mMatrixTouch.getValues(mValues);
		float scaleX = Math.max(mMinScaleX, Math.min(MAX_SCALE, mValues[Matrix.MSCALE_X]));
		float scaleY = Math.max(1f, Math.min(MAX_SCALE, mValues[Matrix.MSCALE_Y]));
		float width = mContentRect.width();
		float height = mContentRect.height();
		mValues[Matrix.MSCALE_X] = scaleX;
		mValues[Matrix.MSCALE_Y] = scaleY;
		mValues[Matrix.MTRANS_X] = Math.max(-width * (scaleX - 1f), Math.min(0f, mValues[Matrix.MTRANS_X]));
		mValues[Matrix.MTRANS_Y] = Math.max(-height * (scaleY - 1f), Math.min(0f, mValues[Matrix.MTRANS_Y]));
		mValues[Matrix.MSKEW_X] = 0f;
		mValues[Matrix.MSKEW_Y] = 0f;
		mMatrixTouch.setValues(mValues);
	}
}

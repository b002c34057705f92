// Stand-in for the chart library's BarLineChartBase (not the real library): axes, limit lines, legend, values and touch of a chart.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.ViewPortHandler;
import com.github.mikephil.charting.utils.DefaultValueFormatter;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

/**
 * A chart of values against x labels, drawn on a Canvas: grid background, grid lines, the data
 * (drawn by the subclass), limit lines of the left axis, the values above the data, axis lines and
 * labels, the legend and the description. Values are laid out by the left axis; the content area
 * sits inside the view by the viewport offsets. Dragging pans and pinching zooms (x or y alone
 * unless pinch zoom is on); a tap highlights the entry nearest to it.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

	protected T mData;
	protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
	protected final XAxis mXAxis = new XAxis();
	protected final YAxis mAxisLeft = new YAxis();
	protected final YAxis mAxisRight = new YAxis();
	protected final Legend mLegend = new Legend();
	/** The share of the x range drawn, from 0 to 1, as animateX runs. */
	protected float mPhaseX = 1f;
	/** The x index of the highlighted entry, or -1. */
	protected int mHighlightIndex = -1;
	protected boolean mHighlightIndicatorEnabled = true;
	protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private String mDescription = "Description";
	private String mNoDataText = "No chart data available.";
	private String mNoDataTextDescription;
	private boolean mHighlightEnabled = true;
	private boolean mTouchEnabled = true;
	private boolean mDragEnabled = true;
	private boolean mScaleEnabled = true;
	private boolean mDoubleTapToZoomEnabled = true;
	private boolean mPinchZoom;
	private boolean mDrawGridBackground = true;
	private float mOffsetLeft;
	private float mOffsetTop;
	private float mOffsetRight;
	private float mOffsetBottom;
	private ValueAnimator mAnimator;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mGridBackgroundPaint = new Paint();
	private final float[] mPoint = new float[2];
	private final Matrix mInverse = new Matrix();
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;

	public BarLineChartBase(Context context) {
		this(context, null);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// All four offsets start at a fixed 15 dp and stay there until setViewPortOffsets changes
		// them, whereas the library works its offsets out from the legend and axis labels unless
		// custom offsets are set.
		float offset = dp(15f);
		mOffsetLeft = offset;
		mOffsetTop = offset;
		mOffsetRight = offset;
		mOffsetBottom = offset;
		mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
		mGridBackgroundPaint.setStyle(Paint.Style.FILL);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	// ---- settings -------------------------------------------------------------------------

	/** Text drawn in the lower right corner of the content area; empty for none. */
	public void setDescription(String description) {
		mDescription = description == null ? "" : description;
		invalidate();
	}

	/** A second line under "No chart data available.", shown while there is no data. */
	public void setNoDataTextDescription(String text) {
		mNoDataTextDescription = text;
		invalidate();
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
		if (!enabled) {
			mHighlightIndex = -1;
		}
	}

	/** Draws crossing lines through the highlighted entry. */
	public void setHighlightIndicatorEnabled(boolean enabled) {
		mHighlightIndicatorEnabled = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		mDoubleTapToZoomEnabled = enabled;
	}

	/** Zooms both axes together; when off, a pinch zooms along its main direction only. */
	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
		invalidate();
	}

	/** Sets the zoom to the given scales and shows the start of the data. */
	public void fitScreen(float scaleX, float scaleY) {
		mViewPortHandler.getMatrixTouch().setScale(scaleX, scaleY);
		mViewPortHandler.limitTransAndScale();
		invalidate();
	}

	/** Fixes the distance in pixels between each edge of the view and the content area. */
	public void setViewPortOffsets(float left, float top, float right, float bottom) {
		mOffsetLeft = left;
		mOffsetTop = top;
		mOffsetRight = right;
		mOffsetBottom = bottom;
		mViewPortHandler.restrainViewPort(left, top, right, bottom);
		invalidate();
	}

	/** Draws the data from left to right over the given time. */
	public void animateX(int durationMillis) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(durationMillis);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mPhaseX = 0f;
		mAnimator.start();
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public ViewPortHandler getViewPortHandler() {
		return mViewPortHandler;
	}

	public void setData(T data) {
		mData = data;
		mHighlightIndex = -1;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	/** Removes the data; the chart shows its no-data text. */
	public void clear() {
		mData = null;
		mHighlightIndex = -1;
		invalidate();
	}

	// ---- what the subclasses supply --------------------------------------------------------

	/** The x value at the content area's left edge. */
	protected abstract float getXChartMin();

	/** The x range the content area spans at zoom 1. */
	protected abstract float getDeltaX();

	/** Draws the data into the content area (the canvas is clipped to it). */
	protected abstract void drawData(Canvas canvas);

	/** Where the value of an entry is written: its x and the y of the text baseline. */
	protected abstract void getValuePosition(Entry entry, float[] out, float textHeight);

	// ---- coordinates -----------------------------------------------------------------------

	/** Turns an x value and a y value into pixels on the view, through the zoom and pan. */
	protected void toPixels(float xValue, float yValue, float[] out) {
		RectF content = mViewPortHandler.getContentRect();
		float min = mAxisLeft.getAxisMinimum();
		float max = mAxisLeft.getAxisMaximum();
		float fy = (yValue - min) / (max - min);
		if (!mAxisLeft.isInverted()) {
			fy = 1f - fy;
		}
		out[0] = (xValue - getXChartMin()) / getDeltaX() * content.width();
		out[1] = fy * content.height();
		mViewPortHandler.getMatrixTouch().mapPoints(out);
		out[0] += content.left;
		out[1] += content.top;
	}

	/** The x value under a pixel column of the view. */
	protected float xValueAt(float pixelX) {
		RectF content = mViewPortHandler.getContentRect();
		mPoint[0] = pixelX - content.left;
		mPoint[1] = 0f;
		mViewPortHandler.getMatrixTouch().invert(mInverse);
		mInverse.mapPoints(mPoint);
		return mPoint[0] / content.width() * getDeltaX() + getXChartMin();
	}

	protected float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	// ---- drawing ---------------------------------------------------------------------------

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewPortHandler.setChartDimens(w, h);
		mViewPortHandler.restrainViewPort(mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom);
		mViewPortHandler.limitTransAndScale();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null || mData.getYValCount() == 0) {
			drawNoData(canvas);
			return;
		}
		mViewPortHandler.setChartDimens(getWidth(), getHeight());
		mViewPortHandler.restrainViewPort(mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom);
		mViewPortHandler.limitTransAndScale();
		// Both axes take their range from all of the data, and toPixels places every value by the
		// left axis, whereas the library scales each series against the axis it depends on.
		mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
		mAxisRight.calculate(mData.getYMin(), mData.getYMax());
		RectF content = mViewPortHandler.getContentRect();
		if (content.width() <= 0 || content.height() <= 0) {
			return;
		}

		if (mDrawGridBackground) {
			canvas.drawRect(content, mGridBackgroundPaint);
		}
		int save = canvas.save();
		canvas.clipRect(content);
		drawGridLines(canvas);
		drawData(canvas);
		drawLimitLines(canvas);
		canvas.restoreToCount(save);

		drawValues(canvas);
		drawAxes(canvas);
		drawLegend(canvas);
		drawDescription(canvas);
	}

	private void drawNoData(Canvas canvas) {
		mTextPaint.setColor(Color.rgb(247, 189, 51));
		mTextPaint.setTextSize(dp(12f));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		canvas.drawText(mNoDataText, x, y, mTextPaint);
		if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0) {
			canvas.drawText(mNoDataTextDescription, x, y + mTextPaint.getFontSpacing(), mTextPaint);
		}
	}

	private void drawGridLines(Canvas canvas) {
		RectF content = mViewPortHandler.getContentRect();
		mLinePaint.setStrokeWidth(dp(0.75f));
		if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
			mLinePaint.setColor(mXAxis.getGridColor());
			int step = xLabelStep();
			for (int i = 0; i < mData.getXValCount(); i += step) {
				toPixels(i, 0f, mPoint);
				canvas.drawLine(mPoint[0], content.top, mPoint[0], content.bottom, mLinePaint);
			}
		}
		YAxis axis = mAxisLeft.isEnabled() ? mAxisLeft : mAxisRight;
		if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
			mLinePaint.setColor(axis.getGridColor());
			for (float value : yLabelValues(axis)) {
				toPixels(0f, value, mPoint);
				canvas.drawLine(content.left, mPoint[1], content.right, mPoint[1], mLinePaint);
			}
		}
	}

	private void drawLimitLines(Canvas canvas) {
		RectF content = mViewPortHandler.getContentRect();
		// Only the left axis's limit lines are drawn in this stub, whereas the library draws the
		// right axis's limit lines as well.
		for (LimitLine line : mAxisLeft.getLimitLines()) {
			mLinePaint.setColor(line.getLineColor());
			mLinePaint.setStrokeWidth(dp(line.getLineWidth()));
			toPixels(0f, line.getLimit(), mPoint);
			canvas.drawLine(content.left, mPoint[1], content.right, mPoint[1], mLinePaint);
		}
	}

	private void drawValues(Canvas canvas) {
		RectF content = mViewPortHandler.getContentRect();
		ValueFormatter defaultFormatter = new DefaultValueFormatter(defaultDigits());
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		float lastX = getXChartMin() + getDeltaX() * mPhaseX;
		for (DataSet<? extends Entry> set : mData.getDataSets()) {
			if (!set.isDrawValuesEnabled()) {
				continue;
			}
			ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : defaultFormatter;
			mTextPaint.setColor(set.getValueTextColor());
			mTextPaint.setTextSize(dp(set.getValueTextSize()));
			float textHeight = -mTextPaint.ascent();
			for (Entry e : set.getYVals()) {
				if (e.getXIndex() > lastX) {
					continue;
				}
				getValuePosition(e, mPoint, textHeight);
				if (mPoint[0] < content.left - 1f || mPoint[0] > content.right + 1f) {
					continue;
				}
				canvas.drawText(formatter.getFormattedValue(e.getVal()), mPoint[0], mPoint[1], mTextPaint);
			}
		}
	}

	private void drawAxes(Canvas canvas) {
		RectF content = mViewPortHandler.getContentRect();
		mLinePaint.setStrokeWidth(dp(1f));
		if (mXAxis.isEnabled()) {
			boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
			float lineY = bottom ? content.bottom : content.top;
			if (mXAxis.isDrawAxisLineEnabled()) {
				mLinePaint.setColor(mXAxis.getAxisLineColor());
				canvas.drawLine(content.left, lineY, content.right, lineY, mLinePaint);
			}
			mTextPaint.setColor(mXAxis.getTextColor());
			mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			float labelY = bottom ? content.bottom + dp(4f) - mTextPaint.ascent() : content.top - dp(4f);
			List<String> labels = mData.getXVals();
			int step = xLabelStep();
			for (int i = 0; i < labels.size(); i += step) {
				toPixels(i, 0f, mPoint);
				if (mPoint[0] < content.left - 1f || mPoint[0] > content.right + 1f) {
					continue;
				}
				canvas.drawText(labels.get(i), mPoint[0], labelY, mTextPaint);
			}
		}
		drawYAxis(canvas, mAxisLeft, true);
		drawYAxis(canvas, mAxisRight, false);
	}

	private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
		if (!axis.isEnabled()) {
			return;
		}
		RectF content = mViewPortHandler.getContentRect();
		float lineX = left ? content.left : content.right;
		if (axis.isDrawAxisLineEnabled()) {
			mLinePaint.setColor(axis.getAxisLineColor());
			mLinePaint.setStrokeWidth(dp(1f));
			canvas.drawLine(lineX, content.top, lineX, content.bottom, mLinePaint);
		}
		mTextPaint.setColor(axis.getTextColor());
		mTextPaint.setTextSize(dp(axis.getTextSize()));
		mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
		float labelX = left ? lineX - dp(4f) : lineX + dp(4f);
		float[] values = yLabelValues(axis);
		ValueFormatter formatter = new DefaultValueFormatter(labelDigits(values));
		float halfHeight = -mTextPaint.ascent() / 2f;
		for (float value : values) {
			toPixels(0f, value, mPoint);
			if (mPoint[1] < content.top - 1f || mPoint[1] > content.bottom + 1f) {
				continue;
			}
			canvas.drawText(formatter.getFormattedValue(value), labelX, mPoint[1] + halfHeight, mTextPaint);
		}
	}

	private void drawLegend(Canvas canvas) {
		if (!mLegend.isEnabled()) {
			return;
		}
		mTextPaint.setColor(mLegend.getTextColor());
		mTextPaint.setTextSize(dp(mLegend.getTextSize()));
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		float formSize = dp(8f);
		float x = mViewPortHandler.getContentRect().left;
		float baseline = getHeight() - dp(4f);
		float centerY = baseline + mTextPaint.ascent() / 2f;
		for (DataSet<? extends Entry> set : mData.getDataSets()) {
			mRenderPaint.setColor(set.getColor());
			switch (mLegend.getForm()) {
				case CIRCLE:
					mRenderPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(x + formSize / 2f, centerY, formSize / 2f, mRenderPaint);
					break;
				case LINE:
					mRenderPaint.setStyle(Paint.Style.STROKE);
					mRenderPaint.setStrokeWidth(dp(3f));
					canvas.drawLine(x, centerY, x + formSize, centerY, mRenderPaint);
					break;
				default:
					mRenderPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mRenderPaint);
					break;
			}
			x += formSize + dp(5f);
			String label = set.getLabel() == null ? "" : set.getLabel();
			canvas.drawText(label, x, baseline, mTextPaint);
			x += mTextPaint.measureText(label) + dp(10f);
		}
	}

	private void drawDescription(Canvas canvas) {
		if (mDescription.length() == 0) {
			return;
		}
		RectF content = mViewPortHandler.getContentRect();
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(dp(9f));
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mDescription, content.right - dp(4f), content.bottom - dp(4f), mTextPaint);
	}

	/** Draws a label every this many x indexes. */
	private int xLabelStep() {
		int step = mXAxis.getSpaceBetweenLabels() + 1;
		if (!mXAxis.isAdjustXLabelsEnabled() || mData.getXValCount() == 0) {
			return step;
		}
		mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
		float widest = 0f;
		for (String label : mData.getXVals()) {
			widest = Math.max(widest, mTextPaint.measureText(label));
		}
		toPixels(0f, 0f, mPoint);
		float first = mPoint[0];
		toPixels(1f, 0f, mPoint);
		float perIndex = Math.abs(mPoint[0] - first);
		if (perIndex <= 0f) {
			return step;
		}
		return Math.max(step, (int) Math.ceil((widest + dp(4f)) / perIndex));
	}

	/** About six round values across the axis's range. */
	private float[] yLabelValues(YAxis axis) {
		float min = axis.getAxisMinimum();
		float max = axis.getAxisMaximum();
		double interval = roundToSignificant((max - min) / 5.0);
		if (interval <= 0 || Double.isNaN(interval) || Double.isInfinite(interval)) {
			return new float[0];
		}
		double first = Math.ceil(min / interval) * interval;
		int count = 0;
		for (double v = first; v <= max + interval * 1e-6; v += interval) {
			count++;
		}
		float[] values = new float[count];
		for (int i = 0; i < count; i++) {
			values[i] = (float) (first + i * interval);
		}
		return values;
	}

	private static double roundToSignificant(double number) {
		if (number <= 0 || Double.isNaN(number) || Double.isInfinite(number)) {
			return 0;
		}
		double magnitude = Math.pow(10, Math.floor(Math.log10(number)));
		double residual = number / magnitude;
		double nice = residual <= 1 ? 1 : residual <= 2 ? 2 : residual <= 5 ? 5 : 10;
		return nice * magnitude;
	}

	private static int labelDigits(float[] values) {
		if (values.length < 2) {
			return 0;
		}
		double interval = Math.abs(values[1] - values[0]);
		return interval >= 1 ? 0 : (int) Math.ceil(-Math.log10(interval) - 1e-6);
	}

	/** Two decimals more than the order of the data's range calls for, as the values' default. */
	private int defaultDigits() {
		float reference = mData.getYValCount() < 2 ? Math.max(Math.abs(mData.getYMin()), Math.abs(mData.getYMax()))
				: Math.abs(mData.getYMax() - mData.getYMin());
		double significant = roundToSignificant(reference);
		if (significant == 0) {
			return 2;
		}
		return Math.max(0, (int) Math.ceil(-Math.log10(significant))) + 2;
	}

	/** The first series' entry nearest to an x value, or null. */
	private Entry entryNearest(float xValue) {
		if (mData == null || mData.getDataSets().isEmpty()) {
			return null;
		}
		Entry nearest = null;
		// A tap is matched only against the first series here, whereas the library looks for the
		// nearest entry across all series.
		for (Entry e : mData.getDataSets().get(0).getYVals()) {
			if (nearest == null || Math.abs(e.getXIndex() - xValue) < Math.abs(nearest.getXIndex() - xValue)) {
				nearest = e;
			}
		}
		return nearest;
	}

	/** The highlighted entry of the first series, or null. */
	protected Entry getHighlightedEntry() {
		if (mHighlightIndex < 0 || mData == null || mData.getDataSets().isEmpty()) {
			return null;
		}
		for (Entry e : mData.getDataSets().get(0).getYVals()) {
			if (e.getXIndex() == mHighlightIndex) {
				return e;
			}
		}
		return null;
	}

	// ---- touch -----------------------------------------------------------------------------

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || mData == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private void disallowParentIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private void zoom(float scaleX, float scaleY, float focusX, float focusY) {
		RectF content = mViewPortHandler.getContentRect();
		mViewPortHandler.getMatrixTouch().postScale(scaleX, scaleY, focusX - content.left, focusY - content.top);
		mViewPortHandler.limitTransAndScale();
		invalidate();
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mDragEnabled || mScaleDetector.isInProgress()) {
				return false;
			}
			if (mViewPortHandler.getScaleX() > 1f || mViewPortHandler.getScaleY() > 1f) {
				disallowParentIntercept();
				mViewPortHandler.getMatrixTouch().postTranslate(-distanceX, -distanceY);
				mViewPortHandler.limitTransAndScale();
				invalidate();
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (!mHighlightEnabled) {
				return false;
			}
			Entry entry = entryNearest(xValueAt(e.getX()));
			int index = entry == null ? -1 : entry.getXIndex();
			mHighlightIndex = index == mHighlightIndex ? -1 : index;
			invalidate();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (!mDoubleTapToZoomEnabled || !mScaleEnabled) {
				return false;
			}
			zoom(1.4f, 1.4f, e.getX(), e.getY());
			return true;
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (!mScaleEnabled) {
				return false;
			}
			disallowParentIntercept();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (mPinchZoom) {
				float factor = detector.getScaleFactor();
				zoom(factor, factor, detector.getFocusX(), detector.getFocusY());
			} else if (detector.getCurrentSpanX() >= detector.getCurrentSpanY()) {
				float previous = detector.getPreviousSpanX();
				zoom(previous > 0 ? detector.getCurrentSpanX() / previous : 1f, 1f, detector.getFocusX(), detector.getFocusY());
			} else {
				float previous = detector.getPreviousSpanY();
				zoom(1f, previous > 0 ? detector.getCurrentSpanY() / previous : 1f, detector.getFocusX(), detector.getFocusY());
			}
			return true;
		}
	}
}

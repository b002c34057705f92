/*
 * Draws a circular progress gauge: a background bitmap filling the view, a translucent white
 * 240-degree track on a smaller concentric ring, and over it a progress arc whose sweep is
 * progressValue / totalValue of the track. The arc is one solid colour up to a third of the total
 * and a linear gradient with two or three stops beyond that. reload sets the values and triggers a
 * redraw, and dstRectF is rewritten for each rectangle drawn.
 */
package com.pelmevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DensityUtil;

public class MILUFilterView extends View {
	
	// 画笔对象
	private Paint mPaint;
	
	private RectF dstRectF;
		
	/* 前景下的背景 */
	private Bitmap bmFilterBg;

	private final float scale = 1f;

	/* 内部环对外部环缩放比例 */
	private final float innerScale = 0.7f;
	/* 圆环线条的粗细 */
	private final float strokeWidth = 50f;
	/* 环的总弧度 */
	private final float innerTotalAngle = 240;
	/* 环的总刻度 */
	private float totalValue = 100;
	/* 当前刻度 */
	private float progressValue;

	public MILUFilterView(Context context) {
		super(context);
	}

	public MILUFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);

	}

	public MILUFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
	}
	
	
	/* 渐变色 */
	private static final int[] SECTION_COLORS = {0xFF00FF00, 0xFFFFFF00,
		0xFFFF0000};


	private void init(Context context, AttributeSet attrs) {
		mPaint = new Paint();
		
		bmFilterBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.air_purifier_filter_circle_bg);
		
		dstRectF = new RectF();

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Only the two-argument constructor runs init, so with the other constructors the bitmap
		// stays null and nothing is drawn.
		if (bmFilterBg == null) {
			return;
		}

		// 视图的宽度
		float viewWidth = getWidth();

		// 视图的高度
		float viewHeight = getHeight();
	
		// Reset clears the shader, stroke and alpha settings left from the previous draw.
		mPaint.reset();
		// 设置源图和边框
		initDstRectF(viewWidth, viewHeight, scale);

		canvas.drawBitmap(bmFilterBg, null, dstRectF, mPaint);

		/* 设置画笔属性， */
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(128);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

	

		// / 绘制内部背景
		initDstRectF(viewWidth, viewHeight, innerScale);
		// Angles run clockwise from three o'clock, so starting at 150 degrees and sweeping 240
		// ends at 30, leaving the gap at the bottom.
		canvas.drawArc(dstRectF, 150, innerTotalAngle, false, mPaint);
		// /* 绘制进度 */
		mPaint.setAlpha(255);

		// The gradient runs diagonally across the inner ring's box, inset 10dp on the left and
		// bottom.
		float bitLeft = dstRectF.left + DensityUtil.dip2px(getContext(), 10f);
		float bitTop = dstRectF.top;
		float bitRight = dstRectF.right - DensityUtil.dip2px(getContext(), 0f);
		float bitBottom = dstRectF.bottom - DensityUtil.dip2px(getContext(), 10f);

		float progressFactor = progressValue / totalValue;

		// Zero progress makes the arc transparent; up to a third it is solid green with no
		// gradient.
		if (progressFactor <= 0.333333333333f) {
			if (progressFactor != 0) {
				mPaint.setColor(SECTION_COLORS[0]);
			} else {
				mPaint.setColor(Color.TRANSPARENT);
			}
		} else {
			int gradientCount;
			// Example: reload(50, 100) gives factor 0.5, so two colours with stops at 0.1 and 1,
			// and a sweep of 120 degrees.
			if (progressFactor <= 0.6666666666666667f) {
				gradientCount = 2;
			} else {
				gradientCount = 3;
			}
			int gradientSelectColors[] = new int[gradientCount];
			System.arraycopy(SECTION_COLORS, 0, gradientSelectColors, 0, gradientCount);

			float position[] = new float[gradientCount];

			if (gradientCount == 2) {
				position[0] = 0.1f;
				position[1] = 1f;
			} else {
				position[0] = 0.3f;
				position[1] = 0.65f;
				position[2] = 1f;
			}

			Shader linearGradient = new LinearGradient(bitLeft, bitTop,
					bitRight, bitBottom, gradientSelectColors, position,
					Shader.TileMode.MIRROR);
			mPaint.setShader(linearGradient);
		}

		// The arc keeps the round caps and stroke width set for the track.
		canvas.drawArc(dstRectF, 150, progressValue / totalValue
				* innerTotalAngle, false, mPaint);

	}


	/**
	 * 设置大小并返回缩放后的大小
	 */
	private float[] initDstRectF(float viewWidth, float viewHeight, float scale) {


		// Centres a box scaled from the view; a 400 by 300 view at scale 0.7 gives 280 by 210 at
		// left 60, top 45.
		float dstWidth = viewWidth * scale;

		float dstHeight = viewHeight * scale;

		float dstleft = (viewWidth - dstWidth) / 2;

		float dstTop = (viewHeight - dstHeight) / 2;

		dstRectF.set(dstleft, dstTop, dstleft + dstWidth, dstTop + dstHeight);

		return new float[]{dstWidth, dstHeight};
	}


	/**
	 * 设置当前刻度与总刻度并重绘
	 */
	public void reload(int value, int totalValue) {
		// Progress is capped at the total, so reload(150, 100) draws the full 240 degrees.
		this.progressValue = Math.min(value, totalValue);
		this.totalValue = totalValue;
		invalidate();
	}

}

/*
 * Draws a ring and one centred line of text on top of the image the view holds. Each setter
 * changes a paint or the text and calls invalidate, so the next onDraw uses the new value.
 * Defaults come from screen density: a 2 dp white stroke and 14 sp white text.
 */
package com.pelmevia.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round badge: a ring in the border colour with a line of text in its centre, over whatever
 * image the view holds. Text size is in pixels.
 */
public class CircleTextImageView extends ImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";

	public CircleTextImageView(Context context) {
		this(context, null);
	}

	public CircleTextImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setText(int resId) {
		setText(getContext().getString(resId));
	}

	public void setText(String text) {
		// Null becomes empty text, so onDraw always has a string to draw.
		this.text = text == null ? "" : text;
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setTextSize(int px) {
		textPaint.setTextSize(px);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the stroke width is taken off so the ring's outer edge touches the shorter side,
		// e.g. a 100×80 px view with a 4 px stroke gets radius 40 − 2 = 38.
		float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth() / 2;
		canvas.drawCircle(cx, cy, radius, borderPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
		// until the text's middle sits at the centre.
		canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
	}
}

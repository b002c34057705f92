package com.pelmevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * An on/off switch. A tap toggles it and reports the change through the CheckBox listener; it
 * draws a rounded track, green when on and grey when off, with the knob on the right when on.
 */
public class UISwitchButton extends CheckBox {
	private static final int TRACK_ON_COLOR = Color.parseColor("#37B193");
	private static final int TRACK_OFF_COLOR = Color.parseColor("#CCCCCC");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final int defaultWidth;
	private final int defaultHeight;

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		defaultWidth = (int) (50 * density);
		defaultHeight = (int) (28 * density);
		setButtonDrawable(null);
		setBackgroundDrawable(null);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
				resolveSize(defaultHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isChecked() ? TRACK_ON_COLOR : TRACK_OFF_COLOR);
		if (!isEnabled()) {
			paint.setAlpha(128);
		}
		track.set(0, 0, w, h);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float knobRadius = radius - h / 10;
		float cx = isChecked() ? w - radius : radius;
		canvas.drawCircle(cx, radius, knobRadius, paint);
	}
}

/*
 * A layout that draws a circular progress ring behind its children. setProgress stores a value and
 * requests a redraw, and onDraw sweeps an arc in proportion to that value, red when it is low and
 * green otherwise.
 */
package com.pelmevia.devices.smartswtich;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;

public class SmartSwtichBackground extends RelativeLayout{
	/**
	 * Percent of the ring to fill; it starts full. The value is not clamped, so anything above 100
	 * draws the full circle.
	 */
	private int progress = 100;
	private Context context ;
	public SmartSwtichBackground(Context context) {
		super(context);
		this.context = context;
	}

	public SmartSwtichBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SmartSwtichBackground(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
	}
	
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float strokewidth = context.getResources().getDimension(R.dimen.one_pixe_width);
		Paint trianglePaint = new Paint();
		// The ring is red at or below 30 and green above it.
		if(progress<=30){
			trianglePaint.setColor(context.getResources().getColor(R.color.smart_switch_red));
		}else{
			trianglePaint.setColor(context.getResources().getColor(R.color.smart_switch_green));
		}
		trianglePaint.setStrokeWidth(7*(strokewidth)/2);
		trianglePaint.setAntiAlias(true);  
		trianglePaint.setStyle(Paint.Style.STROKE);
		// Sizes are multiples of the one_pixe_width dimension: the oval spans 2 to 143 units and
		// the stroke is 3.5 units wide.
		RectF oval = new RectF(2*strokewidth, 2*strokewidth,143*strokewidth,143*strokewidth);
		// The arc starts at the top (-90 degrees) and sweeps clockwise 3.6 degrees per unit of
		// progress; for example, 50 gives 180 degrees and 100 gives a full circle.
		canvas.drawArc(oval, -90, progress*3.6f, false, trianglePaint);
	}

}

package com.pelmevia.eques.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws a rectangle with rounded corners. The corner radius is set to 6dp by
 * default. The rounded rectangle serves as the mask layer on what is drawn in
 * draw().
 */
public class RoundImageView extends ImageView {

    private final RectF bounds = new RectF();
    private float radius = 6f;

    private final Paint imagePaint = new Paint();
    private final Paint backgroundPaint = new Paint();

    public RoundImageView(Context context) {
        super(context);
        initPaints();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        imagePaint.setAntiAlias(true);
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);

        // Converts 6dp to pixels; at density 2.0 the radius becomes 12px.
        radius = radius * getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing into an offscreen layer means SRC_IN composites only against the white rounded
        // rectangle, not whatever lies beneath the view.
        canvas.saveLayer(bounds, backgroundPaint, Canvas.ALL_SAVE_FLAG);

        // Draw default background with round corners.
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        // Draw foreground (bitmap) next.
        canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);
        // Under SRC_IN, the view's own drawing survives only where the rounded rectangle was
        // painted, so the corners are cut away.
        super.draw(canvas);

        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int width = getWidth();
        final int height = getHeight();
        // The mask follows the laid-out size. Until the first layout, bounds is empty.
        bounds.set(0, 0, width, height);
    }
}

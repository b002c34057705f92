/*
 * Turns a color-wheel bitmap into a touch-driven color picker. Each touch is classified by its
 * distance from the view center into an inner dead zone, the wheel disk, or a thin ring just
 * outside it, and ring touches are pulled back onto the wheel. The accepted point becomes
 * currentX/currentY, the handler bitmap is drawn centred there, and currentColor is read from the
 * wheel pixel under it. onMeasure must run before touches make sense, since it sets width, height
 * and radio, which every hit test and the angle percent rely on.
 */
package com.pelmevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DensityUtil;

public class ColorPickerView extends ImageView implements View.OnTouchListener {
    /**
     * Immutable pair of view coordinates, used both for snapped touch points and for saving or
     * restoring the handler position.
     */
    public static class Point {
        private final float x;
        private final float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return this.x;
        }

        public float getY() {
            return this.y;
        }
    }
    
    
    /**
     * With the default 0 the inner dead zone never matches, because innerCircle uses a strict
     * less-than.
     */
    private float mInnerRadius = 0;
    private int hsvColorWheelWidth;
    private int hsvColorWheelHeight;
    private int hsvColorHandlerWidth;
    private int hsvColorHandlerHeight;
    private Bitmap hsvColorWheel;
    private Bitmap hsvColorHandler;
    private float currentX, currentY;
    private Paint paint;
    /**
     * Set once a point has been chosen; it gates drawing of the handler and stops onMeasure from
     * resetting the point to its default.
     */
    private boolean already = false;
    private int width;
    private int height;
    /**
     * Radius of the selectable disk, computed in onMeasure as half the smaller wheel dimension
     * minus 2dp.
     */
    private float radio;
    private int currentColor = Color.BLACK; 
    private OnColorSelectListener onColorSelectListener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

     // Load in our own custom attributes (indices: 3 inner radius, 2 color wheel, 1 color handler)
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ColorPickerView);
        mInnerRadius = a.getDimension(3, 0);
        // Without the attribute, the bundled wheel and handler drawables are used.
        final int colorWheelResId = a.getResourceId(2, R.drawable.hsv_color_wheel);
        final int colorHandlerResId = a.getResourceId(1, R.drawable.hsv_color_handler);
        a.recycle();
        
        // CENTER draws the wheel unscaled and centred, so a view coordinate minus half the handler
        // size is a wheel bitmap coordinate, which getColor depends on.
        this.setScaleType(ScaleType.CENTER);

        hsvColorWheel = BitmapFactory.decodeResource(context.getResources(), colorWheelResId);
        hsvColorHandler = BitmapFactory.decodeResource(context.getResources(),colorHandlerResId);

        // Cached sizes drive the measured size (wheel plus one handler) and the half-handler
        // offsets used when drawing and sampling.
        hsvColorWheelWidth = hsvColorWheel.getWidth() - 0;
        hsvColorWheelHeight = hsvColorWheel.getHeight() - 0;
        hsvColorHandlerWidth = hsvColorHandler.getWidth();
        hsvColorHandlerHeight = hsvColorHandler.getHeight();

        this.setImageBitmap(hsvColorWheel);
        this.setOnTouchListener(this);
        paint = new Paint();
        this.setClickable(true);
    }
    

    /* ---------------------------- 接口 ---------------------------- */
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Passed to the listener as the stop flag; it becomes true only for an accepted ACTION_UP.
        boolean middle = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            if (innerCircle(x, y)) { // 点击点在内圆内，此请况下，不响应点击事件
                return false;
            } else if (outerCircle(x, y)) { // 点击点在外圆内，此请况下，需要要获取相应的圆外点
                Point point = getMaxPoint(x, y);
                x = point.getX();
                y = point.getY();
            } else if (middleCircle(x, y)) { // 点击点在中圆内，此请况下，无需处理
            } else {
                // A release outside every zone still reports the last color with stop set, so the
                // listener learns the gesture ended.
                if (onColorSelectListener != null) {
                    onColorSelectListener.onColorSelect(currentColor,getAnglePercent(), true);
                }
                return false;
            }
            middle = true;
            break;
        case MotionEvent.ACTION_DOWN:
            if (innerCircle(x, y)) {
                return false;
            } else if (outerCircle(x, y)) {
                // Example: wheel 200px wide, 4dp equal to 8px, view 300x300; a ring touch at
                // (250,150) snaps to (242,150).
                Point point = getMaxPoint(x, y);
                x = point.getX();
                y = point.getY();
            } else if (middleCircle(x, y)) {
            } else {
                return false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (innerCircle(x, y)) {
                return false;
            } else if (outerCircle(x, y)) {
                Point point = getMaxPoint(x, y);
                x = point.getX();
                y = point.getY();
            } else if (middleCircle(x, y)) {
            } else {
                return false;
            }
        }
        // Actions not handled in the switch, such as ACTION_CANCEL, reach here and are accepted at
        // the raw coordinates like a move.
        already = true;
        this.currentX = x;
        this.currentY = y;
        // 通知进行重绘
        this.invalidate();

        // 记录当前所选择的颜色
        getColor(x, y);
        if (onColorSelectListener != null) {
            onColorSelectListener.onColorSelect(currentColor, getAnglePercent(), middle);
        }

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }
    
    /* ---------------------------- Facade ---------------------------- */
    
    public void setCurrentPoint(Point point) {
        // The point is taken as given in view coordinates, with no zone check or snapping, and is
        // reported as a finished selection.
        already = true;
        this.currentX = point.getX();
        this.currentY = point.getY();
        this.invalidate();

        getColor(currentX, currentY);
        if (onColorSelectListener != null) {
            onColorSelectListener.onColorSelect(currentColor, getAnglePercent(), true);
        }
    }

    public Point getCurrentPoint() {
        return new Point(currentX, currentY);
    }

    public int getCurrentColor() {
        return currentColor;
    }
    
    

    /**
     * Projects the touch onto a circle of radius half the wheel width minus 4dp, keeping its
     * direction from the view center.
     */
    private Point getMaxPoint(float x, float y) {
        float tempX, tempY;
        int r1, r2, r = 4;
        r = DensityUtil.dip2px(getContext(), r);
        int w = this.width;
        int h = this.height;
        // Shifts to a center origin with y pointing up.
        tempX = x - (w / 2);
        tempY = (h / 2) - y;
        r1 = (hsvColorWheelWidth / 2) - r;
        r2 = 1;
        // Points on an axis are handled apart so the slope tempX/tempY is never a division by
        // zero.
        if (0 == tempY) {
            tempX = tempX > 0 ? r1 : -r1;
            tempY = 0;
        } else if (0 == tempX) {
            tempY = tempY > 0 ? r1 : -r1;
            tempX = 0;
        } else {
            int flagY = tempY > 0 ? 1 : -1;
            float xie = tempX / tempY;
            // From x = slope*y and x² + y² = r1², y = r1/sqrt(slope² + 1); the saved sign then
            // restores the quadrant.
            tempY = (float) Math.sqrt((r1 * r1) / (xie * xie + 1));
            tempY *= flagY;
            tempX = xie * tempY * r2;
        }
        // Converts back to view coordinates with y pointing down.
        return new Point(tempX + (w / 2), (h / 2) - tempY);
    }

    /**
     * Maps the handler's direction around the center to 0–100: 100 at the right edge, 50 straight
     * up or down, near 0 toward the left.
     */
    private int getAnglePercent() {
        int w = this.width;
        int h = this.height;
        // Anchors a chord at the point diametrically left of the center at the handler's own
        // distance, so the chord's slope is half the handler's polar angle.
        int x1 = -(int) Math.sqrt((int) (currentX - (w / 2))
                * (int) (currentX - (w / 2)) + (int) ((h / 2) - currentY)
                * (int) ((h / 2) - currentY));
        int y1 = 0;
        int x2 = (int) (currentX - (w / 2));
        int y2 = (int) ((h / 2) - currentY);
        int xZhi = (x2 - x1);
        int yZhi = (y2 - y1);
        // Example: handler straight above at distance d gives the chord (d,d), asin of 1/sqrt(2)
        // is 45°, so the percent is (90-45)/90*100 = 50; a handler at the center gives a
        // zero-length chord, NaN, and 0.
        double asin = Math.asin(yZhi
                / (Math.sqrt(xZhi * xZhi + yZhi * yZhi)));
        double percentAngle = Math.abs(asin / Math.PI * 180);
        double maxAngle = 90;
        int percent = (int) ((maxAngle - percentAngle) / maxAngle * 100);
        return percent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's spec is measured and then overridden; the size is fixed by the bitmaps,
        // leaving half a handler of margin on every side.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = hsvColorWheelWidth + hsvColorHandlerWidth;
        height = hsvColorWheelHeight + hsvColorHandlerHeight;
        setMeasuredDimension(width, height);
        // Until a point has been set, each measure pass places the handler at this default.
        if (!already && mInnerRadius > 0) {
            currentX = hsvColorHandlerWidth;
            currentY = height / 2 - hsvColorHandlerHeight / 2;
        } else if (!already) {
            currentX = width / 2;
            currentY = height / 2;
        }

        int r1 = hsvColorWheelWidth / 2;
        int r2 = hsvColorWheelHeight / 2;
        int tempRadio = 2;
        // Example: a 200x200 wheel at density 2 gives 100 - 4 = 96px.
        radio = Math.min(r1, r2) - DensityUtil.dip2px(getContext(), tempRadio);
        // 重新绘制
        invalidate();
        // Keeps currentColor in step with the current or default point before any touch.
        getColor(currentX, currentY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The handler bitmap is offset by half its size so its center sits on the current point.
        if (already) {
            canvas.drawBitmap(hsvColorHandler, currentX- hsvColorHandlerWidth/2, currentY- hsvColorHandlerHeight/2,paint);
        }
    }

    /**
     * Clearing it hides the handler and lets the next measure pass move the point back to its
     * default.
     */
    public void setAlready(boolean already) {
        this.already = already;
    }

    private void getColor(float x, float y) {
        // x，y需要减箭头的宽度高度的一半，因为此坐标是箭头的中心坐标，中心坐标颜色值会偏淡。
        this.currentX = x;
        // Sampling also records the point, so every caller leaves the handler where the color was
        // read.
        this.currentY = y;
        int vHeight = DensityUtil.dip2px(getContext(), 0);
        // Removes the centring offset; with a 100px handler, view x 150 becomes wheel bitmap x
        // 100.
        int tempX = (int) (x - hsvColorHandlerWidth / 2 - vHeight);
        int tempY = (int) (y - hsvColorHandlerHeight / 2 - vHeight);
        
        int pixelColor;
        try {
            // Coordinates outside the bitmap make getPixel throw; the handler here keeps black as
            // the color instead.
            pixelColor = hsvColorWheel.getPixel(tempX, tempY);
        } catch (Exception e) {
            e.printStackTrace();
            pixelColor = Color.BLACK;
        }
        currentColor = pixelColor;
    }

    /**
     * 内圆判定
     *
     */
    private boolean innerCircle(float x, float y) {
        int ojbX = width / 2;
        int objY = height / 2;
        float tempX = x - ojbX;
        float tempY = y - objY;
        // Distance equal to mInnerRadius counts as outside the dead zone.
        return (float) Math.abs(Math.sqrt((tempX * tempX) + (tempY * tempY))) < mInnerRadius ? true : false;
    }
    

    /**
     * 外圆判定（右侧颜色选取区域）
     *
     */
    private boolean outerCircle(float x, float y) {
        int ojbX = width / 2;
        int objY = height / 2;
        float tempX = x - ojbX;
        float tempY = y - objY;
        float tempZ = (float) Math.abs(Math.sqrt((tempX * tempX) + (tempY * tempY)));
        int tempRadio = 12; //默认12
        tempRadio = DensityUtil.dip2px(getContext(), tempRadio);
        // Ring of 12dp beyond radio, both bounds exclusive; a distance exactly equal to radio
        // falls to middleCircle instead.
        return tempZ > radio && tempZ < (radio + tempRadio) ? true : false;
    }

    /**
     * 
     * 中圆判定（中心颜色选取区域）
     *
     */
    private boolean middleCircle(float x, float y) {
        int mCenterX = width / 2;
        int mCenterY = height / 2;
        float tempX = x - mCenterX;
        float tempY = y - mCenterY;
        float distance = (float) Math.abs(Math.sqrt((tempX * tempX) + (tempY * tempY)));
        // Includes the boundary, so the disk and the ring do not overlap.
        return distance <= radio;
    }


    public OnColorSelectListener getOnColorSelectListener() {
        return onColorSelectListener;
    }

    public void setOnColorSelectListener(
            OnColorSelectListener onColorSelectListener) {
        this.onColorSelectListener = onColorSelectListener;
    }
    

    /**
     * Frees both bitmaps and drops the references; isRecycled reports true afterwards.
     */
    public void recycle() {
	    if (hsvColorWheel != null) {
		    	if (!hsvColorWheel.isRecycled()) {
		    		hsvColorWheel.recycle();
		    	}
	    	hsvColorWheel = null;
	    }
	    if(hsvColorHandler != null){
		    if (!hsvColorHandler.isRecycled()) {
		    	hsvColorHandler.recycle();
		    }
		    hsvColorHandler = null;
	    }
    }
    
    public boolean isRecycled(){
    	// True when either bitmap is null or recycled, covering a partial release as well as a
    	// full one.
    	if(hsvColorWheel == null || hsvColorWheel.isRecycled()
    			|| hsvColorHandler ==null ||  hsvColorHandler.isRecycled()){
    		return true;
    	}else{
    		return false;
    	}
    }
    
 // 回调接口
    public interface OnColorSelectListener {
        /**
         * 选择的颜色和亮度
         * @param color
         * @param percent
         * @param stop
         */
        public void onColorSelect(int color,
                int percent, boolean stop);
    }
    
}

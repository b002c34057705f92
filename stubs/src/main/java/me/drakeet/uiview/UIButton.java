// Stand-in for the uiview library's UIButton (not the real library): a button filled with a colour of choice.
package me.drakeet.uiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose face is a rounded shape (a circle or a pill, by its size) filled with its normal
 * colour, and darkened while pressed. A background given in the layout is kept and drawn under the
 * face; without one the button has no other background. The normal colour starts transparent.
 */
public class UIButton extends Button {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final int PRESSED_SHADE = Color.argb(51, 0, 0, 0);

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mNormalColor = Color.TRANSPARENT;

	public UIButton(Context context) {
		this(context, null);
	}

	public UIButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
			setBackground(null);
		}
		mPaint.setStyle(Paint.Style.FILL);
	}

	/** The colour the face is filled with. */
	public void setNormalColor(int color) {
		mNormalColor = color;
		invalidate();
	}

	public int getNormalColor() {
		return mNormalColor;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		if (Color.alpha(mNormalColor) > 0) {
			mPaint.setColor(mNormalColor);
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
		}
		if (isPressed()) {
			mPaint.setColor(PRESSED_SHADE);
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
		}
		super.onDraw(canvas);
	}
}

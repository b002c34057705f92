package com.pelmevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Holds a label that its owner moves by calling layout() on it, e.g. above a seek bar's thumb.
 * Children are measured but left where their owner put them.
 */
public class TextMoveLayout extends ViewGroup {

	public TextMoveLayout(Context context) {
		super(context);
	}

	public TextMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}

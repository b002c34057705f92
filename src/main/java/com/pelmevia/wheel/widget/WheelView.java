package com.pelmevia.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel that the wheel listeners are told about. No screen of the app shows one, so it
 * holds only what a view needs.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

/*
 * Wraps the framework NumberPicker so that value listeners receive this subclass and not the
 * framework type.
 */
package com.pelmevia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's number picker, with a value listener that is handed this class.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		if (listener == null) {
			super.setOnValueChangedListener(null);
			return;
		}
		// The adapter passes oldVal and newVal through unchanged, and it replaces any listener set
		// before. A null listener clears the framework listener.
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}

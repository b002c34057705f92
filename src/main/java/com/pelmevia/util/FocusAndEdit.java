/*
 * Focuses an EditText, moves the cursor to the end of its text and asks the input method to show
 * the keyboard.
 */
package com.pelmevia.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class FocusAndEdit {

	/**
	 * 输入框获得焦点，光标移到末尾并弹出软键盘
	 */
	public static void show(EditText editText) {
		if (editText == null) {
			return;
		}
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setSelection(editText.getText().length());
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT is a request the system may decline, so the keyboard can stay hidden.
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}

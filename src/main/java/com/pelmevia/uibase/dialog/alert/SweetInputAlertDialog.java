/*
 * Builds a single-line input dialog in its constructor, then lets callers set the texts, the
 * cancel button's visibility and one listener per button. Both buttons send clicks to the dialog's
 * own onClick, which picks the listener by which button was pressed. Setting a listener replaces
 * the default dismiss, so that listener must call dismiss itself to close the dialog. It can read
 * the typed text from getInputEditText before or after doing so.
 */
package com.pelmevia.uibase.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;

/**
 * A dialog asking for one line of text: a title, an input field, a confirm button and an optional
 * cancel button. The confirm listener reads the text through getInputEditText. A button without a
 * click listener just dismisses the dialog.
 */
public class SweetInputAlertDialog extends Dialog implements View.OnClickListener {

	public static interface OnSweetClickListener {
		public void onClick(SweetInputAlertDialog sweetAlertDialog, View view);
	}

	private TextView titleTextView;
	private EditText inputEditText;
	private Button confirmButton;
	private Button cancelButton;
	private OnSweetClickListener confirmClickListener;
	private OnSweetClickListener cancelClickListener;

	public SweetInputAlertDialog(Context context) {
		super(context);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sweet_input_alert_dialog);
		if (getWindow() != null) {
			// A transparent window background leaves only the layout's own background visible.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		titleTextView = (TextView) findViewById(R.id.sweet_title_text);
		inputEditText = (EditText) findViewById(R.id.sweet_input_edit);
		confirmButton = (Button) findViewById(R.id.sweet_confirm_button);
		cancelButton = (Button) findViewById(R.id.sweet_cancel_button);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public EditText getInputEditText() {
		return inputEditText;
	}

	public void setTitleText(String text) {
		titleTextView.setText(text);
	}

	public void setConfirmText(String text) {
		confirmButton.setText(text);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void showCancelButton(boolean isShow) {
		cancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setConfirmClickListener(OnSweetClickListener listener) {
		this.confirmClickListener = listener;
	}

	public void setCancelClickListener(OnSweetClickListener listener) {
		this.cancelClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any view that is not the confirm button counts as cancel; only these two buttons use
		// this listener.
		OnSweetClickListener listener = v == confirmButton ? confirmClickListener : cancelClickListener;
		if (listener != null) {
			listener.onClick(this, v);
		} else {
			dismiss();
		}
	}
}

/*
 * Builds the dialog from one layout in the constructor, then lets callers set texts, the cancel
 * button's visibility and listeners before showing it. Both buttons send their clicks to the
 * shared onClick, which picks the listener by the button that was pressed.
 */
package com.pelmevia.uibase.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;

/**
 * A confirm dialog: a title, an optional message, a confirm button and an optional cancel button.
 * A button without a click listener just dismisses the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	public static interface OnSweetClickListener {
		public void onClick(SweetAlertDialog sweetAlertDialog, View view);
	}

	private TextView titleTextView;
	private TextView contentTextView;
	private Button confirmButton;
	private Button cancelButton;
	private OnSweetClickListener confirmClickListener;
	private OnSweetClickListener cancelClickListener;

	public SweetAlertDialog(Context context) {
		super(context);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sweet_alert_dialog);
		if (getWindow() != null) {
			// A transparent window background lets the layout's own shape show instead of the
			// default dialog frame.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		titleTextView = (TextView) findViewById(R.id.sweet_title_text);
		contentTextView = (TextView) findViewById(R.id.sweet_content_text);
		confirmButton = (Button) findViewById(R.id.sweet_confirm_button);
		cancelButton = (Button) findViewById(R.id.sweet_cancel_button);
		// Both buttons use this dialog as their listener, so onClick decides which action runs.
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void setTitleText(String text) {
		titleTextView.setText(text);
	}

	/**
	 * An empty message hides the message line.
	 */
	public void setContentText(String text) {
		contentTextView.setText(text);
		contentTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setConfirmText(String text) {
		confirmButton.setText(text);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void showCancelButton(boolean isShow) {
		// Only changes visibility; a cancel listener that was set stays set.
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
		// Any view other than confirmButton counts as cancel; the two buttons are the only views
		// given this listener here.
		OnSweetClickListener listener = v == confirmButton ? confirmClickListener : cancelClickListener;
		if (listener != null) {
			// A set listener replaces the default dismissal, so it has to call dismiss itself if
			// the dialog should close.
			listener.onClick(this, v);
		} else {
			dismiss();
		}
	}
}

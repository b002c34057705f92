/*
 * An update prompt dialog with a title, a version line, HTML-formatted content, a confirm button
 * and a cancel text view. Each setter stores its value in a field and, once onCreate has found the
 * views, also pushes it to the view. onCreate replays every stored value, so setters can be called
 * before or after the dialog is shown. Each setter returns the dialog so calls can be chained.
 */
package com.pelmevia.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;

public class UpdateDialog extends Dialog {

	private TextView mTitleTV;

	private TextView mUpdateVersionTV;

	private TextView mUpdateContentTV;

	private Button mConfirmUpdateBT;

	private TextView mCancelUpdateTV;

	private String mTitleText;

	private String mUpdateVersionText;

	private String mUpdateContentText;

	private String mConfirmUpdateText;

	private String mCancelUpdateText;

	private View.OnClickListener mConfirmAction;

	private View.OnClickListener mCancelAction;

	public UpdateDialog(Context context) {
		super(context, R.style.alert_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The views are found right after the layout is inflated. Before this point every view
		// field is null, and the setters only store their values.
		setContentView(R.layout.bdp_update_activity_confirm_dialog);

		mTitleTV = (TextView) findViewById(R.id.txt_title);
		mUpdateVersionTV = (TextView) findViewById(R.id.txt_main_tip);
		mUpdateContentTV = (TextView) findViewById(R.id.txt_minor_tip);
		mConfirmUpdateBT = (Button) findViewById(R.id.btn_action_1);
		mCancelUpdateTV = (TextView) findViewById(R.id.txt_action_2);

		// This replays the values stored by setters called before the dialog was created.
		setTitleText(mTitleText);
		setUpdateVersionText(mUpdateVersionText);
		setUpdateContentText(mUpdateContentText);
		setConfirmUpdateText(mConfirmUpdateText);
		setCancelUpdateText(mCancelUpdateText);
		setConfirmAction(mConfirmAction);
		setCancelAction(mCancelAction);
	}

	public UpdateDialog setTitleText(String title) {
		mTitleText = title;
		// A null value is stored but not pushed to the view. The view keeps whatever text it had,
		// so passing null cannot clear text set earlier.
		if (mTitleTV != null && mTitleText != null) {
			mTitleTV.setText(title);
		}
		return this;
	}

	public UpdateDialog setTitleText(int resId) {
		// Each resource-id overload resolves the string through the context and delegates to the
		// String setter.
		String title = getContext().getString(resId);
		return setTitleText(title);
	}

	public UpdateDialog setUpdateVersionText(String text) {
		mUpdateVersionText = text;
		if (mUpdateVersionTV != null && mUpdateVersionText != null) {
			mUpdateVersionTV.setText(text);
		}
		return this;
	}

	public UpdateDialog setUpdateVersionText(int resId) {
		String text = getContext().getString(resId);
		return setUpdateVersionText(text);
	}

	public UpdateDialog setUpdateContentText(String text) {
		mUpdateContentText = text;
		if (mUpdateContentTV != null && mUpdateContentText != null) {
			// The content is parsed as HTML, so tags in the string render as formatting rather
			// than as literal text.
			mUpdateContentTV.setText(Html.fromHtml(text));
		}
		return this;
	}

	public UpdateDialog setUpdateContentText(int resId) {
		String text = getContext().getString(resId);
		return setUpdateContentText(text);
	}

	public UpdateDialog setConfirmUpdateText(String text) {
		mConfirmUpdateText = text;
		if (mConfirmUpdateBT != null && mConfirmUpdateText != null) {
			mConfirmUpdateBT.setText(text);
		}
		return this;
	}

	public UpdateDialog setConfirmUpdateText(int resId) {
		String text = getContext().getString(resId);
		return setConfirmUpdateText(text);
	}

	public UpdateDialog setCancelUpdateText(String text) {
		mCancelUpdateText = text;
		if (mCancelUpdateTV != null && mCancelUpdateText != null) {
			mCancelUpdateTV.setText(text);
		}
		return this;
	}

	public UpdateDialog setCancelUpdateText(int resId) {
		String text = getContext().getString(resId);
		return setCancelUpdateText(text);
	}

	public UpdateDialog setConfirmAction(View.OnClickListener listener) {
		mConfirmAction = listener;
		// A null listener is stored but does not replace a listener already attached to the
		// button.
		if (mConfirmUpdateBT != null && mConfirmAction != null) {
			mConfirmUpdateBT.setOnClickListener(mConfirmAction);
		}
		return this;
	}

	public UpdateDialog setCancelAction(View.OnClickListener listener) {
		mCancelAction = listener;
		// The cancel control is a TextView, so it only acts on click once a listener is attached.
		if (mCancelUpdateTV != null && mCancelAction != null) {
			mCancelUpdateTV.setOnClickListener(mCancelAction);
		}
		return this;
	}
}

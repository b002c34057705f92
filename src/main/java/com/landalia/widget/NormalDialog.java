package com.landalia.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelmevia.ui.LoadingDialog;

/**
 * A dialog of the camera part, made with its texts first and shown later. showNormalDialog shows
 * the title, the content and two buttons: the first runs the OK listener, the second only closes.
 * showDialog shows the style set with setStyle: style 2 is a loading dialog showing the title,
 * any other style the normal dialog.
 */
public class NormalDialog {
	private static final int STYLE_LOADING = 2;

	private final Context context;
	private final String title;
	private final String content;
	private final String btnOk;
	private final String btnCancel;
	private int style;
	private OnButtonOkListener onButtonOkListener;
	/**
	 * The dialog last shown; null until one is shown.
	 */
	private Dialog dialog;

	public interface OnButtonOkListener {
		void onClick();
	}

	public NormalDialog(Context context, String title, String content, String btnOk, String btnCancel) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.btnOk = btnOk;
		this.btnCancel = btnCancel;
	}

	public void setOnButtonOkListener(OnButtonOkListener onButtonOkListener) {
		this.onButtonOkListener = onButtonOkListener;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void showDialog() {
		if (STYLE_LOADING == style) {
			LoadingDialog loadingDialog = new LoadingDialog(context, title);
			loadingDialog.setCanceledOnTouchOutside(false);
			dialog = loadingDialog;
			dialog.show();
		} else {
			showNormalDialog();
		}
	}

	public void showNormalDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				if (null != onButtonOkListener) {
					onButtonOkListener.onClick();
				}
			}
		});
		builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Applies to the dialog last shown; does nothing before one is shown.
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		if (null != dialog) {
			dialog.setCanceledOnTouchOutside(cancel);
		}
	}

	public void dismiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

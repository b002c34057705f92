/*
 * Keeps one ProgressDialog in a static field shared by every Mdialog instance. Showing a new
 * spinner first closes one that is still visible. dismiss() clears the reference, so isshowing()
 * then reports false.
 */
package com.pelmevia.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelmevia.SmartHome.R;

public class Mdialog {
	private static ProgressDialog progress;

	public void showdialog(Context context) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		progress = new ProgressDialog(context);
		// Touching outside the spinner does not close it.
		progress.setCanceledOnTouchOutside(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(context.getString(R.string.loading));
		progress.show();
	}

	public void dismiss(Context context) {
		if(progress !=null){
			progress.dismiss();
			// Nulling the field releases the dialog and its context.
			progress = null;
		}
	}

	public boolean isshowing() {
		return progress != null && progress.isShowing();
	}


	
	
}

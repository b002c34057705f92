/*
 * Shows a yes/no confirmation in a shared custom dialog layout and reports only the positive
 * choice to a callback. Both show overloads end in the string form. That form shows the dialog,
 * swaps in the layout, and wires both buttons to one click handler.
 */
package com.pelmevia.eques.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;

public class ConfirmDialog {
	
	public interface OnConfirmListener {
		public void onPositive();
	}
	
	public static void show(Context context, int data_Id,OnConfirmListener listener){
		show(context, context.getString(data_Id), listener);
	}
	
	public static void show(Context context,final String message,final OnConfirmListener confirmListener){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The content view is set after show(), because the AlertDialog builds its default alert
        // layout while showing and would otherwise replace this one.
        dialog.show();
        dialog.setContentView(R.layout.base_custom_dialog_layout);
        ((TextView)dialog.findViewById(R.id.dialog_generic_htv_message)).setText(message);
        OnClickListener onClickListener=  new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_left_positive_btn:
					// Dismissal happens before the callback; with a null listener the positive
					// button only closes the dialog.
					dialog.dismiss();
					if(confirmListener != null){
						confirmListener.onPositive();;
					}
					break;
				case R.id.dialog_right_negative_btn:
					dialog.dismiss();
					break;
				}
			}
		};
	    dialog.findViewById(R.id.dialog_left_positive_btn).setOnClickListener(onClickListener);
	    dialog.findViewById(R.id.dialog_right_negative_btn).setOnClickListener(onClickListener);
        
	}
	

}

/*
 * Prompts for one line of text in the shared custom dialog layout and passes the trimmed text to a
 * callback when the positive button is pressed. The int overloads resolve the hint string and
 * forward to the string form. That form shows the dialog, replaces its content area with an
 * inflated input row, optionally pre-fills the field, and wires clear, confirm and cancel to one
 * handler.
 */
package com.pelmevia.eques.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;

public class InputDialog {
	
	public interface OnConfirmListener {
		public void onPositive( String result);
	}
	
	public static void inputDialog(Context context, int msg_id,OnConfirmListener listener){
		inputDialog(context, context.getString(msg_id), null, listener);
	}
	public static void inputDialog(Context context, int msg_id,String result,OnConfirmListener listener){
		inputDialog(context, context.getString(msg_id), result, listener);
	}
	
	public static void inputDialog(Context context,String msg,String result,final OnConfirmListener confirmListener){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		final EditText input=new  EditText(context);
		// Giving the AlertDialog an EditText before show() makes it treat the window as accepting
		// text input, so the soft keyboard can appear for the field added later.
		dialog.setView(input);
        dialog.show();
        dialog.setContentView(R.layout.base_custom_dialog_layout);
        ((TextView)dialog.findViewById(R.id.dialog_generic_htv_message)).setText(R.string.app_name);
        LinearLayout content=(LinearLayout) dialog.findViewById(R.id.content);
        content.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_input_item, null);
		content.addView(view);
		final EditText editText=(EditText) dialog.findViewById(R.id.ed_devName);
		editText.setHint(msg);
		if(result!=null)
			editText.setText(result);
		OnClickListener onClickListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_left_positive_btn:
					dialog.dismiss();
					if(confirmListener != null){
						// The text is trimmed, so input of only spaces arrives as an empty string.
						confirmListener.onPositive(editText.getText().toString().trim());
					}
					break;
				case R.id.dialog_right_negative_btn:
					dialog.dismiss();
					break;
				case R.id.iv_clear_EdText:
					editText.setText("");
					break;
				}
				
			}
		};
		dialog.findViewById(R.id.iv_clear_EdText).setOnClickListener(onClickListener);
		dialog.findViewById(R.id.dialog_left_positive_btn).setOnClickListener(onClickListener);
	    dialog.findViewById(R.id.dialog_right_negative_btn).setOnClickListener(onClickListener);
	}

}

/*
 * A non-cancelable loading indicator built on AlertDialog whose message can be changed or hidden
 * while it is shown. Constructors only store the text. onCreate finds the text view and applies
 * the text, and setText hides the view when the text equals the R.string.space resource.
 */
package com.pelmevia.eques.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;

public class LoadingDialog extends AlertDialog {
	private TextView		tips_loading_msg;
	private String			message					= null;

	public LoadingDialog(Context ctx) {
		super(ctx);
		message = getContext().getResources().getString(R.string.loading);
	}
	public LoadingDialog(Context ctx, int theme,int msgId) {
		super(ctx, theme);
		message =getContext().getResources().getString(msgId);
	}
	
	public LoadingDialog(Context ctx, int theme,String msg) {
		super(ctx, theme);
		message =msg;
	}
	public LoadingDialog(Context ctx,String msg) {
		super(ctx);
		message =msg;
	}
	public LoadingDialog(Context ctx,int resId) {
		// Delegating sets the default loading text first, which the given resource then
		// overwrites.
		this(ctx);
		message = getContext().getResources().getString(resId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eques_loading);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		
	
		tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
		setText(message);
		
	}
	public void setText(String message){
		this.message = message;
		// Before onCreate the view does not exist yet, so only the stored message changes and
		// onCreate applies it later.
		if (tips_loading_msg == null) {
			return;
		}
		String none = getContext().getResources().getString(R.string.space);
		if (none.equals(message)) {
			tips_loading_msg.setVisibility(View.GONE);
		} else {
			tips_loading_msg.setVisibility(View.VISIBLE);
			tips_loading_msg.setText(message);
		}
	}
	
	public void setText(int resId){
		int none = R.string.space;
		
		if(resId != none){
			setText(getContext().getResources().getString(resId));
		}else{
			tips_loading_msg.setVisibility(View.GONE);
		}
	}

}

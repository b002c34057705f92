/*
 * Single-choice list picker in the shared custom dialog layout that reports the chosen index on
 * confirm. Callers set the string-array resource with setDataResId before showDialog, because the
 * default of 0 names no resource. They may also preselect a row with setCurrentPostion.
 * currentPostion is the only selection state: the adapter marks the matching row, row clicks
 * update the field, and the value carries over to later showDialog calls on the same instance.
 */
package com.pelmevia.eques.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;

import java.util.Arrays;
import java.util.List;

public class PubDialog {
	
	public interface OnConfirmListener {
		public void onPositive(int  position);
	}
	/**
	 * -1 means nothing is selected, and confirming in that state passes -1 to the listener.
	 */
	private int currentPostion = -1;
	private int dataResId =0;
	public  void showDialog(Context context, final OnConfirmListener confirmListener){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(R.layout.base_custom_dialog_layout);
        ((TextView)dialog.findViewById(R.id.dialog_generic_htv_title)).setText(R.string.doorbell_ringtone);
        LinearLayout content=(LinearLayout) dialog.findViewById(R.id.content);
        content.removeAllViews();
		// Match-parent with weight 1 lets the list fill the space in the content LinearLayout.
		LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.weight=1;
		ListView listView=(ListView) LayoutInflater.from(context).inflate(R.layout.dialog_mute_setdate,null);
		content.addView(listView,layoutParams);
		List<String> dataList = Arrays.asList(context.getResources().getStringArray(dataResId));
		final ArrayAdapter  adapter =new ArrayAdapter<String>(context, R.layout.device_alarmsetting_adapter_item, R.id.tv_settingValue, dataList){
			public View getView(int position, View convertView, ViewGroup parent) {
					// Rows are recycled, so the check mark's visibility is set both ways on every
					// call.
					View view= super.getView(position, convertView, parent);
					if(position==currentPostion){
						view.findViewById(R.id.iv_settingImage).setVisibility(View.VISIBLE);;
					}else{
						view.findViewById(R.id.iv_settingImage).setVisibility(View.GONE);;
					}
					return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				currentPostion=position;
				// Redrawing all rows clears the mark from the previously selected row.
				adapter.notifyDataSetChanged();
			}
		});	
        
        OnClickListener onClickListener= new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_left_positive_btn:
					dialog.dismiss();
					if(confirmListener != null){
						confirmListener.onPositive(currentPostion);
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
	public void setDataResId(int dataResId) {
		this.dataResId = dataResId;
	}
	public void setCurrentPostion(int currentPostion) {
		this.currentPostion = currentPostion;
	}
	
}

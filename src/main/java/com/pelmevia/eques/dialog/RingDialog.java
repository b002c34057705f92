/*
 * Ringtone picker built on the same single-choice list dialog that also previews the tapped tone.
 * Each showDialog call creates a SoundPool and releases it when the dialog is dismissed. A tap
 * records the index and refreshes the check mark. Unless the entry's text equals a fixed literal,
 * it then stops the previous preview, loads the matching raw resource and plays it once loaded.
 */
package com.pelmevia.eques.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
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

public class RingDialog {
	/**
	 * Indices must line up with the entries of the array at dataResId, with one sound for each
	 * list position.
	 */
	public int [] ringWav={R.raw.door1,R.raw.door2,R.raw.door3};
	public  void showDialog(final Context context,final OnConfirmListener confirmListener){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Up to 10 streams at once, played on the system audio stream.
		final SoundPool soundPool = new SoundPool (10, AudioManager.STREAM_SYSTEM, 5);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Releasing here rather than in the button handlers also frees the pool when the
				// dialog is dismissed by the back key.
				soundPool.release();
			}
		});
        dialog.show();
        dialog.setContentView(R.layout.base_custom_dialog_layout);
        ((TextView)dialog.findViewById(R.id.dialog_generic_htv_title)).setText(R.string.doorbell_ringtone);
        LinearLayout content=(LinearLayout) dialog.findViewById(R.id.content);
        content.removeAllViews();
		LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.weight=1;
		ListView listView=(ListView) LayoutInflater.from(context).inflate(R.layout.dialog_mute_setdate,null);
		content.addView(listView,layoutParams);
		List<String> dataList = Arrays.asList(context.getResources().getStringArray(dataResId));
		final ArrayAdapter  adapter =new ArrayAdapter<String>(context, R.layout.device_alarmsetting_adapter_item, R.id.tv_settingValue, dataList){
			public View getView(int position, View convertView, ViewGroup parent) {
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
			// Holds the value last returned by play(), or -1 before the first preview.
			private  int currentP=-1;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					currentPostion=position;
					adapter.notifyDataSetChanged();
					// The array is read again to check the tapped entry's text; an entry equal to
					// the literal below is selected without any preview.
					String tmp = context.getResources().getStringArray(dataResId)[position];
					if (!"静音".equals(tmp)) {
						// Stopping the previous stream keeps two previews from playing over each
						// other.
						if(currentP>-1)soundPool.stop(currentP);
						soundPool.load(context, ringWav[position], 1);
						// The listener is registered again after every load and replaces the
						// previous one. play() uses full volume on both channels, priority 0, no
						// loop and normal rate.
						soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
							@Override
							public void onLoadComplete(SoundPool soundPool,
									int sampleId, int status) {
								currentP = soundPool.play(sampleId, 1, 1, 0, 0, 1);
							}
						});
					}
				} catch (Exception e) {
					// Any exception, such as a position with no sound in ringWav, is only logged,
					// and the selection set above stays in place.
					Log.e("RingDialog", e.getMessage(), e);
				}
					
				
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
	public interface OnConfirmListener {
		public void onPositive(int  position);
	}
	/**
	 * Defaults to the ring list, so showDialog works without calling setDataResId.
	 */
	private int dataResId =R.array.ring_list;
	private int currentPostion = -1;
	private int type=0;
	public void setRingWav(int []  ringWav) {
		this.ringWav = ringWav;;
	}

	public void setDataResId(int dataResId) {
		this.dataResId = dataResId;
	}
	public void setCurrentPostion(int currentPostion) {
		this.currentPostion = currentPostion;
	}
	
}

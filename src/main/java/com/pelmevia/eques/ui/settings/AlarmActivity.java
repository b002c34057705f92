/*
 * Shows and edits a device's PIR alarm settings through a bound SmartOfficeService. onCreate
 * binds; onServiceConnected registers this activity as the listener, reads the current device
 * JSON, shows a loading dialog and requests PIR info. The reply arrives in onMeaasgeResponse as
 * alarm_get_result, and initView copies it into the fields and widgets. Picker dialogs change only
 * local fields and labels; submit sends them all in one request, and the switch sends a separate
 * enable request. Each reply dismisses the loading dialog and shows a toast, and finish
 * unregisters the listener and unbinds.
 */
package com.pelmevia.eques.ui.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.eques.AppToast;
import com.pelmevia.eques.dialog.LoadingDialog;
import com.pelmevia.eques.dialog.PubDialog;
import com.pelmevia.eques.dialog.RingDialog;
import com.pelmevia.eques.listener.EquesListener;
import com.pelmevia.eques.service.SmartOfficeService;
import com.pelmevia.eques.ui.BaseActivity;

import org.json.JSONObject;

public class AlarmActivity extends BaseActivity implements View.OnClickListener,EquesListener {
	private static final String TAG = "AlarmActivity";
	/**
	 * Set in onServiceConnected; the switch and submit clicks call it directly.
	 */
	private SmartOfficeService.SmartOfficeBinder binder = null;
	private boolean isBound = false;
	private MyApplication mAppContext = null;
	/**
	 * Each request replaces it, and the response handler dismisses whichever one is current.
	 */
	private LoadingDialog handlerDialog = null;
	/**
	 * Device JSON from the binder; alarm_enable is read on each overlay touch and in initView, and
	 * is written back after a successful toggle.
	 */
	private JSONObject currentDevice;

	private TextView tvPirTime;
	private TextView tvSensitivity;
	private TextView tvPirRingtone;
	private TextView tvPirMode;
	private TextView tvContinuousCapture;
	/**
	 * Allowed detection times, shown with the seconds label; an index into this array is the time
	 * dialog's position.
	 */
	private static final int[] pirTimes = {1,3,5,10,15,20};
	private CheckBox cbAlarm;// 报警开关
	private SeekBar seekbarAlarmSettingVolume;//音量
	private int senseTime;//检测时间
	private int senseSensitivity;//检测灵敏度
	private int ringtone;//报警铃声，从0开始的下标
	/**
	 * Holds the seekbar progress (device value minus one) after initView, but the one-based device
	 * value after submit.
	 */
	private int volume;//音量
	/**
	 * Only 1, 3 and 5 have dialog positions, 0, 1 and 2.
	 */
	private int captureNum;//捕获数量
	private int format;//1为录像,其他为拍照
	private RelativeLayout relayAlarmDackgrount;
	private ImageView devOfflineState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_manager);
		
		TextView tvBack = (TextView) findViewById(R.id.back_btn);
		tvBack.setVisibility(View.VISIBLE);
		tvBack.setOnClickListener(this);
		
		TextView tvTitle = (TextView) findViewById(R.id.chat_name);
		tvTitle.setText(R.string.device_details_pir);
		
		relayAlarmDackgrount = (RelativeLayout)findViewById(R.id.relay_alarmDackgrount);
		cbAlarm = (CheckBox) findViewById(R.id.cb_alarm);
		tvPirTime = (TextView) findViewById(R.id.tv_pirTime);
		tvSensitivity = (TextView) findViewById(R.id.tv_sensitivity);
		tvPirRingtone = (TextView) findViewById(R.id.tv_pirRingtone);
		tvPirMode = (TextView) findViewById(R.id.tv_pirMode);
		tvContinuousCapture = (TextView) findViewById(R.id.tv_continuousCapture);
		//注册监听
		findViewById(R.id.smart_monitor_switch).setOnClickListener(this);
		findViewById(R.id.linear_pirTime).setOnClickListener(this);
		findViewById(R.id.linear_sensitivity).setOnClickListener(this);
		findViewById(R.id.linear_pirMode).setOnClickListener(this);
		findViewById(R.id.linear_continuousCapture).setOnClickListener(this);
		findViewById(R.id.linear_pirRingtone).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		
		seekbarAlarmSettingVolume = (SeekBar) findViewById(R.id.seekbar_alarmSettingVolume);
		
		devOfflineState = (ImageView)findViewById(R.id.dev_offlineState);
		// Returning true consumes every touch on the overlay while alarm_enable is 0; once the
		// alarm is on, touches pass through.
		devOfflineState.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return currentDevice.optInt("alarm_enable", 0) == 0;
			}
		});
		
		mAppContext = (MyApplication)getApplicationContext();
		// The bind result is kept so that finish unbinds only when binding succeeded.
		isBound = mAppContext.bindSmartOfficeService(_this, conn);

	}
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG,"onServiceDisconnected");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (SmartOfficeService.SmartOfficeBinder) service;
			binder.registerEquesListener(AlarmActivity.this);
			// Read before the info request because initView takes alarm_enable from this object,
			// not from the reply.
			currentDevice = binder.getCurrentDevice();
			handlerDialog = new LoadingDialog(_this, R.string.progress_is_loading);
			handlerDialog.show();
			// The reply comes back through onMeaasgeResponse as alarm_get_result.
			binder.equesGetDevicePirInfo();
		}
	};
	@Override
	public void finish() {
		// The listener is removed before unbinding so replies stop reaching this activity; isBound
		// is cleared first, so a second finish skips this block.
		if (isBound) {
			if (binder != null) {
				binder.unRegisterEquesListener(this);
			}
			isBound = false;
			mAppContext.unBindSmartOfficeService(_this, isBound, conn);
		}
		super.finish();
	}
	//alarm_get_result    alarm_enable_result    alarm_set_result
	@Override
	public void onMeaasgeResponse(String type, JSONObject j) {
	    if ("alarm_get_result".equals(type)) {
			if (handlerDialog != null&& handlerDialog.isShowing()) {
				handlerDialog.dismiss();
			}
			initView(j);
			return;
	    }
		if("alarm_enable_result".equals(type)){
			if (handlerDialog != null&& handlerDialog.isShowing()) {
				handlerDialog.dismiss();
			}
			// A result of 0, or no result, counts as failure and leaves the checkbox unchanged.
			if (j.optInt("result", 0) == 0) {
				AppToast.show(_this, R.string.setting_failed);
			} else {
				// The request asked for the opposite of the checked state, so on success the
				// checkbox flips; switching off also shows the overlay at the background's size.
				if (cbAlarm.isChecked()) {
					cbAlarm.setChecked(false);
					devOfflineState.setVisibility(View.VISIBLE);
					devOfflineState.setLayoutParams(new RelativeLayout.LayoutParams(relayAlarmDackgrount.getWidth(), relayAlarmDackgrount.getHeight()));
				} else {
					cbAlarm.setChecked(true);
					devOfflineState.setVisibility(View.GONE);
				}
				try {
					// Saved into currentDevice so the overlay touch check and any later initView
					// see the new state.
					currentDevice.put("alarm_enable",cbAlarm.isChecked() ? 1: 0);
					AppToast.show(_this, R.string.setting_success);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}else if("alarm_set_result".equals(type)){
			if (handlerDialog != null&& handlerDialog.isShowing()) {
				handlerDialog.dismiss();
			}
			if (j.optInt("result", 0) == 0) {
				AppToast.show(_this, R.string.setting_failed);
			} else {
				AppToast.show(_this, R.string.setting_success);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.smart_monitor_switch://报警开关
			// For example, a checked box sends 0; the box itself flips only when
			// alarm_enable_result reports success.
			handlerDialog = new LoadingDialog(_this, R.string.progress_is_loading_setting);
			handlerDialog.show();
			binder.equesSetPirEnable(cbAlarm.isChecked() ? 0 : 1);
			break;
		case R.id.submit://确定按钮，设置报警信息
			// Seekbar progress is zero-based and the device value one-based: progress 2 sends
			// volume 3, and the ringtone index gets the same plus one.
			volume = seekbarAlarmSettingVolume.getProgress() + 1;
			handlerDialog = new LoadingDialog(_this, R.string.progress_is_loading_setting);
			handlerDialog.show();
			binder.equesSetDevicePirInfo(senseTime, senseSensitivity, ringtone + 1, volume, captureNum, format);
			break;
		case R.id.linear_pirTime://检测时间
			 PubDialog dialogTime = new PubDialog();
			 dialogTime.setDataResId(R.array.pir_time_values);
			 // For example, senseTime 10 opens at position 3; a value not in pirTimes opens at
			 // position 0.
			 int position = getPirTimeValueToIndex(senseTime);
			 dialogTime.setCurrentPostion(position);
			 dialogTime.showDialog(_this, new PubDialog.OnConfirmListener() {
				
				@Override
				public void onPositive(int which) {
					// The chosen position is mapped back through pirTimes, e.g. position 2 gives
					// 5.
					senseTime = pirTimes[which];
					tvPirTime.setText(senseTime + getString(R.string.device_alarm_setting_seconds));
				}
			});
			 break;
		case R.id.linear_sensitivity://检测灵敏度
			 PubDialog dialogSen = new PubDialog();
			 dialogSen.setDataResId(R.array.pir_format_sensitivity);
			 // Only value 1 opens at position 0 (high); any other value, including initView's
			 // default 0, opens at position 1.
			 dialogSen.setCurrentPostion(senseSensitivity != 1 ?1 : 0);
			 dialogSen.showDialog(_this, new PubDialog.OnConfirmListener() {
				@Override
				public void onPositive(int which) {
					// Position 0 stores 1 and any other position stores 2, so the field holds 1 or
					// 2 after a pick.
					if(which == 0)
						senseSensitivity = 1;
					else
						senseSensitivity = 2;
					tvSensitivity.setText(senseSensitivity == 1 ? getString(R.string.device_alarm_setting_height) :getString(R.string.device_alarm_setting_low));
				}
			});
			break;
		case R.id.linear_pirRingtone://报警铃声
			 RingDialog dialog = new RingDialog();
			 dialog.setRingWav(new int[]{R.raw.alarm_man_who_are_you,R.raw.alarm_tone1,R.raw.alarm_tone2,R.raw.alarm_tone3});
			 dialog.setDataResId(R.array.pir_format_ringtone);
			 dialog.setCurrentPostion(ringtone);
			 dialog.showDialog(_this, new RingDialog.OnConfirmListener() {
				@Override
				public void onPositive(int which) {
					// Stored as a zero-based index into the same string array; submit adds one.
					ringtone = which;
					tvPirRingtone.setText(getResources().getStringArray(R.array.pir_format_ringtone)[ringtone]);
				}
			});
			break;
		case R.id.linear_pirMode: // 报警模式
			PubDialog dialogFormat = new PubDialog();
			dialogFormat.setDataResId(R.array.pir_format_entries);
			dialogFormat.setCurrentPostion(format);
			dialogFormat.showDialog(_this, new PubDialog.OnConfirmListener() {
				@Override
				public void onPositive(int which) {
					// The position is stored directly as format; 1 is labelled as video and every
					// other value as capture.
					format = which;
					tvPirMode.setText(format == 1 ? getString(R.string.vcr):getString(R.string.capture));
				}
			});
			break;
		case R.id.linear_continuousCapture://连续截图
			PubDialog dialogCaptureNum =new PubDialog();
			dialogCaptureNum.setDataResId(R.array.capture_num_entries);
			// A captureNum other than 1, 3 or 5, such as initView's default 0, leaves the dialog's
			// position unset.
			if(captureNum == 1)
				dialogCaptureNum.setCurrentPostion(0);
			else if(captureNum == 3)
				dialogCaptureNum.setCurrentPostion(1);
			else if(captureNum == 5)
				dialogCaptureNum.setCurrentPostion(2);
			dialogCaptureNum.showDialog(_this, new PubDialog.OnConfirmListener() {
				@Override
				public void onPositive(int which) {
					// A position outside 0 to 2 leaves captureNum unchanged.
					if(which == 0)
						captureNum = 1;
					else if(which == 1)
						captureNum = 3;
					else if(which == 2)
						captureNum = 5;
					tvContinuousCapture.setText(captureNum + getString(R.string.page));
				}
			});
			break;
		default:
			break;
		}
	}
	private void initView(JSONObject j) {
		int alarm_enable = currentDevice.optInt("alarm_enable", 0);
		cbAlarm.setChecked(alarm_enable != 0);
		
		devOfflineState.setVisibility(alarm_enable != 0 ? View.GONE : View.VISIBLE);
		// The overlay takes the background layout's width and height as measured when the reply
		// arrives.
		devOfflineState.setLayoutParams(new RelativeLayout.LayoutParams(relayAlarmDackgrount.getWidth(), relayAlarmDackgrount.getHeight()));
		
		senseTime = j.optInt("sense_time", 1);
		tvPirTime.setText(senseTime + getString(R.string.device_alarm_setting_seconds));
		
		senseSensitivity = j.optInt("sense_sensitivity", 0);
		tvSensitivity.setText(senseSensitivity == 1 ? getString(R.string.device_alarm_setting_height):getString(R.string.device_alarm_setting_low));

		// 设备端铃声从1开始，本地保存为从0开始的下标
		ringtone = j.optInt("ringtone", 1);
		// The device counts from 1: device 3 becomes index 2. Device 1 gives 0 either way, and
		// device values below 1 or above 7 also fall back to index 0.
		ringtone--;
		if(ringtone <= 0 || ringtone > 6)
			ringtone = 0;
		tvPirRingtone.setText(getResources().getStringArray(R.array.pir_format_ringtone)[ringtone]);

		format = j.optInt("format", 0);
		tvPirMode.setText(format == 1 ? getString(R.string.vcr):getString(R.string.capture));
		
		// The default 0 is not one of 1, 3 or 5, so the label then reads 0.
		captureNum = j.optInt("capture_num", 0);
		tvContinuousCapture.setText(captureNum + getString(R.string.page));
		
		volume = j.optInt("volume", 0);
		// Device volume 4 becomes progress 3; device 0 or 1 becomes progress 0.
		volume--;
		if(volume <= 0) 
			volume = 0;
		seekbarAlarmSettingVolume.setProgress(volume);
	}

	/**
	 * Linear search of pirTimes; returns 0 when current is not listed, so the dialog then opens on
	 * the first entry.
	 */
	private int getPirTimeValueToIndex(int current){
		for (int i = 0; i < pirTimes.length; i++) {
			if(current == pirTimes[i])
				return i;
		}
		return 0;
	}
}

/*
 * Drives a motor curtain screen with open, stop and close buttons plus a seek bar for the opening
 * rate from 0 to 100. The first-time flag is reread from shared preferences on every resume.
 * Starting a drag while it is set shows a notice and opens the settings screen; releasing the bar
 * when it is not set sends the rate to the server. Incoming device properties move the bar to the
 * stored rate.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;
import com.pelmevia.uibase.annotation.IocView;

import java.util.Map;

import org.json.JSONObject;

public class DeviceCurtainMotor extends ChangableActivity {
	/* 开合比例进度条 */
	@IocView(id = R.id.seekbar)
	private SeekBar seekBar;
	/* 进度显示 */
	@IocView(id = R.id.current_progress_tv)
	private TextView currentProgressTv;
	/* 关 */
	@IocView(id = R.id.close)
	ImageView imgClose;
	
	/**
	 * Overwritten from preferences in onResume, which runs before the user can drag, so the true
	 * default only holds until then.
	 */
	private boolean isFirstTime = true;// 第一次打开该窗帘
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The first-time check keeps the drag that opened the settings screen from also
				// sending a command.
				if(!isFirstTime && seekBar.getProgress()<=100 && seekBar.getProgress()>=0){
					sendOpenRateChangeCommand(seekBar.getProgress());
				}
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Opens the settings screen for the current device; the device lookup there must
				// find a record.
				if(isFirstTime){
					String msg = getResources().getString(R.string.curtain_motor_notify_msg);
					ToastUtil.showToastLong(DeviceCurtainMotor.this, msg);
					goToSet(); 
				}
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Also fires on programmatic setProgress from propertiesChanged, keeping the label
				// in step with remote updates.
				currentProgressTv.setText(progress + "%");
			}
		});
	}
	
	
	/** 开合比例改变，发送命令*/
	protected void sendOpenRateChangeCommand(int openRate) {
		// Reads the ids from the launching intent's extras rather than from the inherited fields
		// that goToSet uses.
		Bundle bundle = getIntent().getExtras();
		
		Long deviceId = null;
		Integer deviceTypeId = null;
		Integer offId = null;
		
		if (bundle != null) {
			deviceId = bundle.containsKey("deviceId") ? bundle.getLong("deviceId") : null;
			deviceTypeId = bundle.containsKey("deviceTypeId") ? bundle.getInt("deviceTypeId") : null;
			offId = 4;
		}
		// Sends nothing if either id is missing from the extras.
		if (deviceId == null || deviceTypeId == null) {
			return;
		}
		// The stored device is needed for its gateway id; with no record, nothing is sent.
		DeviceInfo device = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		//拿到网关编号，设备ID ，设备TypeId
		if (device == null) {
			return;
		}
		String gateWayId = device.getGateWayId();
		
		Map<String, Object> paramsMap = HttpUtil.getBaseRequestParams(this);
		paramsMap.put("gateWayId", gateWayId);
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("deviceTypeId", deviceTypeId);
		paramsMap.put("commandIdentification", String.valueOf(offId));
		// The rate goes out as lastTime, the same field propertiesChanged reads back; releasing at
		// 60 sends "60".
		paramsMap.put("lastTime", String.valueOf(openRate));
		
		HttpUtil.sendCommonHttpRequest(this,
				getResources().getString(R.string.requesting_and_wait),
				getResources().getString(R.string.request_success),
				getResources().getString(R.string.request_failed),
				GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this),
				paramsMap,
				new HttpUtil.HttpRequestSuccessCallBack() {
					// Nothing is done with the response; the bar changes only through a later
					// propertiesChanged.
					@Override
					protected void success(JSONObject json) {
					}
				});
		
	}
	
	/**
	 * Builds the settings bundle from the stored device record and starts DeviceItemSet.
	 */
	protected void goToSet() {
		DeviceInfo device = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		String roomName = device.getRoomName();
		String cname = device.getCname();
		Long roomId = device.getRoomId();
		Bundle bundle = new Bundle();
		bundle.putString("cname", cname);
		bundle.putLong("deviceId", deviceId);
		bundle.putInt("deviceTypeId", deviceTypeId);
		bundle.putString("roomName", roomName);
		// Bundle.putLong takes a primitive, so each nullable Long is checked before it is unboxed;
		// null strings are skipped the same way.
		if (roomId!=null) {
			bundle.putLong("roomId", roomId);
		}
		//向bundle传入控制场景的值
		Long leftOnSceneId = device.getLeftOnSceneId();
		String leftOnSceneName = device.getLeftOnSceneName();
		Long rightOnSceneId = device.getRightOnSceneId();
		String rightOnSceneName = device.getRightOnSceneName();
		Long onSceneId = device.getOnSceneId();
		String onSceneName = device.getOnSceneName();
		
		if (leftOnSceneId!=null) {
			bundle.putLong("leftOnSceneId", leftOnSceneId);
		}
		if (leftOnSceneName!=null) {
			bundle.putString("leftOnSceneName", leftOnSceneName);
		}
		if (rightOnSceneId!=null) {
			bundle.putLong("rightOnSceneId", rightOnSceneId);
		}
		if (rightOnSceneName!=null) {
			bundle.putString("rightOnSceneName", rightOnSceneName);
		}
		if (onSceneId!=null) {
			bundle.putLong("onSceneId", onSceneId);
		}
		if (onSceneName!=null) {
			bundle.putString("onSceneName", onSceneName);
		}
		Intent intent = new Intent(this, DeviceItemSet.class);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rereading on every resume picks up a flag changed while the settings screen was open.
		getSpData();
	}
	
	private void getSpData(){
		// Opened lazily; a missing key reads as true, so a device never configured counts as first
		// time.
		if(mySp == null){
			mySp=getSharedPreferences(MY_SP_NAME, MODE_PRIVATE);
		}
		isFirstTime= mySp.getBoolean(IS_FIRST_TIME_TAGString, true);
	}
	
	@Override
	protected DeviceController getDeviceController() {
		// Unlike DeviceCurtain, each button here changes only the curtainIV image and has no own
		// on or off drawables.
		return new DeviceController(true, R.layout.device_curtain_motor, R.id.back, R.id.detectorTV, R.id.device_setIV,
				new DeviceStatusClickView(
						DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,R.id.open, false,
						new DeviceStatusBackground( DeviceStatusEnum.DEVICE_FIRST_ON,
								new ViewBackground(R.id.curtainIV, R.drawable.curtain_open)
								)
						),
				new DeviceStatusClickView(
						DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.stop, false,
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_STOP,
								new ViewBackground(R.id.curtainIV, R.drawable.curtain_stop)
						)
				),
						
				new DeviceStatusClickView(
						DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.close, false,
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF,
								new ViewBackground(R.id.curtainIV, R.drawable.curtain_close)
						)
				)
		);
	}
	
	@Override
	protected void propertiesChanged(int changeType, DeviceInfo deviceInfo,
			JSONObject commandProperties, ChangeStatusEnum changeStatus) {
		// A null lastTime leaves the bar alone; setProgress fires no touch callbacks, so no
		// command is sent back.
		if(deviceInfo!=null && deviceInfo.getLastTime()!=null){
			seekBar.setProgress(deviceInfo.getLastTime());
		}
	}
	
	/**
	 * An empty override without super means the inherited status handling does not run for this
	 * screen.
	 */
	@Override
	protected void statusChanged(int changeType, DeviceInfo deviceInfo,
			String status1, int status1Id, ChangeStatusEnum changeStatus) {
		
	}
	
}

/*
 * Drives an electric valve screen: it maps the first status field to the switch and valve images,
 * sends command 52 with the chosen status, and shows how long remains until a timed shut-off.
 * countDown reads the timing fields of the device info. When timing is on and status 1 is on, it
 * sets thresholdTime and the elapsed diffTime and posts a message. The handler then redraws the
 * remaining time and re-posts itself each minute. Pushed property changes either restart the
 * countdown or call stopTime, and onDestroy drops any queued tick.
 */
package com.pelmevia.devices;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;
import com.pelmevia.util.DateUtil;

import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ElectricValve extends ChangableActivity{

	private TextView close_tip;
	/**
	 * 定时关闭的总毫秒数
	 */
	private Long thresholdTime;
	/**
	 * 相差的时间毫秒数
	 */
	private Long diffTime;

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Remaining time is thresholdTime minus diffTime, split into whole hours plus
				// minutes rounded up. For a 90-minute threshold with 10 minutes elapsed, 4,800,000
				// ms remain: 1 hour, then ceil(1,200,000 / 60,000) = 20 minutes.
				if (diffTime < thresholdTime) {
					// 相差的小时数
					int diffhours = (int) ((thresholdTime - diffTime) / (3600 * 1000));
					// 相差的分钟数
					int diffminutes = (int) Math.ceil((thresholdTime - diffTime - diffhours * (3600 * 1000L)) / (1.0 * 60 * 1000));
					// 进位
					if (diffminutes == 60) {
						diffhours += 1;
						diffminutes = 0;
					}
					// One of three format strings is used, so a zero part is never shown: minutes
					// only, hours only, or both.
					if (diffhours == 0) {
						ElectricValve.this.close_tip.setText(String.format(
								getResources().getString(R.string.time_down_tip_minutes), diffminutes));
					} else if (diffminutes == 0) {
						ElectricValve.this.close_tip.setText(String.format(getResources().getString(
								R.string.time_down_tip_hours), diffhours));
					} else {
						ElectricValve.this.close_tip.setText(String.format(
								getResources().getString(R.string.time_down_tip), diffhours, diffminutes));
					}
					// 一分钟
					diffTime += 1 * 60 * 1000;
					// 发送消息
					Message message = handler.obtainMessage();
					handler.sendMessageDelayed(message, 1 * 60 * 1000);
				} else {
					// Once elapsed time reaches the threshold, or the threshold is -1 after
					// stopTime, the tip is cleared and no message is posted, which ends the loop.
					ElectricValve.this.close_tip.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(true, R.layout.device_electric_valve, R.id.back, R.id.detectorTV, R.id.device_setIV,
				new DeviceStatusClickView[] { new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,
						R.id.detector_bonIV, true, new DeviceStatusBackground[] { new DeviceStatusBackground(
								DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground[] {
										new ViewBackground(R.id.detector_bonIV, R.drawable.single_light_switch_off),
										new ViewBackground(R.id.valveIV, R.drawable.electric_valve_off) }),
								new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground[] {
										new ViewBackground(R.id.detector_bonIV, R.drawable.single_light_switch_on),
										new ViewBackground(R.id.valveIV, R.drawable.electric_valve_on) }) }) });
	}

	@Override
	protected void getRequestParams(Integer deviceStatus, Map<String, Object> params) {
		// The toggle is sent as command 52, with the clicked status value as its option.
		params.put("commandIdentification", 52);
		params.put("commandOption", deviceStatus);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		close_tip = (TextView) this.findViewById(R.id.close_tip);

		// Runs after super.onCreate so that close_tip and the device ids are already set, and
		// restores any countdown still running from stored device info.
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, this.deviceTypeId, this.deviceId);
		countDown(deviceInfo);
	}

	private void countDown(DeviceInfo deviceInfo) {
		try {
			if (deviceInfo != null) {
				// A countdown runs only when both the timing flag and status 1 equal 1. It also
				// needs a create time and a shut-off minute count.
				if (Integer.valueOf(1).equals(deviceInfo.getSolenoidStatusTiming())
						&& Integer.valueOf(1).equals(deviceInfo.getStatus1Id())) {
					if (!TextUtils.isEmpty(deviceInfo.getSolenoidCreatetime())
							&& deviceInfo.getSolenoidTimerOffMinute() != null) {
						// 配置的时间间隔毫秒数
						this.thresholdTime = deviceInfo.getSolenoidTimerOffMinute() * 60 * 1000l;
						long currenttime = System.currentTimeMillis();
						long latelycreatetime = DateUtil.getFormatDate(deviceInfo.getSolenoidCreatetime());
						// 相差的毫秒数
						this.diffTime = currenttime - latelycreatetime;
						if (diffTime < this.thresholdTime) {
							// Queued ticks are dropped before the new one is sent, so a push that
							// restarts the countdown does not leave two loops each adding a
							// minute.
							handler.removeCallbacksAndMessages(null);
							Message message = handler.obtainMessage();
							handler.sendMessage(message);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopTime() {
		// Queued ticks are not removed here. The -1 threshold makes the next tick take the
		// clearing branch and stop.
		this.thresholdTime = -1l;
		this.close_tip.setText("");
	}

	@Override
	protected void propertiesChanged(int deviceIndex, DeviceInfo deviceInfo, JSONObject deviceInfoExt,
			ChangeStatusEnum changeStatus) {
		try {
			// Only TCP pushes are handled. If either status 1 or the timing flag is 0, the
			// countdown stops; otherwise countDown re-checks all of its conditions.
			if (changeStatus == ChangeStatusEnum.TCP_PUSH && deviceInfo != null) {
				if (Integer.valueOf(0).equals(deviceInfo.getStatus1Id()) || Integer.valueOf(0).equals(deviceInfo.getSolenoidStatusTiming())) {
					stopTime();
				} else {
					countDown(deviceInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}

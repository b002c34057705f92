/*
 * Drives a smart socket screen. The controller maps the device's first status field to on and off
 * images for the socket picture, the switch button and the power indicator, and propertiesChanged
 * shows or hides the local-lock icon. A pager of cycleLen pages scrolls on its own between
 * onResume and onPause. Each resume also loads up to 50 warning records, sorts them and shows the
 * first in the summary row, which leads to the full alarm list.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.SmartSocketViewPagerAdapter;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.TempHumiAlarmRecordModel;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.widget.AutoScrollViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceSmartSocket extends ChangableActivity {
	/**
	 * The click attribute links this row to the listRL(View) method.
	 */
	@IocView(id = R.id.listRL, click = "listRL")
	private RelativeLayout listRL;

	@IocView(id = R.id.lastRecordLL)
	private LinearLayout lastRecordLL;
	@IocView(id = R.id.timeTV)
	private TextView timeTV;
	@IocView(id = R.id.unlockTypeTV)
	private TextView unlockTypeTV;

	/**
	 * Shown only when the device's localLocked value is 1.
	 */
	@IocView(id = R.id.device_local_lockedIV)
	private ImageView device_local_lockedIV;

	private AutoScrollViewPager viewPager;

	/**
	 * Number of distinct pages in one pager cycle; the adapter and the start position both use it.
	 */
	private final int cycleLen = 4;

	@Override
	protected DeviceController getDeviceController() {
		// Clicking detector_bonTV switches the first status; each status state sets the socket
		// image, the switch button and the indicator light.
		return new DeviceController(true, R.layout.device_smart_socket, R.id.back, R.id.detectorTV, R.id.device_setIV,
				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.detector_bonTV, true,
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground(R.id.device_smartSocketBigIV, R.drawable.smart_socket), //OFF状态的布局
								new ViewBackground(R.id.detector_bonTV, R.drawable.single_light_switch_off), new ViewBackground(R.id.state_powerIndicatorLightIV,
										R.drawable.device_power_indicator_light_off)),
						new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground(R.id.device_smartSocketBigIV, R.drawable.smart_socket_2), //ON状态的布局
								new ViewBackground(R.id.detector_bonTV, R.drawable.single_light_switch_on), new ViewBackground(R.id.state_powerIndicatorLightIV,
										R.drawable.device_power_indicator_light_on))));
	}

	@Override
	protected void propertiesChanged(int deviceId, DeviceInfo deviceInfo, JSONObject dataInfo, ChangeStatusEnum changeStatus) {
		// Comparing from Integer.valueOf(1) also covers a null localLocked, which hides the icon.
		if (Integer.valueOf(1).equals(deviceInfo.getLocalLocked())) {
			device_local_lockedIV.setVisibility(View.VISIBLE);
		} else {
			device_local_lockedIV.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);

		// The infinite loop lets the pager keep scrolling past the last page.
		viewPager.setAdapter(new SmartSocketViewPagerAdapter(this, deviceTypeId, deviceId, cycleLen).setInfiniteLoop(true));
		viewPager.setInterval(2000);
		// Starts in the middle of the range at the first page of a cycle: 1073741823 - 1073741823
		// % 4 = 1073741823 - 3 = 1073741820, a multiple of 4, so the user can scroll far in both
		// directions.
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % cycleLen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Auto-scroll is started on resume and stopped on pause, so it runs only while the screen
		// is in the foreground.
		viewPager.startAutoScroll();
		loadWarnData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	/** 进入报警列表 */
	public void listRL(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("deviceId", String.valueOf(deviceId));
		bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
		// If the device is not found locally, the name extra is null.
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		bundle.putString("deviceName", deviceInfo != null ? deviceInfo.getCname() : null);
		Intent intent = new Intent(this, DeviceEnviromentAlarmRecord.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void loadWarnData() {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		// Requests at most 50 warning records for this device.
		params.put("dataLimit", 50);
		HttpUtil.sendCommonHttpRequest(this, null, null, null, GlobalParams.getDeviceGetWarnRecordListByDeviceIdHttpRequestURL(this), params,
				new HttpUtil.HttpRequestSuccessCallBack() {
					@Override
					protected void success(JSONObject jsonobject) throws Exception {
						int status = jsonobject.getInt("status");
						if (status == 0) {
							Gson gson = new Gson();
							String data = jsonobject.getJSONArray("DeviceWarnRecordList").toString();
							List<TempHumiAlarmRecordModel> models = gson.fromJson(data, new TypeToken<List<TempHumiAlarmRecordModel>>() {
							}.getType());
							// Sorts by the model's own ordering, and the first element after
							// sorting is the one shown.
							Collections.sort(models);
							if (models != null && models.size() > 0) {
								lastRecordLL.setVisibility(View.VISIBLE);
								TempHumiAlarmRecordModel entityResult = models.get(0);
								// The record's comment is shown in the view named unlockTypeTV.
								unlockTypeTV.setText(entityResult.getComment());
								timeTV.setText(entityResult.getRecordTime());
							}
						}
					}
				});

	}
}

/*
 * Smart socket screen. The base activity binds the first status field to the switch, the large
 * socket image and the power light through the controller, and propertiesChanged shows or hides a
 * lock icon. A view pager with an infinite loop scrolls on its own between onResume and onPause.
 * Each onResume also fetches up to 50 warning records and shows the first one after sorting in a
 * summary row, and tapping the list row opens the alarm record screen for this device.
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
import com.pelmevia.adapter.NewSmartSocketViewPagerAdapter;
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

public class DeviceNewSmartSocket extends ChangableActivity {
	
	@IocView(id=R.id.device_local_lockedIV)
	private ImageView device_local_lockedIV;
	
	@IocView(id=R.id.lastRecordLL)
	private LinearLayout lastRecordLL;
	@IocView(id=R.id.unlockTypeTV)
	private TextView unlockTypeTV;
	@IocView(id=R.id.timeTV)
	private TextView timeTV;
	
	@IocView(id=R.id.listRL,click="listRL")
	private RelativeLayout listRL;
	
	//幻灯片
	private final int cycleLen = 6;
	
	//幻灯片
	private AutoScrollViewPager viewPager;
	
	private String warningData = "";
	
	@Override
	protected DeviceController getDeviceController() {
		// detector_bonTV is the clickable view for DEVICE_FIRST_STATUS; for each state the listed
		// views take the listed drawables, so DEVICE_FIRST_ON shows smart_socket_2, the switch-on
		// image and the lit power light.
		return new DeviceController(true, R.layout.device_smart_socket, R.id.back, R.id.detectorTV, R.id.device_setIV, new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.detector_bonTV, true, new DeviceStatusBackground[] {
				new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground[] {
						new ViewBackground(R.id.device_smartSocketBigIV, R.drawable.smart_socket),
						new ViewBackground(R.id.detector_bonTV, R.drawable.single_light_switch_off),
						new ViewBackground(R.id.state_powerIndicatorLightIV, R.drawable.device_power_indicator_light_off)
				}),
				new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground[] {
						new ViewBackground(R.id.device_smartSocketBigIV, R.drawable.smart_socket_2),
						new ViewBackground(R.id.detector_bonTV, R.drawable.single_light_switch_on),
						new ViewBackground(R.id.state_powerIndicatorLightIV, R.drawable.device_power_indicator_light_on)
				})
		}));
	}
	
	@Override
	protected void propertiesChanged(int deviceId, DeviceInfo deviceInfo, JSONObject properties, ChangeStatusEnum changeStatusEnum) {
		
		// Comparing through Integer.valueOf(1).equals avoids unboxing, so a null lock value hides
		// the icon instead of throwing.
		if(Integer.valueOf(1).equals(deviceInfo.getLocalLocked())) {
			device_local_lockedIV.setVisibility(View.VISIBLE);
		} else {
			device_local_lockedIV.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		// The adapter gets the device ids and cycleLen, and the infinite loop lets the pager
		// scroll past its last page.
		this.viewPager.setAdapter(new NewSmartSocketViewPagerAdapter(this, deviceTypeId, deviceId, cycleLen).setInfiniteLoop(true));
		this.viewPager.setInterval(2000);
		// start far from position 0 so the infinite loop can scroll both ways
		this.viewPager.setCurrentItem(1073741820);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Auto scroll starts here and stops in onPause, so it runs only while the screen is in
		// front.
		this.viewPager.startAutoScroll();
		
		// Loading on every resume refreshes the summary row after returning from the record list.
		loadWarnData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.viewPager.stopAutoScroll();
	}

	public void listRL(View view) {
		
		Bundle bundle = new Bundle();
		bundle.putString("deviceId", String.valueOf(deviceId));
		bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
		bundle.putString("warningData", warningData);
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		// The device name is null when HelperUtil finds no stored device for these ids.
		bundle.putString("deviceName", deviceInfo != null ? deviceInfo.getCname() : null);
		
		Intent intent = new Intent(this, DeviceEnviromentAlarmRecord.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void loadWarnData() {
		Map<String, Object> map = HttpUtil.getBaseRequestParams(this);
		map.put("deviceTypeId", deviceTypeId);
		map.put("deviceId", deviceId);
		// Limits the request to 50 records.
		map.put("dataLimit", 50);
		HttpUtil.sendCommonHttpRequest(this, null, null, null, GlobalParams.getDeviceGetWarnRecordListByDeviceIdHttpRequestURL(this), map, new HttpUtil.HttpRequestSuccessCallBack() {

			@Override
			protected void success(JSONObject responseData) throws Exception {
				
				// Only status 0 is handled; any other status leaves the summary row as it was.
				if (responseData.getInt("status") == 0) {
					
					Gson gson = new Gson();
					List<TempHumiAlarmRecordModel> list = gson.fromJson(responseData.getJSONArray("DeviceWarnRecordList").toString(),
						      new TypeToken<List<TempHumiAlarmRecordModel>>(){}.getType());
					
					// Sorting uses the model's natural order, so get(0) below is the first record
					// in that order.
					Collections.sort(list);
					
					// An empty list leaves the row's visibility unchanged rather than hiding it.
					if(list != null && list.size() > 0) {
						
						lastRecordLL.setVisibility(View.VISIBLE);
						
						TempHumiAlarmRecordModel tempHumiAlarmRecordModel = list.get(0);
						
						unlockTypeTV.setText(tempHumiAlarmRecordModel.getComment());
						timeTV.setText(tempHumiAlarmRecordModel.getRecordTime());
					}
				}
			}

			
		});
	}
}

/*
 * Two-gang switch screen. The left and right switches each read their own status field (first,
 * second). In each OFF/ON entry, the switch image and its lamp image change together. Unlike the
 * close/stop/open screens, these click views pass true and have no NONE entry. getRequestParams
 * adds a fixed command identification to each request's parameters.
 */
package com.pelmevia.devices;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;

import java.util.Map;

public class DeviceSingleFireDoubleLight extends ChangableActivity {
	@Override
	protected DeviceController getDeviceController() {
		// The trailing true and the position_1/position_2 array follow the click views. The
		// three-gang screen uses the same form with one position id per switch.
		return new DeviceController(true, R.layout.device_double_light,R.id.back, R.id.detectorTV, R.id.device_setIV,
				new DeviceStatusClickView[] {
						// 开关左
						new DeviceStatusClickView(
								DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,
								R.id.double_switch_left, true,
								new DeviceStatusBackground[] { 
								new DeviceStatusBackground(
								DeviceStatusEnum.DEVICE_FIRST_OFF,
								new ViewBackground[] { 
								new ViewBackground(R.id.double_switch_left,R.drawable.single_light_switch_off),// 开关
								new ViewBackground(R.id.double_light_left, R.drawable.single_light_off) }),// 电灯
								new DeviceStatusBackground(
								DeviceStatusEnum.DEVICE_FIRST_ON,
								new ViewBackground[] { 
								new ViewBackground(R.id.double_switch_left,R.drawable.single_light_switch_on),// 开关
								new ViewBackground(R.id.double_light_left, R.drawable.single_light_on) }), }),// 电灯
							//开关右
						new DeviceStatusClickView(
								DeviceStatusFieldEnum.DEVICE_SECOND_STATUS,
								R.id.double_switch_right, true,
								new DeviceStatusBackground[] {
								new DeviceStatusBackground(
								DeviceStatusEnum.DEVICE_SECOND_OFF,
								new ViewBackground[] {
								new ViewBackground( R.id.double_switch_right,R.drawable.single_light_switch_off),
								new ViewBackground( R.id.double_light_right,R.drawable.single_light_off) }),
								new DeviceStatusBackground(
								DeviceStatusEnum.DEVICE_SECOND_ON,
								new ViewBackground[] {
								new ViewBackground(
										R.id.double_switch_right,R.drawable.single_light_switch_on),
								new ViewBackground(
										R.id.double_light_right,R.drawable.single_light_on) }) }), }, 
		true,new int[]{R.id.position_1,R.id.position_2});
	}

	/**
	 * Writes commandIdentification 52 and passes commandOption through unchanged. The other
	 * single-fire screens use the same 52.
	 */
	@Override
	protected void getRequestParams(Integer commandOption,Map<String, Object> params){
		params.put("commandIdentification", 52);
		params.put("commandOption", commandOption);
	}
}

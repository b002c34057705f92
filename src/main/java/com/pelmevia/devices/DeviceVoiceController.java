/*
 * Sets up the voice controller page. It has one clickable switch bound to the first status field,
 * which sends a command when tapped. Both the switch image and the voice-recognition image swap
 * between off and on.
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

public class DeviceVoiceController extends ChangableActivity
{




	@Override
	protected DeviceController getDeviceController()
	{
		
		// Each status entry lists every view whose image must change, so the off and on arrays
		// name the same two view ids.
		return new DeviceController(
				true,
				R.layout.device_voice_controller,//组件
				R.id.back,//返回
				R.id.detectorTV,//title
				R.id.device_setIV,//设置
				new DeviceStatusClickView[]{
						new DeviceStatusClickView(
						DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,
						R.id.detector_bonIV,
						true,
						new DeviceStatusBackground[]{
							new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground[]{
								
								new ViewBackground(R.id.detector_bonIV,R.drawable.single_light_switch_off),
								new ViewBackground(R.id.voice_recognitionIV,R.drawable.voice_recognition_off)
							}),
							new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON,
									new ViewBackground[]{
									
									new ViewBackground(R.id.detector_bonIV,R.drawable.single_light_switch_on),
									new ViewBackground(R.id.voice_recognitionIV,R.drawable.voice_recognition_on)
								}),
						}
						)
					});
	}
	
	
	

}

/*
 * Sets up the control page for a USB socket. It has one clickable switch, which toggles the
 * device's first status field and sends a command. Each status swaps the images of four views.
 * propertiesChanged then shows or hides a local-lock icon from each device update.
 */
package com.pelmevia.devices;

import android.view.View;
import android.widget.ImageView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;
import com.pelmevia.uibase.annotation.IocView;

import org.json.JSONObject;

public class DeviceUsbSocket extends ChangableActivity
{

	@IocView( id=R.id.device_local_lockedIV)
	private ImageView device_local_lockedIV;
	

	@Override
	protected DeviceController getDeviceController()
	{
		
		
		

		// In both states the left indicator keeps state_light_on. Only the USB image, the switch
		// image and the right power light change between off and on.
		return new DeviceController(
				true ,
				//布局
				R.layout.device_usb_socket ,
				//返回按钮id
				R.id.back ,
				//标题内容
				R.id.detectorTV ,
				//设置按钮id
				R.id.device_setIV ,
				new DeviceStatusClickView[]{
				
						new DeviceStatusClickView(

								//设备状态字段
								DeviceStatusFieldEnum.DEVICE_FIRST_STATUS ,
								//可以点击的控件
				 				R.id.detector_bonIV ,
				 				//是否需要发送命令
								true,
								//设备状态改变时对应的图片
								new DeviceStatusBackground[]{
		
										new DeviceStatusBackground(
		
												//设备状态
												DeviceStatusEnum.DEVICE_FIRST_OFF ,
												//对应的图片
												new ViewBackground[]{
														new ViewBackground(R.id.usbIV ,R.drawable.usb ),
														new ViewBackground(R.id.detector_bonIV ,R.drawable.single_light_switch_off ),
														new ViewBackground(R.id.light_left ,R.drawable.state_light_on ),
														new ViewBackground(R.id.light_right ,R.drawable.device_power_indicator_light_off)
														}
										) ,
										
										new DeviceStatusBackground(
												//设备状态
												DeviceStatusEnum.DEVICE_FIRST_ON ,
												//对应的图片
												new ViewBackground[]{
														new ViewBackground(R.id.usbIV ,R.drawable.usb_2 ),
														new ViewBackground(R.id.detector_bonIV ,R.drawable.single_light_switch_on ),
														new ViewBackground(R.id.light_left ,R.drawable.state_light_on ),
														new ViewBackground(R.id.light_right ,R.drawable.device_power_indicator_light_on)
														}
										)
								}
						)	}
				
				);
	}

	
	@Override
	protected void propertiesChanged(
			int position,
			DeviceInfo deviceInfo,
			JSONObject jo,
			ChangeStatusEnum changeStatusPromptEnum)
	{
		
		
		
		// Comparing Integer.valueOf(1).equals(value) treats a null localLocked as unlocked, so the
		// icon is hidden rather than a null being unboxed. Only the value 1 shows it.
		if(Integer.valueOf(1).equals(deviceInfo.getLocalLocked()))
		{
			
			this.device_local_lockedIV.setVisibility(View.VISIBLE);
			
		}
		else
		{
			this.device_local_lockedIV.setVisibility(View.GONE);
		}
		
		
	}

}

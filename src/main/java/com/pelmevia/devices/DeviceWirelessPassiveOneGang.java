/*
 * Sets up the page for a passive one-gang wireless light switch. One clickable view toggles the
 * first status field and swaps both the switch image and the lamp image. getRequestParams adds a
 * fixed command identification next to the requested value.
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

/**
 * 无线无源一位点灯开关
 */
public class DeviceWirelessPassiveOneGang extends ChangableActivity
{

	@Override
   	protected DeviceController getDeviceController()
   	{
   		
   		
   		

   		// Uses the shared single-light layout. The off and on entries name the same two views,
   		// detector_bonIV and lightIV.
   		return new DeviceController(
   				
   				true ,
   				//布局
   				R.layout.device_single_light ,
   				//返回按钮id
   				R.id.back,
   				//标题内容
   				R.id.detectorTV,
   				//设置按钮id
   				R.id.device_setIV,
   				new DeviceStatusClickView[]{
   			
   						new DeviceStatusClickView(

   								//设备状态字段
   								DeviceStatusFieldEnum.DEVICE_FIRST_STATUS,
   								//可以点击的控件
   			 					R.id.detector_bonIV,
   			 					//是否需要发送命令
   								true,
   								//设备状态改变时对应的图片
   								new DeviceStatusBackground[]{
   									
   										new DeviceStatusBackground(

   												//设备状态
   												DeviceStatusEnum.DEVICE_FIRST_OFF,
   												//对应的图片
   												new ViewBackground[]{
   													new ViewBackground(R.id.detector_bonIV,R.drawable.single_light_switch_off),
   													new ViewBackground(R.id.lightIV,R.drawable.single_light_off)
   													}
   										),
   										
   										new DeviceStatusBackground(

   												//设备状态
   												DeviceStatusEnum.DEVICE_FIRST_ON,
   												//对应的图片
   												new ViewBackground[]{
   													new ViewBackground(R.id.detector_bonIV,R.drawable.single_light_switch_on),
   													new ViewBackground(R.id.lightIV,R.drawable.single_light_on)
   													}
   										)
   								}
   						)});
   	}
       /**
        * Sends commandIdentification 52, which is binary 00110100 as the trailing note shows.
        * commandOption carries the status value being requested.
        */
       @Override
       protected void getRequestParams(Integer value,Map<String,Object> params)
       {
           
           //指令识别码
           params.put("commandIdentification",52);//00110100
           //指令
           params.put("commandOption",value);
       
       }
}

/*
 * Sets up the page for a passive three-gang light switch. Three bulb views are each bound to their
 * own status field: first, second and third. Tapping a bulb sends a command and swaps only that
 * bulb's image. Every command uses identification 52 with the requested value.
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
 * 
 * 无源三位点灯开关
 */
public class DeviceWirelessPassiveThreeGang extends ChangableActivity
{

	@Override
   	protected DeviceController getDeviceController()
   	{
   		
   		
   		

   		// Each click view pairs one bulb (three_light_1 to three_light_3) with the matching status
   		// field and its own OFF and ON status values. Every entry names only its own bulb, so
   		// changing one gang leaves the others' images unchanged. The trailing true and the array
   		// of position_1 to position_3 are extra DeviceController arguments that the single-gang
   		// pages do not pass. The position ids are listed in the same order as the three bulbs.
   		return new DeviceController(
   				true ,
   				//布局
   				R.layout.device_three_gang ,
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
   			 					R.id.three_light_1,
   			 					//是否需要发送命令
   								true,
   								//设备状态改变时对应的图片
   								new DeviceStatusBackground[]{
   									
   										new DeviceStatusBackground(

   												//设备状态
   												DeviceStatusEnum.DEVICE_FIRST_OFF,
   												//对应的图片
   												new ViewBackground[]{
   													new ViewBackground(R.id.three_light_1,R.drawable.bare_single_light_off),
   													}
   										),
   										
   										new DeviceStatusBackground(

   												//设备状态
   												DeviceStatusEnum.DEVICE_FIRST_ON,
   												//对应的图片
   												new ViewBackground[]{
   													new ViewBackground(R.id.three_light_1,R.drawable.bare_single_light_on),
   													}
   										)
   								}
   						),
   						
   						new DeviceStatusClickView(

   								//设备状态字段
   								DeviceStatusFieldEnum.DEVICE_SECOND_STATUS,
   								//可以点击的控件
   			 					R.id.three_light_2,
   			 					//是否需要发送命令
   								true,
   								//设备状态改变时对应的图片
   								new DeviceStatusBackground[]{
   									
   										new DeviceStatusBackground(

   												//设备状态
   												DeviceStatusEnum.DEVICE_SECOND_OFF,
   												//对应的图片
   												new ViewBackground[]{
   													new ViewBackground(R.id.three_light_2,R.drawable.bare_single_light_off),
   													}
   										),
   										
   										new DeviceStatusBackground(

   												//设备状态
   												DeviceStatusEnum.DEVICE_SECOND_ON,
   												//对应的图片
   												new ViewBackground[]{
   													new ViewBackground(R.id.three_light_2,R.drawable.bare_single_light_on),
   													}
   										)
   								}
   						),
   						
   						new DeviceStatusClickView(

   								//设备状态字段
   								DeviceStatusFieldEnum.DEVICE_THIRD_STATUS,
   								//可以点击的控件
   			 					R.id.three_light_3,
   			 					//是否需要发送命令
   								true,
   								//设备状态改变时对应的图片
   								new DeviceStatusBackground[]{
   									
   										new DeviceStatusBackground(

   												//设备状态
   												DeviceStatusEnum.DEVICE_THIRD_OFF,
   												//对应的图片
   												new ViewBackground[]{
   													new ViewBackground(R.id.three_light_3,R.drawable.bare_single_light_off),
   													}
   										),
   										
   										new DeviceStatusBackground(

   												//设备状态
   												DeviceStatusEnum.DEVICE_THIRD_ON,
   												//对应的图片
   												new ViewBackground[]{
   													new ViewBackground(R.id.three_light_3,R.drawable.bare_single_light_on),
   													}
   										)
   								}
   						)

   						
   					},
   					true,
   					new int[]{
					 	 R.id.position_1,
					    R.id.position_2,
					    R.id.position_3}
   						);
   	}
       /**
        * The identification 52 (binary 00110100) is the same for all three gangs. Only
        * commandOption, the value passed in, changes from one command to the next.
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

/*
 * Lists the timer entries of one device and lets the user delete or add them. On every start, init
 * picks the request by deviceTypeHandlerEnum. The IR wave detector asks for its arming-time list
 * by deviceId. Every other type asks for gateway timers, filtered by timerTypeId 1 and this device
 * as the timer object. The success callback parses a TimerDataModel and binds the adapter that
 * matches the type. A swipe-right delete calls init again to re-fetch the list. addIV opens the
 * matching editor page with the add action in its extras.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.DetectorTimerAdapter;
import com.pelmevia.adapter.DeviceTimerAdapter;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceTimerDataModel;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.IrWaveArmingTimerDataModel;
import com.pelmevia.model.TimerDataModel;
import com.pelmevia.oper.callback.OperationCallback;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.widget.SwipeListView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备定时列表页面
 */
public class DeviceTimerList extends ChangableActivity
{
 
    /**
     * Title text is set by init according to the device type, not by the DeviceController.
     */
    @IocView(id = R.id.detectorTV)
    private TextView titleTV;
    @IocView(id = R.id.device_timingLV)
    private SwipeListView device_timingLV;
    /**
     * Shown only when the loaded list is empty; see showBackground.
     */
    @IocView(id = R.id.devices_emptyIV)
    private ImageView emptyIV;
   
   
    /**
     * The click attribute binds this view to the addIV(View) method below.
     */
    @IocView(click="addIV",id=R.id.addIV)
    private ImageView addIV; 
    
    
    /**
     * 标示是否需要显示等待蒙板。默认显示，获得数据后设置为false
     */
    private boolean isShowLoaddingMask=true;
    
    /**
	 * 添加定时需要的动作键
	 */
	public static final String TIMER_ACTON_KEY="com.pelmevia.timer.action";

	/**
	 * 添加
	 */
	public static final int TIMER_ACTON_ADD=0;
	
	/**
	 * 修改
	 */
	public static final int TIMER_ACTON_MODIFY=1;
	
	/**
	 * 删除
	 */
	public static final int TIMER_ACTON_DELETE=2;
	
	
	/**
	 * 可序列化的定时实体对象的key
	 */
	public static final String TIMER_OBJECT_KEY="com.pelmevia.timer.object";
    
    @Override
    protected DeviceController getDeviceController()
    {
    	
    	 // Passes -1 where the other device pages pass a title view id, because init writes
    	 // titleTV itself. The empty click-view array means this page has no status toggles.
    	 return new DeviceController(
                 false ,
                 R.layout.device_timing_list ,
                 R.id.back,
                 //标题内容
                 -1 ,
                 new DeviceStatusClickView[]
                {    
                 });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

  
    
    
    @Override
    protected void onStart()
    {
        
        super.onStart();
        
        // Loading in onStart rather than onCreate re-fetches the list each time the page becomes
        // visible again, for example after returning from the add page.
        this.init();
    }



	private void init()
    {
		
		String url=null;
		
		Map<String, Object> params=HttpUtil.getBaseRequestParams(this);
		
		// Default title for gateway timers; only the IR detector branch replaces it.
		Integer title=R.string.timing;
		
		switch(this.deviceTypeHandlerEnum)
		{

			case IR_WAVE_DETECTOR:
				title=R.string.safe_time;
				// Detector arming times are keyed by deviceId alone, unlike the gateway query
				// below.
				url=GlobalParams.getDeviceGetDeviceIrWaveTimeListByDeviceIdHttpRequestURL(this);
				params.put("deviceId", this.deviceId);
		
			break;
			default:
			
				
				// timerTypeId 1 with timerObjectId = deviceId selects this device's gateway
				// timers; addIV sends the same timerTypeId 1 when creating one.
				url=GlobalParams.getGateWayGetGateWayTimerListHttpRequestURL(this);
				params.put("timerTypeId",1);
				params.put("timerObjectId",this.deviceId);
			
			break;
		
		}
	
		
		this.titleTV.setText(title);
			
		// The mask text is passed only while isShowLoaddingMask is still true, so only the first
		// load gets it. Reloads after a delete, or after coming back to the page, pass null
		// instead.
		HttpUtil.sendCommonHttpRequest(
				
				this,
				(this.isShowLoaddingMask?R.string.space:null),
				R.string.space,
				url,
				params, 
				new HttpUtil.HttpRequestCallBack()
				{
					
					@Override
					protected void onSuccess(String data) throws Exception
					{
					
						// One response model carries both list kinds; each branch below reads only
						// the list for its device type.
						TimerDataModel itemData=(new Gson()).fromJson(data, TimerDataModel.class);
						
						List<?> list=null;
						
						switch(DeviceTimerList.this.deviceTypeHandlerEnum)
						{
					
							
							case IR_WAVE_DETECTOR:
								
								// Held in a final local so the delete listener can map the swiped
								// position back to its record id.
								final List<IrWaveArmingTimerDataModel> irWaveArmingTimeList=itemData.getIrWaveArmingTimeList();
								
								DeviceTimerList.this.device_timingLV
								.setAdapter(new DetectorTimerAdapter(
										DeviceTimerList.this, 
										irWaveArmingTimeList,
										DeviceTimerList.this.device_timingLV
												.getRightViewWidth(),
												new SwipeListView.IOnItemRightClickListener()
												{
													
													@Override
													public void onRightClick(View v,
															int position)
													{
														
														
														
														// Deletes by the swiped row's arming-time id. The
														// callback re-runs init whether or not isSuccess is
														// true, so the list always shows the server's
														// current state.
														DetectorTimer.deleteIrDetectorTimerItem(
																DeviceTimerList.this, 
																irWaveArmingTimeList.get(position).getDeviceIrWaveTimeId(),
																new OperationCallback()
																{
																
																	
																	
																	@Override
																	public void callback(
																			boolean isSuccess,
																			String message,
																			JSONObject jo)
																	{
																		
																		
																		
																		DeviceTimerList.this.init();																		
																						
																		
																		
																		
																	}
																});	
												
														
													}
												}));
								
								// Kept for showBackground so the empty image reflects this list.
								list=itemData.getIrWaveArmingTimeList();
							break;
							default:
								
								// Gateway timers use DeviceTimerAdapter, which also receives the
								// handler type and deviceId.
								final List<DeviceTimerDataModel> gatewayTimerList=itemData.getGateWayTimerList();
								
								DeviceTimerList.this.device_timingLV
								.setAdapter(new DeviceTimerAdapter(
										DeviceTimerList.this, 
										gatewayTimerList,
										DeviceTimerList.this.deviceTypeHandlerEnum,
										DeviceTimerList.this.deviceId,
										DeviceTimerList.this.device_timingLV
										.getRightViewWidth(),
										new SwipeListView.IOnItemRightClickListener()
										{
											
											@Override
											public void onRightClick(View v,
													int position)
											{
												
												
												
												// Deletes by the swiped row's gateway timer id, then
												// refreshes through init the same way as the
												// detector branch.
												DeviceTimer.deleteDeviceTimerItem(
														DeviceTimerList.this, 
														gatewayTimerList.get(position).getGateWayTimerId(),
														new OperationCallback()
														{
														
															
															
															@Override
															public void callback(
																	boolean isSuccess,
																	String message,
																	JSONObject jo)
															{
																
																DeviceTimerList.this.init();																		
															}
														});	
												
											
												
											}
										}));
								list=itemData.getGateWayTimerList();
							break;
					
					
						}
						
						// A null list leaves the empty image as it was; an empty list shows it.
						DeviceTimerList.this.showBackground(list);
						
						// Set only after a successful parse, so a failed first load keeps the mask
						// on the next attempt.
						DeviceTimerList.this.isShowLoaddingMask=false;
						
					}
				});
			
	
	}
	

    /**
     * 当没有内容时，显示列表背景。有内容时隐藏
     * @param list
     */
    public void showBackground(List<?> list)
    {
    	

    	// A response without the expected list changes nothing on screen.
    	if(list==null)
    	{
    		return;
    	}
        if(list.size() == 0)
        {
            this.emptyIV.setVisibility( View.VISIBLE);
            
            // The background drawable is set each time the list is empty, not once in the layout.
            this.emptyIV.setBackgroundResource(R.drawable.common_list_empty);
            
            
        }
        else
        {
            this.emptyIV.setVisibility( View.GONE);
            
           
        }
    }
    
    public void addIV(View view)
    {
    	

    	
    	Intent intent=new Intent();
		
		Bundle bundle=new Bundle();
		
		// timerTypeId 1 matches the filter that init uses for gateway timers.
		bundle.putInt("timerTypeId",1);
		bundle.putLong("deviceId",this.deviceId);
		bundle.putInt("deviceTypeId",this.deviceTypeId);
		// Stores the TIMER_ACTON_ADD code under TIMER_ACTON_KEY so the opened page is told to add
		// a timer; modify and delete are the other codes.
		bundle.putInt(DeviceTimerList.TIMER_ACTON_KEY, DeviceTimerList.TIMER_ACTON_ADD);
	
		// DeviceTimer is the default editor; only the IR wave detector switches to DetectorTimer,
		// matching the list branch in init.
		Class<?> cls=DeviceTimer.class;
		
		switch(deviceTypeHandlerEnum)
		{
	
			case IR_WAVE_DETECTOR:
				
				cls=DetectorTimer.class;
			break;
		default:
			break;
		
		
		
		}
		
		intent.setClass(this,cls);

		
		intent.putExtras(bundle);		
		
		startActivity(intent);
    	
    	   	
    }
    
    

}

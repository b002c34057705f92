/*
 * Sets up the water leak detector page. Its arming toggle uses the IR wave detector arming field
 * and its own arming endpoint. Each onResume fetches the single most recent alarm record and shows
 * its title and time. Sound events from the base activity start or stop a shaking warning-lines
 * image. Tapping the record row opens LockData for this device with from set to 2.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.LockData;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.IrWaveDetectorAlarmRecord;
import com.pelmevia.model.Response;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceWaterLeakDetector extends ChangableActivity
{
	@IocView(click = "listRL", id = R.id.listRL)
	private RelativeLayout listRL;

	@IocView(id = R.id.timeTV)
	private TextView timeTV;

	@IocView(id = R.id.unlockTypeTV)
	private TextView unlockTypeTV;

	@IocView(id = R.id.lastRecordLL)
	private LinearLayout lastRecordLL;

	/**
	 * Looked up with findViewById in onCreate instead of injected; soundChanged uses it, so it
	 * must be set before any sound event arrives.
	 */
	private ImageView detector_warning_linesIV;
	 private Animation shake;

	@Override
	protected DeviceController getDeviceController()
	{
		
		
		// The click view is a TextView (detector_bonTV) whose background flips between the
		// disarmed and armed drawables.
		return new DeviceController(
				true ,
				//布局
				R.layout.device_water_leak_detector_new ,
				//返回按钮id
				R.id.back ,
				//标题内容
				R.id.detectorTV ,
				//设置按钮id
				R.id.device_setIV ,
				new DeviceStatusClickView[]{
						
						new DeviceStatusClickView(

								//设备状态字段
								DeviceStatusFieldEnum.IR_WAVE_DETECTOR_ARMING ,
								//可以点击的控件
				 				R.id.detector_bonTV ,
				 				//是否需要发送命令
								true,
								//设备状态改变时对应的图片
								new DeviceStatusBackground[]{
		
										new DeviceStatusBackground(
		
												//设备状态
												DeviceStatusEnum.DEVICE_FIRST_OFF ,
												//对应的图片
												new ViewBackground[]{
														new ViewBackground(R.id.detector_bonTV ,R.drawable.detector_disarming )
														}
										) ,
										
										new DeviceStatusBackground(
												//设备状态
												DeviceStatusEnum.DEVICE_FIRST_ON ,
												//对应的图片
												new ViewBackground[]{
														new ViewBackground(R.id.detector_bonTV ,R.drawable.detector_arming )
														}
										)
								}
						)
				});
	}
	
	@Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        detector_warning_linesIV =( ImageView ) this.findViewById( R.id.detector_warning_linesIV );
        // Loaded once and reused for every alarm, so each played event restarts the same
        // animation.
        shake = AnimationUtils.loadAnimation( this , R.anim.shake );
    }

	@Override
    protected void onResume()
    {

        super.onResume();

        // Runs on every resume, so returning from the record list refreshes the last alarm shown.
        this.initLast();
    }
	
	private void initLast()
	{

		Map<String ,Object> params = HttpUtil.getBaseRequestParams( this );
		params.put( "mobileLocale" , LanguageUtil.getLocale() );
		// deviceId is sent as a string. dataLimit 1 limits the reply to the newest record, which
		// is the only one shown.
		params.put( "deviceId" , deviceId + "" );
		params.put( "dataLimit" , 1 );

		// Both mask arguments are null, so this background refresh passes no loading text.
		HttpUtil.sendCommonHttpRequest(

		        this ,
		        null ,
		        null ,
		        GlobalParams.getDeviceGetIrWaveDetectorAlarmRecordListByDeviceIdHttpRequestURL( this ) ,
		        params ,
		        new HttpUtil.HttpRequestCallBack()
		        {

			        @Override
			        protected void onSuccess(String data) throws Exception
			        {

				        JSONObject jo = new JSONObject( data );

				        // Only status 0 is parsed. Any other status leaves the last-record row
				        // exactly as it was.
				        if( jo.getInt( "status" ) == 0 )
				        {

					        Response response = ( new Gson() ).fromJson( data , Response.class );
					        String alarmTitle = response.getAlarmTitle();
					        List<IrWaveDetectorAlarmRecord> irWaveDetectorAlarmRecordList = response
					                .getIrWaveDetectorAlarmRecordList();

					        // With no records the row keeps its layout visibility; it is made
					        // visible only once a record exists.
					        if( irWaveDetectorAlarmRecordList.size() > 0 )
					        {

						        IrWaveDetectorAlarmRecord irWaveDetectorAlarmRecord = irWaveDetectorAlarmRecordList
						                .get( 0 );
						        String recordTime = irWaveDetectorAlarmRecord.getRecordTime();
						        DeviceWaterLeakDetector.this.lastRecordLL.setVisibility( View.VISIBLE );

						        // The title comes from the response itself, while the time comes
						        // from the first record.
						        DeviceWaterLeakDetector.this.unlockTypeTV.setText( alarmTitle );
						        DeviceWaterLeakDetector.this.timeTV.setText( recordTime );
					        }
				        }
			        }
		        } );
	}
	
	@Override
    protected String getRequestUrl(Integer value)
    {
        // The value is ignored: arming and disarming go to the same URL and differ only in the
        // parameters below.
        return GlobalParams.getDeviceModifyDeviceIrWaveArmingByDeviceIdHttpRequestURL( this );
    }
	
	@Override
    protected void getRequestParams(Integer value , Map<String, Object> params)
    {
        // The same value is sent under both isArming and arming.
        params.put( "isArming" , value );
        params.put( "arming" , value );
    }
	
	/**
	 * 音的状态改变
	 * 
	 * @param soundEnum
	 */
	@Override
	protected void soundChanged(SoundEnum soundEnum)
	{

		// The base handling runs first; this override only adds the warning-lines visuals.
		super.soundChanged(soundEnum);
		
		switch(soundEnum)
		{
			// Played sets the lit drawable and starts the shake. Stopped restores the dim drawable
			// and clears the animation. All other sound events are ignored.
			case IR_WAVE_DETECTOR_PLAYED:
			    detector_warning_linesIV.setBackgroundResource(R.drawable.detector_warning_lines_on);
	            detector_warning_linesIV.startAnimation( shake );

			break;
			case IR_WAVE_DETECTOR_STOPED:
                
                detector_warning_linesIV.setBackgroundResource( R.drawable.detector_warning_lines_off );
                detector_warning_linesIV.clearAnimation();
			break;
			default:
            break;
		
		}

	}
	
	public void listRL(View view)
    {

	    Bundle bundle = new Bundle();
        // deviceId and deviceTypeId are passed as strings, not numbers. from 2 is the value this
        // page sends to LockData.
        bundle.putString( "deviceId" , String.valueOf( deviceId ) );
        bundle.putString( "deviceTypeId" , String.valueOf( deviceTypeId ) );
        bundle.putInt( "from" , 2 );
        Intent intent = new Intent( this , LockData.class );
        
        intent.putExtras( bundle );
        
        this.startActivity( intent );

    }

}

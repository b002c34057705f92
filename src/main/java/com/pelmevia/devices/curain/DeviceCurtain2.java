/*
 * Screen for a curtain device with open, stop and close buttons configured through
 * DeviceController, plus a CurtainView whose dragged position is sent to the device as a rate. The
 * view's progress and the sent rate are complements: full width is progress 100 and rate 0. When a
 * drag stops, the percentage label moves, and the rate is sent over HTTP if it differs from the
 * last one. The reply then sets the view and label without callbacks, so no further command is
 * triggered. Status events received in onEventMainThread update the view the same way.
 */
package com.pelmevia.devices.curain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DeviceCurtain2 extends ChangableActivity{
	private CurtainView curtainView;
	private TextView progressTextView;
	/**
	 * isFirst swallows the stop callback caused by setProgress(100) in onCreate. lastProgress
	 * starting at -1 lets the first real drag always send.
	 */
	private boolean isFirst = true;
	private int lastProgress = -1;

	@Override
	protected DeviceController getDeviceController() {
		// All three buttons act on DEVICE_FIRST_STATUS. Each shows its "on" image and a matching
		// curtainIV image for its own status (open, stop, close), and its "off" image for NONE.
		return new DeviceController(true, R.layout.device_curtain_2, R.id.back, R.id.detectorTV, R.id.device_setIV, new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.open , false, new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground(R.id.open, R.drawable.curtain_open_on), new ViewBackground(R.id.curtainIV, R.drawable.curtain_open)), new DeviceStatusBackground(DeviceStatusEnum.NONE, new ViewBackground(R.id.open, R.drawable.curtain_open_off))),
				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.stop, false, new DeviceStatusBackground(DeviceStatusEnum.DEVICE_STOP, new ViewBackground(R.id.stop, R.drawable.curtain_stop_on), new ViewBackground(R.id.curtainIV, R.drawable.curtain_stop)), new DeviceStatusBackground(DeviceStatusEnum.NONE, new ViewBackground(R.id.stop, R.drawable.curtain_stop_off))),
				new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.close, false, new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground(R.id.close, R.drawable.curtain_close_on), new ViewBackground(R.id.curtainIV, R.drawable.curtain_close)), new DeviceStatusBackground(DeviceStatusEnum.NONE, new ViewBackground(R.id.close, R.drawable.curtain_close_off))));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curtainView = (CurtainView) findViewById(R.id.curain_view);
		curtainView.setOnCurainScrollProgressListener(new CurtainView.OnCurainScrollProgressListener() {
			@Override
			public void onCurainScrollStop(int progress) {
				Log.d("CurtainView", "onCurainScrollStop " + progress);
				setTextPosition(progress);
				if(isFirst == true){
					isFirst = false;
				}else{
					if(lastProgress != progress){
						// Converts view progress to the rate sent. For example, progress 30 sends
						// 70.
						sendOpenRateChangeCommand(100 - progress);
						lastProgress = progress;
					}
				}
			}

			@Override
			public void onCurainScrollProgress(int progress) {
				setTextPosition(progress);
				Log.d("CurtainView", "onCurainScrollProgress " + progress);
			}
		});
		progressTextView = ((TextView)findViewById(R.id.progress_tv));
		// Starts at full width. Whether the view has been drawn yet or the request waits for
		// onDraw, this yields exactly one stop callback, which places the label and clears
		// isFirst.
		curtainView.setProgress(100);
	}
	
	/**
	 * Places the label over the curtain edge. The left margin is a quarter of the view width plus
	 * 0.75 of it scaled by progress, minus 30 one_pixe_width units, plus a per-band adjustment in
	 * the same units. For example, width 400, progress 50 and a 1-pixel unit give 100 + 150 - 30 +
	 * 4 = 224.
	 */
	private void setTextPosition(int progress){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressTextView.getLayoutParams();
		int progressTextViewWidth = curtainView.getWidth();
		int extraMrginDP = 0;
		// 100 shifts the label by -5 units and 91–99 by 0. Lower bands add 1 to 10 units as
		// progress falls, with 0–10 adding 10, and negative values add 0.
		if(progress > 99){
			extraMrginDP = -5;
		}else if(progress <= 90){
			if(progress > 80){
				extraMrginDP = 1;
			}else if(progress > 70){
				extraMrginDP = 2;
			}else if(progress > 60){
				extraMrginDP = 3;
			}else if(progress > 50){
				extraMrginDP = 4;
			}else if(progress > 40){
				extraMrginDP = 6;
			}else if(progress > 30){
				extraMrginDP = 7;
			}else if(progress > 20){
				extraMrginDP = 8;
			}else if(progress > 10){
				extraMrginDP = 9;
			}else if(progress >= 0){
				extraMrginDP = 10;
			}
		}else{
			extraMrginDP = 0;
		}
		
		layoutParams.leftMargin = (int)((float)progressTextViewWidth * 0.25F + 0.75F * progressTextViewWidth * progress / 100.0F) - (int)getResources().getDimension(R.dimen.one_pixe_width) * 30 + (int)(extraMrginDP * getResources().getDimension(R.dimen.one_pixe_width));

		progressTextView.setText(progress + "%");
	}
	
	protected void sendOpenRateChangeCommand(final int progress){
		// round to the nearest multiple of ten
		final int newprogress = Math.round(progress / 10.0F) * 10;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			Long deviceId = null;
			Integer deviceTypeId = null;
			if(bundle.containsKey("deviceId")){
				deviceId = bundle.getLong("deviceId");
			}
			if(bundle.containsKey("deviceId")){
				deviceTypeId = bundle.getInt("deviceTypeId");
			}
			// A command is sent only when both ids and a stored DeviceInfo exist. Otherwise
			// nothing is sent and the view stays where it was dragged.
			if(deviceId != null && deviceTypeId != null){
				DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(DeviceCurtain2.this, deviceTypeId, deviceId);
				if(deviceInfo != null){
					String gateWayId = deviceInfo.getGateWayId();
		            Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		            params.put("gateWayId", gateWayId);
		            params.put("deviceId", deviceId.longValue());
		            params.put("deviceTypeId", deviceTypeId);
		            // Command 53 carries the rounded rate as its option. The buttons use command
		            // 52 through getRequestParams.
		            params.put("commandIdentification", 53);
		            params.put("commandOption", newprogress);
		            HttpUtil.sendCommonHttpRequest(this, getResources().getString(R.string.requesting_and_wait), getResources().getString(R.string.request_success),
		                    getResources().getString(R.string.request_failed), GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this), params, new HttpUtil.HttpRequestSuccessCallBack() {
		                        @Override
		                        protected void success(JSONObject responseJSONObject) throws Exception {
		                            // Status 0 snaps the view to the rounded rate; for example,
		                            // sent 30 gives view progress 70. Any other status, and
		                            // onFailure, restore 100 minus the unrounded rate, which is
		                            // the dragged position. setProgress2 fires no callbacks, so
		                            // none of these trigger another command.
		                            if (responseJSONObject.getInt("status") == 0) {
		                            	curtainView.setProgress2(100 - newprogress);
		                    			setTextPosition(100 - newprogress);
		            				}else{
		            					curtainView.setProgress2(100 - progress);
		            					setTextPosition(100 - progress);
		            				}
		                        }
		                        
		                        @Override
		                        protected void onFailure(Context context, String msg, String responseBody, Request request, Response response, Exception e) throws Exception {
		                            super.onFailure(context, msg, responseBody, request, response, e);
		        					curtainView.setProgress2(100 - progress);
		        					setTextPosition(100 - progress);
		                        }
		                    });
				}
			}
		}
	}
	
	/**
	 * Ignores events of other types or for other devices. The reported length is treated as a rate
	 * and turned into view progress as 100 minus it, with no callback and so no command sent back.
	 */
	public void onEventMainThread(Object object) {
    	if(object instanceof CurtainBeanStatus){
    		CurtainBeanStatus curtainBeanStatus = (CurtainBeanStatus)object;
    		if(curtainBeanStatus.getDeviceId() == deviceId.longValue()){
    			curtainView.setProgress2(100 - curtainBeanStatus.getLength());
    			setTextPosition(100 - curtainBeanStatus.getLength());
    		}
    	}
    }

	@Override
	protected void getRequestParams(Integer commandIdentification, Map<String, Object> params) {
		// The button's value goes out as commandOption under command 52, despite the parameter's
		// name.
		params.put("commandIdentification", 52);
        params.put("commandOption", commandIdentification);
	}
}

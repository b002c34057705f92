/*
 * Shows a smart lock's control screen: it displays the most recent unlock record and lets the user
 * open the lock. On creation, initLast fetches that record; a finished slide gesture or openLock
 * then starts OpenLock for a result. A result code of 1 shows a success dialog, swaps the lock
 * image to opened, schedules resetLockRunnable to restore it after 5 seconds and refetches the
 * record. onPause cancels that pending reset, and a SmartLockEvent flagged isUpdate also
 * refetches. deviceId and deviceTypeId are used here but not declared in this class.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.LockData;
import com.pelmevia.activity.OpenLock;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HandlerUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.bus.event.SmartLockEvent;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Response;
import com.pelmevia.model.SmartLockUnlockList;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.widget.PushSlideView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DeviceSmartLock extends ChangableActivity {
    @IocView(id = R.id.slidePSV)
    private PushSlideView slidePSV;
    @IocView(id = R.id.lock)
    private ImageView lock;
    @IocView(id = R.id.getup_arrow)
    private ImageView getupArrow;
    @IocView(id = R.id.recordTimeTV)
    private TextView recordTimeTV;
    @IocView(id = R.id.unlockTypeTV)
    private TextView unlockTypeTV;
    @IocView(id = R.id.unlockIdTV)
    private TextView unlockIdTV;
    @IocView(id = R.id.unlockNameTV)
    private TextView unlockNameTV;
    @IocView(id = R.id.lastRecordLL)
    private LinearLayout lastRecordLL;
    @IocView(id = R.id.device_setIV)
    private ImageView device_setIV;
    @IocView(id = R.id.lastOpenLockRL,click="lastOpenLockRL")
    private RelativeLayout lastOpenLockRL;
    
    
    
	private AnimationDrawable animArrowDrawable = null;
	
	@Override
	protected DeviceController getDeviceController() {
		// Hands the base activity the layout and view ids; the annotated fields refer to ids in
		// this layout.
		return new DeviceController(true, R.layout.device_smart_lock, R.id.back,R.id.detectorTV,R.id.device_setIV);
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Stays hidden, because initLast never fills in or shows the name.
	        unlockNameTV.setVisibility(View.GONE);
	        getupArrow.setImageResource(R.drawable.slider_tip_anim);
	        // The cast only works if slider_tip_anim is an animation-list drawable; any other
	        // drawable throws ClassCastException here.
	        animArrowDrawable = (AnimationDrawable) getupArrow.getDrawable();
	        animArrowDrawable.start();
	        slidePSV.setPushSlideListener(new PushSlideView.PushSlideListener() {
	            @Override
	            public void onFinish() {
	            	// Ends up on the same path as a tap; the null view is harmless because
	            	// openLock never reads its argument.
	            	openLock(null);
	            }
	        });
	        initLast();

	    }
	 
	 /**
	  * dataLimit 1 asks for a single record, and only element 0 is shown. Runs on create, after
	  * each successful unlock and on update events, each time as a new request.
	  */
	 private void initLast(){
		 	String mobileLocale=LanguageUtil.getLocale();
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("mobileLocale", mobileLocale);
			params.put("deviceId", String.valueOf(deviceId));
			params.put("deviceTypeId", String.valueOf(deviceTypeId));
			params.put("dataLimit", 1);
			HttpUtil.sendCommonHttpRequest(
					this,
					null,
					null,
					GlobalParams
							.getDeviceGetSmartLockRecordListByDeviceIdHttpRequestURL(this),
					params, new HttpUtil.HttpRequestCallBack() {

						@Override
						protected void onSuccess(String rspString)
								throws Exception {
							JSONObject jsonObject = new JSONObject(rspString);
							// getInt throws if the response has no status field; a nonzero status
							// leaves the current display unchanged.
							int status = jsonObject.getInt("status");
							if (status == 0) {
								Gson gson = new Gson();
								Response response = gson.fromJson(rspString,
										Response.class);
								List<SmartLockUnlockList> locklist=response.getSmartLockUnlockList();
								// A null or empty list leaves lastRecordLL with whatever
								// visibility it already had.
								if(locklist!=null && locklist.size()>0){
									SmartLockUnlockList l=locklist.get(0);
									String recordTime = l.getRecordTime();
									String unlockId = l.getUnLockKeyId();
									String unlockType = l.getUnLockKeyType();
							        lastRecordLL.setVisibility(View.VISIBLE);
							        recordTimeTV.setText(recordTime);
							        // The label and the value are both wrapped in a font tag of
							        // the same red, which renders as e.g. "Type : X".
							        unlockTypeTV.setText(Html.fromHtml(String.format(Locale.getDefault(),"<font color='#c5101a'>%s</font> : <font color='#c5101a'>%s</font>",getString(R.string.type), unlockType)));

								        // Plain text, for example "ID : 12" when unlockId is "12".
								        unlockIdTV.setText(String.format(Locale.getDefault(),"%s : %s",getString(R.string.id),unlockId));


								}

	   
							}
						}

					});
	 }
	 
	@Override
	protected void onPause() {
		super.onPause();
		// If the screen is paused within the 5 seconds, the reset never runs and the opened image
		// stays until another success.
		if (myHandler != null && resetLockRunnable != null) {
			myHandler.removeCallbacks(resetLockRunnable);
		}
	}
	
	 public void openLock(View view){
		 	Intent intent=new Intent();
			intent.setClass(DeviceSmartLock.this, OpenLock.class);
		   	Bundle extrasBundle = new Bundle();
		   	extrasBundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
		   	extrasBundle.putString("deviceId", String.valueOf(deviceId));
		   	extrasBundle.putInt("PASSWORD_ACTION", 2);
		   	intent.putExtras(extrasBundle);
		   	// The request code is 0; onActivityResult checks only the result code, not this value.
		   	this.startActivityForResult(intent, RESULT_UNLOCKED);
	 }
	 
	 public static final int RESULT_UNLOCKED = 0;
	 public static final int RESULT_UNLOCKED_OK = 1;
	 /**
	  * Built when the instance is created, so postDelayed and removeCallbacks always act on the
	  * same handler.
	  */
	 final Handler myHandler = HandlerUtil.getBaseHandler(this);
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	// Only result code 1 triggers this; any other code, including a cancel, leaves the
	    	// screen unchanged.
	    	if(resultCode == RESULT_UNLOCKED_OK) {
	    	    DialogUtil.showConfirmDialog(this, R.string.open_lock_success);
		    		lock.setBackgroundResource(R.drawable.smart_lock_opened);
		    	    // Reverts the image after 5000 ms unless onPause removes the runnable first.
		    	    myHandler.postDelayed(resetLockRunnable, 5000);
		    	    initLast();

	    	}

	 }
	 
	 Runnable resetLockRunnable = new Runnable() {
	        public void run() {
	        	lock.setBackgroundResource(R.drawable.smart_lock_unpressed);
	        }
	    };
	 
	 //查看上次操作记录
	 public void lastOpenLockRL(View view){
	        // Wired as the click handler through the click attribute on lastOpenLockRL; it opens
	        // LockData for this device with from set to 1.
	        Bundle bundle = new Bundle();
	        bundle.putString("deviceId", deviceId + "");
	        bundle.putString("deviceTypeId", deviceTypeId + "");
	        bundle.putInt("from", 1);
	        Intent intent = new Intent(this, LockData.class);
	        intent.putExtras(bundle);
	        startActivity(intent);
	}
	 
	 /**
	  * Receives every event type; anything other than a SmartLockEvent with isUpdate true is
	  * ignored.
	  */
	 public void onEvent(Object event){
			if(event instanceof SmartLockEvent){
				if(((SmartLockEvent) event).isUpdate){
					initLast();
				}	
				
			}		
		}
}

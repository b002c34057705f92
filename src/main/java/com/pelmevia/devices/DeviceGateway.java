/*
 * Screen for a gateway device that runs a countdown for its bind window and shows the most recent
 * RF433 alarm record. getDeviceController maps the bind and lock status fields to button images,
 * and statusChanged starts the countdown when the open-bind status arrives from a click or a
 * database query. cycleOpenBindCounter runs the countdown on a background thread and posts each
 * tick to the UI handler. The shared isCycled flag keeps a second countdown from starting. onPause
 * interrupts the thread and clears that flag, so the next onResume can resume the countdown from
 * the stored value.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.LockData;
import com.pelmevia.base.uibase.util.HandlerUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.bus.event.RF433AlertEvent;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RF433AlarmRecord;
import com.pelmevia.model.Response;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class DeviceGateway extends ChangableActivity {

	/**
	 * The status light shows the big-on image while a countdown runs and the big-off image when
	 * idle.
	 */
	@IocView(id = R.id.state_lightIV)
	private ImageView stateLightIV ;

	/**
	 * Looked up lazily in onResume and given the LED font, so the lookup and font loading happen
	 * only once per activity instance.
	 */
	private TextView openBindCounterTV = null ;

	private View openBindIV = null;
	/**
	 * Set while a countdown is running. It is set in cycleOpenBindCounter and cleared when that
	 * countdown ends or the screen pauses. statusChanged reads it to ignore bind events during a
	 * countdown.
	 */
	private AtomicBoolean isCycled = null ;

	/**
	 * Kept so onPause can interrupt the running countdown; null when no countdown is running.
	 */
	private Thread counterThread = null ;

	@IocView(id = R.id.lastRecordLL)
	private LinearLayout lastRecordLL;

	@IocView(id = R.id.unlockTypeTV)
	private TextView unlockTypeTV;
	@IocView(id = R.id.timeTV)
	private TextView timeTV;
	@IocView(click = "listRL" , id = R.id.listRL)
	private RelativeLayout listRL ;

	/**
	 * Filled by initLast, as an empty string when no device info is found, and passed on by
	 * listRL.
	 */
	private String gateWayId = null ;

	/**
	 * Never reassigned here; sent as gateWayExist in the alarm request and as isGateWay to
	 * LockData.
	 */
	private Boolean isGateWay = true ;
	@Override
	protected DeviceController getDeviceController() {
		// The bind button shows the off image while the status is GATEWAY_OPEN_BIND and the on
		// image for NONE; the lock button switches images between GATEWAY_LOCKED and
		// GATEWAY_UNLOCKED.
		return new DeviceController(true, R.layout.device_gateway, R.id.back, R.id.detectorTV , R.id.device_setIV,
				new DeviceStatusClickView[] {
						new DeviceStatusClickView(DeviceStatusFieldEnum.GATEWAY_NET_BIND_STATUS,R.id.gateway_openBindIV,false, 
								new DeviceStatusBackground[] {
								new DeviceStatusBackground(DeviceStatusEnum.GATEWAY_OPEN_BIND, 
										new ViewBackground[]{
										new ViewBackground(R.id.gateway_openBindIV, R.drawable.device_gateway_open_off)
								}),
								new DeviceStatusBackground(DeviceStatusEnum.NONE, 
										new ViewBackground[]{
										new ViewBackground(R.id.gateway_openBindIV, R.drawable.device_gateway_open_on)
								})
							}),
						new DeviceStatusClickView(DeviceStatusFieldEnum.GATEWAY_LOCK_DEVICES_STATUS,R.id.gateway_openLockIV,true, 
								new DeviceStatusBackground[] {
							new DeviceStatusBackground(DeviceStatusEnum.GATEWAY_LOCKED, 
									new ViewBackground[]{
									new ViewBackground(R.id.gateway_openLockIV, R.drawable.device_gateway_openlock_off)
							}),
							new DeviceStatusBackground(DeviceStatusEnum.GATEWAY_UNLOCKED, 
									new ViewBackground[]{
									new ViewBackground(R.id.gateway_openLockIV, R.drawable.device_gateway_openlock_on)
							})
						})
				});
	}
	@Override
	protected void onResume() {
		initLast() ;
		if(openBindCounterTV == null) { 
			openBindCounterTV = (TextView) findViewById(R.id.valueTV) ;
			Typeface mFace = Typeface.createFromAsset(getAssets(), "UnidreamLEDccj.ttf");
			openBindCounterTV.setTypeface(mFace);
			openBindCounterTV.setTextColor(Color.BLACK) ;
		}
		if(openBindIV == null) { 
			openBindIV = findViewById(R.id.gateway_openBindIV);
		}
		// isCycled must exist before statusChanged or cycleOpenBindCounter reads it; otherwise
		// get() or compareAndSet would throw a NullPointerException.
		if(isCycled == null) { 
			isCycled = new AtomicBoolean(false) ;
		}
		super.onResume();
		// Runs after super.onResume, so a bind window still open from before the pause picks up
		// its countdown again.
		cycleOpenBindCounter() ;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing isCycled here lets the next cycleOpenBindCounter pass its compareAndSet;
		// without it, no countdown could start after a pause.
		if(counterThread != null) {
			counterThread.interrupt() ;
			counterThread = null ;
			isCycled.set(false) ;
		}
	}
	private synchronized void cycleOpenBindCounter () {
		// Only one caller can flip the flag from false to true, so a second call while a countdown
		// runs returns at once.
		if(!isCycled.compareAndSet(false, true)) { 
			return ;
		}
		// 180 is the bind window in seconds. Nothing stored, or a window already past, gives -1:
		// any value of 0 or less skips the countdown and shows the idle state.
		final int counterValue = UserPredfsUtil.getGateWayOpenBindCounter(this, deviceId , 180) ;
		if(counterValue > 0) {
			openBindIV.setEnabled(false) ;
			openBindIV.setBackgroundResource(R.drawable.device_gateway_open_off);
			stateLightIV.setBackgroundResource(R.drawable.device_gateway_state_big_on) ;
			counterThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Counts down to 0 inclusive with one tick per second: for counterValue 3 it
					// shows "003", "002", "001" and then "180", because addPrefix maps 0 to "180".
					for(int i = counterValue; i >= 0 ; i--) {
						final String valueCounter = addPrefix(i) ;
						HandlerUtil.getBaseHandler(DeviceGateway.this).post(new Runnable() {
							@Override
							public void run() {
								openBindIV.setBackgroundResource(R.drawable.device_gateway_open_off);
								openBindCounterTV.setText(String.valueOf(valueCounter)) ;
							}
						}) ;
						try {
							Thread.sleep(1000) ;
						} catch (InterruptedException e) {
							// An interrupt ends the countdown; it resumes from the stored value
							// on the next resume.
							return ;
						}
					}
					// Catches an interrupt that arrives after the last sleep has finished, because
					// only an interrupt during sleep is caught above.
					if(Thread.currentThread().isInterrupted()) {
						return ;
					}
					HandlerUtil.getBaseHandler(DeviceGateway.this).post(new Runnable() {
						@Override
						public void run() {
							// When the countdown ends, the bind status is written as
							// GATEWAY_CLOSE_BIND, the button is enabled again and isCycled is
							// cleared so a later click can start a new window.
							HelperUtil.updateDeviceStatus(DeviceGateway.this, deviceTypeId, deviceId, DeviceStatusFieldEnum.GATEWAY_NET_BIND_STATUS.getStatusField(), DeviceStatusEnum.GATEWAY_CLOSE_BIND.getIdentification()) ;
							openBindIV.setEnabled(true) ;
							openBindIV.setBackgroundResource(R.drawable.device_gateway_open_on);
							stateLightIV.setBackgroundResource(R.drawable.device_gateway_state_big_off) ;
							isCycled.set(false) ;
						}
					}) ;
				}
			}) ;
			counterThread.start() ;
		} else {
			openBindCounterTV.setText("180") ;
			openBindIV.setEnabled(true) ;
			openBindIV.setBackgroundResource(R.drawable.device_gateway_open_on);
			stateLightIV.setBackgroundResource(R.drawable.device_gateway_state_big_off) ;
			isCycled.set(false) ;
		}
	}
	/**
	 * Pads the value to three digits: 7 gives "007", 45 gives "045" and 120 stays "120". 0 gives
	 * "180", so the display returns to the full window when the countdown ends.
	 */
	private String addPrefix (int counter) { 
		String result = String.valueOf(counter) ;
		if(counter > 0 && counter < 10) {
			result = "00" + result ;
		} else if (counter >= 10 && counter <= 99) {
			result = "0" + result ;
		} else if (counter == 0) { 
			result = "180" ;
		}
		return result ;
	}
	@Override
	protected void statusChanged(int i , DeviceInfo deviceInfo , String isOpen , int statusField , ChangeStatusEnum changeStatusEnum) { 
		// Acts only when statusField equals the open-bind identification and no countdown is
		// running, so repeated bind events during a window are ignored.
		if(DeviceStatusEnum.GATEWAY_OPEN_BIND.getIdentification().intValue() == statusField && (!isCycled.get())) { 
			switch(changeStatusEnum) { 
				case BUTTON_CLICK:  
					// A click first stores a fresh counter start, so the countdown begins at the
					// full window. A database query reuses the stored value and resumes an open
					// window.
					UserPredfsUtil.setGateWayOpenBindCounter(this, deviceId) ;
					cycleOpenBindCounter() ;
					break ;
				case DB_QUERY:
					cycleOpenBindCounter() ;
					break ;
				default:
					break ;
			}
		}
	}
	/**
	 * Asks for the single latest RF433 alarm record of this gateway (dataLimit 1) and shows it in
	 * lastRecordLL.
	 */
	private void initLast() {	
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		gateWayId = "" ;
		if(deviceInfo !=null) {
			gateWayId = deviceInfo.getGateWayId() ;
		}
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("mobileLocale", LanguageUtil.getLocale());
		params.put("gateWayId",gateWayId);
		params.put("dataLimit",1);
		params.put("requestFlag",6);
		params.put("gateWayExist",isGateWay);
		String url = GlobalParams.getDeviceExecuteRF433ControlHttpRequestURL(this);
		HttpUtil.sendCommonHttpRequest(this, null, null,
				url, params,
				new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String responseInfo) throws Exception {
						JSONObject responseJson = new JSONObject(responseInfo);
						int status = responseJson.getInt("status");
						if (status == 0) {
							Gson gson = new Gson();
							Response response = gson.fromJson(responseInfo,
									Response.class);
							response.getAlarmTitle() ;
							List<RF433AlarmRecord> rf433AlarmRecordList = response.getRf433AlarmRecordList() ;
							int size = rf433AlarmRecordList.size();
							// With an empty list, lastRecordLL keeps whatever visibility and text
							// it already had.
							if(size > 0 ){
								String timeString = rf433AlarmRecordList.get(0).getRecordTime();
								lastRecordLL.setVisibility(View.VISIBLE);
								// The label joins the device name and the record's sensor channel
								// with a hyphen.
								unlockTypeTV.setText(getDeviceName(DeviceGateway.this)+"-"+rf433AlarmRecordList.get(0).getSensorChannel());
								timeTV.setText(timeString);
							}
						}

					}
				});
	}
	public void listRL(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("deviceId", String.valueOf(deviceId));
		bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
		bundle.putInt("from", 4);
		bundle.putBoolean("isGateWay" , isGateWay);
		// Uses the gateWayId from the most recent initLast run.
		bundle.putString("gateWayId" , gateWayId);
		Intent intent = new Intent(this, LockData.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Each RF433AlertEvent reloads the latest alarm record, so the shown record follows new
	 * alerts.
	 */
	public void onEvent(Object object) {
		if(object instanceof RF433AlertEvent) {
			initLast() ;
		}
	}
}

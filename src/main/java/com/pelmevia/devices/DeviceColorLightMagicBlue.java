/*
 * Drives a colour light screen: a power toggle sent over HTTP, plus a container that shows one of
 * three control fragments (RGB, warm white, flash). Tab clicks and incoming device properties both
 * go through replaceFragment, which reuses a fragment found by tag or creates one with the device
 * ids as arguments. It records the shown fragment in currentFragmentFlag (0, 1, 2).
 * propertiesChanged picks the fragment from the device's flashed and mode values and forwards the
 * update when that fragment is already shown. currentStatus holds the power state shared by the
 * switch handler, propertiesChanged and initLightSwitchStatus.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

import java.util.Map;

import me.drakeet.uiview.UIButton;

import org.json.JSONObject;

public class DeviceColorLightMagicBlue extends ChangableActivity{
	
	/**
	 * Each constant's name() doubles as the fragment tag, and the order RGB, WARM, FLASH matches
	 * the currentFragmentFlag values 0, 1, 2.
	 */
	private enum FragmentEnum{
		RGB, WARM, FLASH
	}

	@IocView(click = "lightSwitchAction",id = R.id.detector_bonIV)
	private UIButton lightSwitchBT;
	@IocView(click = "tabBarAction",id = R.id.tabbar_rgbBT)
	private Button tabbar_rgbBT;
	@IocView(click = "tabBarAction",id = R.id.tabbar_warmBT)
	private Button tabbar_warmBT;
	@IocView(click = "tabBarAction",id = R.id.tabbar_flashBT)
	private Button tabbar_flashBT;
	@IocView(id = R.id.maskBGView)
	private View maskBGView;
	
	/**
	 * Power state: 0 is drawn as off, any other value as on.
	 */
	private int currentStatus = 0;
	/**
	 * -1 means nothing shown yet, so the first tab click or property update always replaces the
	 * fragment.
	 */
	private int currentFragmentFlag = -1;
	/**
	 * Set together with currentFragmentFlag in replaceFragment; propertiesChanged calls it
	 * directly whenever the flag already matches.
	 */
	private ColorLightBaseFragment colorLightBaseFragment = null;
	
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(true, R.layout.device_color_light_magic_blue, R.id.back, R.id.detectorTV, R.id.device_setIV);
	}
	
	/**
	 * Sends the opposite of the current state; currentStatus 0 sends 1, and any nonzero value
	 * sends 0. Local state changes only after the request succeeds.
	 */
	public void lightSwitchAction(View sender){
		Integer lightStatus = currentStatus==0 ? 1 : 0;
		
		String colorLightSwitch = getRequestUrl(lightStatus);
		Map<String, Object> paramsMap = HttpUtil.getBaseRequestParams(this);
		paramsMap.put("deviceTypeId", String.valueOf(deviceTypeId));
		paramsMap.put("deviceId", String.valueOf(deviceId));
		// Copied into a local so the anonymous success callback can read the value it sent.
		Integer finalSendStatus = lightStatus;
		paramsMap.put("commandIdentification", finalSendStatus);
		
		HttpUtil.sendCommonHttpRequest(this, R.string.space, null, R.string.space,
				colorLightSwitch, paramsMap, new HttpUtil.HttpRequestSuccessCallBack() {
					
					@Override
					public void success(JSONObject json) throws Exception {
						// Writes flashed 0 along with the new first status into the stored device,
						// then re-reads that device for the fragment below.
						JSONObject data = new JSONObject();
						data.put("flashed", 0);
						data.put(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS.getStatusField(), finalSendStatus);
						HelperUtil.updateDeviceStatus(DeviceColorLightMagicBlue.this,deviceTypeId,deviceId,data);
						
						// Updated only here, on server success, so a failed request leaves the
						// button as it was.
						currentStatus = finalSendStatus;
						initLightSwitchStatus();
						if(colorLightBaseFragment!=null){
							// 2: change caused by the HTTP request feedback
							colorLightBaseFragment.propertiesChanged(2, HelperUtil.getDeviceInfo(DeviceColorLightMagicBlue.this, deviceTypeId, deviceId), json, ChangeStatusEnum.DB_QUERY);
						}
					}
				}, 45, true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dereferences maskBGView, so the view must already be bound when super.onCreate returns.
		initMaskBGView();
	}
	
	private void initMaskBGView(){
		// An empty click listener still makes the mask clickable, so while visible it consumes
		// taps instead of letting them reach the views beneath.
		maskBGView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		maskBGView.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the view's own click handling run after this listener.
				return false;
			}
		});
	}
	
	public void showMaskBGView(){
		maskBGView.setVisibility(View.VISIBLE);
	}
	/**
	 * GONE also removes the mask from layout, not just from view.
	 */
	public void hideMaskBGView(){
		maskBGView.setVisibility(View.GONE);
	}
	
	/**
	 * Does not redraw; call initLightSwitchStatus afterwards to update the button.
	 */
	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}
	
	public void initLightSwitchStatus(){
		// Guards calls made before the annotated button is bound.
		if(lightSwitchBT==null){
			return;
		}
		if(currentStatus!=0){
			lightSwitchBT.setBackgroundResource(R.drawable.switch_power_on);
		}else{
			lightSwitchBT.setBackgroundResource(R.drawable.switch_power_off);
		}
	}
	
	/**
	 * Clicking the tab of the fragment already shown does nothing, so it is not recreated.
	 */
	public void tabBarAction(View sender){
		switch (sender.getId()) {
		case R.id.tabbar_rgbBT:
			if(currentFragmentFlag!=0){
				replaceFragment(FragmentEnum.RGB);
			}
			break;
		case R.id.tabbar_warmBT:
			if(1!=currentFragmentFlag){
				replaceFragment(FragmentEnum.WARM);
			}
			break;
		case R.id.tabbar_flashBT:
			if(2!=currentFragmentFlag){
				replaceFragment(FragmentEnum.FLASH);
			}
			break;
		}
	}
	
	@Override
	protected void propertiesChanged(int changeType, DeviceInfo deviceInfo,
			JSONObject commandProperties, ChangeStatusEnum changeStatus) {
		
		if(deviceInfo==null){
			return;
		}
		// A null first status is treated as 0, i.e. off.
		currentStatus = deviceInfo.getStatus1Id() == null? 0 : deviceInfo.getStatus1Id();
		initLightSwitchStatus();
		
		// Choice order: flashed 1 gives FLASH; otherwise mode 1 gives WARM; anything else gives
		// RGB. Example: flashed 0, mode 1 selects WARM.
		if(deviceInfo.getFlashed()!=1){
			if(deviceInfo.getMode()!=1){
				if(currentFragmentFlag!=0){
					replaceFragment(FragmentEnum.RGB);
				}else{
					// Only an already shown fragment gets the update; when a replacement happens
					// instead, this change is not forwarded.
					colorLightBaseFragment.propertiesChanged(changeType, deviceInfo, commandProperties, changeStatus);
				}
			}else{
				if(1!=currentFragmentFlag){
					replaceFragment(FragmentEnum.WARM);
				}else{
					colorLightBaseFragment.propertiesChanged(changeType, deviceInfo, commandProperties, changeStatus);
				}
			}
		}else{
			if(2!=currentFragmentFlag){
				replaceFragment(FragmentEnum.FLASH);
			}else{
				colorLightBaseFragment.propertiesChanged(changeType, deviceInfo, commandProperties, changeStatus);
			}
		}
	}
	
	
	/**
	 * Looks up a fragment by the enum name first; only a fragment not found is created and given
	 * the device ids as arguments.
	 */
	private void replaceFragment(FragmentEnum fragment){
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		colorLightBaseFragment = (ColorLightBaseFragment)fragmentManager.findFragmentByTag(fragment.name());
		
		boolean isExist = colorLightBaseFragment!=null;

		switch (fragment) {
		case RGB:
			if(!isExist){
				colorLightBaseFragment = new ColorLightRGBFragment(this);
			}
			currentFragmentFlag = 0;
			// Only the RGB button is null-checked; the three tab buttons are assumed to be bound
			// together.
			if(tabbar_rgbBT!=null){
				tabbar_rgbBT.setBackgroundResource(R.color.orange);
				tabbar_warmBT.setBackgroundResource(R.color.transparent);
				tabbar_flashBT.setBackgroundResource(R.color.transparent);
			}
			break;
		case WARM:
			if(!isExist){
				colorLightBaseFragment = new ColorLightWarmWhiteFragment(this);
			}
			currentFragmentFlag = 1;
			if(tabbar_rgbBT!=null){
				tabbar_rgbBT.setBackgroundResource(R.color.transparent);
				tabbar_warmBT.setBackgroundResource(R.color.orange);
				tabbar_flashBT.setBackgroundResource(R.color.transparent);
			}
			break;
		case FLASH:
			if(!isExist){
				colorLightBaseFragment = new ColorLightFlashFragment(this);
			}
			currentFragmentFlag = 2;
			if(tabbar_rgbBT!=null){
				tabbar_rgbBT.setBackgroundResource(R.color.transparent);
				tabbar_warmBT.setBackgroundResource(R.color.transparent);
				tabbar_flashBT.setBackgroundResource(R.color.orange);
			}
			break;
		}
		if(!isExist){
			Bundle bundle = new Bundle();
			bundle.putInt("deviceTypeId", deviceTypeId);
			bundle.putLong("deviceId", deviceId);
			colorLightBaseFragment.setArguments(bundle);
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Tagging with the enum name is what lets the findFragmentByTag lookup above find it.
		transaction.replace(R.id.fragment_container, colorLightBaseFragment,fragment.name());
		// commit schedules the transaction, so the fragment is not attached yet when this method
		// returns.
		transaction.commit();
	}
	
}

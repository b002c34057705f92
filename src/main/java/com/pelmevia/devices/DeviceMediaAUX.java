/*
 * Screen that sends media AUX commands to a device over HTTP. Buttons are found by resource id
 * names of the form "mediaAUX_<command>_<option>", and for each option of the handled command
 * types a click listener posts that command and option to the device-execute URL. The play state
 * lives in `playing`: it is read from preferences under the intent's "name" extra, written back
 * after each successful play request, and picks the play button's background. The volume seek bar
 * sends command 2 with its progress, and source changes restyle the source selector only after the
 * server answers successfully.
 */
package com.pelmevia.devices;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.media.constant.MediaAUXChangeDirectoryOptionEnum;
import com.pelmevia.media.constant.MediaAUXChangeMusicOptionEnum;
import com.pelmevia.media.constant.MediaAUXHandlerEnum;
import com.pelmevia.media.constant.MediaAUXPlayModeOptionEnum;
import com.pelmevia.media.constant.MediaAUXPlayOptionEnum;
import com.pelmevia.media.constant.MediaAUXPowerOptionEnum;
import com.pelmevia.media.constant.MediaAUXSourceOptionEnum;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;

import java.util.Map;

import org.json.JSONObject;

/**
 * Uses the inherited deviceTypeId and deviceId in every request, and gets its layout from
 * getDeviceController.
 */
public class DeviceMediaAUX extends ChangableActivity {
	
	/**
	 * Background behind the source buttons; after a successful source command it switches between
	 * the left-selected and right-selected drawables.
	 */
	private Button device_media_aux_source_bgIV;

	/**
	 * Text colours of leftBtn and rightBtn are swapped between black and white to show which
	 * source is selected.
	 */
	private Button leftBtn;
	private Button rightBtn;
	
	private SeekBar voiceSeekBar;
	
	private Button playBtn;
	
	/**
	 * Preferences key for the saved play state; it keeps its initial value when the intent has no
	 * "name" extra.
	 */
	String nameStr = "";
	
	/**
	 * 音频播放状态
	 */
	boolean playing = false;
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(true, R.layout.device_media_aux, R.id.back, R.id.detectorTV, R.id.device_setIV);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up only after super.onCreate, since the layout id goes to the base
		// class through getDeviceController and is not set here.
		super.onCreate(savedInstanceState);
		
		this.device_media_aux_source_bgIV = (Button) findViewById(R.id.device_media_aux_source_bgIV);
		
		this.voiceSeekBar = (SeekBar) findViewById(R.id.mediaAUX_2_0);
		
		this.playBtn = (Button) findViewById(R.id.mediaAUX_3_1);
		
		this.leftBtn = (Button) findViewById(R.id.mediaAUX_1_8);
		this.rightBtn = (Button) findViewById(R.id.mediaAUX_1_1);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("name"))
			this.nameStr = extras.getString("name");
		
		// Restores the last saved play state, so the button shows pause when it was playing and
		// play otherwise.
		this.playing = UserPredfsUtil.getBooleanSp(this, nameStr);
		
		switchBg(this.playBtn, R.drawable.device_media_aux_play_selector, R.drawable.device_media_aux_pause_selector, this.playing);
		
		this.voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			// Only the release sends a request, so one drag gives one command with the final
			// value; for example, releasing at 35 sends commandIdentification "2" and
			// commandOption "35".
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				HttpUtil.sendCommonHttpRequest(DeviceMediaAUX.this, null, null, null, GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(DeviceMediaAUX.this), getRequestParams(2, progress));
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		
		// Each handler type has its own option enum; an option whose id name has no matching view
		// gets no listener, because getClickButton returns null for it.
		for (MediaAUXHandlerEnum mauxhe : MediaAUXHandlerEnum.values()) {
			
			switch (mauxhe) {
			case ON_OFF:
				for (MediaAUXPowerOptionEnum mauxpoe : MediaAUXPowerOptionEnum.values()) {

					// Copied into final locals so the anonymous listener can capture them; each
					// loop pass captures its own pair.
					final int commandIdentification = mauxhe.getIdentification();
					final int commandOption = mauxpoe.getIdentification();
					
					Button clickButton = getClickButton(commandIdentification, commandOption);
					if (clickButton != null)
						clickButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View paramView) {
								HttpUtil.sendCommonHttpRequest(DeviceMediaAUX.this, null, null, null, GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(DeviceMediaAUX.this), getRequestParams(commandIdentification, commandOption));
							}
						});
				}
				break;
				
			// For PLAY the enum option only finds the button; the option sent is chosen at click
			// time from `playing`.
			case PLAY:
				for (MediaAUXPlayOptionEnum mauxpoe : MediaAUXPlayOptionEnum.values()) {
					
					final int commandIdentification = mauxhe.getIdentification();
					
					Button clickButton = getClickButton(commandIdentification, mauxpoe.getIdentification());
					if (clickButton != null)
						clickButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View paramView) {
								
								Map<String, Object> requestParams  = null;
								
								// While playing, option 2 is sent, otherwise option 1.
								if(playing) {
									requestParams = getRequestParams(commandIdentification, 2);
								} else {
									requestParams = getRequestParams(commandIdentification, 1);
								}
								
								// The state changes only in the success callback, so a failed
								// request leaves `playing`, the stored value and the button image
								// as they were.
								HttpUtil.sendCommonHttpRequest(DeviceMediaAUX.this, null, null, null, GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(DeviceMediaAUX.this), requestParams, new HttpUtil.HttpRequestSuccessCallBack() {
									public void success(JSONObject responseData) throws Exception {
										
										playing = !playing;
										
										// Saving the new state lets the next launch show the right
										// button.
										UserPredfsUtil.saveBooleanSp(DeviceMediaAUX.this, nameStr, playing);
										
										switchBg(playBtn, R.drawable.device_media_aux_play_selector, R.drawable.device_media_aux_pause_selector, playing);
									}
								});
							}
						});
				}
				
				break;
			case CHANGE_DIRECTORY:
				for (MediaAUXChangeDirectoryOptionEnum mauxcdoe : MediaAUXChangeDirectoryOptionEnum.values()) {
					
					final int commandIdentification = mauxhe.getIdentification();
					final int commandOption = mauxcdoe.getIdentification();
					
					Button clickButton = getClickButton(commandIdentification, commandOption);
					if (clickButton != null)
						clickButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View paramView) {
								HttpUtil.sendCommonHttpRequest(DeviceMediaAUX.this, null, null, null, GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(DeviceMediaAUX.this), getRequestParams(commandIdentification, commandOption));
							}
						});
				}
				break;
				
			case CHANGE_MUSIC:
				for (MediaAUXChangeMusicOptionEnum mauxcmoe : MediaAUXChangeMusicOptionEnum.values()) {
					
					final int commandIdentification = mauxhe.getIdentification();
					final int commandOption = mauxcmoe.getIdentification();
					
					Button clickButton = getClickButton(commandIdentification, commandOption);
					if (clickButton != null)
						clickButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View paramView) {
								HttpUtil.sendCommonHttpRequest(DeviceMediaAUX.this, null, null, null, GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(DeviceMediaAUX.this), getRequestParams(commandIdentification, commandOption));
							}
						});
				}
				break;
				
			case PLAY_MODE:
				for (MediaAUXPlayModeOptionEnum mauxpmoe : MediaAUXPlayModeOptionEnum.values()) {

					final int commandIdentification = mauxhe.getIdentification();
					final int commandOption = mauxpmoe.getIdentification();
					
					Button clickButton = getClickButton(commandIdentification, commandOption);
					if (clickButton != null)
						clickButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View paramView) {
								HttpUtil.sendCommonHttpRequest(DeviceMediaAUX.this, null, null, null, GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(DeviceMediaAUX.this), getRequestParams(commandIdentification, commandOption));
							}
						});
				}
				
				break;
				
			case SOURCE:
				// The loop variable is final so the success callback can switch on the source that
				// was clicked.
				for (final MediaAUXSourceOptionEnum mediaAUXSourceOptionEnum : MediaAUXSourceOptionEnum.values()) {

					final int commandIdentification = mauxhe.getIdentification();
					final int commandOption = mediaAUXSourceOptionEnum.getIdentification();
					
					Button clickButton = getClickButton(commandIdentification, commandOption);
					if (clickButton != null)
						clickButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View paramView) {
								
								HttpUtil.sendCommonHttpRequest(DeviceMediaAUX.this, null, null, null, GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(DeviceMediaAUX.this), getRequestParams(commandIdentification, commandOption), new HttpUtil.HttpRequestSuccessCallBack() {
									public void success(JSONObject responseData) throws Exception {
										
										// USB shows the right-selected background with black text
										// on rightBtn; every other source shows the left-selected
										// background with black text on leftBtn.
										switch (mediaAUXSourceOptionEnum) {
										case USB:
											device_media_aux_source_bgIV.setBackgroundResource(R.drawable.device_media_aux_source_right_select);
											rightBtn.setTextColor(Color.BLACK);
											leftBtn.setTextColor(Color.WHITE);
											break;

										default:
											device_media_aux_source_bgIV.setBackgroundResource(R.drawable.device_media_aux_source_left_select);
											rightBtn.setTextColor(Color.WHITE);
											leftBtn.setTextColor(Color.BLACK);
											break;
										}
									}
								});
							}
						});
				}

				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Starts from HttpUtil's base parameters and adds the device type, device id and command, all
	 * as strings.
	 */
	private Map<String, Object> getRequestParams(int commandIdentification) {
		Map<String, Object> baseRequestParams = HttpUtil.getBaseRequestParams(this);
		baseRequestParams.put("deviceTypeId", String.valueOf(this.deviceTypeId));
		baseRequestParams.put("deviceId", String.valueOf(this.deviceId));
		baseRequestParams.put("commandIdentification", String.valueOf(commandIdentification));
		
		return baseRequestParams;
	}
	
	/**
	 * Adds the option to the command parameters; for example, (3, 1) gives commandIdentification
	 * "3" and commandOption "1".
	 */
	private Map<String, Object> getRequestParams(int commandIdentification, int commandOption) {
		Map<String, Object> requestParams = getRequestParams(commandIdentification);
		requestParams.put("commandOption", String.valueOf(commandOption));
		return requestParams;
	}
	


	/**
	 * Builds the resource id name for a command/option pair; for example, (1, 8) gives
	 * "mediaAUX_1_8", the id also used for leftBtn.
	 */
	public String getMedisAuxIdFieldName(int commandIdentification, int commandOption) {
		return "mediaAUX_" + commandIdentification + "_" + commandOption;
	}
	
	public Button getClickButton(int commandIdentification, int commandOption) {
		// The id is looked up by name at runtime; a result of zero or less is taken to mean no
		// such view, and null is returned.
		int viewResId = HelperUtil.getViewResId(this, getResources(), getMedisAuxIdFieldName(commandIdentification, commandOption));
		if(viewResId <= 0)
			return null;
		
		return (Button) findViewById(viewResId);
	}
	
	/**
	 * res2 is used while playing and res1 otherwise; the parameter hides the field of the same
	 * name.
	 */
	public void switchBg(View view, int res1, int res2, boolean playing) {
		if(playing)
			view.setBackgroundResource(res2);
		else
			view.setBackgroundResource(res1);
	}

}

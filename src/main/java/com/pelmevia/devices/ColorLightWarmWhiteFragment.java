/*
 * Drives the warm-white tab of a color light screen. A brightness picker updates an on-screen
 * preview, and when the finger lifts it posts a command with a fixed color to the server. Five
 * preset buttons load saved picker positions from the local database, filtered by device and
 * preset type. A long press opens an overlay picker whose confirm button saves or updates that
 * slot's record. After a successful send, the local device status and the hosting activity's
 * switch are refreshed; onCreateView must run first, since every other path uses the views and ids
 * it sets.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.orm.entity.PresetColorInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.widget.ColorPickerView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.drakeet.uiview.UIButton;

import org.json.JSONObject;

public class ColorLightWarmWhiteFragment extends ColorLightBaseFragment {
	
	/**
	 * Tags every preset record this tab reads or creates, so presets stored under another type for
	 * the same device are kept apart.
	 */
	private final static int presetType = 2;
	
	private DeviceColorLightMagicBlue mainActivity;
	
	/**
	 * Returns the activity passed to the constructor, or the one resolved in onCreateView; it
	 * stays null before that when the no-argument constructor was used.
	 */
	protected DeviceColorLightMagicBlue getMainActivity() {
		return mainActivity;
	}
	
	private final int mode = 1;
	/**
	 * Fixed warm-white base color and white level, sent unchanged with every command; only the
	 * preview scales the RGB values.
	 */
	private final int red = 247,green = 244,blue = 40,white = 255;
	/**
	 * Shared by the preview and sendColorToLight, and treated as a percentage by the preview math;
	 * it holds 100 until the first status update arrives.
	 */
	private int lightWhite = 100;
    private ColorPickerView colorPickerView;
    private UIButton currentColorBg;
    private ColorPickerView presetColorPickerView;
	private View maskBGView;
	private TextView currentColorTV;
	private LinearLayout presetColorLL;
	private Button confirm_button,cancel_button;
    private Integer deviceTypeId;
    private Long deviceId;
    /**
     * Slot whose editor is open; -1 until showPresetColorLayout sets it, and the confirm button
     * reads it.
     */
    private int currentPresetColorIdx = -1;
	
	public ColorLightWarmWhiteFragment(){
		super();
	}
	
	public ColorLightWarmWhiteFragment(DeviceColorLightMagicBlue activity){
		super();
		mainActivity = activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
							 final Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		// The no-argument constructor leaves the activity unset, so it is taken from the host
		// instead.
		if(mainActivity == null){
			mainActivity = (DeviceColorLightMagicBlue) getActivity();
		}
		
		// getArguments returns null when no arguments were set, and the next line would then
		// throw.
		final Bundle bundle = this.getArguments();
		deviceTypeId = bundle.getInt("deviceTypeId");
    	deviceId = bundle.getLong("deviceId");
    	
		final View view = inflater.inflate(R.layout.fragment_color_light_warm_white, container, false);
		
		currentColorTV = view.findViewById(R.id.currentColorTV);
		currentColorBg = view.findViewById(R.id.currentColorBg);
        colorPickerView = view.findViewById(R.id.colorPickerView);
        // Every move refreshes the preview, but only the release sends a command, so one request
        // goes out per gesture.
        colorPickerView.setOnColorSelectListener(new ColorPickerView.OnColorSelectListener() {
			@Override
			public void onColorSelect(int color, int light, boolean actionUp) {
				propertiesChanged(light);
				if(actionUp){
					sendColorToLight();
				}
			}
		});
        
        presetColorPickerView = view.findViewById(R.id.presetColorPickerView);
        
        // All presets for this device are loaded once and matched in memory, rather than queried
        // once per button.
        List<PresetColorInfo> presetColorInfoList = getPresetColorInfoList();
        // Slots 1 to 5 map by name to the views presetColorUIB_1 to presetColorUIB_5.
        for(int i = 1; i <= 5; i++){
        	final UIButton pbtn = view.findViewById(HelperUtil.getViewResId(mainActivity, mainActivity.getResources(), String.format(Locale.getDefault(), "presetColorUIB_%d", i)));
        	PresetColorInfo presetColorInfo = getPresetColorInfo(presetColorInfoList,i);
        	// A saved slot shows its color with no label; an empty slot is transparent and
        	// labelled DIY.
        	if(presetColorInfo != null){
        		pbtn.setNormalColor(presetColorInfo.getPointColor());
        		pbtn.setText(null);
        	}else{
        		pbtn.setNormalColor(mainActivity.getResources().getColor(R.color.transparent));
        		pbtn.setText("DIY");
        	}
        	
        	final int finalIndex = i;
        	pbtn.setOnClickListener(new View.OnClickListener() {
        		@Override
                public void onClick(View view) {
        			// Queries the database again instead of using the list above, so a preset
        			// saved after the view was built is found; an empty slot falls through to the
        			// long-click editor.
        			PresetColorInfo presetColorInfo = getPresetColorInfo(finalIndex);
        			if (presetColorInfo != null) {
	        			colorPickerView.setCurrentPoint(new ColorPickerView.Point(presetColorInfo.getPointX(), presetColorInfo.getPointY()));
        			}else{
        				view.performLongClick();
        			}
        		}
        	});
        	
        	pbtn.setOnLongClickListener(new View.OnLongClickListener(){
        		@Override
        		public boolean onLongClick(View v){
        			showPresetColorLayout(finalIndex);
        			return true;
        		}
        	});
        }
        
        presetColorLL = view.findViewById(R.id.presetColorLL);
        
        maskBGView = view.findViewById(R.id.maskBGView);
        initMaskBGView();
        
        confirm_button = view.findViewById(R.id.confirm_button);
        cancel_button = view.findViewById(R.id.cancel_button);
        
        // Paints the slot button, creates the record with device, index and type if it is new,
        // then stores the chosen color and point and saves it.
        confirm_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v){
        		int id = HelperUtil.getViewResId(mainActivity, mainActivity.getResources(), String.format(Locale.getDefault(), "presetColorUIB_%d", currentPresetColorIdx));
        		UIButton pbtn = view.findViewById(id);
        		int pointColor = presetColorPickerView.getCurrentColor();
        		ColorPickerView.Point point = presetColorPickerView.getCurrentPoint();
        		
        		// The id built from currentPresetColorIdx may match no view in this layout, so
        		// painting is skipped in that case.
        		if(pbtn != null){
        			pbtn.setNormalColor(pointColor);
        		}
        		
        		PresetColorInfo presetColorInfo = getPresetColorInfo(currentPresetColorIdx);
        		if(presetColorInfo == null){
        			presetColorInfo = new PresetColorInfo();
        			presetColorInfo.setDeviceId(deviceId);
        			presetColorInfo.setPresetIndex(currentPresetColorIdx);
        			presetColorInfo.setPresetType(presetType);
        		}
        		
        		presetColorInfo.setPointColor(pointColor);
        		presetColorInfo.setPointX(point.getX());
        		presetColorInfo.setPointY(point.getY());
        		HelperUtil.saveOrModifyEntity(mainActivity, presetColorInfo);
        		hidePresetColorLayout();
        	}
        });
        
        cancel_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view) {
        		hidePresetColorLayout();
        	}
        });
        
        return view;
    }
	
	/**
	 * The mask covers the content while the preset editor is open. Its empty click handler
	 * consumes taps, and the touch listener returns false so that click handling still runs.
	 */
	private void initMaskBGView(){
		// Swallow clicks so views underneath the mask do not react
		maskBGView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				
			}
        });
		
		maskBGView.setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				return false;
			}
        });
	}
	
	private List<PresetColorInfo> getPresetColorInfoList(){
		Map<String,Object> map = new HashMap<>();
		map.put("presetType", presetType);
		map.put("deviceId", deviceId);
		return HelperUtil.findRecords(mainActivity, PresetColorInfo.class, map);
	}
	
	/**
	 * Linear scan that returns the first record whose presetIndex equals idx, compared as Integer
	 * objects, or null when none matches.
	 */
	private PresetColorInfo getPresetColorInfo(List<PresetColorInfo> presetColorInfoList,Integer idx){
		for(Iterator<PresetColorInfo> it = presetColorInfoList.iterator();it.hasNext();){
			PresetColorInfo presetColorInfo = it.next();
			if(idx.equals(presetColorInfo.getPresetIndex())){
				return presetColorInfo;
			}
		}
		return null;
	}
	
	/**
	 * Filters by type, device and index; it returns the first row if several match, or null if
	 * none do.
	 */
	private PresetColorInfo getPresetColorInfo(Integer idx){
		Map<String,Object> map = new HashMap<>();
		map.put("presetType", presetType);
		map.put("deviceId", deviceId);
		map.put("presetIndex", idx);
		List<PresetColorInfo> presetColorInfoList = HelperUtil.findRecords(mainActivity, PresetColorInfo.class, map);
		if(presetColorInfoList.size() > 0){
			return presetColorInfoList.get(0);
		}
		return null;
	}
	
	/**
	 * Remembers the slot for the confirm button and restores its saved point; for a new slot the
	 * picker keeps whatever point it last had.
	 */
	private void showPresetColorLayout(int idx){
		maskBGView.setVisibility(View.VISIBLE);
		presetColorLL.setVisibility(View.VISIBLE);
		presetColorPickerView.setAlready(true);
		currentPresetColorIdx = idx;
		PresetColorInfo presetColorInfo = getPresetColorInfo(idx);
		if (presetColorInfo != null) {
			presetColorPickerView.setCurrentPoint(new ColorPickerView.Point(presetColorInfo.getPointX(), presetColorInfo.getPointY()));
        }
	}
	
	/**
	 * Also asks the activity to hide its own mask; the panel becomes INVISIBLE and keeps its
	 * layout space, while the local mask is removed entirely.
	 */
	private void hidePresetColorLayout(){
		mainActivity.hideMaskBGView();
		maskBGView.setVisibility(View.GONE);
		presetColorLL.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void propertiesChanged(int changeKey,
								  final DeviceInfo deviceInfo, JSONObject action,
								  ChangableActivity.ChangeStatusEnum changeStatus) {
		// The picker is null until onCreateView runs; deviceInfo, by contrast, is dereferenced
		// without a check.
		if(colorPickerView != null) {
			colorPickerView.setAlready(false);
		}
        propertiesChanged(deviceInfo.getLightWhite());
	}
	
	/**
	 * Each channel is scaled by lightWhite/100 and truncated; for example, 50 gives R=123 (123.5),
	 * G=122 and B=20. The views are touched only once they exist.
	 */
	private void propertiesChanged(int lightWhite){
		this.lightWhite = lightWhite;
		if(currentColorTV != null){
			int rshow = (int) (this.lightWhite * red / 100.f);
			int gshow = (int) (this.lightWhite * green / 100.f);
			int bshow = (int) (this.lightWhite * blue / 100.f);
			currentColorTV.setText(String.format(Locale.getDefault(), "L:%d,R:%d,G:%d,B:%d",this.lightWhite,rshow,gshow,bshow));
			currentColorBg.setNormalColor(Color.rgb(rshow,gshow,bshow));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rereads the stored status on every resume, so the preview reflects changes made while
		// the fragment was away; a missing DeviceInfo would throw.
		final Bundle bundle = this.getArguments();
		int deviceTypeId = bundle.getInt("deviceTypeId");
    	long deviceId = bundle.getLong("deviceId");
        DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(mainActivity, deviceTypeId, deviceId);
        propertiesChanged(deviceInfo.getLightWhite());
	}
	
	@Override
	public void sendColorToLight(){
		// Uses deviceTypeId and deviceId from onCreateView, together with the current brightness
		// and the fixed color fields.
		String url = GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(mainActivity);
		Map<String,Object> httpParams = HttpUtil.getBaseRequestParams(mainActivity);
		httpParams.put("deviceTypeId", deviceTypeId);
		httpParams.put("deviceId", deviceId);
		httpParams.put("commandIdentification", 4);
		httpParams.put("mode", mode);
		httpParams.put("light", lightWhite);
		httpParams.put("white", white);
		httpParams.put("red", red);
		httpParams.put("green", green);
		httpParams.put("blue", blue);
        HttpUtil.sendCommonHttpRequest(mainActivity,null,null,url, httpParams, new HttpUtil.HttpRequestCallBack() {
			@Override
			protected void onSuccess(String result) throws Exception {
				// lightWhite is read when the response arrives, so a drag made after the send
				// changes the value stored here. The local record is set to mode 1, not flashing
				// and switched on, and then the activity's status and switch are refreshed.
				JSONObject deviceAction = new JSONObject();
				deviceAction.put("mode", 1);
				deviceAction.put("lightWhite", lightWhite);
				deviceAction.put("white", white);
				deviceAction.put("flashed", 0);
				deviceAction.put(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS.getStatusField(), DeviceStatusEnum.DEVICE_FIRST_ON.getIdentification());
				HelperUtil.updateDeviceStatus(mainActivity, deviceTypeId, deviceId, deviceAction);
				mainActivity.setCurrentStatus(DeviceStatusEnum.DEVICE_FIRST_ON.getIdentification());
				mainActivity.initLightSwitchStatus();
			}
        });
	}
}

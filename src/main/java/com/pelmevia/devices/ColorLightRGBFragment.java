/*
 * Drives an RGB colour light screen: a brightness seek bar with a floating value label, a colour
 * picker, five per-device preset slots kept in local storage, and an overlay for editing a preset.
 * The brightness and colour fields are the shared state. Seek bar releases, picker selections,
 * device-status callbacks and onResume all pass through the private propertiesChanged, which
 * stores the values and refreshes the bar, label and swatch. sendColorToLight posts that state as
 * a command and, on success, records it as the device status and updates the host activity. Views
 * exist only after onCreateView, so propertiesChanged checks each view for null before using it.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DensityUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.orm.entity.PresetColorInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.widget.ColorPickerView;
import com.pelmevia.widget.TextMoveLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.drakeet.uiview.UIButton;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ColorLightRGBFragment extends ColorLightBaseFragment {

	/**
	 * Every command sends mode 0, and the same value is stored in the status saved after a
	 * successful send.
	 */
	private final int mode = 0;
	private final int white = 255;
	/**
	 * Brightness as a percentage from 0 to 100, matching the seek bar maximum. It also scales the
	 * displayed colour.
	 */
	private int lightRGB = 100;
	private int red = 255;
	private int green = 255;
	private int blue = 255;
	/**
	 * The track width is divided by this to get pixels per brightness step.
	 */
	private int totalValues = 100;
	/**
	 * Added to the label text only while dragging, so at 0 the label equals the progress.
	 */
	private int lightMoveStep = 0;
	private int moveButtonTopDP = 5;
	private int moveButtonLeftOffsetDP = 2;
	private Long deviceId;
	private Integer deviceTypeId;
	private DeviceColorLightMagicBlue mainActivity;
	private Button confirm_button;
	private Button cancel_button;
	private LinearLayout presetColorLL;
	private View maskBGView;
	private int moveButtonWidth;
	private int moveButtonHeight;
	private TextMoveLayout textMoveLayout;
	private TextView moveButton;
	private int moveLayoutWidth;
	private float moveStep = 0.0f;
	private SeekBar lightSB;
	private TextView currentColorTV; 
	private UIButton currentColorBg; 
	private ColorPickerView colorPickerView;
	private ColorPickerView presetColorPickerView;
	/**
	 * The preset slot (1 to 5) being edited. It stays -1 until showPresetColorLayout sets it.
	 */
	private int currentPresetColorIdx = -1;
	/**
	 * Tags the preset records that belong to this RGB screen in every preset query and save.
	 */
	private static final int presetType = 1;

	public ColorLightRGBFragment() {
	}

	/**
	 * The no-argument constructor leaves mainActivity null, and onCreateView then fills it from
	 * getActivity().
	 */
	public ColorLightRGBFragment(DeviceColorLightMagicBlue activity) {
		this.mainActivity = activity;
	}

	/**
	 * Places the label at fixed dp offsets plus a pixel step, so its left edge follows the thumb
	 * position.
	 */
	private void moveButtonLayout(int step) {
		int left = DensityUtil.dip2px(mainActivity, moveButtonLeftOffsetDP);
		int top = DensityUtil.dip2px(mainActivity, moveButtonTopDP);
		moveButton.layout(left + step, top, moveButtonWidth + left + step, moveButtonHeight + top);
	}
	
	private void initLightMoveButton(View view) {
		// The button and seek bar are built once per inflated view. The text colour is
		// reapplied on every call.
		if(moveButton==null || textMoveLayout!=view.findViewById(R.id.textMoveLayout)){
			// The bitmap is decoded only to read its natural size, so the label matches its
			// background image.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.move_button_bg);
			moveButtonWidth = bitmap.getWidth();
			moveButtonHeight = bitmap.getHeight();
			textMoveLayout = (TextMoveLayout) view.findViewById(R.id.textMoveLayout);
			// The layout is 10 dp taller than the label to leave room around it.
			textMoveLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, moveButtonHeight+DensityUtil.dip2px(mainActivity, 10)));
			moveButton = new TextView(getActivity());
			moveButton.setBackgroundResource(R.drawable.move_button_bg);
			moveButton.setWidth(moveButtonWidth);
			moveButton.setHeight(moveButtonHeight);
			moveButton.setGravity(Gravity.CENTER);
			moveButton.setPadding(0, DensityUtil.dip2px(mainActivity, 5), 0, 0);
			textMoveLayout.addView(moveButton);
			
			moveLayoutWidth = DensityUtil.dip2px(mainActivity, 212);
			// For example, if dip2px gives 424 px for 212 dp, moveStep is 4.24, and progress 50
			// puts the label 212 px past its left offset.
			moveStep = (float) moveLayoutWidth / (float) totalValues ;
			
			lightSB = (SeekBar) view.findViewById(R.id.lightSB);
			lightSB.setMax(100);
			lightSB.setProgress(lightRGB);
			lightSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The value is committed and sent only on release, so dragging moves the label
					// without sending a command on every tick.
					propertiesChanged(seekBar.getProgress(), red, green, blue);
					sendColorToLight();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// The cast truncates toward zero; with moveStep 4.24, progress 33 gives 139
					// px.
					moveButtonLayout((int)(progress * moveStep));
					moveButton.setText(String.valueOf(progress+lightMoveStep));
				}
			});
		}
		moveButton.setTextColor(getResources().getColor(R.color.green));
	}
	
	/**
	 * Loads every preset of this type for the device in one query, used to paint the slots once.
	 */
	private List<PresetColorInfo> getPresetColorInfoList() { 
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("presetType", presetType);
		params.put("deviceId", this.deviceId);
		return HelperUtil.findRecords(mainActivity, PresetColorInfo.class, params);
	}
	
	/**
	 * Linear search that returns the first record with a matching index, or null. presetIndex must
	 * not be null because equals is called on it.
	 */
	private PresetColorInfo getPresetColorInfo(List<PresetColorInfo> pciList, Integer presetIndex) { 
		PresetColorInfo presetColorInfo = null;
		for(PresetColorInfo pci : pciList){
			if(presetIndex.equals(pci.getPresetIndex())){
				presetColorInfo = pci;
				break;
			}
		}
		return presetColorInfo;
	}
	
	/**
	 * Queries storage again on each call, so presets saved by the confirm button are seen on the
	 * next click.
	 */
	private PresetColorInfo getPresetColorInfo(Integer presetIndex) { 
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("presetType", presetType);
		params.put("deviceId", this.deviceId);
		params.put("presetIndex", presetIndex);
		List<PresetColorInfo> pciList = HelperUtil.findRecords(mainActivity, PresetColorInfo.class, params);
		if(pciList.size()>0){
			return pciList.get(0);
		}
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (mainActivity == null) {
			mainActivity = (DeviceColorLightMagicBlue) getActivity();
		}
		// Arguments must be set on the fragment; a missing key reads as 0.
		Bundle bundle = getArguments();
		deviceTypeId = bundle.getInt("deviceTypeId");
		deviceId = bundle.getLong("deviceId");
		View view = inflater.inflate(R.layout.fragment_color_light_rgb, container, false);
		initLightMoveButton(view);
		
		currentColorTV = (TextView) view.findViewById(R.id.currentColorTV);
		currentColorBg = (UIButton) view.findViewById(R.id.currentColorBg);
		
		colorPickerView = (ColorPickerView) view.findViewById(R.id.colorPickerView);
		colorPickerView.setOnColorSelectListener(new ColorPickerView.OnColorSelectListener() {
			@Override
			public void onColorSelect(int col, int index, boolean fromUser) {
				// Picking a colour resets brightness to 100 and adopts the colour. Only user-made
				// selections are sent to the light.
				propertiesChanged(100, Color.red(col), Color.green(col), Color.blue(col));
				if(fromUser) sendColorToLight();
			}
		});
		
		presetColorPickerView = (ColorPickerView) view.findViewById(R.id.presetColorPickerView);
		
		List<PresetColorInfo> presetColorInfoList = getPresetColorInfoList();
		
		// The five slot buttons are found by the resource names presetColorUIB_1 to
		// presetColorUIB_5. Saved slots show their colour; empty ones are transparent and labelled
		// DIY.
		for(int i=1; i<=5; i++){
			String presetColorUIBName = String.format(Locale.getDefault(), "presetColorUIB_%d", i);
			int presetColorUIBId = HelperUtil.getViewResId(mainActivity, mainActivity.getResources(), presetColorUIBName);
			final UIButton presetColorUIB = (UIButton) view.findViewById(presetColorUIBId);
			final int finalIndex = i; 
			PresetColorInfo pci = getPresetColorInfo(presetColorInfoList, i);
			if(pci!=null){
				presetColorUIB.setNormalColor(pci.getPointColor());
				presetColorUIB.setText(null);
			}else{
				presetColorUIB.setNormalColor(mainActivity.getResources().getColor(R.color.transparent));
				presetColorUIB.setText("DIY");
			}
			presetColorUIB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A saved slot moves the main picker to its stored point. An empty slot falls
					// through to the long-click handler, which opens the editor.
					PresetColorInfo pci = getPresetColorInfo(finalIndex);
					if(pci!=null){
						ColorPickerView.Point point = new ColorPickerView.Point(pci.getPointX(), pci.getPointY());
						colorPickerView.setCurrentPoint(point);
					}else{
						v.performLongClick();
					}
				}
			}); 
			presetColorUIB.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPresetColorLayout(finalIndex);
					return true;
				}
			});
		}
		
		presetColorLL = (LinearLayout) view.findViewById(R.id.presetColorLL);
		maskBGView = view.findViewById(R.id.maskBGView);
		initMaskBGView();
		
		confirm_button = (Button) view.findViewById(R.id.confirm_button);
		cancel_button = (Button) view.findViewById(R.id.cancel_button);
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finds the button of the slot being edited and repaints it, unless no view
				// matches the name. It then creates the record if none exists, stores the colour
				// and point, and saves before closing the editor.
				String presetColorUIBName = String.format(Locale.getDefault(), "presetColorUIB_%d", currentPresetColorIdx);
				int presetColorUIBId = HelperUtil.getViewResId(mainActivity, mainActivity.getResources(), presetColorUIBName);
				UIButton presetColorUIB = (UIButton) view.findViewById(presetColorUIBId);
				int color = presetColorPickerView.getCurrentColor();
				ColorPickerView.Point point = presetColorPickerView.getCurrentPoint();
				if(presetColorUIB!=null){
					presetColorUIB.setNormalColor(color);
				}
				PresetColorInfo pci = getPresetColorInfo(currentPresetColorIdx);
				if(pci==null){
					pci = new PresetColorInfo();
					pci.setDeviceId(deviceId);
					pci.setPresetIndex(currentPresetColorIdx);
					pci.setPresetType(presetType);
				}
				pci.setPointColor(color);
				pci.setPointX(point.getX());
				pci.setPointY(point.getY());
				HelperUtil.saveOrModifyEntity(mainActivity, pci);
				hidePresetColorLayout();
			}
		});
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePresetColorLayout();
			}
		});
		return view;
	}
	
	// The mask swallows clicks so the views beneath it stay inactive
	private void initMaskBGView(){
		maskBGView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		}); 
		// Returning false leaves the touch unconsumed, so it reaches the empty click listener,
		// which absorbs it.
		maskBGView.setOnTouchListener(new View.OnTouchListener() {
			@Override
		    @SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) { 
		        return false; 
		    } 
		});
	}
	
	/**
	 * Opens the editor for one slot and restores its saved point if the slot has one. Otherwise
	 * the picker keeps its previous point.
	 */
	private void showPresetColorLayout(int idx){
		maskBGView.setVisibility(View.VISIBLE);
		presetColorLL.setVisibility(View.VISIBLE);
		presetColorPickerView.setAlready(true);
		this.currentPresetColorIdx = idx;
		PresetColorInfo pci = getPresetColorInfo(idx);
		if(pci!=null){
			ColorPickerView.Point point = new ColorPickerView.Point(pci.getPointX(), pci.getPointY()); 
			presetColorPickerView.setCurrentPoint(point);
		}
	}
	
	/**
	 * Clears the host activity's mask as well as this fragment's own. The editor is made
	 * INVISIBLE, so it keeps its layout space, while the mask is GONE.
	 */
	private void hidePresetColorLayout() {
		mainActivity.hideMaskBGView();
		maskBGView.setVisibility(View.GONE);
		presetColorLL.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void propertiesChanged(int newLightValue, DeviceInfo deviceInfo, JSONObject propertiesJson, ChangableActivity.ChangeStatusEnum csEnum) {
		if(colorPickerView!=null){
			colorPickerView.setAlready(false);
		}
		Integer lightRGB = deviceInfo.getLightRGB();
		Integer red = deviceInfo.getRed();
		Integer green = deviceInfo.getGreen();
		Integer blue = deviceInfo.getBlue();
		propertiesChanged(lightRGB, red, green, blue); 
	}
	
	/**
	 * Only the displayed colour is scaled; the stored red, green and blue keep their full values
	 * for sending.
	 */
	private void propertiesChanged(int lightRGB, int red, int green, int blue) {
		this.lightRGB = lightRGB;
		this.red = red;
		this.green = green;
		this.blue = blue;
		if(lightSB!=null) lightSB.setProgress(this.lightRGB);
		
		if(moveButton!=null){
			moveButton.setText(String.valueOf(this.lightRGB));
			moveButtonLayout((int)(this.lightRGB * moveStep));
		} 
		
		if(currentColorTV!=null){
			// Example: brightness 50 with red 200 and green 255 gives 100 and 127 (127.5
			// truncated).
			int r = (int)(this.lightRGB * this.red / 100f);
			int g = (int)(this.lightRGB * this.green / 100f);
			int b = (int)(this.lightRGB * this.blue / 100f);
			currentColorTV.setText(String.format(Locale.getDefault(), "R:%d,G:%d,B:%d", r, g, b));
			currentColorBg.setNormalColor(Color.rgb(r, g, b));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the stored device status each time the fragment resumes, so the controls show
		// the last saved values.
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(mainActivity, deviceTypeId, deviceId);
		int lightRGB = deviceInfo.getLightRGB();
		int red = deviceInfo.getRed();
		int green = deviceInfo.getGreen();
		int blue = deviceInfo.getBlue();
		propertiesChanged(lightRGB, red, green, blue);
	}
	
	@Override
	public void sendColorToLight() {
		String url = GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(mainActivity);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(mainActivity);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		// Command 4 carries the mode, brightness, white level and raw RGB values of this fragment.
		params.put("commandIdentification", 4);
		params.put("mode", mode);
		params.put("light", this.lightRGB);
		params.put("white", white);
		params.put("red", red);
		params.put("green", green);
		params.put("blue", blue);
		HttpUtil.sendCommonHttpRequest(mainActivity, null, null, url, params, new HttpUtil.HttpRequestCallBack() {
			@Override
			protected void onSuccess(String r) throws Exception {
				// The stored status reads the fields at response time, so it holds whatever values
				// are current when the reply arrives. It also sets flashed to 0 and marks the
				// device as on.
				JSONObject newProperties = new JSONObject();
				newProperties.put("mode", mode);
				newProperties.put("lightRGB", lightRGB);
				newProperties.put("white", white);
				newProperties.put("red", red);
				newProperties.put("green", green);
				newProperties.put("blue", blue);
				newProperties.put("flashed", 0);
				newProperties.put(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS.getStatusField(), DeviceStatusEnum.DEVICE_FIRST_ON.getIdentification());
				HelperUtil.updateDeviceStatus(mainActivity, deviceTypeId, deviceId, newProperties);
				mainActivity.setCurrentStatus(DeviceStatusEnum.DEVICE_FIRST_ON.getIdentification() );
				mainActivity.initLightSwitchStatus(); 
			}
		});
	}
	
	@Override
	protected DeviceColorLightMagicBlue getMainActivity() {
		return mainActivity;
	}

}

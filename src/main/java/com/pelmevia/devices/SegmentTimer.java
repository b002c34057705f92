/*
 * Creates, edits or deletes one gateway timer attached to an air-conditioner segment. onCreate
 * reads the action from the extras. Action 0 builds a new timer at the current time, with
 * auto-warn on and weekExecBit "0111110". Action 1 takes the serialized timer passed in, along
 * with its device state. iniView then marks the open or close option, and init copies the timer
 * into the switch, the hour and minute pickers, the time label and the repeat text. The repeat row
 * round-trips weekExecBit through WeekDayActivity. addTV posts every field to the add-or-modify
 * URL and finishes on status 0, and deleteTV finishes once DeviceTimer reports a successful
 * delete.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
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
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceTimerDataModel;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.oper.callback.OperationCallback;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.DateUtil;
import com.pelmevia.util.DeviceTimerUtil;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.NumberPicker;
import com.pelmevia.widget.UISwitchButton;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class SegmentTimer extends ChangableActivity{

	private final static int WEEK_DAYS_CHOSE_REQUEST_CODE = 1; // 选择重复星期的请求码
						
	@IocView(id = R.id.swithBT)
	private UISwitchButton swithBT;
	@IocView(id = R.id.timePickerL)
	private NumberPicker timePickerL;
	@IocView(id = R.id.timePickerR)
	private NumberPicker timePickerR;
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
	@IocView(id = R.id.lastTimeTV)
	private TextView lastTimeTV;
	@IocView(id = R.id.repeatTV)
	private TextView repeatTV;
	@IocView(id = R.id.time_closeTV)
	private TextView time_closeTV;
	@IocView(id = R.id.time_openTV)
	private TextView time_openTV;
	@IocView(id = R.id.openIV)
	private ImageView openIV;
	@IocView(id = R.id.closeIV)
	private ImageView closeIV;
	@IocView(id = R.id.toRightIV)
	private ImageView toRightIV;
	@IocView(click = "open", id = R.id.time_openRL)
	private RelativeLayout time_openRL;
	@IocView(click = "close", id = R.id.time_closeRL)
	private RelativeLayout time_closeRL;
	@IocView(click = "set_repeatRL", id = R.id.set_repeatRL)
	private RelativeLayout set_repeatRL;
	@IocView(id = R.id.set_timingRL)
	private RelativeLayout set_timingRL;
	@IocView(id = R.id.device_TimeLL)
	private LinearLayout device_TimeLL;
	@IocView(id = R.id.basicTextFirstLL)
	private LinearLayout basicTextFirstLL;
	@IocView(id = R.id.basicTextSecondLL)
	private LinearLayout basicTextSecondLL;
	@IocView(id = R.id.threeGangLL)
	private LinearLayout threeGangLL;

	@IocView(click = "addTV", id = R.id.addTV)
	private TextView addTV;

	@IocView(click = "deleteTV", id = R.id.deleteTV)
	private TextView deleteTV;

	private Long gateWayTimerId;
	/**
	 * Placeholder only, since init overwrites it with the timer's own bits before anything reads
	 * it.
	 */
	private String weekExecBit = "000000";
	/**
	 * Set from the extras in onCreate, and getInt yields 0 when the key is absent, which selects
	 * the add branch.
	 */
	private int timerActionValue = -1;

	private int timerTypeId = 1;
	private Long airConditionerSegmentId;
	/**
	 * Stays null for a new timer until iniView defaults it, and becomes "1" or "0" through open
	 * and close.
	 */
	private String deviceStateId;
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false ,R.layout.device_timing,R.id.back, -1);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceTimerDataModel timer = null;

		Bundle bundle = this.getIntent().getExtras();
		// SegmentTimerList sends 0 here when adding, and the timer type and segment ID arrive
		// under the keys that list also writes.
		timerActionValue = bundle.getInt("com.pelmevia.timer.action");
		timerTypeId = bundle.getInt("timerTypeId");
		airConditionerSegmentId = bundle.getLong("airConditionerSegmentId");
		
		switch (timerActionValue) {
		case 0:
			// Add a new timer
			timer =new DeviceTimerDataModel();
			// The "HH:mm" form gives fixed positions, e.g. "09:05" splits by substring(0, 2) into
			// "09" and substring(3) into "05".
			String curentTime = DateUtil.getSystemTimeByFormat(new Date(), "HH:mm");
			timer.setIsAutoWarn(1);
			timer.setHour(curentTime.substring(0, 2));
			timer.setMinute(curentTime.substring(3));
			timer.setWeekExecBit("0111110");
			
			// A timer that doesn't exist yet has nothing to delete, so the delete button is hidden
			// in add mode.
			deleteTV.setVisibility(View.GONE);
			break;
		case 1:
			// Modify current timer
			detectorTV.setText(R.string.modify_time);
			
			if (bundle.containsKey("com.pelmevia.timer.object")) {
				timer = (DeviceTimerDataModel) bundle
						.getSerializable("com.pelmevia.timer.object");
				this.deviceStateId = timer.getDeviceStateId();
			}
			
			deleteTV.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// The picker panel starts hidden and only the timing row's listener below shows it.
		device_TimeLL.setVisibility(View.GONE);
		
		//点击定时栏，切换时间选择器的显示
		set_timingRL.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				//根据当前的状态，切换定时时钟的显示和隐藏
				if(device_TimeLL.isShown()){
					toRightIV.setBackgroundResource(R.drawable.to_down);
					device_TimeLL.setVisibility(View.GONE);
				}else{
					toRightIV.setBackgroundResource(R.drawable.to_up);
					//弹出具体的时间选择功能
					Animation animation = AnimationUtils.loadAnimation(
							SegmentTimer.this, R.anim.time_picker);
					device_TimeLL.startAnimation(animation);
					device_TimeLL.setVisibility(View.VISIBLE);
				}
			}
		});

		// Order matters: iniView needs deviceStateId from the edit branch above, and init needs
		// the timer built in the switch.
		iniView(); //初始化界面的基本的显示效果
		
		init(timer);
	}
	
	
	private void iniView(){
		basicTextFirstLL.setVisibility(View.VISIBLE);
		basicTextSecondLL.setVisibility(View.GONE);
		threeGangLL.setVisibility(View.GONE);
		
		// A new timer has no state, so it starts in the "open" state, "1".
		if (deviceStateId == null) {
			deviceStateId = "1";
		}
		// Calling the click handlers directly sets both the icons and the field in one step.
		if("0".equals(this.deviceStateId)){
			close(time_closeRL);
		}else if("1".equals(this.deviceStateId)){
			open(time_openRL);
		}
	}
	
	@SuppressLint("DefaultLocale")
	private void init(DeviceTimerDataModel timer) {
		// 记录下TimerId
		this.gateWayTimerId = timer.getGateWayTimerId();
		
		// This value drives both the repeat text and the isRepeat flag sent by saveTime.
		this.weekExecBit = timer.getWeekExecBit();

		String hours = timer.getHour();
		String minutes = timer.getMinute();

		// The stored strings are used as they are, e.g. "09" and "05" give "09:05".
		String timeString = String.format("%s:%s", hours, minutes);
		swithBT.setChecked(1 == timer.getIsAutoWarn());

		lastTimeTV.setText(timeString);

		setWeekDays();

		timePickerL.setMinValue(0);
		timePickerL.setMaxValue(23);
		// parseInt accepts the leading zero, so "09" sets the picker to 9.
		timePickerL.setValue(Integer.parseInt(hours));
		timePickerL.setFocusable(true);
		timePickerL.setFocusableInTouchMode(true);

		timePickerR.setMinValue(0);
		timePickerR.setMaxValue(59);
		timePickerR.setValue(Integer.parseInt(minutes));
		timePickerR.setFocusable(true);
		timePickerR.setFocusableInTouchMode(true);

		String[] time0to24 = new String[24];
		String[] time0to59 = new String[60];

		// One loop fills both label arrays: indices 0 to 23 go into both, 24 to 59 only into the
		// minutes, and "%02d" turns 7 into "07".
		for (int i = 0; i <= 59; i++) {
			String str = String.format("%02d", i);
			if (23 >= i) {
				time0to24[i] = str;
			}
			time0to59[i] = str;
		}

		timePickerL.setDisplayedValues(time0to24);
		timePickerR.setDisplayedValues(time0to59);

		// Each listener rebuilds the label from the changed value plus the other picker's current
		// value, e.g. hour 8 with minute 5 shows "08:05".
		timePickerL.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				lastTimeTV
						.setText(String.format("%02d", newVal)
								+ ":"
								+ String.format("%02d",
										timePickerR.getValue()));
			}
		});

		timePickerR.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				lastTimeTV.setText(String.format("%02d",
						timePickerL.getValue())
						+ ":"
						+ String.format("%02d", newVal));
			}
		});

	}

	public void set_repeatRL(View v) {
		Intent weekDays = new Intent(this, WeekDayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("weekExecBit", this.weekExecBit);
		weekDays.putExtras(bundle);
		// The current bits go along so WeekDayActivity opens with them, and the result returns
		// through onActivityResult under this request code.
		startActivityForResult(weekDays, WEEK_DAYS_CHOSE_REQUEST_CODE);
	}

	private void setWeekDays() {
		DeviceTimerUtil.WeekDaySelectionModel model = DeviceTimerUtil
				.getWeekDaySelectionModelByWeekExecBit(this, this.weekExecBit);
		// When no day is selected it shows the "never" string, otherwise the selected day names
		// joined by spaces.
		repeatTV.setText(model.isNoneSelectedDays() ? getString(R.string.never)
				: StringUtil.join(model.getSelectedWeekDays(), " "));
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == WEEK_DAYS_CHOSE_REQUEST_CODE) {
			Bundle bundle = data.getExtras();

			// Replaces the bits and refreshes the repeat text, so a later save sends the new
			// selection.
			weekExecBit = bundle.getString("weekExecBit");

			setWeekDays();
		}

	}



	public void open(View v) {
		openIV.setBackgroundResource(R.drawable.name_true);
		closeIV.setBackgroundResource(R.drawable.name_space);
		deviceStateId = "1";
	}

	public void close(View v) {
		openIV.setBackgroundResource(R.drawable.name_space);
		closeIV.setBackgroundResource(R.drawable.name_true);
		deviceStateId = "0";
	}

	public void addTV(View v) {
		saveTime("1");
	}

	/**
	 * The pickers are read directly, so the values sent are whatever is shown when the user saves.
	 * isRepeat is 0 only when weekExecBit selects no day.
	 */
	public void saveTime(String enabled) {
		Integer hour = timePickerL.getValue();
		Integer minute = timePickerR.getValue();
		Integer isAutoWarn = swithBT.isChecked() ? 1 : 0;
		Integer isRepeat = DeviceTimerUtil.getWeekDaySelectionModelByWeekExecBit(this, weekExecBit).isNoneSelectedDays() ? 0 : 1;
				
		String url = GlobalParams.getGateWayAddOrModifyServerGateWayTimerHttpRequestURL(this);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);

		if (this.gateWayTimerId != null) {
			params.put("gateWayTimerId", this.gateWayTimerId); // 如果是修改，则必须有Id
		}
		
		params.put("timerTypeId", this.timerTypeId);
		// The segment ID goes under timerObjectId, the same key SegmentTimerList uses to load this
		// segment's timers.
		params.put("timerObjectId", this.airConditionerSegmentId);
		params.put("enabled", enabled);
		params.put("hour", hour);
		params.put("minute", minute);
		params.put("isRepeat", isRepeat);
		params.put("weekExecBit", this.weekExecBit);
		params.put("isAutoWarn", isAutoWarn);
		params.put("deviceStateId", this.deviceStateId);
		
		HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, url, params,
				new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String responseText) throws Exception {
						JSONObject json = new JSONObject(responseText);
						
						// On a non-zero status the screen stays open with the server's message
						// shown; only status 0 closes it.
						if (json.getInt("status") != 0) {
							String message = json.getString("responseText");
							DialogUtil.showConfirmDialog(SegmentTimer.this, message);
						} else {
							backToList();
						}
					}
				});
	}
	
	private void backToList() {
		// Just finishing is enough, because SegmentTimerList refetches its list in onStart when it
		// returns to the foreground.
		this.finish();
	}
	
	public void deleteTV(View v) {
		// The screen closes only when the callback reports success, and on failure the user stays
		// on this timer.
		DeviceTimer.deleteDeviceTimerItem(this, this.gateWayTimerId, new OperationCallback() {
			public void callback(boolean ret, String message, JSONObject responseText) {
				if (ret) {
					backToList();
				}
			}
		});
	}

	
}

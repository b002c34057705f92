/*
 * Creates or edits a scheduled timer for one device or for a scene, then submits it to the server.
 * onCreate reads the action (0 add, 1 modify) and the timer type from the intent extras, and
 * either builds a fresh DeviceTimerDataModel or takes the serialized one. iniView then picks which
 * option rows show for the inherited device type and preselects a state, and init fills the hour
 * and minute pickers and the repeat label. The click handlers and the three-gang switches keep
 * deviceStateId as comma-separated codes, and weekExecBit makes a round trip through
 * WeekDayActivity. saveTime posts all of this and closes the screen on status 0; the static delete
 * helpers ask for confirmation before they send a delete request.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.bus.event.SceneTimerBackEvent;
import com.pelmevia.constant.DeviceStatusClickView;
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

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加或修改定时
 * 
 */
public class DeviceTimer extends ChangableActivity {
	/**
	 * Its checked state is the isAutoWarn flag: init sets it from the model, and saveTime sends 1
	 * when checked and 0 otherwise.
	 */
	@IocView(id = R.id.swithBT)
	private UISwitchButton swithBT;
	@IocView(id = R.id.lastTimeTV)
	private TextView lastTimeTV;
	@IocView(id = R.id.repeatTV)
	private TextView repeatTV;
	/**
	 * Click target for leftOpen; iniView makes it visible only for the two-gang device types.
	 */
	@IocView(click = "leftOpen", id = R.id.left_open_doubelRL)
	private RelativeLayout leftOpen;
	@IocView(click = "rightOpen", id = R.id.right_open_doubelRL)
	private RelativeLayout rightOpen;

	/**
	 * Clicking runs open, and clicking the close row runs close; both also rewrite deviceStateId.
	 */
	@IocView(click = "open", id = R.id.time_openRL)
	private RelativeLayout time_openRL;
	@IocView(click = "close", id = R.id.time_closeRL)
	private RelativeLayout time_closeRL;

	@IocView(id = R.id.closeIV)
	private ImageView closeIV;
	@IocView(id = R.id.openIV)
	private ImageView openIV;
	@IocView(id = R.id.time_openTV)
	private TextView time_openTV;
	@IocView(id = R.id.time_closeTV)
	private TextView time_closeTV;
	/**
	 * Clicking runs set_repeatRL, which opens the weekday chooser.
	 */
	@IocView(click = "set_repeatRL", id = R.id.set_repeatRL)
	private RelativeLayout set_repeatRL;
	@IocView(click = "addTV", id = R.id.addTV)
	private TextView addTV;

	@IocView(click = "deleteTV", id = R.id.deleteTV)
	private TextView deleteTV;
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
	@IocView(id = R.id.basicTextFirstLL)
	private LinearLayout basicTextFirstLL;
	@IocView(id = R.id.basicTextSecondLL)
	private LinearLayout basicTextSecondLL;
	@IocView(id = R.id.threeGangLL)
	private LinearLayout threeGangLL;
	@IocView(id = R.id.time_rightopenIV)
	private ImageView time_rightopenIV;
	@IocView(id = R.id.time_leftopenIV)
	private ImageView time_leftopenIV;
	@IocView(id = R.id.set_timingRL)
	private RelativeLayout set_timingRL;
	@IocView(id = R.id.device_TimeLL)
	private LinearLayout device_TimeLL;
	@IocView(id = R.id.toRightIV)
	private ImageView toRightIV;
	@IocView(id = R.id.localLockRL)
	private RelativeLayout localLockRL;
	/**
	 * Shown only for socket types whose device info passes DeviceUtil.isLocalLockedVersion;
	 * toggling it writes 1 or 0 into localLocked.
	 */
	@IocView(id = R.id.localLockSwithBT)
	private UISwitchButton localLockSwithBT;

	/**
	 * Day-selection flags that DeviceTimerUtil turns into weekday names. init replaces this
	 * default with the model's value, and a WeekDayActivity result replaces it again.
	 */
	private String weekExecBit = "000000";
	/**
	 * Null for a new timer. saveTime and the delete requests add it to the parameters only when it
	 * is non-null.
	 */
	private Long gateWayTimerId;
	/**
	 * Holds 1 or 0 once a socket's lock switch is set up; for other device types it keeps the
	 * model's value, which may be null, and is sent as is.
	 */
	private Integer localLocked;
	/**
	 * 编辑选择星期的请求码
	 */
	private static final int WEEK_DAYS_CHOSE_REQUEST_CODE = 1;
	/**
	 * State codes in comma-separated positions. The first channel is 1 on or 0 off, the second 3
	 * on or 2 off, and the third 5 on or 4 off. Single-channel types use "1" or "0", and scene
	 * panels use "1" or "2".
	 */
	private String deviceStateId;

	/**
	 * 定时器动作的整型值 0 ： 添加 1 ： 修改
	 */
	private int timerActionValue = -1;

	/**
	 * 定时器类型 1 ： 设备定时 2 ： 情景定时
	 */
	private int timerTypeId = 1;

	/**
	 * 设备定时
	 */
	public static final int DEVICE_TIMER = 1;

	/**
	 * 情景定时
	 */
	public static final int SCENE_TIMER = 2;

	/**
	 * 远程定时
	 */
	public static final int REMOTE_TIMER = 3;

	/**
	 * 分段定时
	 */
	public static final int SEGMENT_TIMER = 4;

	/**
	 * 远程本地定时
	 */
	public static final int REMOTE_LOCAL_TIMER = 5;

	@Override
	protected DeviceController getDeviceController() {
		// Gives the base activity the device_timing layout, the back button id and an empty array
		// of status click views.
		return new DeviceController(false, R.layout.device_timing, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	/**
	 * init limits this picker to hours 0–23 and the right one to minutes 0–59, with zero-padded
	 * labels.
	 */
	@IocView(id = R.id.timePickerL)
	private NumberPicker timePickerL;
	@IocView(id = R.id.timePickerR)
	private NumberPicker timePickerR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the extras to be present. The action key selects case 1 (modify, reads the
		// passed model) or case 0 (add, builds defaults).
		Bundle bundle = getIntent().getExtras();
		// 得到当前的定时器动作
		timerActionValue = bundle.getInt("com.pelmevia.timer.action");
		timerTypeId = bundle.getInt("timerTypeId");
		// Only the two cases below fill this; a modify call depends on the serialized model extra
		// being present.
		DeviceTimerDataModel timerDataModel = null;
		switch (timerActionValue) {
		case 1:
			detectorTV.setText(R.string.modify_time);
			if (bundle.containsKey("com.pelmevia.timer.object")) {
				timerDataModel = (DeviceTimerDataModel) bundle.getSerializable("com.pelmevia.timer.object");
				// The stored state and lock values are copied before iniView runs, so iniView can
				// preselect them.
				deviceStateId = timerDataModel.getDeviceStateId();
				localLocked = timerDataModel.getLocalLocked();
			}
			deleteTV.setVisibility(View.VISIBLE);
			break;
		case 0:
			timerDataModel = new DeviceTimerDataModel();
			// For example "08:05" gives hour "08" (characters 0–1) and minute "05" (from index 3).
			String timeStr = DateUtil.getSystemTimeByFormat(new Date(), "HH:mm");
			timerDataModel.setIsAutoWarn(1);
			timerDataModel.setHour(timeStr.substring(0, 2));
			timerDataModel.setMinute(timeStr.substring(3));
			// Default day flags for a newly added timer.
			timerDataModel.setWeekExecBit("0111110");
			deleteTV.setVisibility(View.GONE);
			break;
		}
		/**
		 * 定时时间默认gone
		 */
		device_TimeLL.setVisibility(View.GONE);
		/**
		 * 定时时间的点击事件
		 */
		set_timingRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isShown also requires every ancestor to be visible. When the panel is hidden it
				// plays the time_picker animation and points the arrow up; when it is shown, it
				// hides the panel again.
				if (device_TimeLL.isShown()) {
					toRightIV.setBackgroundResource(R.drawable.to_down);
					device_TimeLL.setVisibility(View.GONE);
				} else {
					toRightIV.setBackgroundResource(R.drawable.to_up);
					Animation animation = AnimationUtils.loadAnimation(DeviceTimer.this, R.anim.time_picker);
					device_TimeLL.startAnimation(animation);
					device_TimeLL.setVisibility(View.VISIBLE);
				}
			}
		});

		// Runs after deviceStateId and localLocked have been taken from the model, so iniView sees
		// the stored selection.
		iniView();
		init(timerDataModel);
	}

	/**
	 * Chooses the visible option rows from timerTypeId and the inherited deviceTypeHandlerEnum,
	 * fills a default deviceStateId for each type family, and marks the matching choice by calling
	 * the click handlers directly.
	 */
	private void iniView() {
		switch (timerTypeId) {
		case SCENE_TIMER:
			// 情景定时无需检测提示
			basicTextSecondLL.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// With no device type, the rows keep their layout defaults and deviceStateId stays as it
		// was read, possibly null.
		if (deviceTypeHandlerEnum == null) {
			return;
		}
		switch (deviceTypeHandlerEnum) {
		case TWO_GANG:
		case DOUBLE_FIRE_SWITCH:
		case DOUBLE_SWITCH:
		case TYPE_WLPL_2_MIX:
		case SC_DOUBLE_SWITCH:
		case TWO_GANG_SINGLE_FIRE:
		case RF433_LOVO_DOUBLE_FIRE_SWITCH:
		case WIRELESS_PASSIVE_TWO_GANG:
			basicTextFirstLL.setVisibility(View.VISIBLE);
			basicTextSecondLL.setVisibility(View.VISIBLE);
			threeGangLL.setVisibility(View.GONE);
			// 双联的围墙开关显示样例
			if (deviceStateId == null) {
				deviceStateId = "1,3";
			}
			leftOpen.setVisibility(View.VISIBLE);
			rightOpen.setVisibility(View.VISIBLE);
			time_openTV.setText(R.string.open_all);
			time_closeTV.setText(R.string.close_all);
			// Mapping for two gangs: "0,2" all off, "1,3" all on, "1,2" left only, "0,3" right
			// only. Any other value is reset to all on. The handlers ignore their view argument.
			if ("0,2".equals(deviceStateId)) {
				close(time_closeRL);
			} else if ("1,3".equals(deviceStateId)) {
				open(time_openRL);
			} else if ("1,2".equals(deviceStateId)) {
				leftOpen(time_openRL);
			} else if ("0,3".equals(deviceStateId)) {
				rightOpen(time_openRL);
			} else {
				deviceStateId = "1,3";
				open(time_openRL);
			}
			break;
		case SCENE_DOUBLE:
		case SCENE_FOUR:
			basicTextFirstLL.setVisibility(View.VISIBLE);
			basicTextSecondLL.setVisibility(View.GONE);
			threeGangLL.setVisibility(View.GONE);
			if (deviceStateId == null) {
				deviceStateId = "1";
			}
			time_openTV.setText(R.string.go_home);
			time_closeTV.setText(R.string.leave_home);
			// "2" marks leave home and "1" marks go home; any other stored value leaves both
			// unmarked and deviceStateId unchanged.
			if ("2".equals(deviceStateId)) {
				close(time_closeRL);
			} else if ("1".equals(deviceStateId)) {
				open(time_openRL);
			}
			break;
		// 三联的图片显示样例
		case THREE_GANG:
		case RF433_LOVO_THREE_FIRE_SWITCH:
		case TYPE_WLPL_3_MIX:
		case WIRELESS_PASSIVE_THREE_GANG:
			basicTextFirstLL.setVisibility(View.GONE);
			basicTextSecondLL.setVisibility(View.GONE);
			threeGangLL.setVisibility(View.VISIBLE);
			// 三联的围墙开关显示样例
			if (deviceStateId == null) {
				deviceStateId = "1,3,5";
			} else if (!deviceStateId.matches("\\d,\\d,\\d")) {
				deviceStateId = "1,3,5";
			}
			final UISwitchButton swithFirstBT = (UISwitchButton) findViewById(R.id.swithFirstBT);
			final UISwitchButton swithSecondBT = (UISwitchButton) findViewById(R.id.swithSecondBT);
			final UISwitchButton swithThirdBT = (UISwitchButton) findViewById(R.id.swithThirdBT);
			// A position counts as on unless it holds that position's off code. For example
			// "0,3,4" gives first off, second on, third off.
			String[] stateIdsArr = deviceStateId.split(",");
			String firstClose = "0".equals(stateIdsArr[0]) ? "0" : "1";
			String secondClose = "2".equals(stateIdsArr[1]) ? "2" : "3";
			String thirdClose = "4".equals(stateIdsArr[2]) ? "4" : "5";
			// These setChecked calls run before the listener is attached, so they do not rewrite
			// deviceStateId.
			swithFirstBT.setChecked(!"0".equals(firstClose));
			swithSecondBT.setChecked(!"2".equals(secondClose));
			swithThirdBT.setChecked(!"4".equals(thirdClose));
			// Any change rebuilds the whole string from all three switches. For example, on, off,
			// on gives "1,2,5".
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int firstOpen = swithFirstBT.isChecked() ? 1 : 0;
					int secondOpen = swithSecondBT.isChecked() ? 3 : 2;
					int thirdOpen = swithThirdBT.isChecked() ? 5 : 4;
					DeviceTimer.this.deviceStateId = String.format(Locale.getDefault(), "%d,%d,%d", firstOpen, secondOpen, thirdOpen);
				}
			};
			swithFirstBT.setOnCheckedChangeListener(onCheckedChangeListener);
			swithSecondBT.setOnCheckedChangeListener(onCheckedChangeListener);
			swithThirdBT.setOnCheckedChangeListener(onCheckedChangeListener);
			break;
		case SMART_SOCKET:
		case SMART_NEW_SOCKET:
		case SMART_SOCKET_USB:
			basicTextFirstLL.setVisibility(View.VISIBLE);
			basicTextSecondLL.setVisibility(View.GONE);
			threeGangLL.setVisibility(View.GONE);
			if (deviceStateId == null) {
				deviceStateId = "1";
			}
			if ("0".equals(deviceStateId)) {
				close(time_closeRL);
			} else if ("1".equals(deviceStateId)) {
				open(time_openRL);
			}
			// 本地锁定版本才显示本地锁定设置项
			if (DeviceUtil.isLocalLockedVersion(HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId))) {
				localLockRL.setVisibility(View.VISIBLE);
				// Defaults to 0 when the model had no value, so the switch starts unchecked and
				// the request sends 0.
				localLocked = (localLocked == null) ? 0 : localLocked;
				localLockSwithBT.setChecked(Integer.valueOf(1).equals(localLocked));
				localLockSwithBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						localLocked = isChecked ? 1 : 0;
					}
				});
			}
			break;
		default:
			basicTextFirstLL.setVisibility(View.VISIBLE);
			basicTextSecondLL.setVisibility(View.GONE);
			threeGangLL.setVisibility(View.GONE);
			if (deviceStateId == null) {
				deviceStateId = "1";
			}
			if ("0".equals(deviceStateId)) {
				close(time_closeRL);
			} else if ("1".equals(deviceStateId)) {
				open(time_openRL);
			}
			break;
		}

	}

	/**
	 * Copies the timer id, the day flags and the auto-warn flag from the model. The hour and
	 * minute strings must parse as integers within the picker ranges. For example "07" and "30"
	 * give the label "07:30" and picker values 7 and 30.
	 */
	@SuppressLint("DefaultLocale")
	private void init(DeviceTimerDataModel timerDataModel) {
		gateWayTimerId = timerDataModel.getGateWayTimerId();
		weekExecBit = timerDataModel.getWeekExecBit();
		String hour = timerDataModel.getHour();
		String minute = timerDataModel.getMinute();
		String timeStr = String.format("%s:%s", hour, minute);
		swithBT.setChecked(1 == timerDataModel.getIsAutoWarn());
		lastTimeTV.setText(timeStr);
		setWeekDays();
		// 设置最大最小值
		timePickerL.setMinValue(0);
		timePickerL.setMaxValue(23);
		timePickerL.setValue(Integer.parseInt(hour));
		// 设置可获取焦点
		timePickerL.setFocusable(true);
		timePickerL.setFocusableInTouchMode(true);

		timePickerR.setMinValue(0);
		timePickerR.setMaxValue(59);
		timePickerR.setValue(Integer.parseInt(minute));
		// 设置可获取焦点
		timePickerR.setFocusable(true);
		timePickerR.setFocusableInTouchMode(true);
		// 补零显示
		String[] hourArr = new String[24];
		String[] minuteArr = new String[60];
		for (int i = 0; i <= 59; i++) {
			String value = String.format("%02d", i);
			if (23 >= i) {
				hourArr[i] = value;
			}
			minuteArr[i] = value;
		}
		timePickerL.setDisplayedValues(hourArr);
		timePickerR.setDisplayedValues(minuteArr);

		// Each listener reads the other picker's current value, so the label always shows both
		// parts zero-padded after either one moves.
		timePickerL.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker numberPicker, int i, int i1) {
				String L = String.format("%02d", i1);
				String R = String.format("%02d", timePickerR.getValue());
				lastTimeTV.setText(L + ":" + R);
			}
		});

		timePickerR.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker numberPicker, int i, int j) {
				String L = String.format("%02d", timePickerL.getValue());
				String R = String.format("%02d", j);
				lastTimeTV.setText(L + ":" + R);
			}
		});
	}

	/**
	 * Passes the current flags to the chooser; onActivityResult handles its answer under request
	 * code 1.
	 */
	public void set_repeatRL(View view) {
		Intent intent = new Intent(DeviceTimer.this, WeekDayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("weekExecBit", weekExecBit);
		intent.putExtras(bundle);
		startActivityForResult(intent, WEEK_DAYS_CHOSE_REQUEST_CODE);
	}

	/**
	 * 设置星期
	 */
	private void setWeekDays() {
		// Shows "never" when no day is selected; otherwise shows the weekday names joined by
		// spaces.
		DeviceTimerUtil.WeekDaySelectionModel weekDaySelectionModel = DeviceTimerUtil.getWeekDaySelectionModelByWeekExecBit(this, weekExecBit);
		repeatTV.setText(weekDaySelectionModel.isNoneSelectedDays() ? this.getString(R.string.never) : StringUtil.join(weekDaySelectionModel.getSelectedWeekDays(), " "));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for this request code is applied whatever the resultCode: it replaces
		// weekExecBit and refreshes the label.
		if (requestCode == WEEK_DAYS_CHOSE_REQUEST_CODE) {
			Bundle bundle = data.getExtras();
			weekExecBit = bundle.getString("weekExecBit");
			setWeekDays();
		}
	}

	/**
	 * Marks the open option and clears the other three markers, then sets the all-on code for the
	 * type: "1,3", "1,3,5" or "1". With no device type, only the markers change.
	 */
	public void open(View view) {
		openIV.setBackgroundResource(R.drawable.name_true);
		closeIV.setBackgroundResource(R.drawable.name_space);
		time_leftopenIV.setBackgroundResource(R.drawable.name_space);
		time_rightopenIV.setBackgroundResource(R.drawable.name_space);
		if (deviceTypeHandlerEnum == null) {
			return;
		}
		switch (deviceTypeHandlerEnum) {
		case DOUBLE_FIRE_SWITCH:
		case DOUBLE_SWITCH:
		case TWO_GANG:
		case TYPE_WLPL_2_MIX:
		case SC_DOUBLE_SWITCH:
		case TWO_GANG_SINGLE_FIRE:
		case RF433_LOVO_DOUBLE_FIRE_SWITCH:
		case WIRELESS_PASSIVE_TWO_GANG:
			deviceStateId = "1,3";
			break;
		case THREE_GANG:
		case RF433_LOVO_THREE_FIRE_SWITCH:
		case TYPE_WLPL_3_MIX:
		case WIRELESS_PASSIVE_THREE_GANG:
			deviceStateId = "1,3,5";
			break;
		case SCENE_DOUBLE:
		case SCENE_FOUR:
			deviceStateId = "1";
			break;
		default:
			deviceStateId = "1";
			break;
		}
	}

	/**
	 * Same as open but for all off: "0,2" or "0,2,4", "2" for scene panels, "0" otherwise.
	 */
	public void close(View view) {
		openIV.setBackgroundResource(R.drawable.name_space);
		closeIV.setBackgroundResource(R.drawable.name_true);
		time_leftopenIV.setBackgroundResource(R.drawable.name_space);
		time_rightopenIV.setBackgroundResource(R.drawable.name_space);
		if (deviceTypeHandlerEnum == null) {
			return;
		}
		switch (deviceTypeHandlerEnum) {
		case DOUBLE_FIRE_SWITCH:
		case DOUBLE_SWITCH:
		case TWO_GANG:
		case TYPE_WLPL_2_MIX:
		case SC_DOUBLE_SWITCH:
		case TWO_GANG_SINGLE_FIRE:
		case RF433_LOVO_DOUBLE_FIRE_SWITCH:
		case WIRELESS_PASSIVE_TWO_GANG:
			deviceStateId = "0,2";
			break;
		case THREE_GANG:
		case RF433_LOVO_THREE_FIRE_SWITCH:
		case TYPE_WLPL_3_MIX:
		case WIRELESS_PASSIVE_THREE_GANG:
			deviceStateId = "0,2,4";
			break;
		case SCENE_DOUBLE:
		case SCENE_FOUR:
			deviceStateId = "2";
			break;
		default:
			deviceStateId = "0";
			break;
		}
	}

	/**
	 * Switching on the enum needs deviceTypeHandlerEnum to be set; iniView calls this only after
	 * its own null check. Two gangs get "1,2"; other types get "1".
	 */
	public void leftOpen(View view) {
		time_leftopenIV.setBackgroundResource(R.drawable.name_true);
		openIV.setBackgroundResource(R.drawable.name_space);
		closeIV.setBackgroundResource(R.drawable.name_space);
		time_rightopenIV.setBackgroundResource(R.drawable.name_space);
		switch (deviceTypeHandlerEnum) {
		case DOUBLE_FIRE_SWITCH:
		case DOUBLE_SWITCH:
		case TWO_GANG:
		case TYPE_WLPL_2_MIX:
		case SC_DOUBLE_SWITCH:
		case TWO_GANG_SINGLE_FIRE:
		case RF433_LOVO_DOUBLE_FIRE_SWITCH:
		case WIRELESS_PASSIVE_TWO_GANG:
			deviceStateId = "1,2";
			break;
		default:
			deviceStateId = "1";
			break;
		}
	}

	/**
	 * Two gangs get "0,3", meaning the first channel off and the second on; other types get "0".
	 */
	public void rightOpen(View view) {
		time_rightopenIV.setBackgroundResource(R.drawable.name_true);
		openIV.setBackgroundResource(R.drawable.name_space);
		closeIV.setBackgroundResource(R.drawable.name_space);
		time_leftopenIV.setBackgroundResource(R.drawable.name_space);
		switch (deviceTypeHandlerEnum) {
		case DOUBLE_FIRE_SWITCH:
		case DOUBLE_SWITCH:
		case TWO_GANG:
		case TYPE_WLPL_2_MIX:
		case SC_DOUBLE_SWITCH:
		case TWO_GANG_SINGLE_FIRE:
		case RF433_LOVO_DOUBLE_FIRE_SWITCH:
		case WIRELESS_PASSIVE_TWO_GANG:
			deviceStateId = "0,3";
			break;
		default:
			deviceStateId = "0";
			break;
		}
	}

	/**
	 * 点击添加定时按钮的处理。
	 * 
	 * @param view
	 */
	public void addTV(View view) {
		// "1" submits the timer as enabled.
		saveTime("1");
	}

	/**
	 * 提交定时的数据。
	 * 
	 * @param enable
	 *            1：提交设置定时 0：提交取消定时
	 * 
	 */
	public void saveTime(final String enable) {
		// The time comes from the picker values, not from the label text.
		Integer hour = timePickerL.getValue();
		Integer minute = timePickerR.getValue();
		Integer isAutoWarn = swithBT.isChecked() ? 1 : 0;
		// Repeat is 1 unless the flags select no weekday at all.
		Integer isRepeat = 1;
		DeviceTimerUtil.WeekDaySelectionModel weekDaySelectionModel = DeviceTimerUtil.getWeekDaySelectionModelByWeekExecBit(this, weekExecBit);
		if (weekDaySelectionModel.isNoneSelectedDays()) {
			isRepeat = 0;
		}
		// Used for device timers and for any type without its own branch. The scene branch
		// replaces it.
		String reqUrl = GlobalParams.getGateWayAddOrModifyServerGateWayTimerHttpRequestURL(this);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		Bundle bundle;
		// Types other than scene and device add nothing past the base parameters, but the request
		// is still sent.
		switch (timerTypeId) {
		case SCENE_TIMER:
			// Scene data comes from this activity's own extras: sceneId, sceneName and
			// devicesJsonArr.
			bundle = getIntent().getExtras();
			if (bundle.containsKey("sceneId")) {
				params.put("sceneId", bundle.getLong("sceneId"));
			}
			JSONObject gateWayTimer = new JSONObject();
			try {
				if (gateWayTimerId != null) {
					gateWayTimer.put("gateWayTimerId", gateWayTimerId);
				}
				gateWayTimer.put("enabled", enable);
				gateWayTimer.put("hour", hour);
				gateWayTimer.put("minute", minute);
				gateWayTimer.put("isRepeat", isRepeat);
				gateWayTimer.put("weekExecBit", weekExecBit);
				gateWayTimer.put("isAutoWarn", isAutoWarn);
				// 设置此次定时使用的参数。
				params.put("sceneName", bundle.getString("sceneName"));
				// If devicesJsonArr is not valid JSON array text, the exception is printed and the
				// request is still sent with the parameters added so far.
				params.put("devices", new JSONArray(bundle.getString("devicesJsonArr")));
				params.put("sceneTypeId", SceneTimerList.TIMER_SCENE_TYPE_ID);
				params.put("gateWayTimer", gateWayTimer);
				// Action 0 uses the add-scene URL and 1 the modify-scene URL; any other value
				// keeps the gateway timer URL.
				switch (timerActionValue) {
				case 0:
					reqUrl = GlobalParams.getSceneAddSceneHttpRequestURL(this);
					break;
				case 1:
					reqUrl = GlobalParams.getSceneModifySceneHttpRequestURL(this);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// The device timer fields go into the top-level parameters; timerObjectId is the inherited
		// deviceId.
		case DEVICE_TIMER:
			if (gateWayTimerId != null) {
				params.put("gateWayTimerId", gateWayTimerId);
			}
			params.put("timerTypeId", timerTypeId);
			params.put("timerObjectId", deviceId);
			params.put("enabled", enable);
			params.put("hour", hour);
			params.put("minute", minute);
			params.put("isRepeat", isRepeat);
			params.put("weekExecBit", weekExecBit);
			params.put("isAutoWarn", isAutoWarn);
			params.put("deviceStateId", deviceStateId);
			params.put("localLocked", localLocked);
			break;
		}

		// A status of 0 returns to the list; any other status shows the server's responseText in a
		// dialog and keeps the screen open.
		HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, reqUrl, params, new HttpUtil.HttpRequestCallBack() {

			/*
			 * 当访问成功后，在该方法中处理返回的数据。 params: responseText 响应的文本数据，应该是JSON文本。
			 */
			@Override
			protected void onSuccess(String responseText) throws Exception {
				JSONObject json = new JSONObject(responseText);
				int status = json.getInt("status");
				if (status != 0) {
					String errorMsg = json.getString("responseText");
					DialogUtil.showConfirmDialog(DeviceTimer.this, errorMsg);
				} else {
					backToList();
				}
			}

		});
	}

	/**
	 * 处理返回到列表界面相关的动作。
	 */
	private void backToList() {
		// Scene timers post a SceneTimerBackEvent on the default EventBus before finishing; device
		// timers just finish.
		switch (timerTypeId) {
		case SCENE_TIMER:
			EventBus.getDefault().post(new SceneTimerBackEvent());
			break;
		}
		finish();
	}

	/**
	 * 删除选中的定时器。
	 * 
	 * @param view
	 */
	public void deleteTV(View view) {
		// Acts only on success, because deleteTimerItem has already shown the server's error.
		OperationCallback callback = new OperationCallback() {

			@Override
			public void callback(boolean success, String errorMsg, JSONObject responseJSON) {
				if (success) {
					backToList();
				}
			}
		};
		long sceneId;
		switch (timerTypeId) {
		case DEVICE_TIMER:
			deleteDeviceTimerItem(this, gateWayTimerId, callback);
			break;
		case SCENE_TIMER:
			// Falls back to -1 when the intent has no sceneId.
			sceneId = getIntent().getLongExtra("sceneId", -1L);
			deleteSceneTimerItem(this, sceneId, gateWayTimerId, callback);
			break;
		}
	}

	/**
	 * Sends the scene id, the timer scene type and the timer id to the scene-delete URL.
	 */
	public static void deleteSceneTimerItem(Activity activity, Long sceneId, Long gateWayTimerId, OperationCallback callback) {
		Map<String, Object> requestParams = new HashMap<>();
		requestParams.put("sceneId", sceneId);
		requestParams.put("sceneTypeId", SceneTimerList.TIMER_SCENE_TYPE_ID);
		requestParams.put("gateWayTimerId", gateWayTimerId);
		String reqUrl = GlobalParams.getSceneDeleteSceneByIdHttpRequestURL(activity);
		deleteTimerItem(activity, reqUrl, requestParams, callback);
	}

	/**
	 * Only the timer id is sent, plus the base parameters added on confirmation.
	 */
	public static void deleteDeviceTimerItem(Activity activity, Long gateWayTimerId, OperationCallback callback) {
		Map<String, Object> requestParams = new HashMap<>();
		requestParams.put("gateWayTimerId", gateWayTimerId);
		String reqUrl = GlobalParams.getGateWayDeleteServerGateWayTimerByIdHttpRequestURL(activity);
		deleteTimerItem(activity, reqUrl, requestParams, callback);
	}

	/**
	 * Sends nothing until the user confirms the dialog. At that point the base parameters are
	 * merged into the caller's map, overwriting any equal keys, and the request is posted.
	 */
	public static void deleteTimerItem(final Activity activity, final String requestUrl, final Map<String, Object> requestParams,
			final OperationCallback callback) {
		DialogUtil.showCancelConfirmDialog(activity, R.string.want_delete, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> baseRequestParams = HttpUtil.getBaseRequestParams(activity);
				requestParams.putAll(baseRequestParams);
				HttpUtil.sendCommonHttpRequest(activity, R.string.space, R.string.space, requestUrl, requestParams, new HttpUtil.HttpRequestCallBack() {

					@Override
					protected void onSuccess(String responseText) throws Exception {
						JSONObject json = new JSONObject(responseText);
						int status = json.getInt("status");
						String errorMsg = null;
						// Only status 0 counts as success, and errorMsg stays null then. A null
						// callback is allowed and skipped.
						boolean isSuccess = status == 0;
						if (status != 0) {
							errorMsg = json.getString("responseText");
							DialogUtil.showConfirmDialog(activity, errorMsg);
						}
						if (callback != null) {
							callback.callback(isSuccess, errorMsg, json);
						}
					}
				});
			}
		});
	}
}

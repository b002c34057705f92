/*
 * Lets the user choose a start time, an end time and a weekday repeat pattern for an RF433 scene
 * timer. When adding, the choice goes back to the caller; when editing, it is sent to the server.
 * onCreate reads the sensor model, an optional existing timer, the edit flag and the timer id from
 * the intent. It then wires the two expand/collapse rows and calls init, which fills the pickers
 * and labels. set_repeatRL and onActivityResult exchange the seven-character weekExecBit with
 * WeekDayActivity. addTV checks that the start comes before the end, then either finishes with the
 * values as a result or calls editTime.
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
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceTimerDataModel;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RF433SensorModel;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.DeviceTimerUtil;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.NumberPicker;

import java.util.Map;

import org.json.JSONObject;

public class RF433TimeSetActivity extends ChangableActivity {

	@IocView(id = R.id.startTimeTV)
	private TextView startTimeTV;// 开始时间
	@IocView(click = "addTV", id = R.id.addTV)
	private TextView addTV;// 添加定时规则
	@IocView(click = "set_repeatRL", id = R.id.set_repeatRL)
	private RelativeLayout set_repeatRL;// 点击后去设置重复的界面
	@IocView(id = R.id.repeatTV)
	private TextView repeatTV;// 显示重复规则
	@IocView(id = R.id.set_timingRL)
	private RelativeLayout set_timingRL;// 点击后设置定时规则
	@IocView(id = R.id.endtimingRL)
	private RelativeLayout endtimingRL;// 点击后设置结束时间规则
	@IocView(id = R.id.startTimeLL)
	private LinearLayout startTimeLL;// 点击后显示开始时间的时分
	@IocView(id = R.id.endTimeLL)
	private LinearLayout endTimeLL;// 点击后显示结束时间的时分
	@IocView(id = R.id.startTimePickerL)
	private NumberPicker startTimePickerL;// 时
	@IocView(id = R.id.startTimePickerR)
	private NumberPicker startTimePickerR;// 分
	@IocView(id = R.id.endTimePickerL)
	private NumberPicker endTimePickerL;// 时
	@IocView(id = R.id.endTimePickerR)
	private NumberPicker endTimePickerR;// 分
	@IocView(id = R.id.startRightIV)
	private ImageView startRightIV;// 开始的右方箭头IV
	@IocView(id = R.id.endRightIV)
	private ImageView endRightIV;// 结束的右方箭头IV
	@IocView(id = R.id.endTimeTV)
	private TextView endTimeTV;// 结束时间显示
	/**
	 * Request code for WeekDayActivity; onActivityResult uses it to recognise the returned repeat
	 * pattern.
	 */
	private static final int WEEK_DAYS_CHOSE_REQUEST_CODE = 1; // 获取设备的定时器的重复日子
	/**
	 * Result code used when a new timer is handed back to the caller; editTime finishes with 1
	 * instead.
	 */
	private static final int WEEK_DAYS_CHOSE_RESULT_CODE = 0; // 获取设备的定时器的重复日子
	/**
	 * All zeros means the timer runs once, which is sent as isRepeat 0; any other pattern is sent
	 * as isRepeat 1.
	 */
	private String weekExecBit = "0000000";// 每一位代表的天，如果为0，则代表没有然后1为选中时候
	/**
	 * Defaults of 00:00 to 23:59 stay in effect when no existing timer is passed in; init
	 * overwrites them otherwise.
	 */
	private Integer startHour = 0, startMinuter = 0, endHour = 23,
			endMinuter = 59;// 原始的时分
	
	private RF433SensorModel rf433SensorModel;
	/**
	 * Decides whether addTV posts an update through editTime or returns the values to the caller.
	 */
	private boolean isEdit = false;
	/**
	 * Timer id sent by editTime; it is 0 when the intent has no id extra.
	 */
	private Long id;
	private DeviceTimerDataModel deviceTimerDataModel;
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.scene_433_time_set, R.id.back, -1, new DeviceStatusClickView[]{});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// rf433SensorModel is read only by editTime, for the router and scene ids.
		rf433SensorModel = (RF433SensorModel) getIntent().getSerializableExtra("rf433SensorModel");
		// Null for a new timer, in which case init keeps the default times and the all-zero
		// pattern.
		deviceTimerDataModel = (DeviceTimerDataModel) (getIntent().getSerializableExtra("deviceTimerDataModel"));
		isEdit = getIntent().getBooleanExtra("isEdit",false);
		id = getIntent().getLongExtra("id", 0);
		// The start panel begins collapsed; its row toggles it and always collapses the end panel,
		// so at most one panel is open.
		startTimeLL.setVisibility(View.GONE);
		set_timingRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				endRightIV.setBackgroundResource(R.drawable.to_down);
				endTimeLL.setVisibility(View.GONE);
				// isShown is true only if the panel and all its ancestors are visible, so it
				// tracks the current expanded state.
				if (startTimeLL.isShown()) {
					startRightIV.setBackgroundResource(R.drawable.to_down);
					startTimeLL.setVisibility(View.GONE);
				} else {
					startRightIV.setBackgroundResource(R.drawable.to_up);
					// The slide-in animation plays only when the panel opens; closing just hides
					// it.
					Animation animation = AnimationUtils.loadAnimation(
							RF433TimeSetActivity.this, R.anim.time_picker);
					startTimeLL.startAnimation(animation);
					startTimeLL.setVisibility(View.VISIBLE);
				}

			}
		});
		
		endTimeLL.setVisibility(View.GONE);
		endtimingRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				startRightIV.setBackgroundResource(R.drawable.to_down);
				startTimeLL.setVisibility(View.GONE);
				if (endTimeLL.isShown()) {
					endRightIV.setBackgroundResource(R.drawable.to_down);
					endTimeLL.setVisibility(View.GONE);
				} else {
					endRightIV.setBackgroundResource(R.drawable.to_up);
					Animation animation = AnimationUtils.loadAnimation(
							RF433TimeSetActivity.this, R.anim.time_picker);
					endTimeLL.startAnimation(animation);
					endTimeLL.setVisibility(View.VISIBLE);
				}

			}
		});
		// Must run after deviceTimerDataModel is assigned above, because init copies its times and
		// pattern.
		init();
	}
	
	/**
	 * 初始化信息
	 */
	@SuppressLint("DefaultLocale") 
	private void init() {
		// Copies the existing timer over the defaults so an edit starts from its saved values.
		if(deviceTimerDataModel != null ) {
			weekExecBit = deviceTimerDataModel.getWeekExecBit();
			startHour = deviceTimerDataModel.getStartHour();
			startMinuter = deviceTimerDataModel.getStartMinuter();
			endHour = deviceTimerDataModel.getEndHour();
			endMinuter = deviceTimerDataModel.getEndMinuter();
		}
		// Zero-pads both parts, e.g. hour 9 and minute 5 show as "09:05".
		startTimeTV.setText(String.format("%02d", startHour) + ":"
				+ String.format("%02d", startMinuter));
		endTimeTV.setText(String.format("%02d", endHour) + ":"
				+ String.format("%02d", endMinuter));
		setWeekDays();// 设置重复日子
		// The range is set before setValue so that the stored hour falls inside 0 to 23.
		startTimePickerL.setMinValue(0);
		startTimePickerL.setMaxValue(23);
		startTimePickerL.setValue(startHour);
		startTimePickerL.setFocusable(true);
		startTimePickerL.setFocusableInTouchMode(true);
		startTimePickerR.setMinValue(0);
		startTimePickerR.setMaxValue(59);
		startTimePickerR.setValue(startMinuter);
		startTimePickerR.setFocusable(true);
		startTimePickerR.setFocusableInTouchMode(true);
		// One loop fills both label arrays: hours only while i is at most 23, giving "00".."23"
		// and "00".."59". The arrays are indexed by picker value because both minimums are 0.
		String string[] = new String[24];// 时
		String string2[] = new String[60];// 分
		String h = null;
		for (int i = 0; i <= 59; i++) {
			h = String.format("%02d", i);
			if (23 >= i)
				string[i] = h;
			string2[i] = h;
		}
		// Each array length matches max minus min plus one, 24 and 60, so every picker value has a
		// label.
		startTimePickerL.setDisplayedValues(string);
		startTimePickerR.setDisplayedValues(string2);
		startTimePickerL
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker arg0, int arg1,
							int arg2) {
						// arg2 is the new hour; the label is rebuilt from it and the minute
						// picker's current value.
						String hourString = String.format("%02d", arg2);
						// 刷新界面时间显示
						startTimeTV.setText(hourString + ":"
								+ String.format("%02d", startTimePickerR.getValue()));
					}
				});
		startTimePickerR
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker arg0, int arg1,
							int arg2) {
						// The label is rebuilt from the new minute and the hour picker's current
						// value.
						String minuteString = String.format("%02d", arg2);
						// 刷新界面时间显示
						startTimeTV.setText(String.format("%02d",
								startTimePickerL.getValue()) + ":"
								+ minuteString);

					}
				});
		// ------------结束时间设置事件--------------
		endTimePickerL.setMinValue(0);
		endTimePickerL.setMaxValue(23);
		endTimePickerL.setValue(endHour);
		endTimePickerL.setFocusable(true);
		endTimePickerL.setFocusableInTouchMode(true);
		endTimePickerR.setMinValue(0);
		endTimePickerR.setMaxValue(59);
		endTimePickerR.setValue(endMinuter);
		endTimePickerR.setFocusable(true);
		endTimePickerR.setFocusableInTouchMode(true);
		// The same label arrays are reused for the end pickers, whose ranges are identical.
		endTimePickerL.setDisplayedValues(string);
		endTimePickerR.setDisplayedValues(string2);
		endTimePickerL
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker arg0, int arg1,
							int arg2) {
						String hourString = String.format("%02d", arg2);
						// 刷新界面时间显示
						endTimeTV.setText(hourString
								+ ":"
								+ String.format("%02d",
										endTimePickerR.getValue()));
					}
				});
		endTimePickerR
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker arg0, int arg1,
							int arg2) {
						String minuteString = String.format("%02d", arg2);
						// 刷新界面时间显示
						endTimeTV.setText(String.format("%02d",
								endTimePickerL.getValue())
								+ ":"
								+ minuteString
								);

					}
				});
	}

	/**
	 * 选择重复日子
	 */
	public void set_repeatRL(View view) {
		// 跳转到重复日子界面来进行重复日子的选择
		Intent intent = new Intent(this, WeekDayActivity.class);
		Bundle bundle = new Bundle();
		// Passes the current pattern so WeekDayActivity can start from the days already chosen.
		bundle.putString("weekExecBit", weekExecBit);
		intent.putExtras(bundle);
		startActivityForResult(intent, WEEK_DAYS_CHOSE_REQUEST_CODE);
	}

	/**
	 * 点击添加按钮
	 */
	public void addTV(View view) {
		// The pickers are read directly; startHour and the other fields hold only the values the
		// screen opened with.
		int startTimeHour = startTimePickerL.getValue();
		int startTimeMinute = startTimePickerR.getValue();
		int endTimeHour = endTimePickerL.getValue();
		int endTimeMinute = endTimePickerR.getValue();
		// With equal hours the start minute must be strictly smaller, so 10:30–10:30 is rejected
		// and 10:30–10:31 passes. With different hours only the hour is compared, so 09:50–10:05
		// passes.
		if (startTimeHour == endTimeHour) {
			if (startTimeMinute >= endTimeMinute) {
				ToastUtil.showToast(RF433TimeSetActivity.this,
						R.string.search_error3);
				return;
			}
		} else if (startTimeHour > endTimeHour) {
			ToastUtil.showToast(RF433TimeSetActivity.this,
					R.string.search_error3);
			return;
		}

		if(isEdit) {
			//修改定时器
			editTime();
		}else {
			//设置定时器
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("weekExecBit", weekExecBit);// 根据该值来判断是否为每天执行还是仅
			// 执行一次
			bundle.putInt("isRepeat", weekExecBit.equals("0000000") ? 0 : 1);// 是否是重复的，0为1次，1则为重复
			bundle.putInt("startTimeHour",
					startTimePickerL.getValue());
			bundle.putInt("startTimeMinute",
					startTimePickerR.getValue());
			bundle.putInt("endTimeHour", endTimePickerL.getValue());
			bundle.putInt("endTimeMinute", endTimePickerR.getValue());
			intent.putExtras(bundle);
			// The caller reads weekExecBit, isRepeat and the four time parts from these extras
			// under result code 0.
			setResult(WEEK_DAYS_CHOSE_RESULT_CODE, intent);
			finish();
		}
	}

	private void editTime() {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(RF433TimeSetActivity.this);
		// Adds the request flag, the router and scene ids from the sensor model, and the timer id
		// to the base parameters.
		params.put("requestFlag", "4");
		params.put("routerId", rf433SensorModel.getRf433RouterSceneId());
		params.put("sceneId", rf433SensorModel.getSceneId());
		params.put("id", id);
		params.put("isRepeat",  weekExecBit.equals("0000000") ? 0 : 1);
		params.put("startTimeHour", startTimePickerL.getValue());
		params.put("startTimeMinute", startTimePickerR.getValue());
		params.put("endTimeHour", endTimePickerL.getValue());
		params.put("endTimeMinute", endTimePickerR.getValue());
		params.put("weekExecBit", weekExecBit);
		
		String url = GlobalParams.get433SceneHttpRequestURL(RF433TimeSetActivity.this);
		// On success it shows a toast, returns result code 1 with success true, and closes the
		// screen. Nothing else is done here for a failed request.
		HttpUtil.sendCommonHttpRequest(RF433TimeSetActivity.this, R.string.space, null, null, url, params,
				new HttpUtil.HttpRequestSuccessCallBack() {
					@Override
					public void success(JSONObject json) throws Exception {
						ToastUtil.showToast(RF433TimeSetActivity.this, R.string.modify_success);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("success", true);
						intent.putExtras(bundle);
						setResult(1, intent);
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case WEEK_DAYS_CHOSE_REQUEST_CODE:
			// Replaces the pattern with the one chosen in WeekDayActivity and refreshes the repeat
			// label.
			weekExecBit = data.getExtras().getString("weekExecBit");
			setWeekDays();// 设置重复日子
			break;
		}
	}

	/**
	 * 显示重复日子
	 */
	private void setWeekDays() {
		// 获取不同天的数据
		DeviceTimerUtil.WeekDaySelectionModel weekDaySelectionModel = DeviceTimerUtil
				.getWeekDaySelectionModelByWeekExecBit(RF433TimeSetActivity.this,
						weekExecBit);
		// Shows the "never" text when no day is selected; otherwise it shows the selected day
		// names separated by spaces.
		repeatTV.setText(weekDaySelectionModel.isNoneSelectedDays() ? getString(R.string.never) : StringUtil.join(weekDaySelectionModel.getSelectedWeekDays(), " "));
	}
}

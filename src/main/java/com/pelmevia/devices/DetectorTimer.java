/*
 * An Android screen that creates or edits a detector timer: a start time, an end time, an all-day
 * switch and a set of repeat days held as a week bit string. onCreate reads an action extra, then
 * builds a default model or takes one passed in, and init copies it into four number pickers and
 * two time labels. Picker listeners keep those labels in step with the pickers. The repeat row
 * opens WeekDayActivity, and onActivityResult stores the bit string it returns. addTV posts the
 * times to the add-or-modify URL and closes the screen on status 0, while deleteTV posts the timer
 * id for deletion.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.IrWaveArmingTimerDataModel;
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

/**
 * 定时修改定时器
 * 
 */
public class DetectorTimer extends ChangableActivity {
    /** 选择星期 */
    private static final int WEEK_DAYS_CHOSE_REQUEST_CODE = 2;

    /**
     * The click value matches the public method back(View) below, just as addTV, deleteTV and
     * set_repeatRL match their own methods.
     */
    @IocView(click = "back", id = R.id.back)
    private ImageView back;

    @IocView(click = "addTV", id = R.id.addTV)
    private TextView addTV;

    @IocView(click = "deleteTV", id = R.id.deleteTV)
    private TextView deleteTV;

    /**
     * Title label; it is changed to the modify text only when an existing timer is opened.
     */
    @IocView(id = R.id.detectorTV)
    private TextView detectorTV;
    /**
     * Tapping this row or the end row shows or hides its picker pair, unless the all-day switch
     * has made the row unclickable.
     */
    @IocView(id = R.id.begin_timingRL)
    private RelativeLayout begin_timingRL;
    @IocView(id = R.id.over_timingRLL)
    private RelativeLayout over_timingRLL;
    @IocView(id = R.id.beginToRightIV)
    private ImageView beginToRightIV;
    @IocView(id = R.id.overToRightIV)
    private ImageView overToRightIV;

    /**
     * Both labels show the chosen time as HH:mm and are rewritten by the picker listeners set up
     * in init.
     */
    @IocView(id = R.id.begin_lastTimeTV)
    private TextView beginLastTimeTV;
    @IocView(id = R.id.over_lastTimeTV)
    private TextView overLastTimeTV;

    @IocView(id = R.id.begin_TimeLL)
    private LinearLayout beginTimeLL;
    @IocView(id = R.id.over_TimeLLL)
    private LinearLayout overTimeLL;

    /**
     * The L pickers hold hours 0 to 23 and the R pickers hold minutes 0 to 59, so each label joins
     * one L value and one R value.
     */
    @IocView(id = R.id.begin_timePickerL)
    private NumberPicker beginTimePickerL;
    @IocView(id = R.id.over_timePickerL)
    private NumberPicker overTimePickerL;

    @IocView(id = R.id.begin_timePickerR)
    private NumberPicker beginTimePickerR;
    @IocView(id = R.id.over_timePickerR)
    private NumberPicker overTimePickerR;

    @IocView(id = R.id.repeatTV)
    private TextView repeatTV;

    // 全天
    @IocView(id = R.id.swithBT)
    private UISwitchButton swithBT;

    @IocView(click = "set_repeatRL", id = R.id.set_repeatRL)
    private RelativeLayout set_repeatRL;

    // 定时ID
    private Long deviceIrWaveTimeId;

    /**
     * Passed to and returned from WeekDayActivity, then read by setWeekDays and by addTV.
     */
    private String weekExecBit; // 执行日

    @Override
    protected DeviceController getDeviceController() {
        // Supplies the layout detector_timmer to the base activity along with an empty status-view
        // array.
        return new DeviceController(false, R.layout.detector_timmer, -1, -1, new DeviceStatusClickView[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Action 0 builds a new timer with default values; action 1 edits the model passed under
        // the object key.
        int action = bundle.getInt("com.pelmevia.timer.action");
		
        IrWaveArmingTimerDataModel ds = null;
        switch (action) {
        case 0: {
            ds = new IrWaveArmingTimerDataModel();
            // 设置 开始时间 预设结束时间
            Date currentTime = new Date();
            // Default end is one hour after now; HH:mm wraps past midnight, so a start of 23:30
            // gives an end of 00:30.
            Date futureTime = new Date(currentTime.getTime() + 60 * 60 * 1000);
            String startTimeStr = DateUtil.getSystemTimeByFormat(currentTime,
                    "HH:mm");
            String endTimeStr = DateUtil.getSystemTimeByFormat(futureTime,
                    "HH:mm");

            // With the HH:mm format, characters 0 to 2 are the hour and everything after the colon
            // at index 2 is the minute, so 14:05 gives 14 and 05.
            ds.setStartTimeHour(startTimeStr.substring(0, 2)); // 时
            ds.setStartTimeMinute(startTimeStr.substring(3)); // 分

            ds.setEndTimeHour(endTimeStr.substring(0, 2));
            ds.setEndTimeMinute(endTimeStr.substring(3));
            ds.setWeekExecBit("0111110"); // 默认工作日生效

            deleteTV.setVisibility(View.GONE); // 隐藏删除按钮
            break;
        }

        case 1: {
            detectorTV.setText(R.string.modify_time);
            if (bundle.containsKey("com.pelmevia.timer.object")) {
                ds = (IrWaveArmingTimerDataModel) bundle
                        .getSerializable("com.pelmevia.timer.object");
                // The timer's device id overrides the inherited deviceId so that addTV sends the
                // id of the device that owns the timer.
                deviceId = ds.getDeviceId(); // 获取设备ID
            }

            deleteTV.setVisibility(View.VISIBLE); // 显示删除按钮
            break;
        }
        }

        // init must run before the listeners below, because the setChecked call inside it fires
        // before any checked-change listener is attached.
        init(ds);

        // Both picker pairs start collapsed whatever the action, and only the row taps expand
        // them.
        beginTimeLL.setVisibility(View.GONE);
        overTimeLL.setVisibility(View.GONE);

        begin_timingRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isShown is used as the toggle state, so each tap flips the picker between
                // visible with the up arrow and gone with the down arrow.
                if (!beginTimeLL.isShown()) {
                    beginTimeLL.setVisibility(View.VISIBLE);
                    beginToRightIV.setBackgroundResource(R.drawable.to_up);
                } else {
                    beginTimeLL.setVisibility(View.GONE);
                    beginToRightIV.setBackgroundResource(R.drawable.to_down);
                }
            }
        });

        over_timingRLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!overTimeLL.isShown()) {
                    overTimeLL.setVisibility(View.VISIBLE);
                    overToRightIV.setBackgroundResource(R.drawable.to_up);
                } else {
                    overTimeLL.setVisibility(View.GONE);
                    overToRightIV.setBackgroundResource(R.drawable.to_down);
                }
            }
        });

        swithBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChoose) {
                // Turning all-day on collapses both pickers and locks both rows; turning it off
                // only unlocks the rows and leaves the pickers collapsed.
                if (!isChoose) {
                    begin_timingRL.setClickable(true);
                    over_timingRLL.setClickable(true);
                } else {
                    beginTimeLL.setVisibility(View.GONE);
                    overTimeLL.setVisibility(View.GONE);
                    begin_timingRL.setClickable(false);
                    over_timingRLL.setClickable(false);
                }
            }
        });
        // Applies the lock by hand for a timer that init found to be all-day, because no listener
        // existed when init set the switch.
        if (swithBT.isChecked()) {
            begin_timingRL.setClickable(false);
            over_timingRLL.setClickable(false);
        }
    }

    private void setWeekDays() {
        DeviceTimerUtil.WeekDaySelectionModel weekDaySelectionModel = DeviceTimerUtil
                .getWeekDaySelectionModelByWeekExecBit(DetectorTimer.this,
                        weekExecBit);
        // An empty selection shows the never text; otherwise the selected day names are joined
        // with single spaces, for example two days become one string with one space between them.
        String weekDaysString = weekDaySelectionModel.isNoneSelectedDays() ? getString(R.string.never)
                : StringUtil.join(weekDaySelectionModel.getSelectedWeekDays(),
                        " ");
        repeatTV.setText(weekDaysString);
    }

    /**
     * 数据初始化加载地方
     * 
     * @param ds
     */
    @SuppressLint("DefaultLocale")
    private void init(IrWaveArmingTimerDataModel ds) {
        deviceIrWaveTimeId = ds.getDeviceIrWaveTimeId();
        weekExecBit = ds.getWeekExecBit();

        String startTimeHour = ds.getStartTimeHour();
        String startTimeMinute = ds.getStartTimeMinute();
        String endTimeHour = ds.getEndTimeHour();
        String endTimeMinute = ds.getEndTimeMinute();

        String begin_LastTime = String.format("%s:%s", startTimeHour,
                startTimeMinute);
        String over_LastTime = String
                .format("%s:%s", endTimeHour, endTimeMinute);
        // The switch starts on only for exactly 00:00 to 23:59, the same fixed range that addTV
        // sends when all-day is on.
        boolean isChecked = "00:00".equals(begin_LastTime)
                && "23:59".equals(over_LastTime);
        beginLastTimeTV.setText(begin_LastTime);
        overLastTimeTV.setText(over_LastTime);

        swithBT.setChecked(isChecked);
        // 星期
        setWeekDays();

        // 数据设置
        String hdhms[] = new String[24];
        String hdms[] = new String[60];

        String msg = "";
        // One loop fills both label arrays: i from 0 to 59 goes into the minute array, and the
        // length guard stops the 24-slot hour array at 23.
        for (int i = 0; i <= 59; i++) {
            msg = String.format("%02d", i);
            if (hdhms.length > i) {
                hdhms[i] = msg;
            }
            hdms[i] = msg;
        }

        beginTimePickerL.setDisplayedValues(hdhms);
        overTimePickerL.setDisplayedValues(hdhms);

        beginTimePickerR.setDisplayedValues(hdms);
        overTimePickerR.setDisplayedValues(hdms);

        beginTimePickerL.setMinValue(0);
        beginTimePickerL.setMaxValue(23);
        beginTimePickerL.setFocusable(true);
        // parseInt turns the two-digit model strings into picker indexes, for example 09 becomes
        // 9.
        beginTimePickerL.setValue(Integer.parseInt(startTimeHour));
        beginTimePickerL.setFocusableInTouchMode(true);

        beginTimePickerR.setMinValue(0);
        beginTimePickerR.setMaxValue(59);
        beginTimePickerR.setFocusable(true);
        beginTimePickerR.setValue(Integer.parseInt(startTimeMinute));
        beginTimePickerR.setFocusableInTouchMode(true);

        overTimePickerL.setMinValue(0);
        overTimePickerL.setMaxValue(23);
        overTimePickerL.setFocusable(true);
        overTimePickerL.setValue(Integer.parseInt(endTimeHour));
        overTimePickerL.setFocusableInTouchMode(true);

        overTimePickerR.setMinValue(0);
        overTimePickerR.setMaxValue(59);
        overTimePickerR.setFocusable(true);
        overTimePickerR.setValue(Integer.parseInt(endTimeMinute));
        overTimePickerR.setFocusableInTouchMode(true);

        // 左边时刻开始时刻选择滑动
        beginTimePickerL
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                            int newVal) {
                        // Each listener joins its new value with the current value of its partner
                        // picker, so hour 7 with minute 5 gives 07:05.
                        String str = String.format("%02d", newVal) + ":"
                                + String.format("%02d", beginTimePickerR.getValue());
                        beginLastTimeTV.setText(str);
                    }
                });
        // 右边分钟开始时刻选择滑动
        beginTimePickerR
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                            int newVal) {
                        String str = String.format("%02d", beginTimePickerL.getValue()) + ":"
                                + String.format("%02d", newVal);
                        beginLastTimeTV.setText(str);
                    }
                });

        // 结束时刻选择器
        overTimePickerL.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String str = String.format("%02d", newVal) + ":"
                        + String.format("%02d", overTimePickerR.getValue());
                overLastTimeTV.setText(str);
            }
        });

        overTimePickerR.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String str = String.format("%02d", overTimePickerL.getValue()) + ":"
                        + String.format("%02d", newVal);
                overLastTimeTV.setText(str);
            }
        });
    }

    /**
     * 探测器-定时-添加完成
     * 
     * @param v
     */
    public void addTV(View v) {
        int startTimeHour = beginTimePickerL.getValue(); // 开始 时
        int startTimeMinute = beginTimePickerR.getValue();// 开始 分

        int endTimeHour = overTimePickerL.getValue(); // 结束 时
        int endtTimeMinute = overTimePickerR.getValue();// 结束 分
        // isRepeat is 1 when at least one day is selected in weekExecBit and 0 when none is.
        Integer isRepeat = !DeviceTimerUtil.getWeekDaySelectionModelByWeekExecBit(
                DetectorTimer.this, weekExecBit).isNoneSelectedDays() ? 1 : 0; // 是否重复
        boolean isAllDayChecked = swithBT.isChecked();
        Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
        params.put("deviceId", deviceId); // 设备ID
        params.put("deviceTypeId", deviceTypeId); // 设备类型ID
        // With all-day on, the fixed range is sent as strings and the picker positions are
        // ignored; with it off, the picker values go as unpadded integers, such as 7 and 5.
        if (isAllDayChecked) {
            params.put("startTimeHour", "00"); // 开始 时
            params.put("startTimeMinute", "00"); // 开始 分
            params.put("endTimeHour", "23"); // 结束 时
            // The key endtTimeMinute is sent as written in both branches.
            params.put("endtTimeMinute", "59"); // 结束 分
        } else {
            params.put("startTimeHour", startTimeHour); // 开始 时
            params.put("startTimeMinute", startTimeMinute); // 开始 分
            params.put("endTimeHour", endTimeHour); // 结束 时
            params.put("endtTimeMinute", endtTimeMinute); // 结束 分
        }
        params.put("weekExecBit", weekExecBit);
        params.put("enabled", "1"); // 启用
        params.put("isRepeat", isRepeat); // 日期重复 （1 重复，0 不重复）

        // Present only for an existing timer, so the same URL serves both adding and modifying.
        if (deviceIrWaveTimeId != null) {
            params.put("deviceIrWaveTimeId", deviceIrWaveTimeId); // 修改才需要
        }

        String url = GlobalParams
                .getDeviceAddOrModifyDeviceIrWaveTimeHttpRequestURL(this);
        HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space,
                url, params, new HttpUtil.HttpRequestCallBack() {
                    @Override
                    protected void onSuccess(String responseText)
                            throws Exception {
                        JSONObject jo = new JSONObject(responseText);

						// Any non-zero status shows the server's responseText in a dialog and
						// keeps the screen open so the user can change the values.
						if (jo.getInt("status") != 0) {
							DialogUtil.showConfirmDialog(DetectorTimer.this, jo.getString("responseText"));
						} else {
							backToList();
						}
					}
                });
    }

    /**
     * 关闭当前页面，返回定时列表
     */
    private void backToList() {
        // Closing this activity returns to the timer list that started it.
        finish();
    }

    public void set_repeatRL(View v) {
        // 进入星期选择
        Intent intent = new Intent(DetectorTimer.this, WeekDayActivity.class);
        Bundle bundle = new Bundle();
        // The current bit string is handed over so the day picker opens with the present
        // selection.
        bundle.putString("weekExecBit", weekExecBit);
        intent.putExtras(bundle);

        startActivityForResult(intent, WEEK_DAYS_CHOSE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null data intent are checked before the returned bit
        // string replaces the current one and the repeat label is redrawn.
        if (requestCode == WEEK_DAYS_CHOSE_REQUEST_CODE && data != null) {
            // 选好星期返回
            Bundle bundle = data.getExtras();
            weekExecBit = bundle.getString("weekExecBit");
            setWeekDays();
        }
    }

    /**
     * 退出定时器页面，返回到定时页面
     * 
     * @param v
     */
    public void back(View v) {
        backToList();
    }

    /**
     * 删除定时项
     * 
     * @param v
     */
    public void deleteTV(View v) {
        // The screen closes only when the delete callback reports success and stays open on
        // failure.
        deleteIrDetectorTimerItem(DetectorTimer.this, deviceIrWaveTimeId,
                new OperationCallback() {
                    @Override
                    public void callback(boolean success, String message,
                            JSONObject responseData) {
                        if (success) {
                            backToList();
                        }
                    }
                });
    }

    /**
     * 删除传感器定时
     * 
     * @param activity
     * @param deviceIrWaveTimeId
     * @param operationCallback
     */
    public static void deleteIrDetectorTimerItem(Activity activity,
            Long deviceIrWaveTimeId, OperationCallback operationCallback) {
        // Only the base parameters plus the timer id are sent, and the request itself and the
        // callback are handled by DeviceTimer.deleteTimerItem, which other screens can reach
        // because this method is static.
        Map<String, Object> params = HttpUtil.getBaseRequestParams(activity);
        params.put("deviceIrWaveTimeId", deviceIrWaveTimeId);
        String url = GlobalParams
                .getDeviceDeleteDeviceIrWaveTimeByIrWaveTimeIdHttpRequestURL(activity);
        DeviceTimer.deleteTimerItem(activity, url, params, operationCallback);
    }
}

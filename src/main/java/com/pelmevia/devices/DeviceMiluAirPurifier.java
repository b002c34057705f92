/*
 * Drives an air-purifier control screen: it shows the PM 2.5, VOC, fan rotation rate and on/off
 * states, and sends user commands to the server. In onCreate, a click handler is attached to each
 * view found for a MILUAirPurifierButtonEnum constant. Each click clears the shared CommandModel
 * and stores the button's command identification, then onClickAction checks power and fills in the
 * option and the pending field updates. Toggles send at once. Rotation and timer open overlay
 * panels whose confirm buttons send later, reusing the identification stored by the click that
 * opened them. After a successful send, or when propertiesChanged reports new data, the stored
 * DeviceInfo is reloaded into the status fields and initView redraws the screen.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.airpurifier.constant.MILUAirPurifierButtonEnum;
import com.pelmevia.base.uibase.util.DensityUtil;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.widget.NumberPicker;
import com.pelmevia.widget.TextMoveLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * One screen per device; all device state shown here lives in the int fields below and is
 * refreshed only through getAirPurifierReportInfo.
 */
public class DeviceMiluAirPurifier extends ChangableActivity {

    /**
     * Names the checks that checkDeviceStatus runs, passed as a varargs list so a caller can
     * request several at once.
     */
    public enum CheckedDeviceStatusEnum {
        DOOR_OPENED, POWER_ON
    }

    /**
     * Holds one pending command: the button identification, an option value, timer hour and
     * minute, and the local field updates to apply once the server accepts the command. A single
     * instance is reused for every command; only the update map is cleared per button click, so
     * timer hour and minute carry over between commands and are sent with each one.
     */
    private static class CommandModel {
        //命令标识
        private int commandIdentification;
        //命令选项
        private int commandOption;
        //定时-时
        private int timerOffHour;
        //定时-分
        private int timerOffMinute;
        //存储用于显示在APP界面上各个属性的变化
        private final Map<String, Object> updateFieldValueMapping = new HashMap<>();

        private int getCommandIdentification() {
            return commandIdentification;
        }

        private void setCommandIdentification(int commandIdentification) {
            this.commandIdentification = commandIdentification;
        }

        private int getCommandOption() {
            return commandOption;
        }

        private void setCommandOption(int commandOption) {
            this.commandOption = commandOption;
        }

        private int getTimerOffHour() {
            return timerOffHour;
        }

        private void setTimerOffHour(int timerOffHour) {
            this.timerOffHour = timerOffHour;
        }

        private int getTimerOffMinute() {
            return timerOffMinute;
        }

        private void setTimerOffMinute(int timerOffMinute) {
            this.timerOffMinute = timerOffMinute;
        }

        public Map<String, Object> getUpdateFieldValueMapping() {
            return updateFieldValueMapping;
        }

        public void clearUpdateFieldValueMapping() {
            updateFieldValueMapping.clear();
        }

        public void setUpdateFieldValue(String key, Object value) {
            updateFieldValueMapping.put(key, value);
        }
    }

    /**
     * Keeps the floating value label over the seek bar in step with the thumb. fromUser is
     * ignored, so setProgress calls made in code also move and relabel it.
     */
    private class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Offset in pixels is progress times moveStep; progress 50 with moveStep 6.69 gives
            // 334 px.
            moveButtonLayout((int) (progress * moveStep));
            // Progress 0..95 is shown as 5..100, because the lowest settable rate equals
            // rotationRateStep.
            moveButton.setText(String.valueOf(progress + rotationRateStep));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    //遮罩背景视图
    @IocView(id = R.id.maskBGView)
    private View maskBGView;
    //PM 2.5
    @IocView(id = R.id.air_purifier_pm25TV)
    private TextView pm25TV;
    //VOC
    @IocView(id = R.id.air_purifier_vocTV)
    private TextView vocTV;
    //电源
    @IocView(id = R.id.air_purifier_powerIV)
    private ImageView powerIV;
    //童锁
    @IocView(id = R.id.air_purifier_lockIV)
    private ImageView lockIV;
    //滤网更换提醒
    @IocView(id = R.id.air_purifier_filter_change_alarmIV)
    protected ImageView filterChangeAlarmIV;
    //风力挡位
    @IocView(id = R.id.air_purifier_windlevelIV)
    private ImageView windIV;
    //风力挡位-详细数值
    @IocView(id = R.id.air_purifier_windylevelTV)
    private TextView windyLevelTV;
    //睡眠模式
    @IocView(id = R.id.air_purifier_sleep_modeIV)
    private ImageView sleepModeIV;
    //自动模式
    @IocView(id = R.id.air_purifier_auto_modeIV)
    private ImageView autoModeIV;
    //关熄指示
    @IocView(id = R.id.air_purifier_doorIV)
    private ImageView doorIV;
    //定时运行-是否打开
    @IocView(id = R.id.air_purifier_timerIV)
    private ImageView timerIV;
    //定时运行-详细数值
    @IocView(id = R.id.air_purifier_timerTV)
    private TextView timerTV;
    //设置转速
    @IocView(id = R.id.rotationRateLL)
    private LinearLayout rotationRateLL;
    @IocView(id = R.id.rotationRateSB)
    private SeekBar rotationRateSB;
    @IocView(id = R.id.textMoveLayout)
    private TextMoveLayout textMoveLayout;
    @IocView(id = R.id.rotationRate_cancel_button)
    private Button rotationRateCancelBT;
    @IocView(id = R.id.rotationRate_confirm_button)
    private Button rotationRateConfirmBT;
    /**
     * Built in code once by initRotationRateMoveButton and positioned by hand through
     * moveButtonLayout, not by the parent layout.
     */
    private TextView moveButton;
    private int moveButtonWidth;
    private int moveButtonHeight;
    private int moveLayoutWidth;
    /**
     * Seek bar maximum; with rotationRateStep added this gives the 5..100 rate range.
     */
    private int totalValues = 95;
    /**
     * Used both as the seek bar offset (rate = progress + 5) and as the rate applied when sleep
     * mode is switched on.
     */
    private int rotationRateStep = 5;
    private int moveButtonTopDP = 5;
    private int moveButtonLeftOffsetDP = 2;
    /**
     * Pixels per progress unit, computed once from the 212dp track width divided by totalValues;
     * stays 0 until initRotationRateMoveButton runs.
     */
    private float moveStep = 0;
    //定时运行
    @IocView(id = R.id.timingLL)
    private LinearLayout timingLL;
    @IocView(id = R.id.timingPickerHour)
    private NumberPicker timingPickerHour;
    @IocView(id = R.id.timingPickerMinute)
    private NumberPicker timingPickerMinute;
    @IocView(id = R.id.timing_closeIV)
    private ImageView timingCloseIV;
    @IocView(id = R.id.timing_cancel_button)
    private Button timingCancelBT;
    @IocView(id = R.id.timing_confirm_button)
    private Button timingConfirmBT;
    //PM 2.5值
    private int pm25;
    //VOC值
    private int voc;
    //转速
    private int rotationRate;
    //滤网使用时间
    private int filterMinute;
    //锁
    private int statusKeyboardId;
    //电源
    private int statusPowerId;
    //关熄指示
    private int statusDoorId;
    //滤网警告
    private int statusFilterAlarmingId;
    //自动模式
    private int statusAutoModeId;
    //睡眠模式
    private int statusSleepModeId;
    //定时
    private int statusTimingId;
    //定时运行-时
    private int timerOffHour;
    //定时运行-分
    private int timerOffMinute;
    //命令模型
    private CommandModel commandModel;

    /**
     * Supplies the base activity with this screen's layout, three view ids and an empty
     * DeviceStatusClickView array.
     */
    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(true, R.layout.device_milu_air_purifier, R.id.back, R.id.detectorTV, R.id.device_setIV, new DeviceStatusClickView[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initSwitchClickListener runs first because it creates commandModel, which the rotation
        // and timer panel listeners registered after it also use.
        initSwitchClickListener();
        initMaskBGView();
        initRotationRateMoveButton();
        initRotationRateClickListener();
        initTimingNumberPicker();
        initTimingClickListener();
    }

    //初始化转速移动按钮
    private void initRotationRateMoveButton() {
        // The null check makes the label view and seek bar wiring happen only once; the text
        // colour below is reapplied on every call.
        if (moveButton == null) {
            // The label is sized from the background bitmap's decoded pixel dimensions, so label
            // and image match exactly.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.move_button_bg);
            moveButtonWidth = bitmap.getWidth();
            moveButtonHeight = bitmap.getHeight();

            // The container is 10dp taller than the label, leaving room for the 5dp top offset
            // used in moveButtonLayout.
            int mLayoutHeight = moveButtonHeight + DensityUtil.dip2px(this, 10);
            textMoveLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLayoutHeight));

            moveButton = new TextView(this);
            moveButton.setBackgroundResource(R.drawable.move_button_bg);
            moveButton.setWidth(moveButtonWidth);
            moveButton.setHeight(moveButtonHeight);
            moveButton.setGravity(Gravity.CENTER);
            // Top padding pushes the number down inside the background image.
            moveButton.setPadding(0, DensityUtil.dip2px(this, 5), 0, 0);
            textMoveLayout.addView(moveButton);

            //移动总宽度212dp，进度的每个间隔宽度为212dp / 95
            moveLayoutWidth = DensityUtil.dip2px(this, 212);
            // Example: if 212dp converts to 636 px, moveStep is 636 / 95, about 6.69 px per unit.
            moveStep = (float) moveLayoutWidth / totalValues;

            rotationRateSB.setEnabled(true);
            rotationRateSB.setMax(totalValues);
            // Fields are still at their defaults here, so rotationRate is 0 and this asks for
            // progress -5. The real value is set later by initRotationRateDataView each time the
            // panel opens.
            rotationRateSB.setProgress(rotationRate - rotationRateStep);
            rotationRateSB.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
        }
        moveButton.setTextColor(getResources().getColor(R.color.green));
    }

    //初始化定时数字选择器
    private void initTimingNumberPicker() {
        //处理小时
        timingPickerHour.setMinValue(0);
        timingPickerHour.setMaxValue(11);
        timingPickerHour.setValue(timerOffHour);
        timingPickerHour.setFocusable(true);
        timingPickerHour.setFocusableInTouchMode(true);

        // Index i of the array is the label for picker value i, so the array length must match the
        // 0..11 range.
        String[] displayedHourText = new String[12];
        for (int i = 0; i <= 11; i++) {
            // "%-3d" left-aligns the number in three characters, so 5 becomes "5  " followed by
            // the hour text, keeping labels aligned.
            displayedHourText[i] = String.format(Locale.getDefault(), "%-3d%s", i, getResources().getString(R.string.hour_text));
        }
        timingPickerHour.setDisplayedValues(displayedHourText);

        //处理分钟
        timingPickerMinute.setMinValue(0);
        timingPickerMinute.setMaxValue(59);
        timingPickerMinute.setValue(timerOffMinute);
        timingPickerMinute.setFocusable(true);
        timingPickerMinute.setFocusableInTouchMode(true);

        // Sixty labels, one for each minute value 0..59.
        String[] displayedMinuteText = new String[60];
        for (int i = 0; i <= 59; i++) {
            displayedMinuteText[i] = String.format(Locale.getDefault(), "%-3d%s", i, getResources().getString(R.string.minute_text));
        }
        timingPickerMinute.setDisplayedValues(displayedMinuteText);
    }

    //初始化遮罩背景视图
    private void initMaskBGView() {
        // Giving the mask a click listener makes it clickable, so taps on it while a panel is open
        // are consumed and do not reach the buttons underneath.
        maskBGView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        maskBGView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to normal handling, which then reaches the
                // click listener above.
                return false;
            }
        });
    }

    //移动按钮布局
    private void moveButtonLayout(int offsetLayoutWidth) {
        // Left edge is a fixed 2dp inset plus the progress offset; top is a fixed 5dp. Right and
        // bottom add the bitmap size, so the label keeps its size while sliding.
        int l = DensityUtil.dip2px(this, moveButtonLeftOffsetDP) + offsetLayoutWidth;
        int t = DensityUtil.dip2px(this, moveButtonTopDP);
        int r = l + moveButtonWidth;
        int b = t + moveButtonHeight;
        moveButton.layout(l, t, r, b);
    }

    //初始开关点击监听器
    private void initSwitchClickListener() {
        // Created only if absent, so the listeners built below always share one model.
        if (commandModel == null) {
            commandModel = new CommandModel();
        }
        for (MILUAirPurifierButtonEnum miluAirPurifierType : MILUAirPurifierButtonEnum.values()) {

            // The view id name is "air_purifier_" plus the enum code in lower case; a code
            // "ON_OFF_POWER" resolves to air_purifier_on_off_power.
            String viewId = String.format(Locale.ROOT, "air_purifier_%s", miluAirPurifierType.getCode().toLowerCase(Locale.ROOT));
            int viewResId = HelperUtil.getViewResId(this, getResources(), viewId);
            final View view = findViewById(viewResId);

            // Constants that are not clickable, or whose view is not in the layout, get no
            // listener.
            if (miluAirPurifierType.isClickable() && view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order matters: pending updates from the previous command are cleared and
                        // the new identification stored before onClickAction fills in the option
                        // and sends.
                        commandModel.clearUpdateFieldValueMapping();
                        commandModel.setCommandIdentification(miluAirPurifierType.getIdentification());
                        onClickAction(view);
                    }
                });
            }
        }
    }

    //初始转速点击监听器
    private void initRotationRateClickListener() {
        //取消按钮点击事件
        rotationRateCancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideRotationRateView();
            }
        });

        //确定按钮点击事件
        rotationRateConfirmBT.setOnClickListener(new View.OnClickListener() {
            // The command identification used here is the one stored when the rotation button
            // opened this panel.
            @Override
            public void onClick(View v) {
                try {
                    // Converts progress back to a rate; progress 35 sends 40.
                    int curRotationRate = rotationRateSB.getProgress() + rotationRateStep;
                    commandModel.setCommandOption(curRotationRate);
                    commandModel.setUpdateFieldValue("rotationRate", curRotationRate);
                    // Setting a rate manually also switches off sleep and auto mode in the local
                    // copy after success.
                    commandModel.setUpdateFieldValue("statusSleepModeId", 0);
                    commandModel.setUpdateFieldValue("statusAutoModeId", 0);
                    sendCommandToServer();
                } finally {
                    // finally closes the panel even if building or sending the command throws.
                    hideRotationRateView();
                }
            }
        });
    }

    //初始化转速视图数据
    private void initRotationRateDataView() {
        // Progress is rotationRate minus 5; a stored rate of 40 places the thumb at 35, and the
        // listener then relabels and moves the label.
        rotationRateSB.setProgress(rotationRate - rotationRateStep);
        moveButton.setText(String.valueOf(rotationRate));
        // Set explicitly because the listener does not fire when the progress value is unchanged.
        moveButtonLayout((int) (rotationRateSB.getProgress() * moveStep));
    }

    //显示转速视图
    private void showRotationRateView() {
        initRotationRateDataView();
        maskBGView.setVisibility(View.VISIBLE);
        rotationRateLL.setVisibility(View.VISIBLE);
    }

    //隐藏转速视图
    private void hideRotationRateView() {
        maskBGView.setVisibility(View.GONE);
        rotationRateLL.setVisibility(View.GONE);
    }

    //初始化定时点击监听器
    private void initTimingClickListener() {
        //关闭按钮点击监听器
        timingCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTimingView();
            }
        });

        //取消定时
        timingCancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the timer sends option 0 with zero hour and minute, and marks timing
                // off locally.
                try {
                    commandModel.setCommandOption(0);
                    commandModel.setUpdateFieldValue("statusTimingId", 0);
                    commandModel.setTimerOffHour(0);
                    commandModel.setTimerOffMinute(0);
                    sendCommandToServer();
                } finally {
                    // The panel closes whether or not sending succeeded.
                    hideTimingView();
                }
            }
        });

        //确定设置定时运行
        timingConfirmBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm handler uses the command identification stored when the timer button
                // opened this panel.
                int selectedHour = timingPickerHour.getValue();
                int selectedMinute = timingPickerMinute.getValue();
                // A duration of 0 h 0 min is rejected with a dialog; nothing is sent and the panel
                // stays open.
                if (selectedHour <= 0 && selectedMinute <= 0) {
                    DialogUtil.showConfirmDialog(DeviceMiluAirPurifier.this, R.string.check_air_purifier_timing_min);
                } else {
                    try {
                        // Option 1 turns the timer on; the chosen hour and minute travel in the
                        // model's timer fields.
                        commandModel.setCommandOption(1);
                        commandModel.setTimerOffHour(selectedHour);
                        commandModel.setTimerOffMinute(selectedMinute);
                        commandModel.setUpdateFieldValue("statusTimingId", 1);
                        commandModel.setUpdateFieldValue("timerOffHour", selectedHour);
                        commandModel.setUpdateFieldValue("timerOffMinute", selectedMinute);
                        sendCommandToServer();
                    } finally {
                        hideTimingView();
                    }
                }
            }
        });
    }

    //初始化定时视图数据
    private void initTimingDataView() {
        // Pickers reopen at the last stored timer, which is 0 when power is off or no timer is
        // set.
        timingPickerHour.setValue(timerOffHour);
        timingPickerMinute.setValue(timerOffMinute);
    }

    //显示定时视图
    private void showTimingView() {
        initTimingDataView();
        maskBGView.setVisibility(View.VISIBLE);
        timingLL.setVisibility(View.VISIBLE);
    }

    //隐藏定时视图
    private void hideTimingView() {
        maskBGView.setVisibility(View.GONE);
        timingLL.setVisibility(View.GONE);
    }

    //检查设备状态
    public static boolean checkDeviceStatus(final Context context, int statusPowerId, int statusDoorId, CheckedDeviceStatusEnum... checkedDeviceStatusEnums) {
        // Starts true and only a failed check sets it false; each failing check shows its own
        // dialog. An empty check list returns true.
        boolean result = true;
        for (CheckedDeviceStatusEnum checkedDeviceStatusType : checkedDeviceStatusEnums) {
            switch (checkedDeviceStatusType) {
                case POWER_ON:
                    // Power counts as off only when the status is exactly 0.
                    if (0 == statusPowerId) {
                        result = false;
                        DialogUtil.showConfirmDialog(context, R.string.check_power_on_text);
                    }
                    break;
                // Accepted with no condition, so requesting DOOR_OPENED never changes the result.
                case DOOR_OPENED:
                    break;
            }
        }
        return result;
    }

    //检查操作是否有效
    private boolean checkOperationValid(View view) {
        // Power, door, child lock and filter buttons work even with the power off; every other
        // button needs power on.
        int[] excludeViewIds = {R.id.air_purifier_on_off_power, R.id.air_purifier_switch_door, R.id.air_purifier_on_off_keyboard, R.id.air_purifier_clear_filter_alarming};
        for (int excludeId : excludeViewIds) {
            if (excludeId == view.getId()) {
                return true;
            }
        }
        return checkDeviceStatus(this, statusPowerId, statusDoorId, CheckedDeviceStatusEnum.POWER_ON, CheckedDeviceStatusEnum.DOOR_OPENED);
    }

    private void onClickAction(View view) {
        // Toggles below flip a 0/1 status with Math.abs(status - 1): 0 becomes 1 and 1 becomes 0.
        int optionValue = 0;
        // A failed power check has already shown its dialog, so the click does nothing further.
        if (checkOperationValid(view)) {
            switch (view.getId()) {
                //开关电源
                case R.id.air_purifier_on_off_power:
                    optionValue = Math.abs(statusPowerId - 1);
                    commandModel.setCommandOption(optionValue);
                    commandModel.setUpdateFieldValue("statusPowerId", optionValue);
                    // Turning power off also clears the local timer state, matching
                    // getAirPurifierReportInfo, which zeroes timing when power is 0.
                    if (optionValue == 0) {
                        commandModel.setUpdateFieldValue("statusTimingId", 0);
                        commandModel.setUpdateFieldValue("timerOffHour", 0);
                        commandModel.setUpdateFieldValue("timerOffMinute", 0);
                    }
                    sendCommandToServer();
                    break;

                //开关房门提醒
                case R.id.air_purifier_switch_door:
                    break;

                //开关智能自动模式
                case R.id.air_purifier_on_off_auto_mode:
                    optionValue = Math.abs(statusAutoModeId - 1);
                    commandModel.setCommandOption(optionValue);
                    commandModel.setUpdateFieldValue("statusAutoModeId", optionValue);
                    // Switching auto mode on also clears sleep mode locally; switching it off
                    // leaves sleep as it was.
                    if (optionValue == 1) {
                        commandModel.setUpdateFieldValue("statusSleepModeId", 0);
                    }
                    sendCommandToServer();
                    break;

                //开关睡眠模式
                case R.id.air_purifier_on_off_sleep_mode:
                    optionValue = Math.abs(statusSleepModeId - 1);
                    commandModel.setCommandOption(optionValue);
                    commandModel.setUpdateFieldValue("statusSleepModeId", optionValue);
                    if (optionValue == 1) {
                        // Switching sleep on sets the local rate to 5, the lowest step, and turns
                        // auto mode off.
                        commandModel.setUpdateFieldValue("rotationRate", rotationRateStep);
                        commandModel.setUpdateFieldValue("statusAutoModeId", 0);
                    }
                    sendCommandToServer();
                    break;

                //定时运行
                case R.id.air_purifier_timer_off:
                    showTimingView();
                    break;

                //转速挡位
                case R.id.air_purifier_rotation_rate:
                    showRotationRateView();
                    break;

                //开关童锁
                case R.id.air_purifier_on_off_keyboard:
                    optionValue = Math.abs(statusKeyboardId - 1);
                    commandModel.setCommandOption(optionValue);
                    commandModel.setUpdateFieldValue("statusKeyboardId", optionValue);
                    sendCommandToServer();
                    break;

                //清除滤网
                case R.id.air_purifier_clear_filter_alarming:
                    // Hands the current state and command identification to the filter screen
                    // instead of sending a command from here.
                    Intent intent = new Intent(this, AirPurifierFilterActivity.class);
                    intent.putExtra("deviceTypeId", deviceTypeId);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("statusPowerId", statusPowerId);
                    intent.putExtra("statusKeyboardId", statusKeyboardId);
                    intent.putExtra("statusFilterAlarmingId", statusFilterAlarmingId);
                    intent.putExtra("filterMinute", filterMinute);
                    intent.putExtra("commandIdentification", commandModel.getCommandIdentification());
                    // Option is always 1 for the filter screen, whatever the current alarm state.
                    intent.putExtra("commandOption", 1);
                    startActivity(intent);
                    break;
            }
        }
    }

    //向服务器发送命令
    private void sendCommandToServer() {
        // The request carries the base parameters plus device keys and all four model values;
        // timer fields are included even for commands that do not use them.
        Map<String, Object> mapParams = HttpUtil.getBaseRequestParams(this);
        mapParams.put("deviceTypeId", deviceTypeId);
        mapParams.put("deviceId", deviceId);
        mapParams.put("commandIdentification", commandModel.getCommandIdentification());
        mapParams.put("commandOption", commandModel.getCommandOption());
        mapParams.put("timerOffHour", commandModel.getTimerOffHour());
        mapParams.put("timerOffMinute", commandModel.getTimerOffMinute());

        // Success is read from the response body: a non-zero "status" means the server rejected
        // the command, and its "responseText" is shown as a toast.
        HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this), mapParams, new HttpUtil.HttpRequestCallBack() {
            @Override
            protected void onSuccess(String jsonStr) throws Exception {
                JSONObject jsonData = new JSONObject(jsonStr);
                if (jsonData.getInt("status") != 0) {
                    //服务器响应到请求，并执行错误
                    ToastUtil.showToast(DeviceMiluAirPurifier.this, jsonData.getString("responseText"));
                } else {
                    // Limits the local update to DeviceInfo rows matching this device's type id
                    // and id.
                    Map<String, Object> filterMap = new HashMap<>();
                    filterMap.put("deviceTypeId", deviceTypeId);
                    filterMap.put("deviceId", deviceId);
                    // Only the fields queued in the model are written locally; the screen is then
                    // rebuilt from the reread record, not from the model.
                    HelperUtil.modifyEntitiesByFilterMap(DeviceMiluAirPurifier.this, DeviceInfo.class, commandModel.getUpdateFieldValueMapping(), filterMap);
                    DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(DeviceMiluAirPurifier.this, deviceTypeId, deviceId);
                    // Reloading through getAirPurifierReportInfo applies the same power-off
                    // zeroing rules as data pushed through propertiesChanged.
                    getAirPurifierReportInfo(deviceInfo);
                    initView();
                }
            }
        });
    }

    //状态发生了改变
    @Override
    protected void propertiesChanged(int deviceTypeId, DeviceInfo deviceInfo, JSONObject jsonData, ChangeStatusEnum changeStatusType) {
        getAirPurifierReportInfo(deviceInfo);
        initView();
    }

    /**
     * Pure redraw from the status fields. Most icons use the "open" drawable when the status is 1;
     * the child lock is the reverse, showing the locked icon at 1.
     */
    private void initView() {
        //PM 2.5
        pm25TV.setText(String.valueOf(pm25));
        //VOC
        vocTV.setText(String.valueOf(voc));
        //电源
        powerIV.setBackgroundResource(1 == statusPowerId ? R.drawable.air_purifier_power_open : R.drawable.air_purifier_power);
        //童锁
        lockIV.setBackgroundResource(1 == statusKeyboardId ? R.drawable.air_purifier_keylock : R.drawable.air_purifier_keylock_open);
        //滤网更换提醒
        filterChangeAlarmIV.setBackgroundResource(1 == statusFilterAlarmingId ? R.drawable.air_purifier_filter_change_alarm_open : R.drawable.air_purifier_filter_change_alarm);
        //风力挡位-图标
        windIV.setBackgroundResource(0 == rotationRate ? R.drawable.air_purifier_windlevel : R.drawable.air_purifier_windlevel_open);
        //风力挡位-详细数值
        windyLevelTV.setText(String.format(Locale.getDefault(), "%d", rotationRate));
        //睡眠模式
        sleepModeIV.setBackgroundResource(1 == statusSleepModeId ? R.drawable.air_purifier_sleep_mode_open : R.drawable.air_purifier_sleep_mode);
        //自动模式
        autoModeIV.setBackgroundResource(1 == statusAutoModeId ? R.drawable.air_purifier_auto_mode_open : R.drawable.air_purifier_auto_mode);
        //关熄指示
        doorIV.setBackgroundResource(1 == statusDoorId ? R.drawable.air_purifier_door_open : R.drawable.air_purifier_door);
        //定时运行-图标
        timerIV.setBackgroundResource(1 == statusTimingId ? R.drawable.air_purifier_timer_open : R.drawable.air_purifier_timer);
        //定时运行-详细数值
        if (1 == statusTimingId) {
            // Example: 2 hours 30 minutes shows as "2 " + hour text + " 30 " + minute text.
            String displayHourAndMinuteText = String.format(Locale.getDefault(), "%d %s %d %s", timerOffHour, getResources().getString(R.string.hour_text), timerOffMinute, getResources().getString(R.string.minute_text));
            timerTV.setText(displayHourAndMinuteText);
        } else {
            // Any timing status other than 1 shows the closed text.
            timerTV.setText(R.string.time_close);
        }
    }

    /**
     * Copies the record into the screen's int fields. Each read passes through HelperUtil.emptyOpt
     * with 0 as the fallback argument.
     */
    private void getAirPurifierReportInfo(DeviceInfo deviceInfo) {
        statusPowerId = HelperUtil.emptyOpt(deviceInfo.getStatusPowerId(), 0);
        statusDoorId = HelperUtil.emptyOpt(deviceInfo.getStatusDoorId(), 0);
        statusKeyboardId = HelperUtil.emptyOpt(deviceInfo.getStatusKeyboardId(), 0);
        statusFilterAlarmingId = HelperUtil.emptyOpt(deviceInfo.getStatusFilterAlarmingId(), 0);
        // While power is 0, auto, sleep, timing, timer values and rotation rate are forced to 0,
        // whatever the record holds.
        statusAutoModeId = 0 == statusPowerId ? 0 : HelperUtil.emptyOpt(deviceInfo.getStatusAutoModeId(), 0);
        statusSleepModeId = 0 == statusPowerId ? 0 : HelperUtil.emptyOpt(deviceInfo.getStatusSleepModeId(), 0);
        statusTimingId = 0 == statusPowerId ? 0 : HelperUtil.emptyOpt(deviceInfo.getStatusTimingId(), 0);
        timerOffHour = 0 == statusPowerId ? 0 : HelperUtil.emptyOpt(deviceInfo.getTimerOffHour(), 0);
        timerOffMinute = 0 == statusPowerId ? 0 : HelperUtil.emptyOpt(deviceInfo.getTimerOffMinute(), 0);
        pm25 = HelperUtil.emptyOpt(deviceInfo.getPm25(), 0);
        // With power on, the rate is at least 5: a stored 0 shows 5, while a stored 40 stays 40.
        // This keeps the seek bar progress, which is rate minus 5, at zero or above.
        rotationRate = 0 == statusPowerId ? 0 : Math.max(HelperUtil.emptyOpt(deviceInfo.getRotationRate(), 0), 5);
        filterMinute = HelperUtil.emptyOpt(deviceInfo.getFilterMinute(), 0);
        voc = HelperUtil.emptyOpt(deviceInfo.getVoc(), 0);
    }
}

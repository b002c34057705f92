/*
 * Shows a door-sensor screen with the same arming toggle, last-alarm row, warning-line animation
 * and alarm-history link as DeviceDetector. It uses its own layout. It also overrides
 * propertiesChanged, which swaps the sensor image between open and closed on each property update.
 * Control runs from onCreate, which finds the warning-lines view and loads the shake animation, to
 * onResume, where initLast requests one alarm record from the infrared alarm-record URL.
 * getRequestUrl and getRequestParams supply the arming-change request, and soundChanged reacts to
 * play and stop events. listRL opens LockData with the device ids and from=2.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.LockData;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.IrWaveDetectorAlarmRecord;
import com.pelmevia.model.Response;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceDoorSensorDetector extends ChangableActivity {


    /**
     * Row for the latest alarm. initLast sets it visible only after a successful response with at
     * least one record.
     */
    @IocView(id = R.id.lastRecordLL)
    private LinearLayout lastRecordLL;
    @IocView(id = R.id.unlockTypeTV)
    private TextView unlockTypeTV;
    @IocView(id = R.id.timeTV)
    private TextView timeTV;
    /**
     * The click value must match the public listRL(View) method name below.
     */
    @IocView(id = R.id.listRL, click = "listRL")
    private RelativeLayout listRL;
    /**
     * Image swapped by propertiesChanged between the open and closed door drawables.
     */
    @IocView(id=R.id.detector)
    private ImageView detectorIV;
    /**
     * Found in onCreate instead of by IocView. soundChanged changes its background and animation.
     */
    private ImageView detector_warning_linesIV;
    /**
     * Loaded once and reused for every IR_WAVE_DETECTOR_PLAYED event.
     */
    private Animation shake;

    @Override
    protected DeviceController getDeviceController() {
        // Same toggle mapping as the infrared detector on a different layout. DEVICE_FIRST_OFF
        // shows detector_disarming on detector_bonTV, and DEVICE_FIRST_ON shows detector_arming.
        DeviceController deviceController = new DeviceController(true, R.layout.device_door_sensor_detector_new, R.id.back, R.id.detectorTV, R.id.device_setIV,
                new DeviceStatusClickView(DeviceStatusFieldEnum.IR_WAVE_DETECTOR_ARMING, R.id.detector_bonTV, true,
                        new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground(R.id.detector_bonTV, R.drawable.detector_disarming)),
                        new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground(R.id.detector_bonTV, R.drawable.detector_arming))));
        return deviceController;
    }
    @Override
    protected void propertiesChanged(int deviceId, DeviceInfo deviceInfo, JSONObject properties, ChangableActivity.ChangeStatusEnum changeStatus) {
        // Both alarm and arming values go to the error log on every property change, although only
        // isAlarming affects the view.
        Log.e("DEVICE_DOOR","deviceInfo.getIsAlarming()="+deviceInfo.getIsAlarming());
        Log.e("DEVICE_DOOR","deviceInfo.getArming()="+deviceInfo.getArming());
        // The literal comes first in the comparison, so a null isAlarming is treated as closed. A
        // value of "1" shows door_sensor_detector_open, and "0", null or anything else shows
        // door_sensor_detector_close.
        detectorIV.setBackgroundResource("1".equals(deviceInfo.getIsAlarming())?R.drawable.door_sensor_detector_open:R.drawable.door_sensor_detector_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no setContentView here, so this lookup depends on the layout that
        // super.onCreate has set up.
        detector_warning_linesIV = (ImageView) findViewById(R.id.detector_warning_linesIV);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume keeps the last-alarm row current after the user returns from
        // the history screen.
        initLast();
    }

    private void initLast() {
        String locale = LanguageUtil.getLocale();
        Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
        params.put("mobileLocale", locale);
        params.put("deviceId", deviceId + "");
        // Only one record is requested, which is all the last-record row shows.
        params.put("dataLimit", 1);

        HttpUtil.sendCommonHttpRequest(this, null, null, GlobalParams
                .getDeviceGetIrWaveDetectorAlarmRecordListByDeviceIdHttpRequestURL(this), params, new HttpUtil.HttpRequestCallBack() {
            @Override
            protected void onSuccess(String resultStr) throws Exception {
                int status = new JSONObject(resultStr).getInt("status");
                // Non-zero statuses are dropped silently, and a malformed body throws out of
                // onSuccess.
                if (status == 0) {
                    Response response = new Gson().fromJson(resultStr, Response.class);
                    String title = response.getAlarmTitle();
                    List<IrWaveDetectorAlarmRecord> irWaveDetectorAlarmRecords = response.getIrWaveDetectorAlarmRecordList();
                    // An empty list leaves the row as it was. Otherwise the title comes from the
                    // response and the time from the single record.
                    if (irWaveDetectorAlarmRecords.size() > 0) {
                        String last = irWaveDetectorAlarmRecords.get(0).getRecordTime();
                        lastRecordLL.setVisibility(View.VISIBLE);
                        unlockTypeTV.setText(title);
                        timeTV.setText(last);
                    }
                }
            }
        });
    }

    @Override
    protected String getRequestUrl(Integer status) {
        // The same URL serves both directions, and status only shapes the params.
        return GlobalParams.getDeviceModifyDeviceIrWaveArmingByDeviceIdHttpRequestURL(this);
    }

    @Override
    protected void getRequestParams(Integer status, Map<String, Object> params) {
        // The status is written under both keys, so disarming with 0 sends isArming=0 and
        // arming=0.
        params.put("isArming", status);
        params.put("arming", status);
    }

    @Override
    protected void soundChanged(SoundEnum soundEnum) {
        // The superclass sees the event first, and any value other than the two detector cases
        // falls through to the empty default.
        super.soundChanged(soundEnum);
        switch (soundEnum) {
            case IR_WAVE_DETECTOR_PLAYED:
                detector_warning_linesIV.setBackgroundResource(R.drawable.detector_warning_lines_on);
                detector_warning_linesIV.startAnimation(shake);
                break;
            case IR_WAVE_DETECTOR_STOPED:
                detector_warning_linesIV.setBackgroundResource(R.drawable.detector_warning_lines_off);
                // Clearing the animation and resetting the drawable lets the next played event
                // start the shake again from a clean state.
                detector_warning_linesIV.clearAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * 查看全部告警记录
     */
    public void listRL(View v) {
        Bundle bundle = new Bundle();
        // deviceId and deviceTypeId are inherited fields sent as strings, and from=2 is an int
        // that LockData reads.
        bundle.putString("deviceId", String.valueOf(deviceId));
        bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
        bundle.putInt("from", 2);
        Intent intent = new Intent(this, LockData.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}

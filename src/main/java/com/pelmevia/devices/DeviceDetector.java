/*
 * Shows an infrared detector's screen. It lets the user arm or disarm the detector, shows the
 * latest alarm, and animates warning lines while the alarm sound plays. getDeviceController hands
 * ChangableActivity the layout and the arming toggle's drawables. getRequestUrl and
 * getRequestParams build the arming-change request. Every onResume calls initLast, which fetches
 * one alarm record and fills the last-record row. soundChanged switches the warning lines on or
 * off, and listRL opens the full alarm history in LockData.
 */
package com.pelmevia.devices;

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
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 人体探测器界面
 */
public class DeviceDetector extends ChangableActivity {

    /**
     * Row for the latest alarm. initLast makes it visible only when the response holds at least
     * one record, and nothing here hides it again.
     */
    @IocView(id = R.id.lastRecordLL)
    private LinearLayout lastRecordLL;
    @IocView(id = R.id.unlockTypeTV)
    private TextView unlockTypeTV;
    @IocView(id = R.id.timeTV)
    private TextView timeTV;
    /**
     * The click value matches the public listRL(View) method below, so keep the two names in step
     * when renaming.
     */
    @IocView(id = R.id.listRL, click = "listRL")
    private RelativeLayout listRL;
    /**
     * Looked up by hand in onCreate, not through IocView. soundChanged swaps its background and
     * starts or clears its animation.
     */
    private ImageView detector_warning_linesIV;
    /**
     * Loaded once in onCreate and reused each time a played sound event arrives.
     */
    private Animation shake;

    @Override
    protected DeviceController getDeviceController() {
        // The toggle on detector_bonTV follows the IR_WAVE_DETECTOR_ARMING field. DEVICE_FIRST_OFF
        // maps it to the detector_disarming drawable and DEVICE_FIRST_ON maps it to
        // detector_arming.
        DeviceController deviceController = new DeviceController(true, R.layout.device_detector, R.id.back, R.id.detectorTV, R.id.device_setIV,
                new DeviceStatusClickView(DeviceStatusFieldEnum.IR_WAVE_DETECTOR_ARMING, R.id.detector_bonTV, true,
                        new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground(R.id.detector_bonTV, R.drawable.detector_disarming)),
                        new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground(R.id.detector_bonTV, R.drawable.detector_arming))));
        return deviceController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class never calls setContentView itself, so the lookup relies on the layout being
        // in place once super.onCreate returns.
        detector_warning_linesIV = (ImageView) findViewById(R.id.detector_warning_linesIV);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the last-alarm row refreshes whenever the screen comes back,
        // for example after returning from LockData.
        initLast();
    }

    private void initLast() {
        String locale = LanguageUtil.getLocale();
        Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
        params.put("mobileLocale", locale);
        // deviceId is inherited from ChangableActivity and sent as a string, while dataLimit 1
        // asks for a single record.
        params.put("deviceId", deviceId + "");
        params.put("dataLimit", 1);

        HttpUtil.sendCommonHttpRequest(this, null, null, GlobalParams
                .getDeviceGetIrWaveDetectorAlarmRecordListByDeviceIdHttpRequestURL(this), params, new HttpUtil.HttpRequestCallBack() {
            @Override
            protected void onSuccess(String resultStr) throws Exception {
                int status = new JSONObject(resultStr).getInt("status");
                // Any non-zero status leaves the last-record row untouched. So does a JSON error,
                // which propagates as the declared Exception.
                if (status == 0) {
                    Response response = new Gson().fromJson(resultStr, Response.class);
                    String title = response.getAlarmTitle();
                    List<IrWaveDetectorAlarmRecord> irWaveDetectorAlarmRecords = response.getIrWaveDetectorAlarmRecordList();
                    // With an empty list the row keeps whatever visibility it already had. With
                    // dataLimit 1, index 0 is the only record expected.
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
        // The status argument is ignored: both arming and disarming go to this one URL, and only
        // the params differ.
        return GlobalParams.getDeviceModifyDeviceIrWaveArmingByDeviceIdHttpRequestURL(this);
    }

    @Override
    protected void getRequestParams(Integer status, Map<String, Object> params) {
        // The same status goes out under two keys, so status 1 sends isArming=1 and arming=1.
        params.put("isArming", status);
        params.put("arming", status);
    }

    @Override
    protected void soundChanged(SoundEnum soundEnum) {
        // The superclass handles the event first, and only the two detector cases change the
        // warning-lines view here.
        super.soundChanged(soundEnum);
        switch (soundEnum) {
            case IR_WAVE_DETECTOR_PLAYED:
                detector_warning_linesIV.setBackgroundResource(R.drawable.detector_warning_lines_on);
                detector_warning_linesIV.startAnimation(shake);
                break;
            case IR_WAVE_DETECTOR_STOPED:
                // Stopping resets the drawable and clears the shake, so a later played event
                // restarts the animation from the beginning.
                detector_warning_linesIV.setBackgroundResource(R.drawable.detector_warning_lines_off);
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
        // LockData receives deviceId and deviceTypeId as strings and from=2 as an int. Both ids
        // are fields inherited from ChangableActivity.
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", String.valueOf(deviceId));
        bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
        bundle.putInt("from", 2);
        Intent intent = new Intent(this, LockData.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}

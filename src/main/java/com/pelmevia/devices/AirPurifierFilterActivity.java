/*
 * Shows how long an air purifier's filter has been in use and lets the user reset that time on the
 * device. The filter minutes, power, door and alarm ids first come from the launching Intent's
 * extras in onCreate, and later from the DeviceInfo handed to propertiesChanged; both paths
 * overwrite the same fields and then call initView to redraw the duration text, the good or bad
 * status and the gauge. A reset goes clearFilter, then a power-on check, then a confirm dialog,
 * then sendCommandToServer. On a zero server status it zeroes the filter time, stores the cleared
 * alarm id locally and redraws.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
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
import com.pelmevia.widget.MILUFilterView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AirPurifierFilterActivity extends ChangableActivity{
    @IocView(id = R.id.customfilterView)
    private MILUFilterView customfilterView;
    @IocView(id = R.id.filterHourTV)
    private TextView filterHourTV;
    @IocView(id = R.id.filterStatusTV)
    private TextView filterStatusTV;
    @IocView(click = "clearFilter", id = R.id.clearFilterLL)
    private LinearLayout clearFilterLL;

    /**
     * The command identification and option are taken unchanged from the Intent and sent back
     * as-is when the filter is reset.
     */
    private Integer commandIdentification;
    private Integer commandOption;
    private Integer deviceTypeId;
    private Long deviceId;
    private int statusPowerId;
    private int statusDoorId;
    private int statusFilterAlarmingId;
    private int filterMinute;

    /**
     * Filter life limit in hours: it is the gauge maximum and the threshold between the good and
     * bad status.
     */
    private final int totalValue = 360;

    /**
     * Supplies the layout and the back button id to the base activity, with no status click views.
     */
    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false,
                R.layout.air_purifier_filter,
                R.id.back,
                -1,
                new DeviceStatusClickView[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras default to 0, so a screen opened without them shows 0 minutes and the
        // good status.
        Intent intent =  getIntent();
        commandIdentification = intent.getIntExtra("commandIdentification",0);
        commandOption = intent.getIntExtra("commandOption",0);
        deviceTypeId = intent.getIntExtra("deviceTypeId",0);
        deviceId = intent.getLongExtra("deviceId",0);
        statusPowerId = intent.getIntExtra("statusPowerId",0);
        statusDoorId = intent.getIntExtra("statusDoorId",0);
        statusFilterAlarmingId = intent.getIntExtra("statusFilterAlarmingId",0);
        filterMinute = intent.getIntExtra("filterMinute",0);

        initView();
    }

    @Override
    protected void propertiesChanged(int deviceTypeId, DeviceInfo deviceInfo, JSONObject statusField, ChangeStatusEnum changeStatusMode) {
        // emptyOpt substitutes 0 for empty device values, so the redraw below always has numbers
        // to work with.
        statusPowerId = HelperUtil.emptyOpt(deviceInfo.getStatusPowerId(),0);
        statusDoorId = HelperUtil.emptyOpt(deviceInfo.getStatusDoorId(),0);
        statusFilterAlarmingId = HelperUtil.emptyOpt(deviceInfo.getStatusFilterAlarmingId(),0);
        filterMinute = HelperUtil.emptyOpt(deviceInfo.getFilterMinute(),0);

        initView();
    }

    private void initView(){
        // filterHour rounds up while intHour and intMinute split exactly. For example, 125 minutes
        // gives 2 hours and 5 minutes of text, but filterHour is ceil(2.08) = 3.
        int filterHour = (int)Math.ceil(filterMinute/60.0);
        int intHour = filterMinute/60;
        int intMinute = filterMinute%60;
        String hourStr = getResources().getString(R.string.hour_text);
        String minuteStr = getResources().getString(R.string.minute_text);
        // Picks among three formats: hours and minutes, whole hours only, or minutes only. For
        // example, 120 gives "2" plus the hour text, and 0 gives "0" plus the minute text.
        if(intHour > 0){
            if(intMinute > 0){
                filterHourTV.setText(String.format(Locale.getDefault(),"%d%s%d%s",
                        intHour, hourStr, intMinute, minuteStr));
            } else {
                filterHourTV.setText(String.format(Locale.getDefault(),"%d%s",
                        intHour, hourStr));
            }
        } else {
            filterHourTV.setText(String.format(Locale.getDefault(),"%d%s",
                    intMinute, minuteStr));
        }
        // Because of the round-up, 21540 minutes (exactly 359 hours) is still good, while 21541
        // minutes becomes 360 hours and shows the red bad status.
        if(filterHour < totalValue){
            filterStatusTV.setTextColor(getResources().getColor(R.color.white));
            filterStatusTV.setText(R.string.filter_status_good);
        } else {
            filterStatusTV.setTextColor(getResources().getColor(R.color.red));
            filterStatusTV.setText(R.string.filter_status_bad);
        }
        customfilterView.reload(filterHour, totalValue);
    }

    public void clearFilter(View v){
        if(DeviceMiluAirPurifier.checkDeviceStatus(this, statusPowerId,
                statusDoorId, DeviceMiluAirPurifier.CheckedDeviceStatusEnum.POWER_ON)){
            DialogUtil.showCancelConfirmDialog(this,
                    R.string.clear_filter_time_prompt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCommandToServer();
                }
            });
        }
    }

    private void sendCommandToServer(){
        // Starts from the shared base request parameters and adds the device identity and the
        // stored command fields.
        Map<String,Object> param = HttpUtil.getBaseRequestParams(this);

        param.put("deviceTypeId",deviceTypeId);
        param.put("deviceId",deviceId);
        param.put("commandIdentification", commandIdentification);
        param.put("commandOption", commandOption);

        HttpUtil.sendCommonHttpRequest(this,
                R.string.space ,
                R.string.space,
                GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this),
                param, new HttpUtil.HttpRequestCallBack() {
                    @Override
                    protected void onSuccess(String response) throws Exception {
                        JSONObject responseObj = new JSONObject(response);
                        // Any non-zero status leaves the local state untouched and shows the
                        // server's responseText.
                        if(responseObj.getInt("status") != 0){
                            ToastUtil.showToast(AirPurifierFilterActivity.this,
                                    responseObj.getString("responseText"));
                        } else {
                            // Only statusFilterAlarmingId goes into the stored DeviceInfo rows
                            // that match this type and id. filterMinute is reset in memory, which
                            // is what initView then draws.
                            filterMinute = 0;
                            statusFilterAlarmingId = 0;
                            Map<String, Object> filterMap = new HashMap<>();
                            filterMap.put("deviceTypeId", deviceTypeId);
                            filterMap.put("deviceId", deviceId);
                            Map<String, Object> valueMap = new HashMap<>();
                            valueMap.put("statusFilterAlarmingId", statusFilterAlarmingId);
                            HelperUtil.modifyEntitiesByFilterMap(AirPurifierFilterActivity.this,
                                    DeviceInfo.class, valueMap, filterMap);
                            initView();
                            ToastUtil.showSuccessImageToast(AirPurifierFilterActivity.this,
                                    R.string.space);
                        }
                    }
                });
    }
}

/*
 * Activity for a smart switch screen: a tap on the switch button posts an execute command, and
 * each resume fetches the switch's binding info and its latest warn record. The binding reply sets
 * the name label and is cached in the application under "bindInfo" plus the device id.
 * onGetNewDeviceInfo, a base-class hook, reads the stored device's alternatingVoltage as a percent
 * and draws it on the progress background, the percent label and the segment bar. deviceId and
 * deviceTypeId are inherited and feed every request and the LockData hand-off from the list row.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.LockData;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.devices.smartswtich.SmartSwtichBackground;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceWarnData;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceSmartSwitchOne extends ChangableActivity {
    private TextView nameTextView;
    @IocView(id = R.id.lastRecordLL)
    private LinearLayout lastRecordLL;
    @IocView(id = R.id.unlockTypeTV)
    private TextView unlockTypeTV;
    @IocView(id = R.id.timeTV)
    private TextView timeTV;
    private View button;
    /**
     * Custom background that draws a progress level; onGetNewDeviceInfo sets it from the voltage
     * reading.
     */
    private SmartSwtichBackground smartSwtichBackground;
    /**
     * The click attribute names the method listRL, so that method's name and its single View
     * parameter must stay as they are.
     */
    @IocView(click = "listRL", id = R.id.listRL)
    private RelativeLayout listRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smartSwtichBackground = (SmartSwtichBackground) findViewById(R.id.smart_switch_bg);
        // Starts full at 100 until onGetNewDeviceInfo supplies a real reading.
        smartSwtichBackground.setProgress(100);
        nameTextView = (TextView) findViewById(R.id.name);
        button = findViewById(R.id.smart_switch_btn);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendCommand();
            }
        });

    }

    /**
     * Sends base params plus deviceKey and deviceId to the execute URL. The success callback
     * ignores the reply, so the screen does not change from this request itself.
     */
    private void sendCommand() {
        String url = GlobalParams
                .getExecuteSmartSwitchHttpRequestURL(DeviceSmartSwitchOne.this);
        // The progress, message and error-tip ids are all R.string.space.
        Integer progrssId = R.string.space;
        Integer messageId = R.string.space;
        Integer requestErrorMessageTip = R.string.space;
        Map<String, Object> map = HttpUtil
                .getBaseRequestParams(DeviceSmartSwitchOne.this);
        map.put("deviceKey", "1");
        map.put("deviceId", deviceId);
        HttpUtil.HttpRequestSuccessCallBack callBack = new HttpUtil.HttpRequestSuccessCallBack() {

            @Override
            protected void success(JSONObject jsonObject) throws Exception {
                return;
            }
        };
        HttpUtil.sendCommonHttpRequest(DeviceSmartSwitchOne.this, progrssId,
                messageId, requestErrorMessageTip, url, map, callBack);
    }

    @Override
    protected void onGetNewDeviceInfo() {
        // Looks up the stored device by the inherited type id and device id; with no stored record
        // the screen is left as it is.
        DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(getApplicationContext(), deviceTypeId, deviceId);
        if (deviceInfo == null)
            return;
        String alternatingVoltage = deviceInfo.getAlternatingVoltage();
        // isDigitsOnly rejects signs and decimals such as "-5" or "7.5". An all-digit string too
        // long for an int, such as "9999999999", passes this check, but parseInt throws and the
        // catch returns. The value is not clamped, so a reading above 100 reaches setProgress
        // unchanged.
        if (alternatingVoltage == null || !TextUtils.isDigitsOnly(alternatingVoltage))
            return;
        int percent;
        try {
            percent = Integer.parseInt(alternatingVoltage);
        } catch (NumberFormatException e) {
            return;
        }
        // invalidate is called after setProgress so the custom view redraws at the new level; the
        // label reads, for example, "72%".
        smartSwtichBackground.setProgress(percent);
        smartSwtichBackground.invalidate();
        ((TextView) findViewById(R.id.dian_liang_tv)).setText(percent + "%");
        // Resets the drawable each update so the background does not keep a state from an earlier
        // reading.
        smartSwtichBackground.setBackgroundResource(R.drawable.smart_swtich_normal);
        smartSwtichBackground.setProgress(percent);
        smartSwtichBackground.invalidate();
        ((TextView) findViewById(R.id.dian_liang_tv)).setText(percent + "%");
        // Each threshold is checked on its own, not as else-if, so a low value trips every higher
        // rule as well. For example, 35 hides segments 5, 4 and 3 but colours nothing, while 15
        // also hides segment 2 and turns segments 1 and 2 and the icon red. A higher reading
        // shows again and recolours what a lower one changed, so above 80 every segment is as
        // laid out.
        if (percent <= 80) {
            findViewById(R.id.dian_liang_5).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.dian_liang_5).setVisibility(View.VISIBLE);
        }
        if (percent <= 60) {
            findViewById(R.id.dian_liang_4).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.dian_liang_4).setVisibility(View.VISIBLE);
        }
        if (percent <= 40) {
            findViewById(R.id.dian_liang_3).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.dian_liang_3).setVisibility(View.VISIBLE);
        }
        if (percent <= 30) {
            findViewById(R.id.dian_liang_2).setBackgroundColor(getResources().getColor(R.color.smart_switch_red));
            findViewById(R.id.dian_liang_1).setBackgroundColor(getResources().getColor(R.color.smart_switch_red));
            // At 30 or below the icon gets the red drawable; above 30 the else branch replaces it
            // with a plain gray colour.
            findViewById(R.id.dian_liang).setBackgroundResource(R.drawable.electricity_red);
        } else {
            findViewById(R.id.dian_liang_2).setBackgroundColor(getResources().getColor(R.color.smart_switch_green));
            findViewById(R.id.dian_liang_1).setBackgroundColor(getResources().getColor(R.color.smart_switch_green));
            findViewById(R.id.dian_liang).setBackgroundColor(getResources().getColor(R.color.smart_switch_gray));
        }
        // This runs after the colour step, so at 20 or below segment 2 is hidden even though it
        // was just coloured red.
        if (percent <= 20) {
            findViewById(R.id.dian_liang_2).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.dian_liang_2).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected DeviceController getDeviceController() {
        // The empty DeviceStatusClickView array gives this screen no status-toggle views, unlike a
        // controller that lists arming fields.
        return new DeviceController(true, R.layout.device_smart_switch_one, R.id.back, R.id.detectorTV,
                R.id.device_setIV, new DeviceStatusClickView[] {});
    }

    @Override
    protected void onResume() {
        // Both requests run on every resume, so the name and last record refresh after returning
        // from LockData or another screen.
        super.onResume();
        loadData();
        initLast();
    }

    private void loadData() {
        String semdUrl = GlobalParams.getDeviceByTypeHttpRequestURL(DeviceSmartSwitchOne.this);
        // No message id is passed here (null), unlike sendCommand.
        Integer progrssId = R.string.space;
        Integer requestErrorMessageTip = R.string.space;
        Map<String, Object> map = HttpUtil.getBaseRequestParams(DeviceSmartSwitchOne.this);
        map.put("deviceTypeId", deviceTypeId);
        map.put("deviceId", deviceId);
        HttpUtil.HttpRequestSuccessCallBack httpRequestSuccessCallBack = new HttpUtil.HttpRequestSuccessCallBack() {

            @Override
            protected void success(JSONObject jsonObject) throws Exception {
                ((MyApplication) getApplication()).addCache("bindInfo" + deviceId,
                        jsonObject == null ? null : jsonObject.toString());
                // The bound name comes only from the first element of smartSwitch_Bangding. If the
                // key is missing, the label shows unappropriated and the cache entry is
                // overwritten with null. If the array is empty, the label shows unappropriated but
                // the cached JSON is kept.
                if (jsonObject.has("smartSwitch_Bangding")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("smartSwitch_Bangding");
                    if (jsonArray.length() > 0) {
                        JSONObject optJSONObject = jsonArray.getJSONObject(0);
                        nameTextView.setText(optJSONObject.getString("bangDingName"));
                    } else {
                        nameTextView.setText(R.string.str_unappropriated);
                    }
                } else {
                    nameTextView.setText(R.string.str_unappropriated);
                    ((MyApplication) getApplication()).addCache("bindInfo" + deviceId, null);
                }

            }
        };
        HttpUtil.sendCommonHttpRequest(DeviceSmartSwitchOne.this, progrssId, null, requestErrorMessageTip,
                semdUrl, map, httpRequestSuccessCallBack);
    }

    private void initLast() {
        Map<String, Object> map = HttpUtil.getBaseRequestParams(DeviceSmartSwitchOne.this);
        map.put("deviceId", deviceId);
        // dataLimit 1 limits the reply to a single record, which is all the last-record row shows.
        map.put("dataLimit", 1);
        map.put("requestFlag", 6);
        // Uses the raw-string callback, so the status field is parsed here rather than by the
        // helper.
        HttpUtil.HttpRequestCallBack httpRequestCallBack = new HttpUtil.HttpRequestCallBack() {

            @Override
            protected void onSuccess(String responseString) throws Exception {
                JSONObject jsonObject = new JSONObject(responseString);
                // Only status 0 fills the row; any other status leaves lastRecordLL as the layout
                // set it.
                int status = jsonObject.getInt("status");
                if (status == 0) {
                    Gson gson = new Gson();
                    // The TypeToken carries the generic List type to Gson, which a plain class
                    // literal cannot express.
                    List<DeviceWarnData> devicerecord = gson.fromJson(
                            jsonObject.getString("DeviceWarnRecordList"), new TypeToken<List<DeviceWarnData>>() {
                            }.getType());
                    // An empty list leaves the row hidden; otherwise index 0 supplies the record
                    // shown.
                    if (devicerecord.size() > 0) {
                        DeviceWarnData deviceWarnData = devicerecord.get(0);
                        String comment = deviceWarnData.getComment();
                        String recordTime = deviceWarnData.getRecordTime();
                        lastRecordLL.setVisibility(View.VISIBLE);
                        // Text is the base class's device name, a hyphen, and the record's
                        // comment.
                        unlockTypeTV.setText(getDeviceName(DeviceSmartSwitchOne.this) + "-" + comment);
                        timeTV.setText(recordTime);
                    }
                }
            }
        };
        HttpUtil.sendCommonHttpRequest(DeviceSmartSwitchOne.this, null, null,
                GlobalParams.getGetWarnRecordListByDeviceIdHttpRequestURL(DeviceSmartSwitchOne.this), map,
                httpRequestCallBack);
    }

    public void listRL(View view) {
        Bundle bundle = new Bundle();
        // Both ids are passed as strings, and from is set to 5, so LockData receives them as
        // string extras.
        bundle.putString("deviceId", String.valueOf(deviceId));
        bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
        bundle.putInt("from", 5);
        Intent intent = new Intent(DeviceSmartSwitchOne.this, LockData.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}

/*
 * Shows and controls one air-conditioner segment of a device: it loads the segment from the launch
 * extras or the local database, asks the server for a fresh copy, and draws power, temperature,
 * mode, speed and direction. The segment field is the shared state: getSegment replaces it,
 * sendCtrlCommand edits and saves it after a successful control request, and both end in
 * initUIView to redraw. Button taps go through airCtrlAction, which either sends a command at once
 * (power, temperature) or opens a popup list built by freshCtrlList for mode, speed or direction.
 * The chosen option is kept in ctrlOptionEnum, which must be set before sendCtrlCommand runs. Push
 * messages, the settings screen result and onResume all trigger a reload or a sync request.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.acsegment.constant.AirConditionerSegmentCtrlOptionEnum;
import com.pelmevia.acsegment.constant.AirConditionerSegmentDirectionOptionEnum;
import com.pelmevia.acsegment.constant.AirConditionerSegmentModeOptionEnum;
import com.pelmevia.acsegment.constant.AirConditionerSegmentPowerOptionEnum;
import com.pelmevia.acsegment.constant.AirConditionerSegmentSpeedOptionEnum;
import com.pelmevia.adapter.AirCtrlListAdapter;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.AirCtrlListItemModel;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.AirConditionerSegment;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fields marked with IocView are bound to layout views by id; the click values name segmentSetting
 * and airCtrlAction, the public methods here that take the tapped View.
 */
public class SegmentRemoteAir extends ChangableActivity {

    /**
     * The activity itself serves as the Context passed to the resource, HTTP, toast and database
     * helpers below.
     */
    private Context mContext = this;

    /**
     * 获取数据的唯一列--AirConditionerSegment主键
     */
    private long airConditionerSegmentId;

    /**
     * 分液的实例
     */
    private AirConditionerSegment segment;

    /**
     * 控制分液项列表的列表项模型
     */
    private List<AirCtrlListItemModel> ctrlItemList = new ArrayList<AirCtrlListItemModel>();

    /**
     * 控制分液项列表的适配器
     */
    private AirCtrlListAdapter ctrlListAdapter;

    /**
     * 当前操作的控制选项
     */
    private AirConditionerSegmentCtrlOptionEnum ctrlOptionEnum;

    /**
     * 分液设置成功
     */
    public static final int REQUEST_SETTING_SUCCESS = 1;

    /**
     * 分液设置编码
     */
    public static final int REQUEST_SETTING_CODE = 36;

    /**
     * appContentTitleTV
     */
    @IocView(id = R.id.appContentTitle)
    private TextView appContentTitleTV;

    /**
     * 温度最大值
     */
    private static final int MAX_TEMP = 30;

    /**
     * 温度最小值
     */
    private static final int MIN_TEMP = 16;

    /*****************************************
     ****************** 顶部用 ****************
     *****************************************/

    /**
     * 当前风向
     */
    @IocView(id = R.id.currentWindDirectionTV)
    private TextView currentWindDirectionTV;

    /**
     * 当前风向图标
     */
    @IocView(id = R.id.currentWindDirectionIV)
    private ImageView currentWindDirectionIV;

    /**
     * 当前风速
     */
    @IocView(id = R.id.currentWindLevelTV)
    private TextView currentWindLevelTV;

    /**
     * 当前风速图标
     */
    @IocView(id = R.id.currentWindLevelIV)
    private ImageView currentWindLevelIV;

    /**
     * 当前模式
     */
    @IocView(id = R.id.currentModeTV)
    private TextView currentModeTV;

    /**
     * 当前模式
     */
    @IocView(id = R.id.currentModeIV)
    private ImageView currentModeIV;

    /**
     * 右上角的设置的按钮界面
     */
    @IocView(id = R.id.segment_settingIV, click = "segmentSetting")
    protected ImageView segmentSettingIV;


    /*****************************************
     ************** 中间显示/控制项的显示 ***********
     *****************************************/
    /**
     * 当前温度
     */
    @IocView(id = R.id.currentTempDegreeTV)
    private TextView currentTempDegreeTV;

    /**
     * currentTempDegreeIV
     */
    @IocView(id = R.id.currentTempDegreeIV)
    private ImageView currentTempDegreeIV;

    /**
     * 当前温度关闭的图标
     */
    @IocView(id = R.id.currentSwitchOffIV)
    private ImageView currentSwitchOffIV;

    /*****************************************
     ************** 底部 外侧的控制按钮 ***********
     *****************************************/

    @IocView(id = R.id.air_ctrl_power, click = "airCtrlAction")
    private ImageView air_ctrl_power;

    /**
     * This button, the power button above and the four below share airCtrlAction, which tells them
     * apart by view id, so a new control button needs its own case there.
     */
    @IocView(id = R.id.air_ctrl_mode, click = "airCtrlAction")
    private ImageView air_ctrl_mode;

    @IocView(id = R.id.air_ctrl_direction, click = "airCtrlAction")
    private ImageView air_ctrl_direction;

    @IocView(id = R.id.air_ctrl_tempincre, click = "airCtrlAction")
    private ImageView air_ctrl_tempincre;

    @IocView(id = R.id.air_ctrl_tempreduce, click = "airCtrlAction")
    private ImageView air_ctrl_tempreduce;

    @IocView(id = R.id.air_ctrl_speed, click = "airCtrlAction")
    private ImageView air_ctrl_speed;

    /**
     * Supplies the layout, back button id and detector text id to ChangableActivity, with an empty
     * array of status-click views.
     */
    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.segment_v2_device_remote_air_fixed, R.id.back, R.id.detectorTV,
                new DeviceStatusClickView[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The temperature digits use a font loaded from the assets folder; the file name must
        // match an asset or loading fails here.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "UnidreamLEDccj.ttf");
        currentTempDegreeTV.setTypeface(typeFace);
        currentTempDegreeTV.setTextColor(Color.BLACK);

        Bundle bundle = getIntent().getExtras();
        // The segment key read here is used by getSegment both for the database lookup and in the
        // server request, so it must be set before getSegment runs.
        airConditionerSegmentId = bundle.getLong("airConditionerSegmentId");
        // getSegment draws nothing itself on its first path, so the call below renders the extras
        // or database copy right away, and the server copy redraws later when it arrives.
        getSegment(bundle);

        initUIView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start too, so the sync request goes out once the segment is
        // known; with no segment, sendQueryCommand returns at once.
        sendQueryCommand();
    }

    /**
     * 获取AirSegment
     *
     * @param bundle
     */
    private void getSegment(Bundle bundle) {
        // A serialized segment in the extras wins; a null bundle, as from push messages and the
        // settings result, falls back to the database row whose airConditionerSegmentId matches
        // the stored key.
        if (bundle != null && bundle.containsKey("segment")) {
            segment = (AirConditionerSegment) bundle.getSerializable("segment");
        } else {
            Map<String, Object> filterMap = new HashMap<String, Object>();
            filterMap.put("airConditionerSegmentId", airConditionerSegmentId);
            segment = HelperUtil.getEntityByfilterMap(mContext, AirConditionerSegment.class, filterMap);
        }
        // Whatever the local source gave, a server request follows every time, so each reload
        // redraws twice: once from the local copy by the caller and once from the response.
        String url = GlobalParams.getDeviceExecuteAirConditionerControlHttpRequestURL(mContext);
        Map<String, Object> paramsMap = HttpUtil.getBaseRequestParams(mContext);
        paramsMap.put("deviceTypeId", deviceTypeId);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("airConditionerSegmentId", airConditionerSegmentId);
        paramsMap.put("requestFlag", 4);
        HttpUtil.sendCommonHttpRequest(mContext, null, null, url, paramsMap, new HttpUtil.HttpRequestCallBack() {
            @Override
            protected void onSuccess(String requestResponseMsg) throws Exception {
                JSONObject responseJson = new JSONObject(requestResponseMsg);
                int status = responseJson.getInt("status");
                // Only status 0 replaces the segment; any other status leaves the local copy and
                // the screen as they were.
                if (status == 0) {
                    Gson gson = new Gson();
                    // The whole object is swapped for the server copy, which is not saved through
                    // HelperUtil here, unlike the copy edited in sendCtrlCommand.
                    segment = gson.fromJson(responseJson.getJSONObject("segment").toString(),
                            AirConditionerSegment.class);
                    initUIView();
                }
            }
        }, 45);
    }

    /**
     * 初始化UI界面
     */
    private void initUIView() {
        // Every caller may reach this before any segment is loaded, so it does nothing until one
        // exists.
        if (segment == null) {
            return;
        }
        try {
            appContentTitleTV.setText(segment.getCname());
            // 已开机
            switch (AirConditionerSegmentPowerOptionEnum.getAirPurifierPowerOptionEnumByIdentification(segment
                    .getStatusPowerId())) {
                case ON:
                    currentSwitchOffIV.setVisibility(View.GONE);
                    currentTempDegreeTV.setVisibility(View.VISIBLE);
                    currentTempDegreeIV.setVisibility(View.VISIBLE);
                    // The temperature is written only in the ON branch, so while off the hidden
                    // text keeps its last value.
                    currentTempDegreeTV.setText(String.valueOf(segment.getCtrlTemperature()));
                    air_ctrl_power.setImageResource(R.drawable.v2_air_xml_switch_open);
                    break;
                // 已关机
                default:
                    currentSwitchOffIV.setVisibility(View.VISIBLE);
                    currentTempDegreeTV.setVisibility(View.GONE);
                    currentTempDegreeIV.setVisibility(View.GONE);
                    air_ctrl_power.setImageResource(R.drawable.v2_air_xml_switch_close);
                    break;
            }
            // 模式

            int modeImageIdentifier = HelperUtil.getImageResId(mContext, mContext.getResources(), String.format(Locale.getDefault(),
                    "air_segment_ctrl_mode_%d", segment.getCtrlMode()));
            int modeStringIdentifier = HelperUtil.getStringResId(mContext, mContext.getResources(), String.format(Locale.getDefault(),
                    "air_segment_ctrl_mode_%d", segment.getCtrlMode()));
            currentModeTV.setText(modeStringIdentifier);
            currentModeIV.setImageResource(modeImageIdentifier);

            // 风速
            int speedImageIdentifier = HelperUtil.getImageResId(mContext, mContext.getResources(), String.format(Locale.getDefault(),
                    "air_segment_ctrl_speed_%d", segment.getCtrlSpeed()));
            int speedStringIdentifier = HelperUtil.getStringResId(mContext, mContext.getResources(), String.format(Locale.getDefault(),
                    "air_segment_ctrl_speed_%d", segment.getCtrlSpeed()));
            currentWindLevelTV.setText(speedStringIdentifier);
            currentWindLevelIV.setImageResource(speedImageIdentifier);
            // 风向
            int directImageIdentifier = HelperUtil.getImageResId(mContext, mContext.getResources(), String.format(Locale.getDefault(),
                    "air_segment_ctrl_direction_%d", segment.getCtrlDirection()));
            int directStringIdentifier = HelperUtil.getStringResId(mContext, mContext.getResources(), String.format(Locale.getDefault(),
                    "air_segment_ctrl_direction_%d", segment.getCtrlDirection()));
            currentWindDirectionTV.setText(directStringIdentifier);
            currentWindDirectionIV.setImageResource(directImageIdentifier);
        } catch (Exception e) {
        }
    }

    @Override
    protected void pushInfoReceived(int moduleId, Bundle data) {
        // Push ids 103 and 105 always reload the segment; 104 reloads only when the message names
        // this screen's device and segment.
        switch (moduleId) {
            case 103:
            case 105:
                getSegment(null);
                break;
            case 104:
                // 判断前提为，有分液变量，且是自控控制分液
                if (segment == null) {
                    return;
                }
                if (data.containsKey("deviceId") && data.containsKey("segmentId")) {
                    Long deviceId = data.getLong("deviceId");
                    Integer segmentId = data.getInt("segmentId");
                    // data.getLong and getInt return primitives that are boxed here, so equals
                    // compares values against the inherited deviceId and the segment id.
                    if (SegmentRemoteAir.this.deviceId.equals(deviceId)
                            && segment.getSegmentId().equals(segmentId)) {
                        getSegment(null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 操作弹窗
     */
    private PopupWindow ctrlPopupWindow;

    /**
     * popupWindowBG
     */
    @IocView(id = R.id.popupWindowBG)
    private View popupWindowBG;

    /**
     * 刷新列表数据
     */
    private void freshCtrlList(AirConditionerSegmentCtrlOptionEnum ctrlOption) {
        // ctrlItemList is the same list object the adapter holds, so it is cleared and refilled in
        // place rather than replaced.
        ctrlItemList.clear();
        String itemName;
        int imageIdentifier;
        // Options other than mode, speed and direction add no choices, leaving only the cancel
        // item.
        switch (ctrlOption) {
            case CTRL_MDOE:
                AirConditionerSegmentModeOptionEnum[] modeArray = AirConditionerSegmentModeOptionEnum.values();
                for (AirConditionerSegmentModeOptionEnum mode : modeArray) {
                    int identifier = mode.getIdentification();
                    // Enum values with a negative identification are left out of the list; the
                    // rest become rows whose id is the value sent to the device.
                    if (identifier > -1) {
                        itemName = mContext.getString(
                                HelperUtil.getStringResId(mContext, mContext.getResources(), String.format(Locale.getDefault(),
                                        "air_segment_ctrl_mode_%d", identifier)));
                        imageIdentifier = HelperUtil.getImageResId(mContext, mContext.getResources(), String.format(Locale.getDefault(),
                                "air_segment_ctrl_mode_%d", identifier));
                        // The row matching the segment's current mode is flagged, so the popup can
                        // mark the active choice.
                        ctrlItemList.add(new AirCtrlListItemModel(identifier, itemName, imageIdentifier, identifier == segment
                                .getCtrlMode()));
                    }
                }
                break;
            case CTRL_SPEED:
                AirConditionerSegmentSpeedOptionEnum[] speedArray = AirConditionerSegmentSpeedOptionEnum.values();
                for (AirConditionerSegmentSpeedOptionEnum speed : speedArray) {
                    int identifier = speed.getIdentification();
                    if (identifier > -1) {
                        itemName = mContext.getString(
                                HelperUtil.getStringResId(mContext, mContext.getResources(), String.format(Locale.getDefault(),
                                        "air_segment_ctrl_speed_%d", identifier)));
                        imageIdentifier = HelperUtil.getImageResId(mContext, mContext.getResources(), String.format(Locale.getDefault(),
                                "air_segment_ctrl_speed_%d", identifier));
                        ctrlItemList.add(new AirCtrlListItemModel(identifier, itemName, imageIdentifier, identifier == segment
                                .getCtrlSpeed()));
                    }
                }
                break;
            case CTRL_DIRCTION:
                AirConditionerSegmentDirectionOptionEnum[] directionArray = AirConditionerSegmentDirectionOptionEnum.values();
                for (AirConditionerSegmentDirectionOptionEnum direction : directionArray) {
                    int identifier = direction.getIdentification();
                    if (identifier > -1) {
                        itemName = mContext.getString(
                                HelperUtil.getStringResId(mContext, mContext.getResources(), String.format(Locale.getDefault(),
                                        "air_segment_ctrl_direction_%d", identifier)));
                        imageIdentifier = HelperUtil.getImageResId(mContext, mContext.getResources(), String.format(Locale.getDefault(),
                                "air_segment_ctrl_direction_%d", identifier));
                        ctrlItemList.add(new AirCtrlListItemModel(identifier, itemName, imageIdentifier,
                                identifier == segment.getCtrlDirection()));
                    }
                }
                break;
            default:
                break;
        }
        // 添加取消
        ctrlItemList.add(AirCtrlListItemModel.getCancelItem(mContext));
        // On the first opening the adapter is created before this call, so the refresh lands in a
        // list the adapter already holds.
        if (ctrlListAdapter != null) {
            ctrlListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 开机状态的提示
     */
    private boolean openStatusPrompt() {
        // Returns true only when the power status equals 1; a null or any other value shows the
        // switch-on toast and returns false, which blocks temperature, mode, speed and direction
        // changes.
        if (!Integer.valueOf(1).equals(segment.getStatusPowerId())) {
            ToastUtil.showToast(mContext, R.string.preset_air_switch_on);
            return false;
        }
        return true;
    }

    /**
     * 设置
     */
    public void segmentSetting(View view) {
        // The settings screen needs the segment id and name, so nothing opens until a segment is
        // loaded.
        if (segment == null) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("airConditionerSegmentId", airConditionerSegmentId);
        bundle.putInt("segmentId", segment.getSegmentId());
        bundle.putString("segmentName", segment.getCname());
        intent.putExtras(bundle);
        intent.setClass(this, SegmentSettingActivity.class);
        // The result comes back in onActivityResult, which checks only the result code.
        startActivityForResult(intent, REQUEST_SETTING_CODE);
    }

    /**
     * 接收结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code equal to REQUEST_SETTING_SUCCESS reloads the segment from the database and
        // the server whatever the request code was; all other codes do nothing.
        switch (resultCode) {
            case REQUEST_SETTING_SUCCESS:
                getSegment(null);
            default:
                break;
        }
    }

    /**
     * 控制面板
     *
     * @param view
     */
    public void airCtrlAction(View view) {
        // Every branch reads the segment, so taps before it is loaded are ignored.
        if (segment == null) {
            return;
        }
        switch (view.getId()) {
            // 改变温度
            case R.id.air_ctrl_tempincre:
                // Here the option is set before the power check, while the other branches set it
                // only after the check passes; either way it is set before sendCtrlCommand reads
                // it.
                ctrlOptionEnum = AirConditionerSegmentCtrlOptionEnum.CTRL_TEMPERATURE;
                if (openStatusPrompt()) {
                    // The new value is clamped to MAX_TEMP, so at 30 another press sends 30 again;
                    // the decrease branch clamps to MIN_TEMP the same way, so at 16 it sends 16.
                    int temperature = Math.min(segment.getCtrlTemperature() + 1, MAX_TEMP);
                    sendCtrlCommand(temperature, null);
                }
                break;
            case R.id.air_ctrl_tempreduce:
                if (openStatusPrompt()) {
                    ctrlOptionEnum = AirConditionerSegmentCtrlOptionEnum.CTRL_TEMPERATURE;
                    int temperature = Math.max(segment.getCtrlTemperature() - 1, MIN_TEMP);
                    sendCtrlCommand(temperature, null);
                }
                break;
            // 开关
            case R.id.air_ctrl_power:
                ctrlOptionEnum = AirConditionerSegmentCtrlOptionEnum.CTRL_ON_OFF;
                // Toggles the power value by abs(status minus 1): 1 gives 0 and 0 gives 1; there
                // is no power check, so this works while switched off.
                int status = Math.abs(segment.getStatusPowerId() - 1);
                sendCtrlCommand(status, null);
                break;
            // 模式
            case R.id.air_ctrl_mode:
                // Mode, speed and direction send nothing here; they set the option and open the
                // choice list instead.
                if (openStatusPrompt()) {
                    ctrlOptionEnum = AirConditionerSegmentCtrlOptionEnum.CTRL_MDOE;
                    showCtrlListPopupWindow();
                }
                break;
            // 风速
            case R.id.air_ctrl_speed:
                if (openStatusPrompt()) {
                    ctrlOptionEnum = AirConditionerSegmentCtrlOptionEnum.CTRL_SPEED;
                    showCtrlListPopupWindow();
                }
                break;
            // 风向
            case R.id.air_ctrl_direction:
                if (openStatusPrompt()) {
                    ctrlOptionEnum = AirConditionerSegmentCtrlOptionEnum.CTRL_DIRCTION;
                    showCtrlListPopupWindow();
                }
                break;
        }
    }

    /**
     * 设备同步发送指令
     */
    private void sendQueryCommand() {
        try {
            // Without a loaded segment there is no segment id to use as ctrlId, so no sync is
            // sent.
            if (segment == null)
                return;
            int ctrlId = segment.getSegmentId();
            String url = GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(mContext);
            Map<String, Object> paramsMap = HttpUtil.getBaseRequestParams(mContext);
            paramsMap.put("deviceTypeId", deviceTypeId);
            paramsMap.put("deviceId", deviceId);
            paramsMap.put("ctrlId", ctrlId);
            // Two requests go to the same URL with the same parameters, the first with
            // commandIdentification 3 and the second with 4; both responses are ignored.
            paramsMap.put("commandIdentification", 3);
            HttpUtil.sendCommonHttpRequest(mContext, null, null, url, paramsMap, new HttpUtil.HttpRequestCallBack() {
                @Override
                protected void onSuccess(String requestResponseMsg) throws Exception {

                }
            });
            // Sleeping blocks the calling thread for 200 ms between the two requests; when reached
            // from onResume, that is the UI thread.
            Thread.sleep(200);
            paramsMap.put("commandIdentification", 4);
            HttpUtil.sendCommonHttpRequest(mContext, null, null, url, paramsMap, new HttpUtil.HttpRequestCallBack() {
                @Override
                protected void onSuccess(String requestResponseMsg) throws Exception {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送控制指令
     *
     * @param commandValue    命令值
     * @param successCallback 成功后的回调
     */
    public void sendCtrlCommand(final int commandValue, final RequestSuccessCallback successCallback) {
        if (segment == null) {
            return;
        }
        int ctrlId = segment.getSegmentId();
        // ctrlOptionEnum must already be set by the caller, as airCtrlAction does; its
        // identification goes out as commandOption, and its copy here decides which field the
        // response updates.
        final AirConditionerSegmentCtrlOptionEnum sentOption = ctrlOptionEnum;
        int commandOption = sentOption.getIdentification();
        String url = GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(mContext);
        Map<String, Object> paramsMap = HttpUtil.getBaseRequestParams(mContext);
        paramsMap.put("deviceTypeId", deviceTypeId);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("ctrlId", ctrlId);
        // commandIdentification 2 marks this as a control request, unlike the 3 and 4 sent by
        // sendQueryCommand.
        paramsMap.put("commandIdentification", 2);
        paramsMap.put("commandOption", commandOption);
        paramsMap.put("commandValue", commandValue);
        HttpUtil.sendCommonHttpRequest(mContext, R.string.space, null, R.string.space, url, paramsMap,
                new HttpUtil.HttpRequestSuccessCallBack() {
                    @Override
                    protected void success(JSONObject responseJson) throws Exception {
                        // This switch uses the option captured when the request was sent, so the
                        // option of this command decides which field is updated. Every accepted
                        // change other than on/off also marks the local copy as powered on (status 1).
                        switch (sentOption) {
                            case CTRL_MDOE:
                                segment.setStatusPowerId(1);
                                segment.setCtrlMode(commandValue);
                                break;
                            case CTRL_SPEED:
                                segment.setStatusPowerId(1);
                                segment.setCtrlSpeed(commandValue);
                                break;
                            case CTRL_DIRCTION:
                                segment.setStatusPowerId(1);
                                segment.setCtrlDirection(commandValue);
                                break;
                            case CTRL_ON_OFF:
                                segment.setStatusPowerId(commandValue);
                                break;
                            case CTRL_TEMPERATURE:
                                segment.setStatusPowerId(1);
                                segment.setCtrlTemperature(commandValue);
                                break;
                            default:
                                break;
                        }
                        // The edited segment is saved locally before the caller's callback runs
                        // and before the redraw, so both see the new state.
                        HelperUtil.saveEntity(mContext, segment);
                        if (successCallback != null) {
                            successCallback.success(responseJson);
                        }
                        initUIView();
                    }
                });
    }

    /**
     * 显示下来PopupWindow
     */
    @SuppressLint("InflateParams")
    private void showCtrlListPopupWindow() {
        try {
            popupWindowBG.setVisibility(View.VISIBLE);
            // The popup and its adapter are built once and reused on later openings; only the list
            // contents change.
            if (ctrlPopupWindow == null) {
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_air_ctrllist, null);
                // Closing the popup by any route hides the dimmed background through this
                // listener.
                ctrlPopupWindow = new PopupWindow(contentView);
                ctrlPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupWindowBG.setVisibility(View.GONE);
                    }
                });
                ctrlPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                ctrlPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // A background drawable together with focusable and outside-touchable lets touches
                // outside the list and the back key close the popup.
                ctrlPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                ctrlPopupWindow.setFocusable(true);
                ctrlPopupWindow.setOutsideTouchable(true);
                ListView modeLV = (ListView) contentView.findViewById(R.id.ctrlListLV);
                // The adapter gets this activity and the shared ctrlItemList, so refilling that
                // list is what changes the rows shown.
                ctrlListAdapter = new AirCtrlListAdapter(this, ctrlItemList);
                modeLV.setAdapter(ctrlListAdapter);
            }
            // The list is rebuilt for the current option on every opening, so the flagged row
            // follows the latest segment values.
            freshCtrlList(ctrlOptionEnum);
            // The popup is shown at the bottom of the whole window, then its content slides in
            // with the push_bottom_in animation.
            ctrlPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            ctrlPopupWindow.update();
            ctrlPopupWindow.getContentView().startAnimation(
                    AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消除下拉菜单
     */
    public void dismissCtrlListPopupWindow() {
        try {
            // Safe to call before the popup was ever built; the background is hidden either way.
            if (ctrlPopupWindow != null) {
                ctrlPopupWindow.dismiss();
            }
            popupWindowBG.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求成功回调
     */
    public static interface RequestSuccessCallback {
        /**
         * sendCtrlCommand calls this with the server response after saving the updated segment and
         * before redrawing the screen.
         */
        public void success(JSONObject responseJson);
    }
}

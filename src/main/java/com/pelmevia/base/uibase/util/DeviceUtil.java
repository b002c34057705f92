/*
 * Groups the app's device operations: loading the device list from the server into local storage,
 * opening the screen for a device type, deleting a device, and changing a device's name, room and
 * type-specific settings. Each network operation starts from HttpUtil.getBaseRequestParams, adds
 * its own fields, sends them through HttpUtil.sendCommonHttpRequest, and treats a JSON status of 0
 * as success in the onSuccess callback. On success the local copy is updated through HelperUtil
 * first. Only then are other parts of the app told, by a broadcast on the
 * "com.pelmevia.SmartHome.TCPPushAction" action or by an EventBus post. All members are static and
 * the class keeps no state of its own.
 */
package com.pelmevia.base.uibase.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmevia.SmartHome.R;
import com.pelmevia.SmartHome.WiseAudioPlayerActivity;
import com.pelmevia.SmartHome.WiseAudioPlayerActivity2;
import com.pelmevia.activity.BoShengManagementActivity;
import com.pelmevia.bus.event.DeviceBusEvent;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.devices.AirConditionerSegmentList;
import com.pelmevia.devices.DeviceAirPurifier;
import com.pelmevia.devices.DeviceColorLightMagicBlue;
import com.pelmevia.devices.DeviceCurtain;
import com.pelmevia.devices.DeviceCurtainMotor;
import com.pelmevia.devices.DeviceDetector;
import com.pelmevia.devices.DeviceDoorSensorDetector;
import com.pelmevia.devices.DeviceDoubleLight;
import com.pelmevia.devices.DeviceEnviroment;
import com.pelmevia.devices.DeviceGateway;
import com.pelmevia.devices.DeviceManipulator;
import com.pelmevia.devices.DeviceMediaAuxdio;
import com.pelmevia.devices.DeviceMiluAirPurifier;
import com.pelmevia.devices.DeviceNewSmartSocket;
import com.pelmevia.devices.DeviceProjector;
import com.pelmevia.devices.DeviceRF433LovoConverter;
import com.pelmevia.devices.DeviceRF433Router;
import com.pelmevia.devices.DeviceRemoter;
import com.pelmevia.devices.DeviceSceneDouble;
import com.pelmevia.devices.DeviceSceneDoubleCustom;
import com.pelmevia.devices.DeviceSceneMore;
import com.pelmevia.devices.DeviceScreen;
import com.pelmevia.devices.DeviceShutter;
import com.pelmevia.devices.DeviceSingleFireDoubleLight;
import com.pelmevia.devices.DeviceSingleFireSingleLight;
import com.pelmevia.devices.DeviceSingleFireThreeLight;
import com.pelmevia.devices.DeviceSingleLight;
import com.pelmevia.devices.DeviceSmartLock;
import com.pelmevia.devices.DeviceSmartMingChuangLock;
import com.pelmevia.devices.DeviceSmartSocket;
import com.pelmevia.devices.DeviceSmartSwitchOne;
import com.pelmevia.devices.DeviceSmokeLeakDetector;
import com.pelmevia.devices.DeviceSosDetector;
import com.pelmevia.devices.DeviceTemphumiSensor;
import com.pelmevia.devices.DeviceThreeGang;
import com.pelmevia.devices.DeviceUsbSocket;
import com.pelmevia.devices.DeviceVoiceController;
import com.pelmevia.devices.DeviceWaterLeakDetector;
import com.pelmevia.devices.DeviceWirelessPassiveOneGang;
import com.pelmevia.devices.DeviceWirelessPassiveOneGangMix;
import com.pelmevia.devices.DeviceWirelessPassiveThreeGang;
import com.pelmevia.devices.DeviceWirelessPassiveThreeGangMix;
import com.pelmevia.devices.DeviceWirelessPassiveTwoGang;
import com.pelmevia.devices.DeviceWirelessPassiveTwoGangMix;
import com.pelmevia.devices.ElectricValve;
import com.pelmevia.devices.curain.DeviceCurtain2;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.socket.SocketUtil;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备类统一处理工具类
 * 
 */
public class DeviceUtil {

    /**
     * Hook run by getDevices after a response has been handled, whether or not the status was 0.
     * It does not run if the response fails to parse, and anything it throws is caught inside
     * getDevices.
     */
    public interface AcquireDeviceSuccessCallBack {

        /**
         * 获取设备成功后的回调
         * 
         * @throws Exception
         */
        public void callback() throws Exception;
    }

    /**
     * 获取设备列表并重置所有设备
     * @param context
     * @param acquireDeviceSuccessCallBack
     */
    public static void getDevices(final Context context,
            final AcquireDeviceSuccessCallBack acquireDeviceSuccessCallBack) {
        // The request carries only the base parameters, and the list URL is taken from
        // GlobalParams for this context.
        Map<String, Object> ur = HttpUtil.getBaseRequestParams(context);
        String url = GlobalParams.getDeviceAllCategoryFindDevicesHttpRequestURL(context);
        // The two null arguments fill the slots where deleteDevice passes R.string.space and
        // R.string.delete_device_failure.
        HttpUtil.sendCommonHttpRequest(context, null, null, url, ur,
                new HttpUtil.HttpRequestCallBack() {

                    @Override
                    public void onSuccess(String result) throws Exception {
                        // A parse failure here, or an exception thrown by the callback, is caught
                        // and dropped. The caller's only sign of such a failure is that the
                        // callback never runs.
                        try {
                            JSONObject json = new JSONObject(result);
                            List<DeviceInfo> list = new ArrayList<DeviceInfo>();
                            // Only status 0 replaces the stored devices; any other status (an
                            // expired session, say) keeps them.
                            if (json.getInt("status") == 0) {
                                Gson gson = new Gson();
                                // The TypeToken subclass keeps the generic List<DeviceInfo> type
                                // at runtime, which erasure would otherwise lose, so Gson builds
                                // DeviceInfo elements for the "devices" array.
                                java.lang.reflect.Type type = new TypeToken<List<DeviceInfo>>() {
                                }.getType();
                                list = gson.fromJson(json.getJSONArray("devices").toString(), type);

                                // A failure to send the socket message is ignored so that the
                                // local store is still reset on the next step.
                                try {
                                    SocketUtil.sendCreateMsgToServer(context);
                                } catch (Exception e) {
                                }
                                // Runs only inside the status-0 branch, with the freshly parsed
                                // list. If "devices" is missing, getJSONArray throws, and neither
                                // this step nor the callback runs.
                                HelperUtil.resetAndInsertDeviceInfoDatas(context, list);
                            }
                            if (acquireDeviceSuccessCallBack != null) {
                                acquireDeviceSuccessCallBack.callback();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 进入设备页面
     * 
     * @param context
     * @param name
     * @param deviceTypeId
     * @param deviceId
     * @param serialNumber
     */
    public static void goDevice(final Context context, String name, Integer deviceTypeId, Long deviceId,
            String serialNumber) {
        // Turns the numeric type id into its enum constant, which the switch below maps to the
        // Activity class to open.
        DeviceTypeHandlerEnum deviceHandlerTypeEnum = DeviceTypeHandlerEnum.getDeviceTypeEnumByID(deviceTypeId);

        // Extras every device screen receives. name and deviceTypeId are always present, and
        // deviceTypeId must be non-null because putInt unboxes it. deviceId and serialNumber are
        // added only when non-null, so screens reading them must allow for their absence.
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("deviceTypeId", deviceTypeId);
        if (deviceId != null) {
            bundle.putLong("deviceId", deviceId);
        }
        if (serialNumber != null) {
            bundle.putString("serialNumber", serialNumber);
        }

        Class<?> cls = null;
        // Several types share one screen: DOUBLE_SWITCH, TWO_GANG, TWO_GANG_SINGLE_FIRE,
        // DOUBLE_FIRE_SWITCH and SC_DOUBLE_SWITCH all open DeviceDoubleLight. SINGLE_SWITCH,
        // SINGLE_FIRE_SWITCH and SC_SINGLE_SWITCH all open DeviceSingleLight. Any constant without
        // a case leaves cls null.
        switch (deviceHandlerTypeEnum) {
            // 网关
            case GATEWAY:
                cls = DeviceGateway.class;
                break;
            case SINGLE_SWITCH:
                cls = DeviceSingleLight.class;
                break;
            case DOUBLE_SWITCH:
                cls = DeviceDoubleLight.class;
                break;
            case TWO_GANG:
                cls = DeviceDoubleLight.class;
                break;
            case THREE_GANG:
                cls = DeviceThreeGang.class;
                break;
            case TEMPHUMISENSOR:
                cls = DeviceTemphumiSensor.class;
                break;
            case SMART_SOCKET:
                cls = DeviceSmartSocket.class;
                break;
            case SMART_LOCK:
                cls = DeviceSmartLock.class;
                break;
            case SMART_MING_CHUANG_LOCK:
                cls = DeviceSmartMingChuangLock.class;
                break;
            case CURTAIN:
                cls = DeviceCurtain.class;
                break;
            case CURTAIN_2:
                cls = DeviceCurtain2.class;
                break;
            // 窗帘电机
            case CURTAIN_MOTOR:
                cls = DeviceCurtainMotor.class;
                break;
            case SMART_SOCKET_USB:
                cls = DeviceUsbSocket.class;
                break;
            case SCENE_DOUBLE:
                cls = DeviceSceneDouble.class;
                break;
            case SCENE_DOUBLE_CUSTOM:
                cls = DeviceSceneDoubleCustom.class;
                break;
            // Both IR remote types open DeviceRemoter; the deviceTypeId extra still records which
            // of the two was chosen.
            case IR_REMOTE:
                cls = DeviceRemoter.class;
                break;
            case IR_REMOTE_LOCAL:
                cls = DeviceRemoter.class;
                break;
            case SINGLE_FIRE_SWITCH:
                cls = DeviceSingleLight.class;
                break;
            case DOUBLE_FIRE_SWITCH:
                cls = DeviceDoubleLight.class;
                break;
            case TWO_GANG_SINGLE_FIRE:
                cls = DeviceDoubleLight.class;
                break;
            // 人体感应检测
            case IR_WAVE_DETECTOR:
                cls = DeviceDetector.class;
                break;
            // 燃气/烟雾检测
            case GAS_LEAK_DETECTOR:
            // Falls through, so gas and smoke detectors share the DeviceSmokeLeakDetector screen.
            case SMOKE_LEAK_DETECTOR:
                cls = DeviceSmokeLeakDetector.class;
                break;
            // SOS检测器
            case SOS_DETECTOR:
                cls = DeviceSosDetector.class;
                break;
            // 门磁
            case DOOR_SENSOR:
                cls = DeviceDoorSensorDetector.class;
                break;
            // 新智能插座
            case SMART_NEW_SOCKET:
                cls = DeviceNewSmartSocket.class;
                break;
            // 水浸
            case WATER_LEAK_DETECTOR:
                cls = DeviceWaterLeakDetector.class;
                break;
            // 超赛单火单开关
            case SC_SINGLE_SWITCH:
                cls = DeviceSingleLight.class;
                break;
            // 超赛单火双开关
            case SC_DOUBLE_SWITCH:
                cls = DeviceDoubleLight.class;
                break;
            // 普罗布克
            case SMART_LOCK_PROBUCK:
            // Falls through, so SMART_LOCK, SMART_LOCK_PROBUCK and SMART_LOCK_HLS all open
            // DeviceSmartLock.
            case SMART_LOCK_HLS:
                cls = DeviceSmartLock.class;
                break;
            // 窗帘
            case SHUTTER:
                cls = DeviceShutter.class;
                break;
            // 幕布
            case SCREEN:
                cls = DeviceScreen.class;
                break;
            // 投影仪
            case PROJECTOR:
                cls = DeviceProjector.class;
                break;
            // 主机
            case MEDIA_AUX:
                cls = com.pelmevia.SmartHome.WiseAudioPlayerActivity.class;
                break;
            case MEDIA_AUX2:
                cls = com.pelmevia.SmartHome.WiseAudioPlayerActivity2.class;
                break;
            // 空气净化器
            case AIR_PURIFIER:
                cls = DeviceAirPurifier.class;
                break;
            // 米噜空气净化器
            case MILU_AIR_PURIFIER:
                cls = DeviceMiluAirPurifier.class;
                break;
            // 音频输出设备
            case MEDIA_AUXDIO:
                cls = DeviceMediaAuxdio.class;
                break;
            // 智能语音控制器
            case VOICE_CONTROLLER:
                cls = DeviceVoiceController.class;
                break;
            // 魔蓝彩灯
            case COLOR_LIGHT_MAGIC_BLUE:
                cls = DeviceColorLightMagicBlue.class;
                break;
            // RF433路由
            case RF433_ROUTER:
                cls = DeviceRF433Router.class;
                break;
            // 空调控制器
            case AIR_CONDITIONER:
                cls = AirConditionerSegmentList.class;
                break;
            case WIRELESS_PASSIVE_THREE_GANG:
                cls = DeviceWirelessPassiveThreeGang.class;
                break;
            case WIRELESS_PASSIVE_TWO_GANG:
                cls = DeviceWirelessPassiveTwoGang.class;
                break;
            case WIRELESS_PASSIVE_ONE_GANG:
                cls = DeviceWirelessPassiveOneGang.class;
                break;
            // 波声控制主机
            case MEDIA_BOSHENG:
                cls = com.pelmevia.activity.BoShengManagementActivity.class;
                break;
            // 室内环境质量检测器
            case ENVIRONMENT:
                cls = DeviceEnviroment.class;
                break;
            // 八位场景模块
            case SCENE_EIGHT:
                cls = DeviceSceneMore.class;
                break;
            // 新型无线控制器-三联
            case TYPE_WLPL_3_MIX:
                cls = DeviceWirelessPassiveThreeGangMix.class;
                break;
            // 新型无线控制器-双联
            case TYPE_WLPL_2_MIX:
                cls = DeviceWirelessPassiveTwoGangMix.class;
                break;
            // 新型无线控制器-单联
            case TYPE_WLPL_1_MIX:
                cls = DeviceWirelessPassiveOneGangMix.class;
                break;
            // LOVO 433转换器
            case RF433_LOVO:
                cls = DeviceRF433LovoConverter.class;
                break;
            // LOVO单火开关
            case RF433_LOVO_SINGLE_FIRE_SWITCH:
                cls = DeviceSingleFireSingleLight.class;
                break;
            // LOVO双火开关
            case RF433_LOVO_DOUBLE_FIRE_SWITCH:
                cls = DeviceSingleFireDoubleLight.class;
                break;
            // LOVO三火开关
            case RF433_LOVO_THREE_FIRE_SWITCH:
                cls = DeviceSingleFireThreeLight.class;
                break;
            // 单火开关
            case SMART_SWITCH_ONE:
                cls = DeviceSmartSwitchOne.class;
                break;
            // 机械手
            case MANIPULATOR:
                cls = DeviceManipulator.class;
                break;
            // 电动阀控制器
            case TYPE_ELECTRIC_VALVE:
                cls = ElectricValve.class;
                break;
        }

        // Reached for any type that has no case above. The user sees the device_error toast and no
        // activity is started.
        if (cls == null) {
            ToastUtil.showToast(context, R.string.device_error);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtras(bundle);
        // The slide transition that follows casts context to Activity, so a non-Activity context
        // throws ClassCastException after startActivity has already run.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.move_right_in_activity,
                R.anim.move_left_out_activity);
    }

    /**
     * Asks the server to delete one device. On status 0 it removes the device locally and
     * broadcasts the removal; on any other status it shows the server's responseText in a confirm
     * dialog.
     */
    public static void deleteDevice(final Context context, DeviceInfo deviceInfo) {
        final Integer deviceTypeId = deviceInfo.getDeviceTypeId();
        final Long deviceId = deviceInfo.getDeviceId();
        Map<String, Object> ur = HttpUtil.getBaseRequestParams(context);
        // Both ids are sent as strings; a null id becomes the text "null" through String.valueOf.
        ur.put("deviceTypeId", String.valueOf(deviceTypeId));
        ur.put("deviceId", String.valueOf(deviceId));
        String url = GlobalParams.getDeviceDeleteDeviceByDeviceIdHttpRequestURL(context);
        HttpUtil.sendCommonHttpRequest(context, R.string.space, R.string.delete_device_failure,
                url, ur, new HttpUtil.HttpRequestCallBack() {

                    @Override
                    protected void onSuccess(String result) throws Exception {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getInt("status") == 0) {
                                // The local delete runs first. The broadcast carrying type 50 and
                                // the deleted deviceId goes out only after it has returned, so if
                                // the local delete throws, the catch below prints the trace and
                                // nothing is broadcast.
                                HelperUtil.deleteDevice(context, deviceTypeId, deviceId);
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 50);
                                bundle.putLong("deviceId", deviceId);
                                Intent intent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
                                intent.putExtras(bundle);
                                context.sendBroadcast(intent);
                            } else {
                                String text = json.getString("responseText");
                                DialogUtil.showConfirmDialog(context, text);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 调用接口修改设备别名和所在房间
     * @param context
     * @param roomId
     * @param roomName
     * @param deviceTypeId
     * @param deviceId
     * @param aliasName
     * @param finishActivity
     */
    public static void modifyDeviceAliasAndRoom(final Context context, final Long roomId,
            final String roomName, final Integer deviceTypeId, final Long deviceId,
            final String aliasName, final Activity finishActivity) {
        // Delegates with null for all 17 optional settings. The request then carries only the ids,
        // the name and, if non-zero, the room, and the local update receives nulls for the rest.
        modifyDeviceAliasAndRoom(context, roomId, roomName, deviceTypeId, deviceId, aliasName, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, finishActivity);
    }

    /**
     * 调用接口修改设备别名、所在房间及其他可选参数
     * @param context
     * @param deviceTypeId
     * @param deviceId
     * @param aliasName
     */
    public static void modifyDeviceAliasAndRoom(final Context context, final Long roomId,
            final String roomName, final Integer deviceTypeId, final Long deviceId,
            final String aliasName, final Integer upLastTime, final Integer lastTime,
            final String tempHumiIsWarn, final String tempWarnMaxValue,
            final String tempWarnMinValue, final String humiWarnMaxValue,
            final String humiWarnMinValue, final Long leftOnSceneId, final String leftOnSceneName,
            final Long rightOnSceneId, final String rightOnSceneName, final Long onSceneId,
            final String onSceneName, final Integer localLocked,
            final Integer solenoidStatusTiming, final Integer solenoidTimerOffMinute, final Integer commandIdentification,
            final Activity finishActivity) {
        // The ids are always sent as strings, and deviceName is sent as given. Each optional
        // setting below is added only when non-null, so a null setting stays out of the request.
        Map<String, Object> ur = HttpUtil.getBaseRequestParams(context);
        ur.put("deviceTypeId", String.valueOf(deviceTypeId));
        ur.put("deviceId", String.valueOf(deviceId));
        ur.put("deviceName", aliasName);
        // A roomId of null or 0 is left out. For example, roomId 0 sends no roomId key, while 12
        // sends roomId=12 as a Long rather than a string.
        if (roomId != null && 0 != roomId) {
            ur.put("roomId", roomId);
        }
        // 上升持续时间
        if (upLastTime != null) {
            ur.put("upLastTime", upLastTime);
        }
        // 下降持续时间
        if (lastTime != null) {
            ur.put("lastTime", lastTime);
        }
        // 温湿度是否预警
        if (tempHumiIsWarn != null) {
            ur.put("tempHumiIsWarn", tempHumiIsWarn);
        }
        // 温度预警上限
        if (tempWarnMaxValue != null) {
            ur.put("tempWarnMaxValue", tempWarnMaxValue);
        }
        // 温度预警下限
        if (tempWarnMinValue != null) {
            ur.put("tempWarnMinValue", tempWarnMinValue);
        }
        // 湿度预警上限
        if (humiWarnMaxValue != null) {
            ur.put("humiWarnMaxValue", humiWarnMaxValue);
        }
        // 湿度预警下限
        if (humiWarnMinValue != null) {
            ur.put("humiWarnMinValue", humiWarnMinValue);
        }
        // 左开关触发场景id
        if (leftOnSceneId != null) {
            ur.put("leftOnSceneId", leftOnSceneId);
        }
        // 左开关触发场景名
        if (leftOnSceneName != null) {
            ur.put("leftOnSceneName", leftOnSceneName);
        }
        // 右开关触发场景id
        if (rightOnSceneId != null) {
            ur.put("rightOnSceneId", rightOnSceneId);
        }
        // 右开关触发场景名
        if (rightOnSceneName != null) {
            ur.put("rightOnSceneName", rightOnSceneName);
        }
        if (onSceneId != null) {
            ur.put("onSceneId", onSceneId);
        }
        if (onSceneName != null) {
            ur.put("onSceneName", onSceneName);
        }
        if (localLocked != null) {
            ur.put("localLocked", localLocked);
        }
        if (solenoidStatusTiming != null) {
            ur.put("solenoidStatusTiming", solenoidStatusTiming);
        }
        if (solenoidTimerOffMinute != null) {
            ur.put("solenoidTimerOffMinute", solenoidTimerOffMinute);
        }
        //命令标识符
        if (commandIdentification != null) {
            // commandIdentification is sent to the server only; it is not passed to the local
            // update in onSuccess.
            ur.put("commandIdentification", commandIdentification);
        }
        String url = GlobalParams.getDeviceModifyDeviceInfoHttpRequestURL(context);
        HttpUtil.sendCommonHttpRequest(context, R.string.space, null, url, ur,
                new HttpUtil.HttpRequestCallBack() {

                    @Override
                    protected void onSuccess(String result) throws Exception {
                        // This parse and the status check sit outside the try. Malformed JSON, or
                        // a missing status or responseText, therefore throws out of onSuccess,
                        // which is declared to throw Exception.
                        JSONObject json = new JSONObject(result);
                        if (json.getInt("status") == 0) {
                            try {
                                // Writes the accepted change into local storage with the same
                                // values that were sent, apart from commandIdentification.
                                HelperUtil.modifyDeviceAliasAndRoom(context, roomId, roomName,
                                        deviceTypeId, deviceId, aliasName, upLastTime, lastTime,
                                        tempHumiIsWarn, tempWarnMaxValue, tempWarnMinValue,
                                        humiWarnMaxValue, humiWarnMinValue, leftOnSceneId,
                                        leftOnSceneName, rightOnSceneId, rightOnSceneName,
                                        onSceneId, onSceneName, localLocked,
                                        solenoidStatusTiming, solenoidTimerOffMinute);
                                // The order is local update, then the MODIFY_ALIAS EventBus post,
                                // then the type 84 broadcast, then finishing the screen. An
                                // exception at any step prints its trace and skips the steps after
                                // it, so the screen stays open.
                                EventBus.getDefault().post(
                                        new DeviceBusEvent(
                                                DeviceBusEvent.DeviceEventTypeEnum.MODIFY_ALIAS));
                                // Unlike the delete broadcast, this one carries only the type and
                                // no deviceId.
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 84);
                                Intent intent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
                                intent.putExtras(bundle);
                                context.sendBroadcast(intent);
                                // finishActivity is optional; null leaves the calling screen open
                                // after a successful save.
                                if (finishActivity != null) {
                                    finishActivity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-zero status changes nothing locally; only the server's
                            // responseText is shown to the user.
                            String text = json.getString("responseText");
                            DialogUtil.showConfirmDialog(context, text);
                        }
                    }
                });
    }
    
    /**
     * 判断设备版本是否支持本地锁定
     * @param deviceInfo
     * @return
     */
    public static boolean isLocalLockedVersion(DeviceInfo deviceInfo) {
        
        // StringUtil.emptyOpt is given "0.0" as its default. Double.parseDouble throws
        // NumberFormatException for text that is not a single decimal number, such as "1.0.3".
        Double version = Double.parseDouble(StringUtil.emptyOpt(deviceInfo.getDeviceVersion(), "0.0"));
        // Versions from 0.90 upward count as supporting local locking. "0.9" parses to the same
        // double as 0.90 and returns true, "1.2" returns true, and "0.85" returns false.
        if (version >= 0.90) {
            return true;
        }
        return false;
    }
}

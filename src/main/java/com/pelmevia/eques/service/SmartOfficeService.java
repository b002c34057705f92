/*
 * Keeps a bound Android service between app screens and the EQUES ICVSS SDK. Screens call
 * SmartOfficeBinder, whose methods forward commands to the SDK, mostly for the current device's
 * bid or uid. Server replies arrive on mCvssListener and are posted to mHandler. The handler
 * processes them on the looper that created it and updates the cached device, online, info and
 * battery maps and the current bid and uid. Call, record and file-transfer messages then go to
 * single dedicated listeners, and the rest go to every registered EquesListener. Login and
 * current-device values are restored from SharedPreferences at creation and start, and written
 * back in onDestroy.
 */
package com.pelmevia.eques.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.pelmevia.eques.DeviceModel;
import com.pelmevia.eques.core.ICVSSUserModule;
import com.pelmevia.eques.listener.EquesListener;
import com.pelmevia.eques.listener.InComingListener;
import com.pelmevia.eques.ui.InComingCallsActivity;
import com.pelmevia.util.StringUtil;
import com.eques.icvss.api.ICVSSListener;
import com.eques.icvss.api.ICVSSUserInstance;
import com.eques.icvss.core.module.user.Buddy;
import com.eques.icvss.utils.ELog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SmartOffice Service
 * 主要是后台保持给设备的连接，以及一些命令的处理
 */
public class SmartOfficeService extends Service {

    private static final String TAG = "SmartOfficeService";

    ///////////////////////////////////////////////////
    //// Constants
    ///////////////////////////////////////////////////
    public static final int HANDLER_WAHT_MSGRESP = 0;
    /**
     * Message codes posted to mHandler; handleMessage acts on MSGRESP and ONDISCONNECT.
     */
    public static final int HANDLER_WAHT_ONDISCONNECT = 1;
    public static final int HANDLER_WAHT_QRCODE = 3;
    public static final int HANDLER_WAHT_OPENLOCK = 4;

    ///////////////////////////////////////////////////
    //// 公共属性
    ///////////////////////////////////////////////////
    private SmartOfficeService _this = null;
    /**
     * SDK instance fetched in onCreate from the ICVSSUserModule singleton. Every binder command
     * calls it directly, so binder calls rely on onCreate having run, which Android does before
     * onBind.
     */
    private static ICVSSUserInstance icvss;
    /**
     * One binder shared by all bound clients; the setnick branch of mHandler also reads the
     * current device entry through it.
     */
    private final SmartOfficeBinder mBinder = new SmartOfficeBinder();
    /**
     * Receivers for general server messages. Registration does not check for duplicates, so a
     * listener added twice is called twice and needs two unregister calls, since ArrayList.remove
     * drops one occurrence.
     */
    private List<EquesListener> mEquesListeners = new ArrayList<EquesListener>();
    /**
     * Single slot: the latest registration replaces the previous listener, and registering null
     * turns incoming-call events into log lines.
     */
    private InComingListener mInComingListener = null;
    /**
     * Single slot that receives almlist, ringlist, delalm and delring replies; as with the
     * incoming slot, the last registration wins.
     */
    private EquesListener mRecordListener = null;
    /**
     * When true, every call message is dropped before the incoming screen starts or any listener
     * sees it.
     */
    private boolean mNoDisturbing = false;
    /**
     * Set from the store and by a login reply with code 4000; no message handled here sets it back
     * to false.
     */
    private boolean mOnline = false;
    /**
     * Device uid used by per-device commands such as info, restart, light, ringtone and PIR. It is
     * taken from an online entry in the bdylist and on_addbdy_result branches.
     */
    private String mCurrentUid = null;
    /**
     * Device bid used as the lookup key into the cached maps and by list, record, picture, nick
     * and delete commands. It stays null until restored or set from a bdylist or on_addbdy_result
     * reply.
     */
    private String mCurrentBid = null;
    /**
     * Login values kept so onDestroy can persist them; mUserName is also passed to the QR code
     * generator.
     */
    private String mUserName = null;
    private String mAppKey = null;

    /**
     * Device list entries from bdylist replies, keyed by bid; entries are added or replaced but
     * never removed here.
     */
    private JSONObject mDeviceList = new JSONObject();
    /**
     * Online entries keyed by bid. They are filled by bdylist and on_addbdy_result and updated in
     * place by devst, and their status field decides isOnlineCurrentDevice.
     */
    private JSONObject mOnlineList = new JSONObject();
    /**
     * Both maps hold whole deviceinfo_result and battery_status messages, each under the message's
     * from value, with the latest replacing earlier ones.
     */
    private JSONObject mDeviceInfo = new JSONObject();
    private JSONObject mBatteryStatus = new JSONObject();

    /**
     * reqid from the latest on_addbdy_req; an on_addbdy_result with a different reqid is
     * discarded, and retry clears this value.
     */
    private String mLastReqId = null;
    /**
     * Written into the cached device entry only when the setnick reply has code 4000. With two
     * requests in flight, both replies apply the later nick.
     */
    private String newNick = ""; // 保存最新的nick, 修改nick的时候使用

    ///////////////////////////////////////////////////
    //// Service 继承方法
    ///////////////////////////////////////////////////
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder, so all clients share the service's state.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("service", "服务create");

        // Kept as the Context for equesLogin and for the incoming-call Intent built inside the
        // handler.
        this._this = this;
        // Hands mCvssListener to the module so server replies flow into mHandler. Field
        // initializers have already run, so the listener exists here.
        this.icvss = ICVSSUserModule.getInstance(mCvssListener).getIcvss();

        //////////////////////////////////
        //// 读取缓存中，设备的信息
        //////////////////////////////////
        DeviceModel deviceModel = getStoreModel();
        // A null model means nothing was stored yet, so all values keep their defaults.
        if (deviceModel != null) {
            this.mOnline = deviceModel.isOnline();
            this.mCurrentBid = deviceModel.getBid();
            this.mCurrentUid = deviceModel.getUid();
            this.mUserName = deviceModel.getUserName();
            this.mAppKey = deviceModel.getAppKey();
        }

        ELog.v(TAG, " onCreate start " + this);
        ELog.v(TAG, " onCreate context " + this.getApplicationContext());
        ELog.v(TAG, " online: " + this.mOnline);
        ELog.v(TAG, " bid: " + this.mCurrentBid);
        ELog.v(TAG, " uid: " + this.mCurrentUid);
        ELog.v(TAG, " userName: " + this.mUserName);
        // Logs only whether appKey is set, printing *** instead of its value.
        ELog.v(TAG, " appKey: " + (this.mAppKey != null ? "***" : null));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on every start command. It only fills bid/uid/login values still missing in memory
        // from the stored ones, because the store is only written in onDestroy.
        DeviceModel deviceModel = getStoreModel();
        if (deviceModel != null) {
            this.mOnline = this.mOnline || deviceModel.isOnline();
            if (this.mCurrentBid == null) this.mCurrentBid = deviceModel.getBid();
            if (this.mCurrentUid == null) this.mCurrentUid = deviceModel.getUid();
            if (this.mUserName == null) this.mUserName = deviceModel.getUserName();
            if (this.mAppKey == null) this.mAppKey = deviceModel.getAppKey();
        }
        Log.d("service", " online: " + this.mOnline);
        Log.d("service", " bid: " + this.mCurrentBid);
        Log.d("service", " uid: " + this.mCurrentUid);
        Log.d("service", " userName: " + this.mUserName);
        Log.d("service", " appKey: " + (this.mAppKey != null ? "***" : null));

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Closes the SDK connection through the same module used in onCreate, before the state is
        // saved.
        ICVSSUserModule.getInstance(mCvssListener).closeIcvss();
        // setStoreModel runs inside the log argument, so this line is what persists the state;
        // removing the log would also remove the save.
        ELog.v(TAG, " onDestroy setStoreModel " + this.setStoreModel());

        super.onDestroy();
    }

    ///////////////////////////////////////////////////
    //// Binder
    ///////////////////////////////////////////////////
    public class SmartOfficeBinder extends Binder {
        /**
         * Clearing mLastReqId means any on_addbdy_result that carries a reqid is dropped until a
         * new on_addbdy_req records one; results without a reqid still pass.
         */
        public void retry() {
            SmartOfficeService.this.mLastReqId = null;
        }

        public boolean isNoDisturbing() {
            return SmartOfficeService.this.mNoDisturbing;
        }

        /**
         * Read by the call branch of mHandler, so it takes effect from the next call message.
         */
        public void setNoDisturbing(boolean nodisturbing) {
            SmartOfficeService.this.mNoDisturbing = nodisturbing;
        }

        /**
         * 判断当前设备是否在线
         *
         * @return
         */
        public boolean isOnlineCurrentDevice() {
            // Looks up the online entry for the current bid and returns true only when its status
            // is 1. A missing entry or missing status gives false, since optInt defaults to 0.
            JSONObject tJsonObj = SmartOfficeService.this.mOnlineList.
                    optJSONObject(SmartOfficeService.this.mCurrentBid);

            if (tJsonObj != null) {
                return (tJsonObj.optInt("status") == 1);
            }
            return false;
        }

        /**
         * 获取设备信息，EQUES云从服务器获取的设备信息
         *
         * @return
         */
        public JSONObject getDocCurrentDevice() {
            // Returns the cached bdylist entry itself, not a copy, so changes made by the setnick
            // branch are visible to callers; null when no entry exists under the current bid.
            return SmartOfficeService.this.mDeviceList.
                    optJSONObject(SmartOfficeService.this.mCurrentBid);
        }

        /**
         * 获取当前设备在线信息
         *
         * @return
         */
        public JSONObject getCurrentDevice() {
            // Returns the stored message under the current bid key, or null when none is stored
            // under it.
            return SmartOfficeService.this.mDeviceInfo.
                    optJSONObject(SmartOfficeService.this.mCurrentBid);
        }

        public JSONObject getBatteryStatus() {
            return SmartOfficeService.this.mBatteryStatus.
                    optJSONObject(SmartOfficeService.this.mCurrentBid);
        }

        /**
         * 获取当前设备的bid
         *
         * @return
         */
        public String getCurrentBid() {
            return SmartOfficeService.this.mCurrentBid;
        }

        /**
         * 获取设备Model
         *
         * @return
         */
        public DeviceModel getDeviceModel() {
            // Builds a new snapshot on each call; later changes to the service fields are not
            // reflected in it.
            DeviceModel d = new DeviceModel();
            d.setOnline(SmartOfficeService.this.mOnline);
            d.setBid(SmartOfficeService.this.mCurrentBid);
            d.setUid(SmartOfficeService.this.mCurrentUid);
            d.setUserName(SmartOfficeService.this.mUserName);
            d.setAppKey(SmartOfficeService.this.mAppKey);
            return d;
        }

        /**
         * 注册EquesListener
         *
         * @param l
         */
        public void registerEquesListener(EquesListener l) {
            SmartOfficeService.this.mEquesListeners.add(l);
        }

        /**
         * 注销EquesListener
         *
         * @param l
         */
        public void unRegisterEquesListener(EquesListener l) {
            SmartOfficeService.this.mEquesListeners.remove(l);
        }

        /**
         * 注册InComingListener
         *
         * @param ll
         */
        public void registerInComingListener(InComingListener ll) {
            SmartOfficeService.this.mInComingListener = ll;
        }

        /**
         * 注册RecordListener
         *
         * @param ll
         */
        public void registerRecordListener(EquesListener ll) {
            SmartOfficeService.this.mRecordListener = ll;
        }

        /////////////////////////////////////
        //  ICVSS Call Method interface
        /////////////////////////////////////

        /**
         * 调用该接口进行账号登录，登录EQUES的服务器
         *
         * @param userName 用户唯一标识(HTTP通信使用)
         * @param appKey   HTTP通信使用（可以对通信中rest数据进行签名鉴权。通用型）
         */
        public void equesLogin(String userName, String appKey) {
            //////////////////////////////////
            //// 收到在APP上设置的UserName与AppKey
            //////////////////////////////////
            SmartOfficeService.this.mUserName = userName;
            // Credentials are stored before the SDK call, so onDestroy persists them even if the
            // login fails; the reply is handled by the login branch of mHandler.
            SmartOfficeService.this.mAppKey = appKey;
            icvss.equesLogin(SmartOfficeService.this._this,"thirdparty.ecamzone.cc:8443", userName, appKey);
        }

        /**
         * 调用该方法进行登出操作
         */
        public void equesUserLogOut() {
            icvss.equesUserLogOut();
        }

        /**
         * 帐号是否处于登录状态
         *
         * @return true: 已登录  false：未登录
         */
        public boolean equesIsLogin() {
            return icvss.equesIsLogin();
        }

        /**
         * 获取设备列表信息
         */
        public void equesGetDeviceList() {
            // The reply arrives as a bdylist message, which fills the device and online maps and
            // picks the current bid and uid.
            icvss.equesGetDeviceList();
        }

        /**
         * 获取设备信息
         */
        public void equesGetDeviceInfo() {
            // Uses the current uid, which is null until restored or set by a bdylist or
            // on_addbdy_result reply; the reply is cached as deviceinfo_result.
            icvss.equesGetDeviceInfo(SmartOfficeService.this.mCurrentUid);
        }

        /**
         * 创建二维码
         *
         * @param ssid
         * @param pssd
         * @return bitmap格式的二维码
         */
        public Bitmap equesCreateQrcode(String ssid, String pssd) {
            // Clears the pending add request first, so an on_addbdy_result carrying an earlier
            // reqid is dropped rather than accepted for this QR code.
            this.retry();
            String custcode = "YOUR_CUSTOMER_CODE";
            int leter = 5;
            int size = 230;
            // The current user name is passed to the SDK generator, so it must come from
            // equesLogin or the store, or null is passed.
            return icvss.equesCreateQrcode(ssid, pssd, custcode, SmartOfficeService.this.mUserName, leter, size);
        }

        /**
         * 征得设备端确认
         *
         * @param reqId 请求id
         */
        public void equesAckAddResponse(String reqId) {
            // The caller supplies reqId; the service keeps the latest one in mLastReqId but does
            // not use it here.
            icvss.equesAckAddResponse(reqId, 1);
        }

        /**
         * 远程重启设备
         */
        public void equesRestartDevice() {
            icvss.equesRestartDevice(SmartOfficeService.this.mCurrentUid);
        }

        /**
         * 解除设备关联
         */
        public void equesDelDevice() {
            // Removal addresses the device by bid, whereas restart uses the uid; the rmbdy_result
            // reply reaches the general listeners unchanged.
            icvss.equesDelDevice(SmartOfficeService.this.mCurrentBid);
        }

        /**
         * 关闭通话
         *
         * @param sid 进行关闭视频的唯一id
         */
        public void equesCloseCall(String sid) {
            // The call-control methods below take an explicit sid and do not depend on the current
            // device.
            icvss.equesCloseCall(sid);
        }

        /**
         * 获得缩略图（或SD图）
         *
         * @param sid
         * @param hash
         */
        public Object equesGetRingPictureUrl(String sid, String hash) {
            return icvss.equesGetRingPictureUrl(sid, hash);
        }

        /**
         * 打开通话
         *
         * @param sid  标识每次通话
         * @param surf 视频创建的surface(android里以前为surfaceview的getHolder().getSurface())
         * @param oper 操作码，默认传false
         * @return 通话标识（通话唯一id）
         */
        public String equesOpenCall(String sid, Surface surf, boolean oper) {
            return icvss.equesOpenCall(sid, surf, oper);
        }

        /**
         * 打开通话
         *
         * @param sid 标识每次通话
         * @param sv  surfaceview
         * @param sf  Drawable
         * @param oper
         * @return
         */
        public String equesOpenCall(String sid, SurfaceView sv, Drawable sf, boolean oper) {
            return icvss.equesOpenCall(sid, sv, sf, oper);
        }

        /**
         * 对讲（喊话）开关
         *
         * @param enable 开/关
         * @param sid    标识每次通话
         */
        public void equesAudioRecordEnable(boolean enable, String sid) {
            icvss.equesAudioRecordEnable(enable, sid);
        }

        /**
         * 拾音开关（接收声音）
         *
         * @param enable 开/关
         * @param sid    标识每次通话
         */
        public void equesAudioPlayEnable(boolean enable, String sid) {
            icvss.equesAudioPlayEnable(enable, sid);
        }

        /**
         * 主动拍照
         *
         * @param picType 拍照照片大小
         */
        public void equesSnapCapture(int picType, String sid) {
            icvss.equesSnapCapture(picType, sid);
        }

        /**
         * 获取报警消息记录
         *
         * @param bt     指定时间段的开始时间戳
         * @param et     指定时间段的结束时间戳
         * @param maxnum 最大报警消息个数
         */
        public void equesGetAlarmMessageList(long bt, long et, int maxnum) {
            // Results arrive as almlist and go only to the record listener, not to registered
            // EquesListeners.
            icvss.equesGetAlarmMessageList(SmartOfficeService.this.mCurrentBid, bt, et, maxnum);
        }

        ////////////////////////////////////
        ////  ICVSS Call Sync Method 获取图片URL
        ////////////////////////////////////

        /**
         * 获取缩略图HTTP请求的完整URL
         *
         * @param hash
         * @return
         */
        public URL equesGetThumbUrl(String hash) {
            // Returns the URL directly rather than through a listener, built from the hash and the
            // current bid.
            return icvss.equesGetThumbUrl(hash, SmartOfficeService.this.mCurrentBid);
        }

        /**
         * 获取警报图HTTP请求的完整URL
         *
         * @param hash
         * @return URL
         */
        public URL equesGetAlarmfileUrl(String hash) {
            return icvss.equesGetAlarmfileUrl(hash, SmartOfficeService.this.mCurrentBid);
        }

        ////////////////////////////////////
        ////  Alarm or Ring
        ////////////////////////////////////

        /**
         * 删除报警消息
         *
         * @param hashs 需要删除的指定图片名（logo）数组
         * @param hSize hashs数组的大小（存在的图片个数）
         */
        public void equesDelAlarmMessage(String[] hashs, int hSize) {
            // hSize is passed through as given; the delalm reply goes to the record listener.
            icvss.equesDelAlarmMessage(SmartOfficeService.this.mCurrentBid, hashs, hSize);
        }

        /**
         * 获取IPC的音视频请求记录
         *
         * @param bt     指定时间段的开始时间戳
         * @param et     指定时间段的结束时间戳
         * @param maxnum 最大个数
         */
        public void equesGetRingRecordList(long bt, long et, int maxnum) {
            // Replies arrive as ringlist and, like alarm lists, reach only the record listener.
            icvss.equesGetRingRecordList(SmartOfficeService.this.mCurrentBid, bt, et, maxnum);
        }

        /**
         * 获得缩略图（或SD图）URL
         *
         * @param hash
         * @return URL
         */
        public URL equesGetRingPictureUrl(String hash) {
            // This overload uses the current bid, while the two-argument overload takes a sid and
            // returns whatever object the SDK gives.
            return icvss.equesGetRingPictureUrl(hash, SmartOfficeService.this.mCurrentBid);
        }

        /**
         * 删除通话记录
         *
         * @param hashs 需要删除的指定图片名（logo）数组
         * @param hSize hashs数组的大小（存在的图片个数）
         */
        public void equesDelRingRecord(String[] hashs, int hSize) {
            icvss.equesDelRingRecord(SmartOfficeService.this.mCurrentBid, hashs, hSize);
        }

        ////////////////////////////////////
        ////  设置门铃指示灯亮灭
        ////////////////////////////////////

        /**
         * 设置门铃指示灯亮灭
         *
         * @param lightswitch
         */
        public void equesSetDoorbellLight(int lightswitch) {
            // Light, ringtone and PIR commands address the device by uid rather than bid.
            icvss.equesSetDoorbellLight(SmartOfficeService.this.mCurrentUid, lightswitch);
        }

        ////////////////////////////////////
        ////  设置门铃铃声
        ////////////////////////////////////

        /**
         * 设置门铃铃声
         *
         * @param ringcode
         */
        public void equesSetDoorbellRingtone(int ringcode) {
            icvss.equesSetDoorbellRingtone(SmartOfficeService.this.mCurrentUid, ringcode);
        }

        /**
         * 获取设备的热释电信息
         */
        public void equesGetDevicePirInfo() {
            icvss.equesGetDevicePirInfo(SmartOfficeService.this.mCurrentUid);
        }

        /**
         * 打开or关闭热释电
         *
         * @param pirswitch 0：关闭；1：打开
         */
        public void equesSetPirEnable(int pirswitch) {
            icvss.equesSetPirEnable(SmartOfficeService.this.mCurrentUid, pirswitch);
        }

        /**
         * 设置设备 nickname
         *
         * @param nick
         */
        public void equesSetDeviceNick(String nick) {
            SmartOfficeService.this.newNick = nick;
            // The nick is saved before the request so the setnick branch can apply it once the
            // reply reports code 4000.
            icvss.equesSetDeviceNick(SmartOfficeService.this.mCurrentBid, nick);
        }

        /**
         * 设置热释电报警的一些系数
         *
         * @param sensitivity 灵敏度
         * @param range       探测范围
         * @param AlarmDelay  报警延时
         * @param AlarmPeroid 报警周期
         * @param lightlevel  灯光等级
         * @param videoqos    视频QoS
         */
        public void equesSetDevicePirInfo(int sensitivity, int range, int AlarmDelay, int AlarmPeroid, int lightlevel, int videoqos) {
            // Sends all six PIR values in one request for the current uid.
            icvss.equesSetDevicePirInfo(SmartOfficeService.this.mCurrentUid
                    , sensitivity, range, AlarmDelay, AlarmPeroid, lightlevel, videoqos);
        }
    }

    ///////////////////////////////////////////////////
    //// Function
    ///////////////////////////////////////////////////
    private Handler mHandler = new Handler() {

        // The handler is bound to the looper of the thread that constructs the service, the main
        // thread for a Service, so server messages are processed one at a time there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WAHT_MSGRESP:
                {
                    String bid = null;
                    // The JSONObject posted by mCvssListener.onMeaasgeResponse.
                    JSONObject msgResp = (JSONObject) msg.obj;
                    Log.d(TAG, "msgessp: " + msgResp.toString());

                    // from holds the device uid, and the SDK buddy table maps it to a bid, which
                    // is used only for the incoming-call Intent. A missing uid or buddy leaves bid
                    // null and is logged, but handling continues.
                    String devUid = msgResp.optString("from");
                    String method = msgResp.optString("method");
                    if (StringUtils.isNotBlank(devUid)) {
                        Buddy buddy = icvss.getBuddyByUid(devUid);
                        if (buddy != null) {
                            bid = buddy.getBid();
                        }else {
                            ELog.e(TAG, "ERROR, onMeaasgeResponse getBuddyByUid is Null--------------->");
                        }
                    }else {
                        ELog.e(TAG, "ERROR, onMeaasgeResponse devUid is Null--------------->");
                    }

                    // Each branch updates cached state. Branches that return early keep the
                    // message from the general listeners; the rest fall through to equesCallBack
                    // at the end.
                    if ("login".equals(method)) {
                        //////////////////////////////////
                        //// login 回调
                        //////////////////////////////////
                        int code = msgResp.optInt("code");
                        // Only code 4000 marks the service online; other codes leave the flag as
                        // it was.
                        if (code == 4000) {
                            SmartOfficeService.this.mOnline = true;
                        }
                    } else if ("bdylist".equals(method)) {
                        //////////////////////////////////
                        //// bdylist 回调 获取设备列表的回调
                        //////////////////////////////////

                        // 列表
                        JSONArray bdylists = msgResp.optJSONArray("bdylist");
                        // A missing array counts as empty, which leaves the maps and the current
                        // bid untouched.
                        int size = bdylists != null ? bdylists.length() : 0;
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObject = bdylists.optJSONObject(i);
                            try {
                                // Entries replace earlier ones with the same bid; an entry without
                                // a bid is stored under the empty string, since optString defaults
                                // to it.
                                SmartOfficeService.this.mDeviceList.put(jsonObject.optString("bid"), jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The first listed device becomes current and replaces any restored
                            // bid; if that entry has no bid, the current bid becomes null.
                            // Example: list [A, B] selects A.
                            if (i == 0) {
                                SmartOfficeService.this.mCurrentBid = jsonObject.optString("bid", null);
                            }
                        }

                        // 在线
                        JSONArray onlines = msgResp.optJSONArray("onlines");
                        size = onlines != null ? onlines.length() : 0;
                        // Runs after the current bid is chosen. Example: bdylist [A, B] and
                        // onlines [B/u2, A/u1] give bid A and uid u1; with no entry for A, the
                        // previous uid stays.
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObject = onlines.optJSONObject(i);
                            try {
                                SmartOfficeService.this.mOnlineList.put(jsonObject.optString("bid"), jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jsonObject.optString("bid").equals(SmartOfficeService.this.mCurrentBid)) {
                                // The current uid comes from the online entry of the bid chosen
                                // above.
                                SmartOfficeService.this.mCurrentUid = jsonObject.optString("uid", null);
                            }
                        }
                    } else if ("deviceinfo_result".equals(method)) {
                        // 获取key
                        String key = msgResp.optString("from");

                        try {
                            // The whole message is stored under its from value and overwrites the
                            // previous one for that key.
                            SmartOfficeService.this.mDeviceInfo.put(key, msgResp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("on_addbdy_req".equals(method)) {
                        // Records the pending add request for matching against on_addbdy_result; a
                        // message without reqid sets it to null.
                        SmartOfficeService.this.mLastReqId = msgResp.optString("reqid", null);
                    } else if ("on_addbdy_result".equals(method)) {
                        String tReqId = msgResp.optString("reqid", null);
                        // A null reqid in the result skips the check. Example: pending r1 and
                        // result r2 is logged and returned, so no listener hears of it.
                        if (tReqId != null && !tReqId.equals(SmartOfficeService.this.mLastReqId)) {
                            ELog.e(TAG, method + " callback but tReqId=" + tReqId + ", reqId=" + SmartOfficeService.this.mLastReqId);
                            return;
                        }

                        // 在线
                        JSONArray onlines = msgResp.optJSONArray("onlines");
                        if (onlines != null) {
                            int size = onlines.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject jsonObject = onlines.optJSONObject(i);
                                try {
                                    SmartOfficeService.this.mOnlineList.put(jsonObject.optString("bid"), jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The first online entry of the result becomes the current device,
                                // overriding the bdylist choice, and its uid comes from the same
                                // entry.
                                if (i == 0) {
                                    SmartOfficeService.this.mCurrentBid = jsonObject.optString("bid", null);
                                    SmartOfficeService.this.mCurrentUid = jsonObject.optString("uid", null);
                                }
                            }
                        } else {
                            Log.e(TAG, "on_addbdy_result onlines is not exist " + tReqId);
                        }

                    } else if ("setnick".equals(method)) {
                        int code = msgResp.optInt("code", 0);
                        // On code 4000 the new nick is written into the stored entry that
                        // getDocCurrentDevice returns. Other codes change nothing, and the
                        // listeners get the reply either way.
                        if (code == 4000) {
                            try {
                                JSONObject doc = SmartOfficeService.this.mBinder.getDocCurrentDevice();
                                if (doc != null) {
                                    doc.put("nick", SmartOfficeService.this.newNick);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if ("battery_status".equals(method)) {

                        // 获取key
                        String key = msgResp.optString("from");

                        try {
                            // Battery replies are cached the same way, under their from value.
                            SmartOfficeService.this.mBatteryStatus.put(key, msgResp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if ("devst".equals(method)) {
                        // 设备在线状态
                        String tBid = msgResp.optString("bid");
                        // Only bids already in mOnlineList are updated, in place, so
                        // isOnlineCurrentDevice sees the change at once. A missing status field
                        // makes getInt throw, which is only printed.
                        JSONObject jsonObject = SmartOfficeService.this.mOnlineList.optJSONObject(tBid);
                        if (jsonObject != null) {
                            try {
                                jsonObject.putOpt("status", msgResp.getInt("status"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e(TAG, "devst bid is not exist " + tBid);
                        }
                    } else if ("on_bdy_removed".equals(method)) {
                        // doNothing
                    } else if ("restart_device_result".equals(method)) {
                        // doNothing
                    } else if ("rmbdy_result".equals(method)) {
                        // doNothing
                    } else if ("call".equals(method)) {
                        // 处理抖门铃
                        if (SmartOfficeService.this.mNoDisturbing) {
                            // Do-not-disturb drops the call silently, before any listener is
                            // notified.
                            return;
                        }

                        String tMethod = null;
                        String tUid = null;
                        String sid = null;
                        try {
                            // Each field is read only if present, so missing ones stay null.
                            if (msgResp.has("from"))
                                tUid = msgResp.getString("from");
                            if (msgResp.has("state"))
                                tMethod = msgResp.getString("state");
                            if (msgResp.has("sid"))
                                sid = msgResp.getString("sid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The text "null" is rejected along with empty states; only close and open
                        // lead to any action.
                        if (!StringUtil.isEmpty(tMethod) && !("null".equals(tMethod))) {

                            // A close state goes to the incoming listener with the method name
                            // "close".
                            if (tMethod.equals("close")) {
                                // 通话关闭
                                equesInComingCallBack(tMethod, msgResp);
                            } else if (tMethod.equals("open")) {

                                // 跳转incomming界面
                                Intent intent = new Intent(_this, InComingCallsActivity.class);
                                // The screen receives the sid, the caller's uid and the bid from
                                // the buddy table, which is null if that lookup failed.
                                intent.putExtra("inComingSid", sid);
                                intent.putExtra("inComingUid", tUid);
                                intent.putExtra("inComingBid", bid);
                                // Needed because the activity is started from a Service context
                                // rather than an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                SmartOfficeService.this.startActivity(intent);
                            }
                        }

                        // Call messages never reach the general EquesListeners.
                        return;
                    } else if ("almlist".equals(method) || "ringlist".equals(method)
                            || "delalm".equals(method) || "delring".equals(method)) {

                        // 监控计时，呼叫记录
                        equesRecordCallBack(method, msgResp);
                        // Record replies go only to the record listener, not the general ones.
                        return;
                    } else if ("filetrans".equals(method)) {
                        // File transfers reach the incoming listener under the method name "pic",
                        // not "filetrans".
                        equesInComingCallBack("pic", msgResp);
                        return;
                    } else {
                        // Unrecognised methods are logged but still passed to the general
                        // listeners below.
                        Log.e(TAG, method + " method is not 'if' judge!");
                    }

                    // Reached after the cache update by login, bdylist, deviceinfo_result,
                    // on_addbdy_req, matched on_addbdy_result, setnick, battery_status, devst, the
                    // three no-op methods and unknown methods.
                    equesCallBack(method, msgResp);
                }
                break;
                case HANDLER_WAHT_ONDISCONNECT:
                    // Disconnects are only logged; mOnline is not changed.
                    ELog.i(TAG, " onDisconnect.. handler ");
                    break;
            }
        }

    };

    /**
     * Turns SDK callbacks into mHandler messages so handling happens on the handler's thread. As a
     * field initializer it exists before onCreate passes it to the module.
     */
    private ICVSSListener mCvssListener = new ICVSSListener() {

        @Override
        public void onMeaasgeResponse(JSONObject msgResp) {
            Message message = new Message();
            message.obj = msgResp;
            message.what = HANDLER_WAHT_MSGRESP;
            // Messages are processed in posting order, so a bdylist reply is applied before any
            // later devst update.
            mHandler.sendMessage(message);
        }

        @Override
        public void onDisconnect(int result) {
            Message message = new Message();
            message.what = HANDLER_WAHT_ONDISCONNECT;
            message.obj = "与服务器断开连接";
            mHandler.sendMessage(message);
            ELog.i(TAG, " onDisconnect..Code: ", result);
        }

        @Override
        public void onPingPong(int code) {
            // Ping results are only logged and never reach the handler.
            ELog.i(TAG, " onPingPong..Code: ", code);
        }
    };

    private void equesCallBack(final String method, final JSONObject msgResp) {
        // This iterates a copy, as a listener may unregister itself (finish) while handling the
        // message. Each listener's exception is caught so the remaining listeners still receive it.
        List<EquesListener> tList = new ArrayList<EquesListener>(mEquesListeners);
        for (EquesListener l : tList) {
            try {
                l.onMeaasgeResponse(method, msgResp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void equesInComingCallBack(final String method, final JSONObject msgResp) {
        // With no incoming listener the event is logged and lost; it is not kept for a later
        // registration.
        if (null != mInComingListener)
            mInComingListener.inCommingCallBack(method, msgResp);
        else
            Log.d(TAG, "mInComingListener is null!");
    }

    private void equesRecordCallBack(final String method, final JSONObject msgResp) {
        // A missing record listener likewise drops the reply after logging it.
        if (null != mRecordListener)
            mRecordListener.onMeaasgeResponse(method, msgResp);
        else
            Log.d(TAG, "mRecordListener is null!");
    }

    /**
     * 从配置文件中读取设备信息
     *
     * @return
     */
    private DeviceModel getStoreModel() {
        // Reads the JSON string written by setStoreModel; callers treat a null model as no stored
        // state.
        SharedPreferences preferences = this.getSharedPreferences(SHARED_DEVICE, Context.MODE_PRIVATE);
        String model = preferences.getString(SHARED_DEVICE_KEY, null);

        return DeviceModel.jsonToModel(model);
    }

    /**
     * 写到配置文件中
     *
     * @return
     */
    private boolean setStoreModel() {
        // With org.json, putting a null value removes the key, so fields that are still null are
        // left out of the stored JSON.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("online", mOnline);
            jsonObject.put("bid", mCurrentBid);
            jsonObject.put("uid", mCurrentUid);
            jsonObject.put("userName", mUserName);
            jsonObject.put("appKey", mAppKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = getSharedPreferences(SHARED_DEVICE, Context.MODE_PRIVATE).edit();
        editor.putString(SHARED_DEVICE_KEY, jsonObject.toString());
        // commit writes synchronously and returns whether it succeeded; onDestroy only logs that
        // result.
        return editor.commit();
    }

    /**
     * File name and key shared by getStoreModel and setStoreModel; changing either makes
     * previously stored state unreadable.
     */
    private static final String SHARED_DEVICE = "SHARED_DEVICE";
    private static final String SHARED_DEVICE_KEY = "SHARED_DEVICE_KEY";
}

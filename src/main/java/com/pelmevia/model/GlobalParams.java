/*
 * Selects one of two server regions and builds the HTTP endpoint URLs for the server's modules.
 * Four active NetworkConfig fields (request, download, TCP, UDP) start null. The first getter that
 * finds its field null calls initServerNetworkConfig, which reads the stored region flag and has
 * setServerNetworkConfig point all four fields at the China or overseas presets together. When the
 * chosen TCP preset differs from the one in use, including the first setup when none is set, the
 * socket client is closed and a create message is sent. Building the first URL can therefore also
 * start the socket client. Each URL method joins the active request config, a fixed context path,
 * a module segment from HttpRequestModuleEnum and a request name.
 */
package com.pelmevia.model;

import android.content.Context;

import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.socket.SocketUtil;

import java.util.Locale;

/**
 * 全局参数
 *
 */
public class GlobalParams {
    /**
     * Context and base path placed after host and port in every request URL, giving
     * host:port/andsonap/webServices/app before the module segment.
     */
    private static final String appRequestContext = "andsonap";
    private static final String appRequestBasePath = "webServices/app";
    /**
     * Folder and file stem of the download URL built by getAppDownloadUrl; the .apk extension is
     * appended there, not here.
     */
    private static final String appDownloadPath = "uploadFiles";
    private static final String appDownloadName = "SunMesh";

    /**
     * Active configs. Each is null until the first lazy initialization and afterwards is always
     * one of the preset instances below. They are reassigned only inside setServerNetworkConfig,
     * under the class lock.
     */
    private static NetworkConfig appRequestNetworkConfig;
    private static NetworkConfig tcpNetworkConfig;
    private static NetworkConfig udpNetworkConfig;
    private static NetworkConfig appDownloadNetworkConfig;

    /**
     * 中国服务器地址
     */
    public static String chinaHost = "china.server.example";
    /**
     * 海外服务器地址
     */
    private static String overseasHost = "overseas.server.example";

    /**
     * The presets are built once, at class initialization, from the host strings. Reassigning the
     * public chinaHost later does not change these objects. The China request preset uses port
     * 8081, while the China download preset and both overseas HTTP presets use 8080.
     */
    private static NetworkConfig appRequestNetworkConfigChina =
            new NetworkConfig("http", chinaHost, 8081);

    private static NetworkConfig appRequestNetworkConfigOverseas =
            new NetworkConfig("http", overseasHost, 8080);

    /**
     * The TCP and UDP presets share their ports across regions (8888 and 5555) and differ only by
     * host. Equality between a China and an overseas TCP preset therefore comes down to comparing
     * the two host strings.
     */
    private static NetworkConfig tcpNetworkConfigChina =
            new NetworkConfig("tcp", chinaHost, 8888);

    private static NetworkConfig tcpNetworkConfigOverseas =
            new NetworkConfig("tcp", overseasHost, 8888);

    private static NetworkConfig udpNetworkConfigChina =
            new NetworkConfig("udp", chinaHost, 5555);

    private static NetworkConfig udpNetworkConfigOverseas =
            new NetworkConfig("udp", overseasHost, 5555);

    private static NetworkConfig appDownloadNetworkConfigChina =
            new NetworkConfig("http", chinaHost, 8080);

    /**
     * Under NetworkConfig.equals this preset equals appRequestNetworkConfigOverseas, because
     * protocol, host and port all match, even though the two are separate instances.
     */
    private static NetworkConfig appDownloadNetworkConfigOverseas =
            new NetworkConfig("http", overseasHost, 8080);

    /**
     * Lazy getter. It reads the field without the lock, then rechecks it inside the class lock, so
     * a thread that waited for the lock skips initialization if another thread already filled the
     * field. initServerNetworkConfig fills all four active fields, not just this one. It is
     * synchronized on the same GlobalParams.class monitor, which the holding thread can re-enter.
     */
    private static final NetworkConfig getAppRequestNetworkConfig(Context context) {
        if (appRequestNetworkConfig == null) {
            synchronized (GlobalParams.class) {
                if (appRequestNetworkConfig == null) {
                    initServerNetworkConfig(context);
                }
            }
        }
        return appRequestNetworkConfig;
    }

    /**
     * Same two-step check as the request getter, reached only through getAppDownloadUrl. A first
     * call here also sets the TCP, UDP and request fields.
     */
    private static final NetworkConfig getAppDownloadNetworkConfig(Context context) {
        if (appDownloadNetworkConfig == null) {
            synchronized (GlobalParams.class) {
                if (appDownloadNetworkConfig == null) {
                    initServerNetworkConfig(context);
                }
            }
        }
        return appDownloadNetworkConfig;
    }

    /**
     * Returns the active TCP preset and initializes on first use. That first call runs
     * setServerNetworkConfig while tcpNetworkConfig is still null, so it closes and recreates the
     * socket client.
     */
    public static final NetworkConfig getTcpNetworkConfig(Context context) {
        if (tcpNetworkConfig == null) {
            synchronized (GlobalParams.class) {
                if (tcpNetworkConfig == null) {
                    initServerNetworkConfig(context);
                }
            }
        }
        return tcpNetworkConfig;
    }

    /**
     * Tests only udpNetworkConfig, but initialization swaps all four fields. If the TCP field was
     * still null at that moment, the socket client is restarted from here too.
     */
    public static final NetworkConfig getUdpNetworkConfig(Context context) {
        if (udpNetworkConfig == null) {
            synchronized (GlobalParams.class) {
                if (udpNetworkConfig == null) {
                    initServerNetworkConfig(context);
                }
            }
        }
        return udpNetworkConfig;
    }

    public static final String getAppDownloadUrl(Context context) {
        NetworkConfig networkConfig = getAppDownloadNetworkConfig(context);
        return String.format(Locale.US, "%s://%s:%d/%s/%s.apk",
                networkConfig.getProtocol(), networkConfig.getHost(), networkConfig.getPort(),
                appDownloadPath, appDownloadName);
    }

    /**
     * Reapplies the region stored in user preferences and returns it, true meaning China. Calling
     * it after the fields are already set still writes the flag back. It also restarts the socket
     * client if the stored region differs from the active TCP preset.
     */
    public synchronized static boolean initServerNetworkConfig(Context context) {
        boolean china = UserPredfsUtil.isChinaServer(context);
        setServerNetworkConfig(context, china);
        return china;
    }

    /**
     * 设置服务器 true = 国内  false = 国外
     *
     * @param isChina
     */
    public synchronized static void setServerNetworkConfig(Context context, boolean isChina) {
        // Persists the choice before switching fields, so any later lazy initialization through
        // initServerNetworkConfig reads this same region.
        UserPredfsUtil.setChinaServer(context, isChina);
        // Must be computed before the fields are reassigned. Afterwards tcpNetworkConfig would
        // always equal the chosen preset and the socket would never restart. The value is true
        // only when a TCP config already exists and matches the requested region. Example:
        // switching from China to overseas yields false because the hosts differ, while selecting
        // China twice yields true.
        boolean isInit =
                tcpNetworkConfig != null && ((isChina && tcpNetworkConfigChina.equals(tcpNetworkConfig)) ||
                        (!isChina && tcpNetworkConfigOverseas.equals(tcpNetworkConfig)));
        // All four fields switch in one synchronized block. Request, download, TCP and UDP
        // therefore leave this method pointing at the same region.
        if (isChina) {
            appRequestNetworkConfig = appRequestNetworkConfigChina;
            appDownloadNetworkConfig = appDownloadNetworkConfigChina;
            tcpNetworkConfig = tcpNetworkConfigChina;
            udpNetworkConfig = udpNetworkConfigChina;
        } else {
            appRequestNetworkConfig = appRequestNetworkConfigOverseas;
            appDownloadNetworkConfig = appDownloadNetworkConfigOverseas;
            tcpNetworkConfig = tcpNetworkConfigOverseas;
            udpNetworkConfig = udpNetworkConfigOverseas;
        }
        // The restart runs only on first setup or on a real region change; selecting the active
        // region again leaves the current socket alone. The close and the create message both run
        // after the new configs are assigned, so tcpNetworkConfig already holds the new preset
        // when they are called.
        if (!isInit) {
            SocketUtil.closeSocketClient();
            SocketUtil.sendCreateMsgToServer(context);
        }
    }

    /**
     * 正则 -- 手机号
     */
    public static final String phoneRegex = "^(1[0-9])\\d{9}$";
    /**
     * 正则 -- 邮箱
     */
    public static final String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

    /**
     * Immutable value of protocol, host and port. Equality and hashing both go through the
     * protocol:host:port string from getAddress, so any two instances with the same three values
     * are equal and hash alike.
     */
    public static final class NetworkConfig {
        private final String protocol;
        private final String host;
        private final int port;

        /**
         * Stores the values unchanged. The eight presets at the top of the class are the only
         * instances created in this file.
         */
        public NetworkConfig(String protocol, String host, int port) {
            this.protocol = protocol;
            this.host = host;
            this.port = port;
        }

        public String getProtocol() {
            return protocol;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        /**
         * For the China TCP preset this gives tcp:china.server.example:8888. Unlike the URL
         * builders, it joins the protocol with a single colon and formats with the default locale.
         */
        public String getAddress() {
            return String.format(Locale.getDefault(), "%s:%s:%d",
                    protocol, host, port);
        }

        @Override
        public int hashCode() {
            // Derived from the same string that equals compares, which keeps hashCode consistent
            // with equals.
            return getAddress().hashCode();
        }

        @Override
        public boolean equals(Object other) {
            // Compares only the formatted addresses. For example, the overseas request and
            // overseas download presets compare equal, and setServerNetworkConfig relies on this
            // comparison to decide whether to restart the socket.
            NetworkConfig otherConfig = (NetworkConfig) other;
            return getAddress().equals(otherConfig.getAddress());
        }
    }

    /**
     * Supplies the module segment placed between the base path and the request name. The strings
     * are used verbatim, so the mixed case of gateWay reaches the URL unchanged.
     */
    private enum HttpRequestModuleEnum {
        /**
         * 用户 模块
         */
        USER("user"),
        /**
         * 家 模块
         */
        MYHOME("myhome"),
        /**
         * 网关 模块
         */
        GATEWAY("gateWay"),
        /**
         * 设备 模块
         */
        DEVICE("device"),
        /**
         * 遥控器 模块
         */
        REMOTER("remoter"),
        /**
         * 场景 模块
         */
        SCENE("scene"),
        /**
         * 房间 模块
         */
        ROOM("room"),
        /**
         * 设置 模块
         */
        MORE("more");
        /**
         * Set once per constant by the constructor and read by getAppRequestRequestURL when
         * building each path.
         */
        private final String moduleName;

        HttpRequestModuleEnum(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getModuleName() {
            return moduleName;
        }
    }

    private static final String getAppRequestBaseAddressURL(Context context) {
        NetworkConfig networkConfig = getAppRequestNetworkConfig(context);
        return String.format(Locale.US, "%s://%s:%d/%s/%s",
                networkConfig.getProtocol(), networkConfig.getHost(), networkConfig.getPort(),
                appRequestContext, appRequestBasePath);
    }

    /**
     * Appends module and request name with slashes. Only %s conversions are used, so the default
     * locale does not change the output. Example: USER and login give the base followed by
     * /user/login.
     */
    private static final String getAppRequestRequestURL(HttpRequestModuleEnum module,
                                                        String requestName, Context context) {
        return String.format(Locale.getDefault(), "%s/%s/%s", getAppRequestBaseAddressURL(context),
                module.getModuleName(), requestName);
    }

    /**
     * 注册用户
     *
     * @return
     */
    public static final String getUserRegisterHttpRequestURL(Context context) {
        // Each USER-module method below has the same shape: only the request name after /user/
        // changes. Each call re-reads the active request config, so a region switch applies to the
        // next URL built.
        return getAppRequestRequestURL(HttpRequestModuleEnum.USER,
                "register", context);
    }

    /**
     * 检测网关 invaild 状态
     *
     * @return
     */
    public static final String getUserCheckGateWayInvaildHttpRequestURL(Context context) {
        // The segment is sent exactly as checkGateWayInvaild, with this spelling and case.
        return getAppRequestRequestURL(HttpRequestModuleEnum.USER,
                "checkGateWayInvaild", context);
    }

    /**
     * 登录
     *
     * @return
     */
    public static final String getUserLoginHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.USER,
                "login", context);
    }

    /**
     * 检测，用户名唯一
     *
     * @return
     */
    public static final String getUserCheckUserNameHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.USER,
                "checkUserName", context);
    }

    /**
     * 重置 登录密码
     *
     * @return
     */
    public static final String getUserResetPasswordHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.USER,
                "resetPassword", context);
    }

    /**
     * 获取 验证码
     *
     * @return
     */
    public static final String getUserGetVerificationCodeHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.USER,
                "getVerificationCode", context);
    }

    /**
     * 增加 家 的设备
     *
     * @return
     */
    public static final String getMyHomeAddMyHomeDeviceHttpRequestURL(Context context) {
        // MYHOME maps to the lowercase segment myhome, so this yields a path ending in
        // /myhome/addMyHomeDevice.
        return getAppRequestRequestURL(HttpRequestModuleEnum.MYHOME,
                "addMyHomeDevice", context);
    }

    /**
     * 删除 家 的设备，通过 ID
     *
     * @return
     */
    public static final String getMyHomeDeleteMyHomeDeviceByIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MYHOME,
                "deleteMyHomeDeviceById", context);
    }

    /**
     * 获取 家 的设备
     *
     * @return
     */
    public static final String getMyHomeGetMyHomeDeviceListHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MYHOME,
                "getMyHomeDeviceList", context);
    }

    /**
     * 获取 房间 列表
     *
     * @return
     */
    public static final String getRoomGetRoomListHttpRequestURL(Context context) {
        // ROOM paths start with /room/. No IDs or query parameters are embedded in these URLs; the
        // Context argument only selects the region.
        return getAppRequestRequestURL(HttpRequestModuleEnum.ROOM,
                "getRoomList", context);
    }

    /**
     * 注册 房间
     *
     * @return
     */
    public static final String getRoomAddRoomHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.ROOM,
                "addRoom", context);
    }

    /**
     * 删除 房间
     *
     * @return
     */
    public static final String getRoomDeleteRoomByRoomIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.ROOM,
                "deleteRoomByRoomId", context);
    }

    /**
     * 更新 房间
     *
     * @return
     */
    public static final String getRoomModifyRoomHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.ROOM,
                "modifyRoom", context);
    }

    /**
     * 获取 设备 列表
     *
     * @return
     */
    public static final String getRoomGetDeviceByRoomIdHttpRequestURL(Context context) {
        // This URL lives under the room module despite its device wording; the path ends in
        // /room/getDeviceByRoomId.
        return getAppRequestRequestURL(HttpRequestModuleEnum.ROOM,
                "getDeviceByRoomId", context);
    }

    /**
     * 删除 房间 设备
     *
     * @return
     */
    public static final String getRoomDeleteRoomDeviceByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.ROOM,
                "deleteRoomDeviceByDeviceId", context);
    }

    /**
     * 增加 情景模式
     *
     * @return
     */
    public static final String getSceneAddSceneHttpRequestURL(Context context) {
        // SCENE maps to segment scene, giving paths such as /scene/addScene.
        return getAppRequestRequestURL(HttpRequestModuleEnum.SCENE,
                "addScene", context);
    }

    /**
     * 更新 情景模式
     *
     * @return
     */
    public static final String getSceneModifySceneHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.SCENE,
                "modifyScene", context);
    }

    /**
     * 删除 情景模式
     *
     * @return
     */
    public static final String getSceneDeleteSceneByIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.SCENE,
                "deleteSceneById", context);
    }

    /**
     * 获取 情景模式
     *
     * @return
     */
    public static final String getSceneGetSceneListHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.SCENE,
                "getSceneList", context);
    }

    /**
     * 执行 情景模式
     *
     * @return
     */
    public static final String getSceneExecuteSceneHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.SCENE,
                "executeScene", context);
    }

    /**
     * 更新 情景模式 排序
     *
     * @return
     */
    public static final String getSceneReorderHttpRequestURL(Context context) {
        // The request name is just reorder, so the full path ends in /scene/reorder.
        return getAppRequestRequestURL(HttpRequestModuleEnum.SCENE,
                "reorder", context);
    }

    /**
     * 检测版本
     *
     * @return
     */
    public static final String getMoreCheckVersionFlagHttpRequestURL(Context context) {
        // MORE maps to segment more, e.g. the path ends in /more/checkVersionFlag.
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "checkVersionFlag", context);
    }

    /**
     * 绑定网关
     *
     * @return
     */
    public static final String getMoreBindGateWayHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "bindGateWay", context);
    }

    /**
     * 修改用户网关信息
     *
     * @return
     */
    public static final String getMoreModifyUserGateWayInfoHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "modifyUserGateWayInfo", context);
    }

    /**
     * 修改用户密码
     *
     * @return
     */
    public static final String getMoreModifyPasswordHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "modifyPassword", context);
    }

    /**
     * 修改绑定手机或邮箱
     *
     * @return
     */
    public static final String getMoreModifyBindNumberHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "modifyBindNumber", context);
    }

    /**
     * 删除绑定手机或邮箱
     *
     * @return
     */
    public static final String getMoreDeleteBindNumberHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "deleteBindNumber", context);
    }

    /**
     * 修改用户信息
     *
     * @return
     */
    public static final String getMoreModifyUserInfoHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "modifyUserInfo", context);
    }

    /**
     * 添加用户反馈意见
     *
     * @return
     */
    public static final String getMoreAddUserFeedBackHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "addUserFeedBack", context);
    }

    /**
     * 移除用户网关
     *
     * @return
     */
    public static final String getMoreRemoveGateWayHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "removeGateWay", context);
    }

    /**
     * 删除子用户
     *
     * @return
     */
    public static final String getMoreDeleteChildUserHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "deleteChildUser", context);
    }

    /**
     * 用户信息，用户ID
     *
     * @return
     */
    public static final String getMoreFindUserInfoByUserIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "findUserInfoByUserId", context);
    }

    /**
     * 用户信息，随便一个用户Id
     *
     * @return
     */
    public static final String getMoreFindUserInfoListByAnyOneUserIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "findUserInfoListByAnyOneUserId", context);
    }

    /**
     * 获取 子用户 列表
     *
     * @return
     */
    public static final String getMoreGetChildUserListByParentIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "getChildUserListByParentId", context);
    }

    /**
     * 获取用户网关列表
     *
     * @return
     */
    public static final String getMoreGetUserGetWaysHttpRequestURL(Context context) {
        // The segment is sent as getUserGetWays, exactly as spelled here.
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "getUserGetWays", context);
    }

    /**
     * 获取子用户网关
     *
     * @return
     */
    public static final String getMoreGetChildUserGateWayListHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "getChildUserGateWayList", context);
    }

    /**
     * 注册 子用户
     *
     * @return
     */
    public static final String getMoreAddChildUserHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "addChildUser", context);
    }

    /**
     * 更新 子用户
     *
     * @return
     */
    public static final String getMoreModifyChildUserHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "modifyChildUser", context);
    }

    /**
     * 更新 子用户密码
     *
     * @return
     */
    public static final String getMoreModifyChildUserPasswordHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "modifyChildUserPassword", context);
    }

    /**
     * 注销
     *
     * @return
     */
    public static final String getMoreLogOutHttpRequestURL(Context context) {
        // Ends in /more/logOut. getUserLogOutHttpRequestURL below builds /user/exitLogon instead,
        // so the two logout-style URLs target different modules.
        return getAppRequestRequestURL(HttpRequestModuleEnum.MORE,
                "logOut", context);
    }

    /**
     * 用户登出
     *
     * @return
     */
    public static final String getUserLogOutHttpRequestURL(Context context) {
        // USER module with segment exitLogon, distinct from the /more/logOut URL above.
        return getAppRequestRequestURL(HttpRequestModuleEnum.USER,
                "exitLogon", context);
    }

    /**
     * 同步网关时间
     *
     * @return
     */
    public static final String getSyncRTCTimeHttpRequestURL(Context context) {
        // GATEWAY produces the segment gateWay with its capital W, giving a path ending in
        // /gateWay/syncRTCTime.
        return getAppRequestRequestURL(HttpRequestModuleEnum.GATEWAY,
                "syncRTCTime", context);
    }

    /**
     * 增加和更新网关定时任务
     *
     * @return
     */
    public static final String getGateWayAddOrModifyServerGateWayTimerHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.GATEWAY,
                "addOrModifyServerGateWayTimer", context);
    }

    /**
     * 获取 网关 定时器
     *
     * @return
     */
    public static final String getGateWayGetGateWayTimerListHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.GATEWAY,
                "getGateWayTimerList", context);
    }

    /**
     * 更新 服务器端的定时器激活状态
     *
     * @return
     */
    public static final String getGateWayModifyServerGateWayTimerEnabledHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.GATEWAY,
                "modifyServerGateWayTimerEnabled", context);
    }

    /**
     * 删除 服务器上 相关定时任务
     *
     * @return
     */
    public static final String getGateWayDeleteServerGateWayTimerByIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.GATEWAY,
                "deleteServerGateWayTimerById", context);
    }

    /**
     * 获取 全类型 所有设备
     *
     * @return
     */
    public static final String getDeviceAllCategoryFindDevicesHttpRequestURL(Context context) {
        // From here most methods use the DEVICE module, whose segment is device; this one ends in
        // /device/allCategoryFindDevices.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "allCategoryFindDevices", context);
    }

    /**
     * 通过设备ID 获取部分设备信息
     *
     * @return
     */
    public static final String getDeviceGetPartDeviceInfoByDeviceIdHttpRequestURL(Context context) {
        // Ends in /device/getPartDeviceInfoByDeviceId. The device ID named in the method is not
        // part of the URL.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getPartDeviceInfoByDeviceId", context);
    }

    /**
     * 清空 某个设备 的 操作次数
     *
     * @return
     */
    public static final String getDeviceClearOperationCountByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "clearOperationCountByDeviceId", context);
    }

    /**
     * 更新 设备信息，通过 设备Id
     *
     * @return
     */
    public static final String getDeviceModifyDeviceInfoHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "modifyDeviceInfo", context);
    }

    /**
     * 增加和更新 设备 红外定时触发时间点
     *
     * @return
     */
    public static final String getDeviceAddOrModifyDeviceIrWaveTimeHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "addOrModifyDeviceIrWaveTime", context);
    }

    /**
     * 获取 智能锁 记录
     *
     * @return
     */
    public static final String getDeviceGetSmartLockRecordListByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getSmartLockRecordListByDeviceId", context);
    }

    /**
     * 获取 设备 定时触发 列表
     *
     * @return
     */
    public static final String getDeviceGetDeviceIrWaveTimeListByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getDeviceIrWaveTimeListByDeviceId", context);
    }

    /**
     * 更新 设备 定时触发 激活 状态
     *
     * @return
     */
    public static final String getDeviceModifyDeviceIrWaveEnabledHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "modifyDeviceIrWaveEnabled", context);
    }

    /**
     * 获取 Ir 报警
     *
     * @return
     */
    public static final String getDeviceGetIrWaveDetectorAlarmRecordListByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getIrWaveDetectorAlarmRecordListByDeviceId", context);
    }

    /**
     * 获取 卷帘 报警记录
     *
     * @return
     */
    public static final String getDeviceGetShutterAlarmRecordListByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getShutterAlarmRecordListByDeviceId", context);
    }

    /**
     * 通过设备Id  检测 智能锁 密码
     *
     * @return
     */
    public static final String getDeviceCheckSmartLockPasswordByDeviceIdHttpRequestURL(Context context) {
        // Ends in /device/checkSmartLockPasswordByDeviceId under the DEVICE module.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "checkSmartLockPasswordByDeviceId", context);
    }

    /**
     * 检测子账户是否存在
     *
     * @return
     */
    public static final String getcheckSmartLockUserManagerHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "checkSmartLockUserManager", context);
    }

    /**
     * 通过设备Id 获取 温度 报警记录
     *
     * @return
     */
    public static final String getDeviceGetTempMenuWarnRecordListByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getTempMenuWarnRecordListByDeviceId", context);
    }

    /**
     * 获取报警信息列表
     *
     * @return
     */
    public static final String getDeviceGetWarnRecordListByDeviceIdHttpRequestURL(Context context) {
        // Produces the same URL as getGetWarnRecordListByDeviceIdHttpRequestURL further down,
        // since both pass DEVICE and getWarnRecordListByDeviceId.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getWarnRecordListByDeviceId", context);
    }

    /**
     * 获取 温湿度 数据
     *
     * @return
     */
    public static final String getDeviceGetTempHumiMenuDataByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getTempHumiMenuDataByDeviceId", context);
    }

    /**
     * 根据设备ID 获取自动温度控制
     *
     * @return
     */
    public static final String getDeviceGetDeviceAutoTempControlByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getDeviceAutoTempControlByDeviceId", context);
    }

    /**
     * 根据设备ID 增加 或 更新 自动温度控制
     *
     * @return
     */
    public static final String getDeviceAddOrModifyDeviceAutoTempByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "addOrModifyDeviceAutoTempByDeviceId", context);
    }

    /**
     * 增加和更新环境 联动 情景模式
     *
     * @return
     */
    public static final String getDeviceAddOrModifyDeviceEnviromentLinkageSceneHttpRequestURL(Context context) {
        // The segment sent is addAndModifyEnvironmentlinkageScene, spelled differently from the
        // method name. Search for that string when tracing this request.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "addAndModifyEnvironmentlinkageScene", context);
    }

    /**
     * 获取智能插座 数据 最大12个月
     *
     * @return
     */
    public static final String getDeviceGetSmartSocketMean12MonthDataListHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getSmartSocketMean12MonthDataList", context);
    }

    /**
     * 更新 智能插座 信息
     *
     * @return
     */
    public static final String getDeviceModifySmartSocketElectricityInfoHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "modifySmartSocketElectricityInfo", context);
    }

    /**
     * 通过设备ID 和安全密码 开关智能锁
     *
     * @return
     */
    public static final String getDeviceExecuteSmartLockBySecurityPasswordHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "executeSmartLockBySecurityPassword", context);
    }

    /**
     * 设备ID 首次解锁
     *
     * @return
     */
    public static final String getDeviceFirstUnLockByDeviceIdHttpRequestURL(Context context) {
        // The segment is checkSmartLockUserFirstTimeUnlocking rather than the wording of the
        // method name.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "checkSmartLockUserFirstTimeUnlocking", context);
    }

    /**
     * 在线保存一键开关锁
     *
     * @return
     */
    public static final String getDeviceSaveSmartLockUserOnekeyUnlockingHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "saveSmartLockUserOnekeyUnlocking", context);
    }

    /**
     * 检测一键开关锁 是否已存在
     *
     * @return
     */
    public static final String getDeviceCheckSmartLockUserOnekeyUnlockingExistHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "checkSmartLockUserOnekeyUnlockingExist", context);
    }

    /**
     * 子账户验证
     *
     * @return
     */
    public static final String getSmartLockMCSubAccountAuthHttpRequestURL(Context context) {
        // Ends in /device/smartLockMCSubAccountAuth, using the DEVICE module.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "smartLockMCSubAccountAuth", context);
    }

    /**
     * 更新子账户用户名称
     *
     * @return
     */
    public static final String getDeviceDmartLockMCUpdateUsernameHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "smartLockMCUpdateUsername", context);
    }

    /**
     * 推送子账密码
     *
     * @return
     */
    public static final String getPushSubAccountPasswordHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "pushSubAccountPassword", context);
    }

    /**
     * 删除设备，通过设备ID
     *
     * @return
     */
    public static final String getDeviceDeleteDeviceByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "deleteDeviceByDeviceId", context);
    }

    /**
     * 删除定时触发数据 , 通过定时触发ID
     *
     * @return
     */
    public static final String getDeviceDeleteDeviceIrWaveTimeByIrWaveTimeIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "deleteDeviceIrWaveTimeByIrWaveTimeId", context);
    }

    /**
     * 更新智能锁密码
     *
     * @return
     */
    public static final String getDeviceModifySmartLockPasswordHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "modifySmartLockPassword", context);
    }

    /**
     * 获得子账户列表
     *
     * @return
     */
    public static final String getDeviceSmartLockMCUserListHttpRequestURL(Context context) {
        // Ends in /device/smartLockMCUserList, using the DEVICE module.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "smartLockMCUserList", context);
    }

    /**
     * 更新 布防状态，通过设备ID
     *
     * @return
     */
    public static final String getDeviceModifyDeviceIrWaveArmingByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "modifyDeviceIrWaveArmingByDeviceId", context);
    }

    /**
     * 通过网关ID，重置该网关下所有设备
     *
     * @return
     */
    public static final String getDeviceResetAllDeviceByGateWayIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "resetAllDeviceByGateWayId", context);
    }

    /**
     * 通过设备ID 获取服务器设备状态
     *
     * @return
     */
    public static final String getDeviceGetDeviceStatusByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getDeviceStatusByDeviceId", context);
    }


    /**
     * 请求 设备名称，通过设备ID
     *
     * @return
     */
    public static final String getDeviceGetDeviceNameByDeviceIdHttpRequestURL(Context context) {
        // Builds a path ending in /device/loadLampInfo; that is the request name actually sent for
        // this method.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "loadLampInfo", context);
    }
    /**
     * Counterpart of the method above, producing a path ending in /device/editLampInfo.
     */
    public static final String editDeviceGetDeviceNameByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "editLampInfo", context);
    }

    /**
     * 请求 所有设备，通过请求标记
     *
     * @return
     */
    public static final String getDeviceGetDeviceListByComeRequestFlagHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getDeviceListByComeRequestFlag", context);
    }

    /**
     * 请求 执行设备，通过设备ID
     *
     * @return
     */
    public static final String getDeviceExecuteDeviceByDeviceIdHttpRequestURL(Context context) {
        // Ends in /device/executeDeviceByDeviceId. As with every builder here, the result depends
        // only on the active region.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "executeDeviceByDeviceId", context);
    }

    /**
     * 请求 加载 音乐 所有状态
     *
     * @return
     */
    public static final String getDeviceLoadMusicAllStateHttpRequestURL(Context context) {
        // The segment is loadMusicAllStates, with a trailing s that the method name lacks.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "loadMusicAllStates", context);
    }

    /**
     * 更新房间ID
     *
     * @return
     */
    public static final String getDeviceModifyRoomIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "modifyRoomId", context);
    }

    /**
     * 请求 加载 所有歌曲
     *
     * @return
     */
    public static final String getDeviceLoadMusicAllSongHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "loadMusicAllSongs", context);
    }

    /**
     * 请求 门铃开门
     *
     * @return
     */
    public static final String getDeviceSendOpenDoorBellHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "sendOpenDoorBell", context);
    }

    /**
     * 请求 433遥控情景
     *
     * @return
     */
    public static final String get433SceneHttpRequestURL(Context context) {
        // Maps to /device/executeRF433Triggers in the DEVICE module.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "executeRF433Triggers", context);
    }

    /**
     * 根据遥控器ID 删除相应遥控器
     *
     * @return
     */
    public static final String getRemoterDeleteRemoterUserModelByRemoterUserModelIdHttpRequestURL(Context context) {
        // REMOTER uses segment remoter; this path ends in
        // /remoter/deleteRemoterUserModelByRemoterUserModelId.
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "deleteRemoterUserModelByRemoterUserModelId", context);
    }

    /**
     * 增加遥控器
     *
     * @return
     */
    public static final String getRemoterAddRemoterUserModelHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "addRemoterUserModel", context);
    }

    /**
     * 遥控器ID 获取收藏频道
     *
     * @return
     */
    public static final String getRemoterGetChannelFavoriteListByRemoterUserModelIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "getChannelFavoriteListByRemoterUserModelId", context);
    }

    /**
     * 删除收藏频道
     *
     * @return
     */
    public static final String getRemoterDeleteChannelFavoriteHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "deleteChannelFavorite", context);
    }

    /**
     * 增加和更新收藏频道
     *
     * @return
     */
    public static final String getRemoterAddOrModifyChannelFavoriteHttpRequestURL(Context context) {
        // Ends in /remoter/addOrModifyChannelFavorite; one URL serves both adding and updating.
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "addOrModifyChannelFavorite", context);
    }

    /**
     * 执行收藏频道
     *
     * @return
     */
    public static final String getRemoterExecuteChannelFavoriteHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "executeChannelFavorite", context);
    }

    /**
     * 执行 遥控器
     *
     * @return
     */
    public static final String getRemoterExecuteRemoteUserModelHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "executeRemoteUserModel", context);
    }

    /**
     * 获取 所有遥控品牌、类型
     *
     * @return
     */
    public static final String getRemoterGetAllRemoterBrandModelListHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "getAllRemoterBrandModelList", context);
    }

    /**
     * 获取所有遥控器按钮
     *
     * @return
     */
    public static final String getRemoterGetRemoterUserModelButtonListByRemoterUserModelIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "getRemoterUserModelButtonListByRemoterUserModelId", context);
    }

    /**
     * 根据ID 更新遥控器名称
     *
     * @return
     */
    public static final String getRemoterModifyRemoterUserModelNameHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "modifyRemoterUserModelName", context);
    }

    /**
     * 获取所有遥控器
     *
     * @return
     */
    public static final String getRemoterGetRemoterUserModelListByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "getRemoterUserModelListByDeviceId", context);
    }

    /**
     * 遥控器指令 有效性
     *
     * @return
     */
    public static final String getRemoterCheckRemoterAirCommandVailHttpRequestURL(Context context) {
        // Segment checkRemoterAirCommandVail, sent as spelled.
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "checkRemoterAirCommandVail", context);
    }

    /**
     * 更新 通用遥控
     *
     * @return
     */
    public static final String getRemoterModifyRemoteCommonHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.REMOTER,
                "modifyRemoteCommon", context);
    }

    /**
     * 更新控制指令
     *
     * @return
     */
    public static final String getDeviceChangeControlCommandHttpRequestURL(Context context) {
        // This method uses the DEVICE module although it sits among the remoter methods; its path
        // ends in /device/changeControlCommand.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "changeControlCommand", context);
    }

    /**
     * 获取控制指令列表
     *
     * @return
     */
    public static final String getDeviceGetControlCommandListByDeviceIdHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getControlCommandListByDeviceId", context);
    }

    /**
     * 执行 433 指令
     *
     * @return
     */
    public static final String getDeviceExecuteRF433ControlHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "executeRF433Control", context);
    }

    /**
     * 修改 网关 布防 消息
     *
     * @return
     */
    public static final String getDeviceModifyGateWayArmHttpRequestURL(Context context) {
        // Named like a device method but built with GATEWAY, so the path ends in
        // /gateWay/modifyGateWayArm.
        return getAppRequestRequestURL(HttpRequestModuleEnum.GATEWAY,
                "modifyGateWayArm", context);
    }

    /**
     * 获取 网关 信息
     *
     * @return
     */
    public static final String getDeviceGateInforHttpRequestURL(Context context) {
        // Also GATEWAY; the path ends in /gateWay/loadGateInfoById.
        return getAppRequestRequestURL(HttpRequestModuleEnum.GATEWAY,
                "loadGateInfoById", context);
    }


    /**
     * 请求 空调控制
     *
     * @return
     */
    public static final String getDeviceExecuteAirConditionerControlHttpRequestURL(Context context) {
        // Ends in /device/executeAirConditionerControl.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "executeAirConditionerControl", context);
    }

    /**
     * 请求 执行无源控制
     *
     * @return
     */
    public static final String getDeviceExecuteWirelessPassiveControlHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "executeWirelessPassiveControl", context);
    }

    /**
     * 检测用户密码
     *
     * @return
     */
    public static final String getLockCheckUserNameHttpRequestURL(Context context) {
        // USER module with segment checkUserPassword, so the path ends in /user/checkUserPassword
        // despite the Lock and UserName wording of the method name.
        return getAppRequestRequestURL(HttpRequestModuleEnum.USER,
                "checkUserPassword", context);
    }

    /**
     * 通过设备ID 查询 情景模式
     *
     * @return
     */
    public static final String getDeviceQuerySceneByDeviceIdHttpRequestURL(Context context) {
        // Ends in /device/querySceneByDeviceId; the scene methods from here on use DEVICE, not
        // SCENE.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "querySceneByDeviceId", context);
    }

    /**
     * 通过情景模式地址增加 情景模式
     *
     * @return
     */
    public static final String getDeviceAddSceneIdByMoreSceneHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "addSceneIdByMoreScene", context);
    }

    /**
     * 通过地址修改 情景模式
     *
     * @return
     */
    public static final String getDeviceEditSceneIdByMoreSceneHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "modifySceneIdByMoreScene", context);
    }

    /**
     * 通过 地址删除 情景
     *
     * @return
     */
    public static final String getDeviceDelSceneIdByMoreSceneHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "delSceneIdByMoreScene", context);
    }

    /**
     * 通过地址 同步情景时间
     *
     * @return
     */
    public static final String getDeviceSynchSeneMoreDateTimeHttpRequestURL(Context context) {
        // Segment synchSeneMoreDateTime, sent with this exact spelling.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "synchSeneMoreDateTime", context);
    }

    /**
     * 删除 该设备下 所有情景
     *
     * @return
     */
    public static final String getDelAllSenceByDeviceIdHttpRequestURL(Context context) {
        // Segment delAllSenceByDeviceId, sent with this exact spelling.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "delAllSenceByDeviceId", context);
    }

    /**
     * 通过设备类型获取 设备的列表
     *
     * @return
     */
    public static final String getDeviceByTypeHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getDeviceByType", context);
    }

    /**
     * 智能开关绑定
     *
     * @return
     */
    public static final String getSmartSwitchBandDingHttpRequestURL(Context context) {
        // Ends in /device/smartSwitchBandDing.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "smartSwitchBandDing", context);
    }

    /**
     * 智能开关控制
     *
     * @return
     */
    public static final String getExecuteSmartSwitchHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "executeSmartSwitch", context);
    }

    /**
     * 获取警报列表
     *
     * @return
     */
    public static final String getGetWarnRecordListByDeviceIdHttpRequestURL(Context context) {
        // Produces the same URL as getDeviceGetWarnRecordListByDeviceIdHttpRequestURL above.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getWarnRecordListByDeviceId", context);
    }

    /**
     * 同步智能锁的密码
     *
     * @return
     */
    public static final String getDeviceSyncSmartLockUserManagerPasswordHttpRequestURL(Context context) {
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "syncSmartLockUserManagerPassword", context);
    }

    /**
     * 手机是否有远程开锁权限
     *
     * @return
     */
    public static final String getSmartLockUserIsRemUnlockingHttpRequestURL(Context context) {
        // Ends in /device/getSmartLockUserIsRemUnlocking. A new endpoint follows the same one-call
        // pattern: pass a module constant and the request name to getAppRequestRequestURL.
        return getAppRequestRequestURL(HttpRequestModuleEnum.DEVICE,
                "getSmartLockUserIsRemUnlocking", context);
    }

}

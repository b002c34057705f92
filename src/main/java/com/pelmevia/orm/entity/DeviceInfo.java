/*
 * Maps one row of the device_info table onto a Java object, binding each private field to a column
 * through @Column and marking id as the key with @Id. Data enters and leaves only through plain
 * getter and setter pairs that assign or return the field as is, with no conversion, validation or
 * derived state, so a field holds exactly what was last set, null included. Many readings that
 * look numeric are kept as String, while similar readings elsewhere in the class are Integer or
 * Long, so callers must know each field's type before comparing values. Instances order themselves
 * by a sort string built from cname through SortUtil. toString renders most of the fields as one
 * bracketed key=value line.
 */
package com.pelmevia.orm.entity;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.orm.helper.JPASupport;
import com.pelmevia.util.SortUtil;

@Table(name = "device_info")
public class DeviceInfo extends JPASupport implements Comparable<DeviceInfo> {
    
	/**
	 * 设备主键
	 */
    @Id
    @Column(name = "id")
    private Integer id;
    
    /**
     * 设备ID
     */
    @Column(name = "device_id")
    private Long deviceId;
    
    /**
     * 设备中文名称
     */
    @Column(name = "cname")
    private String cname;
    
    /**
     * 设备类型ID
     */
    @Column(name = "device_type_id")
    private Integer deviceTypeId;
    
    /**
     * 设备激活状态
     */
    @Column(name = "actived")
    private Integer actived;
    
    /**
     * 设备网络地址
     */
    @Column(name = "net_address")
    private String netAddress;
    
    /**
     * 所属网关id
     */
    @Column(name = "gateway_id")
    private String gateWayId;
    
    /**
     * 设备通电时间
     */
    @Column(name = "electrify_time")
    private String electrifyTime;
    
    /**
     * 设备ieee地址
     */
    @Column(name = "ieee_address")
    private String ieeeAddress;

    /**
     * Upper-case column FREQUENCY sits among lower-case neighbours; the field has its own
     * accessors but is not part of the toString output.
     */
    @Column(name = "FREQUENCY")
    private String frequency;

    /**
     * 无线连接质量参数
     */
    @Column(name = "link_q")
    private String linkQ;

    /**
     * status1Id, status2Id and status3Id are three parallel Integer columns with no description;
     * this class gives them no meaning beyond storage and never relates one to another.
     */
    @Column(name = "status1_id")
    private Integer status1Id;

    /**
     * Same shape as status1Id; each of the three is set and read independently.
     */
    @Column(name = "status2_id")
    private Integer status2Id;

    @Column(name = "status3_id")
    private Integer status3Id;

    /**
     * Humidity is held as String, not a number, so under String ordering "9" compares greater than
     * "10"; parse the value before comparing or doing arithmetic on it.
     */
    @Column(name = "humidity")
    private String humidity;

    /**
     * Temperature is text like humidity, but their 24-hour companions differ: min24HTemperature
     * and max24HTemperature are String while min24HHumidity and max24HHumidity are Integer.
     */
    @Column(name = "temperature")
    private String temperature;

    /**
     * 是否在警报
     */
    @Column(name = "is_alarming")
    private String isAlarming;
    
    /**
     * Stored as free text with no format enforced here, as are electrifyTime, lastOperationTime
     * and selfLastUpdateTime; sorting them as strings matches time order only when the stored
     * format is fixed width with the most significant part first.
     */
    @Column(name = "last_cycle_report_time")
    private String lastCycleReportTime;

    /**
     * The electrical readings loadVoltage, alternatingVoltage, accumulativeAmount,
     * electricQuantity and power are all String columns, and this class applies no unit or scale
     * to them.
     */
    @Column(name = "load_voltage")
    private String loadVoltage;

    @Column(name = "alternating_voltage")
    private String alternatingVoltage;

    /**
     * Text like the voltages above; any running total has to be parsed before it can be added to.
     */
    @Column(name = "accumulative_amount")
    private String accumulativeAmount;

    @Column(name = "electric_quantity")
    private String electricQuantity;

    /**
     * power is text and is separate from statusPowerId, an Integer column; setting either leaves
     * the other untouched.
     */
    @Column(name = "power")
    private String power;

    /**
     * 智能门锁钥匙ID
     */
    @Column(name = "smart_lock_key_id")
    private String smartLockKeyId;

    /**
     * 智能门锁钥匙类型
     */
    @Column(name = "smart_lock_key_type")
    private String smartLockKeyType;

    /**
     * 系统状态
     */
    @Column(name = "system_status")
    private String systemStatus;

    /**
     * systemStatusId is a String column stored independently of systemStatus; nothing here derives
     * one from the other or keeps them in step.
     */
    @Column(name = "system_status_id")
    private String systemStatusId;

    /**
     * 布防状态
     */
    @Column(name = "arming")
    private String arming;

    /**
     * 最后一次操作时间
     */
    @Column(name = "last_operation_time")
    private String lastOperationTime;

    /**
     * 设备类型分类ID
     */
    @Column(name = "device_type_category_id")
    private Integer deviceTypeCategoryId;
    
    /**
     * 设备绑定情况
     */
    @Column(name = "bind_status_id")
    private String bindStatusId;

    /**
     * 门锁状态
     */
    @Column(name = "lock_status_id")
    private String lockStatusId;

    /**
     * 所属房间
     */
    @Column(name = "room_name")
    private String roomName;
    
    /**
     * 所属房间id
     */
    @Column(name = "room_id")
    private Long roomId;

    /**
     * 温湿度传感器是否在上传温湿度报警信息
     */
    @Column(name = "temp_humi_iswarn")
    private String tempHumiIsWarn;

    /**
     * 温度警报最大阈值(℃)
     */
    @Column(name = "temp_warn_maxvalue")
    private String tempWarnMaxValue;

    /**
     * 温度警报最小阈值(℃)
     */
    @Column(name = "temp_warn_minvalue")
    private String tempWarnMinValue;

    /**
     * 湿度警报最小阈值(%)
     */
    @Column(name = "humi_warn_minvalue")
    private String humiWarnMinValue;

    /**
     * 湿度警报最大阈值(%)
     */
    @Column(name = "humi_warn_maxvalue")
    private String humiWarnMaxValue;

    /**
     * 甲醛浓度(ug/m3)
     */
    @Column(name = "choh")
    private String choh;

    /**
     * 光照度(lx)
     */
    @Column(name = "illumination")
    private String illumination;
    
    /**
     * 24小时最大甲醛值
     */
    @Column(name = "max24HCHOH")
    private String max24HCHOH;

    /**
     * 24小时最大光照度值
     */
    @Column(name = "max24HILLUMINATION")
    private String max24HILLUMINATION;

    /**
     * 24小时最大PM25值
     */
    @Column(name = "max24HPM25")
    private String max24HPM25;

    /**
     * 24小时最小甲醛值
     */
    @Column(name = "min24HCHOH")
    private String min24HCHOH;

    /**
     * 24小时最小光照度值
     */
    @Column(name = "min24HILLUMINATION")
    private String min24HILLUMINATION;

    /**
     * 24小时最小PM25
     */
    @Column(name = "min24HPM25")
    private String min24HPM25;

    /**
     * 24小时最小温度
     */
    @Column(name = "MIN_24H_TEMPERATURE_")
    private String min24HTemperature;

    /**
     * 24小时最小湿度值
     */
    @Column(name = "MIN_24H_HUMIDITY_")
    private Integer min24HHumidity;

    /**
     * 24小时最大温度
     */
    @Column(name = "MAX_24H_TEMPERATURE_")
    private String max24HTemperature;

    /**
     * 24小时最大湿度
     */
    @Column(name = "MAX_24H_HUMIDITY_")
    private Integer max24HHumidity;

    /**
     * 设备自身最后更新时间
     */
    @Column(name = "SELF_LAST_UPDATE_TIME_")
    private String selfLastUpdateTime;

    /**
     * 左灯按键对应的场景id
     */
    @Column(name = "LEFTONSCENEID_")
    private Long leftOnSceneId;

    /**
     * 左灯按键对应的场景名称
     */
    @Column(name = "LEFTONSCENENAME_")
    private String leftOnSceneName;

    /**
     * 右灯按键对应的场景id;
     */
    @Column(name = "RIGHTONSCENEID_")
    private Long rightOnSceneId;
    
    /**
     * 设备场景ID
     */
    @Column(name = "ONSCENEID", comment = "设备场景ID")
    private Long onSceneId;
    
    /**
     * 设备场景名称
     */
    @Column(name = "ONSCENENAME", comment = "设备场景名称")
    private String onSceneName;

    /**
     * 右灯按键对应的场景名称;
     */
    @Column(name = "RIGHTONSCENENAME_")
    private String rightOnSceneName;


    /**
     * pm2.5
     */
    @Column(name = "PM25_", comment = "pm2.5")
    private Integer pm25;

    /**
     * 有机物污染指标
     */
    @Column(name = "VOC_", comment = "有机物污染指标")
    private Integer voc;

    /**
     * 空气净化器开关状态
     */
    @Column(name = "STATUSPOWERID_", comment = "空气净化器开关状态")
    private Integer statusPowerId;

    /**
     * 定时关机的设置时间
     */
    @Column(name = "TIMEROFFTIMESTAMP_", comment = "定时关机的设置时间")
    private Long timerOffTimestamp;

    /**
     * 空气净化器定时关机时间
     */
    @Column(name = "TIMEROFFMINUTE_", comment = "空气净化器定时关机时间")
    private Integer timerOffMinute;

    /**
     * 紫外线开启或者关闭状态
     */
    @Column(name = "STATUSUVID_", comment = "紫外线开启或者关闭状态")
    private Integer statusUVId;

    /**
     * 打开或关闭负离子
     */
    @Column(name = "STATUSANIONID_", comment = "打开或关闭负离子")
    private Integer statusAnionId;

    /**
     * 风扇转速
     */
    @Column(name = "ROTATIONRATE_", comment = "风扇转速")
    private Integer rotationRate;

    /**
     * 打开或关闭彩灯
     */
    @Column(name = "STATUSCOLORLIGHTID_", comment = "打开或关闭彩灯")
    private Integer statusColorLightId;

    /**
     * 打开或关闭蜂鸣器
     */
    @Column(name = "STATUSBUZZERID_", comment = "打开或关闭蜂鸣器")
    private Integer statusBuzzerId;

    /**
     * 净化器缺水报警消息
     */
    @Column(name = "STATUSWATERID_", comment = "净化器缺水报警消息")
    private Integer statusWaterId;

    /**
     * 打开关闭键盘锁
     */
    @Column(name = "STATUSKEYBOARDID_", comment = "打开关闭键盘锁")
    private Integer statusKeyboardId;

    /**
     * 下降运行持续时间（毫秒）
     */
    @Column(name = "LASTTIME_", comment = "下降运行持续时间（毫秒）")
    private Integer lastTime;

    /**
     * 上升运行持续时间（毫秒）
     */
    @Column(name = "UPLASTTIME_", comment = "上升运行持续时间（毫秒）")
    private Integer upLastTime;

    /**
     * 授权设备是否允许操作
     */
    @Column(name = "STATUSPERMISSIONID_", comment = "授权设备是否允许操作")
    private Integer statusPermissionId;

    /**
     * 设备门是否打开
     */
    @Column(name = "STATUSDOORID_", comment = "设备门是否打开")
    private Integer statusDoorId;

    /**
     * 是否在自动模式
     */
    @Column(name = "STATUSAUTOMODEID_", comment = "是否自动模式")
    private Integer statusAutoModeId;

    /**
     * 是否在睡眠模式
     */
    @Column(name = "STATUSSLEEPMODEID_", comment = "是否睡眠模式")
    private Integer statusSleepModeId;

    /**
     * 是否在定时中
     */
    @Column(name = "STATUSTIMINGID_", comment = "是否定时中")
    private Integer statusTimingId;

    /**
     * 设置定时关闭的小时时间
     */
    @Column(name = "TIMEROFFHOUR_", comment = "空气净化器定时关机小时数")
    private Integer timerOffHour;

    /**
     * 是否滤网更换报警
     */
    @Column(name = "STATUSFILTERALARMINGID_", comment = "是否滤网更换报警")
    private Integer statusFilterAlarmingId;

    /**
     * 滤网使用分钟数
     */
    @Column(name = "FILTERMINUTE_", comment = "滤网使用分钟数")
    private Integer filterMinute;

    /**
     * 是否复位网络参数
     */
    @Column(name = "STATUSRESETNETPARAMID_", comment = "是否复位网络参数")
    private Integer statusResetNetParamId;

    /**
     * 本地操作锁定状态
     */
    @Column(name = "LOCAL_LOCKED_", comment = "本地操作锁定状态")
    private Integer localLocked;

    /**
     * 硬件指令版本号
     */
    @Column(name = "DEVICEVERSION_", comment = "硬件指令版本号")
    private String deviceVersion;

    /**
     * 固件版本号
     */
    @Column(name = "DEVICE_FIRMWARE_VERSION_", comment = "固件版本号")
    private String deviceFirmWareVersion;

    /**
     * 设备序列号
     */
    @Column(name = "SERIAL_NUMBER")
    private String serialNumber;

    /**
     * mode maps to MODE_ and carries no range check, so any Integer handed to setMode is stored as
     * given.
     */
    @Column(name = "MODE_")
    private Integer mode;

    /**
     * 灯光亮度
     */
    @Column(name = "LIGHT_WHITE_")
    private Integer lightWhite;

    /**
     * 是否白光模式
     */
    @Column(name = "COLOR_WHITE_")
    private Integer white;

    /**
     * 灯光亮度
     */
    @Column(name = "LIGHT_RGB_")
    private Integer lightRGB;

    /**
     * 是否自定义模式
     */
    @Column(name = "COLOR_RED_")
    private Integer red;

    /**
     * 是否绿色模式
     */
    @Column(name = "COLOR_GREEN_")
    private Integer green;

    /**
     * 是否蓝色模式
     */
    @Column(name = "COLOR_BLUE_")
    private Integer blue;

    /**
     * 是否闪烁模式
     */
    @Column(name = "FLASHED_")
    private Integer flashed;

    /**
     * 灯名称1
     */
    @Column(name = "lamName_1")
    private String lamName_1;

    /**
     * 灯名称2
     */
    @Column(name = "lamName_2")
    private String lamName_2;

    /**
     * 灯名称3
     */
    @Column(name = "lamName_3")
    private String lamName_3;

    /**
     * The three solenoid columns use camel-case column names and, like the lamName columns, are
     * left out of toString.
     */
    @Column(name = "solenoidStatusTiming")
    private Integer solenoidStatusTiming;

    /**
     * A minute count held as Integer; no bound is checked and a null stays null.
     */
    @Column(name = "solenoidTimerOffMinute")
    private Integer solenoidTimerOffMinute;

    /**
     * Creation time kept as a String, matching the other time columns in this class.
     */
    @Column(name = "solenoidCreatetime")
    private String solenoidCreatetime;

    /**
     * Getters return the field reference directly; for the Integer and Long fields a null comes
     * back boxed, so assigning it to an int or long throws NullPointerException.
     */
    public String getFrequency() {
        return frequency;
    }

    /**
     * Setters only assign: passing null clears the field, and the call neither validates the value
     * nor persists it.
     */
    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    /**
     * roomId is a Long and roomName a separate String; setting one does not update the other, so
     * callers keep the pair consistent.
     */
    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * cname is the only input to compareTo, so changing it through setCname while the instance
     * sits in a TreeSet or is a TreeMap key leaves it out of order and lookups may miss it.
     */
    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public Integer getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Integer deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    /**
     * actived is an Integer code rather than a boolean; compare it against the stored codes and
     * guard against null before unboxing.
     */
    public Integer getActived() {
        return actived;
    }

    public void setActived(Integer actived) {
        this.actived = actived;
    }

    public String getNetAddress() {
        return netAddress;
    }

    public void setNetAddress(String netAddress) {
        this.netAddress = netAddress;
    }

    /**
     * gateWayId is a String while deviceId and roomId are Long, so matching a gateway against a
     * numeric id needs an explicit conversion.
     */
    public String getGateWayId() {
        return gateWayId;
    }

    public void setGateWayId(String gateWayId) {
        this.gateWayId = gateWayId;
    }

    public String getElectrifyTime() {
        return electrifyTime;
    }

    public void setElectrifyTime(String electrifyTime) {
        this.electrifyTime = electrifyTime;
    }

    public String getIeeeAddress() {
        return ieeeAddress;
    }

    public void setIeeeAddress(String ieeeAddress) {
        this.ieeeAddress = ieeeAddress;
    }

    public String getLinkQ() {
        return linkQ;
    }

    public void setLinkQ(String linkQ) {
        this.linkQ = linkQ;
    }

    /**
     * pm25 is an Integer, yet max24HPM25 and min24HPM25 are Strings, so the current value cannot
     * be checked against its 24-hour bounds without parsing them first.
     */
    public Integer getPm25() {
        return pm25;
    }

    public void setPm25(Integer pm25) {
        this.pm25 = pm25;
    }

    public Integer getStatus1Id() {
        return status1Id;
    }

    public void setStatus1Id(Integer status1Id) {
        this.status1Id = status1Id;
    }

    public Integer getStatus2Id() {
        return status2Id;
    }

    public void setStatus2Id(Integer status2Id) {
        this.status2Id = status2Id;
    }

    public Integer getStatus3Id() {
        return status3Id;
    }

    public void setStatus3Id(Integer status3Id) {
        this.status3Id = status3Id;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    /**
     * isAlarming is text rather than a Boolean; callers compare it as a string against whatever
     * flag values are stored.
     */
    public String getIsAlarming() {
        return isAlarming;
    }

    public void setIsAlarming(String isAlarming) {
        this.isAlarming = isAlarming;
    }

    public String getLastCycleReportTime() {
        return lastCycleReportTime;
    }

    public void setLastCycleReportTime(String lastCycleReportTime) {
        this.lastCycleReportTime = lastCycleReportTime;
    }

    public String getLoadVoltage() {
        return loadVoltage;
    }

    public void setLoadVoltage(String loadVoltage) {
        this.loadVoltage = loadVoltage;
    }

    public String getAlternatingVoltage() {
        return alternatingVoltage;
    }

    public void setAlternatingVoltage(String alternatingVoltage) {
        this.alternatingVoltage = alternatingVoltage;
    }

    public String getAccumulativeAmount() {
        return accumulativeAmount;
    }

    public void setAccumulativeAmount(String accumulativeAmount) {
        this.accumulativeAmount = accumulativeAmount;
    }

    public String getElectricQuantity() {
        return electricQuantity;
    }

    public void setElectricQuantity(String electricQuantity) {
        this.electricQuantity = electricQuantity;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getSmartLockKeyId() {
        return smartLockKeyId;
    }

    public void setSmartLockKeyId(String smartLockKeyId) {
        this.smartLockKeyId = smartLockKeyId;
    }

    public String getSmartLockKeyType() {
        return smartLockKeyType;
    }

    public void setSmartLockKeyType(String smartLockKeyType) {
        this.smartLockKeyType = smartLockKeyType;
    }

    public String getSystemStatus() {
        return systemStatus;
    }

    public void setSystemStatus(String systemStatus) {
        this.systemStatus = systemStatus;
    }

    public String getSystemStatusId() {
        return systemStatusId;
    }

    public void setSystemStatusId(String systemStatusId) {
        this.systemStatusId = systemStatusId;
    }

    public String getArming() {
        return arming;
    }

    public void setArming(String arming) {
        this.arming = arming;
    }

    public String getLastOperationTime() {
        return lastOperationTime;
    }

    public void setLastOperationTime(String lastOperationTime) {
        this.lastOperationTime = lastOperationTime;
    }

    public Integer getDeviceTypeCategoryId() {
        return deviceTypeCategoryId;
    }

    public void setDeviceTypeCategoryId(Integer deviceTypeCategoryId) {
        this.deviceTypeCategoryId = deviceTypeCategoryId;
    }

    public String getBindStatusId() {
        return bindStatusId;
    }

    public void setBindStatusId(String bindStatusId) {
        this.bindStatusId = bindStatusId;
    }

    public String getLockStatusId() {
        return lockStatusId;
    }

    public void setLockStatusId(String lockStatusId) {
        this.lockStatusId = lockStatusId;
    }

    /**
     * lastTime holds milliseconds in an Integer, which caps it at 2,147,483,647 ms, about 24.8
     * days; a larger duration would overflow before reaching this setter.
     */
    public Integer getLastTime() {
        return lastTime;
    }

    public void setLastTime(Integer lastTime) {
        this.lastTime = lastTime;
    }

    public String getMin24HTemperature() {
        return min24HTemperature;
    }

    public void setMin24HTemperature(String min24HTemperature) {
        this.min24HTemperature = min24HTemperature;
    }

    /**
     * The humidity bound is an Integer while the matching temperature bound is a String, so the
     * two 24-hour pairs need different handling.
     */
    public Integer getMin24HHumidity() {
        return min24HHumidity;
    }

    public void setMin24HHumidity(Integer min24HHumidity) {
        this.min24HHumidity = min24HHumidity;
    }

    public String getMax24HTemperature() {
        return max24HTemperature;
    }

    public void setMax24HTemperature(String max24HTemperature) {
        this.max24HTemperature = max24HTemperature;
    }

    public Integer getMax24HHumidity() {
        return max24HHumidity;
    }

    public void setMax24HHumidity(Integer max24HHumidity) {
        this.max24HHumidity = max24HHumidity;
    }

    public String getSelfLastUpdateTime() {
        return selfLastUpdateTime;
    }

    public void setSelfLastUpdateTime(String selfLastUpdateTime) {
        this.selfLastUpdateTime = selfLastUpdateTime;
    }

    public Integer getVoc() {
        return voc;
    }

    public void setVoc(Integer voc) {
        this.voc = voc;
    }

    public Integer getStatusPowerId() {
        return statusPowerId;
    }

    public void setStatusPowerId(Integer statusPowerId) {
        this.statusPowerId = statusPowerId;
    }

    /**
     * timerOffTimestamp is a Long, while timerOffMinute and timerOffHour are separate Integer
     * columns; this class never derives one from the others, so a caller that changes one must
     * update the rest itself.
     */
    public Long getTimerOffTimestamp() {
        return timerOffTimestamp;
    }

    public void setTimerOffTimestamp(Long timerOffTimestamp) {
        this.timerOffTimestamp = timerOffTimestamp;
    }

    public Integer getTimerOffMinute() {
        return timerOffMinute;
    }

    public void setTimerOffMinute(Integer timerOffMinute) {
        this.timerOffMinute = timerOffMinute;
    }

    /**
     * The air-purifier switches from statusUVId through statusKeyboardId are each an Integer
     * column with its own accessor and no shared state.
     */
    public Integer getStatusUVId() {
        return statusUVId;
    }

    public void setStatusUVId(Integer statusUVId) {
        this.statusUVId = statusUVId;
    }

    public Integer getStatusAnionId() {
        return statusAnionId;
    }

    public void setStatusAnionId(Integer statusAnionId) {
        this.statusAnionId = statusAnionId;
    }

    public Integer getRotationRate() {
        return rotationRate;
    }

    public void setRotationRate(Integer rotationRate) {
        this.rotationRate = rotationRate;
    }

    public Integer getStatusColorLightId() {
        return statusColorLightId;
    }

    public void setStatusColorLightId(Integer statusColorLightId) {
        this.statusColorLightId = statusColorLightId;
    }

    public Integer getStatusBuzzerId() {
        return statusBuzzerId;
    }

    public void setStatusBuzzerId(Integer statusBuzzerId) {
        this.statusBuzzerId = statusBuzzerId;
    }

    public Integer getStatusWaterId() {
        return statusWaterId;
    }

    public void setStatusWaterId(Integer statusWaterId) {
        this.statusWaterId = statusWaterId;
    }

    public Integer getStatusKeyboardId() {
        return statusKeyboardId;
    }

    public void setStatusKeyboardId(Integer statusKeyboardId) {
        this.statusKeyboardId = statusKeyboardId;
    }

    /**
     * Orders devices by cname alone, so two devices whose sort strings match compare as 0 even
     * when their ids differ, and a TreeSet or TreeMap keyed on them keeps only one. A null dip
     * throws NullPointerException at dip.getCname().
     */
    @Override
    public int compareTo(DeviceInfo dip) {

        // Each cname first passes through SortUtil.getSortedString, and the two results are
        // compared with String.compareTo, which goes code unit by code unit and puts a prefix
        // first: "ab" sorts before "abc", and "B" before "a" because upper case has lower codes.
        return SortUtil.getSortedString(this.getCname())
                       .compareTo(SortUtil.getSortedString(dip.getCname()));

    }

    /**
     * The alarm thresholds are Strings, so checking a reading against them needs both parsed
     * first: as text "30" sorts after "100".
     */
    public String getTempHumiIsWarn() {
        return tempHumiIsWarn;
    }

    public void setTempHumiIsWarn(String tempHumiIsWarn) {
        this.tempHumiIsWarn = tempHumiIsWarn;
    }

    public String getTempWarnMaxValue() {
        return tempWarnMaxValue;
    }

    public void setTempWarnMaxValue(String tempWarnMaxValue) {
        this.tempWarnMaxValue = tempWarnMaxValue;
    }

    public String getTempWarnMinValue() {
        return tempWarnMinValue;
    }

    public void setTempWarnMinValue(String tempWarnMinValue) {
        this.tempWarnMinValue = tempWarnMinValue;
    }

    public String getHumiWarnMinValue() {
        return humiWarnMinValue;
    }

    public void setHumiWarnMinValue(String humiWarnMinValue) {
        this.humiWarnMinValue = humiWarnMinValue;
    }

    public String getHumiWarnMaxValue() {
        return humiWarnMaxValue;
    }

    public void setHumiWarnMaxValue(String humiWarnMaxValue) {
        this.humiWarnMaxValue = humiWarnMaxValue;
    }

    /**
     * Left and right button scene ids are Long and their names separate Strings; setting an id
     * does not look up or change the matching name.
     */
    public Long getLeftOnSceneId() {
        return leftOnSceneId;
    }

    public void setLeftOnSceneId(Long leftOnSceneId) {
        this.leftOnSceneId = leftOnSceneId;
    }

    public String getLeftOnSceneName() {
        return leftOnSceneName;
    }

    public void setLeftOnSceneName(String leftOnSceneName) {
        this.leftOnSceneName = leftOnSceneName;
    }

    public Long getRightOnSceneId() {
        return rightOnSceneId;
    }

    public void setRightOnSceneId(Long rightOnSceneId) {
        this.rightOnSceneId = rightOnSceneId;
    }

    public String getRightOnSceneName() {
        return rightOnSceneName;
    }

    public void setRightOnSceneName(String rightOnSceneName) {
        this.rightOnSceneName = rightOnSceneName;
    }

    /**
     * onSceneId and onSceneName are stored apart from the left and right button pairs and are set
     * independently of them.
     */
    public Long getOnSceneId() {
        return onSceneId;
    }

    public void setOnSceneId(Long onSceneId) {
        this.onSceneId = onSceneId;
    }

    public String getOnSceneName() {
        return onSceneName;
    }

    public void setOnSceneName(String onSceneName) {
        this.onSceneName = onSceneName;
    }

    public Integer getStatusPermissionId() {
        return statusPermissionId;
    }

    public void setStatusPermissionId(Integer statusPermissionId) {
        this.statusPermissionId = statusPermissionId;
    }

    /**
     * choh and illumination share the String type with their 24-hour min and max fields, so,
     * unlike pm25, all three can be compared once each one is parsed the same way.
     */
    public String getChoh() {
        return choh;
    }

    public void setChoh(String choh) {
        this.choh = choh;
    }

    public String getIllumination() {
        return illumination;
    }

    public void setIllumination(String illumination) {
        this.illumination = illumination;
    }

    public String getMax24HCHOH() {
        return max24HCHOH;
    }

    public void setMax24HCHOH(String max24HCHOH) {
        this.max24HCHOH = max24HCHOH;
    }

    public String getMax24HILLUMINATION() {
        return max24HILLUMINATION;
    }

    public void setMax24HILLUMINATION(String max24HILLUMINATION) {
        this.max24HILLUMINATION = max24HILLUMINATION;
    }

    public String getMax24HPM25() {
        return max24HPM25;
    }

    public void setMax24HPM25(String max24HPM25) {
        this.max24HPM25 = max24HPM25;
    }

    public String getMin24HCHOH() {
        return min24HCHOH;
    }

    public void setMin24HCHOH(String min24HCHOH) {
        this.min24HCHOH = min24HCHOH;
    }

    public String getMin24HILLUMINATION() {
        return min24HILLUMINATION;
    }

    public void setMin24HILLUMINATION(String min24HILLUMINATION) {
        this.min24HILLUMINATION = min24HILLUMINATION;
    }

    public String getMin24HPM25() {
        return min24HPM25;
    }

    public void setMin24HPM25(String min24HPM25) {
        this.min24HPM25 = min24HPM25;
    }

    /**
     * statusDoorId through statusResetNetParamId are Integer state codes, each stored exactly as
     * given with no range check.
     */
    public Integer getStatusDoorId() {
        return statusDoorId;
    }

    public void setStatusDoorId(Integer statusDoorId) {
        this.statusDoorId = statusDoorId;
    }

    public Integer getStatusAutoModeId() {
        return statusAutoModeId;
    }

    public void setStatusAutoModeId(Integer statusAutoModeId) {
        this.statusAutoModeId = statusAutoModeId;
    }

    public Integer getStatusSleepModeId() {
        return statusSleepModeId;
    }

    public void setStatusSleepModeId(Integer statusSleepModeId) {
        this.statusSleepModeId = statusSleepModeId;
    }

    public Integer getStatusTimingId() {
        return statusTimingId;
    }

    public void setStatusTimingId(Integer statusTimingId) {
        this.statusTimingId = statusTimingId;
    }

    public Integer getTimerOffHour() {
        return timerOffHour;
    }

    public void setTimerOffHour(Integer timerOffHour) {
        this.timerOffHour = timerOffHour;
    }

    public Integer getStatusFilterAlarmingId() {
        return statusFilterAlarmingId;
    }

    public void setStatusFilterAlarmingId(Integer statusFilterAlarmingId) {
        this.statusFilterAlarmingId = statusFilterAlarmingId;
    }

    /**
     * filterMinute is an Integer count with no upper bound enforced; a value past 2,147,483,647
     * cannot be represented.
     */
    public Integer getFilterMinute() {
        return filterMinute;
    }

    public void setFilterMinute(Integer filterMinute) {
        this.filterMinute = filterMinute;
    }

    public Integer getStatusResetNetParamId() {
        return statusResetNetParamId;
    }

    public void setStatusResetNetParamId(Integer statusResetNetParamId) {
        this.statusResetNetParamId = statusResetNetParamId;
    }

    /**
     * localLocked maps to LOCAL_LOCKED_ and is an Integer code, not a boolean.
     */
    public Integer getLocalLocked() {
        return localLocked;
    }

    public void setLocalLocked(Integer localLocked) {
        this.localLocked = localLocked;
    }

    /**
     * deviceVersion and deviceFirmWareVersion are free text; comparing them as strings orders
     * "1.10" before "1.9", since '1' is less than '9' at the third character.
     */
    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceFirmWareVersion() {
        return deviceFirmWareVersion;
    }

    public void setDeviceFirmWareVersion(String deviceFirmWareVersion) {
        this.deviceFirmWareVersion = deviceFirmWareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * upLastTime is also milliseconds in an Integer, with the same cap of about 24.8 days as
     * lastTime.
     */
    public Integer getUpLastTime() {
        return upLastTime;
    }

    public void setUpLastTime(Integer upLastTime) {
        this.upLastTime = upLastTime;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public Integer getLightWhite() {
        return lightWhite;
    }

    public void setLightWhite(Integer lightWhite) {
        this.lightWhite = lightWhite;
    }

    /**
     * getWhite and setWhite work on column COLOR_WHITE_; red, green and blue likewise map to
     * COLOR_RED_, COLOR_GREEN_ and COLOR_BLUE_, while brightness is split between lightWhite and
     * lightRGB.
     */
    public Integer getWhite() {
        return white;
    }

    public void setWhite(Integer white) {
        this.white = white;
    }

    public Integer getLightRGB() {
        return lightRGB;
    }

    public void setLightRGB(Integer lightRGB) {
        this.lightRGB = lightRGB;
    }

    public Integer getRed() {
        return red;
    }

    public void setRed(Integer red) {
        this.red = red;
    }

    public Integer getGreen() {
        return green;
    }

    public void setGreen(Integer green) {
        this.green = green;
    }

    public Integer getBlue() {
        return blue;
    }

    public void setBlue(Integer blue) {
        this.blue = blue;
    }

    /**
     * flashed is an Integer code stored in column FLASHED_, independent of the colour fields.
     */
    public Integer getFlashed() {
        return flashed;
    }

    public void setFlashed(Integer flashed) {
        this.flashed = flashed;
    }

    /**
     * The lamName accessors keep the underscore so each getter and setter name lines up with its
     * field and its column, lamName_1 through lamName_3.
     */
    public String getLamName_1() {
        return lamName_1;
    }

    public void setLamName_1(String lamName_1) {
        this.lamName_1 = lamName_1;
    }

    public String getLamName_2() {
        return lamName_2;
    }

    public void setLamName_2(String lamName_2) {
        this.lamName_2 = lamName_2;
    }

    public String getLamName_3() {
        return lamName_3;
    }

    public void setLamName_3(String lamName_3) {
        this.lamName_3 = lamName_3;
    }

    /**
     * The solenoid accessors behave like the rest, but their values never appear in toString, so
     * check the fields directly when inspecting an instance.
     */
    public Integer getSolenoidStatusTiming() {
        return solenoidStatusTiming;
    }

    public void setSolenoidStatusTiming(Integer solenoidStatusTiming) {
        this.solenoidStatusTiming = solenoidStatusTiming;
    }

    public Integer getSolenoidTimerOffMinute() {
        return solenoidTimerOffMinute;
    }

    public void setSolenoidTimerOffMinute(Integer solenoidTimerOffMinute) {
        this.solenoidTimerOffMinute = solenoidTimerOffMinute;
    }

    public String getSolenoidCreatetime() {
        return solenoidCreatetime;
    }

    public void setSolenoidCreatetime(String solenoidCreatetime) {
        this.solenoidCreatetime = solenoidCreatetime;
    }

    /**
     * Output lists fields in its own fixed order, which differs from declaration order; frequency,
     * the three lamName fields and the three solenoid fields are not included, so changes to them
     * do not show in this text.
     */
    @Override
    public String toString() {
        // Plain concatenation turns a null field into the word null, so "cname=null" means the
        // field is unset, not that the column held that text.
        return "DeviceInfo [id=" + id + ", deviceId=" + deviceId + ", cname=" + cname + ", deviceTypeId="
                + deviceTypeId + ", actived=" + actived + ", netAddress=" + netAddress + ", gateWayId=" + gateWayId
                + ", electrifyTime=" + electrifyTime + ", ieeeAddress=" + ieeeAddress + ", linkQ=" + linkQ
                + ", status1Id=" + status1Id + ", status2Id=" + status2Id + ", status3Id=" + status3Id + ", humidity="
                + humidity + ", temperature=" + temperature + ", isAlarming=" + isAlarming + ", lastCycleReportTime="
                + lastCycleReportTime + ", loadVoltage=" + loadVoltage + ", alternatingVoltage=" + alternatingVoltage
                + ", accumulativeAmount=" + accumulativeAmount + ", electricQuantity=" + electricQuantity + ", power="
                + power + ", smartLockKeyId=" + smartLockKeyId + ", smartLockKeyType=" + smartLockKeyType
                + ", systemStatus=" + systemStatus + ", systemStatusId=" + systemStatusId + ", arming=" + arming
                + ", lastOperationTime=" + lastOperationTime + ", deviceVersion=" + deviceVersion
                + ", deviceFirmWareVersion=" + deviceFirmWareVersion + ", deviceTypeCategoryId="
                + deviceTypeCategoryId + ", bindStatusId=" + bindStatusId + ", lockStatusId=" + lockStatusId
                + ", roomName=" + roomName + ", roomId=" + roomId + ", tempHumiIsWarn=" + tempHumiIsWarn
                + ", tempWarnMaxValue=" + tempWarnMaxValue + ", tempWarnMinValue=" + tempWarnMinValue
                + ", humiWarnMinValue=" + humiWarnMinValue + ", humiWarnMaxValue=" + humiWarnMaxValue + ", choh="
                + choh + ", illumination=" + illumination + ", max24HCHOH=" + max24HCHOH + ", max24HILLUMINATION="
                + max24HILLUMINATION + ", max24HPM25=" + max24HPM25 + ", min24HCHOH=" + min24HCHOH
                + ", min24HILLUMINATION=" + min24HILLUMINATION + ", min24HPM25=" + min24HPM25
                + ", min24HTemperature=" + min24HTemperature + ", min24HHumidity=" + min24HHumidity
                + ", max24HTemperature=" + max24HTemperature + ", max24HHumidity=" + max24HHumidity
                + ", selfLastUpdateTime=" + selfLastUpdateTime + ", leftOnSceneId=" + leftOnSceneId
                + ", leftOnSceneName=" + leftOnSceneName + ", rightOnSceneId=" + rightOnSceneId
                + ", rightOnSceneName=" + rightOnSceneName + ", onSceneId=" + onSceneId
                + ", onSceneName=" + onSceneName + ", pm25=" + pm25 + ", voc=" + voc
                + ", statusPowerId=" + statusPowerId + ", timerOffTimestamp=" + timerOffTimestamp
                + ", timerOffMinute=" + timerOffMinute + ", statusUVId=" + statusUVId + ", statusAnionId="
                + statusAnionId + ", rotationRate=" + rotationRate + ", statusColorLightId=" + statusColorLightId
                + ", statusBuzzerId=" + statusBuzzerId + ", statusWaterId=" + statusWaterId
                + ", statusKeyboardId=" + statusKeyboardId + ", lastTime=" + lastTime + ", upLastTime="
                + upLastTime + ", statusPermissionId=" + statusPermissionId + ", statusDoorId=" + statusDoorId
                + ", statusAutoModeId=" + statusAutoModeId + ", statusSleepModeId=" + statusSleepModeId
                + ", statusTimingId=" + statusTimingId + ", timerOffHour=" + timerOffHour
                + ", statusFilterAlarmingId=" + statusFilterAlarmingId + ", filterMinute=" + filterMinute
                + ", statusResetNetParamId=" + statusResetNetParamId + ", localLocked=" + localLocked
                + ", serialNumber=" + serialNumber + ", mode=" + mode + ", lightWhite=" + lightWhite
                + ", white=" + white + ", lightRGB=" + lightRGB + ", red=" + red + ", green=" + green + ", blue="
                + blue + ", flashed=" + flashed + "]";
    }


    
}

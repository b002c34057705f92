/*
 * Holds one device entry's ids, names, selection flag, status and scene ids, a timing value and
 * three lamName strings as nullable boxed fields, and gives entries a natural order by name.
 * Persistence behaviour comes from the JPASupport base class. Sorting reads only cname and
 * deviceName, so no other field affects where an entry lands in a sorted list.
 */
package com.pelmevia.model;

import com.pelmevia.orm.helper.JPASupport;
import com.pelmevia.util.SortUtil;
import com.pelmevia.util.StringUtil;

/**
 * The natural order is not tied to deviceId: two entries with equal cname and deviceName compare
 * as 0, so a TreeSet or TreeMap keyed on them keeps only the first one added.
 */
public class DeviceItemInfo extends JPASupport implements Comparable<DeviceItemInfo> {
    /**
     * All fields are wrapper types, so each starts as null and the getters hand back null until a
     * setter runs; no setter checks its argument before storing it.
     */
    private Long deviceId;
    private String cname;
    private Integer deviceTypeId;
    private Boolean isSelected;
    private Integer status1Id;
    private Integer status2Id;
    private Integer status3Id;
    private Integer sceneTypeId;
    private String sceneDeviceStateId;
    private String deviceName;
    private Long remoterUserModelId;
    private Long airConditionerSegmentId;
    private Integer typeId;
    private Integer lazyTime;
    private String lamName_1;
    private String lamName_2;
    private String lamName_3;

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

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
     * Returns a Boolean that may be null; using it directly in an if or with ! unboxes it and
     * throws NullPointerException when it was never set.
     */
    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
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

    public Integer getSceneTypeId() {
        return sceneTypeId;
    }

    public void setSceneTypeId(Integer sceneTypeId) {
        this.sceneTypeId = sceneTypeId;
    }

    public String getSceneDeviceStateId() {
        return sceneDeviceStateId;
    }

    public void setSceneDeviceStateId(String sceneDeviceStateId) {
        this.sceneDeviceStateId = sceneDeviceStateId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Long getRemoterUserModelId() {
        return remoterUserModelId;
    }

    public void setRemoterUserModelId(Long remoterUserModelId) {
        this.remoterUserModelId = remoterUserModelId;
    }

    public Long getAirConditionerSegmentId() {
        return airConditionerSegmentId;
    }

    public void setAirConditionerSegmentId(Long airConditionerSegmentId) {
        this.airConditionerSegmentId = airConditionerSegmentId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public Integer getLazyTime() {
        return lazyTime;
    }

    public void setLazyTime(Integer lazyTime) {
        this.lazyTime = lazyTime;
    }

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
     * Both sides go through SortUtil.getSortedString before the String comparison. Each side first
     * passes its cname and deviceName to StringUtil.emptyOpt. The argument must not be null.
     */
    @Override
    public int compareTo(DeviceItemInfo other) {
        // Compares this side's transformed label with the other side's using String.compareTo,
        // which is case-sensitive and goes by UTF-16 char values, so callers should rely only on
        // the sign of the result.
        return SortUtil.getSortedString(StringUtil.emptyOpt(this.cname, this.deviceName)).
                compareTo(SortUtil.getSortedString(StringUtil.emptyOpt(other.getCname(), other.getDeviceName())));
    }
}

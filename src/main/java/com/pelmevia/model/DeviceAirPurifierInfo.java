/*
 * Serializable status snapshot of an air purifier, holding power, off-timer minutes, UV, anion,
 * rotation rate, colour light, buzzer, water and keyboard states plus an untyped extra-info
 * object. Every state is a boxed Integer, so it stays null until set, and auto-unboxing a null one
 * into an int throws NullPointerException. toString is the only place that reads every field,
 * including the extra-info object.
 */
package com.pelmevia.model;

import java.io.Serializable;

/**
 * AirPurifier Model Module
 * 
 */
public class DeviceAirPurifierInfo implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized data stay readable after compatible field changes;
     * altering it would make older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 5325709166867716974L;

    private Integer statusPowerId;

    /**
     * Boxed, so no timer set can be told apart from 0 minutes: null versus 0.
     */
    private Integer timerOffMinute;

    private Integer statusUVId;

    private Integer statusAnionId;

    private Integer rotationRate;

    private Integer statusColorLightId;

    private Integer statusBuzzerId;

    private Integer statusWaterId;

    private Integer statusKeyboardId;

    /**
     * Typed Object, and no getter or setter appears here; because the class is Serializable,
     * serializing it fails with NotSerializableException if this holds a value that is not
     * Serializable.
     */
    private Object deviceExtraInfo;

    public Integer getStatusPowerId() {
        return statusPowerId;
    }

    public void setStatusPowerId(Integer statusPowerId) {
        this.statusPowerId = statusPowerId;
    }

    public Integer getTimerOffMinute() {
        return timerOffMinute;
    }

    public void setTimerOffMinute(Integer timerOffMinute) {
        this.timerOffMinute = timerOffMinute;
    }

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

    @Override
    public String toString() {
        // Unset Integers print as "null", and deviceExtraInfo prints through its own toString or
        // as "null".
        return "DeviceAirPurifierInfo [statusPowerId=" + statusPowerId + ", timerOffMinute=" + timerOffMinute
                + ", statusUVId=" + statusUVId + ", statusAninonId=" + statusAnionId + ", rotationRate="
                + rotationRate + ", statusColorLightId=" + statusColorLightId + ", statusBuzzerId=" + statusBuzzerId
                + ", statusWaterId=" + statusWaterId + ", statusKeyboardId=" + statusKeyboardId + ", deviceExtraInfo="
                + deviceExtraInfo + "]";
    }

}

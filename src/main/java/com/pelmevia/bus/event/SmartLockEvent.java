/*
 * Smart-lock event holding one update flag, set in the constructor and readable or changeable
 * through the public field or its accessors.
 */
package com.pelmevia.bus.event;

/**
 *智能锁事件
 */
public class SmartLockEvent {

    public boolean isUpdate = false;

    public SmartLockEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}

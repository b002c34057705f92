/*
 * Holds one user remote-control device and its last known appliance settings: the device and
 * gateway ids, the brand and model names, a power flag, temperature, mode, wind, channel and
 * volume, plus the owning mobile and user ids. It is a Serializable data holder without logic.
 */
package com.pelmevia.model;

import java.io.Serializable;

public class RemoteUserModelInfo implements Serializable {

    /**
     * The fixed serialVersionUID lets serialized instances stay readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 5425709166867716974L;
    
    private String deviceId;

    private String gateWayId;

    private String deviceTypeId;

    private String remoterModelName;

    private String remoterBrandName;
    
    private String name;
    
    private String remoterUserModelName;

    /**
     * remoterBrandId is an Integer, while the other ids here are Strings.
     */
    private Integer remoterBrandId;

    private String status;

    private String remoterUserModelId;
    
    private String remoterUserModelStatus;

    /**
     * remoterUserModelDegree is a primitive byte, so it defaults to 0 and holds only -128 to 127.
     * All other setting fields are Integer objects and default to null.
     */
    private byte remoterUserModelDegree;

    private Integer remoterUserModelMode;

    /**
     * The on/off state is an Integer, not a boolean. Its values are not checked here.
     */
    private Integer remoterUserModelIsOpen;

    private Integer remoterUserModelWindDirection;

    private Integer remoterUserModelWindLevel;

    private Integer remoterUserModelChannel;

    private Integer remoterUserModelVolume;

    private String mobileId;
    
    private String userId;

    /**
     * Returns null when no brand id has been set.
     */
    public Integer getRemoterBrandId()
    {
        return remoterBrandId;
    }

    public void setRemoterBrandId(Integer remoterBrandId)
    {
        this.remoterBrandId = remoterBrandId;
    }

    public String getRemoterModelName()
    {
        return remoterModelName;
    }

    public void setRemoterModelName(String remoterModelName)
    {
        this.remoterModelName = remoterModelName;
    }

    public String getRemoterBrandName()
    {
        return remoterBrandName;
    }

    public void setRemoterBrandName(String remoterBrandName)
    {
        this.remoterBrandName = remoterBrandName;
    }

    /**
     * These Integer getters can return null. A caller that unboxes them to int must check for null
     * first.
     */
    public Integer getRemoterUserModelIsOpen()
    {
        return remoterUserModelIsOpen;
    }

    public void setRemoterUserModelIsOpen(Integer remoterUserModelIsOpen)
    {
        this.remoterUserModelIsOpen = remoterUserModelIsOpen;
    }

    public Integer getRemoterUserModelWindDirection()
    {
        return remoterUserModelWindDirection;
    }

    public void setRemoterUserModelWindDirection(Integer remoterUserModelWindDirection)
    {
        this.remoterUserModelWindDirection = remoterUserModelWindDirection;
    }

    public Integer getRemoterUserModelWindLevel()
    {
        return remoterUserModelWindLevel;
    }

    public void setRemoterUserModelWindLevel(Integer remoterUserModelWindLevel)
    {
        this.remoterUserModelWindLevel = remoterUserModelWindLevel;
    }

    public Integer getRemoterUserModelChannel()
    {
        return remoterUserModelChannel;
    }

    public void setRemoterUserModelChannel(Integer remoterUserModelChannel)
    {
        this.remoterUserModelChannel = remoterUserModelChannel;
    }

    public Integer getRemoterUserModelVolume()
    {
        return remoterUserModelVolume;
    }

    public void setRemoterUserModelVolume(Integer remoterUserModelVolume)
    {
        this.remoterUserModelVolume = remoterUserModelVolume;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getRemoterUserModelName()
    {
        return remoterUserModelName;
    }

    public void setRemoterUserModelName(String remoterUserModelName)
    {
        this.remoterUserModelName = remoterUserModelName;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getMobileId()
    {
        return mobileId;
    }

    public void setMobileId(String mobileId)
    {
        this.mobileId = mobileId;
    }

    public String getGateWayId()
    {
        return gateWayId;
    }

    public void setGateWayId(String gateWayId)
    {
        this.gateWayId = gateWayId;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getDeviceTypeId()
    {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId)
    {
        this.deviceTypeId = deviceTypeId;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getRemoterUserModelId()
    {
        return remoterUserModelId;
    }

    public void setRemoterUserModelId(String remoterUserModelId)
    {
        this.remoterUserModelId = remoterUserModelId;
    }

    public String getRemoterUserModelStatus()
    {
        return remoterUserModelStatus;
    }

    public void setRemoterUserModelStatus(String remoterUserModelStatus)
    {
        this.remoterUserModelStatus = remoterUserModelStatus;
    }

    /**
     * Returns the stored byte. It is widened to an int in arithmetic, with the sign kept.
     */
    public byte getRemoterUserModelDegree()
    {
        return remoterUserModelDegree;
    }

    /**
     * An int argument must be cast to byte. Values above 127 wrap, for example (byte) 200 is
     * stored as -56.
     */
    public void setRemoterUserModelDegree(byte remoterUserModelDegree)
    {
        this.remoterUserModelDegree = remoterUserModelDegree;
    }

    public Integer getRemoterUserModelMode()
    {
        return remoterUserModelMode;
    }

    public void setRemoterUserModelMode(Integer remoterUserModelMode)
    {
        this.remoterUserModelMode = remoterUserModelMode;
    }

}

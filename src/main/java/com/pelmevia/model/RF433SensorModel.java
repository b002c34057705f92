/*
 * Describes an RF433 sensor bound to a scene: its id, name, scene id and name, an enabled flag, a
 * sensor code and a message flag. Instances are Serializable and sort by the key that
 * SortUtil.getSortedString derives from the sensor name.
 */
package com.pelmevia.model;

import com.pelmevia.util.SortUtil;

import java.io.Serializable;

public class RF433SensorModel implements Comparable<RF433SensorModel>,Serializable
{
    private Long rf433RouterSceneId;
    
    private String cname;
    
    private Long sceneId;

    private String sceneName;
    
    /**
     * enabled and isMessage are Integer objects, so they can be null. Anyone reading them as ints
     * must handle that case before unboxing.
     */
    private Integer enabled;
    
    private String sensorCode;

    private Integer isMessage;

    public Long getRf433RouterSceneId()
    {
        return rf433RouterSceneId;
    }

    public void setRf433RouterSceneId(Long rf433RouterSceneId)
    {
        this.rf433RouterSceneId = rf433RouterSceneId;
    }

    public String getCname()
    {
        return cname;
    }

    public void setCname(String cname)
    {
        this.cname = cname;
    }

    public Long getSceneId()
    {
        return sceneId;
    }

    public void setSceneId(Long sceneId)
    {
        this.sceneId = sceneId;
    }

    public String getSceneName()
    {
        return sceneName;
    }

    public void setSceneName(String sceneName)
    {
        this.sceneName = sceneName;
    }

    public Integer getEnabled()
    {
        return enabled;
    }

    public void setEnabled(Integer enabled)
    {
        this.enabled = enabled;
    }

    public String getSensorCode()
    {
        return sensorCode;
    }

    public void setSensorCode(String sensorCode)
    {
        this.sensorCode = sensorCode;
    }

    public Integer getIsMessage() {
        return isMessage;
    }

    public void setIsMessage(Integer isMessage)
    {
        this.isMessage = isMessage;
    }

    /**
     * Compares only the name sort keys. Two sensors with the same name key compare as 0 whatever
     * their ids or scenes are, so a sorted set would keep just one of them.
     */
    @Override
    public int compareTo(RF433SensorModel another) {
        return SortUtil.getSortedString(this.cname).compareTo(SortUtil.getSortedString(another.getCname()));
    }
}

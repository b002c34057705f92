/*
 * Carries one device audio-state message: an id, a msgResKey, a type and a list of InfoBean
 * entries. Each entry holds one device's playback settings. The class has no logic, so values,
 * including null, are stored and returned exactly as set.
 */
package com.pelmevia.model;

import java.util.List;

/**
 * 设备音频状态bean对象
 */

public class MusicStateBean {

    private String id;
    private String msgResKey;
    private String type;
    /**
     * setInfo stores the caller's list reference and getInfo returns that same list, so changes
     * made through either side are seen by both.
     */
    private List<InfoBean> info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgResKey() {
        return msgResKey;
    }

    public void setMsgResKey(String msgResKey) {
        this.msgResKey = msgResKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Per-device audio state. All nine fields are Strings, so turning play state, mode or level
     * into numbers or flags is left to the callers. Any field never set stays null.
     */
    public static class InfoBean {
        private String deviceId;
        private String playmode;
        private String playmusicnumber;
        private String playresource;
        private String playstate;
        private String silentmode;
        private String soundlevel;
        private String soundmode;
        private String soundresourcestate;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getPlaymode() {
            return playmode;
        }

        public void setPlaymode(String playmode) {
            this.playmode = playmode;
        }

        public String getPlaymusicnumber() {
            return playmusicnumber;
        }

        public void setPlaymusicnumber(String playmusicnumber) {
            this.playmusicnumber = playmusicnumber;
        }

        public String getPlayresource() {
            return playresource;
        }

        public void setPlayresource(String playresource) {
            this.playresource = playresource;
        }

        public String getPlaystate() {
            return playstate;
        }

        public void setPlaystate(String playstate) {
            this.playstate = playstate;
        }

        public String getSilentmode() {
            return silentmode;
        }

        public void setSilentmode(String silentmode) {
            this.silentmode = silentmode;
        }

        public String getSoundlevel() {
            return soundlevel;
        }

        public void setSoundlevel(String soundlevel) {
            this.soundlevel = soundlevel;
        }

        public String getSoundmode() {
            return soundmode;
        }

        public void setSoundmode(String soundmode) {
            this.soundmode = soundmode;
        }

        public String getSoundresourcestate() {
            return soundresourcestate;
        }

        public void setSoundresourcestate(String soundresourcestate) {
            this.soundresourcestate = soundresourcestate;
        }
    }
}

/*
 * Holds a player's play-progress push as a list of InfoBean entries, with getters and setters
 * only. Nothing here parses or checks values; the fields stay as received until a reader converts
 * them.
 */
package com.pelmevia.model;

import java.util.List;

/**
 * Play-progress push of a WiseAudio player (type 304). Only the first info element is read.
 */
public class MusicPlayStateBean {

    /**
     * Null until set; nothing here puts an empty list in its place, so a reader must check for
     * null and for an empty list before taking element 0.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Every field is a String, as in MusicStateBean.InfoBean; current_progress and musiclength
     * are seconds and are parsed by the reader.
     */
    public static class InfoBean {
        private String deviceId;
        private String current_progress;
        private String filename;
        /**
         * Read together with current_progress: e.g. a progress of "75" and a length of "300" mean
         * a quarter of the song has played, once both are parsed.
         */
        private String musiclength;
        private String musicname;
        private String singer;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getCurrent_progress() {
            return current_progress;
        }

        public void setCurrent_progress(String current_progress) {
            this.current_progress = current_progress;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getMusiclength() {
            return musiclength;
        }

        public void setMusiclength(String musiclength) {
            this.musiclength = musiclength;
        }

        public String getMusicname() {
            return musicname;
        }

        public void setMusicname(String musicname) {
            this.musicname = musicname;
        }

        public String getSinger() {
            return singer;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

    }
}

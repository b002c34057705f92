/*
 * Wraps a single device music state together with a response text and a status string.
 * DeviceMusicStateBean repeats the per-device fields of MusicStateBean.InfoBean and adds the room,
 * the track details, the progress and four partition values. No conversion between the two classes
 * appears here, so each must be filled on its own.
 */
package com.pelmevia.model;

public class MusicStateTotalBean {

    /**
     * A single object rather than a list. It is null until setDeviceMusicState is called.
     */
    private DeviceMusicStateBean deviceMusicState;
    private String responseText;
    private String status;

    public DeviceMusicStateBean getDeviceMusicState() {
        return deviceMusicState;
    }

    public void setDeviceMusicState(DeviceMusicStateBean deviceMusicState) {
        this.deviceMusicState = deviceMusicState;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Full music state for one device. Apart from the partition values, all fields are Strings,
     * including the track length and the current progress. Any comparison or arithmetic on them
     * needs parsing first.
     */
    public static class DeviceMusicStateBean {

        private String roomId;
        private String deviceId;
        private String playstate;
        private String playresource;
        private String silentmode;
        private String soundlevel;
        private String soundmode;
        private String filename;
        private String playmode;
        private String playmusicnumber;
        private String musiclength;
        /**
         * The underscore in the field name carries over into getCurrent_progress and
         * setCurrent_progress, so a name-based mapper must use that exact spelling.
         */
        private String current_progress;
        private String musicname;
        private String singer;
        private String soundresourcestate;
        /**
         * The four partition fields are primitive ints. When they are never set they read as 0
         * rather than null, so an unset partition cannot be told apart from an explicit 0.
         */
        private int partitions_1;
        private int partitions_2;
        private int partitions_3;
        private int partitions_4;

        /**
         * The partition accessors keep the underscore form partitions_N in their names.
         */
        public int getPartitions_1() {
            return partitions_1;
        }

        public void setPartitions_1(int partitions_1) {
            this.partitions_1 = partitions_1;
        }

        public int getPartitions_2() {
            return partitions_2;
        }

        public void setPartitions_2(int partitions_2) {
            this.partitions_2 = partitions_2;
        }

        public int getPartitions_3() {
            return partitions_3;
        }

        public void setPartitions_3(int partitions_3) {
            this.partitions_3 = partitions_3;
        }

        public int getPartitions_4() {
            return partitions_4;
        }

        public void setPartitions_4(int partitions_4) {
            this.partitions_4 = partitions_4;
        }


        public String getCurrent_progress() {
            return current_progress;
        }

        public void setCurrent_progress(String current_progress) {
            this.current_progress = current_progress;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * filename and musicname are kept separately, and no code here derives one from the other.
         */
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

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getSilentmode() {
            return silentmode;
        }

        public void setSilentmode(String silentmode) {
            this.silentmode = silentmode;
        }

        public String getSinger() {
            return singer;
        }

        public void setSinger(String singer) {
            this.singer = singer;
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

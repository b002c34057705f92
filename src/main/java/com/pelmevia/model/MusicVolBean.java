/*
 * Carries a per-partition volume message: an id, a msgResKey, a type and a list of InfoBean
 * entries, each with a device id and four partition values. It has the same outer shape as
 * MusicStateBean but a different entry type.
 */
package com.pelmevia.model;

import java.util.List;

/**
 * 分区音频bean
 */

public class MusicVolBean {

    private String id;
    private String msgResKey;
    private String type;
    /**
     * The list reference is stored and returned as is, with no copying.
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
     * deviceId is a primitive long here, while the audio-state beans keep it as a String, so
     * matching entries across them needs a conversion.
     */
    public static class InfoBean {

        private long deviceId;
        /**
         * Primitive int, so an unset partition reads as 0, never null.
         */
        private int partitions_1;
        private int partitions_2;
        private int partitions_3;
        private int partitions_4;

        public long getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(long deviceId) {
            this.deviceId = deviceId;
        }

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
    }
}

/*
 * Holds one doorbell ring entry: a long ring time, a bid and a fid. parse builds it from a JSON
 * object, and AlarmInfoBean.parse calls it once for each element of the rings array.
 */
package com.pelmevia.eques.bean;

import com.pelmevia.eques.tools.JsonUtils;

import org.json.JSONObject;

public class RingItem {
    private long ringtime;
    private String bid;
    private String fid;

    public static RingItem parse(JSONObject jsonObject) throws RuntimeException {
        try {
            RingItem ringItem = new RingItem();
            ringItem.setRingtime(JsonUtils.getLong(jsonObject, "ringtime"));
            ringItem.setBid(JsonUtils.getString(jsonObject, "bid"));
            ringItem.setFid(JsonUtils.getString(jsonObject, "fid"));
            return ringItem;
        } catch (Exception e) {
            e.printStackTrace();
            // The original error survives only in the printed trace. Callers see a bare unchecked
            // exception and need not declare it.
            throw new RuntimeException();
        }
    }

    public long getRingtime() {
        return ringtime;
    }

    public void setRingtime(long ringtime) {
        this.ringtime = ringtime;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}

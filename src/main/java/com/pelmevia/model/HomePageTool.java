/*
 * Describes one home page entry, either an ordinary device or remote tool or one of four built-in
 * entries made by the static factories, and sorts entries for display. Entries order first by
 * orderIndex, which defaults to 3 and which the sensor, camera and device-total factories set to
 * 0, 1 and 2, so those three lead any sorted list in that order. Ties fall back to a text key
 * built from toolType, the remote or device type id and cname, passed through SortUtil.
 */
package com.pelmevia.model;

import android.content.Context;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.HomePageTypeEnum;
import com.pelmevia.util.SortUtil;

import java.util.Locale;

public class HomePageTool implements Comparable<HomePageTool> {
    private Long homePageToolId;
    private Long deviceId;
    /**
     * The default of 3 puts any entry whose index is never set after the three built-in entries
     * that use 0 to 2.
     */
    private Long orderIndex = 3L;
    private Long remoterUserModelId;
    private Long associateDeviceId;
    private String cname;
    private Integer deviceTypeId;
    private Integer remoterTypeId;
    private Integer remoterModelId;
    private Integer toolType;
    private Long airConditionerSegmentId;

    public Integer getToolType() {
        return toolType;
    }

    public void setToolType(Integer toolType) {
        this.toolType = toolType;
    }

    public Long getHomePageToolId() {
        return homePageToolId;
    }

    public void setHomePageToolId(Long homePageToolId) {
        this.homePageToolId = homePageToolId;
    }

    public Long getAirConditionerSegmentId() {
        return airConditionerSegmentId;
    }

    public void setAirConditionerSegmentId(Long airConditionerSegmentId) {
        this.airConditionerSegmentId = airConditionerSegmentId;
    }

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
     * Builds the add entry with an empty name, zero ids and no orderIndex call, so it keeps the
     * default 3 and sorts among ordinary entries by its text key. It needs no Context because its
     * name is not loaded from resources.
     */
    public static HomePageTool getItemAdd() {
        HomePageTool homePageTool = new HomePageTool();
        homePageTool.setCname("");
        homePageTool.setDeviceId(0L);
        homePageTool.setDeviceTypeId(0);
        homePageTool.setHomePageToolId(0L);
        homePageTool.setToolType(HomePageTypeEnum.ITEMADD.getId());
        return homePageTool;
    }

    public static HomePageTool getItemSensor(Context context) {
        HomePageTool homePageTool = new HomePageTool();

        homePageTool.setCname(context.getString(R.string.sensor_center));
        homePageTool.setDeviceId(0L);
        homePageTool.setDeviceTypeId(0);
        // The negative ids -1, -2 and -3 keep the sensor, camera and device-total entries apart
        // from each other and from the add entry's 0.
        homePageTool.setHomePageToolId((long) -1);
        homePageTool.setToolType(HomePageTypeEnum.ITEMSENSOR.getId());
        homePageTool.setOrderIndex((long) 0);
        return homePageTool;
    }

    public static HomePageTool getItemCamera(Context context) {
        HomePageTool homePageTool = new HomePageTool();

        homePageTool.setCname(context.getString(R.string.camera_monitor));
        homePageTool.setDeviceId(0L);
        homePageTool.setDeviceTypeId(0);
        homePageTool.setHomePageToolId((long) -2);
        homePageTool.setToolType(HomePageTypeEnum.ITEMCAMERA.getId());
        homePageTool.setOrderIndex((long) 1);
        return homePageTool;
    }

    public static HomePageTool getItemTotalDevice(Context context) {
        HomePageTool homePageTool = new HomePageTool();

        homePageTool.setCname(context.getString(R.string.view_devices));
        homePageTool.setDeviceId(0L);
        homePageTool.setDeviceTypeId(0);
        homePageTool.setHomePageToolId((long) -3);
        homePageTool.setToolType(HomePageTypeEnum.ITEMDEVICETOTAL.getId());
        homePageTool.setOrderIndex((long) 2);
        return homePageTool;
    }

    /**
     * Returns the same field as getOrderIndex.
     */
    public Long geOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Long orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Long getRemoterUserModelId() {
        return remoterUserModelId;
    }

    public Integer getRemoterTypeId() {
        return remoterTypeId;
    }

    public Integer getRemoterModelId() {
        return remoterModelId;
    }

    public Long getAssociateDeviceId() {
        return associateDeviceId;
    }

    public void setAssociateDeviceId(Long associateDeviceId) {
        this.associateDeviceId = associateDeviceId;
    }

    public void setRemoterUserModelId(Long remoterUserModelId) {
        this.remoterUserModelId = remoterUserModelId;
    }

    public void setRemoterTypeId(Integer remoterTypeId) {
        this.remoterTypeId = remoterTypeId;
    }

    public void setRemoterModelId(Integer remoterModelId) {
        this.remoterModelId = remoterModelId;
    }

    public Long getOrderIndex() {
        return orderIndex;
    }

    @Override
    public int compareTo(HomePageTool another) {
        // Both orderIndex values are unboxed for the comparison, so a null on either side throws
        // NullPointerException.
        if (this.orderIndex > another.getOrderIndex()) {
            return 1;
        } else if (this.orderIndex < another.getOrderIndex()) {
            return -1;
        } else {
            // Equal indexes compare the text keys. Each key is toolType, then remoterTypeId or
            // deviceTypeId when remoterTypeId is null, then cname, with no separators: toolType 1,
            // remoterTypeId null, deviceTypeId 12 and cname Lamp give 112Lamp, as does toolType 11
            // with type id 2. A null number or cname formats as the text null.
            return SortUtil.getSortedString(
                    String.format(Locale.getDefault(), "%d%d%s",
                            this.toolType, this.remoterTypeId == null ?
                                    this.deviceTypeId : this.remoterTypeId, this.cname)
            ).compareTo(SortUtil.getSortedString(
                    String.format(Locale.getDefault(), "%d%d%s",
                            another.getToolType(),
                            another.getRemoterTypeId() == null ?
                                    another.getDeviceTypeId() :
                                    another.getRemoterTypeId(),
                            another.getCname())));
        }
    }

}

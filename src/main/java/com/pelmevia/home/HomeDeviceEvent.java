/*
 * Shows the current user's device event records from the local database, newest first, in a list
 * whose rows can be swiped away. recordType from the launching intent sets both the title text and
 * an eventType filter. dataListChanged reloads one page of 200 records into the list the adapter
 * holds, then marks matching unread records as read. Swipe deletion, device active changes and
 * selected push event types all reload page 1 and clear the list first.
 */
package com.pelmevia.home;

import android.os.Bundle;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.HomeDeviceEventAdapter;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.orm.constant.OrderByEnum;
import com.pelmevia.orm.entity.DeviceEvent;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.widget.SlideCutListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Class HomeDeviceEvent.设备触发事件记录
 *
 */
public class HomeDeviceEvent extends ChangableActivity {
    // 设备触发消息详情列表
    private SlideCutListView homeDeviceEventLV;
    /**
     * Built once over deviceEventList, so reloads must change that list in place.
     */
    private HomeDeviceEventAdapter homeDeviceEventAdapter;

    private List<DeviceEvent> deviceEventList;

    @IocView(id = R.id.detectorTV)
    private TextView detectorTV;

    /**
     * Used when the intent has no "recordType" extra; only 7 and 12 change the title and filter,
     * so this default and any other value list every event type.
     */
    private int recordType = 92;

    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.home_device_event, R.id.back, -1, new DeviceStatusClickView[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // The extra is optional; without it the default above stays.
        if (b != null && b.containsKey("recordType")) {
            this.recordType = b.getInt("recordType");
        }
        switch (recordType) {
            case 7:// 肯定是门磁开锁记录
                detectorTV.setText(R.string.open_lock_record);
                break;
            case 12:// 肯定是报警记录
                detectorTV.setText(R.string.alarm_record);
                break;
            default:
                break;
        }

        homeDeviceEventLV = (SlideCutListView) findViewById(R.id.homeDeviceEventLV);
        if (deviceEventList == null)
            deviceEventList = new ArrayList<DeviceEvent>();
        if (this.homeDeviceEventAdapter == null) {
            homeDeviceEventAdapter = new HomeDeviceEventAdapter(this, deviceEventList);
        }
        homeDeviceEventLV.setAdapter(homeDeviceEventAdapter);
        // position indexes deviceEventList, which matches the adapter's rows because both share
        // the list.
        homeDeviceEventLV.setRemoveListener(new SlideCutListView.RemoveListener() {
            @Override
            public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
                try {
                    Map<String, Object> filtMap = new HashMap<String, Object>();// 过滤Map
                    filtMap.put("id", deviceEventList.get(position).getId());
                    // Deletes by id in the database; the displayed list is only updated by the
                    // reload below.
                    HelperUtil.deleteEntitiesByFilterMap(HomeDeviceEvent.this, DeviceEvent.class, filtMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if the delete threw, so the list always mirrors what the database now
                // holds.
                dataListChanged(true, 1);
            }
        });
        dataListChanged(true, 1);
    }

    @Override
    protected void deviceActiveChanged(int skillType, Long deviceId) {
        super.deviceActiveChanged(skillType, deviceId);
        dataListChanged(true, 1);
    }

    @Override
    protected void pushInfoReceived(int eventType, Bundle bundle) {
        super.pushInfoReceived(eventType, bundle);
        // Only these event types trigger a reload; every other push is passed to the superclass
        // and ignored here.
        switch (eventType) {
            case 7:
            case 8:
            case 12:
            case 13:
            case 87:
                dataListChanged(true, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Data list changed.
     *
     * @param isFirst
     *            是否先清空现有列表
     * @param pageIndex
     *            页码，从1开始
     */
    public void dataListChanged(boolean isFirst, int pageIndex) {
        try {
            // With no stored user id nothing is loaded or marked read; a non-numeric id makes
            // Long.valueOf throw, which the catch below prints.
            String userId = UserPredfsUtil.getUserSharedPreferencesInfo(HomeDeviceEvent.this).getUserId();
            if (userId == null)
                return;
            Map<String, Object> filtMap = new HashMap<String, java.lang.Object>();// 过滤Map
            filtMap.put("userId", Long.valueOf(userId));
            Map<String, OrderByEnum> orderMap = new HashMap<String, OrderByEnum>();
            orderMap.put("eventTime", OrderByEnum.DESC);
            // Pages are 200 records: page 1 starts at 0, page 2 at 200.
            int startIndex = (pageIndex - 1) * 200;
            switch (recordType) {
                case 7:// 肯定是门磁开锁记录
                    filtMap.put("eventType", recordType);
                    break;
                case 12:// 肯定是报警记录
                    filtMap.put("eventType", recordType);
                    break;
                default:
                    break;
            }
            // The query already orders by eventTime descending; the in-memory sort below repeats
            // that order on the returned page and needs every eventTime to be non-null.
            List<DeviceEvent> newDeviceEventList = HelperUtil.findRecords(HomeDeviceEvent.this, DeviceEvent.class, filtMap,
                    orderMap, startIndex, 200);
            Collections.sort(newDeviceEventList, new Comparator<DeviceEvent>() {
                @Override
                public int compare(DeviceEvent obj1, DeviceEvent obj2) {
                    return obj2.getEventTime().compareTo(obj1.getEventTime());
                }
            });
            // true replaces the shown records with this page; false appends it, for loading later
            // pages.
            if (isFirst) {
                deviceEventList.clear();
            }
            deviceEventList.addAll(newDeviceEventList);
            homeDeviceEventAdapter.notifyDataSetChanged();
            // The update reuses filtMap plus isRead = 0 but no paging, so every unread record for
            // this user (and type, if filtered) becomes read, not just the 200 loaded.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("isRead", 1);
            filtMap.put("isRead", 0);
            HelperUtil.modifyEntitiesByFilterMap(HomeDeviceEvent.this, DeviceEvent.class, jsonObj, filtMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Shows the user's devices from local data, either the enabled or the not-enabled ones, chosen by
 * a radio group. Two swipe lists share one adapter and one backing list; dataListChanged refills
 * the list for the current isActived flag and shows only the matching list view. onCreate fills it
 * once from local data, and each onStart asks DeviceUtil.getDevices to fetch devices, reloading
 * when its callback runs. Swiping a row right opens a confirm dialog that deletes that device.
 */
package com.pelmevia.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.HomeDeviceTotalAdapter;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HandlerUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.util.CommonShow;
import com.pelmevia.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Class HomeDeviceTotal.首页--设备--设备总览
 *
 */
public class HomeDeviceTotal extends ChangableActivity {

    // 设备选择按钮RadioGroup
    private RadioGroup topSelectRG;

    // 列表为空时显示的背景
    private RelativeLayout emptyRL;
    // 设备列表
    private SwipeListView deviceOnLinelistLV;
    /**
     * Shown only when isActived is false; it shares the adapter and data with the other list.
     */
    private SwipeListView deviceOffLinelistLV;
    /**
     * Created once and set on both lists, so both always show deviceLists.
     */
    private HomeDeviceTotalAdapter deviceTotalAdapter = null;

    /**
     * Backing list for the shared adapter; it is cleared and refilled in place on every reload.
     */
    private List<DeviceInfo> deviceLists;

    /**
     * 是查找启用设备，还是查找未启用设备：true-启用，false-未启用.
     */
    private boolean isActived = true;

    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.home_device_total, R.id.back, -1,
                new DeviceStatusClickView[0]);
    }

    @Override
    protected void deviceActiveChanged(int skillType, Long deviceId) {
        super.deviceActiveChanged(skillType, deviceId);
        // A device's active state changed, so the device may now belong to the other group.
        dataListChanged(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyRL = (RelativeLayout) findViewById(R.id.emptyRL);
        topSelectRG = (RadioGroup) findViewById(R.id.topSelectRG);
        deviceOnLinelistLV = (SwipeListView) findViewById(R.id.totalDevice_online_listLV);
        deviceOffLinelistLV = (SwipeListView) findViewById(R.id.totalDevice_offline_listLV);
        // Matches the initial isActived of true, so the enabled list is shown first.
        deviceOnLinelistLV.setVisibility(View.VISIBLE);
        deviceOffLinelistLV.setVisibility(View.GONE);
        deviceOffLinelistLV.setLeftScroll(false);
        if (deviceLists == null)
            deviceLists = new ArrayList<DeviceInfo>();
        if (this.deviceTotalAdapter == null) {
            // The right-hand view width comes from the online list and is used for rows in both
            // lists.
            deviceTotalAdapter = new HomeDeviceTotalAdapter(this, deviceLists, deviceOnLinelistLV.getRightViewWidth(), new SwipeListView.IOnItemRightClickListener() {
                @Override
                public void onRightClick(View v, final int position) {
                    final Context mContext = HomeDeviceTotal.this;
                    // The row's device is read when the swipe button is clicked; deletion only
                    // happens if the dialog's confirm is pressed.
                    final DeviceInfo details = deviceLists.get(position);
                    DialogUtil.showDeleteCancelConfirmDialog(HomeDeviceTotal.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeviceUtil.deleteDevice(mContext, details);
                        }
                    });
                }
            });
        }
        deviceOnLinelistLV.setAdapter(deviceTotalAdapter);
        deviceOffLinelistLV.setAdapter(deviceTotalAdapter);
        setDeviceIndicator();
        // Shows local data right away; onStart then fetches devices and reloads.
        dataListChanged(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible; errors from the reload are printed rather
        // than passed back to DeviceUtil.
        DeviceUtil.getDevices(this, new DeviceUtil.AcquireDeviceSuccessCallBack() {
            @Override
            public void callback() throws Exception {
                try
                {
                    dataListChanged(true);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Data list changed.
     *
     * @param isFirst
     *            是否通知适配器刷新
     */
    public void dataListChanged(boolean isFirst) {
        // 按启用状态重新获取设备列表
        deviceLists.clear();
        // Picks the data source for the current group; the same flag also chooses which list view
        // is visible below.
        if (isActived) {
            deviceLists.addAll(HelperUtil.getActivedDeviceList(this));
        } else {
            deviceLists.addAll(HelperUtil.getInActivedDeviceList(this));
        }
        if (isActived) {
            deviceOnLinelistLV.setVisibility(View.VISIBLE);
            deviceOffLinelistLV.setVisibility(View.GONE);
        } else {
            deviceOffLinelistLV.setVisibility(View.VISIBLE);
            deviceOnLinelistLV.setVisibility(View.GONE);
        }
        // Sorted by DeviceInfo's natural order on every reload, because both sources are added
        // unsorted.
        Collections.sort(deviceLists);
        // With false the list is changed without notifying the adapter; every caller here passes
        // true.
        if (isFirst) {
            deviceTotalAdapter.notifyDataSetChanged();
        }
        // Passes the refreshed list and the empty-state layout to CommonShow after every reload,
        // including empty ones.
        CommonShow.showListBackground(deviceLists, emptyRL);
    }

    /**
     * Sets the device indicator.
     */
    private void setDeviceIndicator() {
        topSelectRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, final int checkedId) {
                // 稍作延时后再切换列表
                HandlerUtil.getBaseHandler(HomeDeviceTotal.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (checkedId) {
                            case R.id.deviceOffRB:
                                isActived = false;
                                break;
                            case R.id.deviceOnRB:
                                isActived = true;
                                break;
                        }
                        dataListChanged(true);
                    }
                }, 1);
            }
        });
    }
}

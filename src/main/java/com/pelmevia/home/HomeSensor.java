/*
 * Lists active devices of a chosen sensor kind, read from local data through HelperUtil. The top
 * radio group replaces currentDeviceTypeIds, and dataListChanged then refills the adapter's list,
 * sorts it and toggles the empty-state view.
 */
package com.pelmevia.home;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.SensorAdapter;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.util.CommonShow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeSensor extends ChangableActivity {
    /**
     * Type ids passed to the device lookup. The list starts with the temperature-humidity sensor
     * type, the same set the tempHumi button selects.
     */
    private Integer[] currentDeviceTypeIds = new Integer[]{DeviceTypeHandlerEnum.TEMPHUMISENSOR.getId()};
    private List<DeviceInfo> deviceList;
    private SensorAdapter sensorAdapter;
    private ListView sensor_listLV;
    private RelativeLayout emptyRL;
    private RadioGroup topSelectRG;

    /**
     * Refills deviceList in place, the same instance handed to SensorAdapter, and sorts it by
     * DeviceInfo's ordering. Passing false skips the adapter notification, but the empty
     * background is still updated.
     */
    public void dataListChanged(boolean isNotifyAdapter) {
        deviceList.clear();
        deviceList.addAll(HelperUtil.getDeviceInfoActivedListByDeviceTypes(this, currentDeviceTypeIds));
        Collections.sort(deviceList);
        if (isNotifyAdapter) {
            sensorAdapter.notifyDataSetChanged();
        }
        CommonShow.showListBackground(deviceList, emptyRL);
    }

    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.sensor, R.id.back, -1, new DeviceStatusClickView[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyRL = (RelativeLayout) this.findViewById(R.id.emptyRL);
        topSelectRG = (RadioGroup) this.findViewById(R.id.topSelectRG);
        sensor_listLV = (ListView) this.findViewById(R.id.sensor_listLV);
        deviceList = new ArrayList<DeviceInfo>();
        // A transparent selector removes the highlight on pressed rows.
        sensor_listLV.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        sensorAdapter = new SensorAdapter(HomeSensor.this, deviceList);
        sensor_listLV.setAdapter(sensorAdapter);

        topSelectRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tempHumiRB:
                        // Each button builds a new id array. The PM button covers both purifier
                        // types, so devices of either kind appear in the list.
                        HomeSensor.this.currentDeviceTypeIds = new Integer[1];
                        HomeSensor.this.currentDeviceTypeIds[0] = DeviceTypeHandlerEnum.TEMPHUMISENSOR.getId();
                        break;
                    case R.id.pmRB:
                        HomeSensor.this.currentDeviceTypeIds = new Integer[2];
                        HomeSensor.this.currentDeviceTypeIds[0] = DeviceTypeHandlerEnum.AIR_PURIFIER.getId();
                        HomeSensor.this.currentDeviceTypeIds[1] = DeviceTypeHandlerEnum.MILU_AIR_PURIFIER.getId();
                        break;
                    case R.id.CO2RB:
                        HomeSensor.this.currentDeviceTypeIds = new Integer[1];
                        HomeSensor.this.currentDeviceTypeIds[0] = 0;
                        break;
                }
                // Every checked change reloads the list. An id outside the three cases keeps the
                // previous type set.
                dataListChanged(true);
            }
        });
        // First load, with the default temperature-humidity type set.
        dataListChanged(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

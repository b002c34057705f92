/*
 * Configures a two-switch light screen. It only supplies ChangableActivity with a
 * DeviceController.
 */
package com.pelmevia.devices;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.activity.ViewBackground;

/**
 * 双联灯界面
 */
public class DeviceDoubleLight extends ChangableActivity {

    @Override
    protected DeviceController getDeviceController() {
        // Two click views are given. The left one follows DEVICE_FIRST_STATUS and the right one
        // DEVICE_SECOND_STATUS. Each state sets two drawables at once, the switch image and its
        // light image, so an "on" state shows single_light_switch_on and single_light_on together.
        // The trailing true and the two position view ids are passed straight to the controller.
        DeviceController deviceController = new DeviceController(true, R.layout.device_double_light, R.id.back, R.id.detectorTV, R.id.device_setIV,
                new DeviceStatusClickView[]{
                new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS, R.id.double_switch_left, true,
                        new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_OFF, new ViewBackground(R.id.double_switch_left, R.drawable.single_light_switch_off),
                                new ViewBackground(R.id.double_light_left, R.drawable.single_light_off)),
                        new DeviceStatusBackground(DeviceStatusEnum.DEVICE_FIRST_ON, new ViewBackground(R.id.double_switch_left, R.drawable.single_light_switch_on),
                                new ViewBackground(R.id.double_light_left, R.drawable.single_light_on))),
                new DeviceStatusClickView(DeviceStatusFieldEnum.DEVICE_SECOND_STATUS, R.id.double_switch_right, true,
                        new DeviceStatusBackground(DeviceStatusEnum.DEVICE_SECOND_OFF, new ViewBackground(R.id.double_switch_right, R.drawable.single_light_switch_off),
                                new ViewBackground(R.id.double_light_right, R.drawable.single_light_off)),
                        new DeviceStatusBackground(DeviceStatusEnum.DEVICE_SECOND_ON, new ViewBackground(R.id.double_switch_right, R.drawable.single_light_switch_on),
                                new ViewBackground(R.id.double_light_right, R.drawable.single_light_on)))},
                true, new int[]{R.id.position_1, R.id.position_2});
        return deviceController;
    }

}

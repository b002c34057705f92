package com.pelmevia.more;

import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

/**
 * Screen from layout needlocal with four rows bound by IocView, each naming a click handler equal
 * to its field name.
 */
public class NeedLocalPassword extends ChangableActivity {

    @IocView(click = "min1RL", id = R.id.min1RL)
    private RelativeLayout min1RL;
    @IocView(click = "min3RL", id = R.id.min3RL)
    private RelativeLayout min3RL;
    @IocView(click = "min5RL", id = R.id.min5RL)
    private RelativeLayout min5RL;
    @IocView(click = "min10RL", id = R.id.min10RL)
    private RelativeLayout min10RL;


    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.needlocal, R.id.back, -1, new DeviceStatusClickView[0]);
    }
}

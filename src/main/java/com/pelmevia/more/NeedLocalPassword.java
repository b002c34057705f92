/*
 * Offers four delay choices of 1, 3, 5 and 10 minutes. Each row's click handler, named by its
 * annotation, passes its number to chooseMinutes. chooseMinutes stores that number through
 * UserPredfsUtil as the minutes away before the gesture password is needed, then closes the
 * screen, so one tap both saves the choice and leaves.
 */
package com.pelmevia.more;

import android.view.View;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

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

    public void min1RL(View view) {
        chooseMinutes(1);
    }

    public void min3RL(View view) {
        chooseMinutes(3);
    }

    public void min5RL(View view) {
        chooseMinutes(5);
    }

    public void min10RL(View view) {
        chooseMinutes(10);
    }

    /** 保存离开多少分钟后需要手势密码, 并关闭页面 */
    private void chooseMinutes(int minutes) {
        UserPredfsUtil.setUserLocalGestureMinutes(this, minutes);
        finish();
    }
}

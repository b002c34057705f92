/*
 * Runs the first step of user creation: it takes a phone number in a field limited by the CN_TYPE
 * input filter and, on next, opens NewVerCodeActivity. The typed number is not put in the intent.
 */
package com.pelmevia.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.ComInPutFilter;

/**
 * 创建用户1
 */
public class NewUserActivity extends ChangableActivity {

    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.newuser, R.id.back, -1, new DeviceStatusClickView[]{});
    }

    @IocView(id = R.id.next_btn, click = "nextBtn")
    private Button nextBtn;
    @IocView(id = R.id.userphone)
    private EditText userPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册的手机号过滤
        ComInPutFilter.filterEdit(userPhone, ComInPutFilter.FilterType.CN_TYPE);
    }

    /**
     * Moves on without reading the phone field, so the next step starts whatever the field holds,
     * even when it is empty.
     */
    public void nextBtn(View view) {
        //转至下一页
        startActivity(new Intent(this, NewVerCodeActivity.class));
    }
}

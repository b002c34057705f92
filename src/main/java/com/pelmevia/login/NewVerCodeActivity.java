/*
 * Runs the second step of user creation: it takes a verification code in a field limited to digits
 * and, on next, opens NewPasswordActivity. The code is neither checked nor passed along.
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
 * 创建用户2
 */
public class NewVerCodeActivity extends ChangableActivity {

    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.new_ver_code, R.id.back, -1, new DeviceStatusClickView[]{});
    }

    @IocView(id = R.id.userCode)
    private EditText userCode;
    @IocView(click = "nextBtn", id = R.id.next_btn)
    private Button nextBtn;
    @IocView(click = "authCodeGetReBT",id = R.id.authCodeGetReBT)
    private Button authCodeGetReBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //验证码输入，进行数字过滤
        ComInPutFilter.filterEdit(userCode, ComInPutFilter.FilterType.NUMBER);
    }

    /**
     * Starts the password step without reading userCode, so an empty code still moves on.
     */
    public void nextBtn(View view) {
        //转至设置密码页
        startActivity(new Intent(this, NewPasswordActivity.class));
    }

}

/*
 * Shows the new-password screen, with two password fields and a next button bound through IocView
 * annotations and R.id.back as its back control; it adds no onCreate logic of its own.
 */
package com.pelmevia.login;

import android.widget.Button;
import android.widget.EditText;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

public class NewPasswordActivity extends ChangableActivity {


    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.new_password,
                R.id.back, -1, new DeviceStatusClickView[]{});
    }
    @IocView(id = R.id.newPassword)
    private EditText newPassword;
    @IocView(id = R.id.confirmPassword)
    private EditText confirmPassword;
    @IocView(id = R.id.next_btn,click = "nextBtn")
    private Button nextBtn;

}

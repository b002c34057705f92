/*
 * Collects a channel name and number and posts them with the remoter user model id taken from the
 * launching intent. A reply with status 0 shows a success toast and closes the screen; any other
 * status shows the server's responseText and keeps the form open.
 */
package com.pelmevia.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Login;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;

import java.util.Map;

public class RemoterAddSetInfo extends ChangableActivity{
    @IocView(id = R.id.nameET)
    private EditText nameET;
    @IocView(id = R.id.numberET)
    private EditText numberET;
    @IocView(click = "doneBT",id = R.id.doneBT)
    private Button doneBT;

    private String remoterUserModelId;

    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.remote_collect_putinfo,R.id.back,-1, new DeviceStatusClickView[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        // getString returns "" when the extra is absent, and that empty id is what the request
        // then sends.
        remoterUserModelId = bundle.getString("remoterUserModelId","");
    }

    /**
     * Fields are checked in order; the first empty one is handed to FocusAndEdit.show and nothing
     * is sent.
     */
    public void doneBT(View view){
        String name = nameET.getText().toString();
        String number = numberET.getText().toString();
        if (StringUtil.isEmpty(name)){
            FocusAndEdit.show(nameET);
        }else if(StringUtil.isEmpty(number)){
            FocusAndEdit.show(numberET);
        }else {
            Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
            params.put("remoterUserModelId", remoterUserModelId);
            params.put("channelName", name);
            params.put("channel", number);
            HttpUtil.sendCommonHttpRequest(RemoterAddSetInfo.this, R.string.space,
                    R.string.add_failure, GlobalParams.getRemoterAddOrModifyChannelFavoriteHttpRequestURL(this), params, new HttpUtil.HttpRequestCallBack() {
                @Override
                protected void onSuccess(String t) throws Exception {
                    // The reply is read into the Login class only for its status and responseText.
                    Login login = new Gson().fromJson(t, Login.class);
                    int status = login.getStatus();
                    if (status != 0){
                        ToastUtil.showToast(RemoterAddSetInfo.this,login.getResponseText());
                    }else {
                        ToastUtil.showSuccessImageToast(RemoterAddSetInfo.this,R.string.space);
                        finish();
                    }
                }
            });
        }
    }
}

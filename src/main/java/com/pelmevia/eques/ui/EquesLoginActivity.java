/*
 * Signs the user in through the bound service, then routes by device count. A login click checks
 * both fields, shows a loading dialog and calls equesLogin. A "login" reply with code 4000
 * requests the device list, and the "bdylist" reply opens the main screen when devices exist or
 * the add-device screen when none do. Replies reach onMeaasgeResponse only after
 * onServiceConnected has registered this activity as listener.
 */
package com.pelmevia.eques.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.eques.AppToast;
import com.pelmevia.eques.dialog.LoadingDialog;
import com.pelmevia.eques.listener.EquesListener;
import com.pelmevia.eques.service.SmartOfficeService;

import org.json.JSONArray;
import org.json.JSONObject;

public class EquesLoginActivity extends BaseActivity implements
        View.OnClickListener, EquesListener {

    private static final String TAG = "LoginActivity";
    private EditText usernameET, passwordET;

    private SmartOfficeService.SmartOfficeBinder binder = null;
    private LoadingDialog loginDialog = null;
    private boolean isBound = false;
    private MyApplication mAppContext = null;
    /**
     * binder is set only here, so a login needs the service to have connected first.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (SmartOfficeService.SmartOfficeBinder) service;
            binder.registerEquesListener(EquesLoginActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eques_activity_login);
        usernameET = (EditText) findViewById(R.id.usernameET);
        passwordET = (EditText) findViewById(R.id.passwordET);
        findViewById(R.id.loginBT).setOnClickListener(this);
        loginDialog = new LoadingDialog(_this, R.string.progress_logging_in);

        mAppContext = (MyApplication) getApplicationContext();
        isBound = mAppContext.bindSmartOfficeService(_this, conn);
    }

    @Override
    public void finish() {
        // Detaches the listener before releasing the service binding.
        if (binder != null) {
            binder.unRegisterEquesListener(this);
        }
        mAppContext.unBindSmartOfficeService(_this, isBound, conn);
        super.finish();
    }

    @Override
    public void onMeaasgeResponse(String key, JSONObject json) {
        // optInt returns 0 when "code" is missing, so such a reply counts as a failed login.
        int errCode = json.optInt("code");
        if ("login".equals(key)) {
            if (errCode == 4000) { // 成功
                // The dialog stays open across the device-list request and is dismissed when
                // "bdylist" arrives.
                loginDialog.setText("登录成功，获取设备信息...");
                binder.equesGetDeviceList();
            } else {
                loginDialog.dismiss();
                AppToast.show(_this, "登录失败，账户或密码错误!");
            }
        } else if ("bdylist".equals(key)) {
            loginDialog.dismiss();
            JSONArray jsonArray = json.optJSONArray("bdylist");
            // Any listed device sends the user to the main screen; an empty list sends them to add
            // one.
            if (jsonArray.length() > 0) {// 已经添加设备
                startActivity(new Intent(_this, EquesMainActivity.class));
                finish();
            } else {
                startActivity(new Intent(_this, AddDeviceActivity.class));
                finish();
                AppToast.show(_this, "没有设备信息，请添加!");

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBT:
                String username = usernameET.getText().toString().trim();
                String password = passwordET.getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces is rejected as empty.
                if (username.length() == 0) {
                    AppToast.show(_this, R.string.account_phone_email);
                    return;
                }
                if (password.length() == 0) {
                    AppToast.show(_this, R.string.pwd);
                    return;
                }
                Log.d("eques", "username:" + username);
                loginDialog.show();
                binder.equesLogin(username, password);
                break;
        }
    }

}

/*
 * Lets the user choose how a lock password is authorized and forwards to the next screen. The once
 * and forever choices go straight to OpenLockMingChuang, while the time choice goes to
 * AuthorizationTimeActivity to collect a start and end. Each click handler packs four extras: the
 * inherited deviceTypeId and deviceId as strings, PASSWORD_ACTION set to CHILD_USER, and a TYPE
 * code. It then finishes, so Back does not return here.
 */
package com.pelmevia.devices.mingchuang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.OpenLockMingChuang;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

public class AuthorizationActivity extends ChangableActivity  {
    /**
     * Extras key under which the handlers store ONCE, FOREVER or TIME.
     */
    public static final String TYPE = "AUTHORIZATION_TYPE";

    public final static int ONCE = 1;

    public final static int FOREVER = 2;

    public final static int TIME = 3;

    /**
     * Not a TYPE value: every handler sends it under PASSWORD_ACTION instead.
     */
    public final static int CHILD_USER = 4;

    
    /**
     * The click attribute names the handler by string, so renaming onOnceViewClick requires
     * updating it here.
     */
    @IocView(id = R.id.once_pwd, click = "onOnceViewClick")
    private View onceView;
    
    @IocView(id = R.id.forever_pwd, click = "onForeverViewClick")
    private View foreverView;
    
    @IocView(id = R.id.time_pwd, click = "onTimeViewClick")
    private View timeView;
    
    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(true, R.layout.activity_authorization, R.id.back, R.id.detectorTV, R.id.device_setIV, null);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings icon set up by the device controller is hidden on this screen.
        findViewById(R.id.device_setIV).setVisibility(View.GONE);
    }
    
    public void onOnceViewClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, OpenLockMingChuang.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
        bundle.putString("deviceId", String .valueOf(deviceId));
        bundle.putInt("PASSWORD_ACTION", CHILD_USER);
        bundle.putInt(TYPE, ONCE);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
    
    public void onForeverViewClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, OpenLockMingChuang.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
        bundle.putString("deviceId", String .valueOf(deviceId));
        bundle.putInt("PASSWORD_ACTION", CHILD_USER);
        bundle.putInt(TYPE, FOREVER);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
    
    public void onTimeViewClick(View view) {
        
        Intent intent = new Intent();
        // A time-limited authorization needs a range first, so this goes to the picker screen,
        // which itself forwards TIME with start_time and end_time to OpenLockMingChuang.
        intent.setClass(this, AuthorizationTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
        bundle.putString("deviceId", String .valueOf(deviceId));
        bundle.putInt("PASSWORD_ACTION", CHILD_USER);
        bundle.putInt(TYPE, TIME);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}

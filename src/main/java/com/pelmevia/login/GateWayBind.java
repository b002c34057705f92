/*
 * Lets the user type or scan a gateway identifier and checks it with the server before moving on
 * to registration. onCreate asks for permissions only when the launching intent carries
 * checkVersion set to true. The shared mPermissionGrant callback then starts an update check once
 * request code 100 is granted. The scan button opens CaptureActivity for a result, and
 * onActivityResult copies the returned "result" string into the gateway field. GateWayBindBT reads
 * that field, sends it with the locale and phone id, and on status 0 passes the same identifier to
 * RegistActivity.
 */
package com.pelmevia.login;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DeviceUUIDFactory;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UpdateManager;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.decoding.CaptureActivity;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Response;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.PermissionUtils;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 网关绑定
 */
public class GateWayBind extends ChangableActivity {
    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.gatewaybind,
                R.id.back, -1, new DeviceStatusClickView[]{});
    }

    @IocView(id = R.id.gateWayId)
    private EditText gateWayIdET;
    @IocView(id = R.id.GateWayBindReBT, click = "GateWayBindBT")
    private Button GateWayBindReBT;
    /**
     * Set from the trimmed field text each time the bind button runs; the success callback reads
     * this field, so it holds the last identifier that was sent.
     */
    private String gateWayUDID;
    @IocView(id = R.id.twoCodeBT, click = "twoCodeBT")
    private Button twoCodeBT;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // All three checks are needed: a missing extras bundle, a missing key or a false value
        // each skip the permission request, so a plain launch does not start it.
        if (bundle != null && bundle.containsKey("checkVersion") && bundle.getBoolean("checkVersion")) {
            PermissionUtils.requestMultiPermissions(this, mPermissionGrant);
        }
    }

    /**
     * The same instance goes to both the request in onCreate and onRequestPermissionsResult, so a
     * grant reported by either route lands here.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only request code 100 starts the update check; any other code is ignored.
            if (requestCode == 100) {
                //升级
                UpdateManager updateManager = new UpdateManager(GateWayBind.this);
                updateManager.checkUpdate(false);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Hands the system's answer back to PermissionUtils together with mPermissionGrant, so a
        // grant given in the system dialog can still reach the update check.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults,
                mPermissionGrant);
    }

    public void twoCodeBT(View view) {
        try {
            // Opening and at once releasing the camera acts as a probe: if the camera can't be
            // opened, the exception skips the scanner launch and the catch shows the permission
            // toast instead. Releasing frees the camera again before the next screen starts.
            Camera open = Camera.open();
            open.release();
            Intent openCameraIntent = new Intent(GateWayBind.this,CaptureActivity.class);
            startActivityForResult(openCameraIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, R.string.turn_on_the_camera_permission);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data intent leaves the field unchanged; the scanned text is expected
        // under the "result" key.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            gateWayIdET.setText(result);
        }
    }

    public void GateWayBindBT(View view) {
        // Trimmed so spaces around a scanned or typed id are not sent; a blank value focuses the
        // field and no request goes out.
        gateWayUDID = gateWayIdET.getText().toString().trim();
        if (StringUtil.isBlank(gateWayUDID)) {
            FocusAndEdit.show(gateWayIdET);
            return;
        }

        String urlMethodName = GlobalParams.getUserCheckGateWayInvaildHttpRequestURL(this);
        Map<String, Object> param = new HashMap<>();
        String mAndroidId = DeviceUUIDFactory.getMobileId(this);
        param.put("mobileLocale", LanguageUtil.getLocale());
        param.put("mobileId", mAndroidId);
        param.put("gateWayUDID", gateWayUDID);
        Log.e("TAG", "验证网关url=" + urlMethodName);
        HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, urlMethodName, param, new HttpUtil.HttpRequestCallBack() {
            @Override
            protected void onSuccess(String result) throws Exception {
                Gson gson = new Gson();
                Response resp = gson.fromJson(result, Response.class);
                // Branches on the parsed status: 0 opens registration with this id, -1 and -6 show
                // the server's responseText, and any other status does nothing.
                switch (resp.getStatus()) {
                    case 0:
                        //转跳至注册页面
                        Bundle bundle = new Bundle();
                        // Reads the field rather than a local copy, so the value is the one stored
                        // by the latest button press.
                        bundle.putString("gateWayUDID", gateWayUDID);
                        Intent intent = new Intent(GateWayBind.this, RegistActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case -1:
                        ToastUtil.showToast(GateWayBind.this, resp.getResponseText());
                        break;
                    case -6:
                        ToastUtil.showToast(GateWayBind.this, resp.getResponseText());
                        break;
                    default:
                        break;
                }
            }
        });
    }

}

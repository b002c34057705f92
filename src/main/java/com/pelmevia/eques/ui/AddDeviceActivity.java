/*
 * Walks the user through pairing a device in steps held in index. Step 1 prefills the Wi-Fi
 * fields, step 2 shows a QR code built from them, steps 3 and 4 wait for pairing, 5 is success and
 * 6 is failure. Each action-button click moves index forward through bind, and selectedFragment
 * shows the matching panel, progress image and button text. Pairing messages from the service
 * arrive in onMeaasgeResponse and set addBdyCode, which bind and a 60-second delayed check read to
 * choose success or failure. Success opens the main screen after three seconds and closes this
 * one.
 */
package com.pelmevia.eques.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.eques.AppToast;
import com.pelmevia.eques.dialog.ConfirmDialog;
import com.pelmevia.eques.listener.EquesListener;
import com.pelmevia.eques.service.SmartOfficeService;
import com.pelmevia.eques.ui.helper.FailedHelperActivity;
import com.pelmevia.eques.ui.helper.ThreeHelperActivity;

import org.json.JSONObject;

public class AddDeviceActivity extends BaseActivity implements OnClickListener, EquesListener {

    private static final String TAG = "AddDeviceActivity";

    /**
     * Current step, 0 to 6; it is also the index in contents of the visible panel.
     */
    private int index = 0;

    /**
     * Five progress images: steps 0 and 1 use their own, steps 2 to 4 share the third, success
     * uses the fourth and failure the fifth.
     */
    private int[] stepIds = new int[]{R.drawable.image_progress_indicator_1,
            R.drawable.image_progress_indicator_2,
            R.drawable.image_progress_indicator_3,
            R.drawable.image_progress_indicator_4,
            R.drawable.image_progress_indicator_5};

    private Button actionBtn;

    private ImageView ivPropress;

    /**
     * Panels 0 to 4 are the steps, 5 is the success panel and 6 the failure panel.
     */
    private LinearLayout[] contents = new LinearLayout[7];

    private TextView back_btn;

    private SmartOfficeService.SmartOfficeBinder binder = null;

    private ImageView ivQrCodeIV = null;
    private Handler mHandler = new Handler();
    /**
     * Last pairing result code. 4000 and 4407 lead to success and 4004 to failure; 0 after a retry
     * means no result yet.
     */
    private int addBdyCode;
    private boolean isBound = false;
    private MyApplication mAppContext = null;
    /**
     * binder stays null until this runs. Registering here routes the service's pairing messages to
     * onMeaasgeResponse.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (SmartOfficeService.SmartOfficeBinder) service;
            binder.registerEquesListener(AddDeviceActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    /**
     * Runs 60 seconds after step 4 starts waiting. Unless a success code has arrived by then, the
     * failure panel is shown.
     */
    private Runnable successCallBack = new Runnable() {

        @Override
        public void run() {
            if (addBdyCode == 4407 || addBdyCode == 4000) {
                bindSuccess();
            } else {
                index = 6;
                selectedFragment(index);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        ((TextView) findViewById(R.id.chat_name)).setText(R.string.binding);

        mAppContext = (MyApplication) getApplicationContext();
        isBound = mAppContext.bindSmartOfficeService(_this, conn);

        ivPropress = (ImageView) findViewById(R.id.iv_progress);

        actionBtn = (Button) findViewById(R.id.btn_addR22);
        actionBtn.setOnClickListener(this);
        back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        back_btn.setVisibility(View.VISIBLE);

        contents[0] = (LinearLayout) findViewById(R.id.include_one);
        contents[1] = (LinearLayout) findViewById(R.id.include_two);
        contents[2] = (LinearLayout) findViewById(R.id.include_three);
        contents[3] = (LinearLayout) findViewById(R.id.include_four);
        contents[4] = (LinearLayout) findViewById(R.id.include_five);
        contents[5] = (LinearLayout) findViewById(R.id.include_success);
        contents[6] = (LinearLayout) findViewById(R.id.include_failed);
        findViewById(R.id.tv_threeHelp).setOnClickListener(this);
        findViewById(R.id.tv_failedHelp).setOnClickListener(this);

        ivQrCodeIV = (ImageView) findViewById(R.id.iv_qrCode);
    }

    @Override
    public void finish() {
        // Flipping isBound first makes a repeated finish() skip the unregister and unbind.
        if (isBound) {
            isBound = !isBound;
            if (binder != null) {
                binder.unRegisterEquesListener(this);
            }
            mAppContext.unBindSmartOfficeService(_this, isBound, conn);
        }
        super.finish();
    }

    @Override
    public void onMeaasgeResponse(String key, JSONObject json) {

        // A pairing request counts as success. The code is set to 4000 and index to 3, so bind()
        // moves to 4, sees 4000 and calls bindSuccess: 3 → 4 → 5.
        if ("on_addbdy_req".equals(key)) { // 收到配对请求
            String reqId = json.optString("reqid", null);
            addBdyCode = 4000;
            ivQrCodeIV.setImageBitmap(null);
            binder.equesAckAddResponse(reqId);
            index = 3;
            bind();
        } else if ("on_addbdy_result".equals(key)) {
            addBdyCode = json.optInt("code");

            // Codes other than 4000, 4407 and 4004 are ignored, leaving any pending 60-second
            // check in place.
            if (addBdyCode != 4407 && addBdyCode != 4000) {

                if (addBdyCode == 4004) {
                    mHandler.removeCallbacks(successCallBack);
                    index = 6;
                    selectedFragment(index);
                }
            } else {
                // Cancelling the pending check keeps it from running bindSuccess a second time.
                mHandler.removeCallbacks(successCallBack);
                // The request before it may already have shown success; the main screen opens once.
                if (index != 5) {
                    bindSuccess();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:

                ConfirmDialog.show(_this, "是否退出添加?",
                        new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onPositive() {
                                finish();
                            }
                        });

                break;
            case R.id.btn_addR22:
                // From the failure panel, the button restarts at step 0 instead of advancing.
                if (index >= 6) {
                    retryBind();
                    return;
                }
                bind();
                break;
            case R.id.tv_threeHelp: // 查看配对帮助
                startActivity(new Intent(_this, ThreeHelperActivity.class));
                break;
            case R.id.tv_failedHelp:
                startActivity(new Intent(_this, FailedHelperActivity.class));
                break;
        }
    }

    /**
     * Advances index by one, does the work of the step entered, then shows its panel. The early
     * returns skip the final selectedFragment because bindSuccess or the failure branch has
     * already shown its panel.
     */
    private void bind() {
        index++;
        if (index == 2) {
            EditText etWifiAccount = (EditText) findViewById(R.id.et_addR22WifiAccount);
            EditText etWifiPwd = (EditText) findViewById(R.id.et_addR22WifiPwd);
            String wifiAccount = etWifiAccount.getText().toString().trim();
            String wifiPwd = etWifiPwd.getText().toString().trim();
            // Empty fields undo the increment, so the user stays on step 1.
            if (wifiAccount.length() == 0 || wifiPwd.length() == 0) {
                AppToast.show(_this, "Wifi参数不能为空!");
                index--;
                return;
            }

            // Relies on the service having connected, since binder is set only in
            // onServiceConnected.
            Bitmap qrCode = binder.equesCreateQrcode(wifiAccount, wifiPwd);
            ivQrCodeIV.setImageBitmap(qrCode);

        } else if (index == 4) { // 第四步是等待配对
            Log.i(TAG, "index：" + index + ", addBdyCode: " + addBdyCode);
            if (addBdyCode == 4407 || addBdyCode == 4000) {
                bindSuccess();
                return;
            } else if (addBdyCode == 4004) {
                index = 6;
                selectedFragment(index);
                return;
            } else {
                // 6 * 10 * 1000 ms is 60 seconds; if no result arrives before then,
                // successCallBack decides.
                mHandler.postDelayed(successCallBack, 6 * 10 * 1000);
            }
        } else if (index >= 6) {
            retryBind();
        }

        selectedFragment(index);
    }

    /**
     * The parameter shadows the field. Values above 6 wrap to 0 for display only, and the field is
     * left unchanged.
     */
    private void selectedFragment(int index) {
        if (index > 6) {
            index = 0;
        }

        for (int i = 0; i < contents.length; i++) {
            contents[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }

        if (index == 0) {
            ivPropress.setImageDrawable(getResources().getDrawable(
                    stepIds[index]));
            actionBtn.setText(R.string.add_r22_one_btn_string);
            return;
        } else if (index == 1) {
            ivPropress.setImageDrawable(getResources().getDrawable(
                    stepIds[index]));
            actionBtn.setText(R.string.add_r22_two_btn_string);

            EditText etAddR22WifiAccount = (EditText) findViewById(R.id.et_addR22WifiAccount);
            EditText etAddR22WifiPwd = (EditText) findViewById(R.id.et_addR22WifiPwd);

            WifiManager wifiService = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiService.getConnectionInfo();
            String wifiAccount = info.getSSID();
            // getSSID returns a UTF-8 network name wrapped in double quotes, so the quotes are
            // stripped before prefilling. The password field is cleared each time.
            if (wifiAccount.contains("\""))
                wifiAccount = wifiAccount.replaceAll("\"", "");
            etAddR22WifiAccount.setText(wifiAccount);
            etAddR22WifiPwd.setText(null);
            return;
        } else if (index == 2 || index == 3 || index == 4) {
            ivPropress.setImageDrawable(getResources().getDrawable(
                    stepIds[2]));
            if (index == 2) {
                actionBtn.setText(R.string.add_r22_three_btn_string);
            } else if (index == 3) {
                actionBtn.setText(R.string.next_step);
            } else if (index == 4) {
                actionBtn.setVisibility(View.GONE);
            }
        } else if (index == 5) {
            ivPropress.setImageDrawable(getResources().getDrawable(
                    stepIds[3]));
            actionBtn.setVisibility(View.GONE);
        } else if (index >= 6) {
            ivPropress.setImageDrawable(getResources().getDrawable(
                    stepIds[4]));
            // Steps 4 and 5 hide the button, so the failure panel must show it again for the
            // retry.
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setText(R.string.add_r22_failed_btn_string);
            return;
        }
    }

    /**
     * Step 5 shows for three seconds before the main screen opens and this activity finishes,
     * which also unbinds the service.
     */
    private void bindSuccess() {
        index = 5;
        selectedFragment(index);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(_this, EquesMainActivity.class));
                finish();
            }
        }, 3000);

    }

    private void retryBind() {
        // Clearing the code keeps an old result from deciding the next pass through step 4.
        addBdyCode = 0;
        index = 0;
        selectedFragment(index);
        binder.retry();
    }

    /**
     * 后退
     */
    @Override
    public void onBackPressed() {
        ConfirmDialog.show(_this, "是否退出添加?", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onPositive() {
                finish();
            }
        });
    }

}

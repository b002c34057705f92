/*
 * Runs the sign-in screen: it restores the saved user name, lets the user pick the China or
 * overseas server, and sends the typed credentials through LoginUtil.doLogin. onCreate starts a
 * chain of permission requests, code 7 then 8, and the grant of 8 triggers an update check.
 * Turning the test switch on searches the local network for a gateway. An AutoLoginEvent delivered
 * to onEventMainThread then points UdpClient at that gateway, stores its ids, opens HomeActivity
 * and closes this screen, guarded by alreadyLoginFlag. Back must be pressed twice within two
 * seconds to leave.
 */
package com.pelmevia.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.adapter.DeviceGatewayAdapter;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.LoginUtil;
import com.pelmevia.base.uibase.util.SpUtils;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UpdateManager;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.bus.event.LANEvent;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.UserInfo;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.smartconfig.SmartConfigActivity;
import com.pelmevia.socket.UdpClient;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.ComInPutFilter;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.LANUtil;
import com.pelmevia.util.PermissionUtils;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.UISwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends ChangableActivity {
    @IocView(id = R.id.cancel_btn, click = "hideDialog")
    private View cancelBtn;
    @IocView(id = R.id.gateway_list)
    private ListView gatewayListView;
    @IocView(id = R.id.loading)
    private View loading;
    @IocView(id = R.id.loginBT, click = "login")
    private Button loginBT;
    @IocView(id = R.id.more_informationTV, click = "moreInformation")
    private TextView moreInformationTV;
    @IocView(id = R.id.registTV, click = "regist")
    private Button registTV;
    @IocView(id = R.id.smartConfigBT, click = "smartConfig")
    private Button smartConfigBT;
    @IocView(id = R.id.resetPswTV, click = "resetPsw")
    private Button resetPswTV;
    @IocView(id = R.id.passwordET)
    private EditText passwordET;
    @IocView(id = R.id.usernameET)
    private EditText usernameET;
    @IocView(id = R.id.serverChoiceChinaBT, click = "serverChoiceChina")
    private Button serverChoiceChinaBT;
    @IocView(id = R.id.serverChoiceOverseasBT, click = "serverChoiceOverseas")
    private Button serverChoiceOverseasBT;
    /**
     * Looked up with findViewById in onCreate rather than through IocView, so it is null before
     * onCreate runs.
     */
    private UISwitchButton testSwitchBtn;
    /**
     * Set once the first AutoLoginEvent is handled; later events reaching this activity are
     * ignored.
     */
    private boolean alreadyLoginFlag = false;
    /**
     * Read and written only on the main thread, by onBackPressed and the delayed reset it posts.
     */
    private Boolean doubleBackToExitPressedOnce = false;
    /**
     * Null while no list dialog exists; showDialogWithList builds one only when this is null, so a
     * second call while one is open does nothing.
     */
    private AlertDialog myDialog;
    private TextView backTv;
    private ListView mListView;
    private DeviceGatewayAdapter myAdapter;
    /**
     * Created with the dialog and handed to the adapter; listDataUpdate refills this same list
     * object, so the adapter sees new rows after notifyDataSetChanged.
     */
    private List<DeviceInfo> dataList = null;

    public void smartConfig(View view) {
        startActivity(new Intent(this, SmartConfigActivity.class));
    }


    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.login,
                -1, -1, new DeviceStatusClickView[]{});
    }

    /**
     * Keeps the two server buttons exclusive: the selected one gets the selected background and
     * stops taking clicks, so tapping the active server again does not fire its handler, while the
     * other stays enabled.
     */
    private void setServiceChoiceView(boolean isChina) {
        if (isChina) {
            serverChoiceChinaBT.setBackgroundResource(R.drawable.server_choice_btn_selected_selector);
            serverChoiceChinaBT.setClickable(false);
            serverChoiceOverseasBT.setBackgroundResource(R.drawable.server_choice_btn_unselected_selector);
            serverChoiceOverseasBT.setClickable(true);
        } else {
            serverChoiceChinaBT.setBackgroundResource(R.drawable.server_choice_btn_unselected_selector);
            serverChoiceChinaBT.setClickable(true);
            serverChoiceOverseasBT.setBackgroundResource(R.drawable.server_choice_btn_selected_selector);
            serverChoiceOverseasBT.setClickable(false);
        }
    }

    public void serverChoiceChina(View view) {
        GlobalParams.setServerNetworkConfig(this, true);
        setServiceChoiceView(true);
    }

    public void serverChoiceOverseas(View view) {
        GlobalParams.setServerNetworkConfig(this, false);
        setServiceChoiceView(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the buttons from the saved preference so the last chosen server is shown.
        setServiceChoiceView(UserPredfsUtil.isChinaServer(this));

        // 获取上一次登录成功之后存储的name
        getOrSetName();

        // Request code 7 begins the chain handled in mPermissionGrant: granting 7 asks for 8, and
        // granting 8 checks for updates.
        PermissionUtils.requestPermission(this, 7, mPermissionGrant);

        passwordET.setTypeface(Typeface.DEFAULT);

        // 测试开关：打开时搜索局域网网关
        testSwitchBtn = (UISwitchButton) findViewById(R.id.test_switch_button);
        testSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    goLANTest();
                }
            }
        });
        // Clears the password that getOrSetName filled in above, so the user name is kept but the
        // password must be typed again.
        passwordET.setText("");
        //用户名输入过滤
        ComInPutFilter.setEtFilter(usernameET);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any event object may arrive here; only an AutoLoginEvent before the first login is acted on.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof LANEvent.AutoLoginEvent && !alreadyLoginFlag) {
            LANEvent.AutoLoginEvent autoLoginEvent = (LANEvent.AutoLoginEvent) event;

            // 之后的网关请求经UDP直接发往找到的网关
            UdpClient.initClient(this, LANUtil.getGatewayIp());
            // 存储网关信息至SP
            storeGatewayInfoInfoSp(autoLoginEvent);
            ToastUtil.showToast(this, "成功登录xxx网关");
            // The flag is set in the same main-thread call that starts HomeActivity, so no second
            // event can run in between and open it again.
            startActivity(new Intent(this, HomeActivity.class));
            //防止跳转过程中产生多次登录的事件，导致跳转多次
            alreadyLoginFlag = true;
            // 设置自动登录界面不返回
            this.finish();
        }
    }

    private void storeGatewayInfoInfoSp(LANEvent.AutoLoginEvent autoLoginEvent) {
        SpUtils.setParam(this, "gateWayId", autoLoginEvent.getGateWayId());
        SpUtils.setParam(this, "ieeeAddress", autoLoginEvent.getIeeeAddress());
    }

    private void getOrSetName() {
        UserInfo userInfo = UserPredfsUtil.getUserSharedPreferencesInfo(this);
        usernameET.setText(StringUtil.emptyOpt(userInfo.getUserName()));
        // Moves the cursor after the restored name so typing continues at its end.
        usernameET.setSelection(usernameET.length());
        passwordET.setText(StringUtil.emptyOpt(userInfo.getPassword()));
    }

    //登录验证
    public void login(View view) {
        String username = usernameET.getText().toString();
        String password = passwordET.getText().toString();

        if (StringUtil.isBlank(username)) {
            FocusAndEdit.show(usernameET);
            return;
        }
        if (StringUtil.isBlank(password)) {
            FocusAndEdit.show(passwordET);
            return;
        }

        String trimUserName = username.trim();
        // getLoginPassword returns two strings, and doLogin receives element 1 before element 0,
        // so the order of this pair matters.
        String[] spassword = LoginUtil.getLoginPassword(password);
        //登录请求
        try {
            // Any exception from doLogin is only printed; this method shows the user no message
            // for it.
            LoginUtil.doLogin(this, trimUserName, spassword[1], spassword[0], myApplication, this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Granting 7 requests 8, and granting 8 starts the update check; other codes are
            // ignored.
            switch (requestCode) {
                case 7:
                    PermissionUtils.requestPermission(LoginActivity.this, 8, mPermissionGrant);
                    break;
                case 8:
                    //升级
                    UpdateManager updateManager = new UpdateManager(LoginActivity.this);
                    updateManager.checkUpdate(false);
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults,
                mPermissionGrant);
    }

    public void goLANTest() {
        // 局域网搜索网关
        LANUtil.searchForGateway(this);
    }

    public void onDialogClick(View view) {
    }

    /**
     * Builds the gateway picker only when none exists: the list, adapter and click handler are
     * created, the list is filled from the database, and the dialog is shown as not cancelable, so
     * it closes through the back text view that calls dismissDialogWithList.
     */
    public void showDialogWithList(Context mContext, DialogUtil.DialogCallback callback, String title) {
        if (myDialog == null) {
            dataList = new ArrayList<>();
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_with_list, null);
            mListView = (ListView) view.findViewById(R.id.gateway_list);

            myAdapter = new DeviceGatewayAdapter(mContext, dataList);
            mListView.setAdapter(myAdapter);


            backTv = (TextView) view.findViewById(R.id.back);
            backTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialogWithList();
                }
            });
            mListView.setOnItemClickListener(listOnItemClickListener);
            // Must run after the adapter is created, since it refills dataList and notifies
            // myAdapter.
            listDataUpdate(LoginActivity.this);
            myDialog = new android.app.AlertDialog.Builder(mContext, 3)
                    .setView(view).show();
            myDialog.setCancelable(false);
            myDialog.setCanceledOnTouchOutside(false);
        }

    }

    private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // 尝试获取view中状态
            TextView statTv = (TextView) view.findViewById(R.id.gateway_item_status_tv);
            if (statTv != null) {
                String statusStr = (String) statTv.getText();
                if ("错误".equals(statusStr)) {
                    DialogUtil.showConfirmDialog(LoginActivity.this, "无法获取此网关数据请选择其他网关");
                } else {
                    ToastUtil.showToast(LoginActivity.this, "成功登录");
                }
            }
        }
    };


    protected void dismissDialogWithList() {
        // Cancels and clears myDialog only while it is showing, so the next showDialogWithList
        // call builds a fresh dialog with fresh data.
        if (null != myDialog && myDialog.isShowing()) {
            myDialog.cancel();
            myDialog = null;
        }
    }

    private void listDataUpdate(Context context) {
        final Map<String, Object> map = new HashMap<>();
        // Filters DeviceInfo records by the gateway type id; a null result leaves dataList as it
        // was, while an empty list clears it.
        map.put("deviceTypeId", DeviceTypeHandlerEnum.GATEWAY.getId());
        //检索数据库中的网关
        List<DeviceInfo> deviceInfos = HelperUtil.findRecords(context,
                DeviceInfo.class, map);
        if (deviceInfos == null) {
            return;
        }
        dataList.clear();
        dataList.addAll(deviceInfos);
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }


    public void moreInformation(View view) {
        startActivity(new Intent(this, MoreInformation.class));
    }

    public void regist(View view) {
        Bundle bundle = new Bundle();
        // Passes an empty gateWayUDID, whereas GateWayBind passes the checked id, so
        // RegistActivity finds the key in both cases.
        bundle.putString("gateWayUDID", "");
        Intent intent = new Intent(this, RegistActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void resetPsw(View view) {
        startActivity(new Intent(this, ResetPassword.class));
    }

    public void onBackPressed() {
        // The first press sets the flag and shows a toast; a second press before the 2000 ms reset
        // exits. For example, presses at 0 ms and 1500 ms leave the app, while presses at 0 ms and
        // 2500 ms only show the toast twice.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        ToastUtil.showToast(this, R.string.click_again_exit_app);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}

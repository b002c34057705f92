/*
 * Drives the home screen: it inflates one of two layouts, a tile grid fed from the server and, in
 * the normal (non-TV) layout, fixed tappable panels with device counts and an unread-message icon.
 * dataListChanged posts the home-list request. Its callback refreshes the icon and hands the
 * parsed tiles to itemChanged, which rebuilds the list the grid adapter shows. The fragment also
 * binds SmartOfficeService and listens for Eques replies. The static isFirst flag decides whether
 * login and device-list replies are handled silently or, after a door-panel tap, lead to the Eques
 * device screen or the add-device screen.
 */
package com.pelmevia.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.HomePageToolAdapter;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.eques.AppToast;
import com.pelmevia.eques.dialog.LoadingDialog;
import com.pelmevia.eques.listener.EquesListener;
import com.pelmevia.eques.service.SmartOfficeService;
import com.pelmevia.eques.ui.AddDeviceActivity;
import com.pelmevia.eques.ui.EquesMainActivity;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.HomePageTool;
import com.pelmevia.orm.entity.DeviceEvent;
import com.pelmevia.util.PermissionUtils;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landalia.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements EquesListener {
    /**
     * Set from the topLL tag in onCreateView. When true, the panel click listeners are not
     * attached, and itemChanged puts the sensor, camera and device-total tiles into the grid
     * instead.
     */
    private boolean isTVland;
    private LinearLayout topLL;
    /**
     * Only the first dataListChanged call passes a loading message. That call clears this flag
     * right after sending, and nothing sets it back, so later reloads run without the mask.
     */
    private boolean isShowLoaddingMask = true;

    /**
     * Called back with a request code once permissions are granted, either from the camera panel's
     * request or from onRequestPermissionsResult. Only request code 100 opens the camera screen;
     * other codes do nothing here.
     */
    private PermissionUtils.PermissionGrant mPermission = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    toCamera(getActivity());
                    break;
            }
        }
    };

    public static void toSensor(Context context) {
        Intent intent = new Intent(context, HomeSensor.class);
        context.startActivity(intent);
    }

    public static void toCamera(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void toDeviceTotal(Context context) {
        Intent intent = new Intent(context, HomeDeviceTotal.class);
        context.startActivity(intent);
    }

    /**
     * The event list is opened with recordType 92 in its extras. Switching the message icon off is
     * left to the click handler that calls this.
     */
    public static void toHomeDeviceEvent(Context context) {
        Bundle data = new Bundle();
        data.putInt("recordType", 92);
        Intent intent = new Intent();
        intent.setClass(context, HomeDeviceEvent.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    /**
     * Sets the unread icon from the local DeviceEvent count, then asks DeviceUtil for devices.
     * Once that succeeds, the tiles are reloaded with the message state checked again. Exceptions,
     * including a non-numeric stored user id, are printed and swallowed, so the screen still
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (0L < HomeFragment.getMessageCount(HomeFragment.this.getActivity())) {
                messageIV.setBackgroundResource(R.drawable.message_on);
            } else {
                messageIV.setBackgroundResource(R.drawable.message_off);
            }

            DeviceUtil.getDevices(HomeFragment.this.getActivity(),
                    new DeviceUtil.AcquireDeviceSuccessCallBack() {
                        @Override
                        public void callback() throws Exception {
                            try {
                                dataListChanged(true, true, null);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private List<HomePageTool> homePageToolList;
    private HomePageToolAdapter homePageToolAdapter;
    private GridView homeGv;
    private ImageView messageIV;
    private TextView totalActivedDeviceCountTv;
    private TextView totalDeviceCountTv;
    private RelativeLayout device_totalRL;

    private RelativeLayout perceptionRL;
    private LinearLayout camera_monitorLL;
    private FrameLayout messageFL;
    private FrameLayout doorFL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View homeView = inflater.inflate(R.layout.home, container, false);
        topLL = (LinearLayout) homeView.findViewById(R.id.topLL);
        // The layout marks its TV variant with the tag "tvland" on topLL. A layout without topLL
        // counts as the normal variant.
        isTVland = topLL != null && "tvland".equals(StringUtil.emptyOpt(topLL.getTag()));

        messageFL = (FrameLayout) homeView.findViewById(R.id.messageFL);
        doorFL = (FrameLayout) homeView.findViewById(R.id.doorFL);

        messageIV = (ImageView) homeView.findViewById(R.id.messageIV);
        homeGv = (GridView) homeView.findViewById(R.id.homeGV);

        perceptionRL = (RelativeLayout) homeView.findViewById(R.id.perceptionRL);
        camera_monitorLL = (LinearLayout) homeView.findViewById(R.id.camera_monitorLL);
        device_totalRL = (RelativeLayout) homeView.findViewById(R.id.device_totalRL);

        totalActivedDeviceCountTv = (TextView) homeView.findViewById(R.id.home_totalActivedDeviceCountTV);
        totalDeviceCountTv = (TextView) homeView.findViewById(R.id.home_totalDeviceCountTV);

        // The counts are filled from local data before any server reply. dataListChanged writes
        // them again later, in the normal layout.
        totalActivedDeviceCountTv.setText(new StringBuilder().append(HelperUtil.findActivedDevicesDetailsCount(HomeFragment.this.getActivity())).toString());
        totalDeviceCountTv.setText(new StringBuilder().append(HelperUtil.findTotalDevicesDetailsCount(HomeFragment.this.getActivity())).toString());

        // Panel listeners are set only in the normal layout. In the TV variant the same actions
        // come from grid tiles.
        if (!isTVland) {
            messageFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toHomeDeviceEvent(HomeFragment.this.getActivity());
                    messageIV.setBackgroundResource(R.drawable.message_off);
                }
            });

            perceptionRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSensor(HomeFragment.this.getActivity());
                }
            });

            camera_monitorLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera screen is not opened directly here; mPermission opens it after
                    // the grant.
                    PermissionUtils.requestMultiPermissions(getActivity(), mPermission);
                }
            });

            device_totalRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDeviceTotal(HomeFragment.this.getActivity());
                }
            });

            doorFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing isFirst makes the next login and device-list responses update the
                    // dialog and open an Eques screen. The flag is static; the device list that
                    // answers sets it again.
                    isFirst = false;
                    loginDialog.show();
                    // Before the service connects, the connection callback performs the login.
                    if (null != binder) {
                        equesLogin();
                    }
                }
            });

        }
        // The grid starts with only the add tile, so it shows something before the first reply.
        // itemChanged keeps that tile last in every rebuild.
        homePageToolList = new ArrayList<HomePageTool>();
        homePageToolList.add(HomePageTool.getItemAdd());
        // When the adapter reports a successful request, the tiles are reloaded without touching
        // the message icon.
        homePageToolAdapter = new HomePageToolAdapter(homeGv, homePageToolList, new HttpUtil.HttpRequestSuccessCallBack() {

            @Override
            public void success(JSONObject response) throws Exception {
                dataListChanged(true, false, null);
            }

        });
        homeGv.setAdapter(homePageToolAdapter);
        // Loads the tiles. isDeviceActivedChanged is true and no badge view is passed, so the
        // reply updates the message icon alone.
        dataListChanged(true, true, null);

        // Binding starts after the views exist. The connection callback then logs in while isFirst
        // is normally still true, so the device list is fetched without opening any screen.
        initEques();

        return homeView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Passes the result to PermissionUtils together with mPermission, the handler that opens
        // the camera screen for code 100.
        PermissionUtils.requestPermissionsResult(getActivity(),requestCode,permissions,grantResults,mPermission);
    }

    public static Long getMessageCount(Context context) throws Exception {
        // Counts unread DeviceEvent rows (isRead 0) for the stored user, and returns 0 when no
        // user id is stored. The id is parsed with Long.valueOf, so a non-numeric id throws
        // NumberFormatException to the caller.
        String userId = UserPredfsUtil.getUserSharedPreferencesInfo(context).getUserId();
        if (null == userId) {
            return 0L;
        }
        Map<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("userId", Long.valueOf(userId));
        propertyMap.put("isRead", 0);
        return HelperUtil.findCountByConditonMap(context, DeviceEvent.class, propertyMap);
    }

    public void messageStateChange(ImageView home_titleRightIV) {
        // The icon is on when there is at least one unread event and off otherwise, and the
        // optional badge view is shown or hidden to match. With a null badge view, only the icon
        // changes.
        try {
            Long alarm_count = HomeFragment.getMessageCount(this.getActivity());
            if (0l < alarm_count) {
                messageIV.setBackgroundResource(R.drawable.message_on);
                if (null != home_titleRightIV) {
                    home_titleRightIV.setVisibility(View.VISIBLE);
                }

            } else {
                messageIV.setBackgroundResource(R.drawable.message_off);
                if (null != home_titleRightIV) {
                    home_titleRightIV.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 首页工具列表更新时
     */
    private synchronized void itemChanged(List<HomePageTool> remoteHomePageToolList) {
        // The list is refilled in place because the adapter was built around this same instance.
        // synchronized stops two overlapping replies from interleaving their clear and add steps.
        homePageToolList.clear();
        homePageToolList.addAll(remoteHomePageToolList);
        // Each insert goes to index 0, so before sorting the order is sensor, camera,
        // total-device, then the server tiles. The sort then places them by HomePageTool's
        // ordering.
        if (isTVland) {
            FragmentActivity context = this.getActivity();
            homePageToolList.add(0, HomePageTool.getItemTotalDevice(context));
            homePageToolList.add(0, HomePageTool.getItemCamera(context));
            homePageToolList.add(0, HomePageTool.getItemSensor(context));
        }
        //排序
        Collections.sort(homePageToolList);
        // It is appended after sorting, so it ends up last whatever its sort key.
        homePageToolList.add(HomePageTool.getItemAdd());//手动添加一个新增
        homePageToolAdapter.notifyDataSetChanged();
    }

    /**
     * When isDeviceActivedChanged is true, the reply also refreshes the message icon and
     * noticeMessageIV. The reply's myHomeList string is parsed with Gson into tiles for
     * itemChanged.
     */
    public void dataListChanged(boolean isReload, final boolean isDeviceActivedChanged, final ImageView noticeMessageIV) {
        Integer loaddingMsg = HomeFragment.this.isShowLoaddingMask ? R.string.space : null;
        Map<String, Object> requestParams = HttpUtil.getBaseRequestParams(HomeFragment.this.getActivity());
        String url = GlobalParams.getMyHomeGetMyHomeDeviceListHttpRequestURL(HomeFragment.this.getActivity());
        HttpUtil.sendCommonHttpRequest(HomeFragment.this.getActivity(), loaddingMsg, null, null, url, requestParams, new HttpUtil.HttpRequestSuccessCallBack() {

            @Override
            protected void success(JSONObject response) throws Exception {
                if (isDeviceActivedChanged) {
                    try {
                        messageStateChange(noticeMessageIV);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // getString throws JSONException when myHomeList is absent, so itemChanged is not
                // reached and the grid keeps its old tiles.
                List<HomePageTool> remoteHomePageToolList = new Gson().fromJson(response.getString("myHomeList"), new TypeToken<List<HomePageTool>>() {
                }.getType());
                itemChanged(remoteHomePageToolList);
                HomeFragment.this.isShowLoaddingMask = false;
            }

        });
        HomeFragment.this.isShowLoaddingMask = false;

        // The counts are read from local data, not from this reply, and are written without
        // waiting for it. Only the normal layout refreshes them here.
        if (!isTVland) {
            updateDeviceTotalInfo(getActivity(), totalActivedDeviceCountTv, totalDeviceCountTv);
        }
    }

    /**
     * Writes the active and total device counts from HelperUtil's local lookups into the two
     * views. Both views must be non-null.
     */
    public static void updateDeviceTotalInfo(Context context, TextView totalActivedDeviceCountTv, TextView totalDeviceCountTv) {
        totalActivedDeviceCountTv.setText(String.valueOf(HelperUtil.findActivedDevicesDetailsCount(context)));
        totalDeviceCountTv.setText(String.valueOf(HelperUtil.findTotalDevicesDetailsCount(context)));
    }


    /**
     * Static, so the value is shared by every instance of this fragment. True means Eques replies
     * are handled silently. onMeaasgeResponse sets it back to true on each device-list reply, and
     * setFirst lets other code change it.
     */
    public static boolean isFirst = true;

    public static void setFirst(boolean first) {
        isFirst = first;
    }

    private SmartOfficeService.SmartOfficeBinder binder = null;
    /**
     * On connect, it stores the binder, registers this fragment for Eques replies, shares the
     * binder through the application and logs in at once. The login therefore runs while isFirst
     * is still true, unless a door tap has already cleared it.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (SmartOfficeService.SmartOfficeBinder) service;
            binder.registerEquesListener(HomeFragment.this);
            mAppContext.setBinder(binder);
            equesLogin();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    };

    private MyApplication mAppContext = null;

    /**
     * binder must already be set; the connection callback sets it, and the door tap checks for it.
     * A stored user name is trimmed and given the suffix _1, an empty one is replaced by a fixed
     * name, and the password is fixed.
     */
    private void equesLogin() {
        String userName = UserPredfsUtil.getUserSharedPreferencesInfo(getActivity()).getUserName();
        if (StringUtil.isEmpty(userName)) {
            userName = "sdk_demo_2";
        } else {
            userName = userName.trim();
            userName = userName + "_1";
        }
        binder.equesLogin(userName, "sdk_demo");
    }

    private LoadingDialog loginDialog = null;

    /**
     * The dialog exists before binding starts, so a door tap and any later reply can use it.
     * Binding goes through MyApplication, with conn as the callback.
     */
    private void initEques() {
        loginDialog = new LoadingDialog(getActivity(), R.string.progress_logging_in);

        mAppContext = (MyApplication) getActivity().getApplicationContext();
        mAppContext.bindSmartOfficeService(getActivity(), conn);
    }

    @Override
    public void onMeaasgeResponse(String type, JSONObject jResponse) {

        try {
            // A reply without a code reads as 0, which this handler treats as a failed login. Only
            // code 4000 counts as login success.
            int code = jResponse.optInt("code");

            // Silent mode: a successful login only requests the device list. Every other reply,
            // including that list, is dropped without touching the UI.
            if (isFirst) {
                if ("login".equals(type)) {
                    if (code == 4000) {
                        binder.equesGetDeviceList();
                    }
                }
                return;
            }

            // Tap-driven mode: on success the dialog text changes to a device-fetch message and
            // the list is requested; on failure the dialog closes and an error toast appears.
            if ("login".equals(type)) {
                if (code == 4000) {
                    if (null != loginDialog) {
                        loginDialog.setText("登录成功，获取设备信息...");
                    }
                    binder.equesGetDeviceList();

                } else {
                    if (null != loginDialog && loginDialog.isShowing()) {
                        loginDialog.dismiss();
                    }
                    AppToast.show(getActivity(), "登录失败，账户或密码错误!");
                }
            } else

            if ("bdylist".equals(type)) {
                // One screen for each tap: a list that comes later (a doorbell joined) opens none.
                isFirst = true;
                if (null != loginDialog && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                // When the reply has no bdylist array, optJSONArray returns null and the length
                // call throws. The catch below prints the exception, and no screen opens.
                JSONArray jArry = jResponse.optJSONArray("bdylist");

                // For example, a list with two doorbells opens EquesMainActivity, while an empty
                // list opens AddDeviceActivity and shows a toast.
                if (jArry.length() > 0) {
                    Intent intent1 = new Intent(getActivity(), EquesMainActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent2 = new Intent(getActivity(), AddDeviceActivity.class);
                    startActivity(intent2);
                    AppToast.show(getActivity(), "没有设备信息，请添加!");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}

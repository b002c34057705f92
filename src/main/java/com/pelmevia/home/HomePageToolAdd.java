/*
 * Lets the user pick devices and scenes to add as home-page tiles. Two fragments declared in the
 * layout, the device list at index 0 and the scene list at index 1, are swapped by hide and show
 * transactions from the top radio group. The add button gathers the items of both fragments and
 * sends the selected ones as toolType and toolId pairs to the add endpoint. On success it
 * broadcasts a push-action intent and closes the screen.
 */
package com.pelmevia.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.HomePageTypeEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceItemInfo;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Scene;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageToolAdd extends ChangableActivity {
    /**
     * Index of the visible fragment. It starts on the device fragment.
     */
    private int showFragmentIndex = 0;
    private int showDeviceFragmentIndex = 0;
    private int showSceneFragmentIndex = 1;
    private Fragment[] mFragments;
    private FragmentManager fragmentManager;
    private Button homeToolItemAddBT;

    private RadioGroup topSelectRG;

    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.home_page_tool_add, R.id.back, -1, new DeviceStatusClickView[0]);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topSelectRG = (RadioGroup) this.findViewById(R.id.topSelectRG);

        // The two slots follow the index fields above. The lookups expect both fragments to be in
        // the inflated layout.
        mFragments = new Fragment[2];
        fragmentManager = getSupportFragmentManager();

        mFragments[showDeviceFragmentIndex] = fragmentManager.findFragmentById(R.id.fragment_homepagetool_device);
        mFragments[showSceneFragmentIndex] = fragmentManager.findFragmentById(R.id.fragment_homepagetool_scene);

        // 默认显示设备页，隐藏情景页
        fragmentManager.beginTransaction().hide(mFragments[showSceneFragmentIndex]).show(mFragments[showFragmentIndex]).commit();
        homeToolItemAddBT = (Button) this.findViewById(R.id.homeToolItemAdd_BT);
        setFragmentIndicator();

        homeToolItemAddBT.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                Context context = HomePageToolAdd.this;
                List<Object> dataList = new ArrayList<Object>();
                // Each fragment must be an AbstractHomePageToolItemFragment. Items from both tabs
                // are sent together, whichever tab is visible.
                for (Fragment f : mFragments) {
                    dataList.addAll(((AbstractHomePageToolItemFragment) f).getDataList());
                }
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (Object object : dataList) {
                        boolean isSelected = false;
                        // toolType and toolId stay 0 for items that are neither DeviceItemInfo nor
                        // Scene. Such items are never marked selected, so they are never sent.
                        Integer toolType = 0;
                        Long toolId = 0L;

                        if (object instanceof DeviceItemInfo) {
                            DeviceItemInfo deviceItemInfo = (DeviceItemInfo) object;
                            isSelected = Boolean.TRUE.equals(deviceItemInfo.getIsSelected());
                            toolType = deviceItemInfo.getTypeId();
                            // The type id decides which id is sent: the device id, the segment id,
                            // or the remote user model id, with the device id used when the last
                            // is null. Other types keep toolId 0.
                            switch (HomePageTypeEnum.getHomePageTypeEnumByID(toolType)) {
                                case DEVICE:
                                    toolId = deviceItemInfo.getDeviceId();
                                    break;
                                case AC_SEGMENT:
                                    toolId = deviceItemInfo.getAirConditionerSegmentId();
                                    break;
                                case REMOTE:
                                    toolId = deviceItemInfo.getRemoterUserModelId();
                                    if (toolId == null) {
                                        toolId = deviceItemInfo.getDeviceId();
                                    }
                                    break;
                                default:
                                    break;
                            }

                        } else if (object instanceof Scene) {
                            Scene scene = (Scene) object;
                            isSelected = Boolean.TRUE.equals(scene.getIsSelected());
                            // A scene always goes out with toolType 2 and its scene id.
                            toolType = 2;
                            toolId = scene.getSceneId();
                        }
                        if (isSelected) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("toolType", toolType);
                            jsonObject.put("toolId", toolId);
                            jsonArray.put(jsonObject);
                        }
                    }
                    // With nothing selected, no request is made and a toast asks the user to pick
                    // items.
                    if (jsonArray.length() == 0) {
                        ToastUtil.showToast(HomePageToolAdd.this, R.string.check_adding_items);
                    } else {
                        Map<String, Object> requestParams = HttpUtil.getBaseRequestParams(HomePageToolAdd.this);
                        requestParams.put("homePageTools", jsonArray);
                        // Example: a selected device with id 7 and a selected scene with id 3 give
                        // homePageTools [{toolType: device type id, toolId: 7}, {toolType: 2,
                        // toolId: 3}].
                        HttpUtil.sendCommonHttpRequest(HomePageToolAdd.this, R.string.space, R.string.space, R.string.add_failure, GlobalParams.getMyHomeAddMyHomeDeviceHttpRequestURL(HomePageToolAdd.this), requestParams, new HttpUtil.HttpRequestSuccessCallBack() {
                            @Override
                            public void success(JSONObject response) throws Exception {
                                Bundle bundle = new Bundle();
                                // Before finishing, a broadcast with type 82 is sent on the
                                // TCPPushAction action to any receivers registered for it.
                                bundle.putInt("type", 82);
                                Intent intent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
                                intent.putExtras(bundle);
                                context.sendBroadcast(intent);
                                HomePageToolAdd.this.finish();
                            }
                        });
                    }
                } catch (JSONException exception) {
                    // A JSONException while building the array stops the whole submission before
                    // any request is sent.
                    exception.printStackTrace();
                }
            }
        });
    }

    private void setFragmentIndicator() {
        // Each tab hides the other fragment and shows its own. Other checked ids leave the
        // fragments as they are.
        topSelectRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.homeToolItemAdd_deviceRB:
                        showFragmentIndex = showDeviceFragmentIndex;
                        fragmentManager.beginTransaction()
                                .hide(mFragments[showSceneFragmentIndex])
                                .show(mFragments[showFragmentIndex])
                                .commit();
                        break;
                    case R.id.homeToolItemAdd_sceneRB:
                        showFragmentIndex = showSceneFragmentIndex;
                        fragmentManager.beginTransaction()
                                .hide(mFragments[showDeviceFragmentIndex])
                                .show(mFragments[showFragmentIndex])
                                .commit();
                        break;
                }
            }
        });
    }
}

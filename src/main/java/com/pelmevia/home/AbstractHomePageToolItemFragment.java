/*
 * Shows a list of either devices or scenes, fetched from the server, for adding to the home page
 * tool bar. The subclass's getHomePageToolItemEnum picks the request URL and the JSON key read
 * from the reply. Each view creation binds the list view to one retained adapter over
 * homeAddItemList, then calls dataListChanged. On a successful reply, dataListChanged parses the
 * items with Gson, replaces the list's contents in place, sorts them and notifies the adapter.
 * getDataList hands out that same live list.
 */
package com.pelmevia.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.HomePageToolAddAdapter;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceItemInfo;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Scene;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractHomePageToolItemFragment extends Fragment {


    /**
     * Selects both the request URL and the response key ("devices" or "commonScene") in
     * dataListChanged.
     */
    public enum HomePageToolItemEnum {
        DEVICE, SCENE
    }

    /**
     * Wraps homeAddItemList itself, so the list must be changed in place and never reassigned, or
     * the adapter would keep showing the old instance.
     */
    private HomePageToolAddAdapter homeToolAddAdapter = null;
    /**
     * Raw Comparable elements let Collections.sort use each item's own compareTo, whether the
     * items are DeviceItemInfo or Scene.
     */
    private List<Comparable> homeAddItemList;// 可添加项列表

    private ListView device_listLV;// 可添加项列表视图

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_page_tool_add_item, container, false);
        device_listLV = (ListView) v.findViewById(R.id.homeToolItemAdd_listLV);
        device_listLV.setSelector(new ColorDrawable(
                Color.TRANSPARENT));
        // The null checks keep the list and adapter when the view is recreated for the same
        // fragment instance, so the new ListView reuses them instead of starting empty.
        if (this.homeAddItemList == null) {
            this.homeAddItemList = new ArrayList<Comparable>();
        }
        if (homeToolAddAdapter == null) {
            homeToolAddAdapter = new HomePageToolAddAdapter(getActivity(), homeAddItemList);
        }
        device_listLV.setAdapter(homeToolAddAdapter);
        // A fresh server request is sent every time the view is created.
        dataListChanged();
        return v;
    }

    /**
     * 获取所有的主页面项（设备或场景）
     *
     * @return 所有首页工具栏项
     */
    public List<?> getDataList() {
        // Returns the live list the adapter displays, so callers see later reloads.
        return homeAddItemList;
    }

    /**
     * Sends the request for the subclass's item type and, only on success, refills
     * homeAddItemList; a failed request leaves the current items as they are.
     */
    public void dataListChanged(){
        final FragmentActivity activity = getActivity();
        Map<String, Object> params = HttpUtil.getBaseRequestParams(activity);
        String url = "";
        final HomePageToolItemEnum homePageToolItemEnum = getHomePageToolItemEnum();
        switch (homePageToolItemEnum) {
            case DEVICE:
                url = GlobalParams.getDeviceGetDeviceListByComeRequestFlagHttpRequestURL(activity);
                break;
            case SCENE:
                url = GlobalParams.getSceneGetSceneListHttpRequestURL(activity);
                break;
        }
        // Added for both item types, with the key spelled exactly as the server expects.
        params.put("comeReqeustFlag", "0");
        HttpUtil.sendCommonHttpRequest(activity,
                getResources().getString(R.string.loading), null, null, url, params,
                new HttpUtil.HttpRequestSuccessCallBack() {

                    @Override
                    public void success(JSONObject jsonObject) throws Exception {

                        Gson gson = new Gson();

                        List deviceAddItems = null;
                        // Both branches parse before the list is touched, so a missing key or bad
                        // JSON throws out of success with the old items still in place.
                        switch (homePageToolItemEnum) {
                            case DEVICE:
                                String deviceStr = jsonObject.getString("devices");
                                List<DeviceItemInfo> deviceInfos = gson.fromJson(deviceStr, new TypeToken<List<DeviceItemInfo>>() {

                                }.getType());
                                deviceAddItems = deviceInfos;
                                break;
                            case SCENE:
                                String sceneStr = jsonObject.getString("commonScene");
                                List<Scene> scenes = gson.fromJson(sceneStr, new TypeToken<List<Scene>>() {

                                }.getType());
                                deviceAddItems = scenes;
                                break;
                        }

                        // Clearing and refilling the same instance keeps the adapter's reference
                        // valid; sorting before notifying means the ListView only ever draws the
                        // ordered list.
                        AbstractHomePageToolItemFragment.this.homeAddItemList.clear();
                        AbstractHomePageToolItemFragment.this.homeAddItemList.addAll(deviceAddItems);
                        Collections.sort(AbstractHomePageToolItemFragment.this.homeAddItemList);
                        homeToolAddAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Decides which of the two lists this fragment loads; called on every dataListChanged.
     */
    protected abstract HomePageToolItemEnum getHomePageToolItemEnum();
}

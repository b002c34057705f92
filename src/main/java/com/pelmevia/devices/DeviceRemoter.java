/*
 * Lists the remotes linked to a device in a grid, with an add tile always placed last. init
 * creates the adapter over a shared list, and onStart calls getDataList so that the grid reloads
 * every time the screen becomes visible. A successful reply replaces the list contents in place,
 * sorts them and appends the add tile before notifying the adapter. The loading mask is shown only
 * until the first successful load.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.RemoterAdapter;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.base.uibase.util.RemoteBrandModelUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoterUserModelList;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DeviceRemoter extends ChangableActivity {

	private Context mContext = this;
	private RemoterAdapter remoteAdapter;
	private List<RemoterUserModelList> remoterUserModelLists;
	@IocView(id = R.id.remote_deviceGV)
	private GridView remoteGV;
	/**
	 * True until the first successful reply, so only the first request shows the loading text.
	 */
	private boolean isNeedMask = true;
	/**
	 * The add tile created once in init and appended after the sorted remotes on each reload.
	 */
	private RemoterUserModelList remote;

	@Override
	protected DeviceController getDeviceController() {
		DeviceController deviceController = new DeviceController(true, R.layout.remote_main, R.id.back, R.id.detectorTV, R.id.device_setIV, new DeviceStatusClickView[] {});
		return deviceController;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	private void init() {
		remoterUserModelLists = new ArrayList<RemoterUserModelList>();
		remote = RemoterUserModelList.getItemAdd();
		remote.setRemoterTypeId(0);
		// The adapter keeps the same list instance, so remoters must change that list in place
		// rather than assign a new one.
		remoteAdapter = new RemoterAdapter(this, remoterUserModelLists, deviceId, deviceTypeId);
		remoteGV.setAdapter(remoteAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getDataList(true);
	}

	public void getDataList(boolean pulgdown) {
		// Without a network it only shows a toast; no request is sent and the brand models are not
		// saved.
		if (!NetworkUtil.checkNetWorkAvailable(this)) {
			ToastUtil.showToast(this, R.string.check_network);
		} else {
			// After the first load maskText is null, so later refreshes run without a loading
			// message.
			Integer maskText = isNeedMask ? R.string.loading : null;

			String url = GlobalParams.getRemoterGetRemoterUserModelListByDeviceIdHttpRequestURL(this);
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("deviceId", deviceId);
			params.put("deviceTypeId", deviceTypeId);
			HttpUtil.sendCommonHttpRequest(this, maskText, null, url, params, new HttpUtil.HttpRequestCallBack() {
				@Override
				protected void onSuccess(String request) throws Exception {
					JSONObject jsonObject = new JSONObject(request);

					switch (jsonObject.getInt("status")) {
					// A status of -1 shows a failure toast; other non-zero statuses are ignored
					// silently.
					case -1:
						ToastUtil.showToast(mContext, R.string.request_failure);
						break;
					case 0:
						remoters(jsonObject);
						break;
					default:
						break;
					}

				}

			});

			// Runs right after the request is sent, without waiting for its reply or depending on
			// its result.
			RemoteBrandModelUtil.saveAllRemoterBrandModel(mContext);
		}
	}

	/**
	 * 遥控器
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void remoters(JSONObject jsonObject) throws JSONException {

		// Gson converts the remoterUserModelList array into model objects; a missing key throws
		// JSONException.
		List<RemoterUserModelList> list = new Gson().fromJson(jsonObject.getJSONArray("remoterUserModelList").toString(), new TypeToken<List<RemoterUserModelList>>() {
		}.getType());
		remoterUserModelLists.clear();
		remoterUserModelLists.addAll(list);
		// Sorting uses the models' natural order, so RemoterUserModelList must be comparable, and
		// the add tile is appended only afterwards to stay last.
		Collections.sort(remoterUserModelLists);
		remoterUserModelLists.add(remote);
		remoteAdapter.notifyDataSetChanged();

		isNeedMask = false;
	}
}

/*
 * Shows the scenes bound to a multi-scene device in a grid that always ends with an add tile.
 * onCreate sets up the adapter over a list that at first holds only that tile, and onResume calls
 * queryScene to reload from the server. The reply is parsed field by field into Scene objects that
 * replace the list contents, and the add tile is appended again before the adapter is notified.
 */
package com.pelmevia.devices;

import android.os.Bundle;
import android.widget.GridView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.SceneMoreAdapter;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Scene;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceSceneMore extends ChangableActivity {

	/**
	 * The adapter is also given this grid, the device id and the type id.
	 */
	private GridView sceneGv;
	private List<Scene> sceneList;
	private SceneMoreAdapter sceneAdapter;

	@Override
	protected DeviceController getDeviceController() {
		DeviceController deviceController = new DeviceController(true, R.layout.device_scene_eight, R.id.back, R.id.detectorTV, R.id.device_setIV, null);
		return deviceController;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sceneGv = (GridView) this.findViewById(R.id.senceGV);
		sceneList = new ArrayList<Scene>();
		// Until the first reply arrives the grid shows just the add tile.
		sceneList.add(Scene.getItemAdd());
		sceneAdapter = new SceneMoreAdapter(this, sceneGv, sceneList, deviceId, deviceTypeId);
		sceneGv.setAdapter(sceneAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so scenes changed on another screen appear when the user comes
		// back.
		queryScene();
	}

	/**
	 * Refreshes the grid from the current list without fetching anything.
	 */
	protected void dataListChanged(boolean succcess) {
		sceneAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取当前设备的场景
	 */
	public void queryScene() {

		Map<String, Object> map = HttpUtil.getBaseRequestParams(this);
		map.put("deviceTypeId", deviceTypeId);
		map.put("deviceId", deviceId);
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this.getApplicationContext(), deviceTypeId, deviceId);
		// The gateway id is sent only when a local DeviceInfo exists for this device; otherwise
		// the request goes without it.
		if (deviceInfo != null) {
			map.put("gateWayId", deviceInfo.getGateWayId());
		}

		String url = GlobalParams.getDeviceQuerySceneByDeviceIdHttpRequestURL(this);
		HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, url, map, new HttpUtil.HttpRequestCallBack() {

			@Override
			protected void onSuccess(String request) throws Exception {
				JSONObject jsonObject = new JSONObject(request);
				// The list is cleared before the keys are checked, so a reply without sceneList
				// leaves only the add tile.
				sceneList.clear();
				if (jsonObject.has("sceneList")) {
					JSONArray array = jsonObject.getJSONArray("sceneList");

					for (int i = 0; i < array.length(); i++) {
						JSONObject scene = array.getJSONObject(i);
						Scene itemScene = new Scene();
						// Each field is copied only if present, so missing keys leave the new
						// Scene's defaults in place.
						if (scene.has("id")) {
							itemScene.setSceneId(scene.getLong("id"));
						}
						if (scene.has("orderIndex"))
							itemScene.setOrderIndex(scene.getLong("orderIndex"));

						if (scene.has("sceneName"))
							itemScene.setSceneName(scene.getString("sceneName"));
						if (scene.has("sceneTypeId"))
							itemScene.setSceneTypeId(scene.getInt("sceneTypeId"));

						if (scene.has("moreScene_orderIndex"))
							itemScene.setMoreScene_orderIndex(scene.getInt("moreScene_orderIndex"));
						sceneList.add(itemScene);
					}
				}
				// The add tile is appended after the parsed scenes, so it is always the last cell.
				sceneList.add(Scene.getItemAdd());

				sceneAdapter.notifyDataSetChanged();
			}
		});
	}

}

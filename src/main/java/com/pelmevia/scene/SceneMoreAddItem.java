/*
 * Picks one scene to attach to a device, either adding a new entry or replacing the entry at a
 * given position. The intent supplies the scenes already attached (sceneList), deviceId,
 * deviceTypeId and position. loadData lists every server scene except those already attached; the
 * one being edited stays in the list and is preselected. saveAllChange posts the single selected
 * scene to the add URL, or to the edit URL when a position was given. It finishes when the status
 * is "0". A SceneTimerBackEvent also closes the screen.
 */
package com.pelmevia.scene;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.SceneMoreAddAdapter;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.bus.event.SceneTimerBackEvent;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Scene;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SceneMoreAddItem extends ChangableActivity {

	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
	
	private ListView listView;
	private SceneMoreAddAdapter adapter;

	private ArrayList<Scene> sceneList;
	/**
	 * The scenes already attached to the device, as passed in through the intent.
	 */
	private ArrayList<Scene> addSceneList;

	/**
	 * The index in addSceneList of the entry being edited, or -1 when adding a new one.
	 */
	private int position;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.scene_more_add, R.id.back,
				-1, new DeviceStatusClickView[0]);
	}

	@IocView(id = R.id.sceneDeviceItemAdd_BT, click = "saveAllChange")
	private Button sceneDeviceItemAddBT;

	/**
	 * Closes this screen whenever a SceneTimerBackEvent is delivered to it.
	 */
	public void onEvent(SceneTimerBackEvent event) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sceneList = new ArrayList<Scene>();
		listView = (ListView) findViewById(R.id.scene_listLV);
		adapter = new SceneMoreAddAdapter(getApplicationContext(), sceneList);
		listView.setAdapter(adapter);
		loadData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Scene scene = (Scene) listView.getAdapter().getItem(position);
				// Keeps at most one row selected. Tapping an unselected row clears every row, then
				// selects it; tapping the selected row deselects it and leaves none. For example,
				// with A selected, tapping B gives only B, and tapping B again gives none.
				if (!scene.getIsSelected()) {
					for (Scene sceneItem : sceneList) {
						sceneItem.setIsSelected(false);
					}
				}
				scene.setIsSelected(!scene.getIsSelected());
				adapter.notifyDataSetChanged();
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// Consumes long presses so they do nothing.
				return true;
			}
		});

		addSceneList = (ArrayList<Scene>) getIntent().getSerializableExtra("sceneList");
		deviceId = getIntent().getLongExtra("deviceId", -1L);
		deviceTypeId = getIntent().getIntExtra("deviceTypeId", -1);
		position = getIntent().getIntExtra("position", -1);

		if (position != -1) {
			detectorTV.setText(R.string.modify_scene);
		}
	}

	public void loadData() {
		final Integer dialogLoadingTipsResId = R.string.loading;
		Map<String, Object> params = HttpUtil.getBaseRequestParams(getApplicationContext());
		params.put("comeReqeustFlag", "3");

		HttpUtil.sendCommonHttpRequest(getApplicationContext(),dialogLoadingTipsResId, null, null,GlobalParams.getSceneGetSceneListHttpRequestURL(getApplicationContext()),params, 
				new HttpUtil.HttpRequestSuccessCallBack() {
			@Override
			protected void success(JSONObject result) throws Exception {
				Gson gson = new Gson();
				List<Scene> commonScene = gson.fromJson(result.getJSONArray("commonScene").toString(),new TypeToken<List<Scene>>() {}.getType());
				sceneList.clear();
				Scene editScene = null;
				if (commonScene != null) {
					if (position > -1) {
						// The attached entry being replaced; it is matched below by reference, not
						// by id.
						editScene = addSceneList.get(position);
					}
					for (Scene scene : commonScene) {
						boolean isChecked = false;
						// A server scene whose sceneId matches an attached entry is dropped,
						// except when that entry is editScene, whose scene stays and is
						// preselected. For example, with X and Y attached and position 1: server
						// [X, Y, Z] gives [Y (selected), Z].
						for (Scene addScene : addSceneList) {
							if (scene.getSceneId().equals(addScene.getSceneId())) {
								if (editScene != null && addScene == editScene) {
									scene.setIsSelected(true);
								} else {
									isChecked = true;
								}
								break;
							}
						}
						if (!isChecked) {
							sceneList.add(scene);
						}
					}
				}
				// Uses Scene's natural ordering, unlike the sceneNameChina comparator used by the
				// other scene lists.
				Collections.sort(sceneList);
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void saveAllChange(View view) {
		Scene scene = null;
		// Single-select is enforced by the item click listener, so the first selected scene is the
		// only one.
		for (Scene s : sceneList) {
			if (s.getIsSelected()) {
				scene = s;
				break;
			}
		}
		if (scene == null) {
			showAlertDialog(getResources().getString(R.string.prompt),getResources().getString(R.string.chose_scene));
		} else {
			final Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("sceneId", scene.getSceneId());
			params.put("sceneTypeId", scene.getSceneTypeId());
			params.put("deviceTypeId", deviceTypeId);
			if (position != -1) {
				// An edit keeps the entry's slot, moreScene_orderIndex and sceneName. A new entry
				// takes seqId size minus one; for example, 3 attached scenes give seqId 2.
				params.put("seqId", position);
				params.put("moreScene_orderIndex",addSceneList.get(position).getMoreScene_orderIndex());
				params.put("sceneName", addSceneList.get(position).getSceneName());
			} else {
				params.put("seqId", addSceneList.size() - 1);
			}
			params.put("deviceId", deviceId);
			DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(getApplicationContext(), deviceTypeId, deviceId);
			// gateWayId is sent only when the local device record for this type and id is found.
			if(deviceInfo != null) params.put("gateWayId", deviceInfo.getGateWayId());

			String urlstr = GlobalParams.getDeviceAddSceneIdByMoreSceneHttpRequestURL(this); 
			if (position != -1) {
				urlstr = GlobalParams.getDeviceEditSceneIdByMoreSceneHttpRequestURL(this);
			}
			HttpUtil.sendCommonHttpRequest(this, Integer.valueOf(R.string.space),Integer.valueOf(R.string.add_failure), urlstr,params, new HttpUtil.HttpRequestCallBack() {
				@Override
				protected void onSuccess(String responseStr) throws Exception {
					JSONObject jsonObject = new JSONObject(responseStr);
					// Here status is compared as the string "0", while executeSceneById reads it
					// as an int.
					if (jsonObject.getString("status").equals("0")) {
						finish();
					} else {
						ToastUtil.showToast(getApplication(),jsonObject.getString("responseText"));
					}
				}
			});
		}
	}

}

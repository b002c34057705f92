/*
 * Lets the user pick one scene from the server's list and hands the choice back to the calling
 * activity. onCreate reads an optional prevCheckedSceneId from the intent and gives it to
 * SceneListAdapter so the current choice appears checked. It then loads the scenes with
 * dataListChanged. The sceneAdd_BT button runs commitSceneChanges, which reads the selected id and
 * name from the adapter and finishes with result code CHOSED.
 */
package com.pelmevia.scene;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.SceneListAdapter;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Scene;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.CommonShow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SceneListActivity extends ChangableActivity {
	public static final int LEFT_SCENE = 1;
	public static final int RIGHT_SCENE = 2;
	public static final int SCENE = 3;

	// 已选
	public static final int CHOSED = 1;

	private ListView device_listLV;
	private List<Scene> sceneItemList;
	private SceneListAdapter sceneItemAdapter;
	/**
	 * Null means no scene is chosen. It starts from the intent extra and is replaced by the
	 * adapter's selection on commit.
	 */
	private Long prevCheckedSceneId = null;

	@IocView(id = R.id.emptyRL)
	private RelativeLayout emptyRL;
	
	/**
	 * The annotation names commitSceneChanges as this button's click handler.
	 */
	@IocView(id = R.id.sceneAdd_BT, click = "commitSceneChanges")
	private Button sceneAdd_BT;


	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.scene_list, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	public void commitSceneChanges(View view) {
		prevCheckedSceneId = sceneItemAdapter.getPrevCheckedSceneId();

		Bundle bundle = new Bundle();
		// The id extra is left out when nothing is selected, so callers must check containsKey.
		// The name is always put, possibly null.
		if (prevCheckedSceneId != null) {
			bundle.putLong("prevCheckedSceneId", prevCheckedSceneId);
		}
		bundle.putString("prevCheckedSceneName", sceneItemAdapter.getPrevCheckedSceneName());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// Callers must compare the result code with CHOSED (1), not with RESULT_OK.
		setResult(SceneListActivity.CHOSED, intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The value is read only when the key is present, so a missing extra leaves null
			// rather than 0.
			if (bundle.containsKey("prevCheckedSceneId"))
				prevCheckedSceneId = bundle.getLong("prevCheckedSceneId");
		}

		device_listLV = (ListView) findViewById(R.id.scene_listLV);
		device_listLV.setSelector(new ColorDrawable(
				Color.TRANSPARENT));
		if (sceneItemList == null) {
			sceneItemList = new ArrayList<Scene>();
		}
		if (sceneItemAdapter == null) {
			sceneItemAdapter = new SceneListAdapter(SceneListActivity.this,sceneItemList, prevCheckedSceneId);
		}
		device_listLV.setAdapter(sceneItemAdapter);
		dataListChanged();
	}

	public List<?> getDataList() {
		return sceneItemList;
	}

	public void dataListChanged() {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(SceneListActivity.this);
		params.put("comeReqeustFlag", "3");
		// Unlike the grid's request, this one sends the inherited deviceId and
		// containPresetScene=1.
		params.put("deviceId",deviceId);
		params.put("containPresetScene",1);

		String httpRequestURL = GlobalParams.getSceneGetSceneListHttpRequestURL(SceneListActivity.this);

		HttpUtil.sendCommonHttpRequest(SceneListActivity.this, getResources().getString(R.string.loading), null, null, httpRequestURL, params,
				new HttpUtil.HttpRequestSuccessCallBack() {
					@Override
					public void success(JSONObject result) throws Exception {
						Gson gson = new Gson();
						// Only commonScene is used; any special scenes in the response are not
						// listed here.
						List<Scene> commonScene = gson.fromJson(result.getString("commonScene"), new TypeToken<List<Scene>>() {
						}.getType());
						sceneItemList.clear();
						sceneItemList.addAll(commonScene);
						Collections.sort(sceneItemList,Scene.sceneNameChina);
						sceneItemAdapter.notifyDataSetChanged();
						// emptyRL is updated after every load, using the list as it now stands.
						CommonShow.showListBackground(sceneItemList, emptyRL);
					}
				});
	}

}

/*
 * Shows the user's common scenes as a single-choice checklist and reports which one is chosen.
 * onCreateView builds the list and calls dataListChanged. That method fetches scenes over HTTP and
 * refills homeAddItemList, which the adapter reads by reference. A scene id to preselect may
 * arrive before the list does, so setSceneSelected stores it in pendingSceneId, and both its
 * delayed task and the fetch callback apply it to whatever list is present. Checking a row
 * deselects every other scene, and inside SelecteLightOrSceneActivity it also clears the device
 * fragment, so scene and device choices stay exclusive.
 */
package com.pelmevia.devices.smartswtich;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Scene;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneFragment extends  Fragment{
	private ListView device_listLV;
	private HomePageToolAddAdapter homeToolAddAdapter = null;
	/**
	 * Holds only Scene objects, though it is typed as Comparable so Collections.sort can order it.
	 * The adapter keeps this same list instance, so the view updates by refilling the list in
	 * place and calling notifyDataSetChanged.
	 */
	private List<Comparable> homeAddItemList = null;
	/**
	 * Scene id waiting to be marked selected, or null when nothing is pending. It is cleared by
	 * whichever of the delayed task or the fetch callback finds the scene first, or by
	 * clearStatus.
	 */
	private Long pendingSceneId = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_page_tool_add_item, container,false);
		device_listLV = (ListView)view.findViewById(R.id.homeToolItemAdd_listLV);
		device_listLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Both fields are reused if the view is created again, so the list object the adapter
		// holds and its selection flags are kept.
		if(null==homeAddItemList){
			homeAddItemList = new ArrayList<Comparable>();
		}
		if (null == homeToolAddAdapter) {
			homeToolAddAdapter = new HomePageToolAddAdapter(getActivity(), homeAddItemList);
		}
		device_listLV.setAdapter(homeToolAddAdapter);
		// Every view creation starts a fresh fetch of the scene list.
		dataListChanged();
		
		return view ;
	}
	
	/**
	 * Returns the id of the first selected scene, narrowed to int, or -1 when none is selected or
	 * the list is empty. The activity treats -1 as meaning no scene binding.
	 */
	public int getSceneId(){
		for(Scene scene:(List<Scene>)(Object) homeAddItemList){
			if(scene.getIsSelected()){
				return scene.getSceneId().intValue();
			}
		}
		return -1;
	}
	/**
	 * Uses the same scan as getSceneId and returns an empty string when nothing is selected.
	 */
	public String getSceneName(){
		for(Scene scene:(List<Scene>)(Object) homeAddItemList){
			if(scene.getIsSelected()){
				return scene.getSceneName();
			}
		}
		return "";
	}

	public void setSceneSelected(final long sceneId) {
		// Applied 2000 ms later on this thread's Handler. If the list has not loaded by then, the
		// selection is applied once the list loads.
		pendingSceneId = sceneId;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// If a scene matches, pendingSceneId is cleared so the fetch callback does not
				// apply it again. If none matches because the list has not loaded yet, the id
				// stays pending for the next load.
				for(Scene scene:(List<Scene>)(Object) homeAddItemList){
					if(scene.getSceneId() == sceneId){
						pendingSceneId = null;
						scene.setIsSelected(true);
						homeToolAddAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}, 2000);
	}
	/**
	 * Deselects every scene and drops any pending selection, so a later list load does not
	 * reselect one.
	 */
	public void clearStatus() {
		pendingSceneId = null;
		for(Scene scene:(List<Scene>)(Object) homeAddItemList){
			scene.setIsSelected(false);
		}
		homeToolAddAdapter.notifyDataSetChanged();
	}
	public List<?> getDataList(){
		return homeAddItemList;
	}
	
	public static enum HomePageToolItemEnum {
		DEVICE, SCENE;
	}

	protected HomePageToolItemEnum getHomePageToolItemEnum() {
		return HomePageToolItemEnum.SCENE;
	}

	/**
	 *获取列表
	 */
	public void dataListChanged(){
		final FragmentActivity activity = getActivity();
		final HomePageToolItemEnum homePageToolItemEnum = getHomePageToolItemEnum();
		// Only SCENE sends a request, and getHomePageToolItemEnum returns SCENE here; any other
		// value does nothing.
		switch (homePageToolItemEnum) {
			case SCENE:{
				Map<String,Object> params = HttpUtil.getBaseRequestParams(activity);
				params.put("comeReqeustFlag", "3");
				HttpUtil.sendCommonHttpRequest(activity,null,null,null,GlobalParams.getSceneGetSceneListHttpRequestURL(activity), params, new HttpUtil.HttpRequestSuccessCallBack() {
							@Override
							protected void success(JSONObject json) throws Exception {
								Gson gson = new Gson();
								// special scenes are requested but not shown
								json.getJSONArray("specialScene");
								// getJSONArray throws JSONException when the key is absent, which
								// ends success before the list is touched.
								JSONArray commonScenes = json.getJSONArray("commonScene");
								List<Scene> commonSceneList = gson.fromJson(commonScenes.toString(), new TypeToken<List<Scene>>() {}.getType());
								if (commonSceneList != null) {
									homeAddItemList.clear();
									for(Scene scene : commonSceneList){
										homeAddItemList.add(scene);
									}
									// The order comes from Scene's compareTo.
									Collections.sort(homeAddItemList);
									// Applies a selection that was requested before the scenes
									// arrived. The objects in commonSceneList are the same ones
									// just added to homeAddItemList, so marking one here marks the
									// displayed entry.
									if (pendingSceneId != null) {
										long pending = pendingSceneId;
										for (Scene scene : commonSceneList) {
											if (scene.getSceneId() == pending) {
												scene.setIsSelected(true);
												pendingSceneId = null;
												break;
											}
										}
									}
									homeToolAddAdapter.notifyDataSetChanged();
								}
							}
						});
				break;
			}
			default:
				break;
		}
	}


	public class HomePageToolAddAdapter extends BaseAdapter {
		private final Context context;
		private final List<Comparable> homeAddItemList;
		private Resources resources;

		public HomePageToolAddAdapter(Context context, List<Comparable> homeAddItemList) {
			this.context = context;
			this.homeAddItemList = homeAddItemList;
			resources = context.getResources();

		}

		@Override
		public int getCount() {
			return homeAddItemList.size();
		}

		@Override
		public Object getItem(int location) {
			return homeAddItemList.get(location);
		}

		@Override
		public long getItemId(int location) {
			// Position doubles as the item id; ids are not stable across reloads.
			return location;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.hometooladd_listview, null);
				holder = new ViewHolder();
				holder.hometooladd_item_iconIV = (ImageView) convertView
						.findViewById(R.id.hometooladd_item_iconIV);
				holder.hometooladd_item_nameTV = (TextView) convertView
						.findViewById(R.id.hometooladd_item_nameTV);
				holder.hometooladd_item_checkCB = (CheckBox) convertView
						.findViewById(R.id.hometooladd_item_checkCB);
						
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The listener is set again on every getView, so a recycled row's listener refers to
			// its current position. Because it is set before setChecked below, it also fires on
			// that call; the early return when the scene already matches the box keeps that call
			// from changing any data.
			holder.hometooladd_item_checkCB.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							Scene scene = (Scene) homeAddItemList.get(position);
							if(scene.getIsSelected().equals((Object)isChecked)){
								return ;
							}
							// Single choice: the scene with the matching id takes the new state
							// and every other scene is cleared. Unchecking the selected row leaves
							// no scene selected.
							for(Scene s:(List<Scene>)(Object)homeAddItemList){
								if(s.getSceneId().equals(scene.getSceneId())){
									s.setIsSelected(isChecked);
								}else{
									s.setIsSelected(false);
								}
							}
							HomePageToolAddAdapter.this.notifyDataSetChanged();
							// Clearing the device fragment keeps scene and device selection
							// exclusive while this activity hosts the fragment.
							if(getActivity() instanceof SelecteLightOrSceneActivity){
								((SelecteLightOrSceneActivity)getActivity()).deviceFragment.clearStatus();
							}
					}
			});
			
			Object object = homeAddItemList.get(position);
			if(object instanceof Scene){
				Scene scene = (Scene)object;
				// Looks the icon up by a name built from the type id; for example, type 4 gives
				// hometooladd_icon_scene_type_4.
				int imageResId = HelperUtil.getImageResId(context, resources,
						"hometooladd_icon_scene_type_" + scene.getSceneTypeId());
				holder.hometooladd_item_iconIV.setBackgroundResource(imageResId);
				holder.hometooladd_item_nameTV.setText(scene.getSceneName());
				// Boolean.TRUE.equals treats a null flag as unchecked.
				holder.hometooladd_item_checkCB.setChecked(Boolean.TRUE.equals(scene.getIsSelected()));
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView hometooladd_item_iconIV;
			TextView hometooladd_item_nameTV;
			CheckBox hometooladd_item_checkCB;
							
		}
	}


	 
}

/*
 * Shows a remoter user model's channel favourites in a grid, with an empty view for when there are
 * none. The ids come from the launching intent as strings. Because the list is fetched in
 * onResume, it reloads each time the screen returns to the foreground. A reply with status 0 is
 * sorted, gets an add item appended and is given to a newly built adapter; any other status shows
 * a toast.
 */
package com.pelmevia.devices;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.RemoterCollectAdapter;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.ChannelFavoriteList;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoteCollectList;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 替换收藏按钮
 *
 */
public class RemoterCollect extends ChangableActivity {

	@IocView(id = R.id.remoteCollectGV) private GridView remoteCollectGV;
	@IocView(id=R.id.devices_emptyRL) private RelativeLayout devices_emptyRL;
	
	private RemoterCollectAdapter adapter;

	private String remoterUserModelId;
	private String remoterModelId;
	private List<ChannelFavoriteList> channelFavoriteList;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.remote_collect, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		remoterUserModelId = bundle.getString("remoterUserModelId",""); 
		remoterModelId = bundle.getString("remoterModelId",""); 
		channelFavoriteList = new ArrayList<ChannelFavoriteList>();
		// The grid shows devices_emptyRL only while its adapter has no items.
		remoteCollectGV.setEmptyView(devices_emptyRL);
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		doCollectAction();
	}
	
	public void doCollectAction() {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("remoterUserModelId", remoterUserModelId);
		HttpUtil.sendCommonHttpRequest(this, R.string.space, null,
				GlobalParams.getRemoterGetChannelFavoriteListByRemoterUserModelIdHttpRequestURL(this),
				params, new HttpUtil.HttpRequestCallBack() {
					
					@Override
					protected void onSuccess(String jsonString) throws Exception {
						Gson gson = new Gson();
						RemoteCollectList request = gson.fromJson(jsonString,RemoteCollectList.class);
						if(request.getStatus() != 0){
							ToastUtil.showToast(RemoterCollect.this, R.string.channel_not_available);
						}else{
							// The old list is cleared before the field points at the parsed one.
							channelFavoriteList.clear();
							channelFavoriteList = request.getChannelFavoriteList();
							// Sorting relies on ChannelFavoriteList's own ordering, and the add
							// item is appended afterward so it always sits at the end.
							Collections.sort(channelFavoriteList);
							channelFavoriteList.add(ChannelFavoriteList.getItemAdd());
							// A new adapter is made on every successful reply, so each reload
							// rebuilds the grid.
							adapter = new RemoterCollectAdapter(
									RemoterCollect.this,
									channelFavoriteList,remoterUserModelId,remoterModelId,deviceTypeId);
							remoteCollectGV.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						 
						}
					}
				});
	}

}

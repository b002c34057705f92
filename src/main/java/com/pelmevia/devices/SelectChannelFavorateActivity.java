/*
 * Lets the user pick one saved favourite channel for a remoter model and hands the choice back to
 * the caller as an activity result. onCreate reads the current favourite id and the remoter model
 * id from the intent, then requests the favourite list. The callback builds SelectChannelFavorite
 * items, marks the one matching the current id as selected, sorts them and binds them to the list.
 * Leaving by the back arrow or the back key reads the selected item out of the shared list and
 * returns its id and name with result code 2.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.SelectChannelListAdapter;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.SelectChannelFavorite;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectChannelFavorateActivity extends ChangableActivity {
	@IocView(id = R.id.devices_emptyRL)
	private RelativeLayout devices_emptyRL;
	
	@IocView(id = R.id.selectChannelLV)
	private ListView selectChannelLV;

	@IocView(click = "backR", id = R.id.backR)
	private ImageView backR;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.selectchannellist, -1, -1, new DeviceStatusClickView[0]);
	}

	/**
	 * Current favourite id: it starts as the value passed in, is compared against each fetched
	 * item, and is overwritten with the selected item's id just before returning.
	 */
	private Long channelFavorateId;
	/**
	 * Stays null until a selected item is found, so the result carries no name when nothing is
	 * selected.
	 */
	private String channelName;
	private Long remoterUserModelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Bundle.getLong yields 0 when the key is absent, so a missing id behaves like id 0 and
		// the field is never null after this line.
		channelFavorateId = extras.getLong("channelFavorateId");
		remoterUserModelId = extras.getLong("remoterUserModelId");
		// The empty layout shows while the list has no adapter or an empty one, that is, until a
		// successful request brings entries.
		selectChannelLV.setEmptyView(devices_emptyRL);
		init();

	}

	/**
	 * Null until the request succeeds, then replaced by a new list on each success; the adapter
	 * receives this same list object, and setSelectedChannelId reads its isSelected flags back.
	 */
	private List<SelectChannelFavorite> selectChannelFavoriteList;

	/**
	 * 初始化
	 */
	private void init() {
		getChannelFavoriteList();

	}

	/**
	 * 获取频道信息列表
	 */
	private void getChannelFavoriteList() {
		String url = GlobalParams.getRemoterGetChannelFavoriteListByRemoterUserModelIdHttpRequestURL(this);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("remoterUserModelId", remoterUserModelId);
		HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, url, params, new HttpUtil.HttpRequestCallBack() {
			@Override
			protected void onSuccess(String responseText) throws Exception {
				JSONObject jsonObject = new JSONObject(responseText);
				int status = jsonObject.getInt("status");
				// A nonzero status is a failure: the server's responseText is shown in a dialog
				// and the list keeps its previous value, which is null on first load.
				if (status != 0) {
					String responseTextStr = jsonObject.getString("responseText");
					DialogUtil.showConfirmDialog(SelectChannelFavorateActivity.this, responseTextStr);
				} else {
					JSONArray channelFavoriteListJSONArray = jsonObject.getJSONArray("channelFavoriteList");
					selectChannelFavoriteList = new ArrayList<SelectChannelFavorite>();
					for (int i = 0; i < channelFavoriteListJSONArray.length(); i++) {
						SelectChannelFavorite selectChannelFavorite = new SelectChannelFavorite();
						JSONObject channelFavoriteJSONObject = channelFavoriteListJSONArray.getJSONObject(i);
						String channel = channelFavoriteJSONObject.getString("channel");
						String channelFavoriteId = channelFavoriteJSONObject.getString("channelFavoriteId");
						String channelName = channelFavoriteJSONObject.getString("channelName");
						selectChannelFavorite.setChannel(channel);
						selectChannelFavorite.setChannelFavoriteId(channelFavoriteId);
						selectChannelFavorite.setChannelName(channelName);
						selectChannelFavorite.setSelected(false);
						// The id arrives as a string and is parsed, so a non-numeric value throws
						// out of onSuccess. Example: id "15" with channelFavorateId 15 marks that
						// entry selected, because Long.equals compares values, not references.
						Long channelFavorateIdTemp = Long.valueOf(Long.parseLong(selectChannelFavorite.getChannelFavoriteId()));
						if (channelFavorateIdTemp.equals(channelFavorateId)) {
							selectChannelFavorite.setSelected(true);
						}
						selectChannelFavoriteList.add(selectChannelFavorite);

					}
					// Sorts by SelectChannelFavorite's natural order before binding, so the
					// display order comes from its compareTo rather than from the server's order.
					Collections.sort(selectChannelFavoriteList);

					SelectChannelListAdapter channelListAdapter = new SelectChannelListAdapter(SelectChannelFavorateActivity.this,
							selectChannelFavoriteList);
					selectChannelLV.setAdapter(channelListAdapter);
				}
			}
		});
	}

	/**
	 * Copies the selected entry's id and name into the fields. If several are selected, the last
	 * one in list order wins; if none is, the incoming id is kept and the name stays unset.
	 */
	private void setSelectedChannelId() {
		// the list is still null while the request has not returned
		if (selectChannelFavoriteList == null) {
			return;
		}
		for (SelectChannelFavorite selectChannelFavorite : selectChannelFavoriteList) {
			if (selectChannelFavorite.isSelected()) {
				channelFavorateId = Long.parseLong(selectChannelFavorite.getChannelFavoriteId());
				channelName = selectChannelFavorite.getChannelName();
			}
		}
	}

	/**
	 * Result code the caller receives along with the chosen channel extras.
	 */
	private int selectChannelFavorateIdResult = 2;

	public void backR(View v) {
		Intent it = new Intent();
		Bundle datas = new Bundle();
		// Runs before the extras are built so the returned id reflects the current selection
		// rather than the id passed in.
		setSelectedChannelId();
		if (channelFavorateId != null) {
			datas.putLong("channelFavorateId", channelFavorateId);
		}

		if (channelName != null) {
			datas.putString("channelName", channelName);
		}
		it.putExtras(datas);
		setResult(selectChannelFavorateIdResult, it);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first event of a back press, so a held key does not repeat the result
		// and finish; any other key returns false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			backR(null);
			return true;
		}
		return false;
	}

}

/*
 * Lets the user add a remote: they name it, pick a category from a collapsible panel, and pick a
 * brand model from a grid. Choosing a category reloads the grid through setBrandListByType and
 * resets remoterModelId to 0, so a model must be picked again. save validates the input and posts
 * it to the server. On success it records a first-notice flag for the new remote, opens it through
 * RemoterUtil.goRemote, hides the keyboard and finishes.
 */
package com.pelmevia.devices;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.RemoterAddItemAdapter;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.base.uibase.util.RemoteBrandModelUtil;
import com.pelmevia.base.uibase.util.RemoterUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoterModel;
import com.pelmevia.remote.constant.RemoterTypeEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemoterAddItem extends ChangableActivity implements View.OnClickListener {

	@IocView(id = R.id.remote_add_nameET)
	private EditText nameET;
	
	@IocView(id = R.id.remote_model_typeLV)
	private GridView typeLV;

	@IocView(id = R.id.remote_add_noticeTV)
	private TextView noticeIV;

	@IocView(click = "back", id = R.id.back)
	private ImageView back;
	@IocView(click = "save", id = R.id.commitBT)
	private Button save;
	

	@IocView(id = R.id.remote_add_STBLL)
	private LinearLayout STBLL;
	@IocView(id = R.id.remote_add_TVLL)
	private LinearLayout TVLL;
	@IocView(id = R.id.remote_add_airLL)
	private LinearLayout airLL;
	@IocView(id = R.id.remote_add_otherLL)
	private LinearLayout otherLL;
	
	@IocView(id = R.id.remote_show_categoryRL)
	private RelativeLayout remote_show_categoryRL;
	@IocView(id = R.id.remote_show_categoryIV)
	private ImageView showCategoryIV;
	@IocView(id = R.id.remote_model_categoryLL)
	private LinearLayout categoryLL;
	@IocView(id = R.id.remote_modifyLL)
	private LinearLayout modifyLL;
	@IocView(id = R.id.remote_categoryTV)
	private TextView categoryTV;

	private Context mContext = null;

	private RemoterAddItemAdapter mAdapter = null;

	/**
	 * -1 at start and 0 after a category change; save rejects any value at or below 0, so this
	 * holds the picked model only after a grid tap.
	 */
	private Integer remoterModelId = -1;
	private List<RemoterModel> remoterBrandList = null;

	/**
	 * Controls the loading mask shown while save's request runs; it is cleared after a successful
	 * add.
	 */
	private boolean isNeedMask = true;

	/**
	 * Air conditioner is the starting category, so onCreate's first list load shows air remotes.
	 */
	private int remoterTypeId = RemoterTypeEnum.AIR.getIdentification();

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.remote_add_item, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The category panel starts closed; the arrow's selected state records whether it is open.
		modifyLL.setVisibility(View.GONE);
		categoryLL.setVisibility(View.GONE);
		showCategoryIV.setSelected(false);
		//手动绑定点击事件
		remote_show_categoryRL.setOnClickListener(this);
		TVLL.setOnClickListener(this);
		STBLL.setOnClickListener(this);
		airLL.setOnClickListener(this);
		otherLL.setOnClickListener(this);
		mContext = this;
		remoterBrandList = new ArrayList<RemoterModel>();
		// The adapter shares remoterBrandList, so setBrandListByType refills that same list and
		// only needs to notify the adapter.
		mAdapter = new RemoterAddItemAdapter(mContext, remoterBrandList);
		typeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The tapped cell is highlighted directly. Then every model's selected flag is
				// cleared and only the tapped one is set, so exactly one stays selected after the
				// adapter redraws.
				view.findViewById(R.id.remote_add_model_itemRL).setBackgroundResource(R.drawable.chose_room_type_pressed_selector);
				view.findViewById(R.id.selectedIconIV).setBackgroundResource(R.drawable.name_true);
				
				RemoterModel remoterBrand = remoterBrandList.get(position);
				remoterModelId = remoterBrand.getRemoterModelId();
				for (int currentPosition=0;currentPosition<remoterBrandList.size();currentPosition++){
					remoterBrandList.get(currentPosition).setSelected(false);
				}
				remoterBrand.setSelected(true);
				mAdapter.notifyDataSetChanged();
			}
		});
		
		typeLV.setAdapter(mAdapter);
		setBrandListByType();
	}

	private synchronized void setBrandListByType() {
		remoterBrandList.clear();
		// Models for the current type are reloaded and sorted by RemoterModel's natural order
		// before the grid is refreshed.
		remoterBrandList.addAll(RemoteBrandModelUtil.getModeDataByType(mContext, remoterTypeId));
		Collections.sort(remoterBrandList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remote_show_categoryRL:
			// An unselected arrow means the panel is closed, so the tap opens it; otherwise
			// storeCategory closes it.
			if (!showCategoryIV.isSelected()) {
				categoryLL.setVisibility(View.VISIBLE);
				showCategoryIV.setSelected(true);
				showCategoryIV.setBackgroundResource(R.drawable.to_up);
			} else if (showCategoryIV.isSelected()) {
				storeCategory();
			}
			break;
		case R.id.remote_add_TVLL:
			remoterTypeId = RemoterTypeEnum.TV.getIdentification();
			// The previous model belongs to another category, so the choice is cleared; save will
			// refuse until a new model is tapped.
			remoterModelId = 0;
			setBrandListByType();
			categoryTV.setText(mContext.getString(R.string.tv_remoter));
			// Closes the panel once a category is chosen, with the same steps as a second tap on
			// the header row.
			storeCategory();
			break;
		case R.id.remote_add_STBLL:
			remoterTypeId = RemoterTypeEnum.STB.getIdentification();
			remoterModelId = 0;
			setBrandListByType();
			categoryTV.setText(mContext.getString(R.string.box_remoter));
			storeCategory();
			break;
		case R.id.remote_add_airLL:
			remoterTypeId = RemoterTypeEnum.AIR.getIdentification();
			remoterModelId = 0;
			setBrandListByType();
			categoryTV.setText(mContext.getString(R.string.air_condition_remoter));
			storeCategory();
			break;
		case R.id.remote_add_otherLL:
			remoterTypeId = RemoterTypeEnum.OTHER.getIdentification();
			remoterModelId = 0;
			setBrandListByType();
			categoryTV.setText(mContext.getString(R.string.all_remoter));
			storeCategory();
			break;
		default:
			break;
		}
	}

	private void storeCategory() {
		categoryLL.setVisibility(View.GONE);
		showCategoryIV.setSelected(false);
		showCategoryIV.setBackgroundResource(R.drawable.to_down);
	}

	/**
	 * 同步网络发送增加遥控器
	 */
	public void save(View view) {
		final String remoterUserModelName = nameET.getText().toString();
		// The checks run in order: name, then model, then network. Only the first failure shows
		// its toast, and only an empty name moves focus to the name field.
		if (StringUtil.isEmpty(remoterUserModelName)) {
			ToastUtil.showToast(RemoterAddItem.this, R.string.input_remoter_name);
			FocusAndEdit.show(nameET);
		} else if (remoterModelId <= 0) {
			ToastUtil.showToast(RemoterAddItem.this, R.string.unchoose_brand);
		} else if (!NetworkUtil.checkNetWorkAvailable(RemoterAddItem.this)) {
			ToastUtil.showToast(RemoterAddItem.this, R.string.check_network);
		} else {
			// A null mask sends the request without a loading message.
			Integer mask = isNeedMask ? R.string.loading : null;
			Map<String, Object> params = HttpUtil.getBaseRequestParams(RemoterAddItem.this);
			params.put("deviceId", deviceId);
			params.put("deviceTypeId", deviceTypeId);
			params.put("remoterUserModelName", remoterUserModelName.trim());
			params.put("remoterModelId", remoterModelId);
			String url = GlobalParams.getRemoterAddRemoterUserModelHttpRequestURL(RemoterAddItem.this);
			HttpUtil.sendCommonHttpRequest(RemoterAddItem.this, mask, null, url, params, new HttpUtil.HttpRequestCallBack() {

				@Override
				protected void onSuccess(String response) throws Exception {
					JSONObject json = new JSONObject(response);
					int status = json.getInt("status");
					// A non-zero status shows the server's responseText and keeps the screen open,
					// so the user can retry.
					if (status != 0) {
						ToastUtil.showToast(mContext, json.getString("responseText"));
					} else {
						// The new id is used to record the first-notice flag and to open the new
						// remote.
						long remoterUserModelId = json.getLong("remoterUserModelId");
						RemoteBrandModelUtil.setRemoterFirstNoticeSPValue(RemoterAddItem.this, remoterUserModelId);
						RemoterUtil.goRemote(mContext, null, deviceTypeId.intValue(), deviceId, remoterUserModelName, remoterTypeId,
								Long.valueOf(remoterUserModelId), remoterModelId.intValue(), null);
						isNeedMask = false;
						// The keyboard is hidden from the focused view's window before the screen
						// finishes.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(RemoterAddItem.this.getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						finish();
					}
				}
			});
		}
	}

}

/*
 * Lets the user rename a saved remote model and, for remote model 153 only, pick an associated
 * real device from a popup list, then posts the new name, the ids and the chosen device to the
 * server. onCreate reads the ids and the current name from the intent extras and reuses the
 * add-item layout with its add section hidden. The association row opens a popup that is built on
 * demand, with its adapter seeded from the current associateDeviceId; confirming copies the
 * adapter's checked id and name back. save checks the name and the network before sending, and
 * closes the screen only on a zero status.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.AssociateDeviceListAdapter;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 修改项目页
 */
public class RemoterModifyItem extends ChangableActivity {

	/**
	 * Read from the extras in onCreate, defaulting to 0 when the key is absent, and sent unchanged
	 * by save.
	 */
	private long remoterUserModelId;

	@IocView(id = R.id.remote_nameET)
	private EditText nameET;
	@IocView(click = "associateDevice", id = R.id.associateDeviceRL)
	private RelativeLayout associateDeviceRL;
	@IocView(id = R.id.associateDeviceNameTV)
	private TextView associateDeviceNameTV;
	private Integer remoterModelId;

	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;

	@IocView(id = R.id.remote_addLL)
	private LinearLayout addLL;

	@IocView(click = "save", id = R.id.commitBT)
	private Button save;

	private String remoterUserModelName;

	private Context mContext = this;

	private PopupWindow associateDevicePopupWindow;
	private List<DeviceInfo> associateDeviceList;
	/**
	 * Stays null unless the extras carry the key or the popup's confirm button sets it; save sends
	 * whatever it holds, null included.
	 */
	private Long associateDeviceId = null;
	private AssociateDeviceListAdapter associateDeviceAdapter;
	/**
	 * Never reassigned in this class, so save always passes R.string.loading as the request's mask
	 * id.
	 */
	private boolean isNeedMask = true;

	@Override
	protected DeviceController getDeviceController() {

		return new DeviceController(false, R.layout.remote_add_item, R.id.back, -1);

	}

	public void associateDevice(View view) {
		showAssociateDevicePopupWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The add-item layout is reused for editing, so its add section is hidden and the header
		// text is switched to the edit string.
		addLL.setVisibility(View.GONE);
		detectorTV.setText(R.string.edit);

		Bundle bundle = getIntent().getExtras();
		remoterUserModelId = bundle.getLong("remoterUserModelId", 0);
		remoterModelId = bundle.getInt("remoterModelId", 0);

		remoterUserModelName = StringUtil.emptyOpt(bundle.getString("remoterUserModelName"));
		nameET.setText(remoterUserModelName);

		// Only model 153 gets the association row; for any other model the row is hidden, so the
		// popup can't be opened and associateDeviceList and associateDeviceId stay null.
		if (remoterModelId != 153) {
			associateDeviceRL.setVisibility(View.GONE);
		} else {
			associateDeviceRL.setVisibility(View.VISIBLE);
			// Checked with containsKey so that a missing key leaves the id null instead of the 0
			// that getLong would return.
			if (bundle.containsKey("associateDeviceId")) {
				associateDeviceId = bundle.getLong("associateDeviceId");
			}
			if (associateDeviceId != null) {
				DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, RemoterOtherLight.ASSOCIATE_DEVICE_TYPE_ID,
						associateDeviceId);
				// If no stored device matches the id, the label keeps its layout text.
				if (deviceInfo != null) {
					associateDeviceNameTV.setText(deviceInfo.getCname());
				}
			}

			// Loaded once here; every popup built later shows this same list.
			associateDeviceList = HelperUtil.getDeviceInfoListByDeviceType(this, RemoterOtherLight.ASSOCIATE_DEVICE_TYPE_ID);
		}
	}

	/**
	 * 显示选择用户真实设备列表窗口
	 */
	@SuppressLint("InflateParams")
	public void showAssociateDevicePopupWindow() {
		try {
			// Built on first show and kept until dismissed; dismissal nulls the field, so the next
			// show rebuilds the view and an adapter that preselects the currently confirmed
			// device.
			if (associateDevicePopupWindow == null) {
				View contentView = LayoutInflater.from(this).inflate(R.layout.pop_associate_devicelist, null);
				associateDevicePopupWindow = new PopupWindow(contentView);
				associateDevicePopupWindow.setWidth(LayoutParams.MATCH_PARENT);
				associateDevicePopupWindow.setHeight(LayoutParams.MATCH_PARENT);
				ColorDrawable dw = new ColorDrawable(0);
				associateDevicePopupWindow.setBackgroundDrawable(dw);
				associateDevicePopupWindow.setFocusable(true);
				associateDevicePopupWindow.setTouchable(true);
				associateDevicePopupWindow.setOutsideTouchable(false);
				contentView.findViewById(R.id.popback).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View paramView) {
						dismissAssociateDevicePopupWindow();
					}
				});
				contentView.findViewById(R.id.itemConfirmBT).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View paramView) {
						// Confirm copies the adapter's checked id and name; the back control
						// dismisses without touching associateDeviceId.
						associateDeviceId = associateDeviceAdapter.getPrevCheckedAssociateDeviceId();
						associateDeviceNameTV.setText(associateDeviceAdapter.getPrevCheckedAssociateDeviceName());
						dismissAssociateDevicePopupWindow();
					}

				});
				ListView listView = (ListView) contentView.findViewById(R.id.associate_device_listLV);
				associateDeviceAdapter = new AssociateDeviceListAdapter(this, associateDeviceList, associateDeviceId);
				listView.setAdapter(associateDeviceAdapter);
			}

			// The window fills the screen, so it is anchored to the decor view at the center with
			// no offset.
			associateDevicePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			associateDevicePopupWindow.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭选择用户真实设备窗口
	 */
	public void dismissAssociateDevicePopupWindow() {
		try {
			if (associateDevicePopupWindow != null) {
				associateDevicePopupWindow.dismiss();
				associateDevicePopupWindow = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a popup that is still open when the activity is destroyed, so its window is
		// not left attached to a finished activity.
		dismissAssociateDevicePopupWindow();
	}

	/**
	 * 点击保存
	 */
	public void save(View v) {

		String nickName = nameET.getText().toString();

		// An empty name sends nothing; the field is focused for editing instead.
		if (StringUtil.isEmpty(nickName)) {

			FocusAndEdit.show(nameET);

		} else {

			if (!NetworkUtil.checkNetWorkAvailable(RemoterModifyItem.this)) {

				ToastUtil.showToast(RemoterModifyItem.this, R.string.check_network);

			} else {
				Integer maskId = isNeedMask ? R.string.loading : null;

				Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
				params.put("remoterUserModelName", nickName);
				params.put("remoterUserModelId", remoterUserModelId);
				params.put("associateDeviceId", associateDeviceId);
				params.put("deviceTypeId", deviceTypeId);
				String infoString = GlobalParams.getRemoterModifyRemoterUserModelNameHttpRequestURL(this);

				HttpUtil.sendCommonHttpRequest(RemoterModifyItem.this, maskId, null, infoString, params,
						new HttpUtil.HttpRequestCallBack() {

							@Override
							protected void onSuccess(String result) throws Exception {
								// Status 0 closes the screen; any other status shows the server's
								// responseText and keeps the user here to retry.
								JSONObject jsonObject = new JSONObject(result);
								int status = jsonObject.getInt("status");
								if (status != 0) {
									ToastUtil.showToast(mContext, jsonObject.getString("responseText"));
								} else {
									finish();
								}
							}

						});
			}
		}
	}

}

/*
 * Feeds a grid of a device's saved remotes and turns taps into navigation. getView binds each
 * RemoterUserModelList row. A row whose remoterTypeId is 0 becomes the add tile, which opens
 * RemoterAddItem or RemoterAddItem2 depending on the device type. Every other row shows its user
 * name and opens the remote through RemoterUtil.goRemote when tapped. A long press on such a row
 * calls showPopMenu, whose reused PopupWindow offers edit, which starts RemoterModifyItem with the
 * row's fields, and remove, which posts a delete request and on success calls getDataList(true) on
 * the owning DeviceRemoter.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.RemoteBrandModelUtil;
import com.pelmevia.base.uibase.util.RemoterUtil;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.devices.DeviceRemoter;
import com.pelmevia.devices.RemoterAddItem;
import com.pelmevia.devices.RemoterAddItem2;
import com.pelmevia.devices.RemoterModifyItem;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoterUserModelList;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemoterAdapter extends BaseAdapter {
	private final DeviceRemoter mContext;
	private final List<RemoterUserModelList> remoterUserModelLists;
	/**
	 * Created on the first long press and reused for every later menu; only its content view is
	 * swapped each time.
	 */
	private PopupWindow mpopupWindow;
	private Resources resources;
	private long deviceId;
	/**
	 * deviceTypeId picks the add screen and the goRemote variant and is sent with edit and delete;
	 * deviceId goes only to the add and open actions.
	 */
	private Integer deviceTypeId;

	public RemoterAdapter(DeviceRemoter context,
			List<RemoterUserModelList> remoterUserModelLists, long deviceId,
			Integer deviceTypeId) {
		mContext = context;
		this.remoterUserModelLists = remoterUserModelLists;
		this.resources = context.getResources();
		this.deviceId = deviceId;
		this.deviceTypeId = deviceTypeId;
	}

	@Override
	public int getCount() {
		return remoterUserModelLists.size();
	}

	@Override
	public RemoterUserModelList getItem(int position) {
		return remoterUserModelLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up only when a fresh row is inflated; recycled rows reuse the
		// ViewHolder kept in the tag, so each branch below must reset the text and listeners.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.remote_gridview, null);
			holder = new ViewHolder();
			holder.remoteTypeLL = (LinearLayout) convertView
					.findViewById(R.id.remoteTypeLL);
			holder.remoteTypeIconIV = (ImageView) convertView
					.findViewById(R.id.remote_pageGridViewIV);
			holder.gridViewTV = (TextView) convertView
					.findViewById(R.id.remote_pageGridViewTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RemoterUserModelList remoterUserModelList = remoterUserModelLists
				.get(i);
		final Integer remoterTypeId = remoterUserModelList.getRemoterTypeId();
		final String remoterUserModelName = remoterUserModelList
				.getRemoterUserModelName();
		// Resolved once per bind from deviceTypeId; the click handlers below close over this
		// value.
		final DeviceTypeHandlerEnum deviceTypeHandlerEnum = DeviceTypeHandlerEnum
				.getDeviceTypeEnumByID(deviceTypeId);
		// A remoterTypeId of 0 marks the add tile rather than a saved remote.
		if (remoterTypeId == 0) {
			holder.gridViewTV.setText(R.string.add);
			// Needed because a recycled view may still carry the long-press listener set for a
			// model row.
			holder.remoteTypeLL.setLongClickable(false);
			holder.remoteTypeLL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 判断如果是本地GW，则请求不同页面
					Class clazz = null;
					// IR_REMOTE opens RemoterAddItem and IR_REMOTE_LOCAL opens RemoterAddItem2;
					// both screens receive deviceId and deviceTypeId as extras.
					switch (deviceTypeHandlerEnum) {
					case IR_REMOTE:
						clazz = RemoterAddItem.class;
						break;
					case IR_REMOTE_LOCAL:
						clazz = RemoterAddItem2.class;
						break;
					default:
						break;
					}
					Intent intent = new Intent();
					Bundle data = new Bundle();
					data.putLong("deviceId", deviceId);
					data.putInt("deviceTypeId", deviceTypeId);
					intent.setClass(mContext, clazz);
					intent.putExtras(data);
					mContext.startActivity(intent);
				}
			});
		} else {
			// 显示用户自定义名字
			if (remoterUserModelName != null) {
				holder.gridViewTV.setText(remoterUserModelName);
			} else {
				// Set explicitly so a recycled view does not keep the previous row's name.
				holder.gridViewTV.setText("");
			}
			holder.remoteTypeLL.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("UseValueOf")
				@Override
				public void onClick(View v) {
					// 准备参数
					String remoterUserModelName = remoterUserModelList
							.getRemoterUserModelName();
					long remoterUserModelId = remoterUserModelList
							.getRemoterUserModelId();
					Integer remoterModelId = remoterUserModelList
							.getRemoterModelId();
					Long associateDeviceId = remoterUserModelList
							.getAssociateDeviceId();
					// The local-gateway call passes the whole row object in the position where the
					// other call passes remoterModelId.
					if (deviceTypeHandlerEnum == DeviceTypeHandlerEnum.IR_REMOTE_LOCAL) {
						RemoterUtil.goRemote(mContext, null, deviceTypeId,
								deviceId, remoterUserModelName, remoterTypeId,
								remoterUserModelId, associateDeviceId,
								remoterUserModelList);
					} else {
						RemoterUtil.goRemote(mContext, null, deviceTypeId,
								deviceId, remoterUserModelName, remoterTypeId,
								remoterUserModelId, remoterModelId,
								associateDeviceId);
					}
				}
			});
			holder.remoteTypeLL.setLongClickable(true);
			holder.remoteTypeLL.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showPopMenu(v, i);
					// Returning true consumes the long press, so the tap listener does not run
					// when the finger lifts.
					return true;
				}
			});
		}
		// image
		int remoteTypeIconResID = HelperUtil.getImageResId(mContext, resources,
				"remote_type_" + remoterTypeId);
		holder.remoteTypeIconIV.setBackgroundResource(remoteTypeIconResID);
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout remoteTypeLL;
		private TextView gridViewTV;
		private ImageView remoteTypeIconIV;
	}

	/**
	 * Builds the edit, remove and cancel menu for row i and shows it at the bottom of the window
	 * that holds parent; each button dismisses the shared popup before acting.
	 */
	private void showPopMenu(View parent, final int i) {
		// 获取layout view
		View view = View.inflate(mContext, R.layout.update_popup_menu, null);
		// 绑定到组件
		Button editBtn = (Button) view.findViewById(R.id.popup_menu_edit);
		Button removeBtn = (Button) view.findViewById(R.id.popup_menu_remove);
		Button cancleBtn = (Button) view.findViewById(R.id.popup_menu_cancel);
		// 绑定函数
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭menu窗口
				mpopupWindow.dismiss();
				// 修改
				Bundle data = new Bundle();
				// The row is fetched by index when the button is pressed, not when the menu was
				// opened.
				RemoterUserModelList remoterUserModelList = remoterUserModelLists
						.get(i);
				data.putString("remoterUserModelName",
						remoterUserModelList.getRemoterUserModelName());
				data.putLong("remoterUserModelId",
						remoterUserModelList.getRemoterUserModelId());
				data.putInt("remoteTypeId",
						remoterUserModelList.getRemoterTypeId());
				data.putInt("deviceTypeId", deviceTypeId);
				// The optional ids are added only when present, because putInt and putLong take
				// primitives and unboxing a null would throw.
				if (remoterUserModelList.getRemoterModelId() != null) {
					data.putInt("remoterModelId",
							remoterUserModelList.getRemoterModelId());
				}
				if (remoterUserModelList.getAssociateDeviceId() != null) {
					data.putLong("associateDeviceId",
							remoterUserModelList.getAssociateDeviceId());
				}
				Intent intent = new Intent(mContext, RemoterModifyItem.class);
				intent.putExtras(data);
				mContext.startActivity(intent);
			}
		});
		removeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭menu窗口
				mpopupWindow.dismiss();
				// 准备参数
				final RemoterUserModelList remoterUserModelList = remoterUserModelLists
						.get(i);
				// Starts from the common request parameters, then adds the model id and the device
				// type.
				Map<String, Object> requestParams = HttpUtil
						.getBaseRequestParams(mContext);
				final Long remoterUserModelId = remoterUserModelList
						.getRemoterUserModelId();
				requestParams.put("remoterUserModelId", remoterUserModelId);
				requestParams.put("deviceTypeId", deviceTypeId);
				// send request
				HttpUtil.sendCommonHttpRequest(mContext, R.string.space, null,
						GlobalParams
								.getRemoterDeleteRemoterUserModelByRemoterUserModelIdHttpRequestURL(mContext),
						requestParams, new HttpUtil.HttpRequestCallBack() {

							// The local first-notice marker is removed only when the server
							// reports a successful delete.
							@Override
							protected void onSuccess(String result)
									throws Exception {
								JSONObject jsonObject = new JSONObject(result);
								int status = jsonObject.getInt("status");
								// Any nonzero status shows the server's responseText in a dialog
								// and leaves the list as it is.
								if (status != 0) {
									DialogUtil
											.showConfirmDialog(mContext,
													jsonObject.getString("responseText"));
								} else {
									// 删除标记文件
									RemoteBrandModelUtil
											.removeRemoterFirstNoticeSPValue(
													mContext, remoterUserModelId);
									mContext.getDataList(true);
								}
							}
						});
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		// 添加动画
		// layout的动画
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.update_popup_menu_fade_in));
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_popup);
		layout.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in));
		// The window is set up only once: full-screen, with a translucent black background,
		// focusable and dismissable by touches outside it.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(mContext);
			// 弹框的宽高
			mpopupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			mpopupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
			// 设置弹框的背景
			ColorDrawable dw = new ColorDrawable(0x55000000);
			mpopupWindow.setBackgroundDrawable(dw);
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		// The content view is replaced on every call because a new view is inflated each time,
		// with listeners bound to this row i.
		mpopupWindow.setContentView(view);

		// 设置弹框相对于父窗体的位置
		mpopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

}

/*
 * Binds a device's scene list to a grid of tiles. The entry whose scene id is 0 acts as an add
 * tile that opens SceneMoreAddItem, and every other tile runs its scene on tap. A long press on a
 * scene tile opens a shared bottom popup whose buttons do one of three things: reopen
 * SceneMoreAddItem for that position, send a delete request and refresh the hosting
 * DeviceSceneMore on success, or just close. The device id and type id given at construction go
 * with each intent and request.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.devices.DeviceSceneMore;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Scene;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.scene.SceneFragment;
import com.pelmevia.scene.SceneMoreAddItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SceneMoreAdapter extends BaseAdapter {

	private final Context context;

	private Resources resources;

	/**
	 * The ArrayList type lets the list go into intents as a Serializable extra; because of the
	 * constructor cast, callers must pass an ArrayList or get a ClassCastException.
	 */
	private final ArrayList<Scene> sceneList;
	
	private final GridView gridView;

	protected Long deviceId = null;

	protected Integer deviceTypeId = null;

	public SceneMoreAdapter(Context context, GridView gridView, List<Scene> sceneList, Long deviceId, Integer deviceTypeId) {
		this.gridView = gridView;
		this.context = context;
		this.sceneList = (ArrayList<Scene>) sceneList;
		resources = context.getResources();
		this.deviceId = deviceId;
		this.deviceTypeId = deviceTypeId;
	}


	@Override
	public int getCount() {
		return sceneList.size();
	}

	@Override
	public Scene getItem(int position) {
		return sceneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are scene ids, so the add tile reports 0.
		return getItem(position).getSceneId();
	}

	/**
	 * 只加载可见项
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		// A new row inflates scene_gridview and caches its four child views in a ViewHolder tag. A
		// recycled row reuses them, so each branch below must reset whatever state it touches.
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.scene_gridview, null);
			holder = new ViewHolder();

			holder.sceneTypeLL = (LinearLayout) convertView.findViewById(R.id.sceneTypeLL);
			holder.sceneTypeIconIV = (ImageView) convertView.findViewById(R.id.scene_pageGridViewIV);
			holder.gridViewTV = (TextView) convertView.findViewById(R.id.scene_pageGridViewTV);
			holder.borderRightTV = convertView.findViewById(R.id.scene_itemBorderRightTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 取出数据
		Scene sceneModel = sceneList.get(position);

		// 场景类型Id
		final Integer sceneTypeId = sceneModel.getSceneTypeId();
		// 场景的Id
		final Long sceneId = sceneModel.getSceneId();
		// Id为0的项是添加场景按钮
		if(Long.valueOf(0).equals(sceneId)) {
			holder.sceneTypeIconIV.setBackgroundResource(R.drawable.item_add);
			holder.gridViewTV.setVisibility(View.VISIBLE);
			holder.gridViewTV.setText(R.string.add_scene);
			// Turning off long clicks keeps a long-press listener left on a recycled scene tile
			// from firing on the add tile.
			holder.sceneTypeLL.setLongClickable(false);
			holder.sceneTypeLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The size includes the add tile itself; at exactly nine entries a toast is
					// shown instead of opening the add screen.
					if(sceneList.size() == 9) {
						ToastUtil.showToast(context, R.string.scene_more);
					}else {
						Intent intent = new Intent();
						intent.setClass(context, SceneMoreAddItem.class);
						// No position extra is sent here, unlike the popup path that reopens the
						// same screen with the pressed index.
						intent.putExtra("deviceId", deviceId);
						intent.putExtra("sceneList", sceneList);
						intent.putExtra("deviceTypeId", deviceTypeId);
						context.startActivity(intent);
					}
				}
			});
		}else {
			holder.gridViewTV.setVisibility(View.VISIBLE);

			// 场景类型图标
			String sceneTypeIconDrawableName = "scene_type_" + sceneTypeId;
			// The icon is looked up by a name built from the type id; for example, scene type 4
			// gives scene_type_4.
			int sceneTypeIconDrawableID = HelperUtil.getImageResId(context, resources, sceneTypeIconDrawableName);

			holder.sceneTypeLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// sceneId is captured as final at each bind, so a recycled tile runs the scene
					// it was most recently bound to.
					SceneFragment.executeSceneById(context, sceneId, true);
				}
			});
			
			holder.sceneTypeLL.setLongClickable(true);
			holder.sceneTypeLL.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					showPopMenu(v,position);
					return true;
				}
			});

			holder.sceneTypeIconIV.setBackgroundResource(sceneTypeIconDrawableID);
			holder.gridViewTV.setText(sceneModel.getSceneName());
		}
		// 每行最后一列隐藏右边框
		if((position + 1) % gridView.getNumColumns() == 0) {
			holder.borderRightTV.setVisibility(View.GONE);
		}else {
			holder.borderRightTV.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	/**
	 * Created on the first long press and reused afterwards; each show replaces its content view,
	 * and the button listeners dismiss it through this field.
	 */
	private PopupWindow mpopupWindow;

	/**
	 * Builds a fresh menu view for the pressed position, wires its three buttons and starts the
	 * fade and slide-up animations. It then shows the shared window full screen at the bottom of
	 * the pressed view's window.
	 */
	private void showPopMenu(View view, final int position) {
		final View popView = View.inflate(context, R.layout.update_popup_menu, null);
		Button btnRemove = (Button) popView.findViewById(R.id.popup_menu_edit);
		Button btnEdit = (Button) popView.findViewById(R.id.popup_menu_remove);
		Button btnCancle = (Button) popView.findViewById(R.id.popup_menu_cancel);
		// The button with id popup_menu_edit reopens SceneMoreAddItem with the whole list and this
		// position.
		btnRemove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(context, SceneMoreAddItem.class);
				intent.putExtra("deviceId", deviceId);
				intent.putExtra("sceneList", sceneList);
				intent.putExtra("position", position);
				intent.putExtra("deviceTypeId", deviceTypeId);
				context.startActivity(intent);
			}
		});
		// The button with id popup_menu_remove posts a delete request for the scene at this
		// position.
		btnEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
				Scene sceneModel = sceneList.get(position);
				//提示内容
				Integer promptTextMsgId = R.string.space;
				//失败提示内容
				Integer failHintTextMsgId = R.string.delete_scene_failure;
				//请求参数
				Map<String, Object> requestParamsMap = HttpUtil.getBaseRequestParams(context);
				Long sceneId = sceneModel.getSceneId();
				Integer sceneTypeId = sceneModel.getSceneTypeId();
				requestParamsMap.put("sceneId", sceneId);
				requestParamsMap.put("sceneTypeId", sceneTypeId);
				requestParamsMap.put("deviceTypeId", deviceTypeId);
				requestParamsMap.put("deviceId", deviceId);
				// index carries the grid position. gateWayId is added only when a stored
				// DeviceInfo matches the device type and id.
				requestParamsMap.put("index", position);
				DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(context, deviceTypeId, deviceId);
				if(null != deviceInfo) {
					requestParamsMap.put("gateWayId", deviceInfo.getGateWayId());
				}
				//请求Url
				String requestUrl = GlobalParams.getDeviceDelSceneIdByMoreSceneHttpRequestURL(context);
				HttpUtil.sendCommonHttpRequest(context, promptTextMsgId, failHintTextMsgId, requestUrl, requestParamsMap, new HttpUtil.HttpRequestCallBack() {

					@Override
					protected void onSuccess(String result) throws Exception {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						// Status "0" means success. The context is then cast to DeviceSceneMore to
						// reload the scenes, so this adapter must be hosted by that activity. Any
						// other status shows the server's responseText as a toast.
						if(status.equals("0")){
							((DeviceSceneMore) context).queryScene();
						} else{
							ToastUtil.showToast(context, jsonObject.getString("responseText"));
						}
					}
				});
			}
		});

		btnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		Animation anim = AnimationUtils.loadAnimation(context, R.anim.update_popup_menu_fade_in);
		popView.startAnimation(anim);
		// ---弹出功能菜单动画---//
		LinearLayout menuLL = (LinearLayout) popView.findViewById(R.id.ll_popup);
		Animation animBottomIn = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
		menuLL.startAnimation(animBottomIn);
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(context);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// The translucent dark background dims the screen behind the menu; focusable plus
			// outside-touchable lets a tap outside the menu or Back close the popup.
			mpopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true); // touch outside of window
			// , can dismiss
		}
		mpopupWindow.setContentView(popView);
		mpopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	private class ViewHolder {
		private LinearLayout sceneTypeLL;
		private ImageView sceneTypeIconIV;
		private View borderRightTV;
		private TextView gridViewTV;
	}
}

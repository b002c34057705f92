/*
 * Shows the devices of one room as grid cells, each with an icon chosen by device type and the
 * device name. A tap hands name, type and id to DeviceUtil.goDevice. A long press opens a bottom
 * popup whose remove button posts a delete request for this room and device, then reports the
 * device id to the ItemDeleteListener. The popup window is created on first use and reused, with
 * new content each time.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceItemInfo;
import com.pelmevia.model.GlobalParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RoomDeviceAdapter extends BaseAdapter {
	private final Context context;
	private final Long roomId;
	private final List<DeviceItemInfo> deviceList;
	private Resources resources;
	/**
	 * Called directly after a successful delete, so it must be non-null by then.
	 */
	private ItemDeleteListener itemDeleteListener;
	/**
	 * Created on the first long press and reused; remove and cancel dismiss it.
	 */
	private PopupWindow mpopupWindow;
	
	private class ViewHolder {
		private LinearLayout roomDeviceLL;
		private ImageView gridViewIV;
		private TextView gridViewTV;
	}
	
	public RoomDeviceAdapter(Context context, Long roomId, List<DeviceItemInfo> list, ItemDeleteListener itemDeleteListener) {
		this.context = context;
		this.roomId = roomId;
		this.deviceList = list;
		this.resources = context.getResources();
		this.itemDeleteListener = itemDeleteListener;
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public DeviceItemInfo getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			// Child views are looked up once per inflated cell and cached in a ViewHolder on the
			// tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.room_gridview, null);
			
			vh = new ViewHolder();
			vh.roomDeviceLL = (LinearLayout) convertView.findViewById(R.id.roomDeviceLL);
			vh.gridViewIV = (ImageView) convertView.findViewById(R.id.room_pageGridViewIV);
			vh.gridViewIV = (ImageView) convertView.findViewById(R.id.room_pageGridViewIV);
			vh.gridViewTV = (TextView) convertView.findViewById(R.id.room_pageGridViewTV);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		DeviceItemInfo devItem = deviceList.get(position);
		final Integer deviceTypeId = devItem.getDeviceTypeId();
		final Long deviceId = devItem.getDeviceId();
		final String cname = devItem.getDeviceName();
		
		// The icon is found by a built resource name, e.g. device type 5 gives
		// "homepagetool_device_5".
		int deviceTypeIconResId = HelperUtil.getImageResId(context, resources, "homepagetool_device_"+deviceTypeId);
		vh.gridViewIV.setBackgroundResource(deviceTypeIconResId);
		vh.gridViewTV.setText(cname);
		
		// Rebound on every call so a recycled cell opens the device it now shows.
		vh.roomDeviceLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeviceUtil.goDevice(context, cname, deviceTypeId, deviceId, null);
			}
		});
		
		vh.roomDeviceLL.setLongClickable(true);
		vh.roomDeviceLL.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Passes the device id, not the position, so the popup acts on the pressed device.
				showPopMenu(v, deviceId);
				return true;
			}
		});
		
		return convertView;
	}
	
	private void showPopMenu(View view, final Long deviceId) {
		View contentView = View.inflate(context, R.layout.update_popup_menu, null);
		Button editBT = (Button) contentView.findViewById(R.id.popup_menu_edit);
		Button removeBT = (Button) contentView.findViewById(R.id.popup_menu_remove);
		Button cancelBT = (Button) contentView.findViewById(R.id.popup_menu_cancel);
		
		// When the edit button exists, it is hidden together with its separator, and remove takes
		// the cancel-style selector background.
		if (editBT != null) {
			editBT.setVisibility(View.GONE);
			TextView separatorTV = (TextView) contentView.findViewById(R.id.popup_menu_remove_separator);
			separatorTV.setVisibility(View.GONE);
			removeBT.setBackgroundResource(R.drawable.ppc_popup_cancel_selector);
		}
		
		removeBT.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Deletion starts as soon as the popup closes, with no confirmation dialog.
				mpopupWindow.dismiss();
				
				Map<String, Object> params = HttpUtil.getBaseRequestParams(context);
				params.put("roomId", roomId);
				params.put("deviceId", deviceId);
				// Posts roomId and deviceId to the delete URL from GlobalParams, passing
				// R.string.space twice and R.string.delete_failure to the request helper.
				HttpUtil.sendCommonHttpRequest(context, R.string.space, R.string.space, R.string.delete_failure, GlobalParams.getRoomDeleteRoomDeviceByDeviceIdHttpRequestURL(context), params, new HttpUtil.HttpRequestSuccessCallBack() {
					
					@Override
					protected void success(JSONObject response) throws Exception {
						// Passes null for areaId; the listener is left to update the list.
						itemDeleteListener.success(deviceId , null);
					}
					
				});
			}

		});
		cancelBT.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.update_popup_menu_fade_in));
		LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.ll_popup);
		linearLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));

		// Window settings are applied once: a full-screen, semi-transparent black, focusable
		// window that outside taps can dismiss.
		if (this.mpopupWindow == null) {
			this.mpopupWindow = new PopupWindow(context);
			this.mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			this.mpopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
			this.mpopupWindow.setFocusable(true);
			this.mpopupWindow.setOutsideTouchable(true);
		}
		this.mpopupWindow.setContentView(contentView);
		this.mpopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		this.mpopupWindow.update();
	}
	
	/**
	 * Receives the id of the removed device; this adapter always passes null for areaId.
	 */
	public interface ItemDeleteListener {
		public void success(Long deviceId , String areaId) throws Exception;
	}
}

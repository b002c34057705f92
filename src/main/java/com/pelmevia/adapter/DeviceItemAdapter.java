/*
 * Binds a list of DeviceInfo records to ListView or GridView cells that show an icon and a display
 * name, and a tap opens the device through DeviceUtil.goDevice. mRightWidth selects how deletion
 * works. When it is positive, a swipe-revealed delete area reports to the SwipeListView listener.
 * When it is zero, a long press opens a bottom popup whose remove button calls
 * DeviceUtil.deleteDevice. Gateways and child users get neither way to delete. One PopupWindow is
 * created on the first long press and reused afterwards, and in a grid the right border of the
 * last cell in each row is hidden.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.widget.SwipeListView;

import java.util.List;

public class DeviceItemAdapter extends BaseAdapter implements ListAdapter {

	private List<DeviceInfo> deviceList;
	private Context context;
	/**
	 * Supplies the context and, when it is a GridView, the column count used for borders.
	 */
	private AbsListView absLV;
	private PopupWindow mpopupWindow;
	/**
	 * A positive value selects swipe deletion and the "device_type_" icon set; zero selects
	 * long-press deletion and the "homepagetool_device_" icon set.
	 */
	private int mRightWidth = 0;
	private LinearLayout.LayoutParams lp1;
	private LinearLayout.LayoutParams lp2;
	private SwipeListView.IOnItemRightClickListener mListener = null;
	private Resources resources;

	/**
	 * Leaves every field unset; only the other constructor supplies the list and context that
	 * getView reads.
	 */
	public DeviceItemAdapter() {
	}

	public DeviceItemAdapter(AbsListView absLV, List<DeviceInfo> deviceList,
			int rightWidth, SwipeListView.IOnItemRightClickListener l) {
		this.absLV = absLV;
		this.context = absLV.getContext();
		this.deviceList = deviceList;
		mRightWidth = rightWidth;
		mListener = l;
		lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp2 = new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		if (resources == null) {
			resources = context.getResources();
		}
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public DeviceInfo getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id changes when earlier items are removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		if (null == convertView) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.device_list_item, null);

			holder = new Holder();
			holder.device_item_iconIV = (ImageView) convertView
					.findViewById(R.id.device_item_iconIV);
			holder.device_item_nameTV = (TextView) convertView
					.findViewById(R.id.device_item_nameTV);
			holder.borderRightTV = convertView
					.findViewById(R.id.device_itemBorderRightTV);
			holder.listLL = (LinearLayout) convertView
					.findViewById(R.id.listLL);
			holder.device_deleteRL = (RelativeLayout) convertView
					.findViewById(R.id.device_deleteRL);
			// The inflated layout may have no delete area, so its params are applied only when it
			// exists.
			if (null != holder.device_deleteRL) {
				holder.listLL.setLayoutParams(lp1);
				holder.device_deleteRL.setLayoutParams(lp2);
			}

			convertView.setTag(holder);
		} else {
			// Resets a reused row that was left swiped open.
			convertView.scrollTo(0, 0);
			holder = (Holder) convertView.getTag();
		}
		final DeviceInfo deviceInfo = DeviceItemAdapter.this.deviceList.get(position);
		final int deviceTypeId = deviceInfo.getDeviceTypeId();
		DeviceTypeHandlerEnum deviceTypeEnum = DeviceTypeHandlerEnum.getDeviceTypeEnumByID(deviceTypeId);
		switch(deviceTypeEnum){
		// A gateway can't be deleted; its click listener is cleared here but set again below, so
		// the row still opens the gateway.
		case GATEWAY:
			if(null != holder.device_deleteRL){
				holder.device_deleteRL.setVisibility(View.GONE);
			}
			holder.listLL.setOnClickListener(null);
			holder.listLL.setOnLongClickListener(null);
			break;
		default:
			// A child user has no delete area and no long-press menu.
			if (UserPredfsUtil.isChildUser(context)) {
				if(null != holder.device_deleteRL){
					holder.device_deleteRL.setVisibility(View.GONE);
				}
				holder.listLL.setOnLongClickListener(null);
			} else {
				if(mRightWidth > 0){
				    // In swipe mode, deletion comes from the delete area, so any long-press
				    // handler from an earlier bind is removed.
				    holder.listLL.setOnLongClickListener(null);
					if(null != holder.device_deleteRL){
						holder.device_deleteRL.setVisibility(View.VISIBLE);
						holder.device_deleteRL.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mListener != null) {
									mListener.onRightClick(v, position);
								}
							}
						});
					}
				}else{
					holder.listLL.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							showPopMenu(v, position);
							// Returning true consumes the long press, so the click
							// listener does not fire when the finger lifts.
							return true;
						}
					});
				}
			}
			break;
		}
		
		int resourceId = 0;
		// For deviceTypeId 7 this looks up "device_type_7" in swipe mode, or
		// "homepagetool_device_7" otherwise.
		if(mRightWidth > 0){
		    resourceId = HelperUtil.getImageResId(context, resources, "device_type_" + deviceTypeId);
		} else {
		    resourceId = HelperUtil.getImageResId(context, resources, "homepagetool_device_" + deviceTypeId);
		}
		holder.device_item_iconIV.setBackgroundResource(resourceId);
		// For a MEDIA_BOSHENG device with the name "Hall", the label is the prefix string, a
		// hyphen, then "Hall".
		String cname = deviceTypeEnum == DeviceTypeHandlerEnum.MEDIA_BOSHENG ? (context.getResources().getString(R.string.bosheng_player_prefix) + "-" + deviceInfo
				.getCname()) : deviceInfo.getCname();
		holder.device_item_nameTV.setText(cname);
		final String deviceName = deviceInfo.getCname();
		// Name, type and id are captured at bind time, while the serial number is read when the
		// click happens.
		final Long deviceId = deviceInfo.getDeviceId();
		holder.listLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtil.goDevice(context, deviceName, deviceTypeId,
						deviceId, deviceInfo.getSerialNumber());
			}
		});
		if (absLV instanceof GridView) {
			if(holder.borderRightTV != null){
				int numColumns = ((GridView) absLV).getNumColumns();
				// Position counts from zero, so with 3 columns positions 2, 5 and 8 give 3, 6 and
				// 9 and hide the border, while position 0 gives 1 and keeps it.
				int column = position + 1;
				if (column % numColumns == 0) {
					holder.borderRightTV.setVisibility(View.GONE);
				} else {
					holder.borderRightTV.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;

	}

	/**
	 * Builds a new content view on every call and puts it into the shared popup window.
	 */
	private void showPopMenu(View view, final int position) {
		View contentView = View
				.inflate(context, R.layout.update_popup_menu, null);
		Button popup_menu_editBT = (Button) contentView
				.findViewById(R.id.popup_menu_edit);
		Button popup_menu_deleteBT = (Button) contentView
				.findViewById(R.id.popup_menu_remove);
		Button popup_menu_cancelBT = (Button) contentView
				.findViewById(R.id.popup_menu_cancel);

		// When the layout has an edit button, the edit button and its separator are hidden, so
		// remove and cancel are the only choices. The remove button then takes the cancel-style
		// background.
		if (null != popup_menu_editBT) {
			popup_menu_editBT.setVisibility(View.GONE);
			TextView separatorLineTV = (TextView)contentView.findViewById(R.id.popup_menu_remove_separator);
			separatorLineTV.setVisibility(View.GONE);
			popup_menu_deleteBT
					.setBackgroundResource(R.drawable.ppc_popup_cancel_selector);
		}

		popup_menu_deleteBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup closes before the delete call, and the item is looked up by the
				// position captured at the long press.
				mpopupWindow.dismiss();
				DeviceInfo deviceInfo = DeviceItemAdapter.this.deviceList.get(position);
				
				DeviceUtil.deleteDevice(context, deviceInfo);
			}

		});
		popup_menu_cancelBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mpopupWindow.dismiss();
			}
		});

		// The whole menu fades in while its inner panel slides up from the bottom.
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.update_popup_menu_fade_in);
		contentView.startAnimation(animation);

		LinearLayout llpopup = (LinearLayout) contentView
				.findViewById(R.id.ll_popup);
		Animation animation2 = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		llpopup.startAnimation(animation2);

		// Created once with a full-screen, translucent dark background; focusable lets it take key
		// events such as Back.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(context);
			mpopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		// Replaces the content from any earlier long press, so the buttons act on the current
		// position.
		mpopupWindow.setContentView(contentView);
		mpopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	/**
	 * Caches the views found at inflation; borderRightTV and device_deleteRL may be null when the
	 * layout lacks them.
	 */
	class Holder {
		private ImageView device_item_iconIV;
		private TextView device_item_nameTV;
		private View borderRightTV;
		private LinearLayout listLL;
		private RelativeLayout device_deleteRL;
	}

}

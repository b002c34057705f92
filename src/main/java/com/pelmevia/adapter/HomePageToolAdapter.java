/*
 * Binds each home-page tool record to a cell of the home screen grid and wires up its taps.
 * getView picks an icon name and a tap target from the record's tool type. It allows long press
 * only on device, remote, scene and air-conditioner-segment cells, and hides the right border on
 * the last cell of each row. A long press opens a bottom popup, kept in one PopupWindow that is
 * reused across presses. The popup's remove button dismisses it and sends a delete request for
 * that tool id, with the constructor's callback handed to the request. The device-total type swaps
 * the normal cell for a layout of device counts.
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
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.RemoterUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.HomePageTypeEnum;
import com.pelmevia.home.HomeFragment;
import com.pelmevia.home.HomePageToolAdd;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.HomePageTool;
import com.pelmevia.scene.SceneFragment;

import java.util.List;
import java.util.Map;

/**
 * 首页上方的工具区的GridView
 * 
 */
public class HomePageToolAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's edits show once the grid rebinds; every position indexes
	 * this list.
	 */
	private final List<HomePageTool> homePageToolList; // 首页工具列表
	private final Context context; // 上下文对象
	private final GridView gridView; // GridView对象
	/**
	 * Holds the name of the row bound last and is overwritten on every getView call, so the tap
	 * and long-press handlers read the name from their own record instead.
	 */
	String cname;
	private Resources resources;
	/**
	 * Created on the first long press and reused afterwards; the remove and cancel handlers
	 * dismiss it through this field.
	 */
	private PopupWindow mpopupWindow;

	/**
	 * Handed unchanged to every delete request sent from the popup.
	 */
	private HttpUtil.HttpRequestSuccessCallBack httpRequestSuccessCallBack;

	public HomePageToolAdapter(GridView gridView, List<HomePageTool> homePageToolList,
			HttpUtil.HttpRequestSuccessCallBack httpRequestSuccessCallBack) {
		this.gridView = gridView;
		// Inflation and activity starts use the grid's own context.
		this.context = gridView.getContext();
		this.homePageToolList = homePageToolList;
		resources = context.getResources();
		this.httpRequestSuccessCallBack = httpRequestSuccessCallBack;
	}

	@Override
	public int getCount() {
		return this.homePageToolList.size();
	}

	@Override
	public HomePageTool getItem(int position) {
		return homePageToolList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the tool's id rather than the position; the Long is unboxed, so each record must
		// carry an id.
		return getItem(position).getHomePageToolId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {

		ViewHolder viewHolder;
		int isLongClickDevice = 0;
		// A new view is inflated only when none is recycled, and its child views are cached in a
		// ViewHolder tag so later binds skip the lookups.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.homeToolTypeLL = (LinearLayout) convertView
					.findViewById(R.id.homeToolTypeLL);
			viewHolder.item_device_totalRL = (RelativeLayout) convertView
					.findViewById(R.id.item_device_totalRL);
			viewHolder.homeToolTypeIconIV = (ImageView) convertView
					.findViewById(R.id.homeTool_pageGridViewIV);
			viewHolder.gridViewTV = (TextView) convertView
					.findViewById(R.id.homeTool_pageGridViewTV);
			viewHolder.borderRightTV = convertView
					.findViewById(R.id.homeTool_itemBorderRightTV);
			viewHolder.item_home_totalActivedDeviceCountTV = (TextView) convertView
					.findViewById(R.id.item_home_totalActivedDeviceCountTV);
			viewHolder.item_home_totalDeviceCountTV = (TextView) convertView
					.findViewById(R.id.item_home_totalDeviceCountTV);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// These are final so the listeners below can capture this position's record.
		final HomePageTool homePageTool = homePageToolList.get(position);
		final Integer toolType = homePageTool.getToolType();// 工具类型
		final Integer deviceTypeId = homePageTool.getDeviceTypeId(); // 设备类型
		final Long deviceId = homePageTool.getDeviceId(); // 设备或场景 ID

		this.cname = homePageTool.getCname(); //cname
		final Long homePageToolId = homePageTool.getHomePageToolId(); //homePageTool Id
		final HomePageTypeEnum homePageTypeEnum = HomePageTypeEnum.getHomePageTypeEnumByID(toolType); //工具类型
		// Falls back to the add icon when the type matches no case below.
		int resDrawableId = R.drawable.item_add; //图标
		// Both layouts are reset first because a recycled view may have been a device-total cell
		// on its last bind.
		viewHolder.homeToolTypeLL.setVisibility(View.VISIBLE);
		if (viewHolder.item_device_totalRL != null) {
			viewHolder.item_device_totalRL.setVisibility(View.GONE);
		}

		// Each case builds a drawable name from a prefix and a number and marks whether the cell
		// allows long press; for example, DEVICE with deviceTypeId 5 passes homepagetool_device_5
		// to getImageResId.
		switch (homePageTypeEnum) {
		/* 设备 */
		case DEVICE:
			resDrawableId = HelperUtil.getImageResId(context, resources,
					"homepagetool_device_" + deviceTypeId);
			isLongClickDevice = 1;
			break;
		/* 遥控器 */
		case REMOTE:
			Integer remoterTypeId = homePageTool.getRemoterTypeId();
			resDrawableId = HelperUtil.getImageResId(context, resources,
					"homepagetool_remote_" + remoterTypeId);
			isLongClickDevice = 1;
			break;
		/* 场景 */
		case SCENE:
			resDrawableId = HelperUtil.getImageResId(context, resources,
					"scene_type_" + deviceTypeId);
			isLongClickDevice = 1;
			break;
		/* 空调分段 */
		case AC_SEGMENT:
			// Segment cells always use remote icon 1, whatever their own type.
			resDrawableId = HelperUtil.getImageResId(context, resources,
					"homepagetool_remote_" + 1);
			isLongClickDevice = 1;
			break;
			/* 传感器 */
		case ITEMSENSOR:
			// Sensor, camera and total cells name their icon by the tool type itself rather than
			// by a device type.
			resDrawableId = HelperUtil.getImageResId(context, resources,
					"scene_type_" + toolType);
			break;
			/* 摄像头 */
		case ITEMCAMERA:
			resDrawableId = HelperUtil.getImageResId(context, resources,
					"scene_type_" + toolType);
			break;
			/* 设备总计 */
		case ITEMDEVICETOTAL:
			resDrawableId = HelperUtil.getImageResId(context, resources,
					"scene_type_" + toolType);
			// Shows the count layout instead of the icon and label, fills its two counters, and
			// lets a tap on it open the device-total screen.
			viewHolder.homeToolTypeLL.setVisibility(View.GONE);
			viewHolder.item_device_totalRL.setVisibility(View.VISIBLE);
			HomeFragment.updateDeviceTotalInfo(context,viewHolder.item_home_totalActivedDeviceCountTV,viewHolder.item_home_totalDeviceCountTV);
			viewHolder.item_device_totalRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HomeFragment.toDeviceTotal(context);
				}
			});
			break;
		default:
			break;
		}
		if (viewHolder.homeToolTypeIconIV != null) {
			viewHolder.homeToolTypeIconIV.setBackgroundResource(resDrawableId);
			viewHolder.gridViewTV.setText(cname);
		}


		/* 点击事件 */
		viewHolder.homeToolTypeLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (homePageTypeEnum) {

				/* 设备 */
					case DEVICE:

						Object deviceInfo = HelperUtil.getDeviceInfo(context,
								deviceTypeId, deviceId);
						// With no device info found, the offline toast is shown and the method
						// returns without opening the device.
						if (deviceInfo == null) {
							ToastUtil.showToast(context,
									R.string.device_offline);
							return;
						}

						DeviceUtil.goDevice(context, homePageTool.getCname(), deviceTypeId,
								deviceId, null);
						break;

					/* 遥控器 */
					case REMOTE:

						Integer remoterModelId = homePageTool.getRemoterModelId();
						Integer remoterTypeId = homePageTool.getRemoterTypeId();
						String remoterName = homePageTool.getCname();
						Long remoterUserModelId = homePageTool.getRemoterUserModelId();
						Long associateDeviceId = homePageTool.getAssociateDeviceId();

						RemoterUtil.goRemote(context, homePageTool.getCname(), deviceTypeId,
								deviceId, remoterName, remoterTypeId,
								remoterUserModelId, remoterModelId,
								associateDeviceId);
						break;

					/* 场景 */
					case SCENE:
						SceneFragment.executeSceneById(context, deviceId, true);
						break;

					/* 空调分段 */
					case AC_SEGMENT:
						// A segment cell keeps its remoter id in deviceId and the remoter type in
						// deviceTypeId.
						Long remoterId = deviceId;
						Integer remoterTypeIdSegment = deviceTypeId;
						Long segmentId = homePageTool.getAirConditionerSegmentId();
						String cnameSegment = homePageTool.getCname();
						RemoterUtil.goSegmentRemoterAir(context, remoterId,
								remoterTypeIdSegment, segmentId, cnameSegment,
								null);
						break;
					/* 传感器 */
					case ITEMSENSOR:
						HomeFragment.toSensor(context);
						break;
					case ITEMCAMERA:
						HomeFragment.toCamera(context);
						break;
					case ITEMDEVICETOTAL:
						HomeFragment.toDeviceTotal(context);
						break;
					default:
						Intent intent = new Intent(context,
								HomePageToolAdd.class);
						context.startActivity(intent);
						break;
				}
			}

		});

		// Zero for every type except device, remote, scene and AC segment. The long-press listener
		// is cleared or set on every bind because a recycled cell may still hold the previous
		// row's handler.
		if (isLongClickDevice == 0) {
			viewHolder.homeToolTypeLL.setLongClickable(false);
			viewHolder.homeToolTypeLL.setOnLongClickListener(null);

			/*如果不长按，判断是否是添加按钮，如果是添加按钮，那么文本不显示*/

			if (Long.valueOf(0).equals(homePageToolId)) {//是添加按钮
				viewHolder.gridViewTV.setVisibility(View.GONE);
			} else {
				viewHolder.gridViewTV.setVisibility(View.VISIBLE);
			}

		} else {
			// Long-press cells always show their label.
			viewHolder.gridViewTV.setVisibility(View.VISIBLE);
			viewHolder.homeToolTypeLL.setLongClickable(true);
			viewHolder.homeToolTypeLL
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View view) {
							// 注意，这里是OnLongClickListener，这里return true，这样就不会再触发click事件.
							showPopMenu(view, homePageTypeEnum, homePageToolId, homePageTool.getCname());
							return true;
						}

					});
		}

		// The last cell of each row drops its right border. With 4 columns, positions 3 and 7 give
		// (3+1)%4 == 0 and (7+1)%4 == 0, so they hide it, while position 4 keeps it.
		if ((position + 1) % gridView.getNumColumns() == 0) {
			viewHolder.borderRightTV.setVisibility(View.GONE);
		} else {
			viewHolder.borderRightTV.setVisibility(View.VISIBLE);

		}

		return convertView;
	}

	/**
	 * 显示PopMenu
	 *
	 * @param view
	 */
	private void showPopMenu(View view, final HomePageTypeEnum homePageTypeEnum,final Long homePageToolId, String cname) {

		// A new menu view is inflated on every press and replaces the popup's content, so the
		// button listeners below always capture this press's tool id.
		View updatePopMenu = View.inflate(context, R.layout.update_popup_menu,
				null);

		Button editBTN = (Button) updatePopMenu
				.findViewById(R.id.popup_menu_edit);
		Button removerBTN = (Button) updatePopMenu
				.findViewById(R.id.popup_menu_remove);
		Button cancelBTN = (Button) updatePopMenu
				.findViewById(R.id.popup_menu_cancel);


		/*隐藏编辑按钮及其分隔线，只保留删除*/
		if (editBTN != null) {
			editBTN.setVisibility(View.GONE);
			TextView lineTV = (TextView) updatePopMenu.findViewById(R.id.popup_menu_remove_separator);
			lineTV.setVisibility(View.GONE);
			removerBTN.setBackgroundResource(R.drawable.ppc_popup_cancel_selector);
		}

		removerBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the request is sent, so the menu closes whatever the request's
				// outcome.
				mpopupWindow.dismiss();
				// 请求服务器删除该首页工具
				Map<String, Object> getDeviceInfoByIdParams = HttpUtil
						.getBaseRequestParams(context);
				getDeviceInfoByIdParams.put("homePageToolId", String.valueOf(homePageToolId));
				HttpUtil
						.sendCommonHttpRequest(
								context,
								R.string.space,
								R.string.space,
								R.string.delete_failure,
								GlobalParams
										.getMyHomeDeleteMyHomeDeviceByIdHttpRequestURL(context),
								getDeviceInfoByIdParams,
								httpRequestSuccessCallBack);


			}
		});

		cancelBTN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mpopupWindow.dismiss();
			}
		});

		// Runs the two named animations on the whole menu and on its inner panel as it opens.
		updatePopMenu.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.update_popup_menu_fade_in));
		LinearLayout updata_popup_menu_ll = (LinearLayout) updatePopMenu
				.findViewById(R.id.ll_popup);
		updata_popup_menu_ll.startAnimation(AnimationUtils.loadAnimation(
				context, R.anim.push_bottom_in));

		// Window settings are applied only on the first press; later presses only swap the content
		// and show the window again.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(context);
			// 设置弹窗具有的尺寸
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

			// The window is full-screen with its own background drawable, and focusable so it
			// takes key input such as back; outside touches are also enabled.
			mpopupWindow
					.setBackgroundDrawable(new ColorDrawable(0x55000000));
			// 弹窗内容可以点击
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}

		// 加载弹窗的布局
		mpopupWindow.setContentView(updatePopMenu);
		// 在底部显示
		mpopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 刷新状态
		mpopupWindow.update();

	}



	/**
	 * GridView 项中控件
	 * 
	 */
	private class ViewHolder {
		/**
		 * Typed as a plain View because only its visibility is changed.
		 */
		private View borderRightTV;
		private TextView gridViewTV;
		private ImageView homeToolTypeIconIV;
		private LinearLayout homeToolTypeLL;
		private RelativeLayout item_device_totalRL;
		private TextView item_home_totalActivedDeviceCountTV;
		private TextView item_home_totalDeviceCountTV;
	}


}

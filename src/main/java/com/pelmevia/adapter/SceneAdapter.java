/*
 * Fills a scene grid whose tiles behave by scene. A tile with scene id 0 is an add tile that opens
 * SceneDeviceAddItem, type 9 tiles call SceneFragment.sceneTimer, and other tiles run their scene
 * through SceneFragment.executeSceneById on a tap. Long-pressing a runnable tile opens a bottom
 * popup menu built by showPopMenu; types 1 and 2 pass their type id as a preset, which hides the
 * remove option, while other types can be removed. Removal posts a delete request through HttpUtil
 * and hands the reply to the callback given to the constructor.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.http.util.HttpUtil.HttpRequestSuccessCallBack;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Scene;
import com.pelmevia.scene.SceneDeviceAddItem;
import com.pelmevia.scene.SceneFragment;

import java.util.List;
import java.util.Map;

public class SceneAdapter extends BaseAdapter {

	/**
	 * Used for its context and, in getView, its column count to decide which tiles lose the right
	 * border.
	 */
	private final GridView gridView;
	private final Context context;
	private final List<Scene> sceneList;
	private Resources resources;
	private HttpRequestSuccessCallBack httpRequestCallBack;
	/**
	 * Created on the first long press and reused; each showing swaps in a freshly inflated menu,
	 * and every menu button dismisses this shared window.
	 */
	private PopupWindow mpopupWindow;

	public SceneAdapter(GridView gridView, List<Scene> sceneList,
			HttpRequestSuccessCallBack httpRequestCallBack) {
		super();
		this.gridView = gridView;
		this.context = gridView.getContext();
		this.sceneList = sceneList;
		this.resources = context.getResources();
		this.httpRequestCallBack = httpRequestCallBack;
	}

	public int getCount() {
		return sceneList.size();
	}

	public Scene getItem(int position) {
		return sceneList.get(position);
	}

	public long getItemId(int position) {
		// Item ids are the scene ids, not positions, so the add tile reports 0.
		return getItem(position).getSceneId();
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.scene_gridview, null);
			holder = new ViewHolder();
			holder.sceneTypeLL = (LinearLayout) convertView
					.findViewById(R.id.sceneTypeLL);
			holder.sceneTypeIconIV = (ImageView) convertView
					.findViewById(R.id.scene_pageGridViewIV);
			holder.gridViewTV = (TextView) convertView
					.findViewById(R.id.scene_pageGridViewTV);
			holder.borderRightTV = convertView
					.findViewById(R.id.scene_itemBorderRightTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Scene scene = sceneList.get(position);
		final Integer sceneTypeId = scene.getSceneTypeId();
		final Long sceneId = scene.getSceneId();
		// sceneId为0时显示添加按钮
		if (Long.valueOf(0).equals(sceneId)) {
			holder.sceneTypeIconIV.setBackgroundResource(R.drawable.item_add);
			holder.gridViewTV.setVisibility(View.GONE);
			// Long-click is turned off because a recycled tile may still carry a long-click
			// listener from a scene tile.
			holder.sceneTypeLL.setLongClickable(false);
			holder.sceneTypeLL.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, SceneDeviceAddItem.class);
					context.startActivity(intent);
				}
			});
		} else {
			int imageResId = 0;
			holder.gridViewTV.setVisibility(View.VISIBLE);
			// Unboxes sceneTypeId, so every non-add scene needs a type id here.
			switch (sceneTypeId) {
			// 执行场景点击事件
			case 1:
			// Types 1 and 2 pass their type id to the menu as a preset, which keeps edit but hides
			// remove.
			case 2:
				imageResId = HelperUtil.getImageResId(context, resources,
						"scene_type_" + sceneTypeId);
				holder.sceneTypeLL.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						SceneFragment.executeSceneById(context, sceneId, true);
					}
				});
				holder.sceneTypeLL.setLongClickable(true);
				holder.sceneTypeLL
						.setOnLongClickListener(new OnLongClickListener() {
							public boolean onLongClick(View v) {
								showPopMenu(v, position, sceneTypeId);
								return true;
							}
						});
				break;
			// 定时器
			case 9:
				imageResId = HelperUtil.getImageResId(context, resources,
						"scene_type_" + sceneTypeId);
				// The timer tile drops both the long-click flag and any listener left from a
				// recycled tile, so it opens no menu.
				holder.sceneTypeLL.setLongClickable(false);
				holder.sceneTypeLL.setOnLongClickListener(null);
				holder.sceneTypeLL.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						SceneFragment.sceneTimer(v);
					}
				});
				break;
			default:
				imageResId = HelperUtil.getImageResId(context, resources,
						"scene_type_" + sceneTypeId);
				holder.sceneTypeLL.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						SceneFragment.executeSceneById(context, sceneId, true);
					}
				});
				holder.sceneTypeLL.setLongClickable(true);
				holder.sceneTypeLL
						.setOnLongClickListener(new OnLongClickListener() {
							public boolean onLongClick(View v) {
								// A null preset makes the menu show the remove button.
								showPopMenu(v, position, null);
								return true;
							}
						});
			}
			holder.sceneTypeIconIV.setBackgroundResource(imageResId);
		}
		// Set on the add tile too, where the text view is hidden.
		holder.gridViewTV.setText(scene.getSceneName());
		// 最后一列不显示右边框
		if ((position + 1) % gridView.getNumColumns() == 0) {
			holder.borderRightTV.setVisibility(View.GONE);
		} else {
			holder.borderRightTV.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 长按弹出菜单
	 */
	private void showPopMenu(View parent, final int position,
			final Integer preset) {
		final View menuView = View.inflate(context,
				R.layout.update_popup_menu, null);
		Button editButton = (Button) menuView
				.findViewById(R.id.popup_menu_edit);
		Button removeButton = (Button) menuView
				.findViewById(R.id.popup_menu_remove);
		Button cancelButton = (Button) menuView
				.findViewById(R.id.popup_menu_cancel);
		editButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mpopupWindow.dismiss();
				// Reads the scene by position when the button is tapped, so it uses whatever
				// sceneList holds at that index then.
				Scene scene = sceneList.get(position);
				Bundle bundle = new Bundle();
				bundle.putInt("sceneTypeId", scene.getSceneTypeId());
				bundle.putLong("sceneId", scene.getSceneId());
				bundle.putString("sceneName", scene.getSceneName());
				if (null != preset) {
					// Only preset scenes carry presetScene, holding the type id as text, for
					// example "1".
					bundle.putString("presetScene", String.valueOf(preset));
				}
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(context, SceneDeviceAddItem.class);
				context.startActivity(intent);
			}
		});
		// preset为空时显示删除菜单
		if (null == preset) {
			removeButton.setVisibility(View.VISIBLE);
			TextView removeSeparator = (TextView) menuView
					.findViewById(R.id.popup_menu_remove_separator);
			removeSeparator.setVisibility(View.VISIBLE);
			editButton.setBackgroundResource(R.drawable.ppc_popup_edit_selector);
			removeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mpopupWindow.dismiss();
					Scene scene = sceneList.get(position);
					Map<String, Object> requestParams = HttpUtil
							.getBaseRequestParams(context);
					// Builds on the shared base parameters, adding the scene's id and type id; the
					// reply goes to the callback passed to the constructor.
					requestParams.put("sceneId", scene.getSceneId());
					requestParams.put("sceneTypeId", scene.getSceneTypeId());
					HttpUtil.sendCommonHttpRequest(context, R.string.space,
							R.string.space, R.string.delete_scene_failure,
							GlobalParams
									.getSceneDeleteSceneByIdHttpRequestURL(context),
							requestParams, httpRequestCallBack);
				}
			});
		} else {
			removeButton.setVisibility(View.GONE);
			TextView removeSeparator = (TextView) menuView
					.findViewById(R.id.popup_menu_remove_separator);
			removeSeparator.setVisibility(View.GONE);
			editButton
					.setBackgroundResource(R.drawable.ppc_popup_cancel_selector);
		}
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		// Both animations start on the new menu view before it is placed in the window.
		Animation fadeIn = AnimationUtils.loadAnimation(context,
				R.anim.update_popup_menu_fade_in);
		menuView.startAnimation(fadeIn);
		LinearLayout popupLL = (LinearLayout) menuView
				.findViewById(R.id.ll_popup);
		Animation pushDownIn = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		popupLL.startAnimation(pushDownIn);
		// Window settings are applied only once; later calls reuse them and only replace the
		// content.
		if (null == mpopupWindow) {
			mpopupWindow = new PopupWindow(context);
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new ColorDrawable(
					0x55000000));
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		mpopupWindow.setContentView(menuView);
		mpopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	private class ViewHolder {
		private LinearLayout sceneTypeLL;
		private ImageView sceneTypeIconIV;
		private TextView gridViewTV;
		private View borderRightTV;
	}
}

/*
 * Shows the user's scenes in a grid that always ends with an "add" item, and wires up the go-home,
 * leave-home and timer tiles. onCreateView seeds the list and adapter, then calls dataListChanged.
 * dataListChanged fetches the scene list from the server. It either binds tap and long-press
 * handlers to the special tiles or, in the tvland layout, turns them into grid items. Tapping a
 * special tile runs executeSceneById, and long-pressing it opens showPopMenu, which leads to
 * editing the scene in SceneDeviceAddItem. When the adapter reports a success, this list is
 * reloaded and the home fragment is refreshed.
 */
package com.pelmevia.scene;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.adapter.SceneAdapter;
import com.pelmevia.base.uibase.util.HandlerUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.devices.SceneTimerList;
import com.pelmevia.home.HomeFragment;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Scene;
import com.pelmevia.ui.LoadingDialog;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneFragment extends Fragment {

	private List<Scene> sceneList;

	private SceneAdapter sceneAdapter;

	private GridView sceneGv;

	/**
	 * When true, dataListChanged passes R.string.loading as the loading tip; otherwise it passes
	 * null, so no tip is shown.
	 */
	private boolean isShowLoaddingMask = false;

	/**
	 * Created lazily by the first showPopMenu call and reused afterwards; only its content view
	 * changes per call.
	 */
	private PopupWindow mpopupWindow;

	/**
	 * True when the layout has presetLL tagged "tvland". In that layout the special scenes become
	 * grid items instead of separate tiles with their own listeners.
	 */
	private boolean isTVland;

	private LinearLayout presetLL;

	private RelativeLayout sceneGoHomeRL;

	private RelativeLayout sceneTimerRL;

	private RelativeLayout sceneLeaveHomeRL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scene, container, false);
		this.presetLL = (LinearLayout) view.findViewById(R.id.presetLL);
		// A layout without presetLL gives false rather than a null dereference.
		this.isTVland = this.presetLL != null && "tvland".equals(StringUtil.emptyOpt(this.presetLL.getTag()));
		this.sceneGoHomeRL = (RelativeLayout) view.findViewById(R.id.sceneGoHomeRL);
		this.sceneTimerRL = (RelativeLayout) view.findViewById(R.id.sceneTimerRL);
		// In tvland the timer is reached through the grid item from Scene.getItemTimer, so this
		// tile gets no listener.
		if (!this.isTVland) {
			this.sceneTimerRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sceneTimer(v);
				}
			});
		}

		this.sceneLeaveHomeRL = (RelativeLayout) view.findViewById(R.id.sceneLeaveHomeRL);
		this.sceneGv = (GridView) view.findViewById(R.id.senceGV);
		this.sceneList = new ArrayList<Scene>();
		// The add item is shown before the first response arrives, so the grid is never empty.
		this.sceneList.add(Scene.getItemAdd());
		// The adapter invokes this after one of its own requests succeeds. It reloads this grid
		// and then refreshes the HomeFragment held at index 0 of HomeActivity.mFragments. The cast
		// requires the host activity to be HomeActivity.
		this.sceneAdapter = new SceneAdapter(this.sceneGv, this.sceneList, new HttpUtil.HttpRequestSuccessCallBack() {
			@Override
			public void success(JSONObject result) throws Exception {
				dataListChanged(true);
				FragmentActivity activity = getActivity();
				if (activity != null) {
					HomeFragment homeFragment =  (HomeFragment) ((HomeActivity)activity).mFragments[0];
					homeFragment.dataListChanged(false, false, null);
				}
			}
		});
		this.sceneGv.setAdapter(this.sceneAdapter);
		dataListChanged(true);
		return view;
	}
	
	/**
	 * Static so the tile listener and other callers can open SceneTimerList with only a view's
	 * context.
	 */
	public static void sceneTimer(View v) {
		Intent intent = new Intent();
		intent.setClass(v.getContext(), SceneTimerList.class);
		v.getContext().startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * With isLoadScene false, sceneList is still rebuilt but the adapter is not notified, so the
	 * grid keeps drawing stale data until its next refresh.
	 */
	public void dataListChanged(final boolean isLoadScene) {
		final Context context = getActivity();
		Integer dialogLoadingTipsResId = this.isShowLoaddingMask ? R.string.loading : null;
		Map<String, Object> params = HttpUtil.getBaseRequestParams(context);
		params.put("comeReqeustFlag", "3");

		HttpUtil.sendCommonHttpRequest(context, dialogLoadingTipsResId, null, null, GlobalParams.getSceneGetSceneListHttpRequestURL(context), params,
				new HttpUtil.HttpRequestSuccessCallBack() {
					@Override
					protected void success(JSONObject result) throws Exception {
						Gson gson = new Gson();
						// Entries with sceneTypeId 1 (go home) or 2 (leave home) are handled and
						// any other type is ignored. If two entries share a type, the later one
						// wins, because both the stored id and the listener are overwritten.
						JSONArray goHomeArray = result.getJSONArray("specialScene");
						Long goHomeSceneId = null;
						Long leaveHomeSceneId = null;
						for (int i = 0; i < goHomeArray.length(); i++) {
							JSONObject scene = goHomeArray.getJSONObject(i);
							// These are final so the anonymous listeners below can capture them.
							final Integer sceneTypeId = scene.getInt("sceneTypeId");
							final Long sceneId = scene.getLong("sceneId");
							switch (sceneTypeId) {
							case 1:
								// If no type-1 entry arrives, goHomeSceneId stays null and is
								// still passed to Scene.getItemGoHome.
								if (isTVland) {
									goHomeSceneId = sceneId;
								} else {
									// Rebinding on every reload replaces the previous listener, so
									// the tile always runs the most recently fetched scene id.
									sceneGoHomeRL.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											executeSceneById(context, sceneId, true);
										}
									});
									sceneGoHomeRL.setLongClickable(true);
									sceneGoHomeRL.setOnLongClickListener(new View.OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											// The last argument tells showPopMenu which preset
											// this is: 1 for go home, 2 for leave home.
											showPopMenu(v, sceneTypeId, sceneId, context.getResources().getString(R.string.go_home), 1);
											return true;
										}
									});
								}
								break;
							case 2:
								if (isTVland) {
									leaveHomeSceneId = sceneId;
								} else {
									sceneLeaveHomeRL.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											executeSceneById(context, sceneId, true);
										}
									});
									sceneLeaveHomeRL.setLongClickable(true);
									sceneLeaveHomeRL.setOnLongClickListener(new View.OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											showPopMenu(v, sceneTypeId, sceneId, context.getResources().getString(R.string.leave_home), 2);
											return true;
										}
									});
								}
								break;
							default:
								break;
							}
						}

						List<Scene> commonScene = gson.fromJson(result.getJSONArray("commonScene").toString(), new TypeToken<List<Scene>>() {
						}.getType());
						// The order matters: sort only the common scenes, then append the add item
						// so sorting can never move it from the end.
						sceneList.clear();
						sceneList.addAll(commonScene);
						Collections.sort(sceneList, Scene.sceneNameChina);
						sceneList.add(Scene.getItemAdd());
						// Each insert at index 0 pushes the earlier ones right. The result is
						// GoHome, Timer, LeaveHome, then the sorted scenes, then Add.
						if (isTVland) {
							sceneList.add(0, Scene.getItemLeaveHome(context, leaveHomeSceneId));
							sceneList.add(0, Scene.getItemTimer(context));
							sceneList.add(0, Scene.getItemGoHome(context, goHomeSceneId));
						}
						if (isLoadScene) {
							sceneAdapter.notifyDataSetChanged();
						}
						// Later reloads run without the loading tip until the flag is set true
						// again.
						isShowLoaddingMask = false;
					}

				});
	}

	/**
	 * 执行情景
	 * 
	 * @param sceneId
	 */
	public static void executeSceneById(final Context context, Long sceneId, final boolean isShowLoadding) {
		// sceneId goes out as text; a null id becomes the string "null".
		String httpRequestURL = GlobalParams.getSceneExecuteSceneHttpRequestURL(context);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(context);
		params.put("sceneId", String.valueOf(sceneId));
		final Integer dialogLoadingTipsResId = R.string.execute_scene_failure;
		LoadingDialog mLoadingDialog = null;
		// The finally block schedules the dialog's dismissal once sendCommonHttpRequest returns or
		// throws, about 1000 ms later. The timing does not depend on when the response arrives.
		try {
			if (isShowLoadding) {
				mLoadingDialog = new LoadingDialog(context, R.string.space);
				mLoadingDialog.show();
			}
			HttpUtil.sendCommonHttpRequest(context, null, dialogLoadingTipsResId, httpRequestURL, params, new HttpUtil.HttpRequestCallBack() {
				@Override
				protected void onSuccess(String respString) throws Exception {
					JSONObject result = new JSONObject(respString);
					// A nonzero status shows the server's responseText as a long toast. A zero
					// status shows the success toast only when a loading dialog was requested.
					if (0 != result.getInt("status")) {
						ToastUtil.showToastLong(context, result.getString("responseText"));
					} else {
						if (isShowLoadding) {
							ToastUtil.showSuccessImageToast(context, R.string.space);
						}
					}
				}
			}, 120);
		} finally {
			if (isShowLoadding) {
				final LoadingDialog finalMLoadingDialog = mLoadingDialog;
				HandlerUtil.getBaseHandler(context).postDelayed(new Runnable() {
					@Override
					public void run() {
						// mLoadingDialog stays null if the LoadingDialog constructor threw, and
						// any exception from dismiss is swallowed.
						if (finalMLoadingDialog != null) {
							try {
								finalMLoadingDialog.dismiss();
							} catch (Exception e) {
							}
						}
					}
				}, 1000L);
			}
		}
	}

	/**
	 * Shows a bottom sheet with only edit and cancel; the remove button and its separator are
	 * hidden. Edit opens SceneDeviceAddItem with sceneTypeId, sceneId, sceneName and presetScene,
	 * the last sent as a string such as "1".
	 */
	private void showPopMenu(View contentView, final Integer sceneTypeId, final Long sceneId, final String sceneName, int presetScene) {
		final Context context = getActivity();
		final View view = View.inflate(context, R.layout.update_popup_menu, null);
		Button stealDevice_cb = (Button) view.findViewById(R.id.popup_menu_edit);
		Button remove_cb = (Button) view.findViewById(R.id.popup_menu_remove);
		Button cancel_cb = (Button) view.findViewById(R.id.popup_menu_cancel);

		remove_cb.setVisibility(View.GONE);
		TextView textLine = (TextView) view.findViewById(R.id.popup_menu_remove_separator);
		textLine.setVisibility(View.GONE);
		stealDevice_cb.setBackgroundResource(R.drawable.ppc_popup_cancel_selector);
		// Copies presetScene into a final local so the click listener can capture it.
		final int cacheCode = presetScene;
		stealDevice_cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mpopupWindow is always assigned before showAtLocation, so it is non-null
				// whenever this button can be tapped.
				mpopupWindow.dismiss();
				Bundle bundle = new Bundle();
				bundle.putInt("sceneTypeId", sceneTypeId);
				bundle.putLong("sceneId", sceneId);
				bundle.putString("sceneName", sceneName);
				bundle.putString("presetScene", String.valueOf(cacheCode));
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(context, SceneDeviceAddItem.class);
				context.startActivity(intent);
			}
		});
		cancel_cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.update_popup_menu_fade_in));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
		// The window is full-screen with a translucent dark background, is focusable and closes on
		// outside touches. These settings are applied only once.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(context);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000)); 
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

}

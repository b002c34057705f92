/*
 * Shows and edits the learned remote and sensor channels of the camera identified by the hosting
 * activity's call id, keeping them as CameraStudyMotorPosInfo records in the local database.
 * onCreateView loads the stored records into a list shared with CameraStudyAdapter and registers
 * mReceiver. It then asks the device through P2PHandler for its channel table and alarm switches,
 * and fetches the scene list over HTTP. Device replies arrive only as broadcasts, so each request
 * first stores its pending channel and operation in current_group, current_index and current_type,
 * and the receiver reads them to decide whether to save, delete or resend. After each database
 * change the list is reloaded in place and the adapter notified; the edit popup writes alias,
 * preset position, voice and scene back the same way.
 */
package com.landalia.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.MotorVoiceEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Scene;
import com.pelmevia.orm.constant.OrderByEnum;
import com.pelmevia.orm.entity.CameraStudyMotorPosInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landalia.MonitorActivity;
import com.landalia.adapter.CameraStudyAdapter;
import com.landalia.utils.T;
import com.landalia.widget.NormalDialog;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MonitorRightFragment extends Fragment implements View.OnClickListener {
	private Context mContext;
	private RelativeLayout btn_switch;
	/**
	 * Pending operation sent with setDefenceAreaState: 0 when learning (onClick), 1 when clearing
	 * (clearStudy). The RET_SET_DEFENCE_AREA branch chooses between save and delete from it.
	 */
	private int current_type;
	private CameraStudyAdapter cameraStudyAdapter;
	/**
	 * Loading dialog shared by learn and clear. It is created lazily, and set to null once
	 * dismissed by a result or not-supported broadcast, so the next request builds a new one.
	 */
	private NormalDialog dialog_loading;
	private ListView custome_defence;
	private RelativeLayout btn_remote;
	/**
	 * Read only when resending setDefenceAreaAlarmSwitch after a 9998 acknowledgement; no code
	 * here changes it from 1.
	 */
	private int current_switch = 1;
	private MonitorActivity monitorActivity;
	/**
	 * The same list instance is handed to CameraStudyAdapter, so it is refilled with clear and
	 * addAll rather than replaced. It stays sorted by studyGroup, then studyIndex.
	 */
	private List<CameraStudyMotorPosInfo> cameraStudyMotorPosInfoList;
	/**
	 * Built on first use and then reused; its content view is refilled and its OK listener rebound
	 * each time it is shown.
	 */
	private PopupWindow studyEditPopupWindow;
	/**
	 * Scenes from the last successful HTTP fetch, kept sorted. The edit popup's scene spinner
	 * lists them after an empty first entry.
	 */
	private List<Scene> sceneList;

	/**
	 * Holds the activity directly; it supplies the call id, address and password used for device
	 * requests and database queries.
	 */
	@SuppressLint("ValidFragment")
	public MonitorRightFragment(MonitorActivity monitorActivity) {
		super();
		this.monitorActivity = monitorActivity;
	}

	/**
	 * Reloads the records for the current call id, ordered by studyGroup and then studyIndex; the
	 * LinkedHashMap keeps that key order so the group sorts first. An exception is printed, and
	 * the list may then be left empty after the clear.
	 */
	public void getDBCameraStudyMotorPosInfoList() {
		try {
			cameraStudyMotorPosInfoList.clear();
			Map<String, Object> filterMap = new HashMap<String, Object>();
			filterMap.put("contactId", monitorActivity.getCallId());
			Map<String, OrderByEnum> orderByMap = new java.util.LinkedHashMap<String, OrderByEnum>();
			orderByMap.put("studyGroup", OrderByEnum.ASC);
			orderByMap.put("studyIndex", OrderByEnum.ASC);
			List<CameraStudyMotorPosInfo> list = HelperUtil.findRecords(mContext, CameraStudyMotorPosInfo.class, filterMap, orderByMap);
			cameraStudyMotorPosInfoList.addAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Channel of the request in flight, with -1 meaning none yet. The RET_SET_DEFENCE_AREA branch
	 * ignores a learn success while either value is -1.
	 */
	private int current_group = -1;
	private int current_index = -1;

	/**
	 * Returns whether a stored record already has this group and index. A match is taken out of
	 * deletedIdList so that initDefenceAreaData keeps it, and its update time is saved to the
	 * database. Only the first match is handled.
	 */
	public boolean isSameChannel(Integer group, Integer index) {
		boolean b = false;
		CameraStudyMotorPosInfo would = null;
		for (CameraStudyMotorPosInfo cameraStudyMotorPosInfo : cameraStudyMotorPosInfoList) {
			Integer studyGroup = cameraStudyMotorPosInfo.getStudyGroup();
			Integer studyIndex = cameraStudyMotorPosInfo.getStudyIndex();
			if (group.equals(studyGroup) && index.equals(studyIndex)) {
				b = true;
				deletedIdList.remove(cameraStudyMotorPosInfo.getId());
				would = cameraStudyMotorPosInfo;
				break;
			}
		}
		if (would != null) {
			would.setUpdateTime(DateUtil.getSystemDateTime());
			HelperUtil.modifyEntity(mContext, would);
		}
		return b;
	}

	/**
	 * Ids of stored records not yet seen in the device's channel table; whatever remains after
	 * initDefenceAreaData's scan is deleted.
	 */
	ArrayList<Integer> deletedIdList = new ArrayList<Integer>();

	/**
	 * Reconciles the database with the device's channel table, where row i is the group and column
	 * j the index. Every stored id starts as a deletion candidate; cells not equal to 1 keep or
	 * create their record, and the remaining candidates are deleted. Example: [[0,1],[1,0]] keeps
	 * or adds (0,0) and (1,1) and removes a stored (0,1). Being synchronized, concurrent calls do
	 * not interleave.
	 */
	public synchronized void initDefenceAreaData(ArrayList<int[]> data) {
		deletedIdList.clear();
		getDBCameraStudyMotorPosInfoList();
		for (CameraStudyMotorPosInfo cameraStudyMotorPosInfo : cameraStudyMotorPosInfoList) {
			deletedIdList.add(cameraStudyMotorPosInfo.getId());
		}
		for (int i = 0; i < data.size(); i++) {
			int[] datai = data.get(i);
			for (int j = 0; j < datai.length; j++) {
				// Cells equal to 1 are skipped; any other value counts as a present channel.
				if (1 != datai[j]) {
					// New channels get alarm switch 1, motor position 7 and a default alias from
					// getStudyAlias, the same defaults used after a successful learn.
					if (!isSameChannel(i, j)) {
						CameraStudyMotorPosInfo cameraStudyMotorPosInfo = new CameraStudyMotorPosInfo();
						cameraStudyMotorPosInfo.setAlarmSwitch(1);
						cameraStudyMotorPosInfo.setContactId(monitorActivity.getCallId());
						cameraStudyMotorPosInfo.setMotorPos(7);
						cameraStudyMotorPosInfo.setStudyAlias(getStudyAlias(mContext, i, j));
						cameraStudyMotorPosInfo.setStudyGroup(i);
						cameraStudyMotorPosInfo.setStudyIndex(j);
						cameraStudyMotorPosInfo.setUpdateTime(DateUtil.getSystemDateTime());
						HelperUtil.saveEntity(mContext, cameraStudyMotorPosInfo);
					}
					// Group 0 rows are remotes and get no preset query. For sensor groups the
					// request carries group minus 1 in byte 4 and the index in byte 5, which the
					// RET_GET_ALARMPRESETMOTORPOS branch reverses by adding 1.
					if (i > 0) {
						// query the preset motor position bound to this sensor channel
						byte[] mesg = new byte[] { 0x59, 0x00, 0x01, 0x00, (byte) (i - 1), (byte) j, (byte) 0xFF };
						P2PHandler.getInstance().sMesgGetAlarmPresetMotorPos(monitorActivity.getCallId(), monitorActivity.getPassword(), mesg);
					}
				}
			}
		}
		// Skipped when every stored record was matched, so no delete call is made.
		if (deletedIdList.size() > 0) {
			HelperUtil.deleteEntitiesByIdList(mContext, CameraStudyMotorPosInfo.class, deletedIdList);
		}
		// Reload needed because records were added and removed above.
		getDBCameraStudyMotorPosInfoList();
		cameraStudyAdapter.notifyDataSetChanged();
	}

	/**
	 * Tracks registration so that onDestroy unregisters only after regFilter ran, and only once.
	 */
	private boolean isRegFilter = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mContext is first set here, so the methods that use it depend on the view having been
		// created.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_monitor_right, container, false);
		btn_switch = (RelativeLayout) view.findViewById(R.id.btn_switch);
		btn_switch.setOnClickListener(this);
		btn_remote = (RelativeLayout) view.findViewById(R.id.btn_remote);
		btn_remote.setOnClickListener(this);
		custome_defence = (ListView) view.findViewById(R.id.custome_defence);
		// The list is created only once, so a recreated view keeps the instance already shared
		// with earlier code.
		if (null == cameraStudyMotorPosInfoList) {
			cameraStudyMotorPosInfoList = new ArrayList<CameraStudyMotorPosInfo>();
		}
		getDBCameraStudyMotorPosInfoList();
		// Registered before the P2P requests below so that their reply broadcasts reach mReceiver.
		regFilter();
		// The adapter gets the fragment and the shared list; later reloads update that list in
		// place.
		cameraStudyAdapter = new CameraStudyAdapter(mContext, MonitorRightFragment.this, cameraStudyMotorPosInfoList);
		custome_defence.setAdapter(cameraStudyAdapter);
		P2PHandler.getInstance().getDefenceAreaAlarmSwitch(monitorActivity.getIdOrIp(), monitorActivity.getPassword());
		P2PHandler.getInstance().getDefenceArea(monitorActivity.getIdOrIp(), monitorActivity.getPassword());
		// Runs after the adapter exists because its success callback notifies cameraStudyAdapter.
		sceneListChanged();
		return view;
	}

	/**
	 * Dispatches on the action. RET_ broadcasts carry results, and ACK_RET_ broadcasts carry
	 * delivery status. For ACK_RET, 9999 is forwarded as CONTROL_SETTING_PWD_ERROR and 9998
	 * resends the same request from the stored current_* values.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@SuppressLint("ShowToast")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.sunmesh.RET_GET_DEFENCE_AREA")) {
				ArrayList<int[]> data = (ArrayList<int[]>) intent.getSerializableExtra("data");
				// A missing table leaves the stored records untouched.
				if (null == data) {
					return;
				}
				initDefenceAreaData(data);
			} else if (intent.getAction().equals("com.sunmesh.RET_SET_DEFENCE_AREA")) {
				// The loading dialog is closed whatever the result code is.
				if (null != dialog_loading) {
					dialog_loading.dismiss();
					dialog_loading = null;
				}
				int result = intent.getIntExtra("result", -1);
				// Result 0 with current_type other than 1 finishes a learn. The record for the
				// pending channel is loaded or created, saved, and opened in the edit popup so the
				// user can name it.
				if (0 == result) {
					if (1 != current_type) {
						if (-1 != current_group && -1 != current_index) {
							CameraStudyMotorPosInfo cameraStudyMotorPosInfo = getCameraStudyMotorPosInfo(mContext, monitorActivity.getCallId(), current_group, current_index);
							if (null == cameraStudyMotorPosInfo) {
								cameraStudyMotorPosInfo = new CameraStudyMotorPosInfo();
								cameraStudyMotorPosInfo.setAlarmSwitch(1);
								cameraStudyMotorPosInfo.setContactId(monitorActivity.getCallId());
								cameraStudyMotorPosInfo.setMotorPos(7);
								cameraStudyMotorPosInfo.setStudyAlias(getStudyAlias(mContext, current_group, current_index));
								cameraStudyMotorPosInfo.setStudyGroup(current_group);
								cameraStudyMotorPosInfo.setStudyIndex(current_index);
								cameraStudyMotorPosInfo.setUpdateTime(DateUtil.getSystemDateTime());
							}
							HelperUtil.saveOrModifyEntity(mContext, cameraStudyMotorPosInfo);
							getDBCameraStudyMotorPosInfoList();
							cameraStudyAdapter.notifyDataSetChanged();
							showStudyEditPopupWindow(btn_switch, cameraStudyMotorPosInfo, -1);
							T.showShort(mContext, R.string.learning_success);
						}
					} else {
						// A clear success deletes the records of this call id at the pending group
						// and index.
						if (-1 == current_group || -1 == current_index) {
							return;
						}
						Map<String, Object> filterMap = new HashMap<String, Object>();
						filterMap.put("contactId", monitorActivity.getCallId());
						filterMap.put("studyGroup", current_group);
						filterMap.put("studyIndex", current_index);
						HelperUtil.deleteEntitiesByFilterMap(mContext, CameraStudyMotorPosInfo.class, filterMap);
						getDBCameraStudyMotorPosInfoList();
						cameraStudyAdapter.notifyDataSetChanged();
						T.showShort(mContext, R.string.clear_success);
					}
				} else if (30 == result) {
					T.showShort(mContext, R.string.clear_success);
				} else if (32 == result) {
					// Result 32 names the channel from the intent's group and item extras, using
					// its stored alias or the generated default.
					int group = intent.getIntExtra("group", -1);
					int index = intent.getIntExtra("item", -1);
					Log.e("my","group:"+group+" item:"+index);
					T.showShort(mContext, 
							getCameraStudyMotorPosInfoAlias(mContext, monitorActivity.getCallId(), group, index) + 
							mContext.getResources().getString(R.string.has_been_learning));
				} else if(41 == result){
					// Result 41 broadcasts REPLACE_MAIN_CONTROL before showing the unsupported
					// message.
					Intent intenti = new Intent();
					intenti.setAction("com.sunmesh.REPLACE_MAIN_CONTROL");
					mContext.sendBroadcast(intenti);
					T.showShort(mContext, R.string.device_unsupport_defence_area);
				}
			} else if (intent.getAction().equals("com.sunmesh.RET_CLEAR_DEFENCE_AREA")) {
				if (null != dialog_loading) {
					dialog_loading.dismiss();
					dialog_loading = null;
				}
				int result = intent.getIntExtra("result", -1);
				if (0 == result) {
					T.showShort(mContext, R.string.clear_success);
				}
			} else if (intent.getAction().equals("com.sunmesh.RET_DEVICE_NOT_SUPPORT")) {
				if (null != dialog_loading) {
					dialog_loading.dismiss();
					dialog_loading = null;
				}
			} else if (intent.getAction().equals("com.sunmesh.ACK_RET_GET_DEFENCE_AREA")) {
				int result = intent.getIntExtra("result", -1);
				if (9999 == result) {
					Intent intenti = new Intent();
					intenti.setAction("com.sunmesh.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(intenti);
				} else if (9998 == result) {
					Log.e("my", "net error resend:get defence area");
					P2PHandler.getInstance().getDefenceArea(monitorActivity.getIdOrIp(), monitorActivity.getPassword());
				}
			} else if (intent.getAction().equals("com.sunmesh.ACK_RET_SET_DEFENCE_AREA")) {
				int result = intent.getIntExtra("result", -1);
				if (9999 == result) {
					Intent intenti = new Intent();
					intenti.setAction("com.sunmesh.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(intenti);
				} else if (9998 == result) {
					Log.e("my", "net error resend:set defence area");
					// The resend reuses the pending group, index and type, so these fields must
					// not change while a request is outstanding.
					P2PHandler.getInstance().setDefenceAreaState(monitorActivity.getIdOrIp(), monitorActivity.getPassword(), current_group, current_index, current_type);
				}
			} else if (intent.getAction().equals("com.sunmesh.ACK_RET_CLEAR_DEFENCE_AREA")) {
				int result = intent.getIntExtra("result", -1);
				if (9999 == result) {
					Intent intenti = new Intent();
					intenti.setAction("com.sunmesh.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(intenti);
				} else if (9998 == result) {
					Log.e("my", "net error resend:clear defence area");
					// The clear request is resent with current_group only.
					P2PHandler.getInstance().clearDefenceAreaState(monitorActivity.getIdOrIp(), monitorActivity.getPassword(), current_group);
				}
			} else if (intent.getAction().equals("com.sunmesh.ACK_RET_GET_SENSOR_SWITCH")) {
				int result = intent.getIntExtra("result", -1);
				if (9999 == result) {
					Intent intenti = new Intent();
					intenti.setAction("com.sunmesh.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(intenti);
				} else if (9998 == result) {
					Log.e("my", "net error resend:set defence area");
					P2PHandler.getInstance().getDefenceAreaAlarmSwitch(monitorActivity.getIdOrIp(), monitorActivity.getPassword());
				}
			} else if (intent.getAction().equals("com.sunmesh.ACK_RET_SET_SENSOR_SWITCH")) {
				int result = intent.getIntExtra("result", -1);
				if (9999 == result) {
					Intent intenti = new Intent();
					intenti.setAction("com.sunmesh.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(intenti);
				} else if (9998 == result) {
					Log.e("my", "net error resend:set defence area");
					P2PHandler.getInstance().setDefenceAreaAlarmSwitch(monitorActivity.getIdOrIp(), monitorActivity.getPassword(), current_switch, current_group,
							current_index);
				}
			} else if (intent.getAction().equals("com.sunmesh.RET_GET_SENSOR_SWITCH")) {
			} else if (intent.getAction().equals("com.sunmesh.RET_SET_SENSOR_SWITCH")) {
				int result = intent.getIntExtra("result", -1);
			} else if (intent.getAction().equals("com.sunmesh.RET_GET_ALARMPRESETMOTORPOS")) {
				// The reply mirrors the request: byte 4 is the group minus 1, byte 5 the index and
				// byte 6 the motor position, and shorter or missing arrays are ignored. Example:
				// bytes 4 to 6 of 1, 3, 2 set group 2, index 3 to position 2.
				byte[] result = intent.getByteArrayExtra("result");
				if (null == result || result.length < 7) {
					return;
				}
				byte motorPos = result[6];
				// result[4] is a signed byte, so values above 127 turn negative before 1 is added.
				int group = result[4] + 1;
				byte index = result[5];
				CameraStudyMotorPosInfo cameraStudyMotorPosInfo = getCameraStudyMotorPosInfo(mContext, monitorActivity.getCallId(), group, index);
				if (null != cameraStudyMotorPosInfo) {
					cameraStudyMotorPosInfo.setMotorPos((int) motorPos);
					HelperUtil.modifyEntity(mContext, cameraStudyMotorPosInfo);
				}
				// Reloads even when no record matched.
				getDBCameraStudyMotorPosInfoList();
				cameraStudyAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("com.sunmesh.RET_SET_ALARMPRESETMOTORPOS")) {
				// Handled the same way as the get reply; it follows a bind request sent from the
				// edit popup.
				byte[] result = intent.getByteArrayExtra("result");
				if (null == result || result.length < 7) {
					return;
				}
				byte motorPos = result[6];
				int group = result[4] + 1;
				byte index = result[5];
				CameraStudyMotorPosInfo cameraStudyMotorPosInfo = getCameraStudyMotorPosInfo(mContext, monitorActivity.getCallId(), group, index);
				if (null != cameraStudyMotorPosInfo) {
					cameraStudyMotorPosInfo.setMotorPos((int) motorPos);
					HelperUtil.modifyEntity(mContext, cameraStudyMotorPosInfo);
				}
				getDBCameraStudyMotorPosInfoList();
				cameraStudyAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("com.sunmesh.RET_NO_ALARMPRESETMOTORPOS")) {
				byte[] result = intent.getByteArrayExtra("result");
				if (null == result || result.length < 7) {
					return;
				}
				// Names the pending channel set by the edit popup's OK button, and shows result[6]
				// + 1 as the position.
				T.showShort(mContext, getCameraStudyMotorPosInfoAlias(mContext, monitorActivity.getCallId(), current_group, current_index) + "绑定预置位  " + (result[6] + 1) + " 失败");
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if regFilter ran, and resets the flag so that this happens once.
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}

	/**
	 * Registers each action handled in mReceiver through ChangableActivity.registerAppReceiver and
	 * records that it did.
	 */
	private void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sunmesh.ACK_RET_SET_DEFENCE_AREA");
		filter.addAction("com.sunmesh.ACK_RET_GET_DEFENCE_AREA");
		filter.addAction("com.sunmesh.ACK_RET_CLEAR_DEFENCE_AREA");

		filter.addAction("com.sunmesh.RET_CLEAR_DEFENCE_AREA");
		filter.addAction("com.sunmesh.RET_SET_DEFENCE_AREA");
		filter.addAction("com.sunmesh.RET_GET_DEFENCE_AREA");

		filter.addAction("com.sunmesh.ACK_RET_GET_SENSOR_SWITCH");
		filter.addAction("com.sunmesh.ACK_RET_SET_SENSOR_SWITCH");

		filter.addAction("com.sunmesh.RET_GET_SENSOR_SWITCH");
		filter.addAction("com.sunmesh.RET_SET_SENSOR_SWITCH");

		filter.addAction("com.sunmesh.RET_GET_ALARMPRESETMOTORPOS");
		filter.addAction("com.sunmesh.RET_SET_ALARMPRESETMOTORPOS");
		filter.addAction("com.sunmesh.RET_NO_ALARMPRESETMOTORPOS");

		ChangableActivity.registerAppReceiver(mContext, mReceiver, filter);
		isRegFilter = true;
	}

	/**
	 * Looks up one record by call id, group and index. Callers treat a null return as no stored
	 * record.
	 */
	public static CameraStudyMotorPosInfo getCameraStudyMotorPosInfo(Context context, String contactId, int group, int index) {
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("contactId", contactId);
		filterMap.put("studyGroup", group);
		filterMap.put("studyIndex", index);
		CameraStudyMotorPosInfo cameraStudyMotorPosInfo = HelperUtil.getEntityByfilterMap(context, CameraStudyMotorPosInfo.class, filterMap);
		return cameraStudyMotorPosInfo;
	}

	/**
	 * Prefers the stored alias, and falls back to the generated default when no record exists.
	 */
	public static String getCameraStudyMotorPosInfoAlias(Context context, String contactId, int group, int index) {
		CameraStudyMotorPosInfo cameraStudyMotorPosInfo = getCameraStudyMotorPosInfo(context, contactId, group, index);
		if (null != cameraStudyMotorPosInfo) {
			return cameraStudyMotorPosInfo.getStudyAlias();
		} else {
			return getStudyAlias(context, group, index);
		}
	}

	/**
	 * Group 0 gives study_remote followed by index + 1. Groups above 0 number sensor channels
	 * continuously, eight per group, as (group - 1) * 8 + index + 1. Example: group 2, index 3
	 * gives study_channel followed by 12; group 0, index 4 gives study_remote followed by 5.
	 */
	public static String getStudyAlias(Context context, int group, int index) {
		String studyAlias = String.format(Locale.getDefault(), "%s%d", (group > 0) ? context.getResources().getString(R.string.study_channel) : context.getResources()
				.getString(R.string.study_remote), (group > 0) ? (((group - 1) * 8) + index + 1) : (index + 1));
		return studyAlias;
	}

	/**
	 * Asks for confirmation, then sends a clear (type 1) for one channel. The database row is
	 * deleted only when RET_SET_DEFENCE_AREA reports 0.
	 */
	public void clearStudy(final int group, final int index) {
		NormalDialog dialog = new NormalDialog(mContext, mContext.getResources().getString(R.string.clear_code), mContext.getResources().getString(R.string.clear_code_prompt),
				mContext.getResources().getString(R.string.ensure), mContext.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			@Override
			public void onClick() {
				if (null == dialog_loading) {
					dialog_loading = new NormalDialog(mContext, mContext.getResources().getString(R.string.clearing), "", "", "");
					dialog_loading.setStyle(2);
				}
				dialog_loading.showDialog();
				// Set before sending so that the receiver, and any 9998 resend, see this request.
				current_type = 1;
				current_group = group;
				current_index = index;
				P2PHandler.getInstance().setDefenceAreaState(monitorActivity.getIdOrIp(), monitorActivity.getPassword(), group, index, current_type);

			}
		});
		dialog.showNormalDialog();
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(final View v) {
		NormalDialog dialog = new NormalDialog(mContext, mContext.getResources().getString(R.string.learing_code), mContext.getResources().getString(R.string.learing_code_prompt),
				mContext.getResources().getString(R.string.ensure), mContext.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			@Override
			public void onClick() {
				if (null == dialog_loading) {
					dialog_loading = new NormalDialog(mContext, mContext.getResources().getString(R.string.studying), "", "", "");
					dialog_loading.setStyle(2);
				}
				dialog_loading.showDialog();
				current_type = 0;
				int size = cameraStudyMotorPosInfoList.size();
				switch (v.getId()) {
				case R.id.btn_remote:
					// Walks the sorted list, counting group 0 indexes 0, 1, 2 and so on until a
					// gap or a sensor record appears. Example: remote indexes 0, 1, 3 give 2; with
					// no remotes stored the result is 0. The walk relies on the list being sorted
					// and free of duplicates.
					int index = 0;
					for (int i = 0; i < size; i++) {
						CameraStudyMotorPosInfo cameraStudyMotorPosInfo = cameraStudyMotorPosInfoList.get(i);
						Integer studyGroup = cameraStudyMotorPosInfo.getStudyGroup();
						Integer studyIndex = cameraStudyMotorPosInfo.getStudyIndex();
						if (studyGroup > 0 || studyIndex > index) {
							break;
						} else {
							index++;
						}
					}
					current_group = 0;
					current_index = index;
					break;
				case R.id.btn_switch:
					// The same gap search over sensor records only, using the continuous number
					// (group - 1) * 8 + index. Example: (1,0), (1,1), (2,0) are 0, 1, 8, so the
					// gap found is 2.
					index = 0;
					for (int i = 0; i < size; i++) {
						CameraStudyMotorPosInfo cameraStudyMotorPosInfo = cameraStudyMotorPosInfoList.get(i);
						Integer studyGroup = cameraStudyMotorPosInfo.getStudyGroup();
						if (studyGroup > 0) {
							Integer studyIndex = cameraStudyMotorPosInfo.getStudyIndex();
							if ((studyGroup - 1) * 8 + studyIndex > index) {
								break;
							} else {
								index++;
							}
						} else {
							continue;
						}
					}
					// Adding 8 turns the continuous number back into a group and index with groups
					// starting at 1. Example: 2 becomes 10, which is group 1, index 2; a full
					// first group gives 8, then 16, which is group 2, index 0.
					index = (index + 8);
					current_group = index / 8;
					current_index = index % 8;
					break;
				}
				P2PHandler.getInstance().setDefenceAreaState(monitorActivity.getIdOrIp(), monitorActivity.getPassword(), current_group, current_index, current_type);
			}
		});
		dialog.showNormalDialog();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Fetches the scene list over HTTP and repairs records that reference scenes. A changed scene
	 * name is copied into the record, and a scene id no longer in the list is cleared along with
	 * its name. The records are reloaded a second time only when one was modified.
	 */
	public void sceneListChanged() {
		if (sceneList == null) {
			sceneList = new ArrayList<Scene>();
		}
		final Map<String, Object> baseRequestParams = HttpUtil.getBaseRequestParams(mContext);
		baseRequestParams.put("comeReqeustFlag", "3");
		baseRequestParams.put("containPresetScene", 1);
		final String sceneGetSceneListHttpRequestURL = GlobalParams.getSceneGetSceneListHttpRequestURL(mContext);
		HttpUtil.sendCommonHttpRequest(mContext, null, null, null, sceneGetSceneListHttpRequestURL, baseRequestParams, new HttpUtil.HttpRequestSuccessCallBack() {
			@Override
			public void success(JSONObject json) throws Exception {
				Gson gson = new Gson();
				sceneList.clear();
				// Expects a commonScene field holding a JSON array of scenes; a TypeToken lets
				// Gson build the generic List<Scene>.
				List<Scene> commonSceneList = gson.fromJson(json.getString("commonScene"), new TypeToken<List<Scene>>() {
				}.getType());
				sceneList.addAll(commonSceneList);
				Collections.sort(sceneList);
				boolean isChanged = false;
				getDBCameraStudyMotorPosInfoList();
				cameraStudyAdapter.notifyDataSetChanged();
				for (CameraStudyMotorPosInfo cameraStudyMotorPosInfo : cameraStudyMotorPosInfoList) {
					Long sceneId = cameraStudyMotorPosInfo.getSceneId();
					if (null != sceneId) {
						boolean b = false;
						for (int i = 0; i < sceneList.size(); i++) {
							Scene scene = sceneList.get(i);
							if (scene.getSceneId().equals(sceneId)) {
								// A name mismatch updates the record and stops the search; a
								// matching name only marks the scene as found.
								if (!scene.getSceneName().equals(cameraStudyMotorPosInfo.getSceneName())) {
									cameraStudyMotorPosInfo.setSceneName(scene.getSceneName());
									HelperUtil.modifyEntity(mContext, cameraStudyMotorPosInfo);
									isChanged = true;
									b = true;
									break;
								}
								b = true;
							}
						}
						if (!b) {
							cameraStudyMotorPosInfo.setSceneId(null);
							cameraStudyMotorPosInfo.setSceneName(null);
							HelperUtil.modifyEntity(mContext, cameraStudyMotorPosInfo);
							isChanged = true;
						}
					}
				}
				if (isChanged) {
					getDBCameraStudyMotorPosInfoList();
					cameraStudyAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Opens the edit popup for cameraStudyMotorPosInfo, or for the list entry at position when it
	 * is null; the learn branch passes a record with position -1. Sensor channels (group above 0)
	 * show the preset, voice and scene rows, and remotes hide them. An exception is printed and no
	 * popup is shown.
	 */
	@SuppressLint("InflateParams")
	public void showStudyEditPopupWindow(View v, final CameraStudyMotorPosInfo cameraStudyMotorPosInfo, int position) {
		try {
			if (null == studyEditPopupWindow) {
				View bounceView = LayoutInflater.from(mContext).inflate(R.layout.itemeditpage, null);
				studyEditPopupWindow = new PopupWindow(bounceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				studyEditPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
				studyEditPopupWindow.setFocusable(true);
				studyEditPopupWindow.setOutsideTouchable(true);
			}
			studyEditPopupWindow.update();
			final View mView = studyEditPopupWindow.getContentView();
			CameraStudyMotorPosInfo cameraStudyMotorPosInfoInner = null;
			if (null == cameraStudyMotorPosInfo) {
				cameraStudyMotorPosInfoInner = cameraStudyMotorPosInfoList.get(position);
			} else {
				cameraStudyMotorPosInfoInner = cameraStudyMotorPosInfo;
			}
			Integer studyGroup = cameraStudyMotorPosInfoInner.getStudyGroup();
			String studyAlias = cameraStudyMotorPosInfoInner.getStudyAlias();
			final Integer motorPos = cameraStudyMotorPosInfoInner.getMotorPos();
			final LinearLayout ll_motorPos = (LinearLayout) mView.findViewById(R.id.ll_motorPos);
			final LinearLayout ll_voice = (LinearLayout) mView.findViewById(R.id.ll_voice);
			final LinearLayout ll_scene = (LinearLayout) mView.findViewById(R.id.ll_scene);
			boolean b = (null != studyGroup && studyGroup > 0);
			TextView tv_name_item = (TextView) mView.findViewById(R.id.tv_name_item);
			final EditText edit_name_item = (EditText) mView.findViewById(R.id.edit_name_item);
			final Spinner edit_yuzhiwei_item = (Spinner) mView.findViewById(R.id.edit_yuzhiwei_item);
			final Spinner edit_scene_item = (Spinner) mView.findViewById(R.id.edit_scene_item);
			final Spinner edit_voice_item = (Spinner) mView.findViewById(R.id.edit_voice_item);
			List<String> voiceList = new ArrayList<String>();
			// Uses the Chinese voice names when the locale's country is CN and the English names
			// otherwise. A spinner position equals the constant's place in values(), and that
			// position is what gets stored.
			for (MotorVoiceEnum mve : MotorVoiceEnum.values()) {
				if ("CN".equals(getResources().getConfiguration().locale.getCountry())) {
					voiceList.add(mve.getName());
				} else {
					voiceList.add(mve.getEnglishName());
				}
			}
			ArrayAdapter<String> voiceAa = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, voiceList);
			voiceAa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			edit_voice_item.setAdapter(voiceAa);
			Long sceneIdInner = cameraStudyMotorPosInfoInner.getSceneId();
			List<String> sceneNameList = new ArrayList<String>();
			// The empty first entry means no scene, so scene i sits at spinner position i + 1.
			sceneNameList.add("");
			int sceneSelectionIndex = 0;
			for (int i = 0; i < sceneList.size(); i++) {
				Scene scene = sceneList.get(i);
				if (scene.getSceneId().equals(sceneIdInner)) {
					sceneSelectionIndex = i + 1;
					// Opening the popup also copies a renamed scene's new name into the record.
					if (!scene.getSceneName().equals(cameraStudyMotorPosInfoInner.getSceneName())) {
						cameraStudyMotorPosInfoInner.setSceneName(scene.getSceneName());
						HelperUtil.modifyEntity(mContext, cameraStudyMotorPosInfoInner);
						getDBCameraStudyMotorPosInfoList();
						cameraStudyAdapter.notifyDataSetChanged();
					}
				}
				sceneNameList.add(scene.getSceneName());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.mContext, android.R.layout.simple_spinner_item, sceneNameList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			edit_scene_item.setAdapter(adapter);
			final CameraStudyMotorPosInfo cameraStudyMotorPosInfoInner2 = cameraStudyMotorPosInfoInner;
			final boolean b2 = b;
			if (b) {
				ll_motorPos.setVisibility(View.VISIBLE);
				ll_voice.setVisibility(View.VISIBLE);
				ll_scene.setVisibility(View.VISIBLE);
				tv_name_item.setText(R.string.switchrename);
				edit_name_item.setHint(R.string.switchrename);
				if (null != motorPos) {
					// Stored positions 0 to 4 select spinner entries 1 to 5; any other value, or
					// null, selects entry 0.
					if (motorPos >= 0 && motorPos <= 4) {
						edit_yuzhiwei_item.setSelection(motorPos + 1);
					} else {
						edit_yuzhiwei_item.setSelection(0);
					}
				}else{
					edit_yuzhiwei_item.setSelection(0);
				}
				if (sceneSelectionIndex > 0) {
					edit_scene_item.setSelection(sceneSelectionIndex);
				}
				Integer motorVoice = cameraStudyMotorPosInfoInner.getMotorVoice();
				// A null voice selects the first entry.
				edit_voice_item.setSelection((motorVoice == null) ? 0 : motorVoice);
			} else {
				tv_name_item.setText(R.string.remoterename);
				edit_name_item.setHint(R.string.remoterename);
				ll_motorPos.setVisibility(View.GONE);
				ll_voice.setVisibility(View.GONE);
				ll_scene.setVisibility(View.GONE);
			}
			edit_name_item.setText(studyAlias);
			mView.findViewById(R.id.btn_ok_item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the channel as pending so that a RET_NO_ALARMPRESETMOTORPOS reply can
					// name it.
					current_group = cameraStudyMotorPosInfoInner2.getStudyGroup();
					current_index = cameraStudyMotorPosInfoInner2.getStudyIndex();
					String alias = edit_name_item.getText().toString();
					cameraStudyMotorPosInfoInner2.setStudyAlias(alias);
					Long sceneId = null;
					String sceneName = null;
					if (b2) {
						// Spinner entry 0 sends 0xFF, and other entries send their position minus
						// 1, reversing the mapping used when the popup opened.
						int position = edit_yuzhiwei_item.getSelectedItemPosition() - 1;
						if (position < 0) {
							position = 0xFF;
						}
						// bind the selected preset motor position to this sensor channel
						byte[] mesg = new byte[] { 0x5A, 0x00, 0x01, 0x00, (byte) (current_group - 1), (byte) current_index, (byte) position };
						P2PHandler.getInstance().sMesgSetAlarmPresetMotorPos(monitorActivity.getCallId(), monitorActivity.getPassword(), mesg);
						// Scene entry 0 leaves sceneId and sceneName null.
						position = edit_scene_item.getSelectedItemPosition() - 1;
						if (-1 < position) {
							Scene scene = sceneList.get(position);
							sceneId = scene.getSceneId();
							sceneName = scene.getSceneName();
						}
					}
					// For remotes sceneId and sceneName stay null, so saving clears any scene. The
					// voice spinner position is stored even when its row is hidden.
					cameraStudyMotorPosInfoInner2.setSceneId(sceneId);
					cameraStudyMotorPosInfoInner2.setMotorVoice(edit_voice_item.getSelectedItemPosition());
					cameraStudyMotorPosInfoInner2.setSceneName(sceneName);
					HelperUtil.modifyEntity(mContext, cameraStudyMotorPosInfoInner2);
					getDBCameraStudyMotorPosInfoList();
					cameraStudyAdapter.notifyDataSetChanged();
					dismissStudyEditPopupWindow();
				}
			});
			studyEditPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when the popup was never created; an exception is printed.
	 */
	public void dismissStudyEditPopupWindow() {
		try {
			if (null != studyEditPopupWindow) {
				studyEditPopupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

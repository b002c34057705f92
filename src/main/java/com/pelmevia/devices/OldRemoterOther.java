/*
 * Shows a remote-control screen whose keys are found by resource name and send infrared commands
 * through a server. onCreate reads the device and remoter ids from the launching Intent and starts
 * an asynchronous fetch of the remoter's button list into mButtonList. It then binds each enum
 * key: the learn key toggles active learning through learncontrol, and every other key calls
 * goGuide and then actionButton with the control command. actionButton builds its request with
 * getRequestParams, which indexes mButtonList by the key's identification, so no command is sent
 * until the fetch has stored a list. Learning state lives in activeLearn and passiveLearn; a -31
 * reply calls needLearn, which re-enters goGuide with passive learning set, and onResume clears
 * both flags.
 */
package com.pelmevia.devices;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Login;
import com.pelmevia.model.RemoterButton;
import com.pelmevia.remote.constant.RemoterOtherButtonEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OldRemoterOther extends ChangableActivity {

	/**
	 * Command codes sent as commandIdentification; actionButton and getRequestParams compare their
	 * argument against these two fields.
	 */
	private long BEGIN_LEARN = 2;// 进入学习模式
	private long CONTROL_DEVICE = 4;// 控制设备
	@IocView(id = R.id.remote_tv_mainLL)
	private LinearLayout mainLL;
	@IocView(id = R.id.remote_timerIV)
	private ImageView timerIV;
	@IocView(id = R.id.remote_tv_webviewBT, click = "goShows")
	private Button webviewBT;
	@IocView(id = R.id.remote_tv_input_numBT, click = "number")
	private Button numBT;
	@IocView(id = R.id.remote_input_numRL)
	private RelativeLayout numRL;
	@IocView(id = R.id.remote_tv_navBT, click = "navigation")
	private Button navBT;
	@IocView(id = R.id.remote_input_navRL)
	private RelativeLayout navRL;
	
	/**
	 * Its background mirrors activeLearn and is switched in learncontrol, setStatus and the
	 * guide's cancel handler.
	 */
	@IocView(id = R.id.remote_other_8)
	private Button olearnBT;

	@IocView(id = R.id.back, click="back")
	private ImageView back;
	
	@IocView(id = R.id.appContentTitle)
	private TextView appContentTitleTV;

	/**
	 * The f-suffixed pair belongs to the passive prompt guideFRL and the other pair to the active
	 * prompt guideSRL; their listeners are attached again each time a prompt is shown.
	 */
	@IocView(id = R.id.remote_tv_guide_confirmfBT)
	private Button confirmfBT;// 开启学习模式
	@IocView(id = R.id.remote_tv_guide_cannelfBT)
	private Button cannelfBT;// 不开启
	@IocView(id = R.id.remote_tv_guide_confirmBT)
	private Button confirmBT;// 开启学习模式
	@IocView(id = R.id.remote_tv_guide_cannelBT)
	private Button cannelBT;// 不开启
	@IocView(id = R.id.remote_tv_guide_noticeIV)
	private ImageView noticeIV;
	private Context mContext;
	@IocView(id = R.id.remote_tv_guide_sRL)
	private RelativeLayout guideSRL;
	@IocView(id = R.id.remote_tv_guide_fRL)
	private RelativeLayout guideFRL;
	int OTHER_TYPEID=4;
	/**
	 *  学习标志 true为开启
	 */
	private boolean activeLearn = false;// 学习
	/**
	 * Set by needLearn or by confirming the passive prompt; actionButton clears it after each
	 * request it actually sends.
	 */
	private boolean passiveLearn = false;// 学习
	/**
	 * When true, learncontrol turns active learning on at once instead of showing guideSRL; only
	 * the noticeIV listener changes it.
	 */
	private boolean noticeNomore = false;// 不再提醒

	private long deviceId; // 设备id
	private long remoterUserModelId;// 遥控器ID
		
	private int deviceTypeId;// 设备类型
	private int remoterTypeId;// 遥控器类型
	private int remoterModelId;// 遥控器模板ID
	private Gson gson;
	// 用户当前遥控器使用的模板按钮
	private List<RemoterButton> mButtonList;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false,
				R.layout.device_remote_other,
				R.id.back, -1, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timerIV.setVisibility(View.GONE);
		// 从调用Activity 取得值
		Bundle bundles = this.getIntent().getExtras();
		
		// The launching Intent must carry these extras; a missing long or int extra reads as 0.
		remoterUserModelId = bundles.getLong("remoterUserModelId");
		deviceTypeId = bundles.getInt("deviceTypeId");
		deviceId = bundles.getLong("deviceId");
		remoterTypeId = bundles.getInt("remoterTypeId");
		remoterModelId = bundles.getInt("remoterModelId");
		
		String remoterUserModelName = bundles.getString("remoterUserModelName");
		appContentTitleTV.setText(remoterUserModelName);
		// init only starts the button-list request, so keys bound below can be tapped before the
		// reply arrives, and actionButton then does nothing.
		init();// 初始化遥控器按钮
		// Identification n maps to the view named remote_other_n; a constant with no such view is
		// skipped because getClickButton returns null.
		for (RemoterOtherButtonEnum button : RemoterOtherButtonEnum.values()) {
			// 按键标示
			final int btId = button.getIdentification();
			// 按钮
			Button clickBt = this.getClickButton(btId);
			// 根据按键向服务器请求参数，并显示反馈回来的界面
			switch (button) {
			// 学习控制
			case SEARCH_OR_LEARN:
				// 按钮是否为空
				if (clickBt != null) {
					clickBt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							learncontrol(v, btId);
						}
					});
				}
				break;
			default:
				// 按钮是否为空
				if (clickBt != null) {
					// 按钮点击事件监听
					clickBt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// goGuide runs first so that, with active learning on, the key is sent
							// as BEGIN_LEARN; the CONTROL_DEVICE call after it then returns early
							// because activeLearn is still true.
							goGuide(btId);
							actionButton(btId, CONTROL_DEVICE);
						}
					});
				}
				break;
			}
		}
	}


	/**
	 * 跳到学习引导界面
	 * @param btId
	 */
	protected void goGuide(final int btId) {
		//是否为学习状态
		if (activeLearn) {
			//进入自动学习状态
			actionButton(btId, BEGIN_LEARN);				
		} else {//非学习状态
			// With active learning off, the prompt appears only after needLearn has set
			// passiveLearn; otherwise nothing happens here and the caller's control command goes
			// out.
			if (passiveLearn) {
				//提示信息
				guideFRL.setVisibility(View.VISIBLE);
				// 隐藏主界面
				mainLL.setVisibility(View.GONE);
				//取消被动学习
				cannelfBT.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 显示主界面
						mainLL.setVisibility(View.VISIBLE);
						guideFRL.setVisibility(View.GONE);
						// Clearing the flag makes the next tap of a key a plain control command
						// again.
						passiveLearn = false;
					}
				});
				//确定被动学习
				confirmfBT.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// 显示主界面
						mainLL.setVisibility(View.VISIBLE);
						guideFRL.setVisibility(View.GONE);
						// 开启被动学习状态
						passiveLearn = true;
						//学习状态
						actionButton(btId, BEGIN_LEARN);
					}
				});
			}

		}
	}


	/**
	 * 初始化遥控器按钮
	 */
	private void init() {
		mContext = this;
		getButtonId();
		
	}
	
	/**
	 * 
	 * 获取遥控器按键
	 * 
	 */
	private void getButtonId() {
		// 获取基本的请求参数
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("remoterUserModelId", remoterUserModelId);
		HttpUtil.sendCommonHttpRequest(
				this, 
				R.string.space,
				null,
				GlobalParams
						.getRemoterGetRemoterUserModelButtonListByRemoterUserModelIdHttpRequestURL(this),
				params, new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String response) throws Exception {
						JSONObject json = new JSONObject(response);
						int status = json.getInt("status");
						// On status 0 the parsed list replaces mButtonList; on any other status
						// the server's responseText is toasted and mButtonList keeps its previous
						// value, which is null on the first load.
						if (0 == status) {
							//成功则解析RemoterUserModelButton列表：remoterUserModelButtonList
							Gson gson = new Gson();
							mButtonList = gson.fromJson(
									json.getJSONArray("remoterUserModelButtonList").toString(),
									new TypeToken<List<RemoterButton>>() {
									}.getType());

						} else {
							String responseText = json
									.getString("responseText");
							ToastUtil.showToast(mContext, responseText);
						}
					}
				});

	}

	/**
	 * 设置学习按键状态
	 */
	private void setStatus() {
		if (activeLearn) {
			olearnBT.setBackgroundResource(R.drawable.other_learn_on);
		} else {
			olearnBT.setBackgroundResource(R.drawable.other_learn);
		}
	}

	/**
	 * 向服务器发送指令,遥控器执行红外
	 * 
	 * @param btId
	 * @param comandIdentification
	 */
	protected void actionButton(final int btId, final long comandIdentification) {
		// While active learning is on, control commands are dropped, because goGuide has already
		// sent the learn command for the same key.
		if(comandIdentification==CONTROL_DEVICE & activeLearn){
			return;
		}
		// The button list has not been loaded yet, so no request can be built.
		if (mButtonList == null) {
			return;
		}
		// A reply with status -31 opens needLearn's dialog for this key, any other non-zero status
		// shows responseText, and status 0 shows nothing.
		HttpUtil.sendCommonHttpRequest(
				mContext, 
				R.string.space,
				R.string.space,
				GlobalParams.getRemoterExecuteRemoteUserModelHttpRequestURL(this),
				getRequestParams(btId, comandIdentification), new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String response) throws Exception {
						gson = new Gson();
						// Only status and responseText are read, and Login exposes both, so the
						// reply is parsed into that model.
						Login lg = gson.fromJson(response, Login.class);
						int status = lg.getStatus();
						if (-31 == status) {
							needLearn(btId);
						} else if (0 != status) {
							String responseText = lg.getResponseText();
							ToastUtil.showToast(mContext, responseText);
						}
					}
				});
		//学习完成关闭被动学习
		passiveLearn = false;
	}

	/**
	 * 开启被动学习
	 * @param btId
	 */
	protected void needLearn(final int btId) {
		// Confirming sets passiveLearn before calling goGuide, so goGuide shows guideFRL instead
		// of doing nothing, as long as active learning is off.
		DialogUtil.showCancelConfirmDialog(this,
				R.string.enter_learning_mode, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						passiveLearn = true;
						goGuide(btId);
					}
				});
	}

	/**
	 * 学习开启状态
	 */
	public void learncontrol(View v, final int btId) {
		// Turning learning off resets noticeIV's image, but noticeNomore keeps its value.
		if (activeLearn) {// 如果红外学习开启状态->关闭
			activeLearn = false;
			olearnBT.setBackgroundResource(R.drawable.other_learn);
			noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);

		} else {// 红外学习关闭状态
			// The key shows the on image before the user confirms; cancelling the guide puts the
			// off image back.
			olearnBT.setBackgroundResource(R.drawable.other_learn_on);
			// 如果已经定义不再提醒->开启
			if (noticeNomore) {
				activeLearn = true;
			} else {
				// 显示
				guideSRL.setVisibility(View.VISIBLE);
				// 隐藏主界面
				mainLL.setVisibility(View.GONE);

				// 确认
				confirmBT.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 显示主界面
						mainLL.setVisibility(View.VISIBLE);
						guideSRL.setVisibility(View.GONE);
						//开启学习
						activeLearn = true;
					}
				});
				// 取消
				cannelBT.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 显示主界面
						mainLL.setVisibility(View.VISIBLE);
						guideSRL.setVisibility(View.GONE);

						activeLearn = false;
						olearnBT.setBackgroundResource(R.drawable.other_learn);
					}
				});
				// Each tap flips noticeNomore and swaps between the plain and checked images; the
				// choice takes effect on the next call of learncontrol.
				noticeIV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (noticeNomore) {
							noticeNomore = false;
							noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);
						} else {
							noticeNomore = true;
							noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice_ok);
						}
					}
				});

			}

		}
	}

	/**
	 * 把一个按钮的id转为字符串
	 * 
	 * @param keyNum
	 *            第几个按钮
	 * @return
	 */
	public String getBTIdFieldName(int keyNum) {
		// For example, keyNum 8 gives "remote_other_8", the id name bound to olearnBT.
		return "remote_other_" + keyNum;
	}

	/**
	 * 
	 * 获取点击按钮
	 * 
	 * @param keyNum
	 *            第几个按钮
	 * @return
	 */
	public Button getClickButton(int keyNum) {
		int idField = HelperUtil.getViewResId(this, getResources(),
				this.getBTIdFieldName(keyNum));
		// HelperUtil resolves the name to an id, and a result of 0 or less is treated as no such
		// view.
		if (idField > 0) {
			return (Button) this.findViewById(idField);
		} else{
			return null;
		}
	}

	/**
	 * 按键请求参数
	 * @param btId
	 * @param comandIdentification
	 * @return
	 */
	private Map<String, Object> getRequestParams(int btId,
			long comandIdentification) {
		// The key identification is used directly as an index into mButtonList, so position n of
		// the fetched list must belong to key remote_other_n, and the list must be non-null, which
		// actionButton checks before calling.
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		if (BEGIN_LEARN == comandIdentification) {
			// 进入学习模式
			params.put("commandIdentification", 2 + "");
		} else if (CONTROL_DEVICE == comandIdentification) {
			// 设备控制
			params.put("commandIdentification", 4 + "");
		}
		//遥控器执行红外
		params.put("userDefined", 0 + "");
		// 用户当前遥控器ID
		params.put("remoterUserModelId", remoterUserModelId);
		// 设备类型
		params.put("deviceTypeId", deviceTypeId);
		// 设备ID
		params.put("deviceId", deviceId);
		// 用户当前遥控器类型
		params.put("remoterTypeId", remoterTypeId);

		// 遥控器模板按钮的ID
		params.put("remoterModelButtonId", mButtonList.get(btId)
				.getRemoterModelButtonId());
		// 按钮的编码
		params.put("remoterModelButtonCode", mButtonList.get(btId)
				.getRemoterModelButtonCode());
		// 指令状态
		params.put("commandIdentification", comandIdentification);
		//遥控器模板ID
		params.put("remoterModelId", remoterModelId);
		return params;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 如果学习开启则关闭
		if (activeLearn) {
			activeLearn = false;
			setStatus();
		}
		//被动学习设置为false
		if(passiveLearn){
			passiveLearn=false;
		}
	}
}

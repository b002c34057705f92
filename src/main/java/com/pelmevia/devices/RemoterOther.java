/*
 * Drives a generic remote control screen: each RemoterOtherButtonEnum value is bound to the button
 * whose resource id is named remote_other_ plus its identification, and a press posts that
 * button's code to the execute URL. A normal press sends command 4 (SEND_CONTROL); while active
 * learning is on, a press sends command 2 (ENTER_LEARN) instead and the normal send is skipped.
 * When the server answers status -31, a dialog and a guide overlay lead the user into passive
 * learning, which also sends ENTER_LEARN. The activeLearn, passiveLearn and noticeNomore flags and
 * currentButtonEnum are the state these handlers share.
 */
package com.pelmevia.devices;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Login;
import com.pelmevia.remote.constant.RemoterOtherButtonEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 其它遥控器 控制
 * 
 *
 */
public class RemoterOther extends ChangableActivity {

	/** 设备类型标识 */
	public static final int OTHER_TYPEID = 4;
	/** 返回按钮 */
	@IocView(click = "back", id = R.id.back)
	private ImageView back;
	/** APP内容标题 */
	@IocView(id = R.id.appContentTitle)
	private TextView appContentTitleTV;
	/** 定时图标 */
	@IocView(id = R.id.remote_timerIV)
	private ImageView timerIV;

	/** 学习按钮 */
	@IocView(id = R.id.remote_other_8)
	private Button olearnBT;

	/** 递交指令 */
	private static final int SEND_CONTROL = 4;
	/** 当前按键 */
	private RemoterOtherButtonEnum currentButtonEnum = null;

	/**
	 * Assigned by init in onCreate before any listener can fire; actionButton and its response
	 * callback use it.
	 */
	private Context mContext;

	private Gson gson;

	/**
	 * When true, goGuide sends ENTER_LEARN for each press and actionButton drops the SEND_CONTROL
	 * that follows.
	 */
	private boolean activeLearn = false;
	/**
	 * Set when the user accepts learning after a -31 status; cleared after every actionButton
	 * call, on guide cancel and in onResume.
	 */
	private boolean passiveLearn = false;
	/**
	 * Toggled by the notice icon on the active-learning guide; when true, turning learning on
	 * skips the guide.
	 */
	private boolean noticeNomore = false;

	/** 进入学习的指令标识 */
	private static final int ENTER_LEARN = 2;
	@IocView(id = R.id.remote_input_numRL)
	private RelativeLayout numRL;
	@IocView(click = "number", id = R.id.remote_tv_input_numBT)
	private Button numBT;
	/** 主动学习引导界面取消 */
	@IocView(id = R.id.remote_tv_guide_cannelBT)
	private Button cannelBT;
	/** 主动学习引导界面确认 */
	@IocView(id = R.id.remote_tv_guide_confirmBT)
	private Button confirmBT;
	@IocView(id = R.id.remote_input_navRL)
	private RelativeLayout navRL;
	@IocView(click = "navigation", id = R.id.remote_tv_navBT)
	private Button navBT;
	/** 被动学习引导界面取消 */
	@IocView(id = R.id.remote_tv_guide_cannelfBT)
	private Button cannelfBT;
	/** 被动学习引导界面确认 */
	@IocView(id = R.id.remote_tv_guide_confirmfBT)
	private Button confirmfBT;
	/** 进入网页浏览器 */
	@IocView(click = "goShows", id = R.id.remote_tv_webviewBT)
	private Button webviewBT;
	/** 触发学习模式的引导 */
	@IocView(id = R.id.remote_tv_guide_sRL)
	private RelativeLayout guideSRL;
	@IocView(id = R.id.remote_tv_guide_fRL)
	private RelativeLayout guideFRL;
	@IocView(id = R.id.remote_tv_mainLL)
	private LinearLayout mainLL;

	@IocView(id = R.id.remote_tv_guide_noticeIV)
	private ImageView noticeIV;

	/**
	 * These ids come from the intent extras, default to 0 when absent, and are copied into every
	 * request.
	 */
	private long remoterUserModelId;

	private long deviceId;

	private int deviceTypeId;

	private int remoterTypeId;

	private int remoterModelId;

	@Override
	protected DeviceController getDeviceController() {

		return new DeviceController(false, R.layout.device_remote_other, R.id.back, -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		timerIV.setVisibility(View.GONE);

		Bundle b = getIntent().getExtras();
		remoterUserModelId = b.getLong("remoterUserModelId");
		deviceTypeId = b.getInt("deviceTypeId");
		deviceId = b.getLong("deviceId");
		remoterTypeId = b.getInt("remoterTypeId");
		remoterModelId = b.getInt("remoterModelId");

		String remoterUserModelName = b.getString("remoterUserModelName");
		appContentTitleTV.setText(remoterUserModelName);

		// Runs before the listeners are attached, so mContext is set before any press can reach
		// actionButton.
		init();

		for (final RemoterOtherButtonEnum remoteOtherButtonEnum : RemoterOtherButtonEnum.values()) {
			// Null when the layout has no button for this identification, in which case this value
			// gets no listener.
			Button bt = getClickButton(remoteOtherButtonEnum.getIdentification());
			switch (remoteOtherButtonEnum) {
			case SEARCH_OR_LEARN:
				if (bt != null) {
					bt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// currentButtonEnum must be set before any request, since
							// getRequestParams reads its code.
							currentButtonEnum = remoteOtherButtonEnum;
							learnControl();
						}

					});
				}
				break;
			default:
				if (bt != null) {
					bt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							currentButtonEnum = remoteOtherButtonEnum;
							// goGuide runs first so that, with active learning on, ENTER_LEARN is
							// sent and the following SEND_CONTROL returns early; with activeLearn
							// true, one press sends only command 2.
							goGuide();
							actionButton(SEND_CONTROL);
						}

					});
				}
				break;
			}
		}

	}

	protected void goGuide() {

		// Active learning enters learning at once; passive learning first shows the guide overlay
		// and sends ENTER_LEARN only if the user confirms it.
		if (activeLearn) {
			actionButton(ENTER_LEARN);
		} else if (passiveLearn) {
			// 通过是否是被动指令判断是否需要引导
			guideFRL.setVisibility(View.VISIBLE);
			mainLL.setVisibility(View.GONE);
			cannelfBT.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mainLL.setVisibility(View.VISIBLE);
					guideFRL.setVisibility(View.GONE);
					// Cancel returns to the main panel and abandons passive learning without
					// sending anything.
					passiveLearn = false;
				}
			});
			confirmfBT.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mainLL.setVisibility(View.VISIBLE);
					guideFRL.setVisibility(View.GONE);
					passiveLearn = true;
					actionButton(ENTER_LEARN);
				}
			});
		}
	}

	/**
	 * .初始化
	 */
	private void init() {
		mContext = this;
	}

	/**
	 * .设置状态
	 */
	private void setStatus() {

		// Keeps the learn button drawable in step with activeLearn.
		if (activeLearn) {
			olearnBT.setBackgroundResource(R.drawable.other_learn_on);
		} else {
			olearnBT.setBackgroundResource(R.drawable.other_learn);
		}

	}

	/**
	 * .赋值对象 请求参数 最新动作 通知服务器
	 * 
	 * @param commandIdentification 指令标识
	 */
	protected void actionButton(final int commandIdentification) {

		// In active learning a normal send is suppressed, so only ENTER_LEARN requests go out
		// while the mode is on.
		if (SEND_CONTROL == commandIdentification && activeLearn) {
			return;
		}

		HttpUtil.sendCommonHttpRequest(
				mContext,
				R.string.space,
				R.string.space,
				GlobalParams.getRemoterExecuteRemoteUserModelHttpRequestURL(this),
				getRequestParams(commandIdentification), new HttpUtil.HttpRequestCallBack() {

					@Override
					protected void onSuccess(String result) throws Exception {

						gson = new Gson();
						// The response is read through the Login model only for its status and
						// responseText.
						Login login = gson.fromJson(result, Login.class);
						int status = login.getStatus();
						// Status -31 offers learning for the pressed button through needLearn; any
						// other non-zero status shows the server's text, and 0 shows nothing.
						if (-31 == status) {
							needLearn();
						} else {
							if (status != 0) {
								// 其他错误 显示错误文字
								ToastUtil.showToast(mContext, login.getResponseText());
							}
						}
					}

				});
		// Cleared once the request call returns, whatever its outcome.
		passiveLearn = false;
	}

	/**
	 * .当前按钮 指令需要学习
	 */
	protected void needLearn() {

		// The listener given to the dialog marks passive learning and calls goGuide, which shows
		// the passive guide for currentButtonEnum.
		DialogUtil.showCancelConfirmDialog(this, R.string.enter_learning_mode, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passiveLearn = true;
				goGuide();
			}
		});

	}

	/**
	 * 切换主动学习
	 */
	public void learnControl() {

		// Turning learning off restores the button and notice drawables; turning it on lights the
		// button at once but sets activeLearn directly only when noticeNomore is true, otherwise
		// only after the guide is confirmed.
		if (activeLearn) {
			activeLearn = false;
			olearnBT.setBackgroundResource(R.drawable.other_learn);
			noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);
		} else {
			olearnBT.setBackgroundResource(R.drawable.other_learn_on);
			if (noticeNomore) {
				activeLearn = true;
			} else {
				guideSRL.setVisibility(View.VISIBLE);
				mainLL.setVisibility(View.GONE);
				confirmBT.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mainLL.setVisibility(View.VISIBLE);
						guideSRL.setVisibility(View.GONE);
						activeLearn = true;
					}
				});
				cannelBT.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mainLL.setVisibility(View.VISIBLE);
						guideSRL.setVisibility(View.GONE);
						activeLearn = false;
						// Cancelling the guide also reverts the learn button, which was lit before
						// the guide was shown.
						olearnBT.setBackgroundResource(R.drawable.other_learn);
					}
				});
				noticeIV.setOnClickListener(new OnClickListener() {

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
	 * .通过指令域获取按钮ID字段名
	 */
	public String getBTIdFieldName(int identification) {

		// For example, identification 8 gives remote_other_8, the id bound to olearnBT.
		return "remote_other_" + identification;
	}

	/**
	 * .通过指令域寻找指令按钮
	 */
	public Button getClickButton(int identification) {

		int id = HelperUtil.getViewResId(this, getResources(), getBTIdFieldName(identification));

		// A non-positive id is taken to mean there is no such view, so the caller gets null.
		if (id <= 0) {
			return null;
		}

		return (Button) findViewById(id);
	}

	/**
	 * .组装参数
	 */
	private Map<String, Object> getRequestParams(int commandIdentification) {

		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("commandIdentification", commandIdentification);
		params.put("userDefined", 0);
		params.put("remoterUserModelId", remoterUserModelId);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("remoterTypeId", remoterTypeId);
		params.put("remoterModelButtonCode", currentButtonEnum.getCode());
		params.put("commandIdentification", commandIdentification);
		params.put("remoterModelId", remoterModelId);

		return params;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen drops both learning modes; setStatus then shows the learn
		// button as off.
		if (activeLearn) {
			activeLearn = false;
			setStatus();
		}
		if (passiveLearn) {
			passiveLearn = false;
		}
	}

}

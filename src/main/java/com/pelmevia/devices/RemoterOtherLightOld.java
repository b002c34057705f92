/*
 * Acts as an on-screen remote for a light: it reads remote and device identifiers from the
 * launching intent and ties each enum button, found by its resource name, to a click listener.
 * Ordinary presses post command 4 for that button to the server, or command 2 (learning) while
 * active learning is on. The learn button turns active learning on or off, showing a guide panel
 * first unless the user chose to skip it. A server status of -31 opens a dialog whose confirm
 * shows a second guide, and that guide's confirm sends command 2. onResume clears both learning
 * flags.
 */
package com.pelmevia.devices;

import android.content.Context;
import android.content.Intent;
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
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.http.util.HttpUtil.HttpRequestCallBack;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Login;
import com.pelmevia.remote.constant.RemoterOtherLightButtonEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.Map;

public class RemoterOtherLightOld extends ChangableActivity {

	public final static int OTHER_TYPEID = 4;
	public final static int OTHER_LIGHT = 153;

	private long remoterUserModelId;
	private int deviceTypeId;
	private long deviceId;
	private int remoterTypeId;
	private int remoterModelId;

	/**
	 * Sent as commandIdentification; actionButton compares against SEND_CONTROL to skip ordinary
	 * presses while active learning is on.
	 */
	private static final int SEND_CONTROL = 4;
	private static final int ENTER_LEARN = 2;

	private Context mContext;
	private Gson gson;

	/**
	 * Last pressed enum button. getRequestParams reads its code, so it must be set before
	 * actionButton runs, as both click listeners do.
	 */
	private RemoterOtherLightButtonEnum currentButtonEnum = null;

	/**
	 * Set by the learn button and its guide, and cleared by the learn button or onResume.
	 */
	private boolean activeLearn = false;
	/**
	 * Set from the -31 dialog or the guide's confirm; actionButton clears it once a request is
	 * queued.
	 */
	private boolean passiveLearn = false;
	/**
	 * Once set through noticeIV, learnControl turns active learning on at once without showing the
	 * guide.
	 */
	private boolean noticeNomore = false;

	@IocView(id = R.id.appContentTitle)
	private TextView appContentTitleTV;

	@IocView(id = R.id.back, click = "back")
	private ImageView back;

	@IocView(id = R.id.remote_tv_navBT, click = "navigation")
	private Button navBT;

	@IocView(id = R.id.remote_tv_input_numBT, click = "number")
	private Button numBT;

	@IocView(id = R.id.remote_input_numRL)
	private RelativeLayout numRL;

	@IocView(id = R.id.remote_input_navRL)
	private RelativeLayout navRL;

	@IocView(id = R.id.remote_tv_webviewBT, click = "goShows")
	private Button webviewBT;

	@IocView(id = R.id.remote_other_8)
	private Button olearnBT;

	@IocView(id = R.id.remote_tv_guide_fRL)
	private RelativeLayout guideFRL;

	@IocView(id = R.id.remote_tv_guide_sRL)
	private RelativeLayout guideSRL;

	@IocView(id = R.id.remote_tv_guide_cannelBT)
	private Button cannelBT;

	@IocView(id = R.id.remote_tv_guide_cannelfBT)
	private Button cannelfBT;

	@IocView(id = R.id.remote_tv_guide_confirmfBT)
	private Button confirmfBT;

	@IocView(id = R.id.remote_tv_guide_confirmBT)
	private Button confirmBT;

	@IocView(id = R.id.remote_tv_guide_noticeIV)
	private ImageView noticeIV;

	@IocView(id = R.id.remote_tv_mainLL)
	private LinearLayout mainLL;

	@IocView(id = R.id.remote_timerIV)
	private ImageView timerIV;

	/**
	 * Gives the base activity the layout to show, with R.id.back as the back view id.
	 */
	protected DeviceController getDeviceController() {
		return new DeviceController(false,
				R.layout.device_remote_other_light, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		timerIV.setVisibility(View.GONE);
		Intent intent = getIntent();
		// getExtras returns null when no extras were passed, and the get calls below would then
		// throw; missing keys read as 0 or null.
		Bundle bundle = intent.getExtras();
		remoterUserModelId = bundle.getLong("remoterUserModelId");
		deviceTypeId = bundle.getInt("deviceTypeId");
		deviceId = bundle.getLong("deviceId");
		remoterTypeId = bundle.getInt("remoterTypeId");
		remoterModelId = bundle.getInt("remoterModelId");
		String remoterUserModelName = bundle.getString("remoterUserModelName");
		appContentTitleTV.setText(remoterUserModelName);

		init();

		// Enum values with no matching view are skipped. Each listener captures its own final loop
		// variable, so every button records its own enum.
		for (final RemoterOtherLightButtonEnum remoteOtherButtonEnum : RemoterOtherLightButtonEnum.values()) {
			Button button = null;
			button = this.getClickButton(remoteOtherButtonEnum
					.getIdentification());
			switch (remoteOtherButtonEnum) {
			case SEARCH_OR_LEARN:
				if (button != null) {
					button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							RemoterOtherLightOld.this.currentButtonEnum = remoteOtherButtonEnum;
							RemoterOtherLightOld.this.learnControl();
						}
					});
				}
				break;
			// goGuide runs first. In active learning it sends ENTER_LEARN, and
			// actionButton(SEND_CONTROL) then returns early. In passive learning it shows the
			// guide and the control command is still sent, which clears passiveLearn.
			default:
				if (button != null) {
					button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							RemoterOtherLightOld.this.currentButtonEnum = remoteOtherButtonEnum;
							RemoterOtherLightOld.this.goGuide();
							RemoterOtherLightOld.this
									.actionButton(SEND_CONTROL);
						}
					});
				}
				break;
			}
		}
	}

	/**
	 * With neither flag set this does nothing.
	 */
	protected void goGuide() {
		if (activeLearn) {
			actionButton(ENTER_LEARN);
		} else if (passiveLearn) {

			guideFRL.setVisibility(View.VISIBLE);
			mainLL.setVisibility(View.GONE);
			
			// Listeners are reassigned each time the guide is shown, replacing earlier ones.
			cannelfBT.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mainLL.setVisibility(View.VISIBLE);
					guideFRL.setVisibility(View.GONE);
					passiveLearn = false;
				}
			});

			confirmfBT.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mainLL.setVisibility(View.VISIBLE);
					guideFRL.setVisibility(View.GONE);
					passiveLearn = true;
					actionButton(ENTER_LEARN);
				}
			});
		}
	}

	private void init() {
		mContext = this;
	}

	/**
	 * Matches the learn button background to activeLearn; onResume calls it after clearing the
	 * flag.
	 */
	private void setStatus() {
		if (activeLearn) {
			olearnBT.setBackgroundResource(R.drawable.other_learn_on);
		} else
			olearnBT.setBackgroundResource(R.drawable.other_learn);
	}

	/**
	 * Sends the command for currentButtonEnum asynchronously; the reply is handled in onSuccess.
	 */
	protected void actionButton(int commandIdentification) {

		if (SEND_CONTROL == commandIdentification) {
			if (activeLearn) {
				return;
			}
		}

		HttpUtil.sendCommonHttpRequest(
				mContext,
				R.string.space,
				R.string.space,
				GlobalParams.getRemoterExecuteRemoteUserModelHttpRequestURL(this),
				this.getRequestParams(commandIdentification),
				new HttpRequestCallBack() {
					@Override
					protected void onSuccess(String val) throws Exception {
						// The reply is read as Login only for its status and responseText. Status
						// 0 shows nothing, and any other status except -31 shows the server text.
						gson = new Gson();
						Login login = gson.fromJson(val, Login.class);
						int status = login.getStatus();
						// -31: the button has to be learned first
						if (-31 == status) {
							needLearn();
						} else if (status != 0) {
							ToastUtil.showToast(mContext,
									login.getResponseText());
						}
					}
				});
		
		// Runs right after the request is queued, before any reply, so passive learning lasts for
		// a single command.
		passiveLearn = false;
	}

	/**
	 * Confirming the dialog sets passive learning and shows the guide; cancelling leaves the state
	 * as it was.
	 */
	protected void needLearn() {
		DialogUtil.showCancelConfirmDialog(this,
				R.string.enter_learning_mode, new OnClickListener() {
					public void onClick(View v) {
						passiveLearn = true;
						goGuide();
					}
				});
	}

	/**
	 * Each press flips learning: a press while on turns it off and resets the notice image; a
	 * press while off turns it on, directly or through the guide.
	 */
	public void learnControl() {
		if (activeLearn) {
			activeLearn = false;
			olearnBT.setBackgroundResource(R.drawable.other_learn);
			noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);
		} else {
			// The on background appears as soon as the guide opens; the guide's cancel puts it
			// back.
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
						olearnBT.setBackgroundResource(R.drawable.other_learn);
					}
				});

				// The choice takes effect the next time learnControl is pressed while learning is
				// off.
				noticeIV.setOnClickListener(new OnClickListener() {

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
	 * For example, identification 8 gives "remote_other_8", the id bound to olearnBT.
	 */
	public String getBTIdFieldName(int identification) {
		return "remote_other_" + identification;
	}

	public Button getClickButton(int identification) {
		int id = HelperUtil.getViewResId(this, this.getResources(),
				this.getBTIdFieldName(identification));
		// An id of 0 or less means the layout has no such view, so null is returned and onCreate
		// skips that enum value.
		if (id <= 0) {
			return null;
		} else {
			return (Button) findViewById(id);
		}
	}

	/**
	 * Combines the base request params with the intent identifiers and the current button's code.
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

	/**
	 * Coming back to this screen ends any learning: activeLearn is cleared and the learn button is
	 * reset, and passiveLearn is cleared.
	 */
	protected void onResume() {
		super.onResume();
		if (activeLearn) {
			activeLearn = false;
			setStatus();
		}
		if (passiveLearn) {
			passiveLearn = false;
		}
	}
}

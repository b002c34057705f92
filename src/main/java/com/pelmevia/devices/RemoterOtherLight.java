/*
 * Turns the screen into a remote control: onCreate reads the user model, model and type ids from
 * the intent extras, starts loading the brand's sorted model list over HTTP, and binds each
 * enum-defined button it can find to a click handler. Most presses go through actionButton as
 * SEND_CONTROL requests, while up, down and mute first try an associated device through
 * executeByAssociateDeviceId. The SEARCH_OR_LEARN button switches search mode (activeLearn); in
 * that mode up and down step through the model list and send ENTER_SEARCH, and the server reply
 * commits or rolls back index and remoterModelId. Click handlers and HTTP callbacks share
 * activeLearn, isFirst, index, previousIndex and currentButtonEnum, and currentButtonEnum must be
 * set before any actionButton call because getRequestParams reads its code.
 */
package com.pelmevia.devices;

import android.content.Context;
import android.content.Intent;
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
import com.pelmevia.base.uibase.util.RemoteBrandModelUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoterModel;
import com.pelmevia.remote.constant.RemoterOtherLightButtonEnum;
import com.pelmevia.remote.constant.RemoterTypeEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.StringUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemoterOtherLight extends ChangableActivity {
	/**
	 * Command codes sent as commandIdentification by actionButton: ENTER_LEARN comes from the
	 * guide flow, SEND_CONTROL from ordinary presses, and ENTER_SEARCH and EXIT_SEARCH from search
	 * mode.
	 */
	private static final int ENTER_LEARN = 2;
	private static final int SEND_CONTROL = 4;
	private static final int ENTER_SEARCH = 10;
	private static final int EXIT_SEARCH = 11;
	public static final int OTHER_LIGHT = 153;
	/**
	 * Device type used both to look up and to command the associated device in
	 * executeByAssociateDeviceId.
	 */
	public static final int ASSOCIATE_DEVICE_TYPE_ID = DeviceTypeHandlerEnum.PROJECTOR
			.getId();
	@IocView(click = "getRemoteTimerList", id = R.id.remote_timerIV)
	private ImageView remoteTimerIV;
	@IocView(id = R.id.appContentTitle)
	private TextView appContentTitleTV;
	@IocView(click = "back", id = R.id.back)
	private ImageView back;
	@IocView(click = "navigation", id = R.id.remote_tv_navBT)
	private Button navBT;
	@IocView(click = "number", id = R.id.remote_tv_input_numBT)
	private Button numBT;
	@IocView(id = R.id.remote_tv_mainLL)
	private LinearLayout mainLL;
	@IocView(id = R.id.remote_tv_guide_cannelBT)
	private Button cannelBT;
	@IocView(id = R.id.remote_tv_guide_confirmBT)
	private Button confirmBT;
	@IocView(id = R.id.remote_tv_guide_confirmfBT)
	private Button confirmfBT;
	@IocView(id = R.id.remote_tv_guide_cannelfBT)
	private Button cannelfBT;
	@IocView(id = R.id.remote_tv_guide_fRL)
	private RelativeLayout guideFRL;
	@IocView(id = R.id.remote_tv_guide_sRL)
	private RelativeLayout guideSRL;
	@IocView(id = R.id.remote_input_navRL)
	private RelativeLayout navRL;
	@IocView(id = R.id.remote_input_numRL)
	private RelativeLayout numRL;
	@IocView(id = R.id.remote_tv_guide_noticeIV)
	private ImageView noticeIV;
	@IocView(click = "goShows", id = R.id.remote_tv_webviewBT)
	private Button webviewBT;
	// 用户模板Id
	private long remoterUserModelId;
	// 内置模板Id
	private int remoterModelId;
	// 品牌Id
	private int remoterBrandId;
	/**
	 * While true, an up or down press in search mode only locates remoterModelId in the list
	 * without stepping; a successful ENTER_SEARCH sets it false, and leaving search resets it to
	 * true.
	 */
	private boolean isFirst = true;
	/**
	 * Search mode flag: while set, SEND_CONTROL requests are dropped and up or down step through
	 * models instead of sending keys.
	 */
	private boolean activeLearn = false;
	/**
	 * Set by the needLearn dialog so goGuide shows the first guide; actionButton and onResume
	 * clear it.
	 */
	private boolean passiveLearn = false;
	/**
	 * Toggled by the notice image; when true, learnControl enters search mode directly without
	 * showing the second guide.
	 */
	private boolean noticeNomore = false;
	private Context mContext;
	private String remoterUserModelName = null;
	private int remoterTypeId;
	/**
	 * Stays null unless the extra is present, and null means commands always fall back to the
	 * remote request.
	 */
	private Long associateDeviceId;
	/**
	 * Null until getButtonId's request returns status 0, so up and down in search mode do nothing
	 * before then.
	 */
	private List<RemoterModel> mRemoterModelList;
	@IocView(id = R.id.remote_other_8)
	private Button learnBT;
	private int index;
	// Position held before the latest up/down step.
	private int previousIndex;
	private RemoterOtherLightButtonEnum currentButtonEnum = null;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false,
				R.layout.device_remote_other_light, -1, -1,
				new DeviceStatusClickView[] {});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle getters return 0 for missing keys, so associateDeviceId is read only when its key
		// exists, to keep null apart from 0.
		Bundle bundle = getIntent().getExtras();
		remoterUserModelId = bundle.getLong("remoterUserModelId");
		remoterTypeId = bundle.getInt("remoterTypeId");
		remoterUserModelName = StringUtil.emptyOpt(bundle
				.getString("remoterUserModelName"));
		remoterModelId = bundle.getInt("remoterModelId");
		if (bundle.containsKey("associateDeviceId"))
			associateDeviceId = bundle
					.getLong("associateDeviceId");
		init();
		// Each enum value is matched to a view named "remote_other_<identification>"; values with
		// no such view get no listener, and the switch picks the handler by value.
		for (final RemoterOtherLightButtonEnum remoterOtherLightButtonEnum : RemoterOtherLightButtonEnum
				.values()) {
			Button clickButton = getClickButton(remoterOtherLightButtonEnum
					.getIdentification());
			switch (remoterOtherLightButtonEnum) {
			case SEARCH_OR_LEARN:
				if (null != clickButton)
					clickButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							currentButtonEnum = remoterOtherLightButtonEnum;
							searchControl();
						}
					});
				break;
			case TVUP:
				if (null != clickButton)
					clickButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							currentButtonEnum = remoterOtherLightButtonEnum;
							// In search mode up moves to the next model in the sorted list;
							// outside it the press is a device command.
							if (activeLearn) {
								if (mRemoterModelList == null)
									return;
								// The first press only finds the current model's position and
								// sends ENTER_SEARCH for it; if no entry matches, index keeps its
								// previous value, which starts at 0.
								if (isFirst== true) {
									for (int i = 0; i < mRemoterModelList
											.size(); i++) {
										if (mRemoterModelList.get(i)
												.getRemoterModelId() == remoterModelId) {
											index = i;
											break;
										}
									}
								} else {
									// previousIndex keeps the old position for the rollback in
									// actionButton's failure branch. The step stops at the end:
									// with 5 models, index 2 becomes 3 and index 4 stays 4.
									// remoterModelId is updated before the request because
									// getRequestParams sends it.
									previousIndex = index;
									index = (index < mRemoterModelList.size() - 1) ? ++index
											: index;
									remoterModelId = mRemoterModelList
											.get(index).getRemoterModelId();
								}
								actionButton(ENTER_SEARCH);
							} else {
								// Outside search mode up sends DEVICE_FIRST_OFF to the associated
								// device, or falls back to a remote key press.
								executeByAssociateDeviceId(DeviceStatusEnum.DEVICE_FIRST_OFF
										.getIdentification());
							}
						}
					});
				break;
			case TVDOWN:
				if (null != clickButton)
					clickButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							currentButtonEnum = remoterOtherLightButtonEnum;
							if (activeLearn) {
								if (mRemoterModelList == null)
									return;
								if (isFirst== true) {
									for (int i = 0; i < mRemoterModelList
											.size(); i++) {
										if (mRemoterModelList.get(i)
												.getRemoterModelId() == remoterModelId) {
											index = i;
											break;
										}
									}
								} else {
									previousIndex = index;
									// The step stops at the start: index 3 becomes 2 and index 0
									// stays 0.
									index = index > 0 ? --index : index;
									remoterModelId = mRemoterModelList
											.get(index).getRemoterModelId();
								}
								actionButton(ENTER_SEARCH);
							} else {
								// Outside search mode down sends DEVICE_FIRST_ON to the associated
								// device, or falls back to a remote key press.
								executeByAssociateDeviceId(DeviceStatusEnum.DEVICE_FIRST_ON
										.getIdentification());
							}
						}
					});
				break;
			case MUTE:
				if (null != clickButton)
					clickButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							currentButtonEnum = remoterOtherLightButtonEnum;
							// Mute takes the associate path in either mode, but its SEND_CONTROL
							// fallback is dropped while search mode is on.
							executeByAssociateDeviceId(DeviceStatusEnum.DEVICE_STOP
									.getIdentification());
						}
					});
				break;
			default:
				if (null != clickButton)
					clickButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							currentButtonEnum = remoterOtherLightButtonEnum;
							// Sent with this button's code; actionButton drops it while search
							// mode is on.
							actionButton(SEND_CONTROL);
						}
					});
				break;
			}
		}

	}

	/**
	 * In search mode sends ENTER_LEARN at once, with whatever button was pressed last as
	 * currentButtonEnum; with passiveLearn set it shows the first guide and waits for confirm;
	 * with neither flag set it does nothing.
	 */
	protected void goGuide() {
		if (activeLearn) {
			actionButton(ENTER_LEARN);
		} else if (passiveLearn) {
			guideFRL.setVisibility(android.view.View.VISIBLE);
			mainLL.setVisibility(android.view.View.GONE);
			cannelfBT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainLL.setVisibility(android.view.View.VISIBLE);
					guideFRL.setVisibility(android.view.View.GONE);
					passiveLearn = false;
				}
			});
			confirmfBT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainLL.setVisibility(android.view.View.VISIBLE);
					guideFRL.setVisibility(android.view.View.GONE);
					// actionButton clears passiveLearn again as soon as the request has been sent.
					passiveLearn = true;
					actionButton(ENTER_LEARN);
				}
			});
		}
	}

	private void init() {
		mContext = this;
		if (remoterUserModelName != null)
			appContentTitleTV.setText(remoterUserModelName);
		else {
			// Without a user model name the title falls back to a type-based string.
			if (remoterTypeId == RemoterTypeEnum.STB.getIdentification())
				appContentTitleTV.setText(R.string.box_remoter_title);
			else
				appContentTitleTV.setText(R.string.tv_remoter_title);

		}
		getButtonId();
	}

	/**
	 * Asks for the user model's data, reads remoterBrandId from a status 0 reply, then loads the
	 * model list for this type and brand and sorts it, which sets the order that up and down walk
	 * through. Any other status shows responseText and leaves the list null.
	 */
	private void getButtonId() {
		Map<String, Object> requestParams = HttpUtil
				.getBaseRequestParams(RemoterOtherLight.this);
		requestParams.put("remoterUserModelId",
				remoterUserModelId);
		HttpUtil.sendCommonHttpRequest(mContext, R.string.space, null,
				GlobalParams
						.getRemoterGetRemoterUserModelButtonListByRemoterUserModelIdHttpRequestURL(this),
				requestParams, new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String response)
							throws Exception {
						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.getInt("status");
						switch (status) {
						case 0:
							remoterBrandId = jsonObject
									.getInt("remoterBrandId");
							mRemoterModelList = RemoteBrandModelUtil
									.getModelDataByBrand(RemoterOtherLight.this.mContext,
											remoterTypeId, remoterBrandId);
							Collections.sort(mRemoterModelList);
							break;
						default:
							ToastUtil.showToast(mContext,
									jsonObject.getString("responseText"));
							break;
						}
					}
				});
	}

	/**
	 * Chooses the learn button background from activeLearn; called only from onResume after the
	 * flag has been cleared.
	 */
	private void setStatus() {
		if (activeLearn) {
			learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_over_selector);
		} else {
			learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_selector);
		}
	}

	// 关联设备存在时由关联设备执行，否则发送遥控指令
	private void executeByAssociateDeviceId(Integer commandIdentification) {
		// Becomes true only when the associated device is found; that request's success callback
		// is empty, so its reply is not acted on.
		boolean executeByLogicalDevice = false;
		if (associateDeviceId != null) {
			if (HelperUtil.getDeviceInfo(this,
					ASSOCIATE_DEVICE_TYPE_ID, associateDeviceId) != null) {
				executeByLogicalDevice = true;
				Map<String, Object> requestParams = HttpUtil
						.getBaseRequestParams(mContext);
				requestParams.put("deviceTypeId", ASSOCIATE_DEVICE_TYPE_ID);
				requestParams.put("deviceId", associateDeviceId);
				requestParams.put("commandIdentification",
						commandIdentification);
				HttpUtil.sendCommonHttpRequest(mContext, R.string.space, null, R.string.space,
						getRequestUrl(-1),
						requestParams, new HttpUtil.HttpRequestSuccessCallBack() {

							@Override
							public void success(JSONObject jsonObject)
									throws Exception {

							}
						}, 45, true);
			}
		}
		if (!executeByLogicalDevice) {
			actionButton(SEND_CONTROL);
		}
	}

	// 控制遥控动作
	protected void actionButton(final int commandType) {
		// Only SEND_CONTROL is suppressed in search mode; learn and search commands are always
		// sent.
		if (SEND_CONTROL == commandType) {
			if (activeLearn) {
				return;
			}
		}
		HttpUtil.sendCommonHttpRequest(mContext, R.string.space, R.string.space,
				GlobalParams
						.getRemoterExecuteRemoteUserModelHttpRequestURL(this),
				getRequestParams(commandType), new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String response)
							throws Exception {
						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.getInt("status");
						switch (status) {
						// Status -31 only shows the message and changes no state.
						case -31:
							ToastUtil.showToast(mContext,
									jsonObject.getString("responseText"));
							break;
						case 0:
							// On success SEARCH_OR_LEARN leaves search mode fully, while up or
							// down commit the model at index and set isFirst false, so the next
							// press steps. The list is non-null here, because up and down return
							// early while it is null.
							if (EXIT_SEARCH == commandType
									|| ENTER_SEARCH == commandType) {
								switch (currentButtonEnum) {
								case SEARCH_OR_LEARN:
									isFirst = true;
									activeLearn = false;
									learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_selector);
									break;
								case TVDOWN:
								case TVUP:
									remoterModelId = mRemoterModelList.get(
											index).getRemoterModelId();
									isFirst = false;
									break;
								default:
									break;
								}
							}
							break;
						default:
							// When a stepping ENTER_SEARCH is rejected, index and remoterModelId
							// return to the model held before the step.
							if (ENTER_SEARCH == commandType) {
								switch (currentButtonEnum) {
								case TVUP:
								case TVDOWN:
									// Only a real step has an earlier position to return to, since
									// a first locating press moved nothing. Example: TVUP moves
									// index 2 to 3, the server rejects it, and index goes back to
									// 2.
									if (!isFirst) {
										index = previousIndex;
										remoterModelId = mRemoterModelList.get(
												index).getRemoterModelId();
									}
									break;
								default:
									break;
								}
							}
							ToastUtil.showToast(mContext,
									jsonObject.getString("responseText"));
							break;
						}
					}
				});
		// Runs as soon as the request is dispatched, not when the asynchronous reply arrives.
		passiveLearn = false;
	}

	/**
	 * After confirmation sets passiveLearn and calls goGuide; if search mode is already on,
	 * goGuide sends ENTER_LEARN instead.
	 */
	protected void needLearn() {
		DialogUtil.showCancelConfirmDialog(this,
				R.string.enter_learning_mode, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						passiveLearn = true;
						goGuide();
					}
				});
	}

	/**
	 * Turning off clears search mode and resets the notice image. Turning on switches the button
	 * to its "on" background, then either enters search mode at once when noticeNomore is set or
	 * shows the second guide, whose confirm sets activeLearn and whose cancel restores the button.
	 */
	public void learnControl() {
		if (activeLearn) {
			activeLearn = false;
			learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_selector);
			noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);
		} else {
			learnBT.setBackgroundResource(R.drawable.remote_tv_bg_on_9);
			if (noticeNomore) {
				activeLearn = true;
			} else {
				guideSRL.setVisibility(android.view.View.VISIBLE);
				mainLL.setVisibility(android.view.View.GONE);
				confirmBT.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mainLL.setVisibility(android.view.View.VISIBLE);
						guideSRL.setVisibility(android.view.View.GONE);
						activeLearn = true;
					}
				});
				cannelBT.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mainLL.setVisibility(android.view.View.VISIBLE);
						guideSRL.setVisibility(android.view.View.GONE);
						activeLearn = false;
						learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_selector);
					}
				});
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
	 * Leaving sends EXIT_SEARCH, and because the click set currentButtonEnum to SEARCH_OR_LEARN, a
	 * successful reply resets isFirst. Entering only flips the flag locally and sends nothing.
	 */
	public void searchControl() {
		if (activeLearn) {
			activeLearn = false;
			learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_selector);
			actionButton(EXIT_SEARCH);
		} else {
			activeLearn = true;
			learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_over_selector);
		}
	}

	/**
	 * For example, identification 8 gives "remote_other_8", the same id bound to learnBT.
	 */
	public String getBTIdFieldName(int identification) {
		return "remote_other_" + identification;
	}

	// 按资源名称查找按钮，找不到时返回null
	public Button getClickButton(int identification) {
		String btIdFieldNameCode = getBTIdFieldName(identification);
		int viewResId = HelperUtil.getViewResId(RemoterOtherLight.this, getResources(), btIdFieldNameCode);
		// A result of zero or less is treated as no such view.
		if (viewResId <= 0) {
			return null;
		} else {
			return (Button) findViewById(viewResId);
		}
	}

	/**
	 * deviceTypeId and deviceId are inherited fields. currentButtonEnum must be non-null here,
	 * because its code is read directly.
	 */
	private Map<String, Object> getRequestParams(int commandType) {
		Map<String, Object> requestParams = HttpUtil
				.getBaseRequestParams(RemoterOtherLight.this);
		requestParams.put("commandIdentification", commandType);
		requestParams.put("userDefined", 0);
		requestParams.put("remoterUserModelId",
				remoterUserModelId);
		requestParams.put("deviceTypeId", deviceTypeId);
		requestParams.put("deviceId", deviceId);
		requestParams.put("remoterTypeId", remoterTypeId);
		requestParams.put(
				"remoterModelButtonCode",
				currentButtonEnum.getCode());
		requestParams.put("commandIdentification", commandType);
		requestParams.put("remoterModelId", remoterModelId);
		return requestParams;

	}

	public void back(View view) {
		this.finish();
	}

	public void navigation(View view) {
		navRL.setVisibility(android.view.View.VISIBLE);
		numRL.setVisibility(android.view.View.GONE);
	}

	public void number(View view) {
		numRL.setVisibility(android.view.View.VISIBLE);
		navRL.setVisibility(android.view.View.GONE);
	}

	public void goShows(View view) {
		// Opens the shows screen only when neither learn flag is set.
		if (!passiveLearn && !activeLearn) {
			mContext.startActivity(new Intent(mContext, RemoterTvShows.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen always drops search mode, tells the device with EXIT_SEARCH and
		// restores the learn button background. A pending passive learn is also discarded.
		if (activeLearn) {
			activeLearn = false;
			setStatus();
			isFirst = true;
			// Setting SEARCH_OR_LEARN lets a successful EXIT_SEARCH reply run its reset branch and
			// gives getRequestParams a button code.
			currentButtonEnum = RemoterOtherLightButtonEnum.SEARCH_OR_LEARN;
			actionButton(EXIT_SEARCH);
		}
		if (passiveLearn) {
			passiveLearn = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void getRemoteTimerList(View view) {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("remoterUserModelId",
				remoterUserModelId);
		// remoterTypeId is stored with putLong, so the receiving screen reads it back as a long.
		bundle.putLong("remoterTypeId", remoterTypeId);
		intent.putExtras(bundle);
		intent.setClass(this, RemoterTimerList.class);
		startActivity(intent);
	}

}

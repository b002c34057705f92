/*
 * Drives a TV or set-top-box remote screen. It reads the user model, type and brand from the
 * launching intent, wires each key found in the layout to a click handler, and turns presses into
 * HTTP requests to the remote-execution endpoint. Shared flags decide what a press does: isFixed
 * is chosen from the brand, and activeLearn and passiveLearn select between sending a control
 * command, entering learning, or stepping through a brand's code list in search mode. In search
 * mode the volume keys move index over the matched RemoterModel's codes, and getRequestParams
 * converts the selected code into the remoteCode sent. Server replies in actionButton can open a
 * learning dialog or reset search state, and onResume cancels any active mode.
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
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoterModel;
import com.pelmevia.model.RemoterUserModelList;
import com.pelmevia.remote.constant.RemoterTvBoxButtonEnum;
import com.pelmevia.remote.constant.RemoterTypeEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemoterTV2 extends ChangableActivity
{

	@IocView(id=R.id.appContentTitle)
	private TextView appContentTitleTV;

	@IocView(click = "back", id = R.id.back)
	private ImageView back;
	
	@IocView(click = "getRemoteTimerList", id = R.id.remote_timerIV)
	private ImageView remoteTimerIV;

	@IocView(id =   R.id.remote_tv_navBT, click = "navigation")
	private Button navBT;

	@IocView(id = R.id.remote_input_navRL)
	private RelativeLayout navRL;
	@IocView(id = R.id.remote_input_numRL)
	private RelativeLayout numRL;

	@IocView(id = R.id.remote_tv_input_numBT, click = "number")
	private Button numBT;

	@IocView(id = R.id.remote_tv_webviewBT, click = "goShows")
	private Button webviewBT;

	@IocView(id = R.id.remote_tv_mainLL)
	private LinearLayout mainLL;

	/**
	 * Bound to remote_tv_9; setStatus, learnControl, searchControl and the reply handler swap its
	 * background to show which mode is on.
	 */
	@IocView(id = R.id.remote_tv_9)
	private Button learnBT;

	@IocView(id = R.id.remote_tv_guide_fRL)
	private RelativeLayout guideFRL;

	@IocView(id = R.id.remote_tv_guide_sRL)
	private RelativeLayout guideSRL;

	@IocView(id = R.id.remote_tv_guide_cannelBT)
	private Button cannelBT;

	@IocView(id = R.id.remote_tv_guide_confirmBT)
	private Button confirmBT;

	@IocView(id = R.id.remote_tv_guide_cannelfBT)
	private Button cannelfBT;

	@IocView(id = R.id.remote_tv_guide_confirmfBT)
	private Button confirmfBT;
	@IocView(id = R.id.remote_tv_guide_noticeIV)
	private ImageView noticeIV;
	
	@IocView(id = R.id.remote_tv_6)
	private Button remote_tv_6;

	private boolean isFirst = true;

	/**
	 * True while the user has switched on learning (unfixed brands) or search (fixed brands);
	 * presses then learn or step codes instead of plainly sending.
	 */
	private boolean activeLearn = false;
	/**
	 * Set when the user accepts the learning dialog after a failed send; actionButton clears it
	 * right after posting its request.
	 */
	private boolean passiveLearn = false;
	/**
	 * Toggled by noticeIV on the guide overlay; once true, learnControl enables learning without
	 * showing the guide again.
	 */
	private boolean noticeNomore = false;

	private int remoterTypeId;
	private int remoterBrandId;
	private long remoterUserModelId;
	private String remoterUserModelName = null;
	/**
	 * Starts as the user model's stored code and is overwritten by getRequestParams while
	 * searching a fixed brand.
	 */
	private String remoteCode;

	/**
	 * Filled by getButtonId for the remoter type; click handlers scan it for the first model whose
	 * brand id equals remoterBrandId and cache it in remoterModel.
	 */
	private List<RemoterModel> mRemoterModelList;
	private RemoterModel remoterModel;
	private RemoterUserModelList remoterUserModelList;

	private RemoterTvBoxButtonEnum currentButtonEnum = null;

	/**
	 * True for any TV or STB brand other than that type's default identifier; fixed brands search
	 * known codes, the rest learn keys.
	 */
	private boolean isFixed;

	/**
	 * Position in remoterModel.getCodes(); starts at 0, moved by the volume keys in search mode
	 * and read by getRequestParams.
	 */
	private int index;

	private Context mContext;

	/**
	 * 进入动作
	 */
	private static final int ENTER_LEARN = 2;
	/**
	 *  发送控制命令
	 */
	private static final int SEND_CONTROL = 5;

	/**
	 * 电视的默认识别码
	 */
	private static final int TV_OTHER = 198;

	/**
	 * 机顶盒的默认识别码
	 */
	private static final int STB_OTHER = 79;

	/**
	 * 搜索动作
	 */
	private static final int ENTER_SEARCH = 10;

	/**
	 * 退出搜索
	 */
	private static final int EXIT_SEARCH = 11;
	
	@Override
	protected DeviceController getDeviceController() {
		// Gives the base activity the device_remote_tv layout and an empty set of status views.
		return new DeviceController(false, R.layout.device_remote_tv, -1, -1, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		remoterUserModelId = bundle.getLong("remoterUserModelId");
		remoterTypeId  = bundle.getInt("remoterTypeId");
		remoterUserModelName  = StringUtil.emptyOpt(bundle.getString("remoterUserModelName"));
		
		// The serialized list must be present in the extras; its code and brand id seed remoteCode
		// and remoterBrandId.
		remoterUserModelList  = (RemoterUserModelList) bundle.getSerializable("remoterUserModelList");
		remoteCode = ""+remoterUserModelList.getRemoterCode();
		remoterBrandId = remoterUserModelList.getRemoterBrandId();
		// If the type is neither TV nor STB, isFixed keeps its default false.
		if(remoterTypeId==RemoterTypeEnum.TV.getIdentification()){
			isFixed = remoterBrandId==TV_OTHER?false:true;
		}
		if(remoterTypeId==RemoterTypeEnum.STB.getIdentification()){
			isFixed = remoterBrandId==STB_OTHER?false:true;
		}
		// Runs after isFixed is known because it picks the search image and notice from it, and it
		// fills mRemoterModelList, which every handler scans.
		init();
		remoteTimerIV.setVisibility(View.GONE);
		remote_tv_6.setVisibility(View.GONE);
		RemoterTvBoxButtonEnum[] buttonEnums = RemoterTvBoxButtonEnum.values();
		// Each key value maps to a view named remote_tv_<identification>; values with no such view
		// give null and get no listener.
		for (final RemoterTvBoxButtonEnum remoterTvBoxButtonEnum : buttonEnums)
		{
			Button button = getClickButton(remoterTvBoxButtonEnum.getIdentification());
			switch (remoterTvBoxButtonEnum)
			{
				case VOLUMEINCREASE:
					if(button!=null)
					{
						button.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Stored first because getRequestParams and the reply handler read
								// the current key.
								currentButtonEnum = remoterTvBoxButtonEnum;
								if(remoterModel==null){
									// Lazy lookup; if no model has this brand, remoterModel stays
									// null and the search branch below returns without sending.
									for(int i=0;i<mRemoterModelList.size();i++){
										if(mRemoterModelList.get(i).getRemoterBrandId().equals(remoterBrandId)){
											remoterModel = mRemoterModelList.get(i);
											break;
										}
									}
								}
								if (isFixed)
								{
									if (activeLearn)
									{
										if (remoterModel == null)
										{
											return;
										}
										// Sends the code at the current index, then advances it,
										// stopping at the last one. With 5 codes and index 4, code
										// 4 is sent, a toast appears and index stays 4.
										actionButton(ENTER_SEARCH);
										if(index == remoterModel.getCodes().length-1){
											ToastUtil.showToast(mContext, "已到最后一个code值");
										}else{
											index++;
										}
									} else
									{
										actionButton(SEND_CONTROL);
									}
								} else
								{
									// For learnable brands in learning mode, the press teaches
									// this key through goGuide instead of sending it.
									if (activeLearn)
									{
										goGuide();
									} else
									{
										actionButton(SEND_CONTROL);
									}
								}

							}
						});

					}
					break;
				case VOLUMEREDUCE:
					if(button!=null)
					{
						button.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								currentButtonEnum = remoterTvBoxButtonEnum;
								if(remoterModel==null){
									for(int i=0;i<mRemoterModelList.size();i++){
										if(mRemoterModelList.get(i).getRemoterBrandId().equals(remoterBrandId)){
											remoterModel = mRemoterModelList.get(i);
											break;
										}
									}
								}
								if (isFixed)
								{
									if (activeLearn)
									{
										if (remoterModel == null)
										{
											return;
										}
										actionButton(ENTER_SEARCH);
										// Mirror of volume up: sends the current code, then steps
										// back, stopping at 0.
										if(index == 0){
											ToastUtil.showToast(mContext, "已到第一个code值");
										}else{
											index--;
										}
									} else
									{
										actionButton(SEND_CONTROL);
									}
								} else
								{
									if (activeLearn)
									{
										goGuide();
									} else
									{
										actionButton(SEND_CONTROL);
									}
								}
							}
						});
					}
					break;
				case TVCOLLECT:
					if(button!=null){
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								currentButtonEnum = remoterTvBoxButtonEnum;
								// Favorites cannot be opened while any learning or search mode is
								// on.
								if(passiveLearn||activeLearn){
									return;
								}
								goCollent(v);
							}
						});
					}
					break;
				case SEARCH_OR_LEARN:
					if(button!=null){
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								currentButtonEnum = remoterTvBoxButtonEnum;
								// One key toggles search for fixed brands and learning for the
								// rest.
								if (isFixed)
								{
									searchControl();
								} else
								{
									learnControl();
								}
							}
						});
					}
					break;
				default:
					if(button!=null){
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(remoterModel==null){
									for(int i=0;i<mRemoterModelList.size();i++){
										if(mRemoterModelList.get(i).getRemoterBrandId().equals(remoterBrandId)){
											remoterModel = mRemoterModelList.get(i);
											break;
										}
									}
								}
								currentButtonEnum = remoterTvBoxButtonEnum;
								// This branch ignores isFixed, so during a search these keys also
								// go through goGuide, which sends ENTER_LEARN with the key's
								// command value.
								if (activeLearn)
								{
									goGuide();
								} else
								{
									actionButton(SEND_CONTROL);
								}
							}
						});
					}
					break;
			}
		}
	}

	/**
	 * With activeLearn set it sends ENTER_LEARN at once. With only passiveLearn set it hides the
	 * keypad behind the first guide overlay: confirm sends ENTER_LEARN, and cancel drops passive
	 * learning. The listeners are set again on each call, replacing the earlier ones.
	 */
	protected void goGuide()
	{
		if (activeLearn)
		{
			actionButton(ENTER_LEARN);
		} else if (passiveLearn)
		{
			guideFRL.setVisibility(View.VISIBLE);
			mainLL.setVisibility(View.GONE);
			cannelfBT
					.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							mainLL.setVisibility(View.VISIBLE);
							guideFRL.setVisibility(View.GONE);
							passiveLearn = false;
						}
					});
			confirmfBT
					.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							mainLL.setVisibility(View.VISIBLE);
							guideFRL.setVisibility(View.GONE);
							passiveLearn = true;
							// actionButton clears passiveLearn again after posting, so one
							// confirmation teaches a single key.
							actionButton(ENTER_LEARN);
						}
					});
		}
	}

	private void init()
	{
		// Assigned first because toasts, the notice and every request use mContext.
		mContext = this;
		// Without a saved name, the title falls back to the box or TV string, chosen by type.
		if(remoterUserModelName!=null){
			appContentTitleTV.setText(remoterUserModelName);
		}else{
			if(remoterTypeId==RemoterTypeEnum.STB.getIdentification()){
				appContentTitleTV.setText(R.string.box_remoter_title);
			}else{
				appContentTitleTV.setText(R.string.tv_remoter_title);
			}
		}
		int nRemote_notice = R.string.tvremote_notice_title;
		if(remoterTypeId ==RemoterTypeEnum.STB.getIdentification()){
			findViewById(R.id.remote_tv_1).setBackgroundResource(R.drawable.remote_stb_bg_1_selector);
			nRemote_notice = R.string.stbremote_notice_title;
		}
		// Fixed brands get the search-styled image on key 9 and a notice shown for this user
		// model.
		if(isFixed){
			findViewById(R.id.remote_tv_9).setBackgroundResource(R.drawable.remote_tv_bg_9_search_selector);
			RemoteBrandModelUtil.showNotice(mContext,nRemote_notice,remoterUserModelId,R.layout.remote_air_noitce,R.id.remote_noticeBT);
		}
		getButtonId();
	}

	/**
	 * 根据遥控类型加载对应的型号列表
	 *
	 */
	private void getButtonId()
	{
		// Stays empty for types other than TV and STB, so handlers never find a remoterModel.
		mRemoterModelList = new ArrayList<>();
		if (remoterTypeId == RemoterTypeEnum.TV.getIdentification()){
			mRemoterModelList.addAll(RemoterModel.getTVRemoterModelList());
		} else if (remoterTypeId == RemoterTypeEnum.STB.getIdentification()){
			mRemoterModelList.addAll(RemoterModel.getSTBRemoterModelList());
		}
	}

	private void setStatus()
	{
		// Picks one of four key 9 images from isFixed and activeLearn; onResume calls it after
		// clearing the flag.
		if(isFixed){
			if (activeLearn)
			{
				learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_over_selector);

			} else
			{
				learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_selector);
			}
		}else{
			if (activeLearn)
			{
				learnBT.setBackgroundResource(R.drawable.remote_tv_bg_on_9);

			} else
			{
				learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_selector);
			}
		}
	}

	/**
	 * 动作发射
	 * 
	 */
	protected void actionButton(final int commandType)
	{
		// Captured before the request because the volume handlers change index as soon as this
		// call returns, and the failure branch must restore the index that was actually sent.
		final int sentIndex = index;
		// Built synchronously, so it uses index, activeLearn and currentButtonEnum as they are at
		// call time, not when the reply arrives.
		Map<String, Object> params = getRequestParams(commandType);
		HttpUtil.HttpRequestCallBack requestCallBack = new HttpUtil.HttpRequestCallBack()
		{
			@Override
			protected void onSuccess(String t) throws Exception
			{
				JSONObject jsonObject = new JSONObject(t);
				int status = jsonObject.getInt("status");
				switch (status)
				{

					case -31:
						// On status -31, fixed brands only show the server text; other brands
						// offer the learning dialog.
						if(isFixed){
							ToastUtil.showToast(mContext, jsonObject.getString("responseText"));
						}else{
							needLearn();
						}
						break;
					case 0:
						// On success of a search request, the key's ordinal decides the reset:
						// ordinal 9 ends search and restores the search image, while ordinals 3
						// and 4 clear isFirst.
						if (EXIT_SEARCH == commandType || ENTER_SEARCH == commandType)
						{
							// 按枚举序号区分按键
							switch (currentButtonEnum.ordinal())
							{
								case 9:
									isFirst = true;
									activeLearn = false;
									learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_selector);
									break;
								case 3:
								case 4:
									isFirst = false;
									break;
								default:
									break;
							}
						}
						if (ENTER_LEARN == commandType){
							ToastUtil.showToast(mContext, jsonObject.getString("responseText"));
						}
						break;
					default:
						// When a search step fails, the index change made after sending is
						// undone, so the next press retries the same code.
						if(ENTER_SEARCH == commandType){
							switch (currentButtonEnum)
							{
								case VOLUMEINCREASE:
								case VOLUMEREDUCE:
									index = sentIndex;
									break;
								default:
									break;
							}
						}
						ToastUtil.showToast(mContext, jsonObject.getString("responseText"));
						break;
				}
			}
		};
		// The reply arrives later in the callback, so passiveLearn is cleared right after posting,
		// before any status is known.
		HttpUtil.sendCommonHttpRequest(mContext, R.string.space, R.string.space, GlobalParams.getRemoterExecuteRemoteUserModelHttpRequestURL(this), params, requestCallBack);
		passiveLearn = false;
	}

	protected void needLearn()
	{
		// Accepting sets passiveLearn before goGuide, which then shows the first guide overlay
		// because activeLearn is false.
		DialogUtil.showCancelConfirmDialog(this,R.string.enter_learning_mode,new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				passiveLearn = true;
				goGuide();
			}
		});
	}

	/**
	 * 学习模式
	 *
	 *
	 */
	public void learnControl()
	{

		// Turning on shows the active image at once, but unless noticeNomore is set, activeLearn
		// becomes true only when the guide's confirm is pressed. Cancel restores the idle image
		// and turning off resets the notice image.
		if (activeLearn)
		{
			activeLearn = false;
			learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_selector);
			noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);
		} else
		{
			learnBT.setBackgroundResource(R.drawable.remote_tv_bg_on_9);
			if (noticeNomore)
			{
				activeLearn = true;
			} else
			{
				guideSRL.setVisibility(View.VISIBLE);
				mainLL.setVisibility(View.GONE);
				confirmBT
						.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								mainLL.setVisibility(View.VISIBLE);
								guideSRL.setVisibility(View.GONE);
								activeLearn = true;
							}
						});
				cannelBT
						.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								mainLL.setVisibility(View.VISIBLE);
								guideSRL.setVisibility(View.GONE);
								activeLearn = false;
								learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_selector);
							}
						});
				noticeIV.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The choice lasts for the life of the activity, so later learnControl
						// calls skip the guide once it is set.
						if(noticeNomore)
						{
							noticeNomore = false;
							noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);
						}else{
							noticeNomore = true;
							noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice_ok);
						}
					}

				});
			}
		}
	}

	/**
	 * 搜索模式
	 * 
	 */
	public void searchControl()
	{
		// Leaving search also sends EXIT_SEARCH to the device. Entering only sets the flag, and
		// nothing is sent until a volume key is pressed.
		if (activeLearn)
		{
			activeLearn = false;
			learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_selector);
			actionButton(EXIT_SEARCH);
		} else
		{
			activeLearn = true;
			learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_over_selector);
		}
	}
	public String getBTIdFieldName(int buttonId){
		// For example, identification 9 gives "remote_tv_9".
		return "remote_tv_"+buttonId;
	}
	
	public Button getClickButton(int buttonId){
		// Looks up the view id by name; a non-positive id means no such view and yields null,
		// which callers skip.
		int resourceId = HelperUtil.getViewResId(this, getResources(), getBTIdFieldName(buttonId));
		if(resourceId <=0 ){
			return null;
		}
		return (Button)findViewById(resourceId);
	}

	/**
	 * 获取请求参数
	 * 
	 * @param commandType
	 * @return
	 */
	private Map<String, Object> getRequestParams(int commandType)
	{
		// Default key value for command types other than ENTER_LEARN and SEND_CONTROL; search
		// steps keep it because the rewrite to SEND_CONTROL happens after this check.
		int commandValue = 16;
		if (activeLearn&&isFixed&&remoterModel!=null)
		{
			// Reorders the code's decimal digits as tens, thousands, hundreds, ten-thousands and
			// reads the result as hex: 12345 gives "4231", then 0x4231 = 16945. For STB the code's
			// own digits are read as hex instead, so 1234 gives 0x1234 = 4660.
			String hex = ""+remoterModel.getCodes()[index]%100/10+remoterModel.getCodes()[index]%10000/1000+remoterModel.getCodes()[index]%1000/100+remoterModel.getCodes()[index]/10000;
			remoteCode = ""+Integer.parseInt(""+hex, 16);
			if(remoterTypeId ==RemoterTypeEnum.STB.getIdentification()){
				remoteCode = ""+Integer.parseInt(""+remoterModel.getCodes()[index], 16);
			}
		}
		if(commandType ==ENTER_LEARN||commandType == SEND_CONTROL){
			commandValue =RemoterTvBoxButtonEnum.getCommandValue(currentButtonEnum.getIdentification());
		}
		if(ENTER_SEARCH==commandType){
			commandType = SEND_CONTROL;
		}

		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("commandIdentification", commandType);
		// 0 原始码
		params.put("userDefined", 0);
		params.put("remoterUserModelId", remoterUserModelId);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("remoterTypeId", remoterTypeId);
		// currentButtonEnum must be set before any request; onResume sets it before sending
		// EXIT_SEARCH.
		params.put("remoterModelButtonCode", currentButtonEnum.getCode());
		params.put("commandIdentification", commandType);
		params.put("remoterBrandId", remoterBrandId);
		// 方案型号
		params.put("remoterModelId", remoterBrandId);
		// 发送的命令码
		params.put("remoterKey", commandValue);
		// remoteCode is sent only for fixed brands, whose codes come from the stored model or from
		// search.
		if(isFixed){
			params.put("remoteCode",remoteCode);
		}
		// 扩展参数
		params.put("sel", commandValue);
		return params;
	}

	/**
	 * 去收藏
	 * 
	 * @param v
	 */
	public void goCollent(View v)
	{
		// 创建Bundle对象
		Bundle bundle = new Bundle();

		// 装入数据
		bundle.putString("name", getResources().getString(R.string.favorites));
		// The ids go to RemoterCollect as strings, while deviceTypeId stays an int.
		bundle.putString("remoterUserModelId", remoterUserModelId + "");
		bundle.putString("remoterModelId", remoterBrandId + "");
		bundle.putString("deviceId", deviceId + "");
		bundle.putInt("deviceTypeId", deviceTypeId);

		// 创建Intent对象
		Intent intent = new Intent(RemoterTV2.this, RemoterCollect.class);
		// 将Bundle放入intent
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v)
	{
		RemoterTV2.this.finish();
	}
	/**
	 *	方向键
	 * @param v
	 */
	public void navigation(View v){
		navRL.setVisibility(View.VISIBLE);
		numRL.setVisibility(View.GONE);
	}
	/**
	 *  数字，返回，菜单，信源
	 * @param v
	 */
	public void number(View v)
	{
		numRL.setVisibility(View.VISIBLE);
		navRL.setVisibility(View.GONE);
	}
	
	/**
	 * 操作指南
	 * 
	 * @param v
	 */
	public void goShows(View v)
	{
		// The guide cannot be opened while learning or searching.
		if(passiveLearn||activeLearn){
			return;
		}
		Intent intent = new Intent(mContext, RemoterTvShows.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Returning to the screen always cancels learning or searching, and a search is ended on
		// the device too. setStatus runs after the flag is cleared, so it shows the inactive image.
		if(activeLearn)
		{
			// setStatus runs after the flag is cleared so it shows the idle image.
			activeLearn = false;
			setStatus();
			if (isFixed)
			{
				isFirst = true;
				// Gives getRequestParams and the reply handler a key to read for this request.
				currentButtonEnum = RemoterTvBoxButtonEnum.SEARCH_OR_LEARN;
				actionButton(EXIT_SEARCH);
			}
		}
		if (passiveLearn)
		{
			passiveLearn = false;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	public void getRemoteTimerList(View view)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("remoterUserModelId", remoterUserModelId);
		// Stored with putLong, so the timer screen has to read remoterTypeId as a long.
		bundle.putLong("remoterTypeId", remoterTypeId);
		bundle.putInt("deviceTypeId", deviceTypeId);
		intent.putExtras(bundle);
		intent.setClass(this, RemoterTimerList.class);
		startActivity(intent);
	}
}

/*
 * Lets the user set threshold values for an environment sensor and, for each threshold, switch a
 * linked scene on and choose which scene runs. onCreate reads the sensor type and device ids from
 * the launching Intent and fills one or two slider-plus-switch blocks for that type. It then
 * builds the scene list adapters and requests the device's saved settings, and onResume requests
 * the scene list that both adapters show. The sliders, switches and adapter callbacks write their
 * choices into shared fields. goConfirm reads those fields back into the request that saves the
 * settings and closes the screen.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.SceneListAdapter;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.EnviromentInitBean;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Scene;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.widget.UISwitchButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * deviceId and deviceTypeId, used throughout, are inherited from ChangableActivity;
 * getDeviceController and propertiesChanged override its hooks.
 */
public class DeviceEnviromentSceneSetting extends ChangableActivity {

	// 头部标题
	private ImageView title_bar_back;
	private TextView title_bar_title;
	/**
	 * Tapping it runs goConfirm, which sends the settings; title_bar_back only closes the screen
	 * without sending anything.
	 */
	private TextView title_bar_confirm;

	/**
	 * 意图类
	 */
	private Intent mIntent = null;
	
	/**
	 * 类型 1.温湿度 2.PM25 3.光强度 4.甲醛
	 */
	private int mType = -1;

	/**
	 * module1
	 */
	private LinearLayout module1;
	private TextView module1_title_left_tv;
	/**
	 * Live readout of slider one, rewritten on every progress change as the value followed by
	 * UNIT.
	 */
	private TextView module1_title_right_tv;
	private TextView module1_seekbar_left_tv;
	/**
	 * The shown value is progress plus SEEKBAR_ONE_MIN_VALUE, and the bar's max is set straight to
	 * SEEKBAR_ONE_MAX_VALUE; every type sets that minimum to 0.
	 */
	private SeekBar module1_seekbar;
	private TextView module1_seekbar_right_tv;

	
	/**
	 * 模块2，包括开关
	 */
	private LinearLayout module2;
	private TextView module2_seekbar_below_tv;
	private RelativeLayout module2_sceneLL;
	private TextView module2_scene_name_tv;
	private ImageView to_right_arrow;
	/**
	 * Its checked state is mirrored into sceneOneBtnCurrentState and sent as the isOpen flag (1 or
	 * 0) for the threshold on slider one.
	 */
	private UISwitchButton module2_scene_btn;
	/**
	 * Collapsed to GONE by initViewByType. It shows scenList1 through mAdapter1 and is resized to
	 * its full content height after each refresh made with notifyFresh true.
	 */
	private ListView module2_listview;
	
	

	/**
	 * module3
	 */
	private LinearLayout module3;
	private TextView module3_title_left_tv;
	private TextView module3_title_right_tv;
	private TextView module3_seekbar_left_tv;
	/**
	 * Offset slider: its max is SEEKBAR_TWO_MAX_VALUE minus SEEKBAR_TWO_MIN_VALUE and its value is
	 * progress plus the minimum. For type 3 (25 to 100) the bar runs 0..75, and progress 30 means
	 * 55 lx.
	 */
	private SeekBar module3_seekbar;
	private TextView module3_seekbar_right_tv;
	
	/**
	 * 模块4，包括开关
	 */
	private LinearLayout module4;
	private TextView module4_seekbar_below_tv;
	private RelativeLayout module4_sceneLL;
	private TextView module4_scene_name_tv;
	private ImageView to_right_arrow1;
	/**
	 * Mirrored into sceneTwoBtnCurrentState; it pairs with slider two and only types 1 and 3 keep
	 * its block visible.
	 */
	private UISwitchButton module4_scene_btn;
	/**
	 * Shows scenList2 through mAdapter2; its choice is stored in executeSceneIdTwo.
	 */
	private ListView module4_listview;
	
	/**
	 * Static, so all instances of this screen share it. It keeps its last value when the type is 0
	 * or unknown, since only types 1 to 4 assign it.
	 */
	private static String UNIT = "";// 图标单位
	/**
	 * Assigned only here, so it is always 0; it is used as the starting progress and readout until
	 * saved data arrives.
	 */
	private int currentValue = 0;// 默认数值

	/**
	 * 最大和最小值(seekbar)
	 */
	private int SEEKBAR_ONE_MAX_VALUE = 0;
	/**
	 * Set per type in initViewByType. The slider listeners add the matching minimum to turn
	 * progress into a real value, and loading subtracts it.
	 */
	private int SEEKBAR_ONE_MIN_VALUE = 0;
	private int SEEKBAR_TWO_MAX_VALUE = 0;
	private int SEEKBAR_TWO_MIN_VALUE = 0;

	/**
	 * 各开关当前状态
	 */
	private boolean sceneOneBtnCurrentState = false;
	/**
	 * Read by goConfirm and sent as 1 or 0; only the switch listeners write these.
	 */
	private boolean sceneTwoBtnCurrentState = false;

	/**
	 * 各seekbar当前数值
	 */
	private int seekbarOneCurrentValue = 0;
	/**
	 * Only onProgressChanged writes these, so they stay 0 until a bar's progress changes after
	 * setSeekbarListener has run.
	 */
	private int seekbarTwoCurrentValue = 0;
	
	/**
	 * 场景参数列表
	 */
	private List<Scene> scenList1 = new ArrayList<Scene>();
	/**
	 * Both lists receive the same scenes. dataListChanged clears and refills them in place, so
	 * these fields keep pointing at the list objects passed to the adapters.
	 */
	private List<Scene> scenList2 = new ArrayList<Scene>();

	/**
	 * 联动的sceneId
	 */
	private Long executeSceneIdOne = null;
	/**
	 * Selected scene ids for blocks one and two, where 0 means none chosen. They are written by
	 * the adapter callbacks and by loaded settings, and goConfirm turns null into 0 before
	 * sending.
	 */
	private Long executeSceneIdTwo = null;

	private SceneListAdapter mAdapter1;
	/**
	 * Recreated by each initAdapters call, so setAdapters must follow for the list views to use
	 * the new instances.
	 */
	private SceneListAdapter mAdapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both ids start at 0, the value the adapters are given for no selection, before
		// initViewByType first builds them.
		executeSceneIdOne = 0L;
		executeSceneIdTwo = 0L;

		// Every later step dereferences the view fields, so binding has to come first.
		bindViews();

		// Must run before initViewByType, which switches on mType, and before any request that
		// sends deviceId.
		initType();

		initViewByType();

		// Listeners are attached after initViewByType, so its initial setProgress calls never
		// reach onProgressChanged and the current values stay at 0.
		setSeekbarListener();

		setBtnListener();
		
		setSceneLineListener();
		
		setHeadListener();

	}

	/**
	 * @description 点击场景选择显示ListView
	 */
	private void setSceneLineListener() {
		
		// Each click toggles the list between GONE and VISIBLE and swaps the arrow icon to match;
		// a list in any other visibility state is left alone.
		module2_sceneLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(module2_listview.getVisibility() == View.VISIBLE){
					
					module2_listview.setVisibility(View.GONE);
					to_right_arrow.setImageResource(R.drawable.to_down);
					
				}else if(module2_listview.getVisibility() == View.GONE){
					
					module2_listview.setVisibility(View.VISIBLE);
					to_right_arrow.setImageResource(R.drawable.to_up);
				}
			}
		});
		
		// Same toggle for the second block's list and arrow.
		module4_sceneLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(module4_listview.getVisibility() == View.VISIBLE){
					
					module4_listview.setVisibility(View.GONE);
					to_right_arrow1.setImageResource(R.drawable.to_down);
					
				}else if(module4_listview.getVisibility() == View.GONE){
					
					module4_listview.setVisibility(View.VISIBLE);
					to_right_arrow1.setImageResource(R.drawable.to_up);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// onResume runs after onCreate and on every return to the screen, so the scene list is
		// fetched again each time.
		super.onResume();
		dataListChanged(true, false);// 刷新场景列表，不显示进度条
	}

	/**
	 * @description 标题栏返回和确定按钮监听
	 */
	private void setHeadListener() {
		title_bar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		title_bar_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goConfirm();
			}
		});
		
	}
	
	/**
	 * 设置adapter
	 */
	private void setAdapters(){
		// Attaches whichever adapters initAdapters created last.
		module2_listview.setAdapter(mAdapter1);
		module4_listview.setAdapter(mAdapter2);
	}
	
	
	/**
	 * Sets the list's height to the sum of all row heights plus the dividers between them, so
	 * every row shows at once. Example: 3 rows of 60 px with 2 px dividers give 180 + 2×2 = 184
	 * px. A list without an adapter is left unchanged.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		  // 获取ListView对应的Adapter
		  ListAdapter listAdapter = listView.getAdapter(); 
		  if (listAdapter == null) {
		   return;
		  }


		  int totalHeight = 0;
		  // Rows are measured with width capped at the list's current width and an unspecified
		  // height (spec 0); getWidth is 0 before the list has been laid out.
		  int widthMeasureSpec= View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		  for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
		   View listItem = listAdapter.getView(i, null, listView); 
		    listItem.measure(widthMeasureSpec, 0);
		   totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
		  }

		  ViewGroup.LayoutParams params = listView.getLayoutParams();
		  params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		  listView.setLayoutParams(params);
		 }
	
	/**
	 * Builds both adapters over scenList1 and scenList2 and passes the selected id so the matching
	 * row can start selected. Each callback stores the chosen id and shows its name in the block's
	 * label.
	 */
	private void initAdapters(){
		// Comparing the Long with 0 unboxes it, so a null id is treated as 0 before that
		// comparison. onCreate sets both to 0L before the first call.
		mAdapter1 = new SceneListAdapter(this, scenList1, (executeSceneIdOne==null||executeSceneIdOne==0)?0:executeSceneIdOne , new SceneListAdapter.OnCheckedChangeListener() {
					
					@Override
					protected void onCheckedChanged(boolean isChecked, Long sceneId,
							String name) {
						// This is the id goConfirm later sends for block one's scene.
						executeSceneIdOne = sceneId;
						Log.e("DEVICE_ENVIROMENT", "executeSceneIdOne="+executeSceneIdOne);
						module2_scene_name_tv.setText(name);
					}
				});
				
				mAdapter2 = new SceneListAdapter(this, scenList2, (executeSceneIdTwo==null||executeSceneIdTwo==0)?0:executeSceneIdTwo , new SceneListAdapter.OnCheckedChangeListener() {
					
					@Override
					protected void onCheckedChanged(boolean isChecked, Long sceneId,
							String name) {
						executeSceneIdTwo = sceneId;
						Log.e("DEVICE_ENVIROMENT", "executeSceneIdTwo="+executeSceneIdTwo);
						module4_scene_name_tv.setText(name);
					}
				});
		
	}
	
	
	/**
	 * 刷新场景列表
	 * 
	 * @param notifyFresh
	 * @param showProgressDialog
	 */
	public void dataListChanged(final boolean notifyFresh, boolean showProgressDialog) {
		// 刷新
		Integer loadingMessage = showProgressDialog ? R.string.loading : null;

		// A null loading message is passed whenever showProgressDialog is false.
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("comeReqeustFlag", "3");

		HttpUtil.sendCommonHttpRequest(this, loadingMessage, null, null, GlobalParams.getSceneGetSceneListHttpRequestURL(this), params,
				new HttpUtil.HttpRequestSuccessCallBack() {
					@Override
					protected void success(JSONObject response) throws Exception {

						// Scenes come from the response's commonScene array, and Gson maps each
						// element to a Scene.
						List<Scene> scenList = new Gson().fromJson(response.getJSONArray("commonScene").toString(),
								new TypeToken<List<Scene>>() {
								}.getType());

						// An empty list only raises a toast; processing continues, so both lists
						// end up empty.
						if (scenList.size() == 0) {
							noSceneItemNotify();
						}

						// The names reflect whichever ids are held when this response arrives. An
						// id with no matching scene shows an empty name.
						module2_scene_name_tv.setText(findSceneNameBySceneId(scenList, executeSceneIdOne));
						module4_scene_name_tv.setText(findSceneNameBySceneId(scenList, executeSceneIdTwo));

						// Cleared and refilled rather than replaced, so the list objects the
						// adapters were built with receive the new scenes.
						scenList1.clear();
						scenList2.clear();

						scenList1.addAll(scenList);
						scenList2.addAll(scenList);

						/**
						 * 排序
						 */
						Collections.sort(scenList1);
						Collections.sort(scenList2);

						// With notifyFresh false the list contents still change, but the views are
						// neither notified nor resized.
						if (notifyFresh) {
							mAdapter1.notifyDataSetChanged();// 刷新列表
							mAdapter2.notifyDataSetChanged();// 刷新列表
							
							setListViewHeightBasedOnChildren(module2_listview);
							setListViewHeightBasedOnChildren(module4_listview);

						}
					}
				});
	}

	/**
	 * Scans in order and returns the name of the first scene whose id equals sceneId. A null id,
	 * or no match, gives an empty string.
	 */
	public String findSceneNameBySceneId(List<Scene> sceneList, Long sceneId) {
		if (sceneId == null) {
			return "";
		}
		for (int i = 0; i < sceneList.size(); i++) {
			if (sceneId.equals(sceneList.get(i).getSceneId())) {
				return sceneList.get(i).getSceneName();
			}
		}
		return "";
	}

	/**
	 * 设置开关监听
	 */
	private void setBtnListener() {

		// Switching on also expands a collapsed scene list so a scene can be picked at once;
		// switching off leaves the list as it is.
		module2_scene_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sceneOneBtnCurrentState = isChecked;
				
				if(module2_listview.getVisibility() == View.GONE && sceneOneBtnCurrentState == true){
					
					module2_listview.setVisibility(View.VISIBLE);
					to_right_arrow.setImageResource(R.drawable.to_up);
				}
			}
		});

		module4_scene_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sceneTwoBtnCurrentState = isChecked;
				
				if(module4_listview.getVisibility() == View.GONE && sceneTwoBtnCurrentState == true){
					
					module4_listview.setVisibility(View.VISIBLE);
					to_right_arrow1.setImageResource(R.drawable.to_up);
				}
			}
		});
	}

	/**
	 * 设置seekbar监听
	 */
	private void setSeekbarListener() {

		module1_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Example for type 2: minimum 0 and progress 350 make the value 350 and the
				// readout "350μg".
				seekbarOneCurrentValue = progress + SEEKBAR_ONE_MIN_VALUE;
				module1_title_right_tv.setText(seekbarOneCurrentValue + DeviceEnviromentSceneSetting.UNIT);
			}
		});

		module3_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Example for type 3: minimum 25 and progress 30 make the value 55 and the readout
				// "55lx".
				seekbarTwoCurrentValue = progress + SEEKBAR_TWO_MIN_VALUE;
				module3_title_right_tv.setText(seekbarTwoCurrentValue + DeviceEnviromentSceneSetting.UNIT);
			}
		});
	}

	/**
	 * 获取类型
	 */
	private void initType() {
		// The extras fall back to -1 when missing.
		mIntent = getIntent();
		if (mIntent != null) {
			mType = mIntent.getIntExtra("type", -1);
			deviceId = mIntent.getLongExtra("deviceId", -1);
			deviceTypeId = mIntent.getIntExtra("deviceTypeId", -1);
		}
		// finish does not stop onCreate, which goes on to run the remaining setup steps.
		if (mType == -1) {
			Log.e("TAG", "类型传输错误，请检查");
			this.finish();
		}
	}

	/**
	 * 绑定相关的view
	 */
	private void bindViews() {

		title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
		title_bar_title = (TextView) findViewById(R.id.title_bar_title);
		title_bar_confirm = (TextView) findViewById(R.id.title_bar_confirm);

		module1 = (LinearLayout) findViewById(R.id.module1);
		module1_title_left_tv = (TextView) findViewById(R.id.module1_title_left_tv);
		module1_title_right_tv = (TextView) findViewById(R.id.module1_title_right_tv);
		module1_seekbar_left_tv = (TextView) findViewById(R.id.module1_seekbar_left_tv);
		module1_seekbar = (SeekBar) findViewById(R.id.module1_seekbar);
		module1_seekbar_right_tv = (TextView) findViewById(R.id.module1_seekbar_right_tv);

		module2 = (LinearLayout) findViewById(R.id.module2);
		module2_seekbar_below_tv = (TextView) findViewById(R.id.module2_seekbar_below_tv);
		module2_sceneLL = (RelativeLayout) findViewById(R.id.module2_sceneLL);
		to_right_arrow = (ImageView)findViewById(R.id.to_right_arrow);
		module2_scene_btn = (UISwitchButton) findViewById(R.id.module2_scene_btn);
		module2_listview = (ListView)findViewById(R.id.module2_listview);
		
		module3 = (LinearLayout) findViewById(R.id.module3);
		module3_title_left_tv = (TextView) findViewById(R.id.module3_title_left_tv);
		module3_title_right_tv = (TextView) findViewById(R.id.module3_title_right_tv);
		module3_seekbar_left_tv = (TextView) findViewById(R.id.module3_seekbar_left_tv);
		module3_seekbar = (SeekBar) findViewById(R.id.module3_seekbar);
		module3_seekbar_right_tv = (TextView) findViewById(R.id.module3_seekbar_right_tv);

		module4 = (LinearLayout) findViewById(R.id.module4);
		module4_seekbar_below_tv = (TextView) findViewById(R.id.module4_seekbar_below_tv);
		module4_sceneLL = (RelativeLayout) findViewById(R.id.module4_sceneLL);
		to_right_arrow1 = (ImageView)findViewById(R.id.to_right_arrow1);
		module4_scene_btn = (UISwitchButton) findViewById(R.id.module4_scene_btn);
		module4_listview = (ListView)findViewById(R.id.module4_listview);
		
		
		module2_listview.setFocusable(false); 
		module4_listview.setFocusable(false); 
		
		module2_scene_name_tv = (TextView)findViewById(R.id.module2_scene_name_tv);
		module4_scene_name_tv = (TextView)findViewById(R.id.module4_scene_name_tv);
		

	}

	@Override
	protected DeviceController getDeviceController() {
		// Supplies the layout resource and view ids handed to DeviceController, along with an
		// empty DeviceStatusClickView array.
		return new DeviceController(true, R.layout.device_enviroment_scene_setting_new, R.id.back, R.id.detectorTV, R.id.device_setIV,
				new DeviceStatusClickView[0]);
	}

	/**
	 * 重写返回键点击事件
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super.onBackPressed so system back plays the same slide as goBack and the
		// save path.
		overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
	}

	/**
	 * 根据类型确定显示的view
	 */
	private void initViewByType() {

		// Each case sets UNIT, the slider ranges, labels and starting progress, and types 2 and 4
		// hide blocks three and four. Type 0 changes nothing and any other value only logs, but
		// both still go on to the adapters and the request below.
		switch (mType) {

		case 0:

			break;

		case 1:// 温湿度

			UNIT = "%";
			SEEKBAR_ONE_MAX_VALUE = 10;
			SEEKBAR_ONE_MIN_VALUE = 0;
			SEEKBAR_TWO_MAX_VALUE = 50;
			SEEKBAR_TWO_MIN_VALUE = 25;

			module1_title_left_tv.setText("设置湿度区域（低）");
			module1_title_right_tv.setText(currentValue + UNIT);
			module1_seekbar_left_tv.setText(SEEKBAR_ONE_MIN_VALUE + UNIT);
			module1_seekbar_right_tv.setText(SEEKBAR_ONE_MAX_VALUE + UNIT);
			module1_seekbar.setMax(SEEKBAR_ONE_MAX_VALUE);
			module1_seekbar.setProgress(currentValue);

			module2_seekbar_below_tv.setText("湿度值低于此数值自动关联场景");
			module2_listview.setVisibility(View.GONE);

			module3_title_left_tv.setText("设置湿度区域（高）");
			module3_title_right_tv.setText(currentValue + UNIT);
			module3_seekbar_left_tv.setText(SEEKBAR_TWO_MIN_VALUE + UNIT);
			module3_seekbar_right_tv.setText(SEEKBAR_TWO_MAX_VALUE + UNIT);
			// Example for type 1: max 50 and min 25 give a bar of 0..25 whose value is progress
			// plus 25.
			module3_seekbar.setMax(SEEKBAR_TWO_MAX_VALUE - SEEKBAR_TWO_MIN_VALUE);
			module3_seekbar.setProgress(currentValue);

			module4_seekbar_below_tv.setText("湿度值低于此数值自动关联场景");
			module4_listview.setVisibility(View.GONE);

			break;

		case 2:// PM25

			module3.setVisibility(View.GONE);
			module4.setVisibility(View.GONE);

			UNIT = "μg";
			SEEKBAR_ONE_MAX_VALUE = 1000;
			SEEKBAR_ONE_MIN_VALUE = 0;

			module1_title_left_tv.setText(R.string.pm25_seekbar_title1);
			module1_title_right_tv.setText(currentValue + UNIT);
			module1_seekbar_left_tv.setText(SEEKBAR_ONE_MIN_VALUE + UNIT);
			module1_seekbar_right_tv.setText(SEEKBAR_ONE_MAX_VALUE + UNIT);
			module1_seekbar.setMax(SEEKBAR_ONE_MAX_VALUE);
			module1_seekbar.setProgress(currentValue);

			module2_seekbar_below_tv.setText(R.string.pm25_head_title1);
			module2_listview.setVisibility(View.GONE);

			break;

		case 3:// 光强度

			UNIT = "lx";
			SEEKBAR_ONE_MAX_VALUE = 10;
			SEEKBAR_ONE_MIN_VALUE = 0;
			SEEKBAR_TWO_MAX_VALUE = 100;
			SEEKBAR_TWO_MIN_VALUE = 25;

			module1_title_left_tv.setText(R.string.light_seekbar_title1);
			module1_title_right_tv.setText(currentValue + UNIT);
			module1_seekbar_left_tv.setText(SEEKBAR_ONE_MIN_VALUE + UNIT);
			module1_seekbar_right_tv.setText(SEEKBAR_ONE_MAX_VALUE + UNIT);
			module1_seekbar.setMax(SEEKBAR_ONE_MAX_VALUE);
			module1_seekbar.setProgress(currentValue);

			module2_seekbar_below_tv.setText(R.string.light_head_title1);
			module2_listview.setVisibility(View.GONE);

			module3_title_left_tv.setText(R.string.light_seekbar_title2);
			module3_title_right_tv.setText(currentValue + UNIT);
			module3_seekbar_left_tv.setText(SEEKBAR_TWO_MIN_VALUE + UNIT);
			module3_seekbar_right_tv.setText(SEEKBAR_TWO_MAX_VALUE + UNIT);
			module3_seekbar.setMax(SEEKBAR_TWO_MAX_VALUE - SEEKBAR_TWO_MIN_VALUE);
			module3_seekbar.setProgress(currentValue);

			module4_seekbar_below_tv.setText(R.string.light_head_title2);
			module4_listview.setVisibility(View.GONE);

			break;

		case 4:// 甲醛
			module3.setVisibility(View.GONE);
			module4.setVisibility(View.GONE);

			UNIT = "μg/m³";
			SEEKBAR_ONE_MAX_VALUE = 500;
			SEEKBAR_ONE_MIN_VALUE = 0;

			module1_title_left_tv.setText(R.string.choh_seekbar_title1);
			module1_title_right_tv.setText(currentValue + UNIT);
			module1_seekbar_left_tv.setText(SEEKBAR_ONE_MIN_VALUE + UNIT);
			module1_seekbar_right_tv.setText(SEEKBAR_ONE_MAX_VALUE + UNIT);
			module1_seekbar.setMax(SEEKBAR_ONE_MAX_VALUE);
			module1_seekbar.setProgress(currentValue);

			module2_seekbar_below_tv.setText(R.string.choh_head_title1);
			module2_listview.setVisibility(View.GONE);

			break;

		default:
			Log.e("TAG", "类型传输错误，请检查type");
		}

		/**
		 * 初始化adapter
		 */
		initAdapters();

		/**
		 * 为listview设置adapter
		 */
		setAdapters();

		// Runs after the adapters exist; its callback rebuilds them once the saved ids are known.
		getInitDataByHttp();

	}

	/**
	 * 获取初始化数据
	 */
	private void getInitDataByHttp() {

		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceId", deviceId);
		params.put("deviceTypeId", deviceTypeId);

		HttpUtil.sendCommonHttpRequest(this, null, null, "请求失败", GlobalParams.getDeviceGetPartDeviceInfoByDeviceIdHttpRequestURL(this),
				params, new HttpUtil.HttpRequestSuccessCallBack() {
					@Override
					protected void success(JSONObject response) throws Exception {
						Log.e("DEVICE_ENVIROMENT", "resJson=====" + response);

						// A null response returns here, before the adapters are rebuilt.
						if (response == null) {
							return;
						}

						EnviromentInitBean initBean = new Gson().fromJson(response.toString(), EnviromentInitBean.class);

						// A non-zero status shows the server's responseText in a dialog and leaves
						// the views at their defaults; the adapters are still rebuilt below.
						if (initBean.getStatus() != 0) {
							String responseText = response.getString("responseText");
							DialogUtil.showConfirmDialog(DeviceEnviromentSceneSetting.this, responseText);
						} else {

							// Type 1 loads nothing here, and type 0 or any other value matches no
							// case.
							switch (mType) {
							case 1:
								break;
							case 2:
								module1_title_right_tv.setText(initBean.getDevice().getCustom_pm25() + UNIT);
								// Once setSeekbarListener has run, this setProgress reaches
								// onProgressChanged when the progress actually changes. That is
								// how seekbarOneCurrentValue picks up the saved value.
								module1_seekbar.setProgress(initBean.getDevice().getCustom_pm25());

								module2_scene_btn.setChecked((initBean.getDevice().getIsOpen_pm25_scene() == 0) ? false : true);

								// Stored before initAdapters below, so the rebuilt adapter starts
								// with the saved scene selected.
								executeSceneIdOne = initBean.getDevice().getPm25_sceneId();
								break;
							case 3:
								module1_title_right_tv.setText(initBean.getDevice().getCustom_min_illumination() + UNIT);
								module1_seekbar.setProgress(initBean.getDevice().getCustom_min_illumination());

								module2_scene_btn.setChecked((initBean.getDevice().getIsOpen_minIllumination_scene() == 0) ? false : true);

								module3_title_right_tv.setText(initBean.getDevice().getCustom_max_illumination() + UNIT);
								// Subtracts the minimum to turn the saved value into progress. A
								// saved 80 with minimum 25 becomes progress 55, which the listener
								// maps back to 80.
								module3_seekbar.setProgress(initBean.getDevice().getCustom_max_illumination() - SEEKBAR_TWO_MIN_VALUE);

								module4_scene_btn.setChecked((initBean.getDevice().getIsOpen_maxIllumination_scene() == 0) ? false : true);

								executeSceneIdOne = initBean.getDevice().getMinIllumination_sceneId();
								executeSceneIdTwo = initBean.getDevice().getMaxIllumination_sceneId();

								break;
							case 4:
								module1_title_right_tv.setText(initBean.getDevice().getCustom_choh() + UNIT);
								module1_seekbar.setProgress(initBean.getDevice().getCustom_choh());

								module2_scene_btn.setChecked((initBean.getDevice().getIsOpen_choh_scene() == 0) ? false : true);

								executeSceneIdOne = initBean.getDevice().getChoh_sceneId();
								break;
							}
						}
						
						/**
						 * 初始化adapter
						 */
						initAdapters();

						/**
						 * 为listview设置adapter
						 */
						setAdapters();

						
					}
				});

	}

	/**
	 * 设备状态改变响应
	 */
	@Override
	protected void propertiesChanged(int failed, DeviceInfo deviceInfo, JSONObject resultJson, ChangeStatusEnum statusEnum) {
		// Only adds a log of the new device info after the superclass has handled the change.
		super.propertiesChanged(failed, deviceInfo, resultJson, statusEnum);
		if (deviceInfo != null) {
			Log.e("DEVICE_ENVIROMENT", "deviceInfo.toString()===" + deviceInfo.toString());
		}

	}

	/**
	 * 当点击 确定
	 */
	public void goConfirm() {

		// Null ids are replaced by 0, so the request always carries a numeric scene id.
		if (executeSceneIdOne == null) {
			executeSceneIdOne = 0L;
		}
		if (executeSceneIdTwo == null) {
			executeSceneIdTwo = 0L;
		}

		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("environment_prop_type", mType);
		params.put("deviceId", deviceId);
		params.put("deviceTypeId", deviceTypeId);
		// gateWayId is taken from the stored device info matching this type id and device id.
		params.put("gateWayId", HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId).getGateWayId());

		// Only types 2 to 4 add fields. Any other type sends just the common fields and logs.
		switch (mType) {
		case 2:
			params.put("custom_pm25", seekbarOneCurrentValue);
			params.put("isOpen_pm25_scene", sceneOneBtnCurrentState ? 1 : 0);
			params.put("pm25_sceneId", executeSceneIdOne);
			break;
		case 3:
			params.put("custom_min_illumination", seekbarOneCurrentValue);
			// Example: slider one at 4 and slider two at progress 30 send 4 and 55 (30 + 25).
			params.put("custom_max_illumination", seekbarTwoCurrentValue);
			params.put("isOpen_minIllumination_scene", sceneOneBtnCurrentState ? 1 : 0);
			params.put("isOpen_maxIllumination_scene", sceneTwoBtnCurrentState ? 1 : 0);
			params.put("maxIllumination_sceneId", executeSceneIdTwo);
			params.put("minIllumination_sceneId", executeSceneIdOne);

			break;
		case 4:
			params.put("custom_choh", seekbarOneCurrentValue);
			params.put("isOpen_choh_scene", sceneOneBtnCurrentState ? 1 : 0);
			params.put("choh_sceneId", executeSceneIdOne);
			break;
		default:
			Log.e("TAG", "请检查type的值");
		}

		sendConfirmData(params);

	}

	/**
	 * 发送参数
	 * 
	 * @param params
	 */
	private void sendConfirmData(Map<String, Object> params) {

		// The three string resources are the waiting, success and failure messages. The screen
		// closes only inside the success callback.
		HttpUtil.sendCommonHttpRequest(this, R.string.requesting_and_wait, R.string.request_success, R.string.request_failed,
				GlobalParams.getDeviceAddOrModifyDeviceEnviromentLinkageSceneHttpRequestURL(this), params,
				new HttpUtil.HttpRequestSuccessCallBack() {
					@Override
					protected void success(JSONObject response) throws Exception {
						DeviceEnviromentSceneSetting.this.finish();
						DeviceEnviromentSceneSetting.this.overridePendingTransition(R.anim.move_left_in_activity,
								R.anim.move_right_out_activity);
					}
				});

	}

	/**
	 * 当场景列表为空时弹出列表为空
	 */
	private void noSceneItemNotify() {
		ToastUtil.showToast(this, R.string.scene_listy_is_empty);
	}
	
	
	/**
	 * Closes without sending anything; the title bar's back icon calls it.
	 */
	public void goBack(){
		this.finish();
		overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
	}

}

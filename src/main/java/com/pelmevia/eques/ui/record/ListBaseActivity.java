/*
 * Runs a paged record list backed by a bound service. onCreate inflates the shared layout, wires a
 * pull-to-refresh list and an edit bar, then binds the service; the connection callback hands the
 * binder to the subclass through serviceConnected. Subclasses supply refreshData,
 * getMoreDataFromNet, deleteAlarm and itemClick, and fill alarmList, max and the adapter from
 * their responses. The state field records whether the latest request was a refresh (1) or a
 * load-more (2), so the response handler knows whether to replace rows or append them. Selected
 * ids live in deleteSet, which select-all, the adapter and row check boxes share, and which is
 * cleared whenever edit mode toggles.
 */
package com.pelmevia.eques.ui.record;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.eques.bean.AlarmItem;
import com.pelmevia.eques.bean.RingItem;
import com.pelmevia.eques.listener.EquesListener;
import com.pelmevia.eques.service.SmartOfficeService.SmartOfficeBinder;
import com.pelmevia.eques.ui.BaseActivity;
import com.pelmevia.eques.widget.RefreshListView;
import com.pelmevia.eques.widget.RefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public abstract class ListBaseActivity<D> extends BaseActivity implements EquesListener, OnClickListener,
		OnItemClickListener {

	protected static final String TAG = "AlarmInfoActivity";

	// 连接服务
	protected SmartOfficeBinder binder = null;
	/**
	 * Holds the result of the bind call. finish and onDestroy each pass it to
	 * unBindSmartOfficeService and then set it to false, so whichever of the two runs later passes
	 * false.
	 */
	protected boolean isBound = false;
	protected MyApplication mAppContext = null;

	protected RefreshListView listView;
	/**
	 * Page size sent with every record-list request.
	 */
	protected int items = 10;
	protected MyBaseAdapter alarmAdapter;

	protected List<D> alarmList = new ArrayList<D>(); // 声明个alarmList变量来存储传过来的AlarmItem数据
	// 上下啦区分
	protected int state = 1; // 1是初始加载和刷新，2是onloadmore更多
	/**
	 * Largest total count reported by the server so far. onLoadMore compares it with
	 * alarmList.size() to decide whether another page exists: max 25 with 20 rows loaded requests
	 * more, while 20 of 20 ends the load with a toast.
	 */
	protected int max;

	private LinearLayout llEdit;

	/**
	 * Edit mode, toggled by the right-hand title text; llEdit's visibility follows it, and the
	 * delete and select-all clicks check that visibility.
	 */
	private boolean isEdit = false;
	private TextView tvRight;

	// 底部两个布局
	protected ImageView ivSelectAll;
	protected boolean selectAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alarm_info);
		// Views and the adapter are created before the bind call, so the serviceConnected callback
		// and the responses it triggers find listView and alarmAdapter already set.
		initView();

		mAppContext = (MyApplication) getApplicationContext();
		isBound = mAppContext.bindSmartOfficeService(_this, conn);

	}

	private void initView() {
		TextView back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.chat_name);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.my_device_alarminfo));

		// 右边tv
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(getString(R.string.alarmactivity_textview_edit));
		tvRight.setOnClickListener(this);

		// 底部两个布局
		llEdit = (LinearLayout) findViewById(R.id.liear_menu);
		llEdit.setVisibility(View.GONE);

		findViewById(R.id.linear_selectAll).setOnClickListener(this);
		findViewById(R.id.linear_deleteAlarm).setOnClickListener(this);
		ivSelectAll = (ImageView) findViewById(R.id.iv_alarm_check_box);

		listView = (RefreshListView) findViewById(R.id.lv_datas);
		// A raw adapter; a subclass may replace it in its own onCreate after this returns, as
		// MessageInfoActivity does.
		alarmAdapter = new MyBaseAdapter(this);
		listView.setAdapter(alarmAdapter);
		// 监听刷新的监听器
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
				// refreshData runs before state becomes 1; MessageInfoActivity's refreshData also
				// sets state itself before sending the request.
				state = 1;
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// Requests another page only while the server total exceeds the rows held;
				// otherwise the footer is closed without a request.
				if (max > alarmList.size()) {
					getMoreDataFromNet();
				} else {
					listView.onRefreshComplete(false);
					Toast.makeText(ListBaseActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				}

			}
		});
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		itemClick(position);
	}

	protected abstract void itemClick(int position);

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceConnected(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "onServiceDisconnected");
		}
	};

	@Override
	public void finish() {
		// finish and onDestroy both unbind, because either can run first.
		mAppContext.unBindSmartOfficeService(_this, isBound, conn);
		isBound = false;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		mAppContext.unBindSmartOfficeService(_this, isBound, conn);
		isBound = false;
		super.onDestroy();
	}

	protected abstract void serviceConnected(IBinder service);

	protected abstract void refreshData();

	protected abstract void getMoreDataFromNet();

	@Override
	public abstract void onMeaasgeResponse(String functionName, JSONObject jsonObject);

	protected abstract void deleteAlarm();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_right:
			editDelete();
			break;
		/*
		 * 点击删除弹出对话框 最后点确定时，在发送删除请求
		 */
		case R.id.linear_deleteAlarm:
			// Delete and select-all are ignored while the edit bar is hidden.
			if (llEdit.getVisibility() == View.GONE) {
				return;
			} else {
				showDeleteDialog();
			}
			break;

		case R.id.linear_selectAll:
			if (llEdit.getVisibility() == View.GONE) {
				return;
			} else {
				// Select-all adds each row's id to deleteSet: getAid for AlarmItem and getFid for
				// RingItem; rows of any other type add nothing. Deselecting clears the whole set,
				// including rows that were checked one by one.
				selectAll(!selectAll);
				if (selectAll) {
					// 如果是，所有的bean对象填入集合
					for (int i = 0; i < alarmList.size(); i++) {
						D data = alarmList.get(i);
						if (data instanceof AlarmItem) {
							AlarmItem alarmItem = (AlarmItem) data;
							deleteSet.add(alarmItem.getAid());
						} else if (data instanceof RingItem) {
							RingItem ringItem = (RingItem) data;
							deleteSet.add(ringItem.getFid());

						}
					}
				} else {
					deleteSet.clear();
				}
				// 刷新适配器
				alarmAdapter.notifyDataSetChanged();
			}

			break;
		}
	}

	/**
	 * 删除按钮弹出的对话框
	 */
	protected void showDeleteDialog() {
		// The dialog is shown before its window gets the custom layout, because AlertDialog
		// installs its own content the first time it is shown.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		// 设置布局背景
		window.setContentView(R.layout.dialog_custom);
		LinearLayout ll = (LinearLayout) window.findViewById(R.id.ll_root);
		ll.setBackgroundResource(R.drawable.custom_dialog_share2);
		TextView tv = (TextView) window.findViewById(R.id.tv_restinfo_pop_tel_content);
		tv.setText(getString(R.string.deletd_select_alarms));
		window.findViewById(R.id.dialog_textViewID1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// The confirm button closes the dialog and sends the delete; the other button only closes
		// it.
		window.findViewById(R.id.dialog_textViewID).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				deleteAlarm();
			}
		});
	}

	/**
	 * Ids of rows marked for deletion. Being a set, checking the same row twice keeps one entry.
	 */
	protected HashSet<String> deleteSet = new HashSet<String>();

	/**
	 * Updates only the flag and the check icon; callers keep deleteSet in step.
	 */
	protected void selectAll(boolean isSelected) {
		selectAll = isSelected;
		if (selectAll) {
			ivSelectAll.setBackgroundResource(R.drawable.icon_alarm_checkbox_press);
		} else {
			ivSelectAll.setBackgroundResource(R.drawable.icon_alarm_checkbox);
		}
	}

	/*
	 * 切换右上编辑删除时的逻辑 显示showCheckBox
	 */
	protected void editDelete() {
		if (isEdit) {
			isEdit = false;
			tvRight.setText(getString(R.string.alarmactivity_textview_edit));
			llEdit.setVisibility(View.GONE);

		} else {
			isEdit = true;
			tvRight.setText(getString(R.string.alarmactivity_textview_complete));
			llEdit.setVisibility(View.VISIBLE);
		}
		// Both directions of the toggle reset selection: selectAll(false) resets the icon, and
		// setShowCheck clears deleteSet.
		selectAll(false);
		alarmAdapter.setShowCheck(isEdit);
		alarmAdapter.notifyDataSetChanged();
	}

	/**
	 * Adapter over its own list reference, which setList swaps. Subclasses draw rows by overriding
	 * getView with a BaseHolder subclass, as MessageAdapter does.
	 */
	class MyBaseAdapter<B> extends BaseAdapter {

		protected Context context;
		protected boolean showCheck;
		protected List<B> alarmList;

		public MyBaseAdapter(Context context) {
			this.context = context;
			// Starts with an empty list, so getCount is 0 until setList is called.
			alarmList = new ArrayList<B>();
		}

		public void setShowCheck(boolean showCheck) {
			this.showCheck = showCheck;
			deleteSet.clear();
		}

		public MyBaseAdapter(Context context, List<B> alarmList) {
			this.context = context;
			this.alarmList = alarmList;
		}

		public void setList(List<B> alarmList) {
			this.alarmList = alarmList;
		}

		@Override
		public int getCount() {
			return alarmList.size();
		}

		@Override
		public Object getItem(int position) {
			return alarmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

		class BaseHolder {
			protected View view;
			protected Context context;

			public BaseHolder(Context context) {
				this.context = context;
			}

			public void initView() {

			}

			/**
			 * Builds the row view lazily on first request. Subclasses override initView to inflate
			 * it and assign view; the base initView leaves view null.
			 */
			public View getView() {
				if (view == null) {
					initView();
				}
				return view;
			}

			public <T> void initData(T data) {

			}

		}
	}
}

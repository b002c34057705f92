/*
 * Lists the image files in the incoming snapshot folder and shows them in reverse of the directory
 * listing order, each with a thumbnail and a time parsed from its file name, so the user can pick
 * some and delete them. initData fills files, filepathList and selectedArr, and initView builds
 * the list from filepathList, so initData must run first. The adapter reads selectedArr by list
 * position and each row's checkbox writes back to it. Edit mode shows or hides the checkboxes, and
 * the select-all bar sets every flag. Deleting maps each flagged position back to its File, then
 * reloads everything through initData.
 */
package com.pelmevia.eques.ui.record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.eques.tools.DateUtils;
import com.pelmevia.eques.tools.FileHelper;
import com.pelmevia.eques.tools.ImageLoaderTask;
import com.pelmevia.eques.ui.BaseActivity;
import com.pelmevia.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 显示incoming目录下保存的截图
 */
public class SnapshotPicturesActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Edit/Complete toggle in the title bar; it is hidden when the folder has no files.
	 */
	private TextView tvRight;
	/**
	 * Mirrors the select-all icon; onClick flips it and then sets every selectedArr entry to
	 * match.
	 */
	protected boolean selectAll = false;
	private boolean isEdit = false;
    private ImageView ivSelectAll;
    private LinearLayout llEdit;
    
    /**
     * One flag per list position, 1 selected and 0 not; initData recreates it all zeros whenever
     * files exist, so any reload clears the selection.
     */
    private int[] selectedArr;
    /**
     * Raw listing order; list position p corresponds to files[files.length - 1 - p].
     */
    private File[] files;
	private ListView listView;
	private SnapshotAdapter adapter;
	private RelativeLayout rlEmpty;
	/**
	 * The same instance is handed to the adapter by setList, so clearing and refilling it in
	 * initData changes what the adapter shows after notifyDataSetChanged.
	 */
	private ArrayList<String> filepathList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snapshot_pictures);
		// No views are bound yet when initData runs here, so its null checks skip every visibility
		// change on this first call.
		initData();
		initView();
	}
	private void initData() {
		String fid = FileHelper.getRootFilePath() + "Pelmevia" + File.separator + "SmartOfficeEques" + File.separator + "incoming";
        if(filepathList == null)
        	filepathList = new ArrayList<String>();
        filepathList.clear();
        // listFiles gives null when the path is not a readable directory; both null and an empty
        // array go to the else branch.
        files = new File(fid).listFiles();
        if(files!=null && files.length > 0){
        	// tvRight is still null on the first call from onCreate, so this only acts on reloads
        	// after a delete.
        	if(tvRight!=null)tvRight.setVisibility(View.VISIBLE);
        	int j = files.length;
        	selectedArr = new int[j];
        	// 列表顺序与files相反，位置i对应files[j - 1 - i]
        	for(int i = j - 1; i > -1; i--){
        		selectedArr[i] = 0;
        		File file = files[i];
        		filepathList.add(file.getPath());
        	}
        }else{
        	// After a delete empties the folder, this hides the editing controls and the list and
        	// shows the empty layout.
        	if(tvRight!=null&&llEdit!=null){
        		tvRight.setVisibility(View.GONE);
        		llEdit.setVisibility(View.GONE);
        		listView.setVisibility(View.GONE);
        		rlEmpty.setVisibility(View.VISIBLE);
        	}
        }
    }
	/**
	 * 全选与全不选
	 */
	protected void selectAll(boolean selectAll) {
		// Only records the flag and swaps the icon; callers update selectedArr themselves or rely
		// on initData's reset.
		this.selectAll = selectAll;
		if (selectAll) {
			ivSelectAll.setBackgroundResource(R.drawable.icon_alarm_checkbox_press);
		} else {
			ivSelectAll.setBackgroundResource(R.drawable.icon_alarm_checkbox);
		}
	}
	private void initView() {
		TextView tvBack = (TextView) findViewById(R.id.back_btn);
		tvBack.setVisibility(View.VISIBLE);
		tvBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.chat_name);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.photo_info_tx));
		findViewById(R.id.linear_selectAll).setOnClickListener(this);
		findViewById(R.id.linear_deleteAlarm).setOnClickListener(this);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setText(getString(R.string.alarmactivity_textview_edit));
		tvRight.setOnClickListener(this);
		llEdit = (LinearLayout) findViewById(R.id.liear_menu);
        ivSelectAll = (ImageView) findViewById(R.id.iv_alarm_check_box);
        listView = (ListView) findViewById(R.id.lv_datas);
        rlEmpty = (RelativeLayout) findViewById(R.id.listgridview_empty);
		Log.d("json", "filepathList.size::" + filepathList.size() + ",,list:" +filepathList.toString());
		if(filepathList != null && filepathList.size() > 0){
			listView.setVisibility(View.VISIBLE);
			rlEmpty.setVisibility(View.GONE);
			tvRight.setVisibility(View.VISIBLE);
			// The adapter is created only when there are files, so with an empty folder it stays
			// null.
			adapter = new SnapshotAdapter(this);
			adapter.setList(filepathList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// position indexes filepathList directly, which is the same order the adapter
					// shows; the viewer gets type 6 and the full path as "fid".
					Intent intent = new Intent(SnapshotPicturesActivity.this, AlarmImageShowActivity.class);
					intent.putExtra("type", 6);
					intent.putExtra("fid", filepathList.get(position));
					startActivity(intent);
				}
			});
		}else{
			listView.setVisibility(View.GONE);
			rlEmpty.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Toggles edit mode; the label switches, the bottom menu appears or hides, and redrawing makes
	 * every row show or hide its checkbox.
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
		if (adapter != null) {
			adapter.setShowCheck(isEdit);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 删除提示框
	 */
	protected void showDeleteDialog() {
		final AlertDialog dialog =new AlertDialog.Builder(this).create();
		// show() comes before window.setContentView because AlertDialog installs its own content
		// when shown, and the custom layout must replace it afterwards.
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_custom);  
		LinearLayout ll_root = (LinearLayout) window.findViewById(R.id.ll_root);
		ll_root.setBackgroundResource(R.drawable.custom_dialog_share2);
		
		TextView name1 = (TextView) window.findViewById(R.id.tv_restinfo_pop_tel_content);
		name1.setText(getString(R.string.deletd_select_alarms));
		
		TextView dialod_canlce = (TextView) window.findViewById(R.id.dialog_textViewID1);
		dialod_canlce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		TextView dialod_ok = (TextView) window.findViewById(R.id.dialog_textViewID);
		dialod_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				deleteImages();
			}
			
		});
	}
	private void deleteImages(){
		try {
			if (filepathList != null && filepathList.size() > 0) {
				// For example, with 4 files and position 0 flagged, files[3] is deleted, which is
				// the entry shown first.
				for(int i =0;i < selectedArr.length;i++){
					if(selectedArr[i] == 1)
						FileUtil.deleteFile(files[files.length-1-i]);
				}
				// Reload rebuilds files, the shared list and zeroed flags; selectAll(false) then
				// resets the icon to match the cleared flags.
				initData();//更新文件数据信息
				selectAll(false);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_right:
			editDelete();
			break;
		case R.id.linear_selectAll:
			// After the toggle, every flag is set to the new state so the rows redraw as all
			// checked or all cleared.
			selectAll(!selectAll);
			if(selectAll){
				for(int i = 0;i < selectedArr.length;i++){
					selectedArr[i] = 1;
				}
			}else{
				for(int i = 0;i < selectedArr.length;i++){
					selectedArr[i] = 0;
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.linear_deleteAlarm:
			// The dialog opens only if at least one flag is 1; otherwise a toast asks the user to
			// select.
			boolean isSelect = false;
			for(int i = 0;i < selectedArr.length;i++){
				if(selectedArr[i] == 1){
					isSelect = true;
					break;
				}
			}
			if (isSelect) {
				showDeleteDialog();
			}else{
				ToastUtil.showToast(this, R.string.select_tip);
			}
			break;
		default:
			break;
		}
	}
	class SnapshotAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<String> filePathList;
		protected boolean showCheck;
		public SnapshotAdapter(Context context) {
			this.context = context;
			filePathList = new ArrayList<String>();
		}

		public void setList(ArrayList<String> list) {
			filePathList = list == null?new ArrayList<String>():list;
		}
		public void setShowCheck(boolean showCheck) {
			this.showCheck = showCheck;
		}
		@Override
		public int getCount() {
			return filePathList.size();
		}

		@Override
		public Object getItem(int position) {
			return filePathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SnapshotHolder holder = null;
			if(convertView == null){
				holder =  new SnapshotHolder(context);
				convertView = holder.getView();
				convertView.setTag(holder);
			}else{
				holder = (SnapshotHolder)convertView.getTag();
			}
			// The listener is replaced before setChecked because a recycled row still carries a
			// listener bound to its previous position, and setChecked would fire it and write this
			// row's state into that other slot. With the new listener, setChecked only writes the
			// same value back to selectedArr[position].
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						selectedArr[position] = 1;
					}else{
						selectedArr[position] = 0;
					}
				}
			});
			// INVISIBLE rather than GONE keeps the checkbox's space, so rows keep the same layout
			// in and out of edit mode.
			holder.showCheck(showCheck);
			if(selectedArr[position] == 0){
				holder.checkBox.setChecked(false);
			}else{
				holder.checkBox.setChecked(true);
			}
			holder.initData(filePathList.get(position));
			return convertView;
		}
		/**
		 * Inflates the row lazily on the first getView and keeps its child views; it is stored as
		 * the row's tag so recycled rows reuse it.
		 */
		class SnapshotHolder{
			private View view;
			private TextView timeView;
			private CheckBox checkBox;
			private ImageView imageView;
			private Context cotnext;

			public SnapshotHolder(Context cotnext) {
				this.cotnext = cotnext;
			}
			public View getView() {
				if(view == null){
					initView();
				}
				return view;
			}

			private void initView() {
				// Inflates with the adapter's context field, not the holder's own cotnext.
				LayoutInflater layoutlInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutlInflater.inflate(R.layout.holder_snapshot, null);
				imageView = (ImageView) view.findViewById(R.id.iv_snapshot);
				timeView = (TextView) view.findViewById(R.id.time_snapshot);
				checkBox = (CheckBox) view.findViewById(R.id.cb_imgDelete);
				checkBox.setClickable(true);
			}
			public void showCheck(boolean showCheck) {
				if(showCheck){
					checkBox.setVisibility(View.VISIBLE);
				}else{
					checkBox.setVisibility(View.INVISIBLE);
				}
			}
			public void initData(String filepath) {
				ImageLoaderTask imgLoadTask = new ImageLoaderTask(context, imageView, filepath);
		        // decodeFile returns the bitmap directly, so each bind decodes the whole file
		        // inside getView before the row is returned.
		        Bitmap bitmap = imgLoadTask.decodeFile(filepath);
		        imageView.setImageBitmap(bitmap);
				// 文件名中最后一个"_"与"."之间为时间戳
				String time = filepath.substring(filepath.lastIndexOf("_") + 1, filepath.lastIndexOf("."));
				if(!TextUtils.isEmpty(time)){
					// A non-numeric part makes parseLong throw; the exception is caught and the
					// time text is not set for this bind.
					try {
						time = DateUtils.longToDate(Long.parseLong(time), "yyyy-MM-dd HH:mm:ss");
						timeView.setText(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
}

/*
 * Shows alarm images as pages of a ViewPager, choosing the source from the integer "type" intent
 * extra: a single remote image, a remote zip that is downloaded and extracted on a worker thread,
 * or a local file. The zip path hands the extracted file paths back to the main thread through
 * ImageShowHandler with message code 1, and notifyChanged decodes each file into an ImageView.
 * Every successful path gives the adapter a fresh list of ImageViews and then calls
 * notifyDataSetChanged. The adapter serves those prebuilt views directly as pages.
 */
package com.pelmevia.eques.ui.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevia.SmartHome.R;
import com.pelmevia.eques.tools.FileHelper;
import com.pelmevia.eques.tools.ImageLoaderTask;
import com.pelmevia.eques.tools.ZipDownload;
import com.pelmevia.eques.ui.BaseActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

/**
 * 图片查看页面<br>
 * 可以用于显示照片，以及zip解压缩后显示。
 * 
 * 
 */

public class AlarmImageShowActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rlProgress;

	private ViewPager viewPager;

	private ImageShowAdapter adapter;

	/**
	 * Created together with the activity, so the handler is bound to the main thread looper and
	 * handleMessage runs where views may be changed.
	 */
	private ImageShowHandler mHandler = new ImageShowHandler(this);

	static class ImageShowHandler extends Handler {
		/**
		 * A weak reference lets a finished activity be collected while a download is still
		 * running; a null from get() makes the late message get dropped.
		 */
		private WeakReference<AlarmImageShowActivity> mActivity;

		public ImageShowHandler(AlarmImageShowActivity activity) {
			mActivity = new WeakReference<AlarmImageShowActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			AlarmImageShowActivity outer = mActivity.get();
			if (outer == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// The unchecked cast holds because code 1 is only sent by loadZip, and it carries
				// the ArrayList<String> from extraction.
				outer.notifyChanged((ArrayList<String>) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_image_show);
		initView();
		Intent intent = getIntent();
		// Without extras nothing is loaded and the pager stays empty.
		if (intent.getExtras() != null) {
			// A missing "type" reads as 0, which reaches the default branch of initData and closes
			// the screen.
			int type = intent.getIntExtra("type", 0);
			String fid = intent.getStringExtra("fid");
			initData(type, fid);
		}
	}

	private void initView() {
		TextView back = (TextView) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		// 设定title
		TextView name = (TextView) findViewById(R.id.chat_name);
		name.setText("查看详情");

		rlProgress = (RelativeLayout) findViewById(R.id.rl_progress);
		rlProgress.setVisibility(View.GONE);

		viewPager = (ViewPager) findViewById(R.id.viewpager_alarm_image);
		adapter = new ImageShowAdapter(this);
		viewPager.setAdapter(adapter);
	}

	private void initData(int type, String fid) {

		// Type 3 loads one remote image, 4 loads a remote zip and 6 loads a local file path;
		// unlisted values go to showError.
		switch (type) {
		case 3:
			loadSingleImage(fid);
			break;
		case 4:
			loadZip(fid);
			break;
		case 5:

			break;
		case 6:
			loadLocalPic(fid);
			break;
		default:
			showError();
			break;
		}
	}

	/**
	 * 在线zip。下载zip，并解压，然后显示。
	 * 
	 * @param fid
	 */
	private void loadZip(final String fid) {
		String sdcard1 = FileHelper.getRootFilePath();
		// One timestamp names both the zip and its extraction folder, so they pair up: for
		// example, 1000 gives alarm_zip_1000.zip extracted into alarm_zip_1000.
		final long timestamp = new Date().getTime();
		final String filePath = sdcard1 + "Pelmevia" + File.separator + "SmartOfficeEques" + File.separator
				+ "alarm" + File.separator + "alarm_zip_"
				+ timestamp + ".zip";
		final String folderPath = sdcard1 + "Pelmevia" + File.separator + "SmartOfficeEques"
				+ File.separator + "alarm" + File.separator + "alarm_zip_"
				+ timestamp;

		// The progress view replaces the pager until notifyChanged swaps them back.
		rlProgress.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ZipDownload zipDownload = new ZipDownload();
				// Download and extraction run off the main thread, and in this order, because
				// extraction reads the file that the download writes to filePath.
				zipDownload.downloadZip(fid, filePath);

				ArrayList<String> zipExtracte = zipDownload.zipExtracte(filePath, folderPath);
				Log.d("json", "zipExtracte.size:" + zipExtracte.size() + ",,zipExtracte:" + zipExtracte.toString());

				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = zipExtracte;
				// The path list goes to the handler so that the ImageViews are built on the main
				// thread.
				mHandler.sendMessage(msg);
			}
		};
		new Thread(r).start();

	}

	private void loadSingleImage(String fid) {
		Log.d("url", "fid::" + fid);
		String sdcard1 = FileHelper.getRootFilePath();
		// The current time in the file name gives each load its own cache file.
		String timestamp = String.valueOf(new Date().getTime());
		String picPath = sdcard1 + "Pelmevia" + File.separator + "SmartOfficeEques" + File.separator
				+ "alarm" + File.separator + "alarm_image_"
				+ timestamp + ".jpg";
		ImageView iv = new ImageView(this);
		// The task fetches fid asynchronously and fills iv later; the view is handed to the pager
		// at once, so the page exists before the image arrives.
		new ImageLoaderTask(this, iv, picPath, 720, 1280).execute(fid);
		ArrayList<ImageView> arrayList = new ArrayList<ImageView>();
		arrayList.add(iv);
		adapter.setList(arrayList);
		adapter.notifyDataSetChanged();
	}

	private void loadLocalPic(String localPath) {
		ImageView iv = new ImageView(this);
		ImageLoaderTask loaderTask = new ImageLoaderTask(this, iv, localPath, 720, 1280);
		// A local file needs no download, so it is decoded synchronously here on the main thread.
		Bitmap decodeFile = loaderTask.decodeFile(localPath);
		iv.setImageBitmap(decodeFile);

		ArrayList<ImageView> arrayList = new ArrayList<ImageView>();
		arrayList.add(iv);
		adapter.setList(arrayList);
		adapter.notifyDataSetChanged();
	}

	private void showError() {
		finish();
		Toast.makeText(this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Rebuilds the whole page list from the extracted paths; an empty list gives zero pages, but
	 * the pager is still shown again.
	 */
	public void notifyChanged(ArrayList<String> picPaths) {
		ArrayList<ImageView> list = new ArrayList<ImageView>();
		for (int i = 0; i < picPaths.size(); i++) {
			String path = picPaths.get(i);
			ImageView iv = new ImageView(this);

			ImageLoaderTask loaderTask = new ImageLoaderTask(this, iv, path);
			Bitmap decodeFile = loaderTask.decodeFile(path);
			iv.setImageBitmap(decodeFile);
			list.add(iv);
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();

		rlProgress.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}

	}

	class ImageShowAdapter extends PagerAdapter {
		private Context context;
		private ArrayList<ImageView> imageList;

		public ImageShowAdapter(Context context) {
			this.context = context;
			imageList = new ArrayList<ImageView>();
		}

		/**
		 * Only replaces the list reference; the caller must follow with notifyDataSetChanged for
		 * the pager to pick it up.
		 */
		public void setList(ArrayList<ImageView> imageList) {
			this.imageList = imageList;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view itself is added and returned, and destroyItem removes it, so the
			// same ImageView can be re-added when the user pages back.
			ImageView imageView = imageList.get(position);
			container.addView(imageView);
			return imageView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page key is its view, so comparing identity is enough.
			return view == object;
		}

	}
}

package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.landalia.fragment.MonitorLeftFragment;
import com.landalia.fragment.MonitorRightFragment;
import com.landalia.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The monitor screen of one camera, opened from the camera list with the extras "callId" and
 * "password". It hosts the voice, talk and screenshot controls with the screenshot row on the left
 * and the camera's learned remotes and switches on the right, and gives both fragments the
 * camera's id and password.
 */
public class MonitorActivity extends com.pelmevia.uibase.activity.BaseActivity implements View.OnClickListener {

	/**
	 * Lets the left fragment change its views when the activity changes the voice, talk or
	 * screenshot state.
	 */
	public interface FragmentLeftCallback {
		void voiceMuteChanged(boolean isMute);

		void screenshotCallback();

		void talkCallback(boolean open);
	}

	private String callId;
	private String password;
	private FragmentLeftCallback fragmentLeftCallback;
	/**
	 * Filled in place by the left fragment; its adapter shows this same list.
	 */
	private final List<String> galleryPaths = new ArrayList<String>();
	private boolean isMute = false;
	private boolean isTalking = false;
	private boolean isRegFilter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments take this activity in their constructors and cannot be recreated from a
		// saved state, so they are always made afresh.
		super.onCreate(null);
		setContentView(R.layout.monitor);
		callId = getIntent().getStringExtra("callId");
		password = getIntent().getStringExtra("password");
		// The left fragment reads the call id in its constructor, so the extras are read first.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_monitor_left, new MonitorLeftFragment(this))
				.replace(R.id.fl_monitor_right, new MonitorRightFragment(this))
				.commit();
		regFilter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}

	public String getCallId() {
		return callId;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The address the camera is reached at: no local address is known here, so it is the id.
	 */
	public String getIdOrIp() {
		return callId;
	}

	public List<String> getGalleryPaths() {
		return galleryPaths;
	}

	public void setFragmentLeftCallback(FragmentLeftCallback fragmentLeftCallback) {
		this.fragmentLeftCallback = fragmentLeftCallback;
	}

	/**
	 * Shows on the talk button whether talking is on: highlighted while on.
	 */
	public void talkCallback(ImageView iv_monitor_talk, boolean open) {
		iv_monitor_talk.setBackgroundColor(open ? Color.LTGRAY : Color.TRANSPARENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_monitor_voice:
			isMute = !isMute;
			if (null != fragmentLeftCallback) {
				fragmentLeftCallback.voiceMuteChanged(isMute);
			}
			break;
		case R.id.iv_monitor_talk:
			isTalking = !isTalking;
			if (null != fragmentLeftCallback) {
				fragmentLeftCallback.talkCallback(isTalking);
			}
			break;
		case R.id.iv_monitor_screenshot:
			if (saveScreenshot()) {
				T.showShort(this, R.string.screenshot_saved);
				if (null != fragmentLeftCallback) {
					fragmentLeftCallback.screenshotCallback();
				}
			} else {
				T.showShort(this, R.string.screenshot_failed);
			}
			break;
		}
	}

	/**
	 * Saves what the screen shows as a JPEG in the screenshot folder, named with the call id, an
	 * underscore and the time, so that the newest sorts first in the gallery.
	 */
	private boolean saveScreenshot() {
		View content = findViewById(android.R.id.content);
		if (content.getWidth() <= 0 || content.getHeight() <= 0) {
			return false;
		}
		Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(bitmap));
		// The left fragment set the folder's path when it was made.
		File folder = new File(MonitorLeftFragment.baseImageFilePath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		File file = new File(folder, String.format("%s_%s.jpg", callId, time));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			bitmap.recycle();
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The right fragment reports a wrong camera password, which closes the screen, and a camera
	 * without defence areas, which removes the right fragment and its place.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.sunmesh.CONTROL_SETTING_PWD_ERROR".equals(intent.getAction())) {
				T.showShort(MonitorActivity.this, R.string.camera_password_error);
				finish();
			} else if ("com.sunmesh.REPLACE_MAIN_CONTROL".equals(intent.getAction())) {
				if (!isFinishing()) {
					android.support.v4.app.Fragment right = getSupportFragmentManager()
							.findFragmentById(R.id.fl_monitor_right);
					if (null != right) {
						getSupportFragmentManager().beginTransaction().remove(right).commitAllowingStateLoss();
					}
					findViewById(R.id.fl_monitor_right).setVisibility(View.GONE);
				}
			}
		}
	};

	private void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sunmesh.CONTROL_SETTING_PWD_ERROR");
		filter.addAction("com.sunmesh.REPLACE_MAIN_CONTROL");
		ChangableActivity.registerAppReceiver(this, mReceiver, filter);
		isRegFilter = true;
	}
}

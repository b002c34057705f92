package com.pelmevia.uibase.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells its listener when the Home key sends the app to the background. The system announces it
 * with ACTION_CLOSE_SYSTEM_DIALOGS and the reason "homekey"; a long press (the recent apps list)
 * comes with "recentapps".
 */
public class HomeWatcher {

	public interface OnHomePressedListener {
		public void onHomePressed();

		public void onHomeLongPressed();
	}

	static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private BroadcastReceiver mReceiver;

	public HomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || mListener == null) {
					return;
				}
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					mListener.onHomePressed();
				} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
					mListener.onHomeLongPressed();
				}
			}
		};
	}

	/**
	 * Does nothing until a listener is set.
	 */
	public void startWatch() {
		if (mReceiver != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
			} else {
				mContext.registerReceiver(mReceiver, mFilter);
			}
		}
	}

	public void stopWatch() {
		if (mReceiver != null) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				// not registered
			}
		}
	}
}

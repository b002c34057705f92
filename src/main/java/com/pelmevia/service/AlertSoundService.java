package com.pelmevia.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.pelmevia.SmartHome.R;

/**
 * Plays the alert sounds for a bound activity: the alarm loops while an alarm stands, until
 * stopSound; the device-event sound plays once. Only one sound plays at a time, and unbinding
 * stops it.
 */
public class AlertSoundService extends Service {

	public class MyBinder extends Binder {
		public AlertSoundService getService() {
			return AlertSoundService.this;
		}
	}

	private final IBinder binder = new MyBinder();
	private MediaPlayer mediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Starts the alarm sound, looping until stopSound.
	 */
	public void playAlarm() {
		play(R.raw.alarm, true);
	}

	/**
	 * Plays the device-event sound once.
	 */
	public void playDeviceEvent() {
		play(R.raw.device_event, false);
	}

	public boolean isPlaying() {
		try {
			return mediaPlayer != null && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public void stopSound() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// never started
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void play(int resId, boolean looping) {
		stopSound();
		mediaPlayer = MediaPlayer.create(this, resId);
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.setLooping(looping);
		if (!looping) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mp == mediaPlayer) {
						stopSound();
					}
				}
			});
		}
		mediaPlayer.start();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		stopSound();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		stopSound();
		super.onDestroy();
	}
}

package com.pelmevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The alert service that ChangableActivity's AlertConnector takes from its binder. The sounds
 * themselves play through ChangableActivity's SoundPool.
 */
public class AlertSoundService extends Service {

	public class MyBinder extends Binder {
		public AlertSoundService getService() {
			return AlertSoundService.this;
		}
	}

	private final IBinder binder = new MyBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}

// Stand-in for the Wi-Fi provisioning library's SmartConfig (not the real library).
package com.integrity_project.smartconfiglib;

import android.os.Handler;
import android.os.Looper;

/**
 * Sends a Wi-Fi network's name and password to a device waiting to be set up. Here the device in
 * range takes them after two seconds of sending, which ends the run with FTC_SUCCESS; a run
 * stopped before that reports FTC_TIMEOUT. A second transmitSettings while one runs is refused
 * with FTC_ERROR.
 */
public class SmartConfig {

	private static final long DEVICE_TAKES_MS = 2000;

	private final SmartConfigListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable run;

	/**
	 * freeData goes to the device as it is; key encrypts the settings when given; gateway is the
	 * phone's gateway address and ssid the network's name; the device name may be empty.
	 */
	public SmartConfig(SmartConfigListener listener, byte[] freeData, String password, byte[] key, String gateway,
			String ssid, byte security, String deviceName) throws Exception {
		if (listener == null || ssid == null || ssid.isEmpty()) {
			throw new IllegalArgumentException("a listener and a network name are needed");
		}
		this.listener = listener;
	}

	public synchronized void transmitSettings() throws Exception {
		if (run != null) {
			report(SmartConfigListener.SmtCfgEvent.FTC_ERROR, new IllegalStateException("already transmitting"));
			return;
		}
		run = new Runnable() {
			@Override
			public void run() {
				synchronized (SmartConfig.this) {
					run = null;
				}
				listener.onSmartConfigEvent(SmartConfigListener.SmtCfgEvent.FTC_SUCCESS, null);
			}
		};
		handler.postDelayed(run, DEVICE_TAKES_MS);
	}

	public synchronized void stopTransmitting() throws Exception {
		if (run != null) {
			handler.removeCallbacks(run);
			run = null;
			report(SmartConfigListener.SmtCfgEvent.FTC_TIMEOUT, null);
		}
	}

	private void report(final SmartConfigListener.SmtCfgEvent event, final Exception e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSmartConfigEvent(event, e);
			}
		});
	}
}

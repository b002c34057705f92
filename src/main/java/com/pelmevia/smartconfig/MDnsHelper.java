package com.pelmevia.smartconfig;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks for devices on the local network with mDNS (android.net.nsd). Each service found is
 * resolved and handed to the callback as {"name", "host", "port"}, where host is the device's
 * address. Between startDiscovery and stopDiscovery one discovery runs; a second start does
 * nothing.
 */
public class MDnsHelper {

	private static final String TAG = "MDnsHelper";

	/**
	 * The service type that provisioned devices announce.
	 */
	private static final String SERVICE_TYPE = "_http._tcp.";

	private NsdManager nsdManager;
	private MDnsCallbackInterface callback;
	private NsdManager.DiscoveryListener discoveryListener;

	public void init(Context context, MDnsCallbackInterface callback) {
		this.nsdManager = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
		this.callback = callback;
	}

	public synchronized void startDiscovery() {
		if (nsdManager == null || discoveryListener != null) {
			return;
		}
		discoveryListener = new NsdManager.DiscoveryListener() {

			@Override
			public void onStartDiscoveryFailed(String serviceType, int errorCode) {
				Log.e(TAG, "start discovery failed: " + errorCode);
				clearListener(this);
			}

			@Override
			public void onStopDiscoveryFailed(String serviceType, int errorCode) {
				Log.e(TAG, "stop discovery failed: " + errorCode);
			}

			@Override
			public void onDiscoveryStarted(String serviceType) {
			}

			@Override
			public void onDiscoveryStopped(String serviceType) {
			}

			@Override
			public void onServiceFound(NsdServiceInfo serviceInfo) {
				resolve(serviceInfo);
			}

			@Override
			public void onServiceLost(NsdServiceInfo serviceInfo) {
			}
		};
		try {
			nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
		} catch (RuntimeException e) {
			e.printStackTrace();
			discoveryListener = null;
		}
	}

	public synchronized void stopDiscovery() {
		if (nsdManager != null && discoveryListener != null) {
			try {
				nsdManager.stopServiceDiscovery(discoveryListener);
			} catch (RuntimeException e) {
				// the listener was not registered, so nothing runs
				e.printStackTrace();
			}
		}
		discoveryListener = null;
	}

	private synchronized void clearListener(NsdManager.DiscoveryListener listener) {
		if (discoveryListener == listener) {
			discoveryListener = null;
		}
	}

	/**
	 * A resolve that fails (for example while another one is still running) is only logged.
	 */
	private void resolve(NsdServiceInfo serviceInfo) {
		try {
			nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {

				@Override
				public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
					Log.e(TAG, "resolve failed: " + serviceInfo.getServiceName() + " " + errorCode);
				}

				@Override
				public void onServiceResolved(NsdServiceInfo serviceInfo) {
					if (callback == null || serviceInfo.getHost() == null) {
						return;
					}
					try {
						JSONObject device = new JSONObject();
						device.put("name", serviceInfo.getServiceName());
						device.put("host", serviceInfo.getHost().getHostAddress());
						device.put("port", serviceInfo.getPort());
						callback.onDeviceResolved(device);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}

package com.pelmevia.eques.core;

import com.eques.icvss.api.ICVSSListener;
import com.eques.icvss.api.ICVSSUserInstance;

/**
 * Holds the one doorbell SDK instance of the app. getInstance gives the module, creating it with
 * the listener that will receive the SDK's messages; getIcvss gives its ICVSSUserInstance, made
 * on first use; closeIcvss logs the instance out and drops it together with the module, so the
 * next getInstance starts afresh with the new caller's listener.
 */
public class ICVSSUserModule {

	private static ICVSSUserModule instance;

	private final ICVSSListener listener;
	private ICVSSUserInstance icvss;

	private ICVSSUserModule(ICVSSListener listener) {
		this.listener = listener;
	}

	public static synchronized ICVSSUserModule getInstance(ICVSSListener listener) {
		if (instance == null) {
			instance = new ICVSSUserModule(listener);
		}
		return instance;
	}

	public synchronized ICVSSUserInstance getIcvss() {
		if (icvss == null) {
			icvss = new ICVSSUserInstance(listener);
		}
		return icvss;
	}

	public synchronized void closeIcvss() {
		if (icvss != null) {
			icvss.equesUserLogOut();
			icvss = null;
		}
		synchronized (ICVSSUserModule.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}

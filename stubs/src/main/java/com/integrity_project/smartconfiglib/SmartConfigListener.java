// Stand-in for the Wi-Fi provisioning library's SmartConfigListener (not the real library).
package com.integrity_project.smartconfiglib;

/**
 * Hears how a SmartConfig run ended, on the main looper.
 */
public interface SmartConfigListener {

	enum SmtCfgEvent {
		/** A device took the settings. */
		FTC_SUCCESS,
		/** The run failed; the exception says why. */
		FTC_ERROR,
		/** No device took the settings in time. */
		FTC_TIMEOUT
	}

	void onSmartConfigEvent(SmtCfgEvent event, Exception e);
}

package com.pelmevia.smartconfig;

/**
 * Result of a Wi-Fi provisioning run, as the provisioning library reports it to its
 * SmartConfigListener.
 */
public enum SmtCfgEvent {
	/** The device received the settings. */
	FTC_SUCCESS,
	/** The run failed; the listener also gets the exception. */
	FTC_ERROR,
	/** No device answered in time. */
	FTC_TIMEOUT
}

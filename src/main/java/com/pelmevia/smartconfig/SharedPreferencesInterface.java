package com.pelmevia.smartconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The provisioning screen's saved state, one preference file: whether a run and an mDNS scan are
 * going on, and the devices found (JSON array texts of {"host", "name", ...} objects). Each
 * accessor returns a field to get or put.
 */
public class SharedPreferencesInterface {

	private static final String PREFS_FILE = "smart_config_prefs";

	private final SharedPreferences prefs;

	public SharedPreferencesInterface(Context context) {
		this.prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	/** True while a provisioning run is going on; false when unset. */
	public BooleanPrefField isSmartConfigActive() {
		return new BooleanPrefField("isSmartConfigActive", false);
	}

	/** True while mDNS discovery is running; false when unset. */
	public BooleanPrefField isScanning() {
		return new BooleanPrefField("isScanning", false);
	}

	/** Devices known from earlier runs; an empty array when unset. */
	public StringPrefField devicesArray() {
		return new StringPrefField("devicesArray", "[]");
	}

	/** Devices found by recent runs; an empty array when unset. */
	public StringPrefField recentDevicesArray() {
		return new StringPrefField("recentDevicesArray", "[]");
	}

	public class BooleanPrefField {
		private final String key;
		private final boolean defaultValue;

		private BooleanPrefField(String key, boolean defaultValue) {
			this.key = key;
			this.defaultValue = defaultValue;
		}

		public Boolean get() {
			return prefs.getBoolean(key, defaultValue);
		}

		public void put(boolean value) {
			prefs.edit().putBoolean(key, value).commit();
		}
	}

	public class StringPrefField {
		private final String key;
		private final String defaultValue;

		private StringPrefField(String key, String defaultValue) {
			this.key = key;
			this.defaultValue = defaultValue;
		}

		public String get() {
			return prefs.getString(key, defaultValue);
		}

		public void put(String value) {
			prefs.edit().putString(key, value).commit();
		}
	}
}

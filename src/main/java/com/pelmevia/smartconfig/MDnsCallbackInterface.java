/*
 * Single-method callback through which a resolved mDNS device arrives as a JSON object.
 */
package com.pelmevia.smartconfig;

import org.json.JSONObject;

public interface MDnsCallbackInterface {
    void onDeviceResolved(JSONObject deviceDict);
}

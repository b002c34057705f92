/*
 * Receives each general server message with its method name from SmartOfficeService.
 */
package com.pelmevia.eques.listener;

import org.json.JSONObject;

public interface EquesListener {
    void onMeaasgeResponse(String method, JSONObject msgResp);
}

/*
 * Receives call-close and file-transfer events from SmartOfficeService with their method names.
 */
package com.pelmevia.eques.listener;

import org.json.JSONObject;

public interface InComingListener {
    void inCommingCallBack(String method, JSONObject msgResp);
}

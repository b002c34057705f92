// Stand-in for the doorbell SDK's ICVSSListener (not the real SDK).
package com.eques.icvss.api;

import org.json.JSONObject;

/**
 * What ICVSSUserInstance reports, on the main looper: every reply and device event as one JSON
 * object whose "method" names it, a lost connection, and the keep-alive's answer.
 */
public interface ICVSSListener {

	void onMeaasgeResponse(JSONObject msgResp);

	void onDisconnect(int result);

	void onPingPong(int code);
}

package stubs.cloud;

import com.google.gson.JsonObject;

import java.util.Map;

/** The cloud stand-in's answers to the requests of device settings, information, password and timers. */
class DeviceSettingRequests implements CloudServer.Requests {

	@Override
	public JsonObject answer(CloudServer server, String key, CloudServer.User user, Map<String, String> p) {
		return null;
	}
}

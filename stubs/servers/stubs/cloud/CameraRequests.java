// Stand-in for the app's cloud server (not the real one): part of stubs.cloud.CloudServer.
package stubs.cloud;

import com.google.gson.JsonObject;

import java.util.Map;

/** The cloud stand-in's answers to the requests of the camera part. */
class CameraRequests implements CloudServer.Requests {

	@Override
	public JsonObject answer(CloudServer server, String key, CloudServer.User user, Map<String, String> p) {
		return null;
	}
}

// Stand-in for the app's cloud server (not the real one): part of stubs.cloud.CloudServer.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Map;

/**
 * The cloud stand-in's answers to the requests of the home tab, pushes and app update: the home
 * page tools of a user (myHome, listed by CloudServer itself), the tools that are added and
 * removed, and the devices that can be added as tools (comeReqeustFlag 0). The version check and
 * the app download are CloudServer's own.
 */
class HomeRequests implements CloudServer.Requests {

	/** HomePageTypeEnum: the tool types that the app sends and lists. */
	private static final int TOOL_DEVICE = 1;
	private static final int TOOL_SCENE = 2;

	@Override
	public JsonObject answer(CloudServer server, String key, CloudServer.User user, Map<String, String> p) {
		boolean devicesForTools = "device/getDeviceListByComeRequestFlag".equals(key)
				&& "0".equals(p.get("comeReqeustFlag"));
		if (!"myhome/addMyHomeDevice".equals(key) && !"myhome/deleteMyHomeDeviceById".equals(key)
				&& !devicesForTools) {
			return null;
		}
		if (user == null) {
			return CloudServer.result(-1, "Please log in again");
		}
		String gateWayId = server.currentGateWayId(user, p.get("gateWayId"));
		if (devicesForTools) {
			return devicesForTools(server, user, gateWayId);
		}
		if ("myhome/addMyHomeDevice".equals(key)) {
			return addTools(server, user, gateWayId, p.get("homePageTools"));
		}
		return deleteTool(server, user, p.get("homePageToolId"));
	}

	/** The gateway's devices that are not yet tools of the user's home page, as DeviceItemInfo. */
	private JsonObject devicesForTools(CloudServer server, CloudServer.User user, String gateWayId) {
		JsonArray devices = new JsonArray();
		for (JsonElement element : CloudServer.select(server.data.devices, "gateWayId", gateWayId)) {
			JsonObject device = element.getAsJsonObject();
			if (findTool(server, user, TOOL_DEVICE, CloudServer.text(device.get("deviceId"))) != null) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.add("deviceId", device.get("deviceId"));
			item.add("deviceTypeId", device.get("deviceTypeId"));
			item.add("cname", device.get("cname"));
			item.addProperty("typeId", TOOL_DEVICE);
			devices.add(item);
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("devices", devices);
		return reply;
	}

	/** homePageTools: [{"toolType":1,"toolId":deviceId}, {"toolType":2,"toolId":sceneId}, ..]. */
	private JsonObject addTools(CloudServer server, CloudServer.User user, String gateWayId, String homePageTools) {
		JsonArray tools;
		try {
			tools = JsonParser.parseString(CloudServer.str(homePageTools)).getAsJsonArray();
		} catch (Exception e) {
			return CloudServer.result(-1, "No items to add");
		}
		if (tools.size() == 0) {
			return CloudServer.result(-1, "No items to add");
		}
		JsonArray added = new JsonArray();
		for (JsonElement element : tools) {
			JsonObject tool = element.getAsJsonObject();
			int toolType = tool.get("toolType").getAsInt();
			String toolId = CloudServer.text(tool.get("toolId"));
			if (findTool(server, user, toolType, toolId) != null) {
				continue;
			}
			JsonObject item = new JsonObject();
			if (toolType == TOOL_DEVICE) {
				JsonArray found = CloudServer.select(server.data.devices, "deviceId", toolId);
				JsonObject device = found.size() == 0 ? null : found.get(0).getAsJsonObject();
				if (device == null || !CloudServer.str(gateWayId).equals(CloudServer.text(device.get("gateWayId")))) {
					return CloudServer.result(-1, "No device " + toolId);
				}
				item.add("deviceTypeId", device.get("deviceTypeId"));
				item.add("cname", device.get("cname"));
			} else if (toolType == TOOL_SCENE) {
				JsonArray found = CloudServer.select(server.data.scenes, "sceneId", toolId);
				JsonObject scene = found.size() == 0 ? null : found.get(0).getAsJsonObject();
				if (scene == null || !CloudServer.str(gateWayId).equals(CloudServer.text(scene.get("gateWayId")))) {
					return CloudServer.result(-1, "No scene " + toolId);
				}
				// a scene tool keeps the scene id as deviceId and its type as deviceTypeId
				item.add("deviceTypeId", scene.get("sceneTypeId"));
				item.add("cname", scene.get("sceneName"));
			} else {
				return CloudServer.result(-1, "Tools of type " + toolType + " cannot be added");
			}
			item.addProperty("userId", user.userId);
			item.addProperty("homePageToolId", nextToolId(server));
			item.addProperty("toolType", toolType);
			item.addProperty("deviceId", Long.parseLong(toolId));
			item.addProperty("orderIndex", 3);
			server.data.myHome.add(item);
			added.add(item.deepCopy());
		}
		JsonObject reply = CloudServer.result(0, "Added");
		reply.add("myHomeList", added);
		return reply;
	}

	private JsonObject deleteTool(CloudServer server, CloudServer.User user, String homePageToolId) {
		for (Iterator<JsonObject> it = server.data.myHome.iterator(); it.hasNext();) {
			JsonObject tool = it.next();
			if (String.valueOf(user.userId).equals(CloudServer.text(tool.get("userId")))
					&& CloudServer.str(homePageToolId).equals(CloudServer.text(tool.get("homePageToolId")))) {
				it.remove();
				return CloudServer.result(0, "Removed from the home page");
			}
		}
		return CloudServer.result(-1, "No such home page item");
	}

	private JsonObject findTool(CloudServer server, CloudServer.User user, int toolType, String id) {
		for (JsonObject tool : server.data.myHome) {
			if (String.valueOf(user.userId).equals(CloudServer.text(tool.get("userId")))
					&& String.valueOf(toolType).equals(CloudServer.text(tool.get("toolType")))
					&& id != null && id.equals(CloudServer.text(tool.get("deviceId")))) {
				return tool;
			}
		}
		return null;
	}

	private long nextToolId(CloudServer server) {
		long next = 1;
		for (JsonObject tool : server.data.myHome) {
			String id = CloudServer.text(tool.get("homePageToolId"));
			if (id != null) {
				next = Math.max(next, Long.parseLong(id) + 1);
			}
		}
		return next;
	}
}

// Stand-in for the app's cloud server (not the real one): part of stubs.cloud.CloudServer.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The cloud stand-in's answers to the requests of scenes and rooms (the lists scene/getSceneList
 * and room/getRoomList are CloudServer's own):
 * <ul>
 * <li>scene/addScene and scene/modifyScene (sceneName, sceneTypeId, devices: a JSON array of
 * {typeId, deviceId, sceneDeviceStateId, lazyTime}, sceneId to modify): the scene is kept in
 * data.scenes and its devices in the table "sceneDevices", one row per device with its sceneId.
 * A name already used by another scene of the gateway is refused.</li>
 * <li>scene/deleteSceneById (sceneId): the scene, its devices, its home page tools and its keys on
 * scene panels (the table "moreScenes" of DeviceRequests) go.</li>
 * <li>scene/executeScene (sceneId): each device of the scene takes the states of its
 * sceneDeviceStateId ("1", "1,3", "1,3,5": one status per gang, as DeviceRequests reads a status),
 * and the users of its gateway get the device's report. lazyTime is not waited for.</li>
 * <li>device/getDeviceListByComeRequestFlag, comeReqeustFlag 1 (a scene's devices: every device of
 * the gateway but the gateway itself, isSelected and the states for those in the scene sceneId,
 * and "sceneTypes") and 3 (a room's devices: those in no room and those in the room roomId,
 * isSelected for the latter, and "roomTypes"). Flag 0 is HomeRequests'.</li>
 * <li>room/addRoom and room/modifyRoom (roomName, roomTypeId, devices: a JSON array of
 * {typeId, deviceId}, roomId to modify): the room is kept in data.rooms; the devices listed get
 * its roomId and roomName, the others that had it lose them. A name already used by another room
 * of the gateway is refused.</li>
 * <li>room/deleteRoomByRoomId (roomId): the room goes and its devices are in no room.</li>
 * <li>room/getDeviceByRoomId (roomId): the room's roomTypeId, roomName and devices.</li>
 * <li>room/deleteRoomDeviceByDeviceId (roomId, deviceId): the device leaves the room.</li>
 * </ul>
 * The scene and room types ({id, name}) are the tables "sceneTypes" and "roomTypes" when the seed
 * has them, otherwise the lists below (the icons scene_type_N and room_type_N).
 */
class SceneRoomRequests implements CloudServer.Requests {

	private static final int GATEWAY = 1;
	/** A device, not a remote control or an air conditioner segment (HomePageTypeEnum). */
	private static final int TYPE_DEVICE = 1;

	private static final String[] SCENE_TYPES = { "3", "Movie", "4", "Dinner", "5", "Sleep", "6", "Wake up",
			"7", "Party", "8", "Reading", "10", "Meeting", "11", "Relax", "12", "Other" };
	private static final String[] ROOM_TYPES = { "1", "Living room", "2", "Bedroom", "3", "Kitchen", "4",
			"Bathroom", "5", "Dining room", "6", "Study", "7", "Children's room", "8", "Balcony", "9", "Hallway",
			"10", "Garage", "11", "Office", "12", "Other" };

	@Override
	public JsonObject answer(CloudServer server, String key, CloudServer.User user, Map<String, String> p) {
		boolean deviceList = "device/getDeviceListByComeRequestFlag".equals(key)
				&& ("1".equals(p.get("comeReqeustFlag")) || "3".equals(p.get("comeReqeustFlag")));
		if (!deviceList && !key.startsWith("scene/") && !key.startsWith("room/")) {
			return null;
		}
		if (user == null) {
			return CloudServer.result(-1, "Please log in again");
		}
		String gateWayId = server.currentGateWayId(user, p.get("gateWayId"));
		if (gateWayId == null) {
			return CloudServer.result(-1, "No gateway is bound");
		}
		if (deviceList) {
			return "1".equals(p.get("comeReqeustFlag")) ? sceneDevices(server, gateWayId, p)
					: roomDevices(server, gateWayId, p);
		}
		if ("scene/addScene".equals(key) || "scene/modifyScene".equals(key)) {
			return saveScene(server, gateWayId, "scene/modifyScene".equals(key), p);
		}
		if ("scene/deleteSceneById".equals(key)) {
			JsonObject scene = find(server.data.scenes, "sceneId", p.get("sceneId"), gateWayId);
			if (scene == null) {
				return CloudServer.result(-1, "No such scene");
			}
			String sceneId = CloudServer.text(scene.get("sceneId"));
			server.data.scenes.remove(scene);
			remove(server.table("sceneDevices"), "sceneId", sceneId);
			remove(server.table("moreScenes"), "sceneId", sceneId);
			Iterator<JsonObject> tools = server.data.myHome.iterator();
			while (tools.hasNext()) {
				JsonObject tool = tools.next();
				if ("2".equals(CloudServer.text(tool.get("toolType"))) && sceneId.equals(CloudServer.text(tool.get("deviceId")))) {
					tools.remove();
				}
			}
			return CloudServer.result(0, "The scene has been deleted");
		}
		if ("scene/executeScene".equals(key)) {
			JsonObject scene = find(server.data.scenes, "sceneId", p.get("sceneId"), gateWayId);
			if (scene == null) {
				return CloudServer.result(-1, "No such scene");
			}
			for (JsonObject row : rows(server.table("sceneDevices"), "sceneId", CloudServer.text(scene.get("sceneId")))) {
				JsonObject device = find(server.data.devices, "deviceId", CloudServer.text(row.get("deviceId")), gateWayId);
				String states = CloudServer.text(row.get("sceneDeviceStateId"));
				if (device == null || states == null || !String.valueOf(TYPE_DEVICE).equals(CloudServer.text(row.get("typeId")))) {
					continue;
				}
				JsonObject changed = new JsonObject();
				for (String state : states.split(",")) {
					try {
						int status = Integer.parseInt(state.trim());
						String field = DeviceRequests.statusField(DeviceRequests.typeOf(device), status);
						if (field != null) {
							changed.addProperty(field, status);
						}
					} catch (NumberFormatException e) {
					}
				}
				for (Map.Entry<String, JsonElement> field : changed.entrySet()) {
					device.add(field.getKey(), field.getValue());
				}
				if (changed.size() > 0) {
					DeviceRequests.report(server, device, changed);
				}
			}
			return CloudServer.result(0, "The scene has been run");
		}
		if ("room/addRoom".equals(key) || "room/modifyRoom".equals(key)) {
			return saveRoom(server, gateWayId, "room/modifyRoom".equals(key), p);
		}
		JsonObject room = find(server.data.rooms, "roomId", p.get("roomId"), gateWayId);
		if (room == null) {
			return key.startsWith("room/") ? CloudServer.result(-1, "No such room") : null;
		}
		String roomId = CloudServer.text(room.get("roomId"));
		if ("room/deleteRoomByRoomId".equals(key)) {
			server.data.rooms.remove(room);
			for (JsonObject device : rows(server.data.devices, "roomId", roomId)) {
				leaveRoom(device);
			}
			return CloudServer.result(0, "The room has been deleted");
		}
		if ("room/getDeviceByRoomId".equals(key)) {
			JsonArray devices = new JsonArray();
			for (JsonObject device : rows(server.data.devices, "roomId", roomId)) {
				devices.add(item(device));
			}
			JsonObject reply = CloudServer.result(0, "OK");
			reply.add("roomTypeId", room.get("roomTypeId"));
			reply.add("roomName", room.get("roomName"));
			reply.add("devices", devices);
			return reply;
		}
		if ("room/deleteRoomDeviceByDeviceId".equals(key)) {
			JsonObject device = find(server.data.devices, "deviceId", p.get("deviceId"), gateWayId);
			if (device == null || !roomId.equals(CloudServer.text(device.get("roomId")))) {
				return CloudServer.result(-1, "This device is not in the room");
			}
			leaveRoom(device);
			return CloudServer.result(0, "The device has left the room");
		}
		return null;
	}

	private JsonObject sceneDevices(CloudServer server, String gateWayId, Map<String, String> p) {
		JsonObject scene = find(server.data.scenes, "sceneId", p.get("sceneId"), gateWayId);
		List<JsonObject> inScene = scene == null ? new ArrayList<JsonObject>()
				: rows(server.table("sceneDevices"), "sceneId", CloudServer.text(scene.get("sceneId")));
		JsonArray devices = new JsonArray();
		for (JsonObject device : rows(server.data.devices, "gateWayId", gateWayId)) {
			if (DeviceRequests.typeOf(device) == GATEWAY) {
				continue;
			}
			JsonObject item = item(device);
			JsonObject row = null;
			for (JsonObject r : inScene) {
				if (CloudServer.text(device.get("deviceId")).equals(CloudServer.text(r.get("deviceId")))) {
					row = r;
				}
			}
			item.addProperty("isSelected", row != null);
			item.addProperty("lazyTime", row != null && row.has("lazyTime") ? row.get("lazyTime").getAsInt() : 0);
			if (row != null && row.has("sceneDeviceStateId")) {
				item.add("sceneDeviceStateId", row.get("sceneDeviceStateId"));
			}
			devices.add(item);
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("devices", devices);
		reply.add("sceneTypes", types(server, "sceneTypes", SCENE_TYPES));
		return reply;
	}

	private JsonObject roomDevices(CloudServer server, String gateWayId, Map<String, String> p) {
		JsonObject room = find(server.data.rooms, "roomId", p.get("roomId"), gateWayId);
		String roomId = room == null ? null : CloudServer.text(room.get("roomId"));
		JsonArray devices = new JsonArray();
		for (JsonObject device : rows(server.data.devices, "gateWayId", gateWayId)) {
			String deviceRoomId = CloudServer.text(device.get("roomId"));
			if (DeviceRequests.typeOf(device) == GATEWAY || deviceRoomId != null && !deviceRoomId.equals(roomId)) {
				continue;
			}
			JsonObject item = item(device);
			item.addProperty("isSelected", deviceRoomId != null);
			devices.add(item);
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("devices", devices);
		reply.add("roomTypes", types(server, "roomTypes", ROOM_TYPES));
		return reply;
	}

	private JsonObject saveScene(CloudServer server, String gateWayId, boolean modify, Map<String, String> p) {
		JsonObject scene = null;
		if (modify) {
			scene = find(server.data.scenes, "sceneId", p.get("sceneId"), gateWayId);
			if (scene == null) {
				return CloudServer.result(-1, "No such scene");
			}
		}
		String name = CloudServer.str(p.get("sceneName")).trim();
		if (name.isEmpty()) {
			return CloudServer.result(-1, "Enter a scene name");
		}
		if (nameTaken(server.data.scenes, "sceneName", name, gateWayId, scene)) {
			return CloudServer.result(-1, "A scene with this name already exists");
		}
		JsonArray devices;
		try {
			devices = JsonParser.parseString(CloudServer.str(p.get("devices"))).getAsJsonArray();
		} catch (RuntimeException e) {
			return CloudServer.result(-1, "Choose the scene's devices");
		}
		for (JsonElement device : devices) {
			if (find(server.data.devices, "deviceId", CloudServer.text(device.getAsJsonObject().get("deviceId")), gateWayId) == null) {
				return CloudServer.result(-1, "No such device");
			}
		}
		if (scene == null) {
			scene = new JsonObject();
			scene.addProperty("sceneId", nextId(server.data.scenes, "sceneId"));
			scene.addProperty("gateWayId", gateWayId);
			server.data.scenes.add(scene);
		}
		String sceneId = CloudServer.text(scene.get("sceneId"));
		scene.addProperty("sceneName", name);
		if (p.get("sceneTypeId") != null) {
			scene.addProperty("sceneTypeId", Integer.parseInt(p.get("sceneTypeId").trim()));
		}
		for (JsonObject tool : server.data.myHome) {
			if ("2".equals(CloudServer.text(tool.get("toolType"))) && sceneId.equals(CloudServer.text(tool.get("deviceId")))) {
				tool.addProperty("cname", name);
			}
		}
		List<JsonObject> rows = server.table("sceneDevices");
		remove(rows, "sceneId", sceneId);
		for (JsonElement device : devices) {
			JsonObject row = device.getAsJsonObject().deepCopy();
			row.addProperty("sceneId", Long.parseLong(sceneId));
			rows.add(row);
		}
		JsonObject reply = CloudServer.result(0, modify ? "The scene has been saved" : "The scene has been added");
		reply.addProperty("sceneId", Long.parseLong(sceneId));
		return reply;
	}

	private JsonObject saveRoom(CloudServer server, String gateWayId, boolean modify, Map<String, String> p) {
		JsonObject room = null;
		if (modify) {
			room = find(server.data.rooms, "roomId", p.get("roomId"), gateWayId);
			if (room == null) {
				return CloudServer.result(-1, "No such room");
			}
		}
		String name = CloudServer.str(p.get("roomName")).trim();
		if (name.isEmpty()) {
			return CloudServer.result(-1, "Enter a room name");
		}
		if (p.get("roomTypeId") == null && room == null) {
			return CloudServer.result(-1, "Choose a room type");
		}
		if (nameTaken(server.data.rooms, "roomName", name, gateWayId, room)) {
			return CloudServer.result(-1, "A room with this name already exists");
		}
		List<JsonObject> listed = new ArrayList<JsonObject>();
		try {
			for (JsonElement element : JsonParser.parseString(CloudServer.str(p.get("devices"))).getAsJsonArray()) {
				JsonObject device = find(server.data.devices, "deviceId", CloudServer.text(element.getAsJsonObject().get("deviceId")), gateWayId);
				if (device == null) {
					return CloudServer.result(-1, "No such device");
				}
				listed.add(device);
			}
		} catch (RuntimeException e) {
			return CloudServer.result(-1, "Choose the room's devices");
		}
		if (room == null) {
			room = new JsonObject();
			room.addProperty("roomId", nextId(server.data.rooms, "roomId"));
			room.addProperty("gateWayId", gateWayId);
			server.data.rooms.add(room);
		}
		String roomId = CloudServer.text(room.get("roomId"));
		room.addProperty("roomName", name);
		if (p.get("roomTypeId") != null) {
			room.addProperty("roomTypeId", Integer.parseInt(p.get("roomTypeId").trim()));
		}
		for (JsonObject device : rows(server.data.devices, "roomId", roomId)) {
			leaveRoom(device);
		}
		for (JsonObject device : listed) {
			device.addProperty("roomId", Long.parseLong(roomId));
			device.addProperty("roomName", name);
		}
		JsonObject reply = CloudServer.result(0, modify ? "The room has been saved" : "The room has been added");
		reply.addProperty("roomId", Long.parseLong(roomId));
		return reply;
	}

	/** A device as the device lists of scenes and rooms show it (DeviceItemInfo). */
	private static JsonObject item(JsonObject device) {
		JsonObject item = new JsonObject();
		item.add("deviceId", device.get("deviceId"));
		item.add("cname", device.get("cname"));
		item.add("deviceName", device.get("cname"));
		item.add("deviceTypeId", device.get("deviceTypeId"));
		item.addProperty("typeId", TYPE_DEVICE);
		for (String lamp : new String[] { "lamName_1", "lamName_2", "lamName_3" }) {
			if (device.has(lamp)) {
				item.add(lamp, device.get(lamp));
			}
		}
		return item;
	}

	private static void leaveRoom(JsonObject device) {
		device.remove("roomId");
		device.remove("roomName");
	}

	private static JsonArray types(CloudServer server, String table, String[] defaults) {
		List<JsonObject> types = server.table(table);
		if (types.isEmpty()) {
			for (int i = 0; i < defaults.length; i += 2) {
				JsonObject type = new JsonObject();
				type.addProperty("id", Integer.parseInt(defaults[i]));
				type.addProperty("name", defaults[i + 1]);
				types.add(type);
			}
		}
		JsonArray array = new JsonArray();
		for (JsonObject type : types) {
			array.add(type.deepCopy());
		}
		return array;
	}

	/** The held object whose field is value, on the gateway, or null. */
	private static JsonObject find(List<JsonObject> list, String field, String value, String gateWayId) {
		if (value == null) {
			return null;
		}
		for (JsonObject item : list) {
			if (value.trim().equals(CloudServer.text(item.get(field))) && gateWayId.equals(CloudServer.text(item.get("gateWayId")))) {
				return item;
			}
		}
		return null;
	}

	/** The held objects themselves (not copies) whose field is value. */
	private static List<JsonObject> rows(List<JsonObject> list, String field, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject item : list) {
			if (value != null && value.equals(CloudServer.text(item.get(field)))) {
				rows.add(item);
			}
		}
		return rows;
	}

	private static void remove(List<JsonObject> list, String field, String value) {
		list.removeAll(rows(list, field, value));
	}

	private static boolean nameTaken(List<JsonObject> list, String field, String name, String gateWayId, JsonObject self) {
		for (JsonObject item : list) {
			if (item != self && name.equals(CloudServer.text(item.get(field))) && gateWayId.equals(CloudServer.text(item.get("gateWayId")))) {
				return true;
			}
		}
		return false;
	}

	private static long nextId(List<JsonObject> list, String field) {
		long next = 1;
		for (JsonObject item : list) {
			String id = CloudServer.text(item.get(field));
			if (id != null) {
				next = Math.max(next, Long.parseLong(id) + 1);
			}
		}
		return next;
	}
}

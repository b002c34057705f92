// Stand-in for the app's cloud server (not the real one): part of stubs.cloud.CloudServer.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cloud stand-in's answers to the requests of the devices tab and the control screens, and the
 * generic device commands and states (module "device") that many screens send:
 * <ul>
 * <li>device/executeDeviceByDeviceId: a command to a held device (deviceId, deviceTypeId,
 * commandIdentification, and commandOption when commandIdentification is 52). A status command sets
 * the status field it names (see statusField); other commands are read by device type (see
 * command). The device keeps the new state, the reply carries it as "deviceInfo", and the users of
 * its gateway get a type 2 push with the changed fields, as a device report (and DeviceCurtain2's
 * type 112 push with the open rate, "length"). A music player's command is MusicRequests'.</li>
 * <li>device/getDeviceStatusByDeviceId: the held device as "deviceInfo".</li>
 * <li>device/loadLampInfo and device/editLampInfo: the names of a switch's lamps, one per gang
 * ("lampInfo": [{"postionIde":1,"name":".."}]), kept as lamName_1..3.</li>
 * <li>device/deleteDeviceByDeviceId: removes a device (not the gateway) and its home page tools.</li>
 * <li>device/getWarnRecordListByDeviceId: a device's records, newest first, at most dataLimit
 * ("DeviceWarnRecordList": [{"recordTime":"yyyy-MM-dd HH:mm:ss","comment":".."}]), from the table
 * "warnRecords" (rows with deviceId, recordTime, comment).</li>
 * <li>device/getDeviceByType, device/smartSwitchBandDing and device/executeSmartSwitch: the light
 * gang (bangDingType 0) or scene (1) that a smart switch's key is bound to, table
 * "smartSwitchBindings"; pressing the key toggles the bound gang (or runs the scene) and keeps a
 * record in "warnRecords".</li>
 * <li>device/querySceneByDeviceId, addSceneIdByMoreScene, modifySceneIdByMoreScene,
 * delSceneIdByMoreScene: the scenes on a scene panel's keys, table "moreScenes" (deviceId, sceneId,
 * moreScene_orderIndex).</li>
 * <li>device/getControlCommandListByDeviceId and device/changeControlCommand: a voice controller's
 * commands (words that run a scene), table "voiceCommands".</li>
 * <li>device/getSmartSocketMean12MonthDataList and device/modifySmartSocketElectricityInfo: a
 * socket's price per kWh and monthly alarm (device fields electricityPrice, electricityAlarming) and
 * its last 12 months, table "socketMonths" (deviceId, month "yyyy-MM", quantity in kWh).</li>
 * </ul>
 */
class DeviceRequests implements CloudServer.Requests {

	/** The command that carries the status in commandOption (single-fire and wireless panels, curtains). */
	static final int COMMAND_OPTION = 52;
	/** DeviceCurtain2's open rate (commandOption, 0 closed to 100 open). */
	static final int CURTAIN_OPEN_RATE = 53;

	/** Types whose commands all set status1Id: curtains, shutter, screen, projector (0 close, 1 open, 2 stop). */
	private static final List<Integer> ONE_FIELD_TYPES = Arrays.asList(8, 19, 20, 36, 43, 66);
	private static final int GATEWAY = 1;
	private static final int SCENE_DOUBLE = 11;
	private static final int COLOR_LIGHT = 40;
	private static final int CURTAIN_MOTOR = 43;
	private static final int CURTAIN_2 = 66;
	private static final int ELECTRIC_VALVE = 68;
	/** Switches with two gangs: status1Id and status2Id. */
	private static final List<Integer> TWO_GANG_TYPES = Arrays.asList(3, 14, 17, 24, 28, 29, 33, 44, 56, 60);
	/** Switches with three gangs. */
	private static final List<Integer> THREE_GANG_TYPES = Arrays.asList(30, 34, 41, 55, 61);

	private static final List<String> REQUESTS = Arrays.asList("executeDeviceByDeviceId",
			"getDeviceStatusByDeviceId", "loadLampInfo", "editLampInfo", "deleteDeviceByDeviceId",
			"getWarnRecordListByDeviceId", "getDeviceByType", "smartSwitchBandDing", "executeSmartSwitch",
			"querySceneByDeviceId", "addSceneIdByMoreScene", "modifySceneIdByMoreScene", "delSceneIdByMoreScene",
			"getControlCommandListByDeviceId", "changeControlCommand", "getSmartSocketMean12MonthDataList",
			"modifySmartSocketElectricityInfo");

	@Override
	public JsonObject answer(CloudServer server, String key, CloudServer.User user, Map<String, String> p) {
		if (!key.startsWith("device/") || !REQUESTS.contains(key.substring("device/".length()))) {
			return null;
		}
		String request = key.substring("device/".length());
		if (user == null) {
			return CloudServer.result(-1, "Please log in again");
		}
		synchronized (server) {
			JsonObject device = device(server, user, p.get("deviceId"));
			if (device == null) {
				return CloudServer.result(-1, "No such device");
			}
			String deviceId = CloudServer.text(device.get("deviceId"));
			if ("executeDeviceByDeviceId".equals(request)) {
				return MusicRequests.plays(device) ? MusicRequests.execute(server, device, p) : execute(server, device, p);
			}
			if ("getDeviceStatusByDeviceId".equals(request)) {
				JsonObject reply = CloudServer.result(0, "OK");
				reply.add("deviceInfo", device.deepCopy());
				return reply;
			}
			if ("loadLampInfo".equals(request)) {
				JsonArray lamps = new JsonArray();
				for (int position = 1; position <= gangs(typeOf(device)); position++) {
					JsonObject lamp = new JsonObject();
					lamp.addProperty("postionIde", position);
					String name = CloudServer.text(device.get("lamName_" + position));
					lamp.addProperty("name", name == null ? "" : name);
					lamps.add(lamp);
				}
				JsonObject reply = CloudServer.result(0, "OK");
				reply.add("lampInfo", lamps);
				return reply;
			}
			if ("editLampInfo".equals(request)) {
				int position = integer(p.get("postionIde"), 0);
				String name = CloudServer.str(p.get("lampName")).trim();
				if (position < 1 || position > gangs(typeOf(device))) {
					return CloudServer.result(-1, "No lamp at this position");
				}
				if (name.isEmpty()) {
					return CloudServer.result(-1, "Enter a name");
				}
				device.addProperty("lamName_" + position, name);
				return CloudServer.result(0, "The name has been changed");
			}
			if ("deleteDeviceByDeviceId".equals(request)) {
				if (typeOf(device) == GATEWAY) {
					return CloudServer.result(-1, "The gateway cannot be deleted");
				}
				if (user.parentId != null) {
					return CloudServer.result(-1, "Only the main user can delete devices");
				}
				server.data.devices.remove(device);
				remove(server.data.myHome, "deviceId", deviceId);
				return CloudServer.result(0, "The device has been deleted");
			}
			if ("getWarnRecordListByDeviceId".equals(request)) {
				List<JsonObject> records = rows(server.table("warnRecords"), "deviceId", deviceId);
				Collections.sort(records, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return CloudServer.str(CloudServer.text(b.get("recordTime")))
								.compareTo(CloudServer.str(CloudServer.text(a.get("recordTime"))));
					}
				});
				int limit = integer(p.get("dataLimit"), records.size());
				JsonArray list = new JsonArray();
				for (int i = 0; i < records.size() && i < limit; i++) {
					list.add(records.get(i).deepCopy());
				}
				JsonObject reply = CloudServer.result(0, "OK");
				reply.add("DeviceWarnRecordList", list);
				return reply;
			}
			if (request.endsWith("SmartSwitch") || "getDeviceByType".equals(request)
					|| "smartSwitchBandDing".equals(request)) {
				return smartSwitch(server, user, device, request, p);
			}
			if (request.endsWith("MoreScene") || "querySceneByDeviceId".equals(request)) {
				return moreScenes(server, user, device, request, p);
			}
			if (request.endsWith("ControlCommand") || "getControlCommandListByDeviceId".equals(request)) {
				return voiceCommands(server, user, device, request, p);
			}
			return socketElectricity(server, device, request, p);
		}
	}

	/** The held device with this id on one of the user's gateways, or null. */
	static JsonObject device(CloudServer server, CloudServer.User user, String deviceId) {
		if (deviceId == null) {
			return null;
		}
		List<String> gateways = server.userGateWayIds(user);
		for (JsonObject device : server.data.devices) {
			if (deviceId.trim().equals(CloudServer.text(device.get("deviceId")))
					&& gateways.contains(CloudServer.text(device.get("gateWayId")))) {
				return device;
			}
		}
		return null;
	}

	private JsonObject execute(CloudServer server, JsonObject device, Map<String, String> p) {
		Integer command = integer(p.get("commandIdentification"), null);
		if (command == null) {
			return CloudServer.result(-1, "No command");
		}
		JsonObject changed = new JsonObject();
		String failure = SensorRequests.commands(typeOf(device)) ? SensorRequests.command(server, device, command, p, changed)
				: command(device, command, p, changed);
		if (failure != null) {
			return CloudServer.result(-1, failure);
		}
		for (Map.Entry<String, JsonElement> field : changed.entrySet()) {
			device.add(field.getKey(), field.getValue());
		}
		report(server, device, changed);
		JsonObject reply = CloudServer.result(0, "The command has been sent");
		reply.add("deviceInfo", device.deepCopy());
		return reply;
	}

	/**
	 * Reads a command into the fields it changes.
	 *
	 * @return null when understood, otherwise why not
	 */
	private String command(JsonObject device, int command, Map<String, String> p, JsonObject changed) {
		int type = typeOf(device);
		Integer option = integer(p.get("commandOption"), null);
		if (type == COLOR_LIGHT) {
			switch (command) {
			case 0:
			case 1:
				changed.addProperty("status1Id", command);
				changed.addProperty("flashed", 0);
				return null;
			case 2: // flash, at the speed lastTime
				changed.addProperty("lastTime", integer(p.get("lastTime"), 0));
				changed.addProperty("flashed", 1);
				changed.addProperty("status1Id", 1);
				return null;
			case 4: // colour (mode 0) or warm white (mode 1)
				int mode = integer(p.get("mode"), 0);
				changed.addProperty("mode", mode);
				changed.addProperty(mode == 1 ? "lightWhite" : "lightRGB", integer(p.get("light"), 0));
				for (String field : new String[] { "white", "red", "green", "blue" }) {
					changed.addProperty(field, integer(p.get(field), 0));
				}
				changed.addProperty("flashed", 0);
				changed.addProperty("status1Id", 1);
				return null;
			default:
				return "Unknown command " + command;
			}
		}
		if (ONE_FIELD_TYPES.contains(type) && command == 3) { // DeviceItemSet: the motor learns its travel
			changed.addProperty("pathIdentified", 1);
			return null;
		}
		if (ONE_FIELD_TYPES.contains(type) && command == 55) { // DeviceItemSet: the motor runs the other way
			changed.addProperty("reversed", option == null ? 1 : option);
			return null;
		}
		if (type == CURTAIN_MOTOR && command == 4) {
			int rate = integer(p.get("lastTime"), -1);
			if (rate < 0 || rate > 100) {
				return "The open rate must be 0 to 100";
			}
			changed.addProperty("lastTime", rate);
			return null;
		}
		if (type == CURTAIN_2 && command == CURTAIN_OPEN_RATE) {
			if (option == null || option < 0 || option > 100) {
				return "The open rate must be 0 to 100";
			}
			changed.addProperty("length", option);
			return null;
		}
		Integer status = command == COMMAND_OPTION ? option : command;
		String field = status == null ? null : statusField(type, status);
		if (field == null) {
			return "Unknown command " + command + (option != null ? "/" + option : "");
		}
		changed.addProperty(field, status);
		if (type == ELECTRIC_VALVE && status == 1 && "1".equals(CloudServer.text(device.get("solenoidStatusTiming")))) {
			// opened with the timed close on: the close counts from now
			changed.addProperty("solenoidCreatetime", now());
		}
		if (type == CURTAIN_2 && status != 2) {
			changed.addProperty("length", status == 1 ? 100 : 0);
		}
		return null;
	}

	/**
	 * The status field that a status value sets, as DeviceStatusEnum and DeviceStatusFieldEnum pair
	 * them for each kind of device: gang n of a switch is 2(n-1) off and 2(n-1)+1 on in
	 * status{n}Id; a curtain's 0 close, 1 open, 2 stop, and the scene panel's 1 go home and 2 leave
	 * home, in status1Id; the gateway's 0 open and 1 close device search in bindStatusId, and 2 lock
	 * and 3 unlock resets in lockStatusId. Null when the device has no such status.
	 */
	static String statusField(int type, int status) {
		if (type == GATEWAY) {
			return status == 0 || status == 1 ? "bindStatusId" : status == 2 || status == 3 ? "lockStatusId" : null;
		}
		if (ONE_FIELD_TYPES.contains(type)) {
			return status >= 0 && status <= 2 ? "status1Id" : null;
		}
		if (type == SCENE_DOUBLE) {
			return status == 1 || status == 2 ? "status1Id" : null;
		}
		if (status < 0 || status >= 2 * gangs(type)) {
			return null;
		}
		return "status" + (status / 2 + 1) + "Id";
	}

	static int gangs(int type) {
		return THREE_GANG_TYPES.contains(type) ? 3 : TWO_GANG_TYPES.contains(type) ? 2 : 1;
	}

	/**
	 * A device report: a type 2 push of the changed fields to every user of the device's gateway.
	 * As a device reports once it has carried out the command, it follows the command's reply.
	 */
	static void report(final CloudServer server, final JsonObject device, final JsonObject changed) {
		final JsonObject info = changed.deepCopy();
		info.add("deviceId", device.get("deviceId"));
		info.add("deviceTypeId", device.get("deviceTypeId"));
		final List<Long> users = gatewayUsers(server, CloudServer.text(device.get("gateWayId")));
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
				for (Long userId : users) {
					server.push(userId, 2, info);
					if (changed.has("length")) {
						JsonObject curtain = new JsonObject();
						curtain.add("deviceId", info.get("deviceId"));
						curtain.add("length", changed.get("length"));
						server.push(userId, 112, curtain);
					}
				}
			}
		}.start();
	}

	/** The owner of a gateway and the owner's child users. */
	static List<Long> gatewayUsers(CloudServer server, String gateWayId) {
		List<Long> users = new ArrayList<Long>();
		CloudServer.Gateway gateway = gateWayId == null ? null : server.findGateway(gateWayId);
		if (gateway == null || gateway.userId == null) {
			return users;
		}
		for (CloudServer.User user : server.data.users) {
			if (user.userId == gateway.userId || (user.parentId != null && user.parentId.equals(gateway.userId))) {
				users.add(user.userId);
			}
		}
		return users;
	}

	private JsonObject smartSwitch(CloudServer server, CloudServer.User user, JsonObject device, String request,
			Map<String, String> p) {
		String deviceId = CloudServer.text(device.get("deviceId"));
		List<JsonObject> bindings = server.table("smartSwitchBindings");
		if ("getDeviceByType".equals(request)) {
			JsonArray list = new JsonArray();
			for (JsonObject binding : rows(bindings, "deviceId", deviceId)) {
				JsonObject copy = binding.deepCopy();
				copy.addProperty("bangDingName", bindingName(server, user, binding));
				list.add(copy);
			}
			JsonObject reply = CloudServer.result(0, "OK");
			reply.add("smartSwitch_Bangding", list);
			return reply;
		}
		String deviceKey = CloudServer.str(p.get("deviceKey")).trim();
		if ("smartSwitchBandDing".equals(request)) {
			int type = integer(p.get("bangDingType"), -1);
			if (type == 2) {
				remove(bindings, "deviceId", deviceId);
				return CloudServer.result(0, "The key is not bound now");
			}
			if (deviceKey.isEmpty()) {
				return CloudServer.result(-1, "No key");
			}
			JsonObject binding = new JsonObject();
			binding.addProperty("deviceId", Long.valueOf(deviceId));
			binding.addProperty("deviceKey", deviceKey);
			binding.addProperty("bangDingType", type);
			if (type == 0) {
				JsonObject light = device(server, user, p.get("bangDingId"));
				int gang = integer(p.get("bangDingKey"), 0);
				if (light == null || gang < 1 || gang > gangs(typeOf(light))) {
					return CloudServer.result(-1, "Choose a light");
				}
				binding.add("bangDingId", light.get("deviceId"));
				binding.addProperty("bangDingKey", gang);
				binding.add("bangDingDeviceTypeId", light.get("deviceTypeId"));
			} else if (type == 1) {
				JsonObject scene = scene(server, user, p.get("bangDingId"));
				if (scene == null) {
					return CloudServer.result(-1, "Choose a scene");
				}
				binding.add("bangDingId", scene.get("sceneId"));
			} else {
				return CloudServer.result(-1, "Choose a light or a scene");
			}
			for (JsonObject old : rows(bindings, "deviceId", deviceId)) {
				if (deviceKey.equals(CloudServer.text(old.get("deviceKey")))) {
					bindings.remove(old);
				}
			}
			bindings.add(binding);
			return CloudServer.result(0, "The key has been bound");
		}
		JsonObject binding = null;
		for (JsonObject row : rows(bindings, "deviceId", deviceId)) {
			if (deviceKey.equals(CloudServer.text(row.get("deviceKey")))) {
				binding = row;
			}
		}
		if (binding == null) {
			return CloudServer.result(-1, "This key is not bound to a light or a scene");
		}
		String comment;
		if (integer(CloudServer.text(binding.get("bangDingType")), 0) == 0) {
			JsonObject light = device(server, user, CloudServer.text(binding.get("bangDingId")));
			if (light == null) {
				return CloudServer.result(-1, "The bound light is gone");
			}
			int gang = integer(CloudServer.text(binding.get("bangDingKey")), 1);
			String field = "status" + gang + "Id";
			int on = 2 * (gang - 1) + 1;
			boolean wasOn = Integer.valueOf(on).equals(integer(CloudServer.text(light.get(field)), null));
			JsonObject changed = new JsonObject();
			changed.addProperty(field, wasOn ? on - 1 : on);
			light.addProperty(field, wasOn ? on - 1 : on);
			report(server, light, changed);
			comment = (wasOn ? "Turned off " : "Turned on ") + bindingName(server, user, binding);
		} else {
			comment = "Ran the scene " + bindingName(server, user, binding);
		}
		JsonObject record = new JsonObject();
		record.addProperty("deviceId", Long.valueOf(deviceId));
		record.addProperty("recordTime", now());
		record.addProperty("comment", comment);
		server.table("warnRecords").add(record);
		return CloudServer.result(0, comment);
	}

	/** A bound light gang as the binding list names it ("Hall light (1)"), or a scene's name. */
	private static String bindingName(CloudServer server, CloudServer.User user, JsonObject binding) {
		String id = CloudServer.text(binding.get("bangDingId"));
		if (integer(CloudServer.text(binding.get("bangDingType")), 0) == 1) {
			JsonObject scene = scene(server, user, id);
			return scene == null ? "" : CloudServer.text(scene.get("sceneName"));
		}
		JsonObject light = device(server, user, id);
		return light == null ? "" : CloudServer.text(light.get("cname")) + " (" + CloudServer.text(binding.get("bangDingKey")) + ")";
	}

	private JsonObject moreScenes(CloudServer server, CloudServer.User user, JsonObject device, String request,
			Map<String, String> p) {
		String deviceId = CloudServer.text(device.get("deviceId"));
		List<JsonObject> keys = server.table("moreScenes");
		List<JsonObject> own = rows(keys, "deviceId", deviceId);
		if ("querySceneByDeviceId".equals(request)) {
			Collections.sort(own, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return integer(CloudServer.text(a.get("moreScene_orderIndex")), 0)
							- integer(CloudServer.text(b.get("moreScene_orderIndex")), 0);
				}
			});
			JsonArray list = new JsonArray();
			for (JsonObject key : own) {
				JsonObject scene = scene(server, user, CloudServer.text(key.get("sceneId")));
				if (scene != null) {
					JsonObject item = new JsonObject();
					item.add("id", scene.get("sceneId"));
					item.add("sceneName", scene.get("sceneName"));
					item.add("sceneTypeId", scene.get("sceneTypeId"));
					item.addProperty("orderIndex", 3);
					item.add("moreScene_orderIndex", key.get("moreScene_orderIndex"));
					list.add(item);
				}
			}
			JsonObject reply = CloudServer.result(0, "OK");
			reply.add("sceneList", list);
			return reply;
		}
		String sceneId = CloudServer.str(p.get("sceneId")).trim();
		if ("delSceneIdByMoreScene".equals(request)) {
			for (JsonObject key : own) {
				if (sceneId.equals(CloudServer.text(key.get("sceneId")))) {
					keys.remove(key);
					return CloudServer.result(0, "The scene has been taken off the panel");
				}
			}
			return CloudServer.result(-1, "This scene is not on the panel");
		}
		JsonObject scene = scene(server, user, sceneId);
		if (scene == null) {
			return CloudServer.result(-1, "Choose a scene");
		}
		for (JsonObject key : own) {
			if (sceneId.equals(CloudServer.text(key.get("sceneId")))) {
				return CloudServer.result(-1, "This scene is already on the panel");
			}
		}
		if ("modifySceneIdByMoreScene".equals(request)) {
			String index = CloudServer.str(p.get("moreScene_orderIndex")).trim();
			for (JsonObject key : own) {
				if (index.equals(CloudServer.text(key.get("moreScene_orderIndex")))) {
					key.add("sceneId", scene.get("sceneId"));
					return CloudServer.result(0, "The key now runs " + CloudServer.text(scene.get("sceneName")));
				}
			}
			return CloudServer.result(-1, "No such key on the panel");
		}
		for (int index = 1; index <= 8; index++) {
			if (rows(own, "moreScene_orderIndex", String.valueOf(index)).isEmpty()) {
				JsonObject key = new JsonObject();
				key.addProperty("deviceId", Long.valueOf(deviceId));
				key.add("sceneId", scene.get("sceneId"));
				key.addProperty("moreScene_orderIndex", index);
				keys.add(key);
				return CloudServer.result(0, "The scene is on key " + index);
			}
		}
		return CloudServer.result(-1, "The panel has no free key");
	}

	private JsonObject voiceCommands(CloudServer server, CloudServer.User user, JsonObject device, String request,
			Map<String, String> p) {
		String deviceId = CloudServer.text(device.get("deviceId"));
		List<JsonObject> commands = server.table("voiceCommands");
		List<JsonObject> own = rows(commands, "deviceId", deviceId);
		if ("getControlCommandListByDeviceId".equals(request)) {
			JsonArray list = new JsonArray();
			for (JsonObject command : own) {
				JsonObject item = command.deepCopy();
				JsonObject scene = scene(server, user, CloudServer.text(command.get("sceneId")));
				item.addProperty("sceneName", scene == null ? "" : CloudServer.text(scene.get("sceneName")));
				list.add(item);
			}
			JsonObject reply = CloudServer.result(0, "OK");
			reply.add("commandList", list);
			return reply;
		}
		String commandId = CloudServer.str(p.get("voiceControlCommandId")).trim();
		JsonObject command = null;
		for (JsonObject row : own) {
			if (commandId.equals(CloudServer.text(row.get("voiceControlCommandId")))) {
				command = row;
			}
		}
		if (!commandId.isEmpty() && command == null) {
			return CloudServer.result(-1, "No such command");
		}
		if ("1".equals(p.get("deleteFlag"))) {
			commands.remove(command);
			return CloudServer.result(0, "The command has been deleted");
		}
		String words = CloudServer.str(p.get("sendContent")).trim();
		if (words.isEmpty()) {
			return CloudServer.result(-1, "Enter the words");
		}
		JsonObject scene = scene(server, user, p.get("sceneId"));
		if (scene == null) {
			return CloudServer.result(-1, "Choose the scene that the words run");
		}
		for (JsonObject row : own) {
			if (row != command && words.equals(CloudServer.text(row.get("cname")))) {
				return CloudServer.result(-1, "These words are already a command");
			}
		}
		if (command == null) {
			long next = 1;
			for (JsonObject row : commands) {
				next = Math.max(next, integer(CloudServer.text(row.get("voiceControlCommandId")), 0) + 1);
			}
			command = new JsonObject();
			command.addProperty("voiceControlCommandId", next);
			command.addProperty("deviceId", Long.valueOf(deviceId));
			commands.add(command);
		}
		command.addProperty("cname", words);
		command.add("sceneId", scene.get("sceneId"));
		return CloudServer.result(0, "The command has been saved");
	}

	private JsonObject socketElectricity(CloudServer server, JsonObject device, String request, Map<String, String> p) {
		if ("modifySmartSocketElectricityInfo".equals(request)) {
			String price = CloudServer.str(p.get("electricityPrice")).trim();
			String alarming = CloudServer.str(p.get("electricityAlarming")).trim();
			if (amount(price) < 0.01) {
				return CloudServer.result(-1, "The price must be at least 0.01");
			}
			if (amount(alarming) < 0.01) {
				return CloudServer.result(-1, "The monthly amount must be at least 0.01");
			}
			device.addProperty("electricityPrice", price);
			device.addProperty("electricityAlarming", alarming);
			return CloudServer.result(0, "Saved");
		}
		String price = CloudServer.text(device.get("electricityPrice"));
		String alarming = CloudServer.text(device.get("electricityAlarming"));
		List<JsonObject> months = rows(server.table("socketMonths"), "deviceId", CloudServer.text(device.get("deviceId")));
		Collections.sort(months, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return CloudServer.str(CloudServer.text(b.get("month"))).compareTo(CloudServer.str(CloudServer.text(a.get("month"))));
			}
		});
		JsonArray list = new JsonArray();
		for (int i = 0; i < months.size() && i < 12; i++) {
			JsonObject month = months.get(i);
			double quantity = amount(CloudServer.text(month.get("quantity")));
			String[] yearMonth = CloudServer.str(CloudServer.text(month.get("month"))).split("-");
			String label = yearMonth.length == 2 ? yearMonth[1] + "/" + yearMonth[0].substring(2) : yearMonth[0];
			JsonObject item = new JsonObject();
			item.addProperty("electricQuantityPrice", String.format(Locale.ROOT, "%.2f,%.2f,%s",
					quantity * amount(price), quantity, label));
			list.add(item);
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.addProperty("electricityPrice", price == null ? "0" : price);
		reply.addProperty("electricityAlarming", alarming == null ? "" : alarming);
		reply.add("electricQuantityPriceList", list);
		return reply;
	}

	/** A scene on one of the user's gateways, or null. */
	static JsonObject scene(CloudServer server, CloudServer.User user, String sceneId) {
		List<String> gateways = server.userGateWayIds(user);
		for (JsonObject scene : server.data.scenes) {
			if (sceneId != null && sceneId.trim().equals(CloudServer.text(scene.get("sceneId")))
					&& gateways.contains(CloudServer.text(scene.get("gateWayId")))) {
				return scene;
			}
		}
		return null;
	}

	/** The held rows whose field equals value. */
	static List<JsonObject> rows(List<JsonObject> table, String field, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : table) {
			if (value != null && value.equals(CloudServer.text(row.get(field)))) {
				rows.add(row);
			}
		}
		return rows;
	}

	static void remove(List<JsonObject> table, String field, String value) {
		for (Iterator<JsonObject> it = table.iterator(); it.hasNext();) {
			if (value != null && value.equals(CloudServer.text(it.next().get(field)))) {
				it.remove();
			}
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	static double amount(String value) {
		try {
			return value == null ? 0 : Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static int typeOf(JsonObject device) {
		return integer(CloudServer.text(device.get("deviceTypeId")), 0);
	}

	static Integer integer(String value, Integer otherwise) {
		try {
			return value == null ? otherwise : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}

// Stand-in for the app's cloud server (not the real one): part of stubs.cloud.CloudServer.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cloud stand-in's answers to the requests of device settings, information, password and timers:
 * a device's name, room and the further settings that DeviceItemSet saves (device/modifyDeviceInfo),
 * the gateway's settings, the firmware details and operation count of DeviceInfoActivity (added to
 * SensorRequests' answer to the same request, which CloudServer asks this part for first), the
 * gateway timers of devices, remotes and timer scenes (gateWay/...GateWayTimer...) and the arming
 * times of infrared detectors (device/...IrWaveTime...).
 * <p>
 * Timers are kept in the tables "gateWayTimers" (DeviceTimerDataModel fields plus gateWayId) and
 * "irWaveTimes" (IrWaveArmingTimerDataModel fields plus gateWayId), which a seed may fill. A timer
 * scene (sceneTypeId 9, made from SceneTimerList with a "gateWayTimer" JSON object) is a scene that
 * SceneRoomRequests saves, runs and deletes, together with its gateway timer of type 2 whose object
 * is the scene; scenes of other types are left to the scenes part.
 */
class DeviceSettingRequests implements CloudServer.Requests {

	/** SceneTimerList.TIMER_SCENE_TYPE_ID */
	private static final String TIMER_SCENE_TYPE_ID = "9";
	private static final String SCENE_TIMER_TYPE_ID = "2";

	@Override
	public JsonObject answer(CloudServer server, String key, CloudServer.User user, Map<String, String> p) {
		if (!isMine(key, p)) {
			return null;
		}
		if (user == null) {
			return CloudServer.result(-1, "Please log in again");
		}
		String gateWayId = server.currentGateWayId(user, p.get("gateWayId"));
		if ("device/modifyDeviceInfo".equals(key)) return modifyDeviceInfo(server, user, p);
		if ("device/getPartDeviceInfoByDeviceId".equals(key)) return getPartDeviceInfo(server, user, p);
		if ("device/clearOperationCountByDeviceId".equals(key)) return clearOperationCount(server, user, p);
		if ("device/modifyRoomId".equals(key)) return modifyRoomId(server, user, p);
		if ("device/delAllSenceByDeviceId".equals(key)) return delAllScenes(server, user, p);
		if ("device/executeWirelessPassiveControl".equals(key)) return wirelessPassiveControl(server, user, p);
		if ("device/resetAllDeviceByGateWayId".equals(key)) return resetAllDevice(server, user, p);
		if ("gateWay/loadGateInfoById".equals(key)) return loadGateInfo(server, user, p);
		if ("gateWay/modifyGateWayArm".equals(key)) return modifyGateWayArm(server, user, p);
		if ("gateWay/syncRTCTime".equals(key)) return syncRTCTime(gateWayId);
		if ("gateWay/getGateWayTimerList".equals(key)) return getGateWayTimerList(server, gateWayId, p);
		if ("gateWay/addOrModifyServerGateWayTimer".equals(key)) return addOrModifyGateWayTimer(server, user, gateWayId, p);
		if ("gateWay/modifyServerGateWayTimerEnabled".equals(key)) return modifyGateWayTimerEnabled(server, gateWayId, p);
		if ("gateWay/deleteServerGateWayTimerById".equals(key)) return deleteGateWayTimer(server, gateWayId, p);
		if ("device/getDeviceIrWaveTimeListByDeviceId".equals(key)) return getIrWaveTimeList(server, user, p);
		if ("device/addOrModifyDeviceIrWaveTime".equals(key)) return addOrModifyIrWaveTime(server, user, p);
		if ("device/modifyDeviceIrWaveEnabled".equals(key)) return modifyIrWaveEnabled(server, user, p);
		if ("device/deleteDeviceIrWaveTimeByIrWaveTimeId".equals(key)) return deleteIrWaveTime(server, user, p);
		if ("scene/deleteSceneById".equals(key)) return deleteTimerScene(server, key, user, gateWayId, p);
		return saveTimerScene(server, key, user, gateWayId, p);
	}

	private static boolean isMine(String key, Map<String, String> p) {
		if (key.startsWith("scene/")) {
			// only timer scenes; the scenes part answers the others
			return ("scene/addScene".equals(key) || "scene/modifyScene".equals(key) || "scene/deleteSceneById".equals(key))
					&& TIMER_SCENE_TYPE_ID.equals(p.get("sceneTypeId"));
		}
		return key.equals("device/modifyDeviceInfo") || key.equals("device/getPartDeviceInfoByDeviceId")
				|| key.equals("device/clearOperationCountByDeviceId") || key.equals("device/modifyRoomId")
				|| key.equals("device/delAllSenceByDeviceId") || key.equals("device/executeWirelessPassiveControl")
				|| key.equals("device/resetAllDeviceByGateWayId") || key.equals("gateWay/loadGateInfoById")
				|| key.equals("gateWay/modifyGateWayArm") || key.equals("gateWay/syncRTCTime")
				|| key.equals("gateWay/getGateWayTimerList") || key.equals("gateWay/addOrModifyServerGateWayTimer")
				|| key.equals("gateWay/modifyServerGateWayTimerEnabled")
				|| key.equals("gateWay/deleteServerGateWayTimerById")
				|| key.equals("device/getDeviceIrWaveTimeListByDeviceId")
				|| key.equals("device/addOrModifyDeviceIrWaveTime") || key.equals("device/modifyDeviceIrWaveEnabled")
				|| key.equals("device/deleteDeviceIrWaveTimeByIrWaveTimeId");
	}

	// ---------------------------------------------------------------- device settings

	/** The held device of one of the user's gateways, or null. */
	private static JsonObject device(CloudServer server, CloudServer.User user, String deviceId) {
		if (deviceId == null) {
			return null;
		}
		List<String> gateWayIds = server.userGateWayIds(user);
		for (JsonObject device : server.data.devices) {
			if (deviceId.equals(CloudServer.text(device.get("deviceId")))
					&& gateWayIds.contains(CloudServer.text(device.get("gateWayId")))) {
				return device;
			}
		}
		return null;
	}

	private static JsonObject room(CloudServer server, String gateWayId, String roomId) {
		for (JsonObject room : server.data.rooms) {
			if (roomId.equals(CloudServer.text(room.get("roomId"))) && gateWayId.equals(CloudServer.text(room.get("gateWayId")))) {
				return room;
			}
		}
		return null;
	}

	private static final String[] TEXT_SETTINGS = { "tempHumiIsWarn", "tempWarnMaxValue", "tempWarnMinValue",
			"humiWarnMaxValue", "humiWarnMinValue", "leftOnSceneName", "rightOnSceneName", "onSceneName" };
	private static final String[] NUMBER_SETTINGS = { "upLastTime", "lastTime", "leftOnSceneId", "rightOnSceneId",
			"onSceneId", "localLocked", "solenoidStatusTiming", "solenoidTimerOffMinute" };

	/** The name, the room and each further setting the request carries. */
	private static JsonObject modifyDeviceInfo(CloudServer server, CloudServer.User user, Map<String, String> p) {
		JsonObject device = device(server, user, p.get("deviceId"));
		if (device == null) {
			return CloudServer.result(-1, "No such device");
		}
		String name = CloudServer.str(p.get("deviceName")).trim();
		if (name.isEmpty()) {
			return CloudServer.result(-1, "Enter a device name");
		}
		String gateWayId = CloudServer.text(device.get("gateWayId"));
		String roomId = p.get("roomId");
		JsonObject room = null;
		if (roomId != null) {
			room = room(server, gateWayId, roomId);
			if (room == null) {
				return CloudServer.result(-1, "No such room");
			}
		}
		device.addProperty("cname", name);
		if (room != null) {
			device.addProperty("roomId", Long.parseLong(roomId));
			device.add("roomName", room.get("roomName"));
		}
		for (String field : TEXT_SETTINGS) {
			if (p.containsKey(field)) {
				device.addProperty(field, p.get(field));
			}
		}
		for (String field : NUMBER_SETTINGS) {
			if (p.containsKey(field)) {
				device.addProperty(field, Long.parseLong(p.get(field)));
			}
		}
		return CloudServer.result(0, "The device has been saved");
	}

	/**
	 * Firmware version, model and operation count (0 until the device has counted any), added to the
	 * part that SensorRequests answers for the same request (an environment monitor's thresholds).
	 */
	private static JsonObject getPartDeviceInfo(CloudServer server, CloudServer.User user, Map<String, String> p) {
		JsonObject device = device(server, user, p.get("deviceId"));
		if (device == null) {
			return CloudServer.result(-1, "No such device");
		}
		JsonObject reply = new SensorRequests().answer(server, "device/getPartDeviceInfoByDeviceId", user, p);
		if (reply == null || reply.get("status").getAsInt() != 0 || !reply.has("device")) {
			reply = CloudServer.result(0, "OK");
			reply.add("device", new JsonObject());
		}
		JsonObject part = reply.getAsJsonObject("device");
		part.add("deviceId", device.get("deviceId"));
		for (String field : new String[] { "deviceVersion", "deviceTypeModel" }) {
			if (device.has(field)) {
				part.add(field, device.get(field));
			}
		}
		part.addProperty("operationCount", device.has("operationCount") ? device.get("operationCount").getAsLong() : 0);
		return reply;
	}

	private static JsonObject clearOperationCount(CloudServer server, CloudServer.User user, Map<String, String> p) {
		JsonObject device = device(server, user, p.get("deviceId"));
		if (device == null) {
			return CloudServer.result(-1, "No such device");
		}
		device.addProperty("operationCount", 0);
		return CloudServer.result(0, "The operation count has been cleared");
	}

	/** The room number of a music zone, 1 to 200, one per zone of a gateway. The app reads status as text. */
	private static JsonObject modifyRoomId(CloudServer server, CloudServer.User user, Map<String, String> p) {
		JsonObject device = device(server, user, p.get("deviceId"));
		JsonObject reply;
		int number = -1;
		try {
			number = Integer.parseInt(CloudServer.str(p.get("modifyroomid")).trim());
		} catch (NumberFormatException e) {
		}
		if (device == null) {
			reply = CloudServer.result(-1, "No such device");
		} else if (number < 1 || number > 200) {
			reply = CloudServer.result(-1, "The room number must be from 1 to 200");
		} else {
			String gateWayId = CloudServer.text(device.get("gateWayId"));
			JsonObject taken = null;
			for (JsonObject other : server.data.devices) {
				if (other != device && gateWayId.equals(CloudServer.text(other.get("gateWayId")))
						&& String.valueOf(number).equals(CloudServer.text(other.get("wiseRoomId")))) {
					taken = other;
				}
			}
			if (taken != null) {
				reply = CloudServer.result(-1, "Room number " + number + " is used by " + CloudServer.text(taken.get("cname")));
			} else {
				device.addProperty("wiseRoomId", number);
				reply = CloudServer.result(0, "The room number has been set");
			}
		}
		reply.addProperty("status", String.valueOf(reply.get("status").getAsInt()));
		return reply;
	}

	/** Unbinds every scene that the scene panel's keys start. */
	private static JsonObject delAllScenes(CloudServer server, CloudServer.User user, Map<String, String> p) {
		JsonObject device = device(server, user, p.get("deviceId"));
		if (device == null) {
			return CloudServer.result(-1, "No such device");
		}
		for (String field : new String[] { "onSceneId", "onSceneName", "leftOnSceneId", "leftOnSceneName",
				"rightOnSceneId", "rightOnSceneName" }) {
			device.remove(field);
		}
		return CloudServer.result(0, "The scenes of this device have been cleared");
	}

	/** requestFlag 1 binds the switch to the gateway, 2 unbinds it, 3 starts binding a lamp (lampIndex). */
	private static JsonObject wirelessPassiveControl(CloudServer server, CloudServer.User user, Map<String, String> p) {
		JsonObject device = device(server, user, p.get("deviceId"));
		if (device == null) {
			return CloudServer.result(-1, "No such device");
		}
		String flag = CloudServer.str(p.get("requestFlag"));
		if ("1".equals(flag)) {
			device.addProperty("bindStatusId", "1");
			return CloudServer.result(0, "The switch has been bound");
		}
		if ("2".equals(flag)) {
			device.addProperty("bindStatusId", "0");
			return CloudServer.result(0, "The switch has been unbound");
		}
		if ("3".equals(flag)) {
			return CloudServer.result(0, "Press the switch key to bind lamp " + p.get("lampIndex"));
		}
		return CloudServer.result(-1, "Unknown request flag " + flag);
	}

	/** The gateway device that the request names by its deviceId (DeviceItemSet sends it as gateWayId). */
	private static JsonObject gatewayDevice(CloudServer server, CloudServer.User user, String idOrGateWayId) {
		JsonObject device = device(server, user, idOrGateWayId);
		if (device != null && "1".equals(CloudServer.text(device.get("deviceTypeId")))) {
			return device;
		}
		if (idOrGateWayId != null && server.userGateWayIds(user).contains(idOrGateWayId)) {
			for (JsonObject d : server.data.devices) {
				if (idOrGateWayId.equals(CloudServer.text(d.get("gateWayId"))) && "1".equals(CloudServer.text(d.get("deviceTypeId")))) {
					return d;
				}
			}
		}
		return null;
	}

	/** Factory settings: every device of the gateway but the gateway itself is removed, with its timers. */
	private static JsonObject resetAllDevice(CloudServer server, CloudServer.User user, Map<String, String> p) {
		if (user.parentId != null) {
			return CloudServer.result(-1, "Only the owner can reset the devices");
		}
		JsonObject gateway = gatewayDevice(server, user, p.get("gateWayId"));
		if (gateway == null) {
			return CloudServer.result(-1, "No such gateway");
		}
		String gateWayId = CloudServer.text(gateway.get("gateWayId"));
		int removed = 0;
		for (Iterator<JsonObject> it = server.data.devices.iterator(); it.hasNext();) {
			JsonObject d = it.next();
			if (d != gateway && gateWayId.equals(CloudServer.text(d.get("gateWayId")))) {
				it.remove();
				removed++;
			}
		}
		for (Iterator<JsonObject> it = server.table("gateWayTimers").iterator(); it.hasNext();) {
			JsonObject timer = it.next();
			if (gateWayId.equals(CloudServer.text(timer.get("gateWayId")))
					&& !SCENE_TIMER_TYPE_ID.equals(CloudServer.text(timer.get("gateWayTimerTypeId")))) {
				it.remove();
			}
		}
		for (Iterator<JsonObject> it = server.table("irWaveTimes").iterator(); it.hasNext();) {
			if (gateWayId.equals(CloudServer.text(it.next().get("gateWayId")))) {
				it.remove();
			}
		}
		return CloudServer.result(0, removed + " devices have been reset");
	}

	private static JsonObject loadGateInfo(CloudServer server, CloudServer.User user, Map<String, String> p) {
		JsonObject gateway = gatewayDevice(server, user, p.get("gateWayId"));
		if (gateway == null) {
			return CloudServer.result(-1, "No such gateway");
		}
		JsonObject info = new JsonObject();
		info.add("gateWayId", gateway.get("gateWayId"));
		info.addProperty("gateWayName", CloudServer.str(CloudServer.text(gateway.get("cname"))));
		info.addProperty("arming", gateway.has("arming") ? CloudServer.text(gateway.get("arming")) : "0");
		if (gateway.has("deviceVersion")) {
			info.add("deviceVersion", gateway.get("deviceVersion"));
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("gateWayInfo", info);
		return reply;
	}

	private static JsonObject modifyGateWayArm(CloudServer server, CloudServer.User user, Map<String, String> p) {
		JsonObject gateway = gatewayDevice(server, user, p.get("gateWayId"));
		if (gateway == null) {
			return CloudServer.result(-1, "No such gateway");
		}
		String arming = CloudServer.str(p.get("arming"));
		if (!"0".equals(arming) && !"1".equals(arming)) {
			return CloudServer.result(-1, "Arming must be 0 or 1");
		}
		gateway.addProperty("arming", arming);
		return CloudServer.result(0, "1".equals(arming) ? "The gateway is armed" : "The gateway is disarmed");
	}

	private static JsonObject syncRTCTime(String gateWayId) {
		if (gateWayId == null) {
			return CloudServer.result(-1, "No gateway is bound");
		}
		JsonObject reply = CloudServer.result(0, "The gateway's clock has been set");
		reply.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		return reply;
	}

	// ---------------------------------------------------------------- gateway timers

	private static String twoDigits(String value) {
		return String.format(Locale.US, "%02d", Integer.parseInt(value.trim()));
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

	private static JsonObject find(List<JsonObject> list, String field, String value, String gateWayId) {
		for (JsonObject item : list) {
			if (value != null && value.equals(CloudServer.text(item.get(field)))
					&& gateWayId != null && gateWayId.equals(CloudServer.text(item.get("gateWayId")))) {
				return item;
			}
		}
		return null;
	}

	/** The timers of one type on the gateway, of one object when the request names it. */
	private static JsonObject getGateWayTimerList(CloudServer server, String gateWayId, Map<String, String> p) {
		String type = p.get("timerTypeId");
		String object = p.get("timerObjectId");
		JsonArray list = new JsonArray();
		for (JsonElement timer : CloudServer.select(server.table("gateWayTimers"), "gateWayId", gateWayId)) {
			JsonObject t = timer.getAsJsonObject();
			if ((type == null || type.equals(CloudServer.text(t.get("gateWayTimerTypeId"))))
					&& (object == null || object.equals(CloudServer.text(t.get("gateWayTimerObjectId"))))) {
				t.remove("gateWayId");
				list.add(t);
			}
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("gateWayTimerList", list);
		return reply;
	}

	/** Copies the timer fields (flat in params, or a scene's gateWayTimer object) into the held timer. */
	private static String setTimerFields(JsonObject timer, JsonObject fields) {
		String hour = CloudServer.text(fields.get("hour"));
		String minute = CloudServer.text(fields.get("minute"));
		String week = CloudServer.text(fields.get("weekExecBit"));
		try {
			hour = twoDigits(hour);
			minute = twoDigits(minute);
		} catch (Exception e) {
			return "Choose a time";
		}
		if (Integer.parseInt(hour) > 23 || Integer.parseInt(minute) > 59) {
			return "Choose a time";
		}
		if (week == null || !week.matches("[01]{7}")) {
			return "Choose the days to repeat on";
		}
		timer.addProperty("hour", hour);
		timer.addProperty("minute", minute);
		timer.addProperty("weekExecBit", week);
		timer.addProperty("isRepeat", week.contains("1") ? 1 : 0);
		timer.addProperty("enabled", fields.has("enabled") ? Integer.parseInt(CloudServer.text(fields.get("enabled"))) : 1);
		timer.addProperty("isAutoWarn", fields.has("isAutoWarn") ? Integer.parseInt(CloudServer.text(fields.get("isAutoWarn"))) : 0);
		return null;
	}

	private static JsonObject params(Map<String, String> p) {
		JsonObject fields = new JsonObject();
		for (Map.Entry<String, String> entry : p.entrySet()) {
			fields.addProperty(entry.getKey(), entry.getValue());
		}
		return fields;
	}

	/**
	 * A device timer (type 1, the object a device of the gateway), a remote's timer (3 and 5, the
	 * object the remote) or an air conditioner zone's (4); gateWayTimerId names the timer to change.
	 */
	private static JsonObject addOrModifyGateWayTimer(CloudServer server, CloudServer.User user, String gateWayId,
			Map<String, String> p) {
		if (gateWayId == null) {
			return CloudServer.result(-1, "No gateway is bound");
		}
		List<JsonObject> timers = server.table("gateWayTimers");
		JsonObject timer;
		if (p.containsKey("gateWayTimerId")) {
			timer = find(timers, "gateWayTimerId", p.get("gateWayTimerId"), gateWayId);
			if (timer == null) {
				return CloudServer.result(-1, "No such timer");
			}
		} else {
			timer = new JsonObject();
		}
		String type = CloudServer.str(p.get("timerTypeId"));
		String object = CloudServer.str(p.get("timerObjectId"));
		if (!type.matches("[1345]") || object.isEmpty() || "0".equals(object)) {
			return CloudServer.result(-1, "Unknown timer object");
		}
		String name = p.get("gateTimerName");
		if ("1".equals(type)) {
			JsonObject device = device(server, user, object);
			if (device == null || !gateWayId.equals(CloudServer.text(device.get("gateWayId")))) {
				return CloudServer.result(-1, "No such device");
			}
			name = CloudServer.text(device.get("cname"));
		}
		JsonObject copy = timer.deepCopy();
		String error = setTimerFields(copy, params(p));
		if (error != null) {
			return CloudServer.result(-1, error);
		}
		if (!p.containsKey("gateWayTimerId")) {
			copy.addProperty("gateWayTimerId", nextId(timers, "gateWayTimerId"));
			copy.addProperty("gateWayId", gateWayId);
		}
		copy.addProperty("gateWayTimerTypeId", Integer.parseInt(type));
		copy.addProperty("gateWayTimerObjectId", Long.parseLong(object));
		copy.addProperty("gateWayTimerName", CloudServer.str(name));
		copy.addProperty("deviceStateId", CloudServer.str(p.get("deviceStateId")));
		for (String field : new String[] { "localLocked", "tempDegree", "tempModel", "remoterTypeId", "channelId",
				"startHour", "startMinuter", "endHour", "endMinuter" }) {
			if (p.containsKey(field)) {
				copy.addProperty(field, Long.parseLong(p.get(field)));
			} else {
				copy.remove(field);
			}
		}
		if (timer.has("gateWayTimerId")) {
			timers.set(timers.indexOf(timer), copy);
		} else {
			timers.add(copy);
		}
		JsonObject reply = CloudServer.result(0, "The timer has been saved");
		reply.add("gateWayTimerId", copy.get("gateWayTimerId"));
		return reply;
	}

	private static JsonObject modifyGateWayTimerEnabled(CloudServer server, String gateWayId, Map<String, String> p) {
		JsonObject timer = find(server.table("gateWayTimers"), "gateWayTimerId", p.get("gateWayTimerId"), gateWayId);
		if (timer == null) {
			return CloudServer.result(-1, "No such timer");
		}
		String enabled = CloudServer.str(p.get("enabled"));
		if (!"0".equals(enabled) && !"1".equals(enabled)) {
			return CloudServer.result(-1, "Enabled must be 0 or 1");
		}
		timer.addProperty("enabled", Integer.parseInt(enabled));
		return CloudServer.result(0, "1".equals(enabled) ? "The timer is on" : "The timer is off");
	}

	private static JsonObject deleteGateWayTimer(CloudServer server, String gateWayId, Map<String, String> p) {
		List<JsonObject> timers = server.table("gateWayTimers");
		JsonObject timer = find(timers, "gateWayTimerId", p.get("gateWayTimerId"), gateWayId);
		if (timer == null) {
			return CloudServer.result(-1, "No such timer");
		}
		timers.remove(timer);
		return CloudServer.result(0, "The timer has been deleted");
	}

	// ---------------------------------------------------------------- infrared detector arming times

	private static JsonObject getIrWaveTimeList(CloudServer server, CloudServer.User user, Map<String, String> p) {
		JsonObject device = device(server, user, p.get("deviceId"));
		if (device == null) {
			return CloudServer.result(-1, "No such device");
		}
		JsonArray list = CloudServer.select(server.table("irWaveTimes"), "deviceId", p.get("deviceId"));
		for (JsonElement time : list) {
			time.getAsJsonObject().remove("gateWayId");
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("irWaveArmingTimeList", list);
		return reply;
	}

	/** Adds an arming time from start to end, or changes the one deviceIrWaveTimeId names. */
	private static JsonObject addOrModifyIrWaveTime(CloudServer server, CloudServer.User user, Map<String, String> p) {
		List<JsonObject> times = server.table("irWaveTimes");
		JsonObject time = null;
		if (p.containsKey("deviceIrWaveTimeId")) {
			time = find(times, "deviceIrWaveTimeId", p.get("deviceIrWaveTimeId"), server.currentGateWayId(user, p.get("gateWayId")));
			if (time == null) {
				return CloudServer.result(-1, "No such arming time");
			}
		}
		JsonObject device = device(server, user, p.get("deviceId"));
		if (device == null) {
			return CloudServer.result(-1, "No such device");
		}
		String startHour;
		String startMinute;
		String endHour;
		String endMinute;
		try {
			startHour = twoDigits(p.get("startTimeHour"));
			startMinute = twoDigits(p.get("startTimeMinute"));
			endHour = twoDigits(p.get("endTimeHour"));
			endMinute = twoDigits(p.get("endtTimeMinute"));
		} catch (Exception e) {
			return CloudServer.result(-1, "Choose the start and end times");
		}
		if ((startHour + startMinute).compareTo(endHour + endMinute) >= 0) {
			return CloudServer.result(-1, "The end time must be after the start time");
		}
		String week = CloudServer.str(p.get("weekExecBit"));
		if (!week.matches("[01]{7}")) {
			return CloudServer.result(-1, "Choose the days to repeat on");
		}
		JsonObject copy = time == null ? new JsonObject() : time.deepCopy();
		if (time == null) {
			copy.addProperty("deviceIrWaveTimeId", nextId(times, "deviceIrWaveTimeId"));
			copy.add("gateWayId", device.get("gateWayId"));
			copy.addProperty("recordTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		}
		copy.addProperty("deviceId", Long.parseLong(p.get("deviceId")));
		copy.addProperty("startTimeHour", startHour);
		copy.addProperty("startTimeMinute", startMinute);
		copy.addProperty("endTimeHour", endHour);
		copy.addProperty("endTimeMinute", endMinute);
		copy.addProperty("weekExecBit", week);
		copy.addProperty("isRepeat", week.contains("1") ? 1 : 0);
		copy.addProperty("enabled", "0".equals(p.get("enabled")) ? 0 : 1);
		if (time == null) {
			times.add(copy);
		} else {
			times.set(times.indexOf(time), copy);
		}
		JsonObject reply = CloudServer.result(0, "The arming time has been saved");
		reply.add("deviceIrWaveTimeId", copy.get("deviceIrWaveTimeId"));
		return reply;
	}

	private static JsonObject modifyIrWaveEnabled(CloudServer server, CloudServer.User user, Map<String, String> p) {
		JsonObject time = find(server.table("irWaveTimes"), "deviceIrWaveTimeId", p.get("deviceIrWaveTimeId"),
				server.currentGateWayId(user, p.get("gateWayId")));
		if (time == null) {
			return CloudServer.result(-1, "No such arming time");
		}
		String enabled = CloudServer.str(p.get("enabled"));
		if (!"0".equals(enabled) && !"1".equals(enabled)) {
			return CloudServer.result(-1, "Enabled must be 0 or 1");
		}
		time.addProperty("enabled", Integer.parseInt(enabled));
		return CloudServer.result(0, "1".equals(enabled) ? "The arming time is on" : "The arming time is off");
	}

	private static JsonObject deleteIrWaveTime(CloudServer server, CloudServer.User user, Map<String, String> p) {
		List<JsonObject> times = server.table("irWaveTimes");
		JsonObject time = find(times, "deviceIrWaveTimeId", p.get("deviceIrWaveTimeId"), server.currentGateWayId(user, p.get("gateWayId")));
		if (time == null) {
			return CloudServer.result(-1, "No such arming time");
		}
		times.remove(time);
		return CloudServer.result(0, "The arming time has been deleted");
	}

	// ---------------------------------------------------------------- timer scenes

	private static JsonObject sceneTimer(CloudServer server, String gateWayId, String sceneId) {
		for (JsonObject timer : server.table("gateWayTimers")) {
			if (SCENE_TIMER_TYPE_ID.equals(CloudServer.text(timer.get("gateWayTimerTypeId")))
					&& sceneId != null && sceneId.equals(CloudServer.text(timer.get("gateWayTimerObjectId")))
					&& gateWayId.equals(CloudServer.text(timer.get("gateWayId")))) {
				return timer;
			}
		}
		return null;
	}

	/** The timer fields of the request's gateWayTimer object set on a copy of the timer, or the error. */
	private static Object timerOfScene(JsonObject timer, Map<String, String> p) {
		JsonObject fields;
		try {
			fields = JsonParser.parseString(CloudServer.str(p.get("gateWayTimer"))).getAsJsonObject();
		} catch (Exception e) {
			return "Choose a time";
		}
		JsonObject copy = timer.deepCopy();
		String error = setTimerFields(copy, fields);
		return error != null ? error : copy;
	}

	/**
	 * A timer scene is saved as the scenes part saves a scene (its name, type and devices), then its
	 * timer of type 2 is kept with the scene as its object.
	 */
	private static JsonObject saveTimerScene(CloudServer server, String key, CloudServer.User user, String gateWayId,
			Map<String, String> p) {
		if (gateWayId == null) {
			return CloudServer.result(-1, "No gateway is bound");
		}
		boolean modify = "scene/modifyScene".equals(key);
		JsonObject timer = modify ? sceneTimer(server, gateWayId, p.get("sceneId")) : new JsonObject();
		if (timer == null) {
			return CloudServer.result(-1, "No such timer");
		}
		Object checked = timerOfScene(timer, p);
		if (checked instanceof String) {
			return CloudServer.result(-1, (String) checked);
		}
		JsonObject reply = new SceneRoomRequests().answer(server, key, user, p);
		if (reply == null || reply.get("status").getAsInt() != 0) {
			return reply;
		}
		JsonObject copy = (JsonObject) checked;
		List<JsonObject> timers = server.table("gateWayTimers");
		if (!modify) {
			copy.addProperty("gateWayTimerId", nextId(timers, "gateWayTimerId"));
			copy.addProperty("gateWayId", gateWayId);
		}
		copy.addProperty("gateWayTimerTypeId", Integer.parseInt(SCENE_TIMER_TYPE_ID));
		copy.add("gateWayTimerObjectId", reply.get("sceneId"));
		copy.addProperty("gateWayTimerName", p.get("sceneName").trim());
		if (modify) {
			timers.set(timers.indexOf(timer), copy);
		} else {
			timers.add(copy);
		}
		reply.add("gateWayTimerId", copy.get("gateWayTimerId"));
		reply.addProperty("responseText", "The timer has been saved");
		return reply;
	}

	/** The scene goes as the scenes part deletes it, and its timer with it. */
	private static JsonObject deleteTimerScene(CloudServer server, String key, CloudServer.User user, String gateWayId,
			Map<String, String> p) {
		JsonObject timer = gateWayId == null ? null : sceneTimer(server, gateWayId, p.get("sceneId"));
		JsonObject reply = new SceneRoomRequests().answer(server, key, user, p);
		if (reply != null && reply.get("status").getAsInt() == 0 && timer != null) {
			server.table("gateWayTimers").remove(timer);
			reply.addProperty("responseText", "The timer has been deleted");
		}
		return reply;
	}
}

// Stand-in for the app's cloud server (not the real one): part of stubs.cloud.CloudServer.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The cloud stand-in's answers to the requests of sensors, detectors, purifiers, RF433 and the
 * segment air conditioner (module "device"). Each answers for a device held on one of the user's
 * gateways, from the device's fields and these tables:
 * <ul>
 * <li>modifyDeviceIrWaveArmingByDeviceId: arms (1) or disarms (0) a detector, field "arming".</li>
 * <li>getIrWaveDetectorAlarmRecordListByDeviceId, getShutterAlarmRecordListByDeviceId: a detector's
 * or shutter's records, newest first, at most dataLimit, with an "alarmTitle" from the device name;
 * tables "irWaveDetectorAlarmRecords" and "shutterAlarmRecords" (deviceId, recordTime).</li>
 * <li>getTempMenuWarnRecordListByDeviceId: a temperature and humidity sensor's alarms
 * ("tempMenuWarnRecordList"), table "tempMenuWarnRecords" (deviceId, recordTime, comment).</li>
 * <li>getTempHumiMenuDataByDeviceId: the hourly readings of the last 24 hours for tempHumiTypeId 0
 * temperature, 1 humidity, 2 pm25, 3 illumination, 4 choh, as "tempHumiSensorMean":
 * {"HourData0":"value,HH:mm",..}; table "sensorHours" (deviceId, time, and a field per reading).</li>
 * <li>getPartDeviceInfoByDeviceId and addAndModifyEnvironmentlinkageScene: an environment monitor's
 * thresholds and the scenes they run (device fields custom_pm25, isOpen_pm25_scene, pm25_sceneId and
 * the like for illumination and choh).</li>
 * <li>getDeviceAutoTempControlByDeviceId and addOrModifyDeviceAutoTempByDeviceId: a sensor's automatic
 * temperature control (device fields isAutoTempControl, minAutoControlTemperature,
 * maxAutoControlTemperature, autoTempRemoters) over the air conditioner remotes (remoterTypeId 1) of
 * infrared devices of its gateway, RemoterRequests' table "remoterUserModels" (remoterUserModelId,
 * remoterUserModelName, remoterTypeId, deviceId).</li>
 * <li>executeRF433Control: an RF433 router, by requestFlag: 0 arming, 1 learns the next sensor the
 * router hears (table "rf433PendingSensors": deviceId, sensorCode; status 39 and "learnedObj"), 2 names
 * a sensor (cname, sceneId, isMessage), 3 deletes one, 4 switches one (enabled), 5 lists them
 * ("sensorList"), 6 the alarm records ("rf433AlarmRecordList"); tables "rf433Sensors"
 * (rf433RouterSceneId, deviceId, cname, sensorCode, enabled, isMessage, sceneId, sceneName) and
 * "rf433AlarmRecords".</li>
 * <li>executeRF433Triggers: the scenes a sensor (routerId) runs in a time span, by requestFlag: 0 its
 * scenes ("rf433HaveSceneList"), 1 the scenes it can still take ("rf433notHaveSceneList"), 2 deletes
 * one (id), 3 adds one, 4 changes one; table "rf433Triggers" (id, routerId, sceneId, starttimeHour,
 * starttimeMinute, endtimeHour, endtimeMinute, isRepeat, weekExecBit, enabled).</li>
 * <li>executeAirConditionerControl: an air conditioner's segments (indoor units), by requestFlag: 1
 * lists them ("segmentList"), 2 renames one, 3 deletes one, 4 reads one ("segment"); table
 * "airConditionerSegments" (airConditionerSegmentId, deviceId, cname, segmentId, statusPowerId,
 * ctrlTemperature, ctrlMode, ctrlSpeed, ctrlDirection).</li>
 * </ul>
 * DeviceRequests hands executeDeviceByDeviceId to {@link #command} for the types in
 * {@link #commands}: the air purifiers, the segment air conditioner and the LOVO converter.
 */
class SensorRequests implements CloudServer.Requests {

	private static final int AIR_PURIFIER = 23;
	private static final int MILU_AIR_PURIFIER = 27;
	private static final int AIR_CONDITIONER = 37;
	private static final int RF433_LOVO = 58;
	/** The LOVO converter's command that opens its pairing window. */
	private static final int LOVO_PAIR = 40;
	/** Learning a sensor succeeds with this status, not 0. */
	private static final int LEARNED = 39;
	private static final int AIR_REMOTER_TYPE = 1;

	private static final List<String> REQUESTS = Arrays.asList("modifyDeviceIrWaveArmingByDeviceId",
			"getIrWaveDetectorAlarmRecordListByDeviceId", "getShutterAlarmRecordListByDeviceId",
			"getTempMenuWarnRecordListByDeviceId", "getTempHumiMenuDataByDeviceId", "getPartDeviceInfoByDeviceId",
			"addAndModifyEnvironmentlinkageScene", "getDeviceAutoTempControlByDeviceId",
			"addOrModifyDeviceAutoTempByDeviceId", "executeRF433Control", "executeRF433Triggers",
			"executeAirConditionerControl");

	/** tempHumiTypeId to the field of a reading. */
	private static final String[] READINGS = { "temperature", "humidity", "pm25", "illumination", "choh" };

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
			if ("executeRF433Triggers".equals(request)) {
				return triggers(server, user, p);
			}
			JsonObject device = device(server, user, p.get("deviceId"));
			if ("executeRF433Control".equals(request) && device == null) {
				return rf433Sensor(server, user, p);
			}
			if ("executeAirConditionerControl".equals(request) && device == null) {
				// renaming a segment names only the segment
				JsonObject segment = first(server.table("airConditionerSegments"), "airConditionerSegmentId",
						p.get("airConditionerSegmentId"));
				device = segment == null ? null : device(server, user, CloudServer.text(segment.get("deviceId")));
			}
			if (device == null) {
				return CloudServer.result(-1, "No such device");
			}
			String deviceId = CloudServer.text(device.get("deviceId"));
			if ("modifyDeviceIrWaveArmingByDeviceId".equals(request)) {
				return arming(device, p);
			}
			if ("getIrWaveDetectorAlarmRecordListByDeviceId".equals(request)
					|| "getShutterAlarmRecordListByDeviceId".equals(request)) {
				boolean shutter = request.startsWith("getShutter");
				JsonObject reply = CloudServer.result(0, "OK");
				reply.addProperty("alarmTitle",
						name(device) + (shutter ? " was opened" : " raised an alarm"));
				reply.add(shutter ? "shutterAlarmRecordList" : "irWaveDetectorAlarmRecordList",
						newest(server.table(shutter ? "shutterAlarmRecords" : "irWaveDetectorAlarmRecords"), deviceId, p));
				return reply;
			}
			if ("getTempMenuWarnRecordListByDeviceId".equals(request)) {
				JsonObject reply = CloudServer.result(0, "OK");
				reply.add("tempMenuWarnRecordList", newest(server.table("tempMenuWarnRecords"), deviceId, p));
				return reply;
			}
			if ("getTempHumiMenuDataByDeviceId".equals(request)) {
				return hours(server, deviceId, p);
			}
			if ("getPartDeviceInfoByDeviceId".equals(request)) {
				JsonObject reply = CloudServer.result(0, "OK");
				reply.add("device", linkage(device));
				return reply;
			}
			if ("addAndModifyEnvironmentlinkageScene".equals(request)) {
				return modifyLinkage(server, user, device, p);
			}
			if ("getDeviceAutoTempControlByDeviceId".equals(request)) {
				return autoTemp(server, device);
			}
			if ("addOrModifyDeviceAutoTempByDeviceId".equals(request)) {
				return modifyAutoTemp(server, device, p);
			}
			if ("executeRF433Control".equals(request)) {
				return rf433(server, device, p);
			}
			return segments(server, device, p);
		}
	}

	// ---------------------------------------------------------------- detectors

	private JsonObject arming(JsonObject device, Map<String, String> p) {
		Integer arming = integer(p.get("arming"), null);
		if (arming == null || (arming != 0 && arming != 1)) {
			return CloudServer.result(-1, "Arming must be 0 or 1");
		}
		device.addProperty("arming", String.valueOf(arming));
		JsonObject reply = CloudServer.result(0, arming == 1 ? "Armed" : "Disarmed");
		reply.add("deviceInfo", device.deepCopy());
		return reply;
	}

	// ---------------------------------------------------------------- temperature, humidity, environment

	private JsonObject hours(CloudServer server, String deviceId, Map<String, String> p) {
		Integer type = integer(p.get("tempHumiTypeId"), null);
		if (type == null || type < 0 || type >= READINGS.length) {
			return CloudServer.result(-1, "No such reading");
		}
		List<JsonObject> rows = rows(server.table("sensorHours"), "deviceId", deviceId);
		JsonObject mean = new JsonObject();
		int first = Math.max(0, rows.size() - 24);
		for (int i = first; i < rows.size(); i++) {
			String value = CloudServer.text(rows.get(i).get(READINGS[type]));
			mean.addProperty("HourData" + (i - first), (value == null ? "0" : value) + ","
					+ CloudServer.str(CloudServer.text(rows.get(i).get("time"))));
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("tempHumiSensorMean", mean);
		return reply;
	}

	private static final String[] LINKAGE_FIELDS = { "custom_pm25", "isOpen_pm25_scene", "pm25_sceneId",
			"custom_min_illumination", "custom_max_illumination", "isOpen_minIllumination_scene",
			"isOpen_maxIllumination_scene", "minIllumination_sceneId", "maxIllumination_sceneId", "custom_choh",
			"isOpen_choh_scene", "choh_sceneId" };

	private JsonObject linkage(JsonObject device) {
		JsonObject part = new JsonObject();
		part.add("deviceId", device.get("deviceId"));
		part.add("deviceTypeId", device.get("deviceTypeId"));
		for (String field : LINKAGE_FIELDS) {
			part.addProperty(field, integer(CloudServer.text(device.get(field)), 0));
		}
		return part;
	}

	/** environment_prop_type 2 pm25, 3 illumination (a low and a high threshold), 4 choh. */
	private JsonObject modifyLinkage(CloudServer server, CloudServer.User user, JsonObject device, Map<String, String> p) {
		Integer type = integer(p.get("environment_prop_type"), null);
		String[][] groups;
		if (type != null && type == 2) {
			groups = new String[][] { { "custom_pm25", "isOpen_pm25_scene", "pm25_sceneId" } };
		} else if (type != null && type == 3) {
			groups = new String[][] {
					{ "custom_min_illumination", "isOpen_minIllumination_scene", "minIllumination_sceneId" },
					{ "custom_max_illumination", "isOpen_maxIllumination_scene", "maxIllumination_sceneId" } };
		} else if (type != null && type == 4) {
			groups = new String[][] { { "custom_choh", "isOpen_choh_scene", "choh_sceneId" } };
		} else {
			return CloudServer.result(-1, "This reading has no scene linkage");
		}
		List<String> scenes = sceneIds(server, CloudServer.text(device.get("gateWayId")));
		for (String[] group : groups) {
			if (integer(p.get(group[0]), null) == null) {
				return CloudServer.result(-1, "Set a threshold");
			}
			if (integer(p.get(group[1]), 0) == 1 && !scenes.contains(CloudServer.str(p.get(group[2])).trim())) {
				return CloudServer.result(-1, "Choose a scene to run");
			}
		}
		for (String[] group : groups) {
			device.addProperty(group[0], integer(p.get(group[0]), 0));
			device.addProperty(group[1], integer(p.get(group[1]), 0) == 1 ? 1 : 0);
			device.addProperty(group[2], integer(p.get(group[2]), 0));
		}
		return CloudServer.result(0, "The linkage has been saved");
	}

	private JsonObject autoTemp(CloudServer server, JsonObject device) {
		JsonObject reply = CloudServer.result(0, "OK");
		reply.addProperty("isAutoTempControl", integer(CloudServer.text(device.get("isAutoTempControl")), 0));
		reply.addProperty("minAutoControlTemperature",
				integer(CloudServer.text(device.get("minAutoControlTemperature")), 18));
		reply.addProperty("maxAutoControlTemperature",
				integer(CloudServer.text(device.get("maxAutoControlTemperature")), 28));
		List<String> selected = new ArrayList<String>();
		if (device.has("autoTempRemoters")) {
			for (JsonElement id : device.getAsJsonArray("autoTempRemoters")) {
				selected.add(id.getAsString());
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject remoter : airRemoters(server, device)) {
			JsonObject model = new JsonObject();
			String id = CloudServer.text(remoter.get("remoterUserModelId"));
			model.addProperty("remoterUserModelId", id);
			model.add("remoterUserModelName", remoter.get("remoterUserModelName"));
			model.addProperty("remoterUserDeviceId", CloudServer.text(remoter.get("deviceId")));
			model.addProperty("isSelect", selected.contains(id));
			list.add(model);
		}
		reply.add("remoterUserModelList", list);
		return reply;
	}

	/** remoterUserMap is the text of a Java map, remote id to its infrared device id: "{11=161, 12=161}". */
	private JsonObject modifyAutoTemp(CloudServer server, JsonObject device, Map<String, String> p) {
		Integer on = integer(p.get("isAutoTempControl"), null);
		Integer min = integer(p.get("minAutoControlTemperature"), null);
		Integer max = integer(p.get("maxAutoControlTemperature"), null);
		if (on == null || min == null || max == null) {
			return CloudServer.result(-1, "Set both temperatures");
		}
		if (min >= max) {
			return CloudServer.result(-1, "The low temperature must be below the high one");
		}
		List<String> known = new ArrayList<String>();
		for (JsonObject remoter : airRemoters(server, device)) {
			known.add(CloudServer.text(remoter.get("remoterUserModelId")));
		}
		JsonArray remoters = new JsonArray();
		String map = CloudServer.str(p.get("remoterUserMap")).replace("{", "").replace("}", "").trim();
		for (String entry : map.isEmpty() ? new String[0] : map.split(",")) {
			String id = entry.split("=")[0].trim();
			if (!known.contains(id)) {
				return CloudServer.result(-1, "No air conditioner remote " + id);
			}
			remoters.add(id);
		}
		if (on == 1 && remoters.size() == 0) {
			return CloudServer.result(-1, "Choose an air conditioner remote");
		}
		device.addProperty("isAutoTempControl", on == 1 ? 1 : 0);
		device.addProperty("minAutoControlTemperature", min);
		device.addProperty("maxAutoControlTemperature", max);
		if (p.containsKey("remoterUserMap")) {
			device.add("autoTempRemoters", remoters);
		}
		return CloudServer.result(0, "The automatic temperature control has been saved");
	}

	private List<JsonObject> airRemoters(CloudServer server, JsonObject device) {
		List<String> irDevices = new ArrayList<String>();
		for (JsonObject held : rows(server.data.devices, "gateWayId", CloudServer.text(device.get("gateWayId")))) {
			irDevices.add(CloudServer.text(held.get("deviceId")));
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject remoter : server.table("remoterUserModels")) {
			if (integer(CloudServer.text(remoter.get("remoterTypeId")), 0) == AIR_REMOTER_TYPE
					&& irDevices.contains(CloudServer.text(remoter.get("deviceId")))) {
				list.add(remoter);
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- RF433 router and its sensors

	private JsonObject rf433(CloudServer server, JsonObject device, Map<String, String> p) {
		String deviceId = CloudServer.text(device.get("deviceId"));
		int flag = integer(p.get("requestFlag"), -1);
		List<JsonObject> sensors = server.table("rf433Sensors");
		switch (flag) {
		case 0:
			return arming(device, p);
		case 1: {
			JsonObject heard = first(server.table("rf433PendingSensors"), "deviceId", deviceId);
			if (heard == null) {
				return CloudServer.result(-1, "No sensor was heard. Trigger the sensor and try again");
			}
			server.table("rf433PendingSensors").remove(heard);
			JsonObject sensor = new JsonObject();
			sensor.addProperty("rf433RouterSceneId", nextId(sensors, "rf433RouterSceneId"));
			sensor.addProperty("deviceId", Long.valueOf(deviceId));
			sensor.addProperty("cname", "");
			sensor.add("sensorCode", heard.get("sensorCode"));
			sensor.addProperty("enabled", 1);
			sensor.addProperty("isMessage", 0);
			sensors.add(sensor);
			JsonObject reply = CloudServer.result(LEARNED, "The sensor has been learned");
			reply.add("learnedObj", sensor.deepCopy());
			return reply;
		}
		case 2:
		case 3:
		case 4:
			return rf433Sensor(server, device, flag, p);
		case 5: {
			JsonObject reply = CloudServer.result(0, "OK");
			reply.add("sensorList", CloudServer.select(sensors, "deviceId", deviceId));
			return reply;
		}
		case 6: {
			JsonObject reply = CloudServer.result(0, "OK");
			reply.add("rf433AlarmRecordList", newest(server.table("rf433AlarmRecords"), deviceId, p));
			return reply;
		}
		default:
			return CloudServer.result(-1, "Unknown request " + flag);
		}
	}

	/** The requests that name only the sensor (switching one sends no deviceId). */
	private JsonObject rf433Sensor(CloudServer server, CloudServer.User user, Map<String, String> p) {
		JsonObject sensor = first(server.table("rf433Sensors"), "rf433RouterSceneId", p.get("rf433RouterSceneId"));
		JsonObject router = sensor == null ? null : device(server, user, CloudServer.text(sensor.get("deviceId")));
		if (router == null) {
			return CloudServer.result(-1, "No such sensor");
		}
		return rf433Sensor(server, router, integer(p.get("requestFlag"), -1), p);
	}

	private JsonObject rf433Sensor(CloudServer server, JsonObject router, int flag, Map<String, String> p) {
		List<JsonObject> sensors = server.table("rf433Sensors");
		JsonObject sensor = first(sensors, "rf433RouterSceneId", p.get("rf433RouterSceneId"));
		if (sensor == null || !CloudServer.text(router.get("deviceId")).equals(CloudServer.text(sensor.get("deviceId")))) {
			return CloudServer.result(-1, "No such sensor");
		}
		if (flag == 3) {
			sensors.remove(sensor);
			remove(server.table("rf433Triggers"), "routerId", CloudServer.text(sensor.get("rf433RouterSceneId")));
			return CloudServer.result(0, "The sensor has been deleted");
		}
		if (flag == 4) {
			Integer enabled = integer(p.get("enabled"), null);
			if (enabled == null || (enabled != 0 && enabled != 1)) {
				return CloudServer.result(-1, "Enabled must be 0 or 1");
			}
			sensor.addProperty("enabled", enabled);
			return CloudServer.result(0, enabled == 1 ? "The sensor is on" : "The sensor is off");
		}
		if (flag != 2) {
			return CloudServer.result(-1, "Unknown request " + flag);
		}
		String cname = CloudServer.str(p.get("cname")).trim();
		if (cname.isEmpty()) {
			return CloudServer.result(-1, "Enter a name");
		}
		String sceneId = p.get("sceneId");
		JsonObject scene = null;
		if (sceneId != null && integer(sceneId, 0) > 0) {
			scene = scene(server, CloudServer.text(router.get("gateWayId")), sceneId.trim());
			if (scene == null) {
				return CloudServer.result(-1, "No such scene");
			}
		}
		sensor.addProperty("cname", cname);
		if (p.containsKey("isMessage")) {
			sensor.addProperty("isMessage", integer(p.get("isMessage"), 0) == 1 ? 1 : 0);
		}
		if (scene != null) {
			sensor.add("sceneId", scene.get("sceneId"));
			sensor.add("sceneName", scene.get("sceneName"));
		}
		return CloudServer.result(0, "The sensor has been saved");
	}

	/** The scenes a sensor runs, each while its time span lasts. */
	private JsonObject triggers(CloudServer server, CloudServer.User user, Map<String, String> p) {
		int flag = integer(p.get("requestFlag"), -1);
		List<JsonObject> triggers = server.table("rf433Triggers");
		JsonObject trigger = null;
		String routerId = p.get("routerId");
		if (flag == 2 || flag == 4) {
			trigger = first(triggers, "id", p.get("id"));
			if (trigger == null) {
				return CloudServer.result(-1, "No such scene trigger");
			}
			routerId = CloudServer.text(trigger.get("routerId"));
		}
		JsonObject sensor = first(server.table("rf433Sensors"), "rf433RouterSceneId", routerId);
		JsonObject router = sensor == null ? null : device(server, user, CloudServer.text(sensor.get("deviceId")));
		if (router == null) {
			return CloudServer.result(-1, "No such sensor");
		}
		String gateWayId = CloudServer.text(router.get("gateWayId"));
		List<JsonObject> own = rows(triggers, "routerId", routerId);
		switch (flag) {
		case 0: {
			JsonArray list = new JsonArray();
			for (JsonObject row : own) {
				JsonObject scene = scene(server, gateWayId, CloudServer.text(row.get("sceneId")));
				if (scene != null) {
					list.add(triggerScene(row, scene));
				}
			}
			JsonObject reply = CloudServer.result(0, "OK");
			reply.add("rf433HaveSceneList", list);
			return reply;
		}
		case 1: {
			List<String> taken = new ArrayList<String>();
			for (JsonObject row : own) {
				taken.add(CloudServer.text(row.get("sceneId")));
			}
			JsonArray list = new JsonArray();
			for (JsonElement scene : CloudServer.select(server.data.scenes, "gateWayId", gateWayId)) {
				String type = CloudServer.text(scene.getAsJsonObject().get("sceneTypeId"));
				if (!"1".equals(type) && !"2".equals(type)
						&& !taken.contains(CloudServer.text(scene.getAsJsonObject().get("sceneId")))) {
					list.add(scene);
				}
			}
			JsonObject reply = CloudServer.result(0, "OK");
			reply.add("rf433notHaveSceneList", list);
			return reply;
		}
		case 2:
			triggers.remove(trigger);
			return CloudServer.result(0, "The scene has been removed");
		case 3:
		case 4: {
			String failure = timeSpan(p);
			if (failure != null) {
				return CloudServer.result(-1, failure);
			}
			if (flag == 3) {
				JsonObject scene = scene(server, gateWayId, CloudServer.str(p.get("sceneId")).trim());
				if (scene == null) {
					return CloudServer.result(-1, "No such scene");
				}
				if (first(own, "sceneId", CloudServer.text(scene.get("sceneId"))) != null) {
					return CloudServer.result(-1, "This sensor already runs this scene");
				}
				trigger = new JsonObject();
				trigger.addProperty("id", nextId(triggers, "id"));
				trigger.addProperty("routerId", Long.valueOf(routerId.trim()));
				trigger.add("sceneId", scene.get("sceneId"));
				trigger.addProperty("enabled", 1);
				triggers.add(trigger);
			}
			for (String field : new String[] { "startTimeHour", "startTimeMinute", "endTimeHour", "endTimeMinute" }) {
				trigger.addProperty(field.replace("Time", "time"), integer(p.get(field), 0));
			}
			String week = CloudServer.str(p.get("weekExecBit"));
			trigger.addProperty("weekExecBit", week);
			trigger.addProperty("isRepeat", week.contains("1") ? 1 : 0);
			return CloudServer.result(0, flag == 3 ? "The scene has been added" : "The time has been changed");
		}
		default:
			return CloudServer.result(-1, "Unknown request " + flag);
		}
	}

	private static JsonObject triggerScene(JsonObject trigger, JsonObject scene) {
		JsonObject item = scene.deepCopy();
		for (Map.Entry<String, JsonElement> field : trigger.entrySet()) {
			item.add(field.getKey(), field.getValue());
		}
		item.addProperty("timeSpan", String.format("%02d:%02d-%02d:%02d",
				integer(CloudServer.text(trigger.get("starttimeHour")), 0),
				integer(CloudServer.text(trigger.get("starttimeMinute")), 0),
				integer(CloudServer.text(trigger.get("endtimeHour")), 0),
				integer(CloudServer.text(trigger.get("endtimeMinute")), 0)));
		return item;
	}

	/** Null when the span ends after it starts on the same day and the week has 7 days of 0 or 1. */
	private static String timeSpan(Map<String, String> p) {
		int startHour = integer(p.get("startTimeHour"), -1);
		int startMinute = integer(p.get("startTimeMinute"), -1);
		int endHour = integer(p.get("endTimeHour"), -1);
		int endMinute = integer(p.get("endTimeMinute"), -1);
		if (startHour < 0 || startHour > 23 || endHour < 0 || endHour > 23 || startMinute < 0 || startMinute > 59
				|| endMinute < 0 || endMinute > 59) {
			return "Set the start and end times";
		}
		if (startHour * 60 + startMinute >= endHour * 60 + endMinute) {
			return "The end time must be after the start time";
		}
		if (!CloudServer.str(p.get("weekExecBit")).matches("[01]{7}")) {
			return "Choose the days";
		}
		return null;
	}

	// ---------------------------------------------------------------- the segment air conditioner

	private JsonObject segments(CloudServer server, JsonObject device, Map<String, String> p) {
		String deviceId = CloudServer.text(device.get("deviceId"));
		int flag = integer(p.get("requestFlag"), -1);
		List<JsonObject> segments = server.table("airConditionerSegments");
		if (flag == 1) {
			JsonObject reply = CloudServer.result(0, "OK");
			reply.add("segmentList", CloudServer.select(segments, "deviceId", deviceId));
			return reply;
		}
		JsonObject segment = first(segments, "airConditionerSegmentId", p.get("airConditionerSegmentId"));
		if (segment == null || !deviceId.equals(CloudServer.text(segment.get("deviceId")))) {
			return CloudServer.result(-1, "No such segment");
		}
		switch (flag) {
		case 2: {
			String cname = CloudServer.str(p.get("cname")).trim();
			if (cname.isEmpty()) {
				return CloudServer.result(-1, "Enter a name");
			}
			segment.addProperty("cname", cname);
			return CloudServer.result(0, "The name has been changed");
		}
		case 3:
			segments.remove(segment);
			return CloudServer.result(0, "The segment has been deleted");
		case 4: {
			JsonObject reply = CloudServer.result(0, "OK");
			reply.add("segment", segment.deepCopy());
			return reply;
		}
		default:
			return CloudServer.result(-1, "Unknown request " + flag);
		}
	}

	// ---------------------------------------------------------------- device commands

	/** The device types whose executeDeviceByDeviceId commands are read here. */
	static boolean commands(int type) {
		return type == AIR_PURIFIER || type == MILU_AIR_PURIFIER || type == AIR_CONDITIONER || type == RF433_LOVO;
	}

	/**
	 * Reads a command to an air purifier, the segment air conditioner or the LOVO converter into the
	 * device fields it changes (the air conditioner's segments change in their table).
	 *
	 * @return null when understood, otherwise why not
	 */
	static String command(CloudServer server, JsonObject device, int command, Map<String, String> p, JsonObject changed) {
		int type = integer(CloudServer.text(device.get("deviceTypeId")), 0);
		Integer option = integer(p.get("commandOption"), null);
		boolean powered = integer(CloudServer.text(device.get("statusPowerId")), 0) == 1;
		if (type == AIR_PURIFIER) {
			// 0 power, 1 timer (tens of minutes), 2 UV, 3 anion, 4 wind level, 5 light, 6 buzzer, 8 key lock
			String[] fields = { "statusPowerId", "timerOffMinute", "statusUVId", "statusAnionId", "rotationRate",
					"statusColorLightId", "statusBuzzerId", null, "statusKeyboardId" };
			String field = command >= 0 && command < fields.length ? fields[command] : null;
			if (field == null || option == null) {
				return "Unknown command " + command;
			}
			if (command != 0 && !powered) {
				return "Turn the purifier on first";
			}
			int max = command == 1 ? 9 : command == 4 ? 3 : 1;
			if (option < (command == 4 ? 1 : 0) || option > max) {
				return "No such setting " + option;
			}
			changed.addProperty(field, option);
			return null;
		}
		if (type == MILU_AIR_PURIFIER) {
			if (option == null) {
				return "Unknown command " + command;
			}
			if (command != 2 && command != 3 && command != 4 && !powered) {
				return "Turn the purifier on first";
			}
			switch (command) {
			case 2: // power; off also ends the timer
				changed.addProperty("statusPowerId", option == 1 ? 1 : 0);
				if (option != 1) {
					changed.addProperty("statusTimingId", 0);
					changed.addProperty("timerOffHour", 0);
					changed.addProperty("timerOffMinute", 0);
				}
				return null;
			case 3: // a new filter
				changed.addProperty("filterMinute", 0);
				changed.addProperty("statusFilterAlarmingId", 0);
				return null;
			case 4:
				changed.addProperty("statusKeyboardId", option == 1 ? 1 : 0);
				return null;
			case 5:
				changed.addProperty("statusAutoModeId", option == 1 ? 1 : 0);
				if (option == 1) {
					changed.addProperty("statusSleepModeId", 0);
				}
				return null;
			case 6:
				changed.addProperty("statusSleepModeId", option == 1 ? 1 : 0);
				if (option == 1) {
					changed.addProperty("rotationRate", 5);
					changed.addProperty("statusAutoModeId", 0);
				}
				return null;
			case 7:
				if (option < 5 || option > 100) {
					return "The fan speed must be 5 to 100";
				}
				changed.addProperty("rotationRate", option);
				changed.addProperty("statusSleepModeId", 0);
				changed.addProperty("statusAutoModeId", 0);
				return null;
			case 8: {
				int hour = integer(p.get("timerOffHour"), 0);
				int minute = integer(p.get("timerOffMinute"), 0);
				if (option == 1 && hour * 60 + minute <= 0) {
					return "Set a time";
				}
				changed.addProperty("statusTimingId", option == 1 ? 1 : 0);
				changed.addProperty("timerOffHour", option == 1 ? hour : 0);
				changed.addProperty("timerOffMinute", option == 1 ? minute : 0);
				return null;
			}
			default:
				return "Unknown command " + command;
			}
		}
		if (type == AIR_CONDITIONER) {
			JsonObject segment = null;
			for (JsonObject row : rows(server.table("airConditionerSegments"), "deviceId",
					CloudServer.text(device.get("deviceId")))) {
				if (CloudServer.str(p.get("ctrlId")).trim().equals(CloudServer.text(row.get("segmentId")))) {
					segment = row;
				}
			}
			if (segment == null) {
				return "No such segment";
			}
			if (command == 3 || command == 4) {
				return null; // the segment's state is read again: nothing changes
			}
			Integer value = integer(p.get("commandValue"), null);
			if (command != 2 || option == null || value == null) {
				return "Unknown command " + command;
			}
			// option: 1 power, 2 temperature 16-30, 3 mode 1-5, 4 speed 1-5, 5 direction 0-7
			String[] fields = { null, "statusPowerId", "ctrlTemperature", "ctrlMode", "ctrlSpeed", "ctrlDirection" };
			int[] min = { 0, 0, 16, 1, 1, 0 };
			int[] max = { 0, 1, 30, 5, 5, 7 };
			if (option < 1 || option >= fields.length) {
				return "Unknown option " + option;
			}
			if (value < min[option] || value > max[option]) {
				return "No such setting " + value;
			}
			if (option != 1) {
				if (integer(CloudServer.text(segment.get("statusPowerId")), 0) != 1) {
					return "Turn the air conditioner on first";
				}
			}
			segment.addProperty(fields[option], value);
			return null;
		}
		if (type == RF433_LOVO && command == LOVO_PAIR) {
			changed.addProperty("lastOperationTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new java.util.Date()));
			return null;
		}
		return "Unknown command " + command;
	}

	// ---------------------------------------------------------------- what it holds

	/** The held device with this id on one of the user's gateways, or null. */
	private static JsonObject device(CloudServer server, CloudServer.User user, String deviceId) {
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

	private static String name(JsonObject device) {
		return CloudServer.str(CloudServer.text(device.get("cname")));
	}

	private static JsonObject scene(CloudServer server, String gateWayId, String sceneId) {
		for (JsonObject scene : rows(server.data.scenes, "gateWayId", gateWayId)) {
			if (sceneId != null && sceneId.equals(CloudServer.text(scene.get("sceneId")))) {
				return scene;
			}
		}
		return null;
	}

	private static List<String> sceneIds(CloudServer server, String gateWayId) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject scene : rows(server.data.scenes, "gateWayId", gateWayId)) {
			ids.add(CloudServer.text(scene.get("sceneId")));
		}
		return ids;
	}

	/** A device's records, newest first, at most dataLimit. */
	private static JsonArray newest(List<JsonObject> table, String deviceId, Map<String, String> p) {
		List<JsonObject> records = rows(table, "deviceId", deviceId);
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
		return list;
	}

	private static List<JsonObject> rows(List<JsonObject> table, String field, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : table) {
			if (value != null && value.trim().equals(CloudServer.text(row.get(field)))) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static JsonObject first(List<JsonObject> table, String field, String value) {
		List<JsonObject> rows = rows(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static void remove(List<JsonObject> table, String field, String value) {
		for (Iterator<JsonObject> it = table.iterator(); it.hasNext();) {
			if (value != null && value.equals(CloudServer.text(it.next().get(field)))) {
				it.remove();
			}
		}
	}

	private static long nextId(List<JsonObject> table, String field) {
		long next = 1;
		for (JsonObject row : table) {
			next = Math.max(next, integer(CloudServer.text(row.get(field)), 0) + 1);
		}
		return next;
	}

	private static Integer integer(String value, Integer otherwise) {
		try {
			return value == null ? otherwise : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}

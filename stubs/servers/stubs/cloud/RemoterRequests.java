// Stand-in for the app's cloud server (not the real one): part of stubs.cloud.CloudServer.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The cloud stand-in's answers to the requests of infrared remotes (module "remoter"), from the
 * tables it holds (seedable under the seed's "tables"):
 * <ul>
 * <li>remoterModels: the brand and model catalogue, {remoterModelId, remoterModelName, remoterBrandId,
 * remoterBrandName, remoterBrandNameEn, remoterTypeId (1 air, 2 TV, 3 set-top box, 4 other),
 * learnKeys}; a model with learnKeys true has no codes of its own, so each of its keys must be
 * learned before it can be sent. remoterModelVersion: one row {versionCode} of the catalogue.</li>
 * <li>remoterModelButtons: the keys of each remote type, {remoterModelButtonId, remoterTypeId,
 * remoterModelButtonCode, cname, remoterOrder}; a remote gets a copy of its type's keys when they are
 * first needed.</li>
 * <li>remoterUserModels: the remotes added to an infrared device, {remoterUserModelId, deviceId,
 * remoterUserModelName, remoterTypeId, remoterModelId, remoterBrandId, remoterCode, associateDeviceId,
 * and the air conditioner's state remoterUserModelDegree, remoterUserModelMode, remoterUserModelIsOpen,
 * remoterUserModelWindDirection, remoterUserModelWindLevel}. A remote of the local infrared device
 * (isLocal) names a brand of the app's own lists and sends its code (remoteCode) with each key.</li>
 * <li>remoterUserModelButtons: each remote's keys, {remoterUserModelButtonId, remoterUserModelId,
 * remoterModelButtonId, remoterModelButtonCode, remoterOrder, learnStatusId (1 learned), cname}.</li>
 * <li>remoterKeyNames: the names given to the custom keys, {remoterUserModelId, remoteKey, name}.</li>
 * <li>channelFavorites: {channelFavoriteId, remoterUserModelId, channelName, channel, order}.</li>
 * <li>remoterCommands: what was sent to the infrared devices, one row per key or channel sent,
 * learned or searched: the request's own fields (deviceId, remoterUserModelId, commandIdentification,
 * remoterModelButtonCode, remoterModelId, remoteCode, ...).</li>
 * </ul>
 * executeRemoteUserModel's commandIdentification: 0 reset, 2 learn the key, 4 and 5 send the key
 * (5 from the local infrared device), 10 send the key with the model or code being searched, 11 end
 * the search and keep that model or code. A key that must be learned and is not answers -31.
 */
class RemoterRequests implements CloudServer.Requests {

	static final String MODELS = "remoterModels";
	static final String MODEL_VERSION = "remoterModelVersion";
	static final String MODEL_BUTTONS = "remoterModelButtons";
	static final String USER_MODELS = "remoterUserModels";
	static final String USER_BUTTONS = "remoterUserModelButtons";
	static final String KEY_NAMES = "remoterKeyNames";
	static final String CHANNELS = "channelFavorites";
	static final String COMMANDS = "remoterCommands";

	static final int NOT_LEARNED = -31;
	private static final int LEARN = 2;
	private static final int SEARCH = 10;
	private static final int EXIT_SEARCH = 11;
	private static final int AIR = 1;

	/** The base parameters of every request, left out of the command rows. */
	private static final List<String> BASE_PARAMS = Arrays.asList("userId", "userName", "tokenId", "mobileId",
			"gateWayId", "mobileLocale");
	/** The fields of RemoterModel that the app keeps. */
	private static final List<String> MODEL_FIELDS = Arrays.asList("remoterModelId", "remoterModelName",
			"remoterBrandId", "remoterBrandName", "remoterBrandNameEn", "remoterTypeId");
	/** The air conditioner's state: the request's field, then the remote's. */
	private static final String[][] AIR_STATE = { { "tempDegree", "remoterUserModelDegree" },
			{ "tempModel", "remoterUserModelMode" }, { "windDirection", "remoterUserModelWindDirection" },
			{ "windLevel", "remoterUserModelWindLevel" }, { "isOpen", "remoterUserModelIsOpen" } };

	@Override
	public JsonObject answer(CloudServer server, String key, CloudServer.User user, Map<String, String> p) {
		if (!key.startsWith("remoter/")) {
			return null;
		}
		String request = key.substring("remoter/".length());
		if (!Arrays.asList("getAllRemoterBrandModelList", "getRemoterUserModelListByDeviceId", "addRemoterUserModel",
				"modifyRemoterUserModelName", "deleteRemoterUserModelByRemoterUserModelId",
				"getRemoterUserModelButtonListByRemoterUserModelId", "executeRemoteUserModel", "modifyRemoteCommon",
				"getChannelFavoriteListByRemoterUserModelId", "addOrModifyChannelFavorite", "deleteChannelFavorite",
				"executeChannelFavorite").contains(request)) {
			return null;
		}
		if (user == null) {
			return CloudServer.result(-1, "Please log in again");
		}
		if ("getAllRemoterBrandModelList".equals(request)) {
			return brandModels(server, p);
		}
		if ("getRemoterUserModelListByDeviceId".equals(request) || "addRemoterUserModel".equals(request)) {
			JsonObject device = device(server, user, p.get("deviceId"));
			if (device == null) {
				return CloudServer.result(-1, "No such device");
			}
			if ("addRemoterUserModel".equals(request)) {
				return add(server, device, p);
			}
			JsonObject reply = CloudServer.result(0, "OK");
			reply.add("remoterUserModelList", CloudServer.select(server.table(USER_MODELS), "deviceId",
					CloudServer.text(device.get("deviceId"))));
			return reply;
		}
		// the rest name a remote of the user's
		JsonObject remote = remote(server, user, p.get("remoterUserModelId"));
		if (remote == null) {
			return CloudServer.result(-1, "No such remote");
		}
		String id = CloudServer.text(remote.get("remoterUserModelId"));
		if ("modifyRemoterUserModelName".equals(request)) {
			String name = CloudServer.str(p.get("remoterUserModelName")).trim();
			if (name.isEmpty()) {
				return CloudServer.result(-1, "Enter a name for the remote");
			}
			if (sameName(server, remote, CloudServer.text(remote.get("deviceId")), name)) {
				return CloudServer.result(-1, "A remote with this name already exists");
			}
			remote.addProperty("remoterUserModelName", name);
			if (p.get("associateDeviceId") != null) {
				remote.addProperty("associateDeviceId", Long.valueOf(p.get("associateDeviceId")));
			} else {
				remote.remove("associateDeviceId");
			}
			return CloudServer.result(0, "Saved");
		}
		if ("deleteRemoterUserModelByRemoterUserModelId".equals(request)) {
			server.table(USER_MODELS).remove(remote);
			for (String table : new String[] { USER_BUTTONS, KEY_NAMES, CHANNELS }) {
				remove(server.table(table), "remoterUserModelId", id);
			}
			return CloudServer.result(0, "Deleted");
		}
		if ("getRemoterUserModelButtonListByRemoterUserModelId".equals(request)) {
			JsonObject reply = remote.deepCopy();
			reply.addProperty("status", 0);
			reply.addProperty("responseText", "OK");
			JsonObject model = model(server, remote);
			if (model != null) {
				reply.add("remoterModelName", model.get("remoterModelName"));
				reply.add("remoterBrandName", model.get("remoterBrandName"));
			}
			JsonArray buttons = new JsonArray();
			for (JsonObject button : buttons(server, remote)) {
				buttons.add(button.deepCopy());
			}
			reply.add("remoterUserModelButtonList", buttons);
			return reply;
		}
		if ("executeRemoteUserModel".equals(request)) {
			return execute(server, remote, p);
		}
		if ("modifyRemoteCommon".equals(request)) {
			return keyNames(server, id, p);
		}
		return channels(server, request, remote, p);
	}

	// ---------------------------------------------------------------- brands and models

	/** The catalogue when the app's copy is older (or isNewUpdate asks for it), with its version. */
	private JsonObject brandModels(CloudServer server, Map<String, String> p) {
		List<JsonObject> version = server.table(MODEL_VERSION);
		String versionCode = version.isEmpty() ? "1" : CloudServer.text(version.get(0).get("versionCode"));
		boolean update = "1".equals(p.get("isNewUpdate")) || !versionCode.equals(p.get("versionCode"));
		JsonObject reply = CloudServer.result(0, "OK");
		reply.addProperty("isNewUpdate", update ? 1 : 0);
		reply.addProperty("versionCode", versionCode);
		JsonArray models = new JsonArray();
		if (update) {
			for (JsonObject model : server.table(MODELS)) {
				JsonObject copy = new JsonObject();
				for (String field : MODEL_FIELDS) {
					if (model.has(field)) {
						copy.add(field, model.get(field));
					}
				}
				models.add(copy);
			}
		}
		reply.add("remoterModelList", models);
		return reply;
	}

	private JsonObject model(CloudServer server, JsonObject remote) {
		String modelId = CloudServer.text(remote.get("remoterModelId"));
		return modelId == null ? null : find(server.table(MODELS), "remoterModelId", modelId);
	}

	// ---------------------------------------------------------------- the remotes of a device

	/**
	 * A remote of a catalogue model (remoterModelId), or of the local infrared device (isLocal 1, a
	 * brand of the app's lists: remoterTypeId and remoteBrandId).
	 */
	private JsonObject add(CloudServer server, JsonObject device, Map<String, String> p) {
		String deviceId = CloudServer.text(device.get("deviceId"));
		String name = CloudServer.str(p.get("remoterUserModelName")).trim();
		if (name.isEmpty()) {
			return CloudServer.result(-1, "Enter a name for the remote");
		}
		if (sameName(server, null, deviceId, name)) {
			return CloudServer.result(-1, "A remote with this name already exists");
		}
		JsonObject remote = new JsonObject();
		remote.addProperty("remoterUserModelId", nextId(server.table(USER_MODELS), "remoterUserModelId"));
		remote.addProperty("deviceId", Long.valueOf(deviceId));
		remote.addProperty("remoterUserModelName", name);
		int type;
		if ("1".equals(p.get("isLocal"))) {
			Integer brandId = integer(p.get("remoteBrandId"));
			Integer typeId = integer(p.get("remoterTypeId"));
			if (brandId == null || typeId == null) {
				return CloudServer.result(-1, "Choose a brand");
			}
			type = typeId;
			remote.addProperty("remoterBrandId", brandId);
			remote.addProperty("remoterCode", 0);
		} else {
			JsonObject model = find(server.table(MODELS), "remoterModelId", p.get("remoterModelId"));
			if (model == null) {
				return CloudServer.result(-1, "No such remote model");
			}
			type = model.get("remoterTypeId").getAsInt();
			remote.addProperty("remoterModelId", model.get("remoterModelId").getAsInt());
			remote.add("remoterBrandId", model.get("remoterBrandId"));
		}
		remote.addProperty("remoterTypeId", type);
		if (type == AIR) {
			remote.addProperty("remoterUserModelIsOpen", 0);
			remote.addProperty("remoterUserModelDegree", 0);
			remote.addProperty("remoterUserModelMode", 0);
			remote.addProperty("remoterUserModelWindDirection", 0);
			remote.addProperty("remoterUserModelWindLevel", 0);
		}
		server.table(USER_MODELS).add(remote);
		buttons(server, remote);
		JsonObject reply = CloudServer.result(0, "The remote has been added");
		reply.add("remoterUserModelId", remote.get("remoterUserModelId"));
		return reply;
	}

	/** The remote's keys: its type's keys, copied the first time they are needed. */
	private static List<JsonObject> buttons(CloudServer server, JsonObject remote) {
		String id = CloudServer.text(remote.get("remoterUserModelId"));
		List<JsonObject> all = server.table(USER_BUTTONS);
		List<JsonObject> own = new ArrayList<JsonObject>();
		for (JsonObject button : all) {
			if (id.equals(CloudServer.text(button.get("remoterUserModelId")))) {
				own.add(button);
			}
		}
		if (own.isEmpty()) {
			for (JsonElement template : CloudServer.select(server.table(MODEL_BUTTONS), "remoterTypeId",
					CloudServer.text(remote.get("remoterTypeId")))) {
				JsonObject button = template.getAsJsonObject();
				button.remove("remoterTypeId");
				button.addProperty("remoterUserModelButtonId", nextId(all, "remoterUserModelButtonId"));
				button.add("remoterUserModelId", remote.get("remoterUserModelId"));
				button.addProperty("learnStatusId", "0");
				all.add(button);
				own.add(button);
			}
		}
		return own;
	}

	private boolean sameName(CloudServer server, JsonObject self, String deviceId, String name) {
		for (JsonObject other : server.table(USER_MODELS)) {
			if (other != self && deviceId.equals(CloudServer.text(other.get("deviceId")))
					&& name.equals(CloudServer.text(other.get("remoterUserModelName")))) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- keys

	private JsonObject execute(CloudServer server, JsonObject remote, Map<String, String> p) {
		Integer command = integer(p.get("commandIdentification"));
		if (command == null) {
			return CloudServer.result(-1, "No command");
		}
		String code = CloudServer.str(p.get("remoterModelButtonCode"));
		JsonObject button = null;
		for (JsonObject b : buttons(server, remote)) {
			if (code.equals(CloudServer.text(b.get("remoterModelButtonCode")))) {
				button = b;
			}
		}
		if (command == LEARN) {
			if (button == null) {
				button = new JsonObject();
				button.addProperty("remoterUserModelButtonId", nextId(server.table(USER_BUTTONS), "remoterUserModelButtonId"));
				button.add("remoterUserModelId", remote.get("remoterUserModelId"));
				button.addProperty("remoterModelButtonCode", code);
				server.table(USER_BUTTONS).add(button);
			}
			button.addProperty("learnStatusId", "1");
			log(server, remote, p);
			return CloudServer.result(0, "The key has been learned");
		}
		boolean sendsCode = !CloudServer.str(p.get("remoteCode")).isEmpty();
		JsonObject model = model(server, remote);
		boolean mustLearn = !sendsCode && (model == null || model.has("learnKeys") && model.get("learnKeys").getAsBoolean());
		boolean learned = button != null && "1".equals(CloudServer.text(button.get("learnStatusId")));
		if (command != EXIT_SEARCH && command != 0 && mustLearn && !learned) {
			return CloudServer.result(NOT_LEARNED, "This key has not been learned yet");
		}
		if (command == SEARCH || command == EXIT_SEARCH) {
			// the model or code searched: another model of the same brand and type, or a code
			if (!sendsCode && p.get("remoterModelId") != null) {
				JsonObject found = find(server.table(MODELS), "remoterModelId", p.get("remoterModelId"));
				if (found == null || model != null && !(same(found, model, "remoterBrandId") && same(found, model, "remoterTypeId"))) {
					return CloudServer.result(-1, "No such model of this brand");
				}
				if (command == EXIT_SEARCH) {
					remote.addProperty("remoterModelId", found.get("remoterModelId").getAsInt());
				}
			}
		}
		// the local device's remote keeps the code it sent last (the one searched, or its brand's)
		if (sendsCode && integer(p.get("remoteCode")) != null) {
			remote.addProperty("remoterCode", integer(p.get("remoteCode")));
		}
		if (remote.get("remoterTypeId").getAsInt() == AIR) {
			for (String[] field : AIR_STATE) {
				Integer value = integer(p.get(field[0]));
				if (value != null) {
					remote.addProperty(field[1], value);
				}
			}
		}
		log(server, remote, p);
		return CloudServer.result(0, "Sent");
	}

	/** requestFlag 0: the names of the custom keys (commonList); 1: names key sel remoterButtonName. */
	private JsonObject keyNames(CloudServer server, String id, Map<String, String> p) {
		List<JsonObject> names = server.table(KEY_NAMES);
		if ("1".equals(p.get("requestFlag"))) {
			Integer key = integer(p.get("sel"));
			String name = CloudServer.str(p.get("remoterButtonName")).trim();
			if (key == null || name.isEmpty()) {
				return CloudServer.result(-1, "Enter a name for the key");
			}
			JsonObject row = null;
			for (JsonObject n : names) {
				if (id.equals(CloudServer.text(n.get("remoterUserModelId")))
						&& String.valueOf(key).equals(CloudServer.text(n.get("remoteKey")))) {
					row = n;
				}
			}
			if (row == null) {
				row = new JsonObject();
				row.addProperty("remoterUserModelId", Long.valueOf(id));
				row.addProperty("remoteKey", key);
				names.add(row);
			}
			row.addProperty("name", name);
			return CloudServer.result(0, "The key has been renamed");
		}
		JsonArray list = new JsonArray();
		for (JsonElement n : CloudServer.select(names, "remoterUserModelId", id)) {
			JsonObject info = new JsonObject();
			info.add("remoteKey", n.getAsJsonObject().get("remoteKey"));
			info.add("name", n.getAsJsonObject().get("name"));
			list.add(info);
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.addProperty("commonList", list.toString());
		return reply;
	}

	// ---------------------------------------------------------------- favourite channels

	private JsonObject channels(CloudServer server, String request, JsonObject remote, Map<String, String> p) {
		String id = CloudServer.text(remote.get("remoterUserModelId"));
		List<JsonObject> channels = server.table(CHANNELS);
		if ("getChannelFavoriteListByRemoterUserModelId".equals(request)) {
			JsonArray list = new JsonArray();
			for (JsonElement c : CloudServer.select(channels, "remoterUserModelId", id)) {
				JsonObject channel = new JsonObject();
				for (Map.Entry<String, JsonElement> field : c.getAsJsonObject().entrySet()) {
					channel.addProperty(field.getKey(), CloudServer.text(field.getValue()));
				}
				list.add(channel);
			}
			JsonObject reply = CloudServer.result(0, "OK");
			reply.add("channelFavoriteList", list);
			return reply;
		}
		if ("addOrModifyChannelFavorite".equals(request)) {
			String name = CloudServer.str(p.get("channelName")).trim();
			String number = CloudServer.str(p.get("channel")).trim();
			if (name.isEmpty() || !number.matches("[0-9]+")) {
				return CloudServer.result(-1, "Enter a channel name and a channel number");
			}
			JsonObject channel = find(channels, "channelFavoriteId", p.get("channelFavoriteId"));
			if (channel == null) {
				channel = new JsonObject();
				channel.addProperty("channelFavoriteId", nextId(channels, "channelFavoriteId"));
				channel.addProperty("remoterUserModelId", Long.valueOf(id));
				channel.addProperty("order", CloudServer.select(channels, "remoterUserModelId", id).size() + 1);
				channels.add(channel);
			}
			channel.addProperty("channelName", name);
			channel.addProperty("channel", number);
			return CloudServer.result(0, "Saved");
		}
		JsonObject channel = find(channels, "channelFavoriteId",
				"deleteChannelFavorite".equals(request) ? p.get("channelFavoriteId") : p.get("channelId"));
		if (channel == null || !id.equals(CloudServer.text(channel.get("remoterUserModelId")))) {
			return CloudServer.result(-1, "No such channel");
		}
		if ("deleteChannelFavorite".equals(request)) {
			channels.remove(channel);
			return CloudServer.result(0, "Deleted");
		}
		// executeChannelFavorite: the channel's digits, one key each
		for (char digit : CloudServer.text(channel.get("channel")).toCharArray()) {
			JsonObject row = new JsonObject();
			row.add("deviceId", remote.get("deviceId"));
			row.add("remoterUserModelId", remote.get("remoterUserModelId"));
			row.add("remoterModelId", remote.get("remoterModelId"));
			row.addProperty("remoterModelButtonCode", String.valueOf(digit));
			row.add("channelFavoriteId", channel.get("channelFavoriteId"));
			server.table(COMMANDS).add(row);
		}
		return CloudServer.result(0, "Sent");
	}

	// ---------------------------------------------------------------- what it holds

	/** The request's own fields, as sent to the infrared device. */
	private static void log(CloudServer server, JsonObject remote, Map<String, String> p) {
		JsonObject row = new JsonObject();
		for (Map.Entry<String, String> param : p.entrySet()) {
			if (!BASE_PARAMS.contains(param.getKey())) {
				row.addProperty(param.getKey(), param.getValue());
			}
		}
		row.addProperty("deviceId", CloudServer.text(remote.get("deviceId")));
		server.table(COMMANDS).add(row);
		server.log("infrared device " + CloudServer.text(remote.get("deviceId")) + " sends " + row);
	}

	/** The device with this id on one of the user's gateways, or null. */
	private static JsonObject device(CloudServer server, CloudServer.User user, String deviceId) {
		List<String> gateways = server.userGateWayIds(user);
		for (JsonObject device : server.data.devices) {
			if (deviceId != null && deviceId.trim().equals(CloudServer.text(device.get("deviceId")))
					&& gateways.contains(CloudServer.text(device.get("gateWayId")))) {
				return device;
			}
		}
		return null;
	}

	/** The remote with this id on one of the user's devices, or null. */
	private static JsonObject remote(CloudServer server, CloudServer.User user, String remoterUserModelId) {
		JsonObject remote = find(server.table(USER_MODELS), "remoterUserModelId", remoterUserModelId);
		if (remote == null || device(server, user, CloudServer.text(remote.get("deviceId"))) == null) {
			return null;
		}
		return remote;
	}

	private static JsonObject find(List<JsonObject> list, String field, String value) {
		if (value == null) {
			return null;
		}
		for (JsonObject item : list) {
			if (value.trim().equals(CloudServer.text(item.get(field)))) {
				return item;
			}
		}
		return null;
	}

	private static boolean same(JsonObject a, JsonObject b, String field) {
		String value = CloudServer.text(a.get(field));
		return value != null && value.equals(CloudServer.text(b.get(field)));
	}

	private static void remove(List<JsonObject> list, String field, String value) {
		for (Iterator<JsonObject> it = list.iterator(); it.hasNext();) {
			if (value.equals(CloudServer.text(it.next().get(field)))) {
				it.remove();
			}
		}
	}

	private static long nextId(List<JsonObject> list, String field) {
		long next = 1;
		for (JsonObject item : list) {
			if (item.has(field)) {
				next = Math.max(next, item.get(field).getAsLong() + 1);
			}
		}
		return next;
	}

	private static Integer integer(String value) {
		try {
			return value == null ? null : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

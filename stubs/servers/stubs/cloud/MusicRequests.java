// Stand-in for the app's cloud server (not the real one): part of stubs.cloud.CloudServer.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The cloud stand-in's answers to the requests of music players that the cloud reaches: the
 * WiseAudio players (device types 21 and 65, SmartHome.WiseAudioPlayerActivity and
 * WiseAudioPlayerActivity2) and the media AUX screen (devices.DeviceMediaAUX, type 21). A player is
 * a held device whose fields are its state: power (1 on, 0 off), playstate (1 playing, 2 paused,
 * 3 stopped), playmode (1 in order, 2 repeat list, 3 repeat one, 4 shuffle), playresource (source
 * 1..4), soundmode (1..8), silentmode (1 muted, 2 not), soundlevel (0..15), partitions_1..4
 * (0..15), playmusicnumber, musicname, filename, singer, musiclength and current_progress
 * (seconds); and for the media AUX screen source (1..12), volume (0..100), auxPlayMode (1..5).
 * The songs of each source are the table "musicSongs" (rows with deviceId, playresource,
 * filenumber, songname, songPath, singer, musiclength).
 * <ul>
 * <li>device/loadMusicAllStates: "deviceMusicState", the state with numbers as text (partitions as
 * numbers) and the device's roomId (-1 without one).</li>
 * <li>device/loadMusicAllSongs: "songList", four lists (one per source) of {"song":[{filenumber,
 * songname, songPath}]}.</li>
 * <li>device/executeDeviceByDeviceId for a player (through DeviceRequests): a WiseAudio command
 * (WiseAudioEvent.HERSMusicHandlerEnum: 1 on, 2 off, 3 play, 4 pause, 5 previous, 6 next, 7 play
 * mode, 8 sound mode, 9 mute, 10 volume, 11 partition volumes, 12 a song by musicnumber and
 * sourcepath), or with commandOption a media AUX command (MediaAUXHandlerEnum: 0 power, 1 source,
 * 2 volume, 3 play 1/pause 2/stop 0, 4 previous 0/next 1 song, 5 previous 0/next 1 source, 6 play
 * mode). A player switched off takes only power commands. The users of its gateway get the new
 * state as a type 303 push (and 304 with the song and progress when the song changes, 306 with
 * the partition volumes).</li>
 * </ul>
 * Replies carry "status" as text ("0" done, "-1" refused with a "responseText"), as the WiseAudio
 * screens read it.
 */
class MusicRequests implements CloudServer.Requests {

	static final int WISE_AUDIO = 21;
	static final int WISE_AUDIO_ZONES = 65;
	private static final String SONGS = "musicSongs";
	private static final int SOURCES = 4;
	private static final String[] STATE_FIELDS = { "playmode", "playmusicnumber", "playresource", "playstate",
			"silentmode", "soundlevel", "soundmode", "soundresourcestate" };
	private static final String[] SONG_FIELDS = { "current_progress", "filename", "musiclength", "musicname", "singer" };

	@Override
	public JsonObject answer(CloudServer server, String key, CloudServer.User user, Map<String, String> p) {
		if (!"device/loadMusicAllStates".equals(key) && !"device/loadMusicAllSongs".equals(key)) {
			return null;
		}
		if (user == null) {
			return result(-1, "Please log in again");
		}
		synchronized (server) {
			JsonObject device = DeviceRequests.device(server, user, p.get("deviceId"));
			if (device == null || !plays(device)) {
				return result(-1, "No such player");
			}
			JsonObject reply = result(0, "OK");
			if ("device/loadMusicAllStates".equals(key)) {
				JsonObject state = new JsonObject();
				state.addProperty("deviceId", CloudServer.text(device.get("deviceId")));
				String roomId = CloudServer.text(device.get("roomId"));
				state.addProperty("roomId", roomId == null ? "-1" : roomId);
				for (String field : STATE_FIELDS) {
					state.addProperty(field, String.valueOf(number(device, field)));
				}
				for (String field : SONG_FIELDS) {
					state.addProperty(field, "current_progress".equals(field) ? String.valueOf(progress(device))
							: "musiclength".equals(field) ? String.valueOf(number(device, field))
									: CloudServer.str(CloudServer.text(device.get(field))));
				}
				for (int i = 1; i <= 4; i++) {
					state.addProperty("partitions_" + i, number(device, "partitions_" + i));
				}
				reply.add("deviceMusicState", state);
			} else {
				JsonArray lists = new JsonArray();
				for (int source = 1; source <= SOURCES; source++) {
					JsonArray songs = new JsonArray();
					for (JsonObject row : songs(server, device, source)) {
						JsonObject song = new JsonObject();
						song.addProperty("filenumber", CloudServer.text(row.get("filenumber")));
						song.addProperty("songname", CloudServer.text(row.get("songname")));
						song.addProperty("songPath", CloudServer.text(row.get("songPath")));
						songs.add(song);
					}
					JsonObject list = new JsonObject();
					list.add("song", songs);
					lists.add(list);
				}
				reply.add("songList", lists);
			}
			return reply;
		}
	}

	/** Whether the device is a player whose commands this part answers. */
	static boolean plays(JsonObject device) {
		int type = DeviceRequests.typeOf(device);
		return type == WISE_AUDIO || type == WISE_AUDIO_ZONES;
	}

	/** A command to a held player (device/executeDeviceByDeviceId). */
	static JsonObject execute(CloudServer server, JsonObject device, Map<String, String> p) {
		Integer command = DeviceRequests.integer(p.get("commandIdentification"), null);
		if (command == null) {
			return result(-1, "No command");
		}
		boolean aux = p.containsKey("commandOption");
		Integer option = DeviceRequests.integer(p.get("commandOption"), null);
		boolean power = aux ? command == 0 : command == 1 || command == 2;
		if (!power && number(device, "power") == 0) {
			return result(-1, "The player is switched off");
		}
		JsonObject before = device.deepCopy();
		String failure = aux ? aux(server, device, command, option) : wise(server, device, command, p);
		if (failure != null) {
			return result(-1, failure);
		}
		report(server, before, device);
		JsonObject reply = result(0, "The command has been sent");
		reply.add("deviceInfo", device.deepCopy());
		return reply;
	}

	/** A WiseAudio command; null when done, otherwise why not. */
	private static String wise(CloudServer server, JsonObject device, int command, Map<String, String> p) {
		Integer value = DeviceRequests.integer(p.get("modeTypeValue"), null);
		switch (command) {
		case 1:
		case 2:
			device.addProperty("power", command == 1 ? 1 : 0);
			if (command == 2) {
				pause(device, 3);
			}
			return null;
		case 3:
			if (song(server, device) == null) {
				return "No song to play";
			}
			play(device);
			return null;
		case 4:
			pause(device, 2);
			return null;
		case 5:
		case 6:
			return step(server, device, command == 6 ? 1 : -1);
		case 7:
			return set(device, "playmode", value, 1, 4);
		case 8:
			return set(device, "soundmode", value, 1, 8);
		case 9:
			return set(device, "silentmode", value, 1, 2);
		case 10:
			return set(device, "soundlevel", value, 0, 15);
		case 11:
			for (int i = 1; i <= 4; i++) {
				String failure = set(device, "partitions_" + i, DeviceRequests.integer(p.get("partition_" + i), null), 0, 15);
				if (failure != null) {
					return failure;
				}
			}
			return null;
		case 12:
			String number = CloudServer.str(p.get("musicnumber")).trim();
			String path = CloudServer.str(p.get("sourcepath")).trim();
			for (int source = 1; source <= SOURCES; source++) {
				for (JsonObject row : songs(server, device, source)) {
					if (number.equals(CloudServer.text(row.get("filenumber")))
							&& path.equals(CloudServer.text(row.get("songPath")))) {
						device.addProperty("playresource", source);
						choose(device, row);
						play(device);
						return null;
					}
				}
			}
			return "No such song";
		default:
			return "Unknown command " + command;
		}
	}

	/** A media AUX command (commandIdentification and commandOption); null when done. */
	private static String aux(CloudServer server, JsonObject device, int command, Integer option) {
		if (option == null) {
			return "No option";
		}
		switch (command) {
		case 0:
			String failure = set(device, "power", option, 0, 1);
			if (failure == null && option == 0) {
				pause(device, 3);
			}
			return failure;
		case 1:
			return set(device, "source", option, 1, 12);
		case 2:
			return set(device, "volume", option, 0, 100);
		case 3:
			if (option == 1) {
				if (song(server, device) == null) {
					return "No song to play";
				}
				play(device);
			} else if (option == 2 || option == 0) {
				pause(device, option == 2 ? 2 : 3);
			} else {
				return "Unknown option " + option;
			}
			return null;
		case 4:
			return option == 0 || option == 1 ? step(server, device, option == 1 ? 1 : -1) : "Unknown option " + option;
		case 5:
			if (option != 0 && option != 1) {
				return "Unknown option " + option;
			}
			int source = number(device, "playresource");
			for (int i = 0; i < SOURCES; i++) {
				source = (source - 1 + (option == 1 ? 1 : SOURCES - 1)) % SOURCES + 1;
				List<JsonObject> songs = songs(server, device, source);
				if (!songs.isEmpty()) {
					device.addProperty("playresource", source);
					choose(device, songs.get(0));
					return null;
				}
			}
			return "No songs";
		case 6:
			return set(device, "auxPlayMode", option, 1, 5);
		default:
			return "Unknown command " + command;
		}
	}

	private static String set(JsonObject device, String field, Integer value, int min, int max) {
		if (value == null || value < min || value > max) {
			return field + " must be " + min + " to " + max;
		}
		device.addProperty(field, value);
		return null;
	}

	/** The songs of a source of the player, by file number. */
	private static List<JsonObject> songs(CloudServer server, JsonObject device, int source) {
		List<JsonObject> songs = new ArrayList<JsonObject>();
		for (JsonObject row : DeviceRequests.rows(server.table(SONGS), "deviceId", CloudServer.text(device.get("deviceId")))) {
			if (String.valueOf(source).equals(CloudServer.text(row.get("playresource")))) {
				songs.add(row);
			}
		}
		Collections.sort(songs, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return DeviceRequests.integer(CloudServer.text(a.get("filenumber")), 0)
						- DeviceRequests.integer(CloudServer.text(b.get("filenumber")), 0);
			}
		});
		return songs;
	}

	/** The song playing (or chosen) on the player's source, or null. */
	private static JsonObject song(CloudServer server, JsonObject device) {
		for (JsonObject row : songs(server, device, number(device, "playresource"))) {
			if (String.valueOf(number(device, "playmusicnumber")).equals(CloudServer.text(row.get("filenumber")))) {
				return row;
			}
		}
		return null;
	}

	private static String step(CloudServer server, JsonObject device, int step) {
		List<JsonObject> songs = songs(server, device, number(device, "playresource"));
		if (songs.isEmpty()) {
			return "No songs";
		}
		int index = songs.indexOf(song(server, device));
		index = index < 0 ? 0 : ((index + step) % songs.size() + songs.size()) % songs.size();
		choose(device, songs.get(index));
		play(device);
		return null;
	}

	private static void choose(JsonObject device, JsonObject row) {
		device.addProperty("playmusicnumber", DeviceRequests.integer(CloudServer.text(row.get("filenumber")), 0));
		device.addProperty("musicname", CloudServer.str(CloudServer.text(row.get("songname"))));
		device.addProperty("filename", CloudServer.str(CloudServer.text(row.get("songPath"))));
		device.addProperty("singer", CloudServer.str(CloudServer.text(row.get("singer"))));
		device.addProperty("musiclength", DeviceRequests.integer(CloudServer.text(row.get("musiclength")), 0));
		device.addProperty("current_progress", 0);
		device.addProperty("progressAt", System.currentTimeMillis());
	}

	private static void play(JsonObject device) {
		if (number(device, "playstate") != 1) {
			device.addProperty("progressAt", System.currentTimeMillis());
		}
		device.addProperty("playstate", 1);
	}

	private static void pause(JsonObject device, int state) {
		device.addProperty("current_progress", progress(device));
		device.addProperty("progressAt", System.currentTimeMillis());
		device.addProperty("playstate", state);
	}

	/** Seconds played: the held progress, and the time since while playing, up to the length. */
	private static int progress(JsonObject device) {
		int progress = number(device, "current_progress");
		if (number(device, "playstate") == 1 && device.has("progressAt")) {
			progress += (int) ((System.currentTimeMillis() - device.get("progressAt").getAsLong()) / 1000);
		}
		int length = number(device, "musiclength");
		return length > 0 ? Math.min(progress, length) : progress;
	}

	/** A state field as a number, with the state of a player that has not been set yet. */
	static int number(JsonObject device, String field) {
		Integer value = DeviceRequests.integer(CloudServer.text(device.get(field)), null);
		if (value != null) {
			return value;
		}
		if ("power".equals(field) || "playmode".equals(field) || "playresource".equals(field)
				|| "soundmode".equals(field) || "auxPlayMode".equals(field) || "source".equals(field)) {
			return 1;
		}
		if ("playstate".equals(field) || "silentmode".equals(field)) {
			return 2;
		}
		return 0;
	}

	/** The new state to the users of the player's gateway: 303, and 304 or 306 when they changed. */
	private static void report(CloudServer server, JsonObject before, JsonObject device) {
		JsonObject state = new JsonObject();
		state.addProperty("deviceId", CloudServer.text(device.get("deviceId")));
		for (String field : STATE_FIELDS) {
			state.addProperty(field, String.valueOf(number(device, field)));
		}
		JsonObject song = null;
		if (!String.valueOf(device.get("playmusicnumber")).equals(String.valueOf(before.get("playmusicnumber")))
				|| !String.valueOf(device.get("playresource")).equals(String.valueOf(before.get("playresource")))) {
			song = new JsonObject();
			song.addProperty("deviceId", CloudServer.text(device.get("deviceId")));
			for (String field : SONG_FIELDS) {
				song.addProperty(field, "current_progress".equals(field) ? String.valueOf(progress(device))
						: "musiclength".equals(field) ? String.valueOf(number(device, field))
								: CloudServer.str(CloudServer.text(device.get(field))));
			}
		}
		JsonObject partitions = null;
		for (int i = 1; i <= 4; i++) {
			if (number(before, "partitions_" + i) != number(device, "partitions_" + i)) {
				partitions = new JsonObject();
			}
		}
		if (partitions != null) {
			partitions.addProperty("deviceId", device.get("deviceId").getAsLong());
			for (int i = 1; i <= 4; i++) {
				partitions.addProperty("partitions_" + i, number(device, "partitions_" + i));
			}
		}
		for (Long userId : DeviceRequests.gatewayUsers(server, CloudServer.text(device.get("gateWayId")))) {
			server.push(userId, 303, state);
			if (song != null) {
				server.push(userId, 304, song);
			}
			if (partitions != null) {
				server.push(userId, 306, partitions);
			}
		}
	}

	private static JsonObject result(int status, String responseText) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", String.valueOf(status));
		reply.addProperty("responseText", responseText);
		return reply;
	}
}

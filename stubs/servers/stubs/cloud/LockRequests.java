// Stand-in for the app's cloud server (not the real one): part of stubs.cloud.CloudServer.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cloud stand-in's answers to the requests of smart locks, and the locks' own reports. A lock
 * keeps its keys, opens only for a valid password it holds, and refuses any other as the lock
 * would; there is no key that opens every lock.
 * <p>
 * Tables:
 * <ul>
 * <li>"lockKeys" {deviceId, pwdId, keyType ("1" password, "2" card, "3" fingerprint, "4" remote
 * control, "5" a child user's remote password), password (for "1" and "5"), username, mobile,
 * isManager (1: the admin password, set on the lock itself), kind ("once", "forever" or "time"),
 * startTime and endTime ("yyyy-MM-dd HH:mm", kind "time"), used (a once password that has opened),
 * subAccountId (kind "5")}: the ids the lock holds.</li>
 * <li>"lockRecords" {deviceId, recordTime "yyyy-MM-dd HH:mm:ss", unLockKeyId, unLockKeyType,
 * unLockUserName}: who opened the lock.</li>
 * <li>"lockUsers" {deviceId, userId, password, onekeyUnlocking}: the remote admin password a user
 * has synchronised with the lock's admin password, and one-key opening.</li>
 * </ul>
 * Device fields: voltage (battery, percent), volume, isRemUnlocking (1: opening from the app is
 * prohibited), wrongPasswords (wrong passwords in a row; the fifth raises the lock's alarm).
 * <p>
 * Requests (module "device" unless named): getSmartLockRecordListByDeviceId,
 * checkSmartLockPasswordByDeviceId and modifySmartLockPassword (the admin password),
 * executeSmartLockBySecurityPassword (commandIdentification 1 open, 4 a once password, 21 a
 * password forever or for a time, 6 delete an id, 10 read and 11 set the volume, 18 the battery),
 * checkSmartLockUserManager, syncSmartLockUserManagerPassword, checkSmartLockUserOnekeyUnlockingExist,
 * saveSmartLockUserOnekeyUnlocking, getSmartLockUserIsRemUnlocking, smartLockMCSubAccountAuth,
 * pushSubAccountPassword, smartLockMCUpdateUsername, smartLockMCUserList, and user/checkUserPassword.
 * <p>
 * Reports, pushed to the users of the lock's gateway as SocketUtil reads them: type 7 when the lock
 * opens (keyType as SmartLockKeyTypeEnum numbers it, keyId, for a remote opening userId and
 * userName, timestamp, title, msg), type 8 an alarm (title, msg). {@link #openAtDoor} stands in for
 * a key used at the door.
 */
public class LockRequests implements CloudServer.Requests {

	private static final String KEYS = "lockKeys";
	private static final String RECORDS = "lockRecords";
	private static final String USERS = "lockUsers";
	private static final int WRONG_PASSWORDS_ALARM = 5;
	private static final String[] KEY_TYPE_NAMES = { "", "Password", "Card", "Fingerprint", "Remote control", "Remote" };
	/** SmartLockKeyTypeEnum's numbers for the key types "1" to "5" (255 unknown). */
	private static final int[] PUSH_KEY_TYPES = { 255, 2, 3, 1, 255, 4 };

	private static final List<String> REQUESTS = Arrays.asList("getSmartLockRecordListByDeviceId",
			"checkSmartLockPasswordByDeviceId", "modifySmartLockPassword", "executeSmartLockBySecurityPassword",
			"checkSmartLockUserManager", "syncSmartLockUserManagerPassword", "checkSmartLockUserOnekeyUnlockingExist",
			"saveSmartLockUserOnekeyUnlocking", "getSmartLockUserIsRemUnlocking", "smartLockMCSubAccountAuth",
			"pushSubAccountPassword", "smartLockMCUpdateUsername", "smartLockMCUserList");

	@Override
	public JsonObject answer(CloudServer server, String key, CloudServer.User user, Map<String, String> p) {
		boolean checkUserPassword = "user/checkUserPassword".equals(key);
		if (!checkUserPassword && (!key.startsWith("device/") || !REQUESTS.contains(key.substring("device/".length())))) {
			return null;
		}
		if (user == null) {
			return CloudServer.result(-1, "Please log in again");
		}
		if (checkUserPassword) {
			return CloudServer.str(p.get("password")).equals(user.password) ? CloudServer.result(0, "OK")
					: CloudServer.result(-2, "Wrong password");
		}
		String request = key.substring("device/".length());
		synchronized (server) {
			JsonObject lock = DeviceRequests.device(server, user, p.get("deviceId"));
			if (lock == null) {
				return CloudServer.result(-1, "No such device");
			}
			if ("getSmartLockRecordListByDeviceId".equals(request)) return records(server, lock, p);
			if ("checkSmartLockPasswordByDeviceId".equals(request)) {
				return admin(server, lock, p.get("smartLockOldPassword")) != null ? CloudServer.result(0, "OK")
						: CloudServer.result(-1, "The old password is wrong");
			}
			if ("modifySmartLockPassword".equals(request)) return modifyPassword(server, lock, p);
			if ("executeSmartLockBySecurityPassword".equals(request)) return execute(server, user, lock, p);
			if ("smartLockMCSubAccountAuth".equals(request)) return subAccountAuth(server, user, lock, p);
			if ("pushSubAccountPassword".equals(request)) return pushSubAccountPassword(server, user, lock, p);
			if ("smartLockMCUpdateUsername".equals(request)) return updateUsername(server, lock, p);
			if ("smartLockMCUserList".equals(request)) return keyList(server, lock);
			if ("getSmartLockUserIsRemUnlocking".equals(request)) {
				JsonObject reply = CloudServer.result(0, "OK");
				reply.addProperty("isRemUnlocking", flag(lock, "isRemUnlocking"));
				return reply;
			}
			JsonObject row = lockUser(server, lock, user, false);
			if ("checkSmartLockUserManager".equals(request)) {
				String saved = row == null ? null : CloudServer.text(row.get("password"));
				if ("1".equals(p.get("requestFlag"))) {
					return saved != null && saved.equals(p.get("smartLockPassword")) ? CloudServer.result(0, "OK")
							: CloudServer.result(-1, "The remote admin password is wrong");
				}
				return saved != null ? CloudServer.result(0, "The remote admin password is set")
						: CloudServer.result(-1, "Set the remote admin password first");
			}
			if ("syncSmartLockUserManagerPassword".equals(request)) {
				if (admin(server, lock, p.get("smartLockPassword")) == null) {
					return CloudServer.result(-1, "This is not the lock's admin password");
				}
				lockUser(server, lock, user, true).addProperty("password", p.get("smartLockPassword"));
				return CloudServer.result(0, "The remote admin password has been set");
			}
			if ("checkSmartLockUserOnekeyUnlockingExist".equals(request)) {
				JsonObject reply = CloudServer.result(0, "OK");
				reply.addProperty("onekeyUnlocking", row == null ? "0" : flag(row, "onekeyUnlocking"));
				return reply;
			}
			return saveOnekeyUnlocking(server, user, lock, p);
		}
	}

	// ---------------------------------------------------------------- the lock's reports

	/**
	 * A key used at the lock's door: the lock opens when it holds a valid key with this id, keeps
	 * the record and reports it (type 7).
	 *
	 * @return whether the lock opened
	 */
	public static boolean openAtDoor(CloudServer server, long deviceId, String pwdId) {
		synchronized (server) {
			JsonObject lock = lock(server, deviceId);
			JsonObject key = lock == null ? null : key(server, lock, pwdId);
			if (key == null || !valid(key)) {
				return false;
			}
			opened(server, lock, key, null);
			return true;
		}
	}

	private static void opened(CloudServer server, JsonObject lock, JsonObject key, CloudServer.User byApp) {
		if ("once".equals(CloudServer.text(key.get("kind")))) {
			key.addProperty("used", 1);
		}
		lock.addProperty("wrongPasswords", 0);
		String keyType = CloudServer.str(CloudServer.text(key.get("keyType")));
		String typeName = byApp != null ? KEY_TYPE_NAMES[5] : keyTypeName(keyType);
		String userName = byApp != null ? byApp.userName : CloudServer.text(key.get("username"));
		JsonObject record = new JsonObject();
		record.add("deviceId", lock.get("deviceId"));
		record.addProperty("recordTime", DeviceRequests.now());
		record.add("unLockKeyId", key.get("pwdId"));
		record.addProperty("unLockKeyType", typeName);
		record.addProperty("unLockUserName", userName == null ? "" : userName);
		server.table(RECORDS).add(record);

		JsonObject info = new JsonObject();
		info.add("deviceId", lock.get("deviceId"));
		info.add("deviceTypeId", lock.get("deviceTypeId"));
		info.addProperty("title", name(lock) + " is open");
		info.addProperty("msg", name(lock) + " was opened with " + typeName.toLowerCase(Locale.ROOT)
				+ (userName == null || userName.isEmpty() ? "" : " by " + userName));
		int pushKeyType = byApp != null ? PUSH_KEY_TYPES[5] : pushKeyType(keyType);
		info.addProperty("keyType", pushKeyType);
		info.add("keyId", key.get("pwdId"));
		if (pushKeyType == PUSH_KEY_TYPES[5]) {
			CloudServer.User user = byApp != null ? byApp : user(server, CloudServer.text(key.get("subAccountId")));
			if (user != null) {
				info.addProperty("userId", user.userId);
				info.addProperty("userName", user.userName);
			}
		}
		info.addProperty("timestamp", System.currentTimeMillis());
		report(server, lock, 7, info);
	}

	/** The lock's alarm: five wrong passwords in a row. */
	private static void alarm(CloudServer server, JsonObject lock) {
		JsonObject info = new JsonObject();
		info.add("deviceId", lock.get("deviceId"));
		info.add("deviceTypeId", lock.get("deviceTypeId"));
		info.addProperty("title", name(lock) + " alarm");
		info.addProperty("msg", "Wrong passwords were entered " + WRONG_PASSWORDS_ALARM + " times in a row");
		report(server, lock, 8, info);
	}

	/** Pushed to the users of the lock's gateway once the reply to the request has gone. */
	private static void report(final CloudServer server, JsonObject lock, final int type, final JsonObject info) {
		final List<Long> users = DeviceRequests.gatewayUsers(server, CloudServer.text(lock.get("gateWayId")));
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
				for (Long userId : users) {
					server.push(userId, type, info);
				}
			}
		}.start();
	}

	// ---------------------------------------------------------------- requests

	private JsonObject records(CloudServer server, JsonObject lock, Map<String, String> p) {
		List<JsonObject> records = DeviceRequests.rows(server.table(RECORDS), "deviceId", id(lock));
		Collections.sort(records, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return CloudServer.str(CloudServer.text(b.get("recordTime")))
						.compareTo(CloudServer.str(CloudServer.text(a.get("recordTime"))));
			}
		});
		int limit = DeviceRequests.integer(p.get("dataLimit"), records.size());
		JsonArray list = new JsonArray();
		for (int i = 0; i < records.size() && i < limit; i++) {
			JsonObject record = records.get(i).deepCopy();
			record.remove("deviceId");
			list.add(record);
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("smartLockUnlockList", list);
		return reply;
	}

	private JsonObject modifyPassword(CloudServer server, JsonObject lock, Map<String, String> p) {
		JsonObject admin = admin(server, lock, p.get("smartLockOldPassword"));
		if (admin == null) {
			return CloudServer.result(-1, "The old password is wrong");
		}
		String password = CloudServer.str(p.get("smartLockNewPassword"));
		String refused = refusedPassword(server, lock, password, admin);
		if (refused != null) {
			return CloudServer.result(-1, refused);
		}
		admin.addProperty("password", password);
		return CloudServer.result(0, "The password has been changed");
	}

	private JsonObject execute(CloudServer server, CloudServer.User user, JsonObject lock, Map<String, String> p) {
		Integer command = DeviceRequests.integer(p.get("commandIdentification"), null);
		if (command == null) {
			return CloudServer.result(-1, "No command");
		}
		switch (command) {
		case 1:
			return open(server, user, lock, p);
		case 4:
		case 21:
			return accredit(server, lock, command, p);
		case 6: {
			JsonObject key = key(server, lock, p.get("pwdId"));
			if (key == null) {
				return CloudServer.result(-1, "The lock has no id " + CloudServer.str(p.get("pwdId")));
			}
			if (flag(key, "isManager").equals("1")) {
				return CloudServer.result(-1, "The admin password cannot be deleted");
			}
			if ("1".equals(CloudServer.text(key.get("keyType"))) && admin(server, lock, p.get("smartLockPassword")) == null) {
				return CloudServer.result(-1, "The admin password is wrong");
			}
			server.table(KEYS).remove(key);
			return CloudServer.result(0, "The id " + CloudServer.text(key.get("pwdId")) + " has been deleted");
		}
		case 10: {
			JsonObject reply = CloudServer.result(0, "OK");
			reply.addProperty("volume", DeviceRequests.integer(CloudServer.text(lock.get("volume")), 1));
			return reply;
		}
		case 11: {
			Integer volume = DeviceRequests.integer(p.get("volume"), null);
			if (volume == null || volume < 0) {
				return CloudServer.result(-1, "No volume");
			}
			lock.addProperty("volume", volume);
			return CloudServer.result(0, "The volume has been set");
		}
		case 18: {
			JsonObject reply = CloudServer.result(0, "OK");
			reply.addProperty("voltage", String.valueOf(DeviceRequests.integer(CloudServer.text(lock.get("voltage")), 100)));
			return reply;
		}
		default:
			return CloudServer.result(-1, "Unknown command " + command);
		}
	}

	/** Opens with the typed password, or with the remote admin password for one-key opening. */
	private JsonObject open(CloudServer server, CloudServer.User user, JsonObject lock, Map<String, String> p) {
		if ("1".equals(flag(lock, "isRemUnlocking"))) {
			return CloudServer.result(-1, "Opening from the app is prohibited on this lock");
		}
		String password = p.get("smartLockPassword");
		if ("1".equals(p.get("onekeyUnlocking"))) {
			JsonObject row = lockUser(server, lock, user, false);
			if (row == null || !"1".equals(flag(row, "onekeyUnlocking")) || !row.has("password")) {
				return CloudServer.result(-1, "One-key opening is not set up");
			}
			password = CloudServer.text(row.get("password"));
		}
		JsonObject opening = null;
		for (JsonObject key : DeviceRequests.rows(server.table(KEYS), "deviceId", id(lock))) {
			String keyType = CloudServer.text(key.get("keyType"));
			boolean own = "1".equals(keyType)
					|| ("5".equals(keyType) && String.valueOf(user.userId).equals(CloudServer.text(key.get("subAccountId"))));
			if (own && password != null && password.equals(CloudServer.text(key.get("password"))) && valid(key)) {
				opening = key;
				break;
			}
		}
		if (opening == null) {
			int wrong = DeviceRequests.integer(CloudServer.text(lock.get("wrongPasswords")), 0) + 1;
			lock.addProperty("wrongPasswords", wrong % WRONG_PASSWORDS_ALARM);
			if (wrong >= WRONG_PASSWORDS_ALARM) {
				alarm(server, lock);
			}
			return CloudServer.result(-1, "Wrong password");
		}
		opened(server, lock, opening, user);
		return CloudServer.result(0, "The lock is open");
	}

	/** A password given with the admin password: once (command 4), forever or for a time (21). */
	private JsonObject accredit(CloudServer server, JsonObject lock, int command, Map<String, String> p) {
		if (admin(server, lock, p.get("smartLockPassword")) == null) {
			return CloudServer.result(-1, "The admin password is wrong");
		}
		String password = CloudServer.str(p.get("smartLockAccreditPassword"));
		String refused = refusedPassword(server, lock, password, null);
		if (refused != null) {
			return CloudServer.result(-1, refused);
		}
		JsonObject key = newKey(server, lock, "1", password);
		if (command == 4) {
			key.addProperty("kind", "once");
		} else if (p.get("startTime") != null || p.get("endTime") != null) {
			Date start = time(p.get("startTime"));
			Date end = time(p.get("endTime"));
			if (start == null || end == null) {
				return CloudServer.result(-1, "No time");
			}
			if (end.before(start)) {
				return CloudServer.result(-1, "The end time is before the start time");
			}
			key.addProperty("kind", "time");
			key.addProperty("startTime", p.get("startTime"));
			key.addProperty("endTime", p.get("endTime"));
		} else {
			key.addProperty("kind", "forever");
		}
		server.table(KEYS).add(key);
		JsonObject reply = CloudServer.result(0, "The password has been given");
		reply.add("pwdId", key.get("pwdId"));
		return reply;
	}

	/** A child user's remote password: one for each child user, a new one replacing the old. */
	private JsonObject subAccountAuth(CloudServer server, CloudServer.User user, JsonObject lock, Map<String, String> p) {
		CloudServer.User child = user(server, p.get("subAccountId"));
		if (child == null || child.parentId == null || child.parentId != user.userId) {
			return CloudServer.result(-1, "No such user");
		}
		JsonObject old = null;
		for (JsonObject key : DeviceRequests.rows(server.table(KEYS), "deviceId", id(lock))) {
			if ("5".equals(CloudServer.text(key.get("keyType"))) && String.valueOf(child.userId).equals(CloudServer.text(key.get("subAccountId")))) {
				old = key;
			}
		}
		String password = CloudServer.str(p.get("smartLockAccreditPassword"));
		String refused = refusedPassword(server, lock, password, old);
		if (refused != null) {
			return CloudServer.result(-1, refused);
		}
		JsonObject key = old != null ? old : newKey(server, lock, "5", password);
		key.addProperty("password", password);
		key.addProperty("kind", "forever");
		key.addProperty("subAccountId", String.valueOf(child.userId));
		key.addProperty("username", child.userName);
		if (old == null) {
			server.table(KEYS).add(key);
		}
		JsonObject reply = CloudServer.result(0, "The password has been given");
		reply.add("pwdId", key.get("pwdId"));
		return reply;
	}

	/** Sends a child user its remote password (type 30: a message the app shows). */
	private JsonObject pushSubAccountPassword(CloudServer server, CloudServer.User user, JsonObject lock, Map<String, String> p) {
		CloudServer.User child = user(server, p.get("subAccountId"));
		JsonObject given = null;
		for (JsonObject key : DeviceRequests.rows(server.table(KEYS), "deviceId", id(lock))) {
			if (child != null && "5".equals(CloudServer.text(key.get("keyType")))
					&& String.valueOf(child.userId).equals(CloudServer.text(key.get("subAccountId")))
					&& CloudServer.str(p.get("smartLockAccreditPassword")).equals(CloudServer.text(key.get("password")))) {
				given = key;
			}
		}
		if (given == null) {
			return CloudServer.result(-1, "This password was not given to this user");
		}
		JsonObject info = new JsonObject();
		info.addProperty("title", "A password for " + name(lock));
		info.addProperty("msg", user.userName + " gave you the password " + CloudServer.text(given.get("password"))
				+ " (ID " + CloudServer.text(given.get("pwdId")) + ") for " + name(lock));
		server.push(child.userId, 30, info);
		given.addProperty("sent", 1);
		return CloudServer.result(0, "The password has been sent to " + child.userName);
	}

	private JsonObject updateUsername(CloudServer server, JsonObject lock, Map<String, String> p) {
		JsonObject key = key(server, lock, p.get("pwdId"));
		if (key == null) {
			return CloudServer.result(-1, "The lock has no id " + CloudServer.str(p.get("pwdId")));
		}
		String username = CloudServer.str(p.get("username")).trim();
		if (username.isEmpty()) {
			return CloudServer.result(-1, "Enter a user name");
		}
		key.addProperty("username", username);
		if (p.get("mobile") != null) {
			key.addProperty("mobile", p.get("mobile").trim());
		}
		return CloudServer.result(0, "The name has been saved");
	}

	private JsonObject keyList(CloudServer server, JsonObject lock) {
		List<JsonObject> keys = DeviceRequests.rows(server.table(KEYS), "deviceId", id(lock));
		Collections.sort(keys, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return CloudServer.str(CloudServer.text(a.get("pwdId"))).compareTo(CloudServer.str(CloudServer.text(b.get("pwdId"))));
			}
		});
		JsonArray list = new JsonArray();
		for (JsonObject key : keys) {
			JsonObject item = new JsonObject();
			item.addProperty("keyType", CloudServer.str(CloudServer.text(key.get("keyType"))));
			item.addProperty("pwdId", CloudServer.str(CloudServer.text(key.get("pwdId"))));
			item.addProperty("smartLockUserId", CloudServer.str(CloudServer.text(key.get("subAccountId"))));
			item.addProperty("username", CloudServer.str(CloudServer.text(key.get("username"))));
			item.addProperty("expired", expired(key) ? "1" : "0");
			item.addProperty("isManager", "1".equals(flag(key, "isManager")) ? 1 : 0);
			list.add(item);
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("smartLockMCUserList", list);
		return reply;
	}

	/**
	 * requestFlag 1: one-key opening on or off (with smartLockPassword, that password becomes the
	 * remote admin password first); 2: opening from the app prohibited or allowed.
	 */
	private JsonObject saveOnekeyUnlocking(CloudServer server, CloudServer.User user, JsonObject lock, Map<String, String> p) {
		if ("2".equals(p.get("requestFlag"))) {
			lock.addProperty("isRemUnlocking", "1".equals(p.get("isRemUnlocking")) ? 1 : 0);
			return CloudServer.result(0, "1".equals(p.get("isRemUnlocking")) ? "Opening from the app is prohibited"
					: "Opening from the app is allowed");
		}
		String password = p.get("smartLockPassword");
		if (password != null && admin(server, lock, password) == null) {
			return CloudServer.result(-1, "This is not the lock's admin password");
		}
		JsonObject row = lockUser(server, lock, user, true);
		if (password != null) {
			row.addProperty("password", password);
		}
		boolean on = "1".equals(p.get("onekeyUnlocking"));
		if (on && !row.has("password")) {
			return CloudServer.result(-1, "Set the remote admin password first");
		}
		row.addProperty("onekeyUnlocking", on ? 1 : 0);
		return CloudServer.result(0, on ? "One-key opening is on" : "One-key opening is off");
	}

	// ---------------------------------------------------------------- what a lock holds

	private static JsonObject lock(CloudServer server, long deviceId) {
		for (JsonObject device : server.data.devices) {
			if (String.valueOf(deviceId).equals(CloudServer.text(device.get("deviceId")))) {
				return device;
			}
		}
		return null;
	}

	private static JsonObject key(CloudServer server, JsonObject lock, String pwdId) {
		for (JsonObject key : DeviceRequests.rows(server.table(KEYS), "deviceId", id(lock))) {
			if (pwdId != null && pwdId.trim().equals(CloudServer.text(key.get("pwdId")))) {
				return key;
			}
		}
		return null;
	}

	/** The lock's admin key when the password is its password, or null. */
	private static JsonObject admin(CloudServer server, JsonObject lock, String password) {
		for (JsonObject key : DeviceRequests.rows(server.table(KEYS), "deviceId", id(lock))) {
			if ("1".equals(flag(key, "isManager")) && password != null && password.equals(CloudServer.text(key.get("password")))) {
				return key;
			}
		}
		return null;
	}

	/** Why the lock does not take this new password (digits only, 4 to 12, not one it holds), or null. */
	private static String refusedPassword(CloudServer server, JsonObject lock, String password, JsonObject replaced) {
		if (!password.matches("[0-9]{4,12}")) {
			return "The password must be 4 to 12 digits";
		}
		for (JsonObject key : DeviceRequests.rows(server.table(KEYS), "deviceId", id(lock))) {
			if (key != replaced && password.equals(CloudServer.text(key.get("password"))) && !expired(key)) {
				return "The lock already has this password";
			}
		}
		return null;
	}

	/** A new key with the next free id ("001", "002", ...), not yet held. */
	private static JsonObject newKey(CloudServer server, JsonObject lock, String keyType, String password) {
		int last = 0;
		for (JsonObject key : DeviceRequests.rows(server.table(KEYS), "deviceId", id(lock))) {
			last = Math.max(last, DeviceRequests.integer(CloudServer.text(key.get("pwdId")), 0));
		}
		JsonObject key = new JsonObject();
		key.add("deviceId", lock.get("deviceId"));
		key.addProperty("pwdId", String.format(Locale.ROOT, "%03d", last + 1));
		key.addProperty("keyType", keyType);
		key.addProperty("password", password);
		key.addProperty("isManager", 0);
		return key;
	}

	/** A once password that has opened, or a time password whose end has passed. */
	private static boolean expired(JsonObject key) {
		if ("1".equals(flag(key, "used"))) {
			return true;
		}
		Date end = time(CloudServer.text(key.get("endTime")));
		return "time".equals(CloudServer.text(key.get("kind"))) && end != null && end.before(new Date());
	}

	private static boolean valid(JsonObject key) {
		if (expired(key)) {
			return false;
		}
		Date start = time(CloudServer.text(key.get("startTime")));
		return !"time".equals(CloudServer.text(key.get("kind"))) || start == null || !start.after(new Date());
	}

	private static JsonObject lockUser(CloudServer server, JsonObject lock, CloudServer.User user, boolean create) {
		for (JsonObject row : DeviceRequests.rows(server.table(USERS), "deviceId", id(lock))) {
			if (String.valueOf(user.userId).equals(CloudServer.text(row.get("userId")))) {
				return row;
			}
		}
		if (!create) {
			return null;
		}
		JsonObject row = new JsonObject();
		row.add("deviceId", lock.get("deviceId"));
		row.addProperty("userId", user.userId);
		row.addProperty("onekeyUnlocking", 0);
		server.table(USERS).add(row);
		return row;
	}

	private static CloudServer.User user(CloudServer server, String userId) {
		for (CloudServer.User user : server.data.users) {
			if (String.valueOf(user.userId).equals(CloudServer.str(userId).trim())) {
				return user;
			}
		}
		return null;
	}

	private static String keyTypeName(String keyType) {
		int type = DeviceRequests.integer(keyType, 0);
		return type >= 1 && type < KEY_TYPE_NAMES.length ? KEY_TYPE_NAMES[type] : "Unknown";
	}

	private static int pushKeyType(String keyType) {
		int type = DeviceRequests.integer(keyType, 0);
		return type >= 1 && type < PUSH_KEY_TYPES.length ? PUSH_KEY_TYPES[type] : 255;
	}

	private static Date time(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static String flag(JsonObject object, String field) {
		String value = CloudServer.text(object.get(field));
		return "1".equals(value) ? "1" : "0";
	}

	private static String id(JsonObject lock) {
		return CloudServer.text(lock.get("deviceId"));
	}

	private static String name(JsonObject lock) {
		String cname = CloudServer.text(lock.get("cname"));
		return cname == null ? "The lock" : cname;
	}
}

// Stand-in for the app's cloud server (not the real one): part of stubs.cloud.CloudServer.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The cloud stand-in's answers to the requests of the More tab (user, child users, gateways, feedback).
 * <p>
 * Tables: "userInfo" {userId, name, sex, telPhone, email, address, emergencyContactName,
 * emergencyContactPhone}; "childUsers" {userId, userComment, enabled, gateWayIds "a,b"}: a child
 * user's comment, authorization and the parent's gateways given to it (all of them when it has no
 * row); "gateWaysInUse" {userId, gateWayIds "a,b"}: the gateways a user has chosen, the first being
 * the one in use; "feedback" {userId, subjectContent, time}.
 */
class MoreRequests implements CloudServer.Requests {

	private static final String USER_INFO = "userInfo";
	private static final String CHILD_USERS = "childUsers";
	private static final String IN_USE = "gateWaysInUse";
	private static final String FEEDBACK = "feedback";
	private static final String[] USER_INFO_FIELDS = { "name", "sex", "telPhone", "email", "address",
			"emergencyContactName", "emergencyContactPhone" };

	@Override
	public JsonObject answer(CloudServer server, String key, CloudServer.User user, Map<String, String> p) {
		if (!key.startsWith("more/") || "more/checkVersionFlag".equals(key)) {
			return null;
		}
		String request = key.substring("more/".length());
		if (!Arrays.asList("findUserInfoByUserId", "modifyUserInfo", "modifyPassword", "modifyBindNumber",
				"deleteBindNumber", "addUserFeedBack", "getUserGetWays", "bindGateWay", "modifyUserGateWayInfo",
				"removeGateWay", "getChildUserListByParentId", "addChildUser", "deleteChildUser",
				"getChildUserGateWayList", "modifyChildUser", "modifyChildUserPassword").contains(request)) {
			return null;
		}
		if (user == null) {
			return CloudServer.result(-1, "Please log in again");
		}
		if ("findUserInfoByUserId".equals(request)) return findUserInfo(server, user);
		if ("modifyUserInfo".equals(request)) return modifyUserInfo(server, user, p);
		if ("modifyPassword".equals(request)) return modifyPassword(user, p);
		if ("modifyBindNumber".equals(request)) return modifyBindNumber(server, user, p);
		if ("deleteBindNumber".equals(request)) return deleteBindNumber(user, p);
		if ("addUserFeedBack".equals(request)) return addFeedback(server, user, p);
		if ("getUserGetWays".equals(request)) return userGateWays(server, user);
		if ("bindGateWay".equals(request)) return bindGateWay(server, user, p);
		if ("modifyUserGateWayInfo".equals(request)) return useGateWays(server, user, p);
		if ("removeGateWay".equals(request)) return removeGateWay(server, user, p);
		// the rest manage child users, which only a main user does
		if (user.parentId != null) {
			return CloudServer.result(-1, "Only the main user manages users");
		}
		if ("getChildUserListByParentId".equals(request)) return childUsers(server, user);
		if ("addChildUser".equals(request)) return addChildUser(server, user, p);
		CloudServer.User child = child(server, user, p.get("childUserId"));
		if (child == null) {
			return CloudServer.result(-1, "No such user");
		}
		if ("deleteChildUser".equals(request)) return deleteChildUser(server, child);
		if ("getChildUserGateWayList".equals(request)) return childGateWays(server, user, child);
		if ("modifyChildUser".equals(request)) return modifyChildUser(server, user, child, p);
		return modifyChildPassword(child, p);
	}

	// ---------------------------------------------------------------- user

	private JsonObject findUserInfo(CloudServer server, CloudServer.User user) {
		JsonObject info = new JsonObject();
		JsonObject row = row(server.table(USER_INFO), user.userId);
		if (row != null) {
			for (String field : USER_INFO_FIELDS) {
				if (row.has(field)) {
					info.add(field, row.get(field));
				}
			}
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("userInfo", info);
		return reply;
	}

	private JsonObject modifyUserInfo(CloudServer server, CloudServer.User user, Map<String, String> p) {
		JsonObject row = row(server.table(USER_INFO), user.userId);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("userId", user.userId);
			server.table(USER_INFO).add(row);
		}
		for (String field : USER_INFO_FIELDS) {
			String value = p.get("telPhone".equals(field) ? "phone" : field);
			if (value != null) {
				row.addProperty(field, value.trim());
			}
		}
		return CloudServer.result(0, "Your details have been saved");
	}

	private JsonObject modifyPassword(CloudServer.User user, Map<String, String> p) {
		if (!CloudServer.str(p.get("oldPassword")).equals(user.password)) {
			return CloudServer.result(-2, "The old password is wrong");
		}
		String newPassword = CloudServer.str(p.get("newPassword"));
		if (newPassword.isEmpty()) {
			return CloudServer.result(-1, "Enter a new password");
		}
		user.password = newPassword;
		return CloudServer.result(0, "The password has been changed, please log in again");
	}

	/** The code is the one getVerificationCode sent to the user (sentFromFlag 4). */
	private JsonObject modifyBindNumber(CloudServer server, CloudServer.User user, Map<String, String> p) {
		if (!CloudServer.str(p.get("password")).equals(user.password)) {
			return CloudServer.result(-2, "Wrong password");
		}
		String code = server.verificationCode(user.userName);
		if (code == null || !code.equals(CloudServer.str(p.get("verificationCode")).trim())) {
			return CloudServer.result(-4, "Wrong verification code");
		}
		String bindMedium = CloudServer.str(p.get("bindMedium")).trim();
		if (bindMedium.isEmpty()) {
			return CloudServer.result(-1, "Enter a phone number or email");
		}
		CloudServer.User holder = server.findUser(bindMedium);
		if (holder != null && holder != user) {
			return CloudServer.result(-1, "This phone number or email is already in use");
		}
		JsonObject wrong = checkOwnGateWay(server, user, p.get("gateWayUDID"));
		if (wrong != null) {
			return wrong;
		}
		user.bindMedium = bindMedium;
		return CloudServer.result(0, "The phone number or email has been changed");
	}

	private JsonObject deleteBindNumber(CloudServer.User user, Map<String, String> p) {
		if (!CloudServer.str(p.get("password")).equals(user.password)) {
			return CloudServer.result(-2, "Wrong password");
		}
		if (user.bindMedium == null) {
			return CloudServer.result(-1, "No phone number or email is bound");
		}
		user.bindMedium = null;
		return CloudServer.result(0, "The phone number or email has been unbound");
	}

	private JsonObject addFeedback(CloudServer server, CloudServer.User user, Map<String, String> p) {
		String content = CloudServer.str(p.get("subjectContent")).trim();
		if (content.isEmpty()) {
			return CloudServer.result(-1, "Enter your feedback");
		}
		JsonObject row = new JsonObject();
		row.addProperty("userId", user.userId);
		row.addProperty("subjectContent", content);
		row.addProperty("time", System.currentTimeMillis());
		server.table(FEEDBACK).add(row);
		return CloudServer.result(0, "Thank you for your feedback");
	}

	// ---------------------------------------------------------------- gateways

	/**
	 * The gateways a user may use: a main user's own, a child user's those of its parent given to
	 * it; the ones the user chose come first, in the order chosen. CloudServer.currentGateWayId
	 * takes the first.
	 */
	static List<String> gateWayIds(CloudServer server, CloudServer.User user) {
		List<String> ids = server.userGateWayIds(user);
		if (user.parentId != null) {
			JsonObject row = row(server.table(CHILD_USERS), user.userId);
			if (row != null) {
				ids.retainAll(split(CloudServer.text(row.get("gateWayIds"))));
			}
		}
		JsonObject inUse = row(server.table(IN_USE), user.userId);
		if (inUse != null) {
			List<String> chosen = split(CloudServer.text(inUse.get("gateWayIds")));
			chosen.retainAll(ids);
			ids.removeAll(chosen);
			ids.addAll(0, chosen);
		}
		return ids;
	}

	/**
	 * Whether the user must change the gateway: it holds gateways, but none of those it chose is still
	 * its own (unbound or deleted). A user that never chose uses its first gateway.
	 */
	static boolean inUseGone(CloudServer server, CloudServer.User user) {
		List<String> ids = gateWayIds(server, user);
		List<String> chosen = chosen(server, user, ids);
		return chosen != null && chosen.isEmpty() && !ids.isEmpty();
	}

	/** The ids a user has chosen and may still use, or null when it never chose. */
	private static List<String> chosen(CloudServer server, CloudServer.User user, List<String> ids) {
		JsonObject row = row(server.table(IN_USE), user.userId);
		if (row == null) {
			return null;
		}
		List<String> chosen = split(CloudServer.text(row.get("gateWayIds")));
		chosen.retainAll(ids);
		return chosen;
	}

	/** The ids a user has chosen and may still use; the first usable one when none is. */
	private static List<String> inUse(CloudServer server, CloudServer.User user, List<String> ids) {
		List<String> chosen = chosen(server, user, ids);
		if (chosen == null) {
			chosen = new ArrayList<String>();
		}
		if (chosen.isEmpty() && !ids.isEmpty()) {
			chosen.add(ids.get(0));
		}
		return chosen;
	}

	private JsonObject userGateWays(CloudServer server, CloudServer.User user) {
		List<String> ids = gateWayIds(server, user);
		List<String> chosen = inUse(server, user, ids);
		JsonArray gateways = new JsonArray();
		for (String id : ids) {
			JsonObject gateway = new JsonObject();
			gateway.addProperty("gateWayId", id);
			gateway.addProperty("cname", gateWayName(server, id));
			gateway.addProperty("actived", gateWayActived(server, id));
			gateway.addProperty("currentUse", id.equals(ids.get(0)) ? "1" : "0");
			gateway.addProperty("isSelected", chosen.contains(id) ? "1" : "0");
			gateways.add(gateway);
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("gateways", gateways);
		return reply;
	}

	/** A main user binds a free gateway by its id (typed or scanned) and starts using it. */
	private JsonObject bindGateWay(CloudServer server, CloudServer.User user, Map<String, String> p) {
		String udid = CloudServer.str(p.get("gateWayUDID")).trim();
		CloudServer.Gateway gateway = udid.isEmpty() ? null : server.findGateway(udid);
		if (gateway == null) {
			return CloudServer.result(-1, "No gateway with this id");
		}
		if (user.parentId != null) {
			return CloudServer.result(-1, "A child user cannot bind a gateway");
		}
		if (gateway.userId != null) {
			return gateway.userId == user.userId ? CloudServer.result(-1, "This gateway is already bound to your account")
					: CloudServer.result(-6, "This gateway is already bound to a user");
		}
		gateway.userId = user.userId;
		setInUse(server, user.userId, gateway.gateWayId);
		return CloudServer.result(0, "The gateway has been bound");
	}

	/** gateWayIds "a,b" (isMultiple 1): the gateways chosen from the list, the first one in use. */
	private JsonObject useGateWays(CloudServer server, CloudServer.User user, Map<String, String> p) {
		List<String> chosen = split(p.get("gateWayIds"));
		if (chosen.isEmpty()) {
			return CloudServer.result(-1, "Choose a gateway");
		}
		if (chosen.size() > 1 && !"1".equals(p.get("isMultiple"))) {
			return CloudServer.result(-1, "Choose one gateway");
		}
		if (!gateWayIds(server, user).containsAll(chosen)) {
			return CloudServer.result(-1, "This gateway does not belong to the user");
		}
		setInUse(server, user.userId, CloudServer.str(p.get("gateWayIds")));
		return CloudServer.result(0, "The gateway has been changed");
	}

	/** A main user unbinds one of its gateways; its child users and choices lose it. */
	private JsonObject removeGateWay(CloudServer server, CloudServer.User user, Map<String, String> p) {
		String id = CloudServer.str(p.get("removeGateWayId")).trim();
		CloudServer.Gateway gateway = id.isEmpty() ? null : server.findGateway(id);
		if (gateway == null || user.parentId != null || gateway.userId == null || gateway.userId != user.userId) {
			return CloudServer.result(-1, "This gateway does not belong to the user");
		}
		gateway.userId = null;
		for (String table : new String[] { IN_USE, CHILD_USERS }) {
			for (JsonObject row : server.table(table)) {
				List<String> ids = split(CloudServer.text(row.get("gateWayIds")));
				ids.remove(gateway.gateWayId);
				row.addProperty("gateWayIds", join(ids));
			}
		}
		return CloudServer.result(0, "The gateway has been removed");
	}

	private static void setInUse(CloudServer server, long userId, String gateWayIds) {
		JsonObject row = row(server.table(IN_USE), userId);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("userId", userId);
			server.table(IN_USE).add(row);
		}
		row.addProperty("gateWayIds", gateWayIds);
	}

	/** null when the id is empty or names one of the user's gateways, otherwise the failure. */
	private static JsonObject checkOwnGateWay(CloudServer server, CloudServer.User user, String udid) {
		udid = CloudServer.str(udid).trim();
		if (udid.isEmpty()) {
			return null;
		}
		CloudServer.Gateway gateway = server.findGateway(udid);
		if (gateway == null || !server.userGateWayIds(user).contains(gateway.gateWayId)) {
			return CloudServer.result(-1, "This gateway does not belong to the user");
		}
		return null;
	}

	/** The name of the gateway's own device (device type 1), or its id. */
	private static String gateWayName(CloudServer server, String gateWayId) {
		JsonObject device = gateWayDevice(server, gateWayId);
		String name = device == null ? null : CloudServer.text(device.get("cname"));
		return name == null || name.isEmpty() ? gateWayId : name;
	}

	/** 1 when the gateway's own device is active (connected), otherwise 0. */
	private static int gateWayActived(CloudServer server, String gateWayId) {
		JsonObject device = gateWayDevice(server, gateWayId);
		return device != null && "1".equals(CloudServer.text(device.get("actived"))) ? 1 : 0;
	}

	private static JsonObject gateWayDevice(CloudServer server, String gateWayId) {
		for (JsonObject device : server.data.devices) {
			if (gateWayId.equals(CloudServer.text(device.get("gateWayId")))
					&& "1".equals(CloudServer.text(device.get("deviceTypeId")))) {
				return device;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- child users

	private JsonObject childUsers(CloudServer server, CloudServer.User parent) {
		JsonArray list = new JsonArray();
		for (CloudServer.User child : server.data.users) {
			if (child.parentId != null && child.parentId == parent.userId) {
				JsonObject row = row(server.table(CHILD_USERS), child.userId);
				JsonObject item = new JsonObject();
				item.addProperty("userId", String.valueOf(child.userId));
				item.addProperty("userName", child.userName);
				item.addProperty("userComment", row != null && row.has("userComment") ? CloudServer.text(row.get("userComment")) : "");
				item.addProperty("enabled", row != null && row.has("enabled") ? row.get("enabled").getAsInt() : 1);
				list.add(item);
			}
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("childUserList", list);
		return reply;
	}

	private JsonObject addChildUser(CloudServer server, CloudServer.User parent, Map<String, String> p) {
		String userName = CloudServer.str(p.get("userName")).trim();
		if (userName.isEmpty() || server.findUser(userName) != null) {
			return CloudServer.result(-3, "This user name is taken");
		}
		String password = CloudServer.str(p.get("password"));
		if (password.isEmpty()) {
			return CloudServer.result(-1, "Enter a password");
		}
		List<String> gateWays = split(p.get("gateWayIds"));
		if (gateWays.isEmpty() || !server.userGateWayIds(parent).containsAll(gateWays)) {
			return CloudServer.result(-1, "Choose the user's gateways among yours");
		}
		CloudServer.User child = new CloudServer.User();
		long userId = 1;
		for (CloudServer.User other : server.data.users) {
			userId = Math.max(userId, other.userId + 1);
		}
		child.userId = userId;
		child.userName = userName;
		child.password = password;
		child.parentId = parent.userId;
		server.data.users.add(child);
		JsonObject row = new JsonObject();
		row.addProperty("userId", child.userId);
		row.addProperty("userComment", "");
		row.addProperty("enabled", 1);
		row.addProperty("gateWayIds", join(gateWays));
		server.table(CHILD_USERS).add(row);
		JsonObject reply = CloudServer.result(0, "The user has been added");
		reply.addProperty("userId", String.valueOf(child.userId));
		return reply;
	}

	private JsonObject deleteChildUser(CloudServer server, CloudServer.User child) {
		server.data.users.remove(child);
		server.table(CHILD_USERS).remove(row(server.table(CHILD_USERS), child.userId));
		server.table(IN_USE).remove(row(server.table(IN_USE), child.userId));
		return CloudServer.result(0, "The user has been deleted");
	}

	/** Every gateway of the parent, selected when the child user has it. */
	private JsonObject childGateWays(CloudServer server, CloudServer.User parent, CloudServer.User child) {
		List<String> given = gateWayIds(server, child);
		JsonArray list = new JsonArray();
		for (String id : server.userGateWayIds(parent)) {
			JsonObject gateway = new JsonObject();
			gateway.addProperty("gateWayId", id);
			gateway.addProperty("gateWayName", gateWayName(server, id));
			gateway.addProperty("selected", given.contains(id));
			list.add(gateway);
		}
		JsonObject reply = CloudServer.result(0, "OK");
		reply.add("gateWayList", list);
		return reply;
	}

	private JsonObject modifyChildUser(CloudServer server, CloudServer.User parent, CloudServer.User child,
			Map<String, String> p) {
		String userName = CloudServer.str(p.get("childUserName")).trim();
		if (userName.isEmpty()) {
			return CloudServer.result(-1, "Enter a user name");
		}
		CloudServer.User holder = server.findUser(userName);
		if (holder != null && holder != child) {
			return CloudServer.result(-3, "This user name is taken");
		}
		List<String> gateWays = split(p.get("gateWayIds"));
		if (gateWays.isEmpty() || !server.userGateWayIds(parent).containsAll(gateWays)) {
			return CloudServer.result(-1, "Choose the user's gateways among yours");
		}
		child.userName = userName;
		JsonObject row = row(server.table(CHILD_USERS), child.userId);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("userId", child.userId);
			server.table(CHILD_USERS).add(row);
		}
		row.addProperty("userComment", CloudServer.str(p.get("childUserComment")).trim());
		row.addProperty("enabled", "1".equals(p.get("enabled")) ? 1 : 0);
		row.addProperty("gateWayIds", join(gateWays));
		return CloudServer.result(0, "The user has been changed");
	}

	private JsonObject modifyChildPassword(CloudServer.User child, Map<String, String> p) {
		String password = CloudServer.str(p.get("newPassword"));
		if (password.isEmpty()) {
			return CloudServer.result(-1, "Enter a password");
		}
		child.password = password;
		return CloudServer.result(0, "The password has been changed");
	}

	private static CloudServer.User child(CloudServer server, CloudServer.User parent, String childUserId) {
		for (CloudServer.User user : server.data.users) {
			if (String.valueOf(user.userId).equals(CloudServer.str(childUserId).trim()) && user.parentId != null
					&& user.parentId == parent.userId) {
				return user;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- rows

	private static JsonObject row(List<JsonObject> table, long userId) {
		for (JsonObject row : table) {
			if (String.valueOf(userId).equals(CloudServer.text(row.get("userId")))) {
				return row;
			}
		}
		return null;
	}

	private static List<String> split(String ids) {
		List<String> list = new ArrayList<String>();
		for (String id : CloudServer.str(ids).split(",")) {
			if (!id.trim().isEmpty() && !list.contains(id.trim())) {
				list.add(id.trim());
			}
		}
		return list;
	}

	private static String join(List<String> ids) {
		StringBuilder text = new StringBuilder();
		for (Iterator<String> it = ids.iterator(); it.hasNext();) {
			text.append(it.next()).append(it.hasNext() ? "," : "");
		}
		return text.toString();
	}
}

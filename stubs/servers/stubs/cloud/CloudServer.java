// Stand-in for the app's cloud server (not the real one): it answers the app from what it holds.
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmevia.util.MD5Util;
import com.pelmevia.util.UserMobileAESUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's cloud server, NOT the real one: a small program that answers the app's
 * requests from what they carry and what it holds in memory (users, verification codes, gateways,
 * devices, rooms, scenes, home page tools), seeded from an optional JSON file.
 * <ul>
 * <li>HTTP on 127.0.0.1:8081 (china host) and 127.0.0.1:8080 (overseas host and app download):
 * form POSTs to {@code /andsonap/webServices/app/<module>/<request>}, answered with a JSON body whose
 * {@code status} is 0 on success, otherwise non-zero with a {@code responseText}; GET
 * {@code /uploadFiles/SunMesh.apk} serves the seed's apk file.</li>
 * <li>TCP on 127.0.0.1:8888 and UDP on 127.0.0.1:5555 (one frame per datagram), framed as SocketUtil
 * and AbstractSocketClient do: 4 ASCII digits of length, then the AES (UserMobileAESUtil) of the
 * text. The app sends "00FF" + JSON; the server sends JSON only. Creation (type 0) and keep-alive
 * (type 150) messages tie the connection to the user; pushes carry type, msgResKey and info, and
 * the app acknowledges them with type 10. Frames to the app must stay under 2044 bytes (the app's
 * buffer).</li>
 * </ul>
 * Passwords are held as the app sends them at registration (plain text); a login with inputPassword
 * 0 sends the cached MD5Util hash of that password salted with the userId. The login's reply tells
 * isChangeGateWay "1" when the user holds gateways but none of those it chose to use is still its
 * own (unbound or deleted; see MoreRequests), and gateWayActived, for the gateway in use, "0" when
 * the seed marks that gateway "actived": 0, otherwise "1".
 * <p>
 * Seed file, every part optional:
 * {"users":[{"userId":1,"userName":"..","password":"..","bindMedium":"..","parentId":null}],
 * "gateways":[{"gateWayId":"..","gateWayUDID":"..","userId":1,"actived":0}], "devices":[{DeviceInfo fields,
 * "gateWayId":".."}], "rooms":[{Room fields, "gateWayId":".."}], "scenes":[{Scene fields,
 * "gateWayId":".."}], "myHome":[{HomePageTool fields, "userId":1}], "tables":{"name":[{..}]},
 * "appVersion":{"versionCode":117,
 * "versionName":"..","updateContent":"..","apkFile":"path relative to the seed file"}}; the apk
 * is served at GlobalParams.getAppDownloadUrl, /uploadFiles/SunMesh.apk.
 */
public class CloudServer {

	public static final int CHINA_HTTP_PORT = 8081;
	public static final int OVERSEAS_HTTP_PORT = 8080;
	public static final int TCP_PORT = 8888;
	public static final int UDP_PORT = 5555;
	private static final String REQUEST_PATH = "/andsonap/webServices/app/";
	private static final String DOWNLOAD_PATH = "/uploadFiles/";
	private static final String MOBILE_COMMAND = "00FF";

	static class User {
		long userId;
		String userName;
		String password;
		String bindMedium;
		Long parentId;
	}

	static class Gateway {
		String gateWayId;
		String gateWayUDID;
		Long userId;
		/** 0 when the gateway has not been activated. */
		Integer actived;
	}

	static class Seed {
		List<User> users = new ArrayList<User>();
		List<Gateway> gateways = new ArrayList<Gateway>();
		List<JsonObject> devices = new ArrayList<JsonObject>();
		List<JsonObject> rooms = new ArrayList<JsonObject>();
		List<JsonObject> scenes = new ArrayList<JsonObject>();
		List<JsonObject> myHome = new ArrayList<JsonObject>();
		JsonObject appVersion;
		/** Further collections by name, for the requests of each part of the app (see Requests). */
		Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	}

	/** The requests of one part of the app, each part in its own file beside this one. */
	interface Requests {
		/**
		 * @param key module + "/" + request, as GlobalParams builds it
		 * @param user the logged-in user that the base parameters name, or null
		 * @return the reply, or null for a request this part does not answer
		 */
		JsonObject answer(CloudServer server, String key, User user, Map<String, String> p) throws Exception;
	}

	private static final Requests[] PARTS = { new HomeRequests(), new DeviceRequests(), new DeviceSettingRequests(),
			new SensorRequests(), new RemoterRequests(), new MusicRequests(), new LockRequests(),
			new SceneRoomRequests(), new MoreRequests(), new CameraRequests() };

	/** A collection that the seed's "tables" holds (empty and kept when it has none). */
	synchronized List<JsonObject> table(String name) {
		List<JsonObject> list = data.tables.get(name);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			data.tables.put(name, list);
		}
		return list;
	}

	/** A connected app: a TCP connection or the address of a UDP sender. */
	abstract static class Peer {
		Long userId;
		String mobileId;

		abstract void send(byte[] frame) throws IOException;

		abstract void close();
	}

	private final Gson gson = new Gson();
	private final Random random = new Random();
	final Seed data;
	private final File apkFile;
	private long nextUserId = 1;
	/** tokenId -> userId */
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	/** bindMedium (registration) or "user:" + userId (password reset) -> code */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** mobileId -> gateWayId checked free by GateWayBind, bound at that mobile's registration */
	private final Map<String, String> pendingGateways = new HashMap<String, String>();

	/** userId -> (mobileId -> peer) */
	private final Map<Long, Map<String, Peer>> peers = new HashMap<Long, Map<String, Peer>>();
	/** msgResKey -> push not yet acknowledged, with the user it is for */
	private final Map<String, JsonObject> pendingPushes = new LinkedHashMap<String, JsonObject>();
	private final Map<String, Long> pushUsers = new HashMap<String, Long>();
	private final Set<String> acknowledged = new HashSet<String>();
	private long nextPushKey = 1;

	private final List<HttpServer> httpServers = new ArrayList<HttpServer>();
	private ExecutorService executor;
	private ServerSocket tcpServer;
	private DatagramSocket udpServer;
	private final Map<SocketAddress, Peer> udpPeers = new HashMap<SocketAddress, Peer>();
	private volatile boolean running;

	private CloudServer(File seedFile) throws IOException {
		Seed seed = null;
		if (seedFile != null) {
			Reader reader = new InputStreamReader(new java.io.FileInputStream(seedFile), StandardCharsets.UTF_8);
			try {
				seed = gson.fromJson(reader, Seed.class);
			} finally {
				reader.close();
			}
		}
		data = seed != null ? seed : new Seed();
		if (data.users == null) data.users = new ArrayList<User>();
		if (data.gateways == null) data.gateways = new ArrayList<Gateway>();
		if (data.devices == null) data.devices = new ArrayList<JsonObject>();
		if (data.rooms == null) data.rooms = new ArrayList<JsonObject>();
		if (data.scenes == null) data.scenes = new ArrayList<JsonObject>();
		if (data.myHome == null) data.myHome = new ArrayList<JsonObject>();
		if (data.tables == null) data.tables = new HashMap<String, List<JsonObject>>();
		for (User user : data.users) {
			nextUserId = Math.max(nextUserId, user.userId + 1);
		}
		String apk = data.appVersion != null && data.appVersion.has("apkFile")
				? data.appVersion.get("apkFile").getAsString() : null;
		apkFile = apk == null ? null : new File(seedFile.getAbsoluteFile().getParentFile(), apk);
	}

	/**
	 * Starts the server on its fixed ports.
	 *
	 * @param seedFile JSON seed (see the class comment), or null to start empty
	 */
	public static CloudServer start(File seedFile) throws IOException {
		CloudServer server = new CloudServer(seedFile);
		server.open();
		return server;
	}

	public static CloudServer start(String seedFile) throws IOException {
		return start(seedFile == null ? null : new File(seedFile));
	}

	private void open() throws IOException {
		running = true;
		executor = Executors.newCachedThreadPool();
		InetAddress local = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleHttp(exchange);
			}
		};
		try {
			for (int port : new int[] { CHINA_HTTP_PORT, OVERSEAS_HTTP_PORT }) {
				HttpServer http = HttpServer.create(new InetSocketAddress(local, port), 0);
				http.createContext("/", handler);
				http.setExecutor(executor);
				http.start();
				httpServers.add(http);
			}
			tcpServer = new ServerSocket(TCP_PORT, 50, local);
			udpServer = new DatagramSocket(new InetSocketAddress(local, UDP_PORT));
		} catch (IOException e) {
			stop();
			throw e;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				acceptTcp();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				receiveUdp();
			}
		});
		log("started: http 127.0.0.1:" + CHINA_HTTP_PORT + " and :" + OVERSEAS_HTTP_PORT + ", tcp :" + TCP_PORT
				+ ", udp :" + UDP_PORT + "; " + data.users.size() + " users, " + data.gateways.size() + " gateways, "
				+ data.devices.size() + " devices");
	}

	public void stop() {
		running = false;
		for (HttpServer http : httpServers) {
			http.stop(0);
		}
		httpServers.clear();
		try {
			if (tcpServer != null) tcpServer.close();
		} catch (IOException e) {
		}
		if (udpServer != null) udpServer.close();
		synchronized (this) {
			for (Map<String, Peer> map : peers.values()) {
				for (Peer peer : map.values()) {
					peer.close();
				}
			}
			peers.clear();
		}
		if (executor != null) executor.shutdownNow();
	}

	/**
	 * Usage: CloudServer [seed.json]. Then, on standard input, "push USERID TYPE {info json}" pushes a
	 * message to that user's connected apps.
	 */
	public static void main(String[] args) throws Exception {
		final CloudServer server = start(args.length > 0 ? args[0] : null);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				server.stop();
			}
		});
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			String[] parts = line.trim().split("\\s+", 4);
			if (parts.length >= 3 && "push".equals(parts[0])) {
				try {
					JsonObject info = parts.length > 3 ? JsonParser.parseString(parts[3]).getAsJsonObject()
							: new JsonObject();
					String key = server.push(Long.parseLong(parts[1]), Integer.parseInt(parts[2]), info);
					server.log("push " + key + " sent to user " + parts[1]);
				} catch (Exception e) {
					server.log("push failed: " + e);
				}
			} else if (!parts[0].isEmpty()) {
				server.log("commands: push USERID TYPE {info json}");
			}
		}
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- what tests read

	/** The code last issued for a phone number or email (registration) or a user name (reset). */
	public synchronized String verificationCode(String bindMediumOrUserName) {
		String code = codes.get(bindMediumOrUserName);
		User user = findUser(bindMediumOrUserName);
		if (code == null && user != null) {
			code = codes.get("user:" + user.userId);
		}
		return code;
	}

	/** Copies of the rows of a named table (see Requests). */
	public synchronized List<JsonObject> rows(String name) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : table(name)) {
			rows.add(row.deepCopy());
		}
		return rows;
	}

	/** A copy of the held device with this id, or null. */
	public synchronized JsonObject device(long deviceId) {
		for (JsonObject device : data.devices) {
			if (String.valueOf(deviceId).equals(text(device.get("deviceId")))) {
				return device.deepCopy();
			}
		}
		return null;
	}

	public synchronized boolean isConnected(long userId) {
		Map<String, Peer> map = peers.get(userId);
		return map != null && !map.isEmpty();
	}

	// ---------------------------------------------------------------- HTTP

	private void handleHttp(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith(DOWNLOAD_PATH)) {
				if (apkFile != null && apkFile.isFile() && path.endsWith(".apk")) {
					send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apkFile.toPath()));
				} else {
					send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			String[] names = path.startsWith(REQUEST_PATH) ? path.substring(REQUEST_PATH.length()).split("/") : new String[0];
			Map<String, String> params = new HashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			JsonObject reply = names.length == 2 ? answer(names[0], names[1], params) : null;
			log("http " + path + " " + params + " -> " + reply);
			if (reply == null) {
				reply = result(-1, "Unknown request " + path);
				send(exchange, 404, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			log("http error: " + e);
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseForm(String text, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(key, value);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	/** The dispatcher: module and request name as GlobalParams builds them; null for an unknown one. */
	synchronized JsonObject answer(String module, String request, Map<String, String> p) {
		String key = module + "/" + request;
		if ("user/login".equals(key)) return login(p);
		if ("user/checkUserName".equals(key)) return checkUserName(p);
		if ("user/getVerificationCode".equals(key)) return getVerificationCode(p);
		if ("user/register".equals(key)) return register(p);
		if ("user/resetPassword".equals(key)) return resetPassword(p);
		if ("user/checkGateWayInvaild".equals(key)) return checkGateWayInvaild(p);
		if ("more/checkVersionFlag".equals(key)) return checkVersionFlag(p);
		if (!"myhome/getMyHomeDeviceList".equals(key) && !"device/allCategoryFindDevices".equals(key)
				&& !"room/getRoomList".equals(key) && !"scene/getSceneList".equals(key)) {
			for (Requests part : PARTS) {
				try {
					JsonObject reply = part.answer(this, key, sessionUser(p), p);
					if (reply != null) {
						return reply;
					}
				} catch (Exception e) {
					return result(-1, String.valueOf(e));
				}
			}
			return null;
		}
		// the requests below carry getBaseRequestParams and need a logged-in user
		User user = sessionUser(p);
		if (user == null) {
			return result(-1, "Please log in again");
		}
		String gateWayId = currentGateWayId(user, p.get("gateWayId"));
		JsonObject reply = result(0, "OK");
		if ("myhome/getMyHomeDeviceList".equals(key)) {
			reply.add("myHomeList", select(data.myHome, "userId", String.valueOf(user.userId)));
		} else if ("device/allCategoryFindDevices".equals(key)) {
			reply.add("devices", select(data.devices, "gateWayId", gateWayId));
		} else if ("room/getRoomList".equals(key)) {
			JsonArray rooms = select(data.rooms, "gateWayId", gateWayId);
			for (JsonElement room : rooms) {
				JsonObject copy = room.getAsJsonObject();
				copy.addProperty("deviceQuantity",
						select(data.devices, "roomId", text(copy.get("roomId"))).size());
			}
			reply.add("roomList", rooms);
		} else {
			JsonArray special = new JsonArray();
			JsonArray common = new JsonArray();
			for (JsonElement scene : select(data.scenes, "gateWayId", gateWayId)) {
				String type = text(scene.getAsJsonObject().get("sceneTypeId"));
				("1".equals(type) || "2".equals(type) ? special : common).add(scene);
			}
			reply.add("specialScene", special);
			reply.add("commonScene", common);
		}
		return reply;
	}

	private JsonObject login(Map<String, String> p) {
		User user = findUser(p.get("userName"));
		if (user == null) {
			return result(-1, "No such user");
		}
		String password = str(p.get("password"));
		boolean cached = "0".equals(p.get("inputPassword"));
		String expected = cached ? MD5Util.getMD5EncodedPasswordWithSalt(user.password, String.valueOf(user.userId))
				: user.password;
		if (!password.equals(expected)) {
			return result(-2, "Wrong password");
		}
		String tokenId = UUID.randomUUID().toString().replace("-", "");
		tokens.put(tokenId, user.userId);
		String gateWayId = currentGateWayId(user, null);
		JsonObject reply = result(0, "Logged in");
		reply.addProperty("userId", String.valueOf(user.userId));
		reply.addProperty("tokenId", tokenId);
		reply.addProperty("mobileId", p.get("mobileId"));
		reply.addProperty("isChildUser", user.parentId != null ? 1 : 0);
		if (gateWayId != null) {
			reply.addProperty("gateWayId", gateWayId);
			reply.addProperty("gateWayActived", Integer.valueOf(0).equals(findGateway(gateWayId).actived) ? "0" : "1");
		}
		reply.addProperty("isChangeGateWay", MoreRequests.inUseGone(this, user) ? "1" : "0");
		return reply;
	}

	/** sentFromFlag 1 (registration): 0 when the name is free; 3 (password reset): 0 when it exists. */
	private JsonObject checkUserName(Map<String, String> p) {
		String userName = str(p.get("userName")).trim();
		if (userName.isEmpty()) {
			return result(-1, "Enter a user name");
		}
		boolean exists = findUser(userName) != null;
		if ("3".equals(p.get("sentFromFlag"))) {
			return exists ? result(0, "User found") : result(-3, "No such user");
		}
		return exists ? result(-3, "This user name is taken") : result(0, "This user name is free");
	}

	private JsonObject getVerificationCode(Map<String, String> p) {
		String code = String.format("%06d", random.nextInt(1000000));
		if ("1".equals(p.get("sentFromFlag"))) {
			String bindMedium = str(p.get("bindMedium")).trim();
			if (bindMedium.isEmpty()) {
				return result(-1, "Enter a phone number or email");
			}
			if (!str(p.get("userName")).trim().isEmpty() && findUser(p.get("userName").trim()) != null) {
				return result(-3, "This user name is taken");
			}
			if (findUser(bindMedium) != null) {
				return result(-1, "This phone number or email is already in use");
			}
			codes.put(bindMedium, code);
			log("verification code " + code + " sent to " + bindMedium);
			return result(0, "The verification code has been sent");
		}
		User user = findUser(p.get("userName"));
		if (user == null) {
			return result(-1, "No such user");
		}
		String udid = str(p.get("gateWayUDID")).trim();
		if (!udid.isEmpty()) {
			Gateway gateway = findGateway(udid);
			if (gateway == null || !userGateWayIds(user).contains(gateway.gateWayId)) {
				return result(-1, "This gateway does not belong to the user");
			}
		}
		codes.put("user:" + user.userId, code);
		log("verification code " + code + " sent to " + (user.bindMedium != null ? user.bindMedium : user.userName));
		return result(0, "The verification code has been sent");
	}

	private JsonObject register(Map<String, String> p) {
		String userName = str(p.get("userName")).trim();
		String password = str(p.get("password"));
		String bindMedium = str(p.get("bindMedium")).trim();
		if (userName.isEmpty() || findUser(userName) != null) {
			return result(-3, "This user name is taken");
		}
		if (password.isEmpty()) {
			return result(-1, "Enter a password");
		}
		String code = codes.get(bindMedium);
		if (code == null || !code.equals(str(p.get("verificationCode")).trim())) {
			return result(-4, "Wrong verification code");
		}
		codes.remove(bindMedium);
		User user = new User();
		user.userId = nextUserId++;
		user.userName = userName;
		user.password = password;
		user.bindMedium = bindMedium;
		data.users.add(user);
		String gateWayId = pendingGateways.remove(str(p.get("mobileId")));
		Gateway gateway = gateWayId == null ? null : findGateway(gateWayId);
		if (gateway != null && gateway.userId == null) {
			gateway.userId = user.userId;
		}
		JsonObject reply = result(0, "Registered");
		reply.addProperty("userId", String.valueOf(user.userId));
		return reply;
	}

	private JsonObject resetPassword(Map<String, String> p) {
		User user = findUser(p.get("userName"));
		if (user == null) {
			return result(-1, "No such user");
		}
		String code = codes.get("user:" + user.userId);
		if (code == null || !code.equals(str(p.get("verificationCode")).trim())) {
			return result(-4, "Wrong verification code");
		}
		if (str(p.get("password")).isEmpty()) {
			return result(-1, "Enter a password");
		}
		codes.remove("user:" + user.userId);
		user.password = p.get("password");
		return result(0, "The password has been reset");
	}

	/** 0 when the gateway exists and no user holds it; the mobile's registration then binds it. */
	private JsonObject checkGateWayInvaild(Map<String, String> p) {
		Gateway gateway = findGateway(str(p.get("gateWayUDID")).trim());
		if (gateway == null) {
			return result(-1, "No gateway with this id");
		}
		if (gateway.userId != null) {
			return result(-6, "This gateway is already bound to a user");
		}
		pendingGateways.put(str(p.get("mobileId")), gateway.gateWayId);
		return result(0, "The gateway can be bound");
	}

	private JsonObject checkVersionFlag(Map<String, String> p) {
		JsonObject v = data.appVersion;
		int code = 0;
		try {
			code = Integer.parseInt(str(p.get("appVersionCode")).trim());
		} catch (NumberFormatException e) {
		}
		boolean newer = v != null && v.has("versionCode") && v.get("versionCode").getAsInt() > code;
		JsonObject reply = result(0, newer ? "A new version is available" : "This is the latest version");
		reply.addProperty("isNewUpdate", newer);
		if (newer) {
			reply.addProperty("versionName", v.has("versionName") ? v.get("versionName").getAsString() : "");
			reply.addProperty("updateContent", v.has("updateContent") ? v.get("updateContent").getAsString() : "");
			reply.addProperty("fileSizeByte", apkFile != null && apkFile.isFile() ? apkFile.length() : 0);
		}
		return reply;
	}

	// ---------------------------------------------------------------- what it holds

	User findUser(String nameOrBindMedium) {
		String name = str(nameOrBindMedium).trim();
		if (name.isEmpty()) {
			return null;
		}
		for (User user : data.users) {
			if (name.equals(user.userName) || name.equals(user.bindMedium)) {
				return user;
			}
		}
		return null;
	}

	Gateway findGateway(String idOrUdid) {
		for (Gateway gateway : data.gateways) {
			if (idOrUdid.equals(gateway.gateWayId) || idOrUdid.equals(gateway.gateWayUDID)) {
				return gateway;
			}
		}
		return null;
	}

	User sessionUser(Map<String, String> p) {
		Long userId = tokens.get(str(p.get("tokenId")));
		if (userId == null || !String.valueOf(userId).equals(p.get("userId"))) {
			return null;
		}
		for (User user : data.users) {
			if (user.userId == userId) {
				return user;
			}
		}
		return null;
	}

	/** A child user shares its parent's gateways. */
	List<String> userGateWayIds(User user) {
		long owner = user.parentId != null ? user.parentId : user.userId;
		List<String> ids = new ArrayList<String>();
		for (Gateway gateway : data.gateways) {
			if (gateway.userId != null && gateway.userId == owner) {
				ids.add(gateway.gateWayId);
			}
		}
		return ids;
	}

	/** The gateway the request names if it is the user's, otherwise the one in use (MoreRequests), or null. */
	String currentGateWayId(User user, String requested) {
		List<String> ids = MoreRequests.gateWayIds(this, user);
		if (requested != null && ids.contains(requested)) {
			return requested;
		}
		return ids.isEmpty() ? null : ids.get(0);
	}

	/** Copies of the held objects whose field equals value (none when value is null). */
	static JsonArray select(List<JsonObject> list, String field, String value) {
		JsonArray result = new JsonArray();
		for (JsonObject item : list) {
			if (value != null && value.equals(text(item.get(field)))) {
				result.add(item.deepCopy());
			}
		}
		return result;
	}

	static String text(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
			return String.valueOf(element.getAsLong());
		}
		return element.getAsString();
	}

	static String str(String value) {
		return value == null ? "" : value;
	}

	static JsonObject result(int status, String responseText) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		reply.addProperty("responseText", responseText);
		return reply;
	}

	// ---------------------------------------------------------------- TCP, UDP and pushes

	/** The frame the app reads: 4-digit length, then the AES of the text. */
	static byte[] frame(String text) {
		byte[] cipher = UserMobileAESUtil.encrypt(text.getBytes(StandardCharsets.UTF_8));
		byte[] length = String.format("%04d", cipher.length).getBytes(StandardCharsets.US_ASCII);
		byte[] result = new byte[length.length + cipher.length];
		System.arraycopy(length, 0, result, 0, length.length);
		System.arraycopy(cipher, 0, result, length.length, cipher.length);
		return result;
	}

	private void acceptTcp() {
		while (running) {
			final Socket socket;
			try {
				socket = tcpServer.accept();
			} catch (IOException e) {
				return;
			}
			final Peer peer = new Peer() {
				@Override
				synchronized void send(byte[] frame) throws IOException {
					socket.getOutputStream().write(frame);
					socket.getOutputStream().flush();
				}

				@Override
				void close() {
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			};
			try {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						readTcp(socket, peer);
					}
				});
			} catch (Exception e) {
				peer.close();
			}
		}
	}

	private void readTcp(Socket socket, Peer peer) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] length = new byte[4];
			while (running) {
				in.readFully(length);
				byte[] cipher = new byte[Integer.parseInt(new String(length, StandardCharsets.US_ASCII))];
				in.readFully(cipher);
				received(peer, cipher);
			}
		} catch (EOFException e) {
		} catch (Exception e) {
			if (running) log("tcp: " + e);
		} finally {
			peer.close();
			synchronized (this) {
				if (peer.userId != null) {
					Map<String, Peer> map = peers.get(peer.userId);
					if (map != null && map.get(peer.mobileId) == peer) {
						map.remove(peer.mobileId);
					}
				}
			}
		}
	}

	private void receiveUdp() {
		byte[] buffer = new byte[4096];
		while (running) {
			final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				udpServer.receive(packet);
			} catch (IOException e) {
				return;
			}
			final SocketAddress address = packet.getSocketAddress();
			Peer peer;
			synchronized (this) {
				peer = udpPeers.get(address);
				if (peer == null) {
					peer = new Peer() {
						@Override
						void send(byte[] frame) throws IOException {
							udpServer.send(new DatagramPacket(frame, frame.length, address));
						}

						@Override
						void close() {
						}
					};
					udpPeers.put(address, peer);
				}
			}
			try {
				int offset = packet.getOffset();
				int end = offset + packet.getLength();
				while (end - offset > 4) {
					int len = Integer.parseInt(new String(buffer, offset, 4, StandardCharsets.US_ASCII));
					byte[] cipher = new byte[len];
					System.arraycopy(buffer, offset + 4, cipher, 0, len);
					received(peer, cipher);
					offset += 4 + len;
				}
			} catch (Exception e) {
				log("udp: " + e);
			}
		}
	}

	/** One frame from the app: "00FF" + JSON. */
	private void received(Peer peer, byte[] cipher) throws IOException {
		byte[] plain = UserMobileAESUtil.decrypt(cipher);
		if (plain == null) {
			log("socket: a frame that does not decrypt");
			return;
		}
		String text = new String(plain, StandardCharsets.UTF_8);
		if (text.startsWith(MOBILE_COMMAND)) {
			text = text.substring(MOBILE_COMMAND.length());
		}
		log("socket <- " + text);
		JsonObject message = JsonParser.parseString(text).getAsJsonObject();
		int type = message.has("type") ? message.get("type").getAsInt() : -1;
		List<JsonObject> resend = new ArrayList<JsonObject>();
		JsonObject reply;
		synchronized (this) {
			if (type == 0 || type == 150) {
				Long userId = null;
				try {
					userId = Long.valueOf(text(message.get("userId")));
				} catch (Exception e) {
				}
				User user = null;
				for (User u : data.users) {
					if (userId != null && u.userId == userId) {
						user = u;
					}
				}
				if (user == null) {
					reply = result(-1, "No such user");
				} else {
					peer.userId = user.userId;
					peer.mobileId = str(text(message.get("mobileId")));
					Map<String, Peer> map = peers.get(user.userId);
					if (map == null) {
						map = new HashMap<String, Peer>();
						peers.put(user.userId, map);
					}
					Peer old = map.put(peer.mobileId, peer);
					if (old != null && old != peer) {
						old.close();
					}
					for (Map.Entry<String, JsonObject> push : pendingPushes.entrySet()) {
						if (user.userId == pushUsers.get(push.getKey())) {
							resend.add(push.getValue());
						}
					}
					reply = result(0, type == 0 ? "Connected" : "Alive");
				}
			} else if (type == 10 && message.has("msgResKey")) {
				String key = message.get("msgResKey").getAsString();
				pendingPushes.remove(key);
				acknowledged.add(key);
				notifyAll();
				log("push " + key + " acknowledged");
				reply = null;
			} else {
				reply = result(-1, "Unknown message type " + type);
			}
		}
		// a reply without "type" is read and set aside by the app
		if (reply != null) {
			peer.send(frame(reply.toString()));
		}
		for (JsonObject push : resend) {
			peer.send(frame(push.toString()));
		}
	}

	/**
	 * Pushes {"type":type,"msgResKey":key,"info":[info]} to the user's connected apps; it stays
	 * pending, and is sent again at the user's next creation or keep-alive message, until an app
	 * acknowledges it.
	 *
	 * @return the msgResKey
	 */
	public String push(long userId, int type, JsonObject info) {
		JsonObject message = new JsonObject();
		message.addProperty("type", type);
		JsonArray array = new JsonArray();
		if (info != null) {
			array.add(info);
		}
		message.add("info", array);
		return push(userId, message);
	}

	/** Pushes a whole message (it must carry "type"); the server adds msgResKey. */
	public String push(long userId, JsonObject message) {
		List<Peer> targets;
		String key;
		synchronized (this) {
			key = "msg" + (nextPushKey++);
			message = message.deepCopy();
			message.addProperty("msgResKey", key);
			pendingPushes.put(key, message);
			pushUsers.put(key, userId);
			Map<String, Peer> map = peers.get(userId);
			targets = map == null ? new ArrayList<Peer>() : new ArrayList<Peer>(map.values());
		}
		for (Peer peer : targets) {
			try {
				peer.send(frame(message.toString()));
			} catch (IOException e) {
				log("push " + key + ": " + e);
			}
		}
		return key;
	}

	public synchronized boolean isAcknowledged(String msgResKey) {
		return acknowledged.contains(msgResKey);
	}

	/** Waits up to timeoutMillis for the app's acknowledgement of a push. */
	public synchronized boolean awaitAcknowledged(String msgResKey, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!acknowledged.contains(msgResKey)) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			wait(left);
		}
		return true;
	}

	void log(String text) {
		System.out.println("[cloud] " + text);
	}
}

// Stand-in for the home gateway on the local network (not a real gateway).
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.pelmevia.socket.UdpBroadcastDataPackage;
import com.pelmevia.socket.UdpDataPackage;
import com.pelmevia.util.UserMobileAESUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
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
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * A stand-in for the home gateway on the local network, NOT a real gateway: a small program that
 * answers the app's LAN search (util.LANUtil through socket.UdpBroadcast) and the requests of
 * socket.UdpClient from the devices it holds in memory, and pushes their state changes to the app.
 * <ul>
 * <li>UDP on 127.0.0.1:{@link #PORT}. The app sends plain data packages (UdpBroadcastDataPackage /
 * UdpDataPackage, 1036 bytes: 0xCD 0xDC, flag, totalPacket, seq, length, 1024 data bytes,
 * requestId, 0xBC) whose data, joined in seq order, is the UserMobileAESUtil.encrypt of a JSON
 * request {"command":"..","identifier":"..",...}. Each answer and push is the JSON in UTF-8, split
 * into data packages the same way (seq 0 for a single package, 1..n otherwise), each whole package
 * encrypted with UserMobileAESUtil.encrypt (1040 bytes), which is what UdpBroadcast and UdpClient
 * open with decrypt2. An answer carries the request's requestId and identifier; a push carries
 * msgId and no identifier.</li>
 * <li>HTTP on 127.0.0.1:{@link #PORT}, any path: the POST body of UdpClient.sendHttpRequest, the
 * encrypted {"commandJson":"{request}",...} (or the request itself), answered with the encrypted
 * answer.</li>
 * </ul>
 * No code of the app calls UdpClient.send yet, so the requests below take the names and parameters
 * of the cloud server's device requests (GlobalParams). Answers have "status" 0, or 1 with a
 * "responseText"; a request repeated with the same identifier (UdpClient resends after its
 * timeout) gets the first answer again; the search is answered at each of UdpBroadcast's rounds.
 * <ul>
 * <li>searchGateway: gateWayId, ieeeAddress (the gateway's own) and ip.</li>
 * <li>getDeviceList [deviceTypeId]: "devices", the DeviceInfo fields of each device.</li>
 * <li>getDeviceStatus deviceId or ieeeAddress: "deviceInfo".</li>
 * <li>executeDevice deviceId or ieeeAddress, commandIdentification [statusField, default
 * status1Id]: sets that status, answers "deviceInfo".</li>
 * <li>addDevice deviceInfo{..}: holds a new device (deviceId given or next free); modifyDevice
 * deviceInfo{deviceId or ieeeAddress, changed fields..}: changes it; deleteDevice deviceId or
 * ieeeAddress.</li>
 * </ul>
 * Every change of a device is pushed to the apps as {"msgId":1,"gateWayId":..,"deviceInfo":{..}},
 * and isAlarming turning "1" also as {"msgId":2,"14":ieeeAddress,"deviceId":..} (UdpClient's
 * receive loop). Pushes go to 127.0.0.1:{@link #APP_PORT}, where UdpClient listens, and to every
 * address that sent a request other than the search. The app reaches this port through the system
 * properties pelmevia.lan.broadcast=127.0.0.1 and pelmevia.gateway.port=5770 (UdpBroadcast,
 * UdpClient); it can't be 5769, the port UdpClient itself binds.
 * <p>
 * Seed file, optional: {"gateWayId":"..","ieeeAddress":"..","devices":[{DeviceInfo fields,
 * "gateWayId":".."}]}. The cloud server's seed (stubs/servers/cloud-seed.json) does too: the
 * gateway id is the seed's gateWayId, else the first of its "gateways", else GW0001; it holds the
 * devices of that gateway (or without one), and its ieeeAddress is the seed's, else its device of
 * type 1 (the gateway), else 00124B0000000100.
 */
public class GatewayServer {

	public static final int PORT = 5770;
	public static final int APP_PORT = 5769;
	public static final String DEFAULT_GATEWAY_ID = "GW0001";
	public static final String DEFAULT_IEEE_ADDRESS = "00124B0000000100";
	private static final int DATA_SIZE = 1024;
	private static final int PACKAGE_SIZE = 1036;
	private static final int GATEWAY_TYPE_ID = 1;

	private final String gateWayId;
	private final String ieeeAddress;
	/** deviceId -> DeviceInfo fields */
	private final Map<Long, JsonObject> devices = new LinkedHashMap<Long, JsonObject>();
	private long nextDeviceId = 1;
	private final Set<SocketAddress> apps = new LinkedHashSet<SocketAddress>();
	/** sender + requestId -> packages received so far, by seq */
	private final Map<String, TreeMap<Integer, UdpDataPackage>> partial = lru(100);
	/** sender + identifier -> answer, sent again when the app repeats a request */
	private final Map<String, String> answered = lru(200);
	private final Random random = new Random();

	private InetAddress local;
	private DatagramSocket socket;
	private HttpServer http;
	private Thread receiver;
	private volatile boolean running;

	private GatewayServer(File seedFile, String id) throws IOException {
		JsonObject seed = new JsonObject();
		if (seedFile != null) {
			Reader reader = new InputStreamReader(new java.io.FileInputStream(seedFile), StandardCharsets.UTF_8);
			try {
				seed = JsonParser.parseReader(reader).getAsJsonObject();
			} finally {
				reader.close();
			}
		}
		if (id == null) {
			id = str(seed.get("gateWayId"));
		}
		if (id == null && seed.has("gateways") && seed.getAsJsonArray("gateways").size() > 0) {
			id = str(seed.getAsJsonArray("gateways").get(0).getAsJsonObject().get("gateWayId"));
		}
		gateWayId = id != null ? id : DEFAULT_GATEWAY_ID;
		String ieee = str(seed.get("ieeeAddress"));
		if (seed.has("devices")) {
			for (JsonElement element : seed.getAsJsonArray("devices")) {
				JsonObject device = element.getAsJsonObject().deepCopy();
				String owner = str(device.get("gateWayId"));
				if (owner != null && !owner.equals(gateWayId)) {
					continue;
				}
				Long typeId = num(device.get("deviceTypeId"));
				if (ieee == null && typeId != null && typeId == GATEWAY_TYPE_ID) {
					ieee = str(device.get("ieeeAddress"));
				}
				put(device);
			}
		}
		ieeeAddress = ieee != null ? ieee : DEFAULT_IEEE_ADDRESS;
	}

	/**
	 * Starts the gateway on 127.0.0.1:{@link #PORT} (UDP and HTTP).
	 *
	 * @param seedFile JSON seed (see the class comment), or null to start with no devices
	 * @param gateWayId the gateway's id, or null to take it from the seed
	 */
	public static GatewayServer start(File seedFile, String gateWayId) throws IOException {
		GatewayServer server = new GatewayServer(seedFile, gateWayId);
		server.open();
		return server;
	}

	public static GatewayServer start(String seedFile) throws IOException {
		return start(seedFile == null ? null : new File(seedFile), null);
	}

	private void open() throws IOException {
		running = true;
		local = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		apps.add(new InetSocketAddress(local, APP_PORT));
		try {
			socket = new DatagramSocket(new InetSocketAddress(local, PORT));
			http = HttpServer.create(new InetSocketAddress(local, PORT), 0);
		} catch (IOException e) {
			stop();
			throw e;
		}
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleHttp(exchange);
			}
		});
		http.start();
		receiver = new Thread("gateway-udp") {
			@Override
			public void run() {
				receiveUdp();
			}
		};
		receiver.setDaemon(true);
		receiver.start();
		log("started: udp and http 127.0.0.1:" + PORT + ", gateway " + gateWayId + " (" + ieeeAddress + "), "
				+ devices.size() + " devices; pushes to 127.0.0.1:" + APP_PORT);
	}

	public void stop() {
		running = false;
		if (http != null) {
			http.stop(0);
		}
		if (socket != null) {
			socket.close();
		}
		// The port is free only once the receiving thread has left receive().
		if (receiver != null && receiver != Thread.currentThread()) {
			try {
				receiver.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Usage: GatewayServer [seed.json [gateWayId]]. Then, on standard input, "report DEVICEID {json}"
	 * changes a device's fields as if the device reported them, and pushes the change to the app.
	 */
	public static void main(String[] args) throws Exception {
		final GatewayServer server = start(args.length > 0 ? new File(args[0]) : null, args.length > 1 ? args[1] : null);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				server.stop();
			}
		});
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			String[] parts = line.trim().split("\\s+", 3);
			if (parts.length == 3 && "report".equals(parts[0])) {
				try {
					JsonObject device = server.report(Long.parseLong(parts[1]),
							JsonParser.parseString(parts[2]).getAsJsonObject());
					server.log(device == null ? "no device " + parts[1] : "reported " + device);
				} catch (Exception e) {
					server.log("report failed: " + e);
				}
			} else if (!parts[0].isEmpty()) {
				server.log("commands: report DEVICEID {json}");
			}
		}
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- what tests use

	/** A copy of the device's fields as the gateway holds them, or null. */
	public synchronized JsonObject device(long deviceId) {
		JsonObject device = devices.get(deviceId);
		return device == null ? null : device.deepCopy();
	}

	/**
	 * A device reports new values of its fields: they are held and pushed to the apps.
	 *
	 * @return the device's fields after the change, or null when there is no such device
	 */
	public JsonObject report(long deviceId, JsonObject changes) {
		List<JsonObject> pushes = new ArrayList<JsonObject>();
		JsonObject device;
		synchronized (this) {
			device = devices.get(deviceId);
			if (device == null) {
				return null;
			}
			changes = changes.deepCopy();
			changes.remove("deviceId");
			change(device, changes, pushes);
			device = device.deepCopy();
		}
		push(pushes);
		return device;
	}

	// ---------------------------------------------------------------- UDP

	private void receiveUdp() {
		byte[] buf = new byte[2048];
		while (running) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				if (running) {
					log("receive failed: " + e);
				}
				continue;
			}
			if (packet.getLength() < PACKAGE_SIZE) {
				continue;
			}
			try {
				receivePackage(packet.getSocketAddress(), Arrays.copyOf(packet.getData(), PACKAGE_SIZE));
			} catch (Exception e) {
				log("bad request from " + packet.getSocketAddress() + ": " + e);
			}
		}
	}

	private void receivePackage(SocketAddress sender, byte[] bytes) throws IOException {
		UdpDataPackage p = new UdpDataPackage();
		p.setData(bytes);
		if (p.head1 != (byte) 0xCD || p.head2 != (byte) 0xDC || p.tail != (byte) 0xBC || p.totalPacket < 1
				|| p.length < 0 || p.length > DATA_SIZE) {
			return;
		}
		String key = sender + "#" + p.requestId;
		byte[] encrypted;
		synchronized (this) {
			TreeMap<Integer, UdpDataPackage> packages = partial.get(key);
			if (packages == null) {
				packages = new TreeMap<Integer, UdpDataPackage>();
				partial.put(key, packages);
			}
			packages.put((int) p.seq, p);
			if (packages.size() < p.totalPacket) {
				return;
			}
			partial.remove(key);
			ByteArrayOutputStream joined = new ByteArrayOutputStream();
			for (UdpDataPackage part : packages.values()) {
				joined.write(part.data, 0, part.length);
			}
			encrypted = joined.toByteArray();
		}
		byte[] plain = UserMobileAESUtil.decrypt(encrypted);
		if (plain == null) {
			log("request from " + sender + " does not decrypt");
			return;
		}
		JsonObject request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
		String command = str(request.get("command"));
		String identifier = str(request.get("identifier"));
		boolean search = "searchGateway".equals(command);
		String answer;
		List<JsonObject> pushes = new ArrayList<JsonObject>();
		synchronized (this) {
			if (!search) {
				apps.add(sender);
			}
			String answeredKey = sender + "#" + identifier;
			answer = identifier == null ? null : answered.get(answeredKey);
			if (answer == null) {
				log("udp " + sender + ": " + request);
				answer = answer(request, pushes).toString();
				if (identifier != null && !search) {
					answered.put(answeredKey, answer);
				}
			}
		}
		send(sender, answer, p.requestId, search);
		push(pushes);
	}

	/** Sends the JSON as data packages, each encrypted whole; several go 50 ms apart like the app's. */
	private void send(SocketAddress to, String json, int requestId, boolean broadcastPackage) throws IOException {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		int total = Math.max(1, (data.length + DATA_SIZE - 1) / DATA_SIZE);
		for (int i = 0; i < total; i++) {
			int offset = i * DATA_SIZE;
			int length = Math.min(DATA_SIZE, data.length - offset);
			byte[] bytes;
			if (broadcastPackage) {
				UdpBroadcastDataPackage p = new UdpBroadcastDataPackage();
				p.totalPacket = (byte) total;
				p.seq = (byte) (total == 1 ? 0 : i + 1);
				p.flag = (byte) (total == 1 ? 0 : 1);
				p.length = (short) length;
				System.arraycopy(data, offset, p.data, 0, length);
				p.requestId = requestId;
				bytes = p.getData();
			} else {
				UdpDataPackage p = new UdpDataPackage();
				p.totalPacket = (byte) total;
				p.seq = (byte) (total == 1 ? 0 : i + 1);
				p.flag = (byte) (total == 1 ? 0 : 1);
				p.length = (short) length;
				System.arraycopy(data, offset, p.data, 0, length);
				p.requestId = requestId;
				bytes = p.getData();
			}
			byte[] encrypted = UserMobileAESUtil.encrypt(bytes);
			socket.send(new DatagramPacket(encrypted, encrypted.length, to));
			if (i < total - 1) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	private void push(List<JsonObject> pushes) {
		if (pushes.isEmpty()) {
			return;
		}
		List<SocketAddress> to;
		synchronized (this) {
			to = new ArrayList<SocketAddress>(apps);
		}
		for (JsonObject message : pushes) {
			int requestId;
			synchronized (random) {
				requestId = random.nextInt(Integer.MAX_VALUE);
			}
			for (SocketAddress address : to) {
				try {
					send(address, message.toString(), requestId, false);
				} catch (IOException e) {
					log("push to " + address + " failed: " + e);
				}
			}
			log("pushed " + message);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handleHttp(HttpExchange exchange) throws IOException {
		byte[] reply;
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			byte[] plain = UserMobileAESUtil.decrypt(body.toByteArray());
			if (plain == null) {
				throw new IOException("the body does not decrypt");
			}
			JsonObject request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonElement command = request.get("commandJson");
			if (command != null) {
				request = command.isJsonObject() ? command.getAsJsonObject()
						: JsonParser.parseString(command.getAsString()).getAsJsonObject();
			}
			List<JsonObject> pushes = new ArrayList<JsonObject>();
			String answer;
			synchronized (this) {
				log("http: " + request);
				answer = answer(request, pushes).toString();
			}
			push(pushes);
			reply = UserMobileAESUtil.encrypt(answer.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			log("bad http request: " + e);
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		} finally {
			exchange.getRequestBody().close();
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	// ---------------------------------------------------------------- requests

	/** Answers one request from the devices held, with its identifier; changes to push go into pushes. */
	private JsonObject answer(JsonObject request, List<JsonObject> pushes) {
		JsonObject reply = new JsonObject();
		reply.addProperty("command", str(request.get("command")));
		if (request.has("identifier")) {
			reply.add("identifier", request.get("identifier"));
		}
		return answer(request, reply, pushes);
	}

	private JsonObject answer(JsonObject request, JsonObject reply, List<JsonObject> pushes) {
		String command = str(request.get("command"));
		if (command == null) {
			return fail(reply, "No command");
		}
		if ("searchGateway".equals(command)) {
			reply.addProperty("gateWayId", gateWayId);
			reply.addProperty("ieeeAddress", ieeeAddress);
			reply.addProperty("ip", local.getHostAddress());
		} else if ("getDeviceList".equals(command)) {
			Long typeId = request.has("deviceTypeId") ? num(request.get("deviceTypeId")) : null;
			JsonArray list = new JsonArray();
			for (JsonObject device : devices.values()) {
				if (typeId == null || typeId.equals(num(device.get("deviceTypeId")))) {
					list.add(device.deepCopy());
				}
			}
			reply.add("devices", list);
		} else if ("getDeviceStatus".equals(command)) {
			JsonObject device = find(request);
			if (device == null) {
				return fail(reply, "No such device");
			}
			reply.add("deviceInfo", device.deepCopy());
		} else if ("executeDevice".equals(command)) {
			JsonObject device = find(request);
			if (device == null) {
				return fail(reply, "No such device");
			}
			Long value = num(request.get("commandIdentification"));
			if (value == null) {
				return fail(reply, "No commandIdentification");
			}
			String field = request.has("statusField") ? str(request.get("statusField")) : "status1Id";
			JsonObject changes = new JsonObject();
			changes.addProperty(field, value);
			change(device, changes, pushes);
			reply.add("deviceInfo", device.deepCopy());
		} else if ("addDevice".equals(command)) {
			JsonObject info = request.has("deviceInfo") ? request.getAsJsonObject("deviceInfo").deepCopy() : null;
			if (info == null) {
				return fail(reply, "No deviceInfo");
			}
			Long deviceId = num(info.get("deviceId"));
			String ieee = str(info.get("ieeeAddress"));
			if ((deviceId != null && devices.containsKey(deviceId)) || (ieee != null && findByIeee(ieee) != null)) {
				return fail(reply, "The device is already there");
			}
			info.addProperty("gateWayId", gateWayId);
			JsonObject device = put(info);
			reply.add("deviceInfo", device.deepCopy());
			pushes.add(deviceMessage(device));
		} else if ("modifyDevice".equals(command)) {
			JsonObject info = request.has("deviceInfo") ? request.getAsJsonObject("deviceInfo").deepCopy() : null;
			JsonObject device = info == null ? null : find(info);
			if (device == null) {
				return fail(reply, "No such device");
			}
			info.remove("deviceId");
			info.remove("gateWayId");
			change(device, info, pushes);
			reply.add("deviceInfo", device.deepCopy());
		} else if ("deleteDevice".equals(command)) {
			JsonObject device = find(request);
			if (device == null) {
				return fail(reply, "No such device");
			}
			devices.remove(num(device.get("deviceId")));
		} else {
			return fail(reply, "Unknown command " + command);
		}
		reply.addProperty("status", 0);
		return reply;
	}

	private JsonObject fail(JsonObject reply, String text) {
		reply.addProperty("status", 1);
		reply.addProperty("responseText", text);
		return reply;
	}

	/** Sets the changed fields; a change is pushed (and isAlarming turning "1" as an alarm). */
	private void change(JsonObject device, JsonObject changes, List<JsonObject> pushes) {
		boolean changed = false;
		boolean alarm = false;
		for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
			JsonElement old = device.get(entry.getKey());
			if (entry.getValue().equals(old)) {
				continue;
			}
			if ("isAlarming".equals(entry.getKey()) && "1".equals(str(entry.getValue()))) {
				alarm = true;
			}
			device.add(entry.getKey(), entry.getValue());
			changed = true;
		}
		if (!changed) {
			return;
		}
		pushes.add(deviceMessage(device));
		if (alarm) {
			JsonObject message = new JsonObject();
			message.addProperty("msgId", 2);
			message.addProperty("14", str(device.get("ieeeAddress")));
			message.add("deviceId", device.get("deviceId"));
			pushes.add(message);
		}
	}

	private JsonObject deviceMessage(JsonObject device) {
		JsonObject message = new JsonObject();
		message.addProperty("msgId", 1);
		message.addProperty("gateWayId", gateWayId);
		message.add("deviceInfo", device.deepCopy());
		return message;
	}

	private JsonObject put(JsonObject device) {
		Long deviceId = num(device.get("deviceId"));
		if (deviceId == null) {
			deviceId = nextDeviceId;
			device.addProperty("deviceId", deviceId);
		}
		if (!device.has("gateWayId")) {
			device.addProperty("gateWayId", gateWayId);
		}
		nextDeviceId = Math.max(nextDeviceId, deviceId + 1);
		devices.put(deviceId, device);
		return device;
	}

	/** The device named by deviceId or ieeeAddress in the object, or null. */
	private JsonObject find(JsonObject request) {
		Long deviceId = num(request.get("deviceId"));
		if (deviceId != null) {
			return devices.get(deviceId);
		}
		String ieee = str(request.get("ieeeAddress"));
		return ieee == null ? null : findByIeee(ieee);
	}

	private JsonObject findByIeee(String ieee) {
		for (JsonObject device : devices.values()) {
			if (ieee.equalsIgnoreCase(str(device.get("ieeeAddress")))) {
				return device;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- helpers

	private static String str(JsonElement element) {
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	/** A number, or a string holding one (the app sends both); null otherwise. */
	private static Long num(JsonElement element) {
		if (element == null || !element.isJsonPrimitive()) {
			return null;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		try {
			return primitive.isNumber() ? primitive.getAsLong() : Long.valueOf(primitive.getAsString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static <K, V> Map<K, V> lru(final int size) {
		return new LinkedHashMap<K, V>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > size;
			}
		};
	}

	private void log(String text) {
		System.out.println("[gateway] " + text);
	}
}

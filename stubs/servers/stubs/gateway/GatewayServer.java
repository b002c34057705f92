// Stand-in for the home gateway on the local network (not a real gateway).
package stubs.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.pelmevia.socket.UdpBroadcastDataPackage;
import com.pelmevia.socket.UdpDataPackage;
import com.pelmevia.util.UserMobileAESUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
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
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A stand-in for the home gateway on the local network, NOT a real gateway: a small program that
 * answers the app's LAN search (util.LANUtil through socket.UdpBroadcast) and pushes the state
 * changes of the devices it holds in memory to socket.UdpClient.
 * <p>
 * UDP on 127.0.0.1:{@link #PORT}. The search is a plain data package (UdpBroadcastDataPackage, 1036
 * bytes: 0xCD 0xDC, flag, totalPacket, seq, length, 1024 data bytes, requestId, 0xBC) whose data is
 * the UserMobileAESUtil.encrypt of {"command":"searchGateway","identifier":".."}; it is answered at
 * each of UdpBroadcast's rounds with gateWayId, ieeeAddress (the gateway's own) and ip. Each answer
 * and push is the JSON in UTF-8, split into data packages the same way (seq 0 for a single package,
 * 1..n otherwise), each whole package encrypted with UserMobileAESUtil.encrypt (1040 bytes), which
 * is what UdpBroadcast and UdpClient open with decrypt2. The answer carries the search's requestId
 * and identifier; a push carries msgId and no identifier.
 * <p>
 * Every change of a device is pushed to the apps as {"msgId":1,"gateWayId":..,"deviceInfo":{..}},
 * and isAlarming turning "1" also as {"msgId":2,"14":ieeeAddress,"deviceId":..} (UdpClient's
 * receive loop). Pushes go to 127.0.0.1:{@link #APP_PORT}, where UdpClient listens. The app reaches
 * this port through the system properties pelmevia.lan.broadcast=127.0.0.1 and
 * pelmevia.gateway.port=5770 (UdpBroadcast); it can't be 5769, the port UdpClient itself binds.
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
	private final Random random = new Random();

	private InetAddress local;
	private DatagramSocket socket;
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
	 * Starts the gateway on 127.0.0.1:{@link #PORT}.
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
		try {
			socket = new DatagramSocket(new InetSocketAddress(local, PORT));
		} catch (IOException e) {
			stop();
			throw e;
		}
		receiver = new Thread("gateway-udp") {
			@Override
			public void run() {
				receiveUdp();
			}
		};
		receiver.setDaemon(true);
		receiver.start();
		log("started: udp 127.0.0.1:" + PORT + ", gateway " + gateWayId + " (" + ieeeAddress + "), "
				+ devices.size() + " devices; pushes to 127.0.0.1:" + APP_PORT);
	}

	public void stop() {
		running = false;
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
		if (p.head1 != (byte) 0xCD || p.head2 != (byte) 0xDC || p.tail != (byte) 0xBC || p.totalPacket != 1
				|| p.length < 0 || p.length > DATA_SIZE) {
			return;
		}
		byte[] plain = UserMobileAESUtil.decrypt(Arrays.copyOf(p.data, p.length));
		if (plain == null) {
			log("request from " + sender + " does not decrypt");
			return;
		}
		JsonObject request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
		if (!"searchGateway".equals(str(request.get("command")))) {
			return;
		}
		log("udp " + sender + ": " + request);
		JsonObject reply = new JsonObject();
		reply.add("command", request.get("command"));
		reply.add("identifier", request.get("identifier"));
		reply.addProperty("gateWayId", gateWayId);
		reply.addProperty("ieeeAddress", ieeeAddress);
		reply.addProperty("ip", local.getHostAddress());
		reply.addProperty("status", 0);
		send(sender, reply.toString(), p.requestId, true);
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
		SocketAddress app = new InetSocketAddress(local, APP_PORT);
		for (JsonObject message : pushes) {
			try {
				send(app, message.toString(), random.nextInt(Integer.MAX_VALUE), false);
			} catch (IOException e) {
				log("push to " + app + " failed: " + e);
			}
			log("pushed " + message);
		}
	}

	// ---------------------------------------------------------------- devices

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

	private void put(JsonObject device) {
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
	}

	// ---------------------------------------------------------------- helpers

	private static String str(JsonElement element) {
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	/** A number, or a string holding one; null otherwise. */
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

	private void log(String text) {
		System.out.println("[gateway] " + text);
	}
}

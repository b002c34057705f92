// Stand-in for the music players on the local network (not real players).
package stubs.player;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelmevia.util.SocketUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A stand-in for the music players on the local network, NOT real players: a small program that
 * plays a BoSheng host with its zones and an Auxdio speaker, holds their state in memory (power,
 * source, volume, tone, play mode, the song playing, directories of songs, names), changes it on
 * the app's commands and sends it back as the players do.
 * <ul>
 * <li>BoSheng (util.BoShengMusicPlayerUtil): UDP on 127.0.0.1:{@link #BOSHENG_PORT}. Frames are a
 * command byte, the zone's address (main id in the high nibble, zone in the low nibble), three
 * bytes and a one-byte sum (SocketUtils.getCrc). The search (CE FF 31) is answered with EF: model
 * at 4, name length at 7, GBK name, id, serial length and serial. CF (the "internet test") is
 * answered with one CF per zone (status 0 = online). CC asks a zone's state: FC (byte 3: bit 0
 * power, 1 playing, 2 mute, 3 single; 4 volume 0..31; 5 treble and bass nibbles; 12 EQ and source
 * nibbles), F1 the song name (length + 5 at 2, name from 4), F8 its length (minutes 4, seconds 5)
 * and F5 the time played (3, 4). Zone commands: A3 02 00/01 play/pause, 03 off, 05/09 previous and
 * next, 07 on with a source, or a source byte (06 DVD, 0A FM1, 0B MP3, 0C AUX, 10 FM2, 11 iPod, 12
 * net radio, 13 cloud); A4 EQ; AF 13/03 treble/bass; C0 volume; EA play mode (00 in order, 01
 * single); 90 01/C0/02 all zones on, off, source; D7 the FM frequency. Each is answered with the
 * zone's state. Song choice: E5 00 lists the directories (F4 rows, four to a page, row in the low
 * nibble of byte 3), E5 01/02 page, E5 03 ends; E2 opens a directory (FB rows), ED 01/02 page, ED
 * 03 goes back; E3 plays a song of the page. EE renames the host (EE reply, status at 3: 0 done, 1
 * refused for an empty name).</li>
 * <li>Auxdio (util.AuxdioMusicPlayerUtil): UDP on 127.0.0.1:{@link #AUXDIO_PORT}. Frames start
 * with a two-byte command, then 00 00 71 00 20 01, a length at 8 and the data from 9; answers
 * carry a one-byte sum of the data. FF FE (search): model, version, address, port and the 6-byte
 * serial. 0010 volume/source/power, 0004 play mode, 0005 play status (1 playing, 2 paused), 000D
 * song name, 000E name, 001B directories (id, name, number of 4-song packets), 0024 a packet of a
 * directory's songs (name and id): asked with data 80 or empty, set with 08 and a value (0005
 * play/pause, 0004 play mode 1..5, 0001 volume, 0002 source 81 local, C1 station, D1 internet, A1
 * bluetooth, 51 assist, 000E name); 000A 01/10 previous/next; 0023 plays a song by name and id.
 * Changes of song, play status and play mode are also sent as notices (0025, 0026) to the app's
 * port {@link #AUXDIO_NOTICE_PORT}.</li>
 * </ul>
 * The app searches through the local network's broadcast address, -Dpelmevia.lan.broadcast
 * (127.0.0.1 in tests), and keeps the address an answer came from. Its receiving sockets take the
 * players' ports on every address, so this stand-in holds 127.0.0.1 (both ask SO_REUSEADDR, and
 * the datagrams to 127.0.0.1 come here) and answers to {@link #APP_ADDRESS}, another address of
 * this machine that only the app's sockets take.
 * <p>
 * Seed file (stubs/servers/player-seed.json), every part optional: {"bosheng":{"name":"..",
 * "model":1,"id":1,"serial":"hex","main":0,"zones":[{"sub":0,"power":1,"source":2,"volume":12,
 * "treble":7,"bass":7,"eq":0,"playing":1,"single":0,"mute":0,"dir":0,"song":0,"frequency":98}],
 * "dirs":[{"name":"..","songs":[{"name":"..","minutes":3,"seconds":30}]}]},"auxdio":{"alias":"..",
 * "model":"..","version":"..","serial":"hex","power":1,"source":"local","volume":30,"playMode":4,
 * "playStatus":1,"dir":0,"song":0,"dirs":[{"id":1,"name":"..","songs":[{"name":"..","id":"hex"}]}]}}.
 */
public class PlayerServer {

	public static final int BOSHENG_PORT = 10061;
	public static final int AUXDIO_PORT = 40188;
	public static final int AUXDIO_NOTICE_PORT = 40189;
	public static final String ADDRESS = "127.0.0.1";
	/** Where the players answer: the app's sockets, which take every address but 127.0.0.1's here. */
	public static final String APP_ADDRESS = "127.0.0.2";
	private static final int PAGE = 4;
	private static final Charset GBK = Charset.forName("GBK");
	private static final Charset GB2312 = Charset.forName("GB2312");
	/** BoSheng zone source bytes, by source number (0 DVD, 1 FM1, 2 MP3, 3 AUX, 4 FM2, 5 iPod, 6 net radio, 7 cloud). */
	private static final int[] ZONE_SOURCES = { 0x06, 0x0A, 0x0B, 0x0C, 0x10, 0x11, 0x12, 0x13 };
	private static final int MP3 = 2;
	private static final String[] AUXDIO_SOURCE_NAMES = { "local", "station", "internet", "bluetooth", "assist" };
	private static final int[] AUXDIO_SOURCES = { 0x81, 0xC1, 0xD1, 0xA1, 0x51 };

	static class Song {
		String name;
		String id;
		int minutes;
		int seconds;
	}

	static class Directory {
		int id;
		String name;
		List<Song> songs = new ArrayList<Song>();
	}

	static class Zone {
		int sub;
		int power;
		int source = MP3;
		int volume;
		int treble;
		int bass;
		int eq;
		int playing;
		int single;
		int mute;
		int dir;
		int song;
		int frequency = 98;
		/** seconds played of the song, up to the last change */
		int played;
		/** while browsing the songs: the directory open (-1 for the directories) and the page */
		transient int listDir = -1;
		transient int listPage;
		transient long since = System.currentTimeMillis();
	}

	static class BoSheng {
		String name = "BoSheng host";
		int model = 1;
		int id = 1;
		String serial = "B0510000A001";
		int main;
		List<Zone> zones = new ArrayList<Zone>();
		List<Directory> dirs = new ArrayList<Directory>();
	}

	static class Auxdio {
		String alias = "Auxdio speaker";
		String model = "AUXDIO";
		String version = "1.0";
		String serial = "A0D100000001";
		int power = 1;
		String source = "local";
		int volume = 30;
		int playMode = 4;
		int playStatus = 2;
		int dir;
		int song;
		List<Directory> dirs = new ArrayList<Directory>();
	}

	static class Seed {
		BoSheng bosheng;
		Auxdio auxdio;
	}

	private final Gson gson = new Gson();
	private final BoSheng bosheng;
	private final Auxdio auxdio;
	private DatagramSocket boshengSocket;
	private DatagramSocket auxdioSocket;
	private InetAddress app;
	private volatile boolean running;
	/** every frame received, in hex */
	private final List<String> received = new ArrayList<String>();

	private PlayerServer(File seedFile) throws IOException {
		Seed seed = null;
		if (seedFile != null) {
			Reader reader = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8);
			try {
				seed = gson.fromJson(reader, Seed.class);
			} finally {
				reader.close();
			}
		}
		bosheng = seed != null && seed.bosheng != null ? seed.bosheng : new BoSheng();
		auxdio = seed != null && seed.auxdio != null ? seed.auxdio : new Auxdio();
		for (Zone zone : bosheng.zones) {
			zone.listDir = -1;
			zone.since = System.currentTimeMillis();
		}
	}

	/**
	 * Starts both players on their ports.
	 *
	 * @param seedFile JSON seed (see the class comment), or null for a host without zones and a
	 *            speaker without songs
	 */
	public static PlayerServer start(File seedFile) throws IOException {
		PlayerServer server = new PlayerServer(seedFile);
		server.open();
		return server;
	}

	public static PlayerServer start(String seedFile) throws IOException {
		return start(seedFile == null ? null : new File(seedFile));
	}

	private void open() throws IOException {
		app = InetAddress.getByName(APP_ADDRESS);
		running = true;
		try {
			boshengSocket = bind(BOSHENG_PORT);
			auxdioSocket = bind(AUXDIO_PORT);
		} catch (IOException e) {
			stop();
			throw e;
		}
		receive(boshengSocket, true);
		receive(auxdioSocket, false);
		log("started: BoSheng on " + ADDRESS + ":" + BOSHENG_PORT + " (" + bosheng.zones.size() + " zones), Auxdio on "
				+ ADDRESS + ":" + AUXDIO_PORT + "; answers to " + APP_ADDRESS);
	}

	private static DatagramSocket bind(int port) throws IOException {
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName(ADDRESS), port));
		return socket;
	}

	private void receive(final DatagramSocket socket, final boolean isBoSheng) {
		Thread thread = new Thread("player " + socket.getLocalPort()) {
			@Override
			public void run() {
				byte[] buffer = new byte[4096];
				while (running) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						socket.receive(packet);
					} catch (IOException e) {
						return;
					}
					byte[] data = Arrays.copyOfRange(buffer, packet.getOffset(), packet.getOffset() + packet.getLength());
					synchronized (PlayerServer.this) {
						received.add(SocketUtils.bytesToHexString(data));
					}
					try {
						if (isBoSheng) {
							bosheng(data, packet.getPort());
						} else {
							auxdio(data);
						}
					} catch (Exception e) {
						log("frame " + SocketUtils.bytesToHexString(data) + ": " + e);
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		running = false;
		if (boshengSocket != null) boshengSocket.close();
		if (auxdioSocket != null) auxdioSocket.close();
	}

	/** Usage: PlayerServer [seed.json]. Runs until stopped. */
	public static void main(String[] args) throws Exception {
		final PlayerServer server = start(args.length > 0 ? args[0] : null);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				server.stop();
			}
		});
		Thread.currentThread().join();
	}

	/** A copy of the players' state: {"bosheng":{..},"auxdio":{..}}, as in the seed. */
	public synchronized JsonObject state() {
		JsonObject state = new JsonObject();
		for (Zone zone : bosheng.zones) {
			zone.played = played(zone);
			zone.since = System.currentTimeMillis();
		}
		state.add("bosheng", gson.toJsonTree(bosheng));
		state.add("auxdio", gson.toJsonTree(auxdio));
		return state;
	}

	/** How many frames received so far start with these hex digits (upper case). */
	public synchronized int received(String hexPrefix) {
		int count = 0;
		for (String frame : received) {
			if (frame.startsWith(hexPrefix)) {
				count++;
			}
		}
		return count;
	}

	// ---------------------------------------------------------------- BoSheng

	private synchronized void bosheng(byte[] d, int port) throws IOException {
		int command = d[0] & 0xFF;
		log("BoSheng <- " + SocketUtils.bytesToHexString(d));
		if (command == 0xCE) {
			byte[] name = bosheng.name.getBytes(GBK);
			byte[] serial = SocketUtils.hexStringToBytes(bosheng.serial);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0xEF, 0, 0, 0, (byte) bosheng.model, 0, 0, (byte) name.length });
			out.write(name);
			out.write(bosheng.id);
			out.write(serial.length);
			out.write(serial);
			sendBoSheng(out.toByteArray(), port);
			return;
		}
		if (command == 0xCF) {
			for (Zone zone : bosheng.zones) {
				sendBoSheng(new byte[] { (byte) 0xCF, address(zone), 0, 0, 0 }, port);
			}
			return;
		}
		if (command == 0xEE) {
			int length = (d[2] & 0xFF) - 4;
			String name = new String(d, 3, Math.max(0, Math.min(length, d.length - 3)), GBK).trim();
			if (!name.isEmpty()) {
				bosheng.name = name;
			}
			sendBoSheng(new byte[] { (byte) 0xEE, d[1], 4, (byte) (name.isEmpty() ? 1 : 0) }, port);
			return;
		}
		if (d.length < 5) {
			return;
		}
		Zone zone = zone(d[1] & 0x0F);
		if (zone == null) {
			return;
		}
		int b2 = d[2] & 0xFF;
		int b3 = d[3] & 0xFF;
		switch (command) {
		case 0xCC:
			break;
		case 0xA3:
			if (b2 == 0x02) {
				setPlaying(zone, b3 == 0x00 ? 1 : 0);
			} else if (b2 == 0x03) {
				setPlaying(zone, 0);
				zone.power = 0;
			} else if (b2 == 0x05 || b2 == 0x09) {
				step(zone, b2 == 0x09 ? 1 : -1);
			} else if (b2 == 0x07) {
				zone.power = 1;
				setSource(zone, b3);
			} else {
				for (int source = 0; source < ZONE_SOURCES.length; source++) {
					if (ZONE_SOURCES[source] == b2) {
						setSource(zone, source);
					}
				}
			}
			break;
		case 0xA4:
			zone.eq = b3;
			break;
		case 0xAF:
			if (b2 == 0x13) {
				zone.treble = b3;
			} else if (b2 == 0x03) {
				zone.bass = b3;
			}
			break;
		case 0xC0:
			zone.volume = b3;
			break;
		case 0xEA:
			zone.single = b3 == 0x01 ? 1 : 0;
			break;
		case 0x90:
			for (Zone each : bosheng.zones) {
				if (b2 == 0x01) {
					each.power = 1;
				} else if (b2 == 0xC0) {
					setPlaying(each, 0);
					each.power = 0;
				} else if (b2 == 0x02) {
					setSource(each, b3);
				}
			}
			for (Zone each : bosheng.zones) {
				if (each != zone) {
					sendZone(each, port);
				}
			}
			break;
		case 0xD7:
			// the app reads ((byte2 << 8) + byte3) << 13 + 225000 Hz, bytes signed, and shows MHz
			int value = ((zone.frequency - 1) * 100000 - 225000 + 8191) / 8192;
			int high = (value + 128) >> 8;
			sendBoSheng(new byte[] { (byte) 0xD7, address(zone), (byte) high, (byte) (value - (high << 8)) }, port);
			return;
		case 0xE5:
			if (b2 == 0x00) {
				zone.listDir = -1;
				zone.listPage = 0;
			} else if (b2 == 0x01 || b2 == 0x02) {
				zone.listPage = page(zone.listPage + (b2 == 0x02 ? 1 : -1), bosheng.dirs.size());
			}
			if (b2 != 0x03) {
				sendRows(zone, port);
			}
			return;
		case 0xE2:
			int dir = zone.listPage * PAGE + b2;
			if (dir < bosheng.dirs.size()) {
				zone.listDir = dir;
				zone.listPage = 0;
				sendRows(zone, port);
			}
			return;
		case 0xED:
			if (zone.listDir >= 0 && (b2 == 0x01 || b2 == 0x02)) {
				zone.listPage = page(zone.listPage + (b2 == 0x02 ? 1 : -1), bosheng.dirs.get(zone.listDir).songs.size());
			} else if (b2 == 0x03) {
				zone.listPage = zone.listDir < 0 ? zone.listPage : zone.listDir / PAGE;
				zone.listDir = -1;
			}
			sendRows(zone, port);
			return;
		case 0xE3:
			if (zone.listDir >= 0) {
				int song = zone.listPage * PAGE + b2;
				if (song < bosheng.dirs.get(zone.listDir).songs.size()) {
					zone.dir = zone.listDir;
					zone.song = song;
					zone.power = 1;
					zone.source = MP3;
					zone.played = 0;
					zone.since = System.currentTimeMillis();
					zone.playing = 1;
				}
			}
			break;
		default:
			return;
		}
		sendZone(zone, port);
	}

	private Zone zone(int sub) {
		for (Zone zone : bosheng.zones) {
			if (zone.sub == sub) {
				return zone;
			}
		}
		return null;
	}

	private byte address(Zone zone) {
		return (byte) ((bosheng.main << 4) | (zone.sub & 0x0F));
	}

	private static int page(int page, int count) {
		int last = Math.max(0, (count - 1) / PAGE);
		return Math.max(0, Math.min(page, last));
	}

	private Song song(Zone zone) {
		if (zone.dir < 0 || zone.dir >= bosheng.dirs.size()) {
			return null;
		}
		List<Song> songs = bosheng.dirs.get(zone.dir).songs;
		return zone.song >= 0 && zone.song < songs.size() ? songs.get(zone.song) : null;
	}

	private int played(Zone zone) {
		int played = zone.played;
		if (zone.playing == 1 && zone.power == 1) {
			played += (int) ((System.currentTimeMillis() - zone.since) / 1000);
		}
		Song song = song(zone);
		return song == null ? played : Math.min(played, song.minutes * 60 + song.seconds);
	}

	private void setPlaying(Zone zone, int playing) {
		zone.played = played(zone);
		zone.since = System.currentTimeMillis();
		zone.playing = playing;
	}

	private void setSource(Zone zone, int source) {
		if (source >= 0 && source < ZONE_SOURCES.length) {
			zone.source = source;
		}
	}

	private void step(Zone zone, int step) {
		if (zone.source != MP3 || zone.dir < 0 || zone.dir >= bosheng.dirs.size()) {
			if (zone.source == 1 || zone.source == 4) {
				zone.frequency = Math.max(88, Math.min(108, zone.frequency + step));
			}
			return;
		}
		int count = bosheng.dirs.get(zone.dir).songs.size();
		if (count > 0) {
			zone.song = ((zone.song + step) % count + count) % count;
			zone.played = 0;
			zone.since = System.currentTimeMillis();
		}
	}

	/** The zone's state: FC, then the song's name (F1), length (F8) and the time played (F5). */
	private void sendZone(Zone zone, int port) throws IOException {
		byte flags = (byte) ((zone.power & 1) | (zone.playing & 1) << 1 | (zone.mute & 1) << 2 | (zone.single & 1) << 3);
		byte[] info = new byte[13];
		info[0] = (byte) 0xFC;
		info[1] = address(zone);
		info[3] = flags;
		info[4] = (byte) zone.volume;
		info[5] = (byte) ((zone.treble & 0x0F) << 4 | (zone.bass & 0x0F));
		info[12] = (byte) ((zone.eq & 0x0F) << 4 | (zone.source & 0x0F));
		sendBoSheng(info, port);
		Song song = zone.source == MP3 ? song(zone) : null;
		String name = song != null ? song.name : zone.source == 1 || zone.source == 4 ? zone.frequency + "MHz" : "";
		byte[] nameBytes = name.getBytes(GBK);
		byte[] frame = new byte[4 + nameBytes.length];
		frame[0] = (byte) 0xF1;
		frame[1] = address(zone);
		frame[2] = (byte) (nameBytes.length + 5);
		System.arraycopy(nameBytes, 0, frame, 4, nameBytes.length);
		sendBoSheng(frame, port);
		if (song != null) {
			int played = played(zone);
			sendBoSheng(new byte[] { (byte) 0xF8, address(zone), 0, 0, (byte) song.minutes, (byte) song.seconds }, port);
			sendBoSheng(new byte[] { (byte) 0xF5, address(zone), 0, (byte) (played / 60), (byte) (played % 60) }, port);
		}
	}

	/** A page of directories (F4) or of the open directory's songs (FB), the last row marked 0x80. */
	private void sendRows(Zone zone, int port) throws IOException {
		List<String> names = new ArrayList<String>();
		if (zone.listDir < 0) {
			for (Directory dir : bosheng.dirs) {
				names.add(dir.name);
			}
		} else {
			for (Song song : bosheng.dirs.get(zone.listDir).songs) {
				names.add(song.name);
			}
		}
		int first = zone.listPage * PAGE;
		int end = Math.min(names.size(), first + PAGE);
		for (int i = first; i < end; i++) {
			byte[] name = names.get(i).getBytes(GBK);
			byte[] frame = new byte[4 + name.length];
			frame[0] = (byte) (zone.listDir < 0 ? 0xF4 : 0xFB);
			frame[1] = address(zone);
			frame[2] = (byte) (name.length + 5);
			frame[3] = (byte) ((i - first) | (i == end - 1 ? 0x80 : 0));
			System.arraycopy(name, 0, frame, 4, name.length);
			sendBoSheng(frame, port);
		}
	}

	private void sendBoSheng(byte[] frame, int port) throws IOException {
		byte[] data = SocketUtils.getCrc(frame);
		log("BoSheng -> " + SocketUtils.bytesToHexString(data));
		boshengSocket.send(new DatagramPacket(data, data.length, app, port));
	}

	// ---------------------------------------------------------------- Auxdio

	private synchronized void auxdio(byte[] d) throws IOException {
		log("Auxdio <- " + SocketUtils.bytesToHexString(d));
		if (d.length < 9) {
			return;
		}
		int command = (d[0] & 0xFF) << 8 | (d[1] & 0xFF);
		int length = d[8] & 0xFF;
		boolean query = length == 0 || (length == 1 && (d[9] & 0xFF) == 0x80);
		int value = length >= 2 && d.length > 10 ? d[10] & 0xFF : -1;
		switch (command) {
		case 0xFFFE: {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] model = auxdio.model.getBytes(GB2312);
			byte[] version = auxdio.version.getBytes(GB2312);
			data.write(model.length);
			data.write(model);
			data.write(version.length);
			data.write(version);
			data.write(InetAddress.getByName(ADDRESS).getAddress());
			data.write(new byte[] { (byte) (AUXDIO_PORT >> 8), (byte) AUXDIO_PORT });
			data.write(SocketUtils.hexStringToBytes(auxdio.serial));
			sendAuxdio(0xFFFE, data.toByteArray(), AUXDIO_PORT);
			return;
		}
		case 0x0010:
			sendAuxdio(command, new byte[] { 0, 0, (byte) auxdioSource(), (byte) auxdio.volume, (byte) auxdio.power },
					AUXDIO_PORT);
			return;
		case 0x0004:
			if (query) {
				sendAuxdio(command, new byte[] { (byte) auxdio.playMode }, AUXDIO_PORT);
			} else if (value >= 1 && value <= 5) {
				auxdio.playMode = value;
				sendAuxdio(0x0026, new byte[] { 0, (byte) auxdio.playMode }, AUXDIO_NOTICE_PORT);
			}
			return;
		case 0x0005:
			if (query) {
				sendAuxdio(command, new byte[] { (byte) auxdio.playStatus }, AUXDIO_PORT);
			} else if (value == 1 || value == 2) {
				auxdio.playStatus = value;
				sendSongNotice();
			}
			return;
		case 0x000D:
			sendAuxdio(command, auxdioSongName().getBytes(GB2312), AUXDIO_PORT);
			return;
		case 0x000A: {
			List<Song> songs = auxdioSongs();
			if (!songs.isEmpty()) {
				int step = (d[9] & 0xFF) == 0x01 ? -1 : 1;
				auxdio.song = ((auxdio.song + step) % songs.size() + songs.size()) % songs.size();
				auxdio.playStatus = 1;
				sendSongNotice();
			}
			return;
		}
		case 0x0001:
			if (value >= 0 && value <= 100) {
				auxdio.volume = value;
			}
			return;
		case 0x0002:
			for (int i = 0; i < AUXDIO_SOURCES.length; i++) {
				if (AUXDIO_SOURCES[i] == value) {
					auxdio.source = AUXDIO_SOURCE_NAMES[i];
				}
			}
			return;
		case 0x000E:
			if (!query && length >= 2 && (d[9] & 0xFF) == 0x08) {
				int n = d[10] & 0xFF;
				String alias = new String(d, 11, Math.min(n, d.length - 11), GB2312).trim();
				if (!alias.isEmpty()) {
					auxdio.alias = alias;
				}
			}
			byte[] alias = auxdio.alias.getBytes(GB2312);
			byte[] data = new byte[3 + alias.length];
			data[0] = 1;
			data[1] = 0x08;
			data[2] = (byte) alias.length;
			System.arraycopy(alias, 0, data, 3, alias.length);
			sendAuxdio(command, data, query ? AUXDIO_PORT : AUXDIO_NOTICE_PORT);
			return;
		case 0x001B: {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(auxdio.dirs.size());
			for (Directory dir : auxdio.dirs) {
				byte[] name = dir.name.getBytes(GB2312);
				out.write(dir.id);
				out.write(name.length);
				out.write(name);
				out.write(Math.max(1, (dir.songs.size() + PAGE - 1) / PAGE));
			}
			sendAuxdio(command, out.toByteArray(), AUXDIO_PORT);
			return;
		}
		case 0x0024: {
			int dirId = d[9] & 0xFF;
			int packet = d[10] & 0xFF;
			for (Directory dir : auxdio.dirs) {
				if (dir.id == dirId) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					out.write(dirId);
					out.write(packet);
					for (int i = (packet - 1) * PAGE; i >= 0 && i < dir.songs.size() && i < packet * PAGE; i++) {
						byte[] name = dir.songs.get(i).name.getBytes(GB2312);
						byte[] id = SocketUtils.hexStringToBytes(dir.songs.get(i).id);
						out.write(name.length);
						out.write(name);
						out.write(id.length);
						out.write(id);
					}
					sendAuxdio(command, out.toByteArray(), AUXDIO_PORT);
				}
			}
			return;
		}
		case 0x0023: {
			int n = d[9] & 0xFF;
			int idLength = d[10 + n] & 0xFF;
			String id = SocketUtils.bytesToHexString(Arrays.copyOfRange(d, 11 + n, 11 + n + idLength));
			for (int k = 0; k < auxdio.dirs.size(); k++) {
				List<Song> songs = auxdio.dirs.get(k).songs;
				for (int i = 0; i < songs.size(); i++) {
					if (id.equalsIgnoreCase(songs.get(i).id)) {
						auxdio.dir = k;
						auxdio.song = i;
						auxdio.playStatus = 1;
						auxdio.source = AUXDIO_SOURCE_NAMES[0];
					}
				}
			}
			sendSongNotice();
			return;
		}
		default:
			return;
		}
	}

	private int auxdioSource() {
		for (int i = 0; i < AUXDIO_SOURCE_NAMES.length; i++) {
			if (AUXDIO_SOURCE_NAMES[i].equals(auxdio.source)) {
				return AUXDIO_SOURCES[i];
			}
		}
		return 0;
	}

	private List<Song> auxdioSongs() {
		return auxdio.dir >= 0 && auxdio.dir < auxdio.dirs.size() ? auxdio.dirs.get(auxdio.dir).songs
				: new ArrayList<Song>();
	}

	private String auxdioSongName() {
		List<Song> songs = auxdioSongs();
		return auxdio.song >= 0 && auxdio.song < songs.size() ? songs.get(auxdio.song).name : "";
	}

	/** 0025: the song's name, the play status and the time played (hours, minutes, seconds). */
	private void sendSongNotice() throws IOException {
		byte[] name = auxdioSongName().getBytes(GB2312);
		byte[] data = new byte[2 + name.length + 4];
		data[1] = (byte) name.length;
		System.arraycopy(name, 0, data, 2, name.length);
		data[2 + name.length] = (byte) auxdio.playStatus;
		sendAuxdio(0x0025, data, AUXDIO_NOTICE_PORT);
	}

	/** The command, 00 00 71 00 20 01, the data's length and data, and the sum of the data. */
	private void sendAuxdio(int command, byte[] data, int port) throws IOException {
		byte[] frame = new byte[9 + data.length + 1];
		frame[0] = (byte) (command >> 8);
		frame[1] = (byte) command;
		frame[4] = 0x71;
		frame[6] = 0x20;
		frame[7] = 0x01;
		frame[8] = (byte) data.length;
		System.arraycopy(data, 0, frame, 9, data.length);
		byte[] summed = SocketUtils.getCrc(data);
		frame[frame.length - 1] = summed[summed.length - 1];
		log("Auxdio -> " + SocketUtils.bytesToHexString(frame));
		auxdioSocket.send(new DatagramPacket(frame, frame.length, app, port));
	}

	void log(String text) {
		System.out.println("[players] " + text);
	}
}

// Stand-in for the doorbell SDK's ICVSSUserInstance (not the real SDK, which needs its maker's servers and a doorbell).
package com.eques.icvss.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.eques.icvss.core.module.user.Buddy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the doorbell cloud and the doorbells bound to an account, inside this process. Every
 * answer reaches the listener asynchronously on the main looper as one JSON object whose "method"
 * names it; the state it answers from is what it was told:
 * <ul>
 * <li>an account is made by its first login, and later logins must give the same key;</li>
 * <li>a doorbell shown the pairing code (equesCreateQrcode) reads it and asks to be added three
 * seconds later (on_addbdy_req); acknowledging that request binds it to the account: the account's
 * device list comes (bdylist, as when a doorbell joins), then on_addbdy_result, and from then on it
 * is in the device list until removed. A password shorter than WPA's eight characters lets it join
 * no network, so it never asks;</li>
 * <li>each doorbell keeps its name, light, ring, motion-detection switch and settings, and its
 * alarm and ring records, which can be listed by time and deleted;</li>
 * <li>ring and detectMotion are what happens at the door: a visitor presses the bell (a ring
 * record, an incoming call and its picture; a call nobody takes is closed by the doorbell after
 * 30 seconds) or the motion sensor sees someone (an alarm record, when detection is on).</li>
 * <li>the pictures the doorbell takes then (a plain grey JPEG, several in one zip) are served over
 * HTTPS, as the app downloads them, on 127.0.0.1 at a free port: a server started at the first
 * picture address asked for, with a key that keytool makes then and this process is set to trust
 * (javax.net.ssl.trustStore).</li>
 * </ul>
 * Doorbells, messages and records use the JSON keys the app reads. Accounts, doorbells and
 * pictures live as long as the process. Calls are expected on the main thread, as the app makes them.
 */
public class ICVSSUserInstance {

	private static final String TAG = "ICVSSUserInstance";
	private static final int CODE_OK = 4000;
	private static final int CODE_REFUSED = 4004;
	private static final long RING_TIMEOUT_MS = 30 * 1000;
	private static final int WPA_MIN_PASSWORD = 8;

	/** Accounts by user name. */
	private static final Map<String, Account> ACCOUNTS = new HashMap<String, Account>();
	/** Instances now logged in; they hear their account's doorbells ring. */
	private static final List<ICVSSUserInstance> ONLINE = new ArrayList<ICVSSUserInstance>();
	/** The doorbells' pictures by fid or pvid, and the server that hands them out. */
	private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<String, byte[]>();
	private static HttpsServer pictureServer;

	private final ICVSSListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Account account;
	/** The doorbell that read the pairing code, the request id it asked with, and that request. */
	private Doorbell pending;
	private String pendingReqId;
	private Runnable pendingRequest;
	/** Open calls and ringing sessions by call id. */
	private final Map<String, Doorbell> calls = new HashMap<String, Doorbell>();
	private final Set<String> ringing = new HashSet<String>();

	public ICVSSUserInstance(ICVSSListener listener) {
		this.listener = listener;
	}

	public void equesLogin(Context context, String server, String userName, String appKey) {
		int code = 4002;
		if (userName != null && !userName.isEmpty() && appKey != null && !appKey.isEmpty()) {
			Account a = ACCOUNTS.get(userName);
			if (a == null) {
				a = new Account(appKey);
				ACCOUNTS.put(userName, a);
			}
			if (a.key.equals(appKey)) {
				code = CODE_OK;
				account = a;
				if (!ONLINE.contains(this)) {
					ONLINE.add(this);
				}
			}
		}
		answer(message("login", "code", code));
	}

	public boolean equesIsLogin() {
		return account != null;
	}

	/** Ends the session: nothing more is answered, including answers already on their way. */
	public void equesUserLogOut() {
		account = null;
		pending = null;
		calls.clear();
		ringing.clear();
		ONLINE.remove(this);
		handler.removeCallbacksAndMessages(null);
	}

	public void equesGetDeviceList() {
		if (account == null) {
			return;
		}
		JSONArray list = new JSONArray();
		JSONArray onlines = new JSONArray();
		for (Doorbell d : account.doorbells) {
			list.put(d.listEntry());
			onlines.put(d.onlineEntry());
		}
		answer(message("bdylist", "bdylist", list, "onlines", onlines));
	}

	public void equesGetDeviceInfo(String uid) {
		Doorbell d = find(uid);
		if (d == null) {
			return;
		}
		answer(message("deviceinfo_result", "from", d.bid, "wifi_config", d.ssid, "db_light_enable", d.light,
				"doorbell_ring", d.ring, "alarm_enable", d.alarmEnable, "battery_level", d.battery, "battery_status", 0));
		answer(message("battery_status", "from", d.bid, "level", d.battery, "status", 0));
	}

	public Buddy getBuddyByUid(String uid) {
		Doorbell d = find(uid);
		return d == null ? null : new Buddy(d.bid);
	}

	/**
	 * The pairing code for a doorbell: network name and password for it to join. A blank picture of
	 * size x size stands for the code; a new doorbell reads it and asks to be added.
	 */
	public Bitmap equesCreateQrcode(String ssid, String password, String custCode, String userName, int letter, int size) {
		Bitmap code = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		code.eraseColor(Color.WHITE);
		// A new code replaces the one shown before.
		if (pendingRequest != null) {
			handler.removeCallbacks(pendingRequest);
			pendingRequest = null;
		}
		pending = null;
		if (account != null && password != null && password.length() >= WPA_MIN_PASSWORD) {
			pending = new Doorbell(ssid);
			pendingReqId = newId();
			pendingRequest = answerLater(message("on_addbdy_req", "reqid", pendingReqId), 3000);
		}
		return code;
	}

	/** ack 1 accepts the doorbell that asked with reqId; anything else turns it away. */
	public void equesAckAddResponse(String reqId, int ack) {
		if (account == null) {
			return;
		}
		Doorbell d = pending;
		pending = null;
		if (d == null || ack != 1 || !pendingReqId.equals(reqId)) {
			answer(message("on_addbdy_result", "reqid", reqId, "code", CODE_REFUSED));
			return;
		}
		account.doorbells.add(d);
		equesGetDeviceList();
		answer(message("on_addbdy_result", "reqid", reqId, "code", CODE_OK, "bid", d.bid,
				"onlines", new JSONArray().put(d.onlineEntry())));
	}

	public void equesRestartDevice(String uid) {
		Doorbell d = find(uid);
		if (d != null) {
			answer(message("restart_device_result", "from", d.bid, "result", 1));
		}
	}

	public void equesDelDevice(String bid) {
		if (account == null) {
			return;
		}
		Doorbell d = find(bid);
		if (d != null) {
			account.doorbells.remove(d);
		}
		answer(message("rmbdy_result", "bid", bid, "code", d != null ? CODE_OK : CODE_REFUSED));
	}

	public void equesSetDeviceNick(String bid, String nick) {
		Doorbell d = find(bid);
		if (d == null) {
			return;
		}
		d.nick = nick;
		answer(message("setnick", "bid", bid, "nick", nick, "code", CODE_OK));
	}

	public void equesSetDoorbellLight(String uid, int lightSwitch) {
		Doorbell d = find(uid);
		if (d == null) {
			return;
		}
		d.light = lightSwitch;
		answer(message("db_light_enable_result", "from", d.bid, "result", 1));
	}

	public void equesSetDoorbellRingtone(String uid, int ringCode) {
		Doorbell d = find(uid);
		if (d == null) {
			return;
		}
		d.ring = ringCode;
		answer(message("set_doorbell_ring_result", "from", d.bid, "result", 1));
	}

	public void equesGetDevicePirInfo(String uid) {
		Doorbell d = find(uid);
		if (d == null) {
			return;
		}
		answer(message("alarm_get_result", "from", d.bid, "sense_time", d.senseTime, "sense_sensitivity", d.senseSensitivity,
				"ringtone", d.ringtone, "volume", d.volume, "capture_num", d.captureNum, "format", d.format));
	}

	/** Motion detection: 1 on, 0 off. */
	public void equesSetPirEnable(String uid, int pirSwitch) {
		Doorbell d = find(uid);
		if (d == null) {
			return;
		}
		d.alarmEnable = pirSwitch;
		answer(message("alarm_enable_result", "from", d.bid, "result", 1));
	}

	public void equesSetDevicePirInfo(String uid, int senseTime, int senseSensitivity, int ringtone, int volume,
			int captureNum, int format) {
		Doorbell d = find(uid);
		if (d == null) {
			return;
		}
		d.senseTime = senseTime;
		d.senseSensitivity = senseSensitivity;
		d.ringtone = ringtone;
		d.volume = volume;
		d.captureNum = captureNum;
		d.format = format;
		answer(message("alarm_set_result", "from", d.bid, "result", 1));
	}

	/** Opens a call to the doorbell; returns the call id, or null when the doorbell is unknown. */
	public String equesOpenCall(String uid, Surface surface, boolean oper) {
		return openCall(uid);
	}

	public String equesOpenCall(String uid, SurfaceView view, Drawable background, boolean oper) {
		return openCall(uid);
	}

	public void equesCloseCall(String sid) {
		calls.remove(sid);
		ringing.remove(sid);
	}

	/** Talk and listen switches of an open call; the sound goes nowhere here. */
	public void equesAudioRecordEnable(boolean enable, String sid) {
	}

	public void equesAudioPlayEnable(boolean enable, String sid) {
	}

	/** While a call is open, writes the camera's picture as a JPEG file at path. */
	public void equesSnapCapture(int picType, String path) {
		if (calls.isEmpty()) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(picture());
		} catch (IOException e) {
			Log.e(TAG, "snapshot not written to " + path, e);
		}
	}

	/** Alarm records with bt <= time <= et, newest first, at most maxnum; "max" is how many it holds. */
	public void equesGetAlarmMessageList(String bid, long bt, long et, int maxnum) {
		if (account == null) {
			return;
		}
		List<JSONObject> alarms = records(bid, true);
		answer(message("almlist", "bid", bid, "offset", 0, "limit", maxnum, "max", alarms.size(),
				"alarms", page(alarms, "time", bt, et, maxnum)));
	}

	public void equesGetRingRecordList(String bid, long bt, long et, int maxnum) {
		if (account == null) {
			return;
		}
		List<JSONObject> rings = records(bid, false);
		answer(message("ringlist", "bid", bid, "offset", 0, "limit", maxnum, "max", rings.size(),
				"rings", page(rings, "ringtime", bt, et, maxnum)));
	}

	/** Deletes the alarm records whose aid is in aids (count is not needed). */
	public void equesDelAlarmMessage(String bid, String[] aids, int count) {
		if (account == null) {
			return;
		}
		answer(delete("delalm", bid, records(bid, true), "aid", aids));
	}

	/** Deletes the ring records whose fid is in fids (count is not needed). */
	public void equesDelRingRecord(String bid, String[] fids, int count) {
		if (account == null) {
			return;
		}
		answer(delete("delring", bid, records(bid, false), "fid", fids));
	}

	public URL equesGetThumbUrl(String hash, String bid) {
		return fileUrl("thumb", hash, bid);
	}

	public URL equesGetAlarmfileUrl(String hash, String bid) {
		return fileUrl("alarmfile", hash, bid);
	}

	public URL equesGetRingPictureUrl(String hash, String bid) {
		return fileUrl("ringpicture", hash, bid);
	}

	/**
	 * A visitor presses the doorbell with this bid: it keeps a ring record, and every app logged in
	 * to its account gets the incoming call ("call", state "open") and then the visitor's picture
	 * ("filetrans"). A call nobody takes is closed by the doorbell after 30 seconds.
	 */
	public static void ring(String bid) {
		Doorbell d = doorbell(bid);
		long now = System.currentTimeMillis();
		String fid = newId();
		PICTURES.put(fid, picture());
		d.rings.add(record("ringtime", now, "bid", d.bid, "fid", fid));
		String sid = newId();
		for (ICVSSUserInstance i : new ArrayList<ICVSSUserInstance>(ONLINE)) {
			if (i.account != null && i.account.doorbells.contains(d)) {
				i.incoming(d, sid, fid);
			}
		}
	}

	/**
	 * The motion sensor of the doorbell with this bid sees someone: when detection is on, it keeps
	 * an alarm record with the pictures (or the clip) its settings ask for.
	 */
	public static void detectMotion(String bid) {
		Doorbell d = doorbell(bid);
		if (d.alarmEnable == 0) {
			return;
		}
		long now = System.currentTimeMillis();
		JSONArray fids = new JSONArray();
		JSONArray pvids = new JSONArray();
		int pictures = d.format == 1 ? 1 : Math.max(1, d.captureNum);
		for (int i = 0; i < pictures; i++) {
			fids.put(newId());
			pvids.put(newId());
			PICTURES.put(pvids.optString(i), picture());
		}
		// 3: one picture, 4: several pictures in one archive, 5: a clip
		int type = d.format == 1 ? 5 : (pictures > 1 ? 4 : 3);
		if (type != 5) {
			PICTURES.put(fids.optString(0), type == 4 ? archive(pictures) : picture());
		}
		d.alarms.add(record("aid", newId(), "bid", d.bid, "name", d.nick, "time", now, "create", now,
				"type", type, "fid", fids, "pvid", pvids));
	}

	private void incoming(final Doorbell d, final String sid, String fid) {
		calls.put(sid, d);
		ringing.add(sid);
		answer(message("call", "from", d.uid, "state", "open", "sid", sid));
		answerLater(message("filetrans", "from", d.uid, "bid", d.bid, "fid", fid), 1000);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ringing.remove(sid)) {
					calls.remove(sid);
					listener.onMeaasgeResponse(message("call", "from", d.uid, "state", "close", "sid", sid));
				}
			}
		}, RING_TIMEOUT_MS);
	}

	private String openCall(String uid) {
		Doorbell d = find(uid);
		if (d == null) {
			return null;
		}
		// Answering takes over the doorbell's ringing session.
		for (Iterator<String> it = ringing.iterator(); it.hasNext();) {
			String sid = it.next();
			if (calls.get(sid) == d) {
				it.remove();
				calls.remove(sid);
			}
		}
		String sid = newId();
		calls.put(sid, d);
		return sid;
	}

	/** The logged-in account's doorbell whose uid or bid is id. */
	private Doorbell find(String id) {
		if (account == null || id == null) {
			return null;
		}
		for (Doorbell d : account.doorbells) {
			if (id.equals(d.uid) || id.equals(d.bid)) {
				return d;
			}
		}
		return null;
	}

	private static Doorbell doorbell(String bid) {
		for (Account a : ACCOUNTS.values()) {
			for (Doorbell d : a.doorbells) {
				if (d.bid.equals(bid)) {
					return d;
				}
			}
		}
		throw new IllegalArgumentException("no doorbell " + bid);
	}

	private List<JSONObject> records(String bid, boolean alarms) {
		Doorbell d = find(bid);
		if (d == null) {
			return new ArrayList<JSONObject>();
		}
		return alarms ? d.alarms : d.rings;
	}

	private static JSONArray page(List<JSONObject> records, String timeKey, long bt, long et, int max) {
		JSONArray page = new JSONArray();
		for (int i = records.size() - 1; i >= 0 && page.length() < max; i--) {
			long t = records.get(i).optLong(timeKey);
			if (t >= bt && t <= et) {
				page.put(records.get(i));
			}
		}
		return page;
	}

	private JSONObject delete(String method, String bid, List<JSONObject> records, String key, String[] ids) {
		if (find(bid) == null) {
			return message(method, "code", CODE_REFUSED, "del_no", 0);
		}
		List<String> wanted = Arrays.asList(ids);
		int removed = 0;
		for (Iterator<JSONObject> it = records.iterator(); it.hasNext();) {
			if (wanted.contains(it.next().optString(key))) {
				it.remove();
				removed++;
			}
		}
		return message(method, "code", CODE_OK, "del_no", removed);
	}

	private URL fileUrl(String kind, String hash, String bid) {
		try {
			return new URL("https://127.0.0.1:" + picturePort() + "/" + kind + "?bid=" + bid + "&fid=" + hash);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A picture as the doorbell's camera takes it: 640 x 480, grey, JPEG. */
	private static byte[] picture() {
		Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GRAY);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** So many pictures in one zip, as the doorbell sends a series. */
	private static byte[] archive(int pictures) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (int i = 0; i < pictures; i++) {
				zip.putNextEntry(new ZipEntry("picture_" + i + ".jpg"));
				zip.write(picture());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** The port of the picture server, started on first use (see the class comment). */
	private static synchronized int picturePort() {
		if (pictureServer == null) {
			try {
				File keys = File.createTempFile("doorbell-pictures", ".p12");
				keys.delete();
				keys.deleteOnExit();
				String password = newId();
				Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
						"-keystore", keys.getPath(), "-storepass", password, "-alias", "pictures", "-keyalg", "EC",
						"-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2").inheritIO().start();
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool ended with " + keytool.exitValue());
				}
				KeyStore store = KeyStore.getInstance("PKCS12");
				try (FileInputStream in = new FileInputStream(keys)) {
					store.load(in, password.toCharArray());
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(store, password.toCharArray());
				// before the first TLS context with the default trust: Conscrypt keeps what it finds then
				System.setProperty("javax.net.ssl.trustStore", keys.getPath());
				System.setProperty("javax.net.ssl.trustStorePassword", password);
				SSLContext tls = SSLContext.getInstance("TLS");
				tls.init(kmf.getKeyManagers(), null, null);
				pictureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				pictureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
				pictureServer.createContext("/", new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						String query = exchange.getRequestURI().getQuery();
						byte[] picture = query == null ? null : PICTURES.get(query.replaceFirst(".*fid=", ""));
						exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
						if (picture != null) {
							exchange.getResponseBody().write(picture);
						}
						exchange.close();
					}
				});
				pictureServer.start();
			} catch (Exception e) {
				throw new IllegalStateException("no picture server", e);
			}
		}
		return pictureServer.getAddress().getPort();
	}

	private void answer(JSONObject message) {
		answerLater(message, 0);
	}

	private Runnable answerLater(final JSONObject message, long delayMs) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				listener.onMeaasgeResponse(message);
			}
		};
		handler.postDelayed(r, delayMs);
		return r;
	}

	private static JSONObject message(String method, Object... keyValues) {
		JSONObject m = record(keyValues);
		try {
			m.put("method", method);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return m;
	}

	private static JSONObject record(Object... keyValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				o.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static class Account {
		final String key;
		final List<Doorbell> doorbells = new ArrayList<Doorbell>();

		Account(String key) {
			this.key = key;
		}
	}

	private static class Doorbell {
		final String bid = newId();
		final String uid = newId();
		final String name = bid.substring(0, 12).toUpperCase(Locale.US);
		final String ssid;
		final int battery = 100;
		String nick = "Doorbell";
		int light;
		int ring;
		int alarmEnable;
		int senseTime = 3;
		int senseSensitivity = 1;
		int ringtone = 1;
		int volume = 3;
		int captureNum = 1;
		int format;
		final List<JSONObject> alarms = new ArrayList<JSONObject>();
		final List<JSONObject> rings = new ArrayList<JSONObject>();

		Doorbell(String ssid) {
			this.ssid = ssid;
		}

		JSONObject listEntry() {
			return record("bid", bid, "name", name, "nick", nick);
		}

		JSONObject onlineEntry() {
			return record("bid", bid, "uid", uid, "status", 1);
		}
	}
}

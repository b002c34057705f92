package com.pelmevia.devices;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.socket.SocketUtil;
import com.pelmevia.util.AuxdioMusicPlayerUtil;
import com.pelmevia.util.BoShengMusicPlayerUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import stubs.cloud.CloudServer;
import stubs.player.PlayerServer;

/**
 * What the music players' tests share: the cloud seed with the WiseAudio and media AUX players, the
 * players' stand-in (stubs/servers/player-seed.json: a BoSheng host with three zones and an Auxdio
 * speaker), the home screen after the demo user's login, a player's screen opened as its row in the
 * devices tab opens it, and waiting for a screen or a stand-in to show a value. Not a test.
 */
public class MusicScreens {

	/** The demo user's gateway GW0001 with WiseAudio players 2101 (type 21) and 6501, 6502 (type 65, 6502 off), and 2102 for the media AUX screen. */
	public static final File SEED = new File(System.getProperty("user.dir"), "../src/test/resources/seeds/music.json");
	public static final File PLAYERS = new File(System.getProperty("user.dir"), "../stubs/servers/player-seed.json");

	/**
	 * Starts the cloud stand-in with the music seed. The players' screens turn a disc without end;
	 * with the choreographer paused, its frames come as the looper's clock passes, not at once.
	 */
	public static CloudServer startCloud() throws Exception {
		ShadowChoreographer.setPaused(true);
		SocketUtil.stopTCP();
		return CloudServer.start(SEED);
	}

	/** Stops what the screens leave running (the long connection, the players' receivers and timers), then the stand-ins. */
	public static void stop(CloudServer cloud, PlayerServer players) {
		SocketUtil.stopTCP();
		AuxdioMusicPlayerUtil.stopTimer();
		AuxdioMusicPlayerUtil.stopAuxdioMusicPlayerReceiveThread();
		BoShengMusicPlayerUtil.stopQueryTimer();
		BoShengMusicPlayerUtil.stopAuxdioMusicPlayerReceiveThread();
		if (players != null) {
			players.stop();
		}
		if (cloud != null) {
			cloud.stop();
		}
		// delivers what the receivers posted last, so EventBus is left with nothing owed to a looper
		// that goes with this test
		ShadowLooper.idleMainLooper();
	}

	/** The home screen after the saved demo user's login, once the devices are stored. */
	public static HomeActivity home() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		if (AppStart.waitFor(new Callable<DeviceInfo>() {
			@Override
			public DeviceInfo call() {
				return HelperUtil.getDeviceInfo(RuntimeEnvironment.getApplication(), 21, 2101L);
			}
		}, 10000) == null) {
			throw new AssertionError("the devices did not come from the cloud");
		}
		return home;
	}

	/** A player's screen as its row in the devices tab opens it (DeviceUtil.goDevice). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from, Class<T> type, String name, int deviceTypeId, Long deviceId,
			String serialNumber) throws Exception {
		DeviceUtil.goDevice(from, name, deviceTypeId, deviceId, serialNumber);
		return (T) openNext(type);
	}

	/** The next screen the app started, built, once it is of this class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openNext(Class<T> type) throws Exception {
		Intent next = AppStart.nextStarted(8000);
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("not started: " + type.getSimpleName() + ", but " + next);
		}
		return (T) AppStart.open(next);
	}

	/** Waits until the condition holds, or fails with the message. */
	public static void await(String what, final Callable<Boolean> condition) throws Exception {
		Boolean done = AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return condition.call() ? Boolean.TRUE : null;
			}
		}, 12000);
		if (done == null) {
			throw new AssertionError("not reached: " + what);
		}
	}

	/** A text view's text once it is this one, or fails with what it shows. */
	public static void awaitText(final View root, final int id, final String text) throws Exception {
		Boolean seen = AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(root, id)) ? Boolean.TRUE : null;
			}
		}, 12000);
		if (seen == null) {
			throw new AssertionError("shows \"" + text(root, id) + "\", not \"" + text + "\"");
		}
	}

	public static void awaitText(Activity screen, int id, String text) throws Exception {
		awaitText(screen.getWindow().getDecorView(), id, text);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** A field of a player on the stand-in once it has this value: "bosheng.zones.0.volume", "auxdio.alias". */
	public static void awaitPlayer(final PlayerServer players, final String path, final String value) throws Exception {
		Boolean seen = AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return value.equals(player(players, path)) ? Boolean.TRUE : null;
			}
		}, 12000);
		if (seen == null) {
			throw new AssertionError(path + " is " + player(players, path) + ", not " + value);
		}
	}

	public static String player(PlayerServer players, String path) {
		com.google.gson.JsonElement element = players.state();
		for (String part : path.split("\\.")) {
			element = element.isJsonArray() ? element.getAsJsonArray().get(Integer.parseInt(part))
					: element.getAsJsonObject().get(part);
			if (element == null) {
				return null;
			}
		}
		return element.getAsString();
	}

	/** A field of a device on the cloud stand-in once it has this value. */
	public static void awaitCloud(final CloudServer cloud, final long deviceId, final String field, final String value)
			throws Exception {
		Boolean seen = AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JsonObject device = cloud.device(deviceId);
				return device != null && device.has(field) && value.equals(device.get(field).getAsString()) ? Boolean.TRUE
						: null;
			}
		}, 8000);
		if (seen == null) {
			JsonObject device = cloud.device(deviceId);
			throw new AssertionError("device " + deviceId + " " + field + " is "
					+ (device == null ? null : device.get(field)) + ", not " + value);
		}
	}

	/** The text of the app's latest toast (ToastUtil's own view), or null. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return null;
		}
		return String.valueOf(((TextView) toast.getView().findViewById(R.id.tvTextToast)).getText());
	}

	public static void awaitToast(final String text) throws Exception {
		await("the toast \"" + text + "\"", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** The popup window the app showed last. */
	public static PopupWindow popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}

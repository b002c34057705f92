/*
 * Logs in as the demo user against a local CloudServer seeded with HomeScreens.SEED, then pushes
 * messages from the server over the app's TCP connection. Each test checks both sides: that the
 * app acknowledged the push, found by the id that push returns, and what the app then shows. Each
 * payload is built by device and extended with the fields its kind needs. The last test stops and
 * restarts the server, queues a push while the app is away, and sends the keep-alive broadcast
 * itself to bring the connection back.
 */
package com.pelmevia.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.SmartHome.WiseAudioPlayerActivity;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.devices.UnlockPictureShowActivity;
import com.pelmevia.home.HomeFragment;
import com.pelmevia.home.HomeScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;


import stubs.cloud.CloudServer;

/**
 * Pushes over the TCP connection, as the cloud stand-in sends them to the logged-in app: a device
 * that joins, an alarm, an RF433 alert, an unlock and a music player's song, each acknowledged; and the keep-alive alarm
 * that connects the app again after the server was away.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketPushTest {

	/**
	 * Reassigned by the keep-alive test after a restart, so stopCloud stops whichever server is
	 * running at the end.
	 */
	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(HomeScreens.SEED);
	}

	/** Starts the cloud stand-in again once its ports are free. */
	private static CloudServer restart() throws Exception {
		// A just-stopped server may still hold its ports, so start is retried until it succeeds or
		// 10 seconds pass; an IOException counts as not yet.
		return AppStart.waitFor(new Callable<CloudServer>() {
			@Override
			public CloudServer call() {
				try {
					return CloudServer.start(HomeScreens.SEED);
				} catch (java.io.IOException e) {
					return null;
				}
			}
		}, 10000);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/**
	 * Builds the common part of a push payload from the device's type, id and name; callers add
	 * the fields their push needs.
	 */
	private static JsonObject device(int deviceTypeId, long deviceId, String cname) {
		JsonObject info = new JsonObject();
		info.addProperty("deviceTypeId", deviceTypeId);
		info.addProperty("deviceId", deviceId);
		info.addProperty("cname", cname);
		return info;
	}

	@Test
	public void aDeviceThatJoinsIsStoredAndCountedOnHome() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		final TextView total = (TextView) ((HomeFragment) home.mFragments[0]).getView().findViewById(R.id.home_totalDeviceCountTV);
		// The seed gives 9 devices; waiting for that count first means the later 10 can only come
		// from the pushed device.
		assertTrue(HomeScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "9".equals(total.getText().toString());
			}
		}, 5000));
		JsonObject joined = device(5, 110, "Hall sensor");
		joined.addProperty("actived", 1);
		joined.addProperty("ieeeAddress", "00124B0000000110");
		// The app must acknowledge the push within 5 seconds before the screen is checked.
		assertTrue(cloud.awaitAcknowledged(cloud.push(1, 1, joined), 5000));
		assertTrue(HomeScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "10".equals(total.getText().toString());
			}
		}, 5000));
	}

	@Test
	public void anAlarmShowsItsPopUpUntilConfirmed() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		assertTrue(cloud.awaitAcknowledged(cloud.push(1, 12, device(26, 104, "Kitchen smoke detector")), 5000));
		Dialog alarm = HomeScreens.shownDialog(5000);
		assertEquals(home.getString(R.string.warning), ((TextView) alarm.findViewById(R.id.sweet_title_text)).getText().toString());
		// The content is the warning prefix followed by the device's cname; trim drops any
		// surrounding whitespace.
		assertEquals(home.getString(R.string.warning_prefix_str) + "Kitchen smoke detector",
				((TextView) alarm.findViewById(R.id.sweet_content_text)).getText().toString().trim());
		alarm.findViewById(R.id.sweet_confirm_button).performClick();
		// Confirming dismisses the popup at once.
		assertFalse(alarm.isShowing());
	}

	@Test
	public void anRf433AlertShowsTheAlarmPopUp() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		JsonObject alert = device(35, 105, "RF433 router");
		alert.addProperty("msg", "Door opened");
		assertTrue(cloud.awaitAcknowledged(cloud.push(1, 108, alert), 5000));
		Dialog alarm = HomeScreens.shownDialog(5000);
		assertEquals(home.getString(R.string.alarm), ((TextView) alarm.findViewById(R.id.sweet_title_text)).getText().toString());
		// For this alert, the content joins the device's cname and the msg field with one space.
		assertEquals("RF433 router Door opened", ((TextView) alarm.findViewById(R.id.sweet_content_text)).getText().toString());
	}

	@Test
	public void anUnlockOpensTheUnlockScreen() throws Exception {
		AppStart.home("demo", "demo123", "1");
		JsonObject unlock = device(7, 106, "Front door lock");
		unlock.addProperty("title", "Front door lock");
		unlock.addProperty("msg", "The door was unlocked");
		unlock.addProperty("status1Id", 1);
		assertTrue(cloud.awaitAcknowledged(cloud.push(1, 7, unlock), 5000));
		// nextStarted returns each started intent in turn; those with no component are skipped
		// until the unlock screen's intent comes up.
		Intent opened = AppStart.nextStarted(5000);
		// the home screen's request for permissions (the update check after a login) comes first
		while (opened != null && opened.getComponent() == null) {
			opened = AppStart.nextStarted(5000);
		}
		assertEquals(UnlockPictureShowActivity.class.getName(), opened.getComponent().getClassName());
		UnlockPictureShowActivity screen = (UnlockPictureShowActivity) AppStart.open(opened);
		// The unlock screen shows the push's title and msg, and its popup message block must be
		// visible.
		assertEquals("Front door lock", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
		assertEquals("The door was unlocked", ((TextView) screen.findViewById(R.id.content_text)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_popup_message).getVisibility());
	}

	@Test
	public void theSongThatAMusicPlayerReportsShowsOnItsScreen() throws Exception {
		AppStart.home("demo", "demo123", "1");
		Intent player = new Intent(RuntimeEnvironment.getApplication(), WiseAudioPlayerActivity.class);
		player.putExtra("name", "Living room music");
		player.putExtra("deviceTypeId", 21);
		player.putExtra("deviceId", 108L);
		// The player screen is opened first, so it is showing when the song push arrives; it
		// carries the same deviceId, 108, as the payload.
		WiseAudioPlayerActivity screen = (WiseAudioPlayerActivity) AppStart.open(player);
		JsonObject playing = new JsonObject();
		playing.addProperty("deviceId", "108");
		playing.addProperty("current_progress", "30");
		playing.addProperty("musiclength", "200");
		playing.addProperty("musicname", "Blue in Green");
		playing.addProperty("singer", "Miles Davis");
		playing.addProperty("filename", "blue_in_green.mp3");
		assertTrue(cloud.awaitAcknowledged(cloud.push(1, 304, playing), 5000));
		final TextView song = (TextView) screen.findViewById(R.id.new_music_nameTV);
		assertTrue(HomeScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Blue in Green".equals(song.getText().toString());
			}
		}, 5000));
	}

	@Test
	public void theKeepAliveAlarmConnectsAgainAfterTheServerWasAway() throws Exception {
		AppStart.home("demo", "demo123", "1");
		assertTrue(HomeScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the server reports connection 1 before stopping it, so the test
				// starts from a live link.
				return cloud.isConnected(1);
			}
		}, 5000));
		cloud.stop();
		cloud = restart();
		// After the restart the app is not connected, so this push can't be delivered yet; its id
		// is kept to check later.
		final String pending = cloud.push(1, 100, device(5, 102, "Climate sensor"));
		assertFalse(cloud.isConnected(1));

		Intent alarm = new Intent(SocketUtil.SOCKET_KEEPALIVED_ACTION);
		// setPackage limits the broadcast to receivers in the app's own package.
		alarm.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(alarm);
		// The keep-alive receiver must reconnect, and the held push must then be delivered and
		// acknowledged, within 8 seconds.
		assertTrue(HomeScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cloud.isAcknowledged(pending);
			}
		}, 8000));
		assertTrue(cloud.isConnected(1));
	}
}

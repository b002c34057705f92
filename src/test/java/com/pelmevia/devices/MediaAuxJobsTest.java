/*
 * Drives the media AUX screen of device 2102 against the cloud server started from the music seed.
 * Each test opens the screen with hand-built extras, taps a control, and then polls the server's
 * copy of the device until a field holds the value the tap sent. Setup and teardown go through
 * MusicScreens, so the choreographer is paused for each test, and the connection, player timers
 * and receivers are stopped afterwards. Some checks also read the boolean preference the screen
 * keeps under the device's name.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.UserPredfsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.cloud.CloudServer;

/**
 * The media AUX screen of player 2102 through the cloud stand-in. No screen of the app opens it
 * (the devices tab opens type 21 as the WiseAudio player), so it is opened with the extras
 * DeviceUtil.goDevice gives a device screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaAuxJobsTest {

	/**
	 * A new server is started before each test and stopped after it; awaitCloud reads the device's
	 * fields from it.
	 */
	private CloudServer cloud;
	private HomeActivity home;

	@Before
	public void start() throws Exception {
		cloud = MusicScreens.startCloud();
		// MusicScreens.home waits up to ten seconds for device 2101 to be stored, so the cloud's
		// device list has arrived before any screen opens.
		home = MusicScreens.home();
	}

	@After
	public void stop() {
		// These tests start no player server, so null is passed; stop skips it but still shuts the
		// connection, the timers and the receivers.
		MusicScreens.stop(cloud, null);
	}

	private DeviceMediaAUX open() throws Exception {
		Bundle extras = new Bundle();
		extras.putString("name", "Study AUX");
		extras.putInt("deviceTypeId", 21);
		extras.putLong("deviceId", 2102L);
		DeviceMediaAUX screen = (DeviceMediaAUX) AppStart.open(new Intent(home, DeviceMediaAUX.class).putExtras(extras));
		// Waiting for the title to show the "name" extra proves the screen has read its extras
		// before the first tap.
		MusicScreens.awaitText(screen, R.id.detectorTV, "Study AUX");
		return screen;
	}

	@Test
	public void thePlayerPausesPlaysTakesUsbVolumeAndTheNextSong() throws Exception {
		DeviceMediaAUX screen = open();
		Button play = (Button) screen.findViewById(R.id.mediaAUX_3_1);
		// a screen not opened before shows the player playing
		assertEquals(R.drawable.device_media_aux_pause_selector, DeviceScreens.background(play));

		play.performClick();
		MusicScreens.awaitCloud(cloud, 2102, "playstate", "2");
		assertEquals(R.drawable.device_media_aux_play_selector,
				DeviceScreens.awaitBackground(play, R.drawable.device_media_aux_play_selector));
		// The screen keeps the play state as a preference under the name "Study AUX": false after
		// the first tap and true after the second.
		assertFalse(UserPredfsUtil.getBooleanSp(screen, "Study AUX"));
		play.performClick();
		MusicScreens.awaitCloud(cloud, 2102, "playstate", "1");
		assertEquals(R.drawable.device_media_aux_pause_selector,
				DeviceScreens.awaitBackground(play, R.drawable.device_media_aux_pause_selector));
		assertTrue(UserPredfsUtil.getBooleanSp(screen, "Study AUX"));

		// Tapping this source button stores source "1" on the server, moves the source background
		// to its right-hand drawable, and turns the button's text black.
		screen.findViewById(R.id.mediaAUX_1_1).performClick();
		MusicScreens.awaitCloud(cloud, 2102, "source", "1");
		View source = screen.findViewById(R.id.device_media_aux_source_bgIV);
		assertEquals(R.drawable.device_media_aux_source_right_select,
				DeviceScreens.awaitBackground(source, R.drawable.device_media_aux_source_right_select));
		assertEquals(Color.BLACK, ((Button) screen.findViewById(R.id.mediaAUX_1_1)).getCurrentTextColor());

		SeekBar volume = (SeekBar) screen.findViewById(R.id.mediaAUX_2_0);
		volume.setProgress(65);
		// setProgress alone does not call onStopTrackingTouch, so the listener's method is called
		// here as a finger's release would call it. The test then waits for 65 to reach the
		// server.
		Shadows.shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		MusicScreens.awaitCloud(cloud, 2102, "volume", "65");

		screen.findViewById(R.id.mediaAUX_4_1).performClick();
		// Each song tap is awaited before the next, so "Evening Song" is checked only after "Noon
		// Song" has reached the server.
		MusicScreens.awaitCloud(cloud, 2102, "musicname", "Noon Song");
		screen.findViewById(R.id.mediaAUX_5_1).performClick();
		MusicScreens.awaitCloud(cloud, 2102, "musicname", "Evening Song");
		screen.findViewById(R.id.mediaAUX_6_5).performClick();
		MusicScreens.awaitCloud(cloud, 2102, "auxPlayMode", "5");
	}

	@Test
	public void aPlayerSwitchedOffDoesNotPlay() throws Exception {
		DeviceMediaAUX screen = open();
		screen.findViewById(R.id.mediaAUX_0_0).performClick();
		// Switching off is awaited first. The server then holds playstate "3", the value the later
		// checks expect to stay unchanged.
		MusicScreens.awaitCloud(cloud, 2102, "power", "0");
		assertEquals("3", cloud.device(2102).get("playstate").getAsString());
		Button play = (Button) screen.findViewById(R.id.mediaAUX_3_1);

		play.performClick();

		// the refusal is shown; the button and the kept state stay as they were
		MusicScreens.awaitToast("The player is switched off");
		// The server's playstate is still "3" after the tap, so nothing was sent.
		assertEquals("3", cloud.device(2102).get("playstate").getAsString());
		assertEquals(R.drawable.device_media_aux_pause_selector, DeviceScreens.background(play));
		assertTrue(UserPredfsUtil.getBooleanSp(screen, "Study AUX"));
	}
}

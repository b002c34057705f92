/*
 * Drives the two WiseAudio player screens against a CloudServer that stores each device's state as
 * named properties. Each test opens a screen for one device and waits until it shows the device's
 * name. It then taps controls and waits, through MusicScreens.awaitCloud, until the cloud's record
 * of that device holds the value the tap should send. Popups for the song list, play mode and
 * volume are reached through MusicScreens.popup. Slider drags are completed through the seek bar's
 * own listener. Icons are compared by the drawable resource that their image was created from.
 */
package com.pelmevia.SmartHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.devices.MusicScreens;
import com.pelmevia.model.SongListBeanOutter.SongListBean.SongBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * The WiseAudio players through the cloud stand-in: the player (type 21) and the zoned player
 * (type 65), their state, song lists, play mode, volumes and mute, and a player switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class WiseAudioJobsTest {

	private CloudServer cloud;
	private HomeActivity home;

	@Before
	public void start() throws Exception {
		// Each test gets its own cloud and a logged-in home screen, both released in stop.
		cloud = MusicScreens.startCloud();
		home = MusicScreens.home();
	}

	@After
	public void stop() {
		MusicScreens.stop(cloud, null);
	}

	/**
	 * Waits until detectorTV shows the device name, so the screen has its device before any
	 * control is tapped.
	 */
	private <T extends android.app.Activity> T open(Class<T> type, int deviceTypeId, long deviceId, String name)
			throws Exception {
		T screen = MusicScreens.open(home, type, name, deviceTypeId, deviceId, null);
		MusicScreens.awaitText(screen, R.id.detectorTV, name);
		return screen;
	}

	/**
	 * Setting the progress alone is not acted on. The screen reacts to onStopTrackingTouch, as
	 * when a finger leaves the bar, so that call is what sends the value.
	 */
	private static void stopDrag(SeekBar bar, int progress) {
		bar.setProgress(progress);
		Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void thePlayerPlaysASongFromItsListAndTakesPlayModeAndVolume() throws Exception {
		WiseAudioPlayerActivity player = open(WiseAudioPlayerActivity.class, 21, 2101, "Lounge music");
		MusicScreens.awaitText(player, R.id.new_music_nameTV, "Autumn Leaves");
		final View play = player.findViewById(R.id.new_music_playIB);
		// At first the device is not playing, so the button shows the play image.
		assertEquals(R.drawable.bosheng_player_playbtn_play_selector, imageOf(play));

		play.performClick();
		// The tap must set playstate to 1 in the cloud's record of device 2101 before the icon
		// switches to pause.
		MusicScreens.awaitCloud(cloud, 2101, "playstate", "1");
		awaitImage(play, R.drawable.bosheng_player_playbtn_pause_selector);
		// the disc, held still while the player was paused, turns now that it plays
		final View disc = player.findViewById(R.id.new_music_rotation_bg);
		MusicScreens.await("the disc turning", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return disc.getRotation() != 0;
			}
		});

		player.findViewById(R.id.new_music_playlistIB).performClick();
		final ListView songs = (ListView) MusicScreens.popup().getContentView().findViewById(R.id.play_list_LV);
		MusicScreens.await("the three songs of the first source", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return songs.getAdapter().getCount() == 3;
			}
		});
		assertEquals("Sea Breeze", ((SongBean) songs.getAdapter().getItem(2)).getSongname());
		// The third song sits at position 2 and is sent as playmusicnumber 3, so song numbers on
		// the wire are one-based.
		songs.performItemClick(null, 2, 2);
		MusicScreens.awaitCloud(cloud, 2101, "playmusicnumber", "3");
		MusicScreens.awaitText(player, R.id.new_music_nameTV, "Sea Breeze");

		player.findViewById(R.id.new_music_play_modeIB).performClick();
		ListView modes = (ListView) MusicScreens.popup().getContentView().findViewById(R.id.play_mode_list_LV);
		assertEquals("Shuffle", modes.getAdapter().getItem(3));
		// Shuffle sits at position 3 and is sent as playmode 4, again one more than the list
		// position.
		modes.performItemClick(null, 3, 3);
		MusicScreens.awaitCloud(cloud, 2101, "playmode", "4");

		player.findViewById(R.id.new_music_voice_settingIB).performClick();
		SeekBar volume = (SeekBar) MusicScreens.popup().getContentView().findViewById(R.id.voice_mode_volume_SB);
		// The popup opens at the level the device holds, 9. A drag to 12 must be stored as
		// soundlevel 12.
		assertEquals(9, volume.getProgress());
		stopDrag(volume, 12);
		MusicScreens.awaitCloud(cloud, 2101, "soundlevel", "12");

		// what another player reports leaves this song's length alone
		final SeekBar bar = (SeekBar) player.findViewById(R.id.main_progress_sb);
		final int length = bar.getMax();
		JsonObject other = new JsonObject();
		other.addProperty("deviceId", "2102");
		other.addProperty("current_progress", "5");
		other.addProperty("musiclength", "999");
		other.addProperty("musicname", "Morning Song");
		// The cloud pushes a report for device 2102 and waits up to 5000 ms for the app to
		// acknowledge it.
		assertTrue(cloud.awaitAcknowledged(cloud.push(1, 304, other), 5000));
		// (the report is handled after it is acknowledged; the player's clock ticks each second)
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return bar.getMax() != length ? true : null;
			}
		}, 3000);
		assertEquals(length, bar.getMax());
	}

	@Test
	public void theZonedPlayerSetsAZoneVolumeAndMutes() throws Exception {
		// Device 6501, of type 65, opens WiseAudioPlayerActivity2.
		WiseAudioPlayerActivity2 player = open(WiseAudioPlayerActivity2.class, 65, 6501, "Zone music");
		MusicScreens.awaitText(player, R.id.new_music_nameTV, "Radio One");

		player.findViewById(R.id.new_music_voice_settingIB).performClick();
		View voice = MusicScreens.popup().getContentView();
		// the sound mode the player holds (the third) is the one checked
		GridView soundModes = (GridView) voice.findViewById(R.id.btn_gv);
		View third = soundModes.getAdapter().getView(2, null, soundModes).findViewById(R.id.gv_item_tv);
		// The third cell's background must come from the selected drawable, because the device
		// holds the third sound mode.
		assertEquals(R.drawable.gv_selector_with_circle_selected, Shadows.shadowOf(third.getBackground()).getCreatedFromResId());
		final SeekBar zone2 = (SeekBar) voice.findViewById(R.id.voice_mode_volume_SB_chanel_2);
		MusicScreens.await("the zone volumes shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return zone2.getProgress() == 6;
			}
		});
		stopDrag(zone2, 11);
		// Dragging zone 2 from 6 to 11 sets partitions_2 to 11, and zone 1 keeps the 5 it held.
		MusicScreens.awaitCloud(cloud, 6501, "partitions_2", "11");
		assertEquals(5, cloud.device(6501).get("partitions_1").getAsInt());

		// (the screen flips its mute flag on the reply, after the pushed state may have set it, so
		// its icon is not checked here)
		voice.findViewById(R.id.mute_iv).performClick();
		// The mute tap must set silentmode to 1 in the cloud's record.
		MusicScreens.awaitCloud(cloud, 6501, "silentmode", "1");
	}

	@Test
	public void aPlayerSwitchedOffRefusesToPlay() throws Exception {
		WiseAudioPlayerActivity2 player = open(WiseAudioPlayerActivity2.class, 65, 6502, "Garden music");
		MusicScreens.awaitText(player, R.id.new_music_nameTV, "Birdsong");
		View play = player.findViewById(R.id.new_music_playIB);

		play.performClick();

		// The refusal comes back as this toast, and the cloud keeps playstate 3 with the play
		// image unchanged.
		MusicScreens.awaitToast("The player is switched off");
		assertEquals("3", cloud.device(6502).get("playstate").getAsString());
		assertEquals(R.drawable.bosheng_player_playbtn_play_selector, imageOf(play));
	}

	/**
	 * Gives the resource id the view's image was created from, or 0 when the view has no image,
	 * for comparison with R.drawable ids.
	 */
	private static int imageOf(View view) {
		android.graphics.drawable.Drawable drawable = ((android.widget.ImageView) view).getDrawable();
		return drawable == null ? 0 : Shadows.shadowOf(drawable).getCreatedFromResId();
	}

	private static void awaitImage(final View view, final int drawable) throws Exception {
		MusicScreens.await("the image " + drawable, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return imageOf(view) == drawable;
			}
		});
	}
}

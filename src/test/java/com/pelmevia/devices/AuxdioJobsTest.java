/*
 * Checks the Auxdio speaker screen end to end against a CloudServer and a PlayerServer, both
 * started fresh for each test and stopped after it. Every test first calls speaker(). It waits for
 * the speaker with SERIAL to be stored, opens DeviceMediaAuxdio with that stored record's name,
 * type and id, and waits for the song title. The test then taps the screen, its play-list popup or
 * its settings screen, and checks the result by waiting for the player's fields and the shown
 * text.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.orm.entity.MusicPlayer;
import com.pelmevia.orm.entity.PlayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;
import stubs.player.PlayerServer;

/**
 * The Auxdio speaker on the local network (the players' stand-in): found by the devices tab's
 * search, its screen shows what the speaker reports, and its buttons, play list and name go to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AuxdioJobsTest {

	/**
	 * Serial number the speaker is looked up and opened by; the player fields checked below belong
	 * to this speaker.
	 */
	private static final String SERIAL = "A0D100000001";

	private CloudServer cloud;
	private PlayerServer players;
	private HomeActivity home;

	@Before
	public void start() throws Exception {
		cloud = MusicScreens.startCloud();
		players = PlayerServer.start(MusicScreens.PLAYERS);
		home = MusicScreens.home();
	}

	@After
	public void stop() {
		MusicScreens.stop(cloud, players);
	}

	/** The speaker's screen, opened from its row in the devices tab once the search has found it. */
	private DeviceMediaAuxdio speaker() throws Exception {
		// The search result reaches the app's store asynchronously, so the record below is read
		// only after this lookup returns non-null.
		MusicScreens.await("the speaker found", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return HelperUtil.getMusicPlayerBySerialNumber(RuntimeEnvironment.getApplication(), SERIAL) != null;
			}
		});
		MusicPlayer found = HelperUtil.getMusicPlayerBySerialNumber(home, SERIAL);
		DeviceMediaAuxdio screen = MusicScreens.open(home, DeviceMediaAuxdio.class, found.getCname(),
				found.getDeviceTypeId(), found.getDeviceId(), SERIAL);
		// Waiting for the song title means the speaker's reported state has reached the screen
		// before any test reads or taps it.
		MusicScreens.awaitText(screen, R.id.auxdio_musicNameTV, "Green Fields");
		return screen;
	}

	@Test
	public void theSpeakerShowsItsStateAndTakesPauseVolumeAndPlayMode() throws Exception {
		DeviceMediaAuxdio screen = speaker();
		MusicScreens.awaitText(screen, R.id.detectorTV, "Kitchen speaker");
		// The volume bar starts at the speaker's reported 30; one tap on increase below takes it
		// to 35, a step of 5.
		assertEquals(30, ((SeekBar) screen.findViewById(R.id.volumeSB)).getProgress());

		screen.findViewById(R.id.auxdio_playIB).performClick();
		MusicScreens.awaitPlayer(players, "auxdio.playStatus", "2");
		screen.findViewById(R.id.auxdio_volume_increaseIV).performClick();
		MusicScreens.awaitPlayer(players, "auxdio.volume", "35");
		// repeat list (4) is the screen's third mode; the next one is in order (3)
		screen.findViewById(R.id.auxdio_playlist_cycleIB).performClick();
		MusicScreens.awaitPlayer(players, "auxdio.playMode", "3");
		screen.findViewById(R.id.station_deviceRB).performClick();
		MusicScreens.awaitPlayer(players, "auxdio.source", "station");
		// After the source switch the title shows the station's name instead of the song.
		assertEquals("FM radio", MusicScreens.text(screen, R.id.auxdio_musicNameTV));
	}

	@Test
	public void aSongPickedFromThePlayListPlays() throws Exception {
		DeviceMediaAuxdio screen = speaker();
		screen.findViewById(R.id.auxdio_playlistIB).performClick();
		final ListView list = (ListView) MusicScreens.popup().getContentView().findViewById(R.id.playListLV);
		MusicScreens.await("the speaker's 7 songs listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 7;
			}
		});
		// row stays -1 if no song is named River Bend, and getView then fails the test; with
		// duplicate names the last match wins.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("River Bend".equals(((PlayList) list.getAdapter().getItem(i)).getCname())) {
				row = i;
			}
		}
		// The adapter builds the row and the test clicks it directly, so only the click handling
		// the adapter put on that view runs; the ListView's item-click listener is not involved.
		list.getAdapter().getView(row, null, list).performClick();

		// Picking River Bend sends song 3 and leaves playStatus at 1, where the play button's tap
		// in the first test gave 2.
		MusicScreens.awaitPlayer(players, "auxdio.song", "3");
		assertEquals("1", MusicScreens.player(players, "auxdio.playStatus"));
		MusicScreens.awaitText(screen, R.id.auxdio_musicNameTV, "River Bend");
		// The popup is still open after the pick, and its count still reads the 7 listed songs.
		assertEquals("7", MusicScreens.text(MusicScreens.popup().getContentView(), R.id.tv_playlist_m));
	}

	@Test
	public void theSpeakerIsRenamedFromItsSettings() throws Exception {
		DeviceMediaAuxdio screen = speaker();
		MusicScreens.awaitText(screen, R.id.detectorTV, "Kitchen speaker");
		screen.findViewById(R.id.device_setIV).performClick();
		DeviceMediaAuxdioSet set = MusicScreens.openNext(DeviceMediaAuxdioSet.class);
		EditText name = (EditText) set.findViewById(R.id.name_writesET);
		assertEquals("Kitchen speaker", name.getText().toString());

		name.setText("Patio speaker");
		set.findViewById(R.id.overTV).performClick();

		MusicScreens.awaitPlayer(players, "auxdio.alias", "Patio speaker");
		// The settings screen is finishing by the time the new alias has reached the player.
		assertTrue(set.isFinishing());
		MusicScreens.awaitText(screen, R.id.detectorTV, "Patio speaker");
		// the app sends the name twice, half a second apart
		MusicScreens.await("the name sent twice", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait passes once this exact frame has been received twice, so a single send
				// fails it.
				return players.received("000E0000710020010F08") == 2;
			}
		});
	}

	@Test
	public void aBlankNameIsNotSent() throws Exception {
		DeviceMediaAuxdio screen = speaker();
		screen.findViewById(R.id.device_setIV).performClick();
		DeviceMediaAuxdioSet set = MusicScreens.openNext(DeviceMediaAuxdioSet.class);
		((EditText) set.findViewById(R.id.name_writesET)).setText("   ");
		set.findViewById(R.id.overTV).performClick();

		// A whitespace-only name keeps the settings screen open, and the alias keeps its reported
		// value; this is checked without waiting, since nothing is expected to arrive.
		assertFalse(set.isFinishing());
		assertEquals("Kitchen speaker", MusicScreens.player(players, "auxdio.alias"));
	}
}

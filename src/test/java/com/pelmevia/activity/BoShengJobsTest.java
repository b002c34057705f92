/*
 * Drives the BoSheng host screens under Robolectric against a cloud server and a player server,
 * both created before each test and stopped after it. Each test reaches the zones screen through
 * zones(), which waits for the host to be stored locally and for the zone list to fill, then goes
 * deeper with MusicScreens.openNext. Results are checked in three places: the views, the player
 * server's keys (awaitPlayer polls and player reads once) and the entities stored through
 * HelperUtil. Replies arrive asynchronously, so most checks poll with a Callable instead of
 * asserting at once.
 */
package com.pelmevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.devices.MusicScreens;
import com.pelmevia.model.BoshengPlayerListDirBean;
import com.pelmevia.orm.entity.BoshengMusicPlayer;
import com.pelmevia.orm.entity.BoshengSubMusicPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;
import stubs.player.PlayerServer;

/**
 * The BoSheng host on the local network (the players' stand-in) with its three zones: the zones
 * screen, a zone's player, the zone's and the host's settings, and the device details.
 */
@RunWith(RobolectricTestRunner.class)
public class BoShengJobsTest {

	/**
	 * Recreated in start for every test, so each test sees the seeded names, sources and songs,
	 * with no changes left by an earlier test.
	 */
	private CloudServer cloud;
	private PlayerServer players;
	private HomeActivity home;

	@Before
	public void start() throws Exception {
		// Both servers are up before home() builds the home screen, so the screen has something to
		// reach when it loads.
		cloud = MusicScreens.startCloud();
		players = PlayerServer.start(MusicScreens.PLAYERS);
		home = MusicScreens.home();
	}

	@After
	public void stop() {
		// Runs after every test, passed or failed, so the next test always starts with new
		// servers.
		MusicScreens.stop(cloud, players);
	}

	/** The zones screen, opened from the host's row in the devices tab, once the zones are listed. */
	private BoShengManagementActivity zones() throws Exception {
		// Until the host is stored, getEntity returns null and host.getCname() below would throw,
		// so the wait has to come first.
		MusicScreens.await("the host found", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return HelperUtil.getEntity(RuntimeEnvironment.getApplication(), BoshengMusicPlayer.class) != null;
			}
		});
		BoshengMusicPlayer host = HelperUtil.getEntity(home, BoshengMusicPlayer.class);
		// All four extras come from the stored host, so the screen opens on the device that
		// discovery stored.
		BoShengManagementActivity screen = MusicScreens.open(home, BoShengManagementActivity.class, host.getCname(),
				host.getDeviceTypeId(), host.getDeviceId(), host.getSerialNumber());
		final ListView list = (ListView) screen.findViewById(R.id.rooms_LV);
		// The count alone is not enough, because the rows can exist before their songs are filled
		// in; the first two descriptions are checked as well.
		MusicScreens.await("three zones with their songs", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 3 && "MP3-Blue Sky".equals(description(list, 0))
						&& "FM1-101MHz".equals(description(list, 1));
			}
		});
		return screen;
	}

	private static String description(ListView list, int row) {
		// Asks the adapter for a new row view with no recycled view, so the text reflects the
		// adapter's current data and not a row drawn earlier.
		View view = list.getAdapter().getView(row, null, list);
		return MusicScreens.text(view, R.id.rooms_item_roomdescription);
	}

	/** The player of the first zone, opened by tapping its row. */
	private BoShengPlayerActivity firstZone(BoShengManagementActivity zones) throws Exception {
		ListView list = (ListView) zones.findViewById(R.id.rooms_LV);
		// performClick on a detached row view fires only a listener set on that view itself, so
		// this relies on the row, not the ListView, opening the zone.
		list.getAdapter().getView(0, null, list).performClick();
		BoShengPlayerActivity player = MusicScreens.openNext(BoShengPlayerActivity.class);
		// The player is ready once it shows the same song that row 0 of the zones list showed.
		MusicScreens.awaitText(player, R.id.new_music_nameTV, "MP3-Blue Sky");
		return player;
	}

	@Test
	public void theZonesAreSwitchedOffAndGivenOneSource() throws Exception {
		final BoShengManagementActivity zones = zones();
		final ListView list = (ListView) zones.findViewById(R.id.rooms_LV);
		// The seeded third zone starts switched off.
		assertEquals("This channel is not open", description(list, 2));

		zones.findViewById(R.id.new_music2_sourceLL).performClick();
		ListView sources = (ListView) MusicScreens.popup().getContentView().findViewById(R.id.source_list_LV);
		// Row 5 is checked to be AUX before it is picked, so a change in the order of the list
		// fails here rather than at the server.
		assertEquals("AUX", sources.getAdapter().getItem(5));
		sources.performItemClick(null, 5, 5);
		// The popup is closed with cancel, yet AUX is expected below, so the pick on its own has
		// to apply the source.
		MusicScreens.popup().getContentView().findViewById(R.id.source_list_cancel_RL).performClick();

		assertEquals("AUX", MusicScreens.text(zones, R.id.all_source_tv));
		MusicScreens.awaitPlayer(players, "bosheng.zones.0.source", "3");
		// Zone 2 is the one that was off, and it takes the source too, so the pick reaches every
		// zone and not only those switched on.
		MusicScreens.awaitPlayer(players, "bosheng.zones.2.source", "3");

		zones.findViewById(R.id.new_music2_inactivate_all_btn).performClick();
		// Only zone 0's power is awaited on the server; the list is then polled because it redraws
		// only after the reply.
		MusicScreens.awaitPlayer(players, "bosheng.zones.0.power", "0");
		MusicScreens.await("every zone shown off", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "This channel is not open".equals(description(list, 0))
						&& "This channel is not open".equals(description(list, 1));
			}
		});
		// Switching everything on is checked on zone 2; its row then starts with AUX- because the
		// zone kept the source picked above.
		zones.findViewById(R.id.new_music2_activate_all_btn).performClick();
		MusicScreens.awaitPlayer(players, "bosheng.zones.2.power", "1");
		MusicScreens.await("the third zone shown on", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return description(list, 2).startsWith("AUX-");
			}
		});
	}

	@Test
	public void aZonePausesTakesVolumeAndPlaysASongPickedFromItsDirectories() throws Exception {
		BoShengPlayerActivity player = firstZone(zones());

		// The first zone starts playing, so this tap pauses it and the server's playing key goes
		// to 0.
		player.findViewById(R.id.new_music_playIB).performClick();
		MusicScreens.awaitPlayer(players, "bosheng.zones.0.playing", "0");
		SeekBar volume = (SeekBar) player.findViewById(R.id.main_volume_sb);
		volume.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// a key step is 2 of 31
		MusicScreens.awaitPlayer(players, "bosheng.zones.0.volume", "14");
		// The label follows the server, so it is awaited only after the server holds 14.
		MusicScreens.awaitText(player, R.id.volume_number_tv, "14");

		player.findViewById(R.id.new_music_playlistIB).performClick();
		final ListView list = (ListView) MusicScreens.popup().getContentView().findViewById(R.id.play_list_LV);
		// The popup first lists the directories; tapping row 1 (Jazz) refills the same list with
		// that directory's songs, and tapping row 1 again plays Night Cafe.
		awaitRows(list, "Pop", "Jazz", "Classical", "Rock");
		list.performItemClick(null, 1, 1);
		awaitRows(list, "Slow Walk", "Night Cafe");
		list.performItemClick(null, 1, 1);

		// The song index is awaited first; dir and playing are then read once, and playing is back
		// to 1 because picking a song resumes the zone paused above.
		MusicScreens.awaitPlayer(players, "bosheng.zones.0.song", "1");
		assertEquals("1", MusicScreens.player(players, "bosheng.zones.0.dir"));
		assertEquals("1", MusicScreens.player(players, "bosheng.zones.0.playing"));
		MusicScreens.awaitText(player, R.id.new_music_nameTV, "MP3-Night Cafe");
	}

	private static void awaitRows(final ListView list, final String... names) throws Exception {
		// Matches only when the count and every name agree in order; an empty names list matches
		// an empty adapter.
		MusicScreens.await("rows " + String.join(", ", names), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListAdapter adapter = list.getAdapter();
				if (adapter.getCount() != names.length) {
					return false;
				}
				for (int i = 0; i < names.length; i++) {
					// Song rows are read through getDirName too, so both levels of the list must
					// hold BoshengPlayerListDirBean items, or the cast throws inside the poll.
					if (!names[i].equals(((BoshengPlayerListDirBean) adapter.getItem(i)).getDirName())) {
						return false;
					}
				}
				return true;
			}
		});
	}

	@Test
	public void aZoneIsNamedAndGivenARoomAndShowsItsDetails() throws Exception {
		final BoShengManagementActivity zones = zones();
		BoShengPlayerActivity player = firstZone(zones);
		player.findViewById(R.id.device_setIV).performClick();
		BoShengPlayerSettingActivity setting = MusicScreens.openNext(BoShengPlayerSettingActivity.class);

		setting.findViewById(R.id.room_type_ll).performClick();
		final ListView rooms = (ListView) MusicScreens.popup().getContentView()
				.findViewById(R.id.player_setting_room_type_list_LV);
		// The room list is filled from the cloud after the popup opens, so its size is polled.
		MusicScreens.await("the cloud's three rooms", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rooms.getAdapter().getCount() == 3;
			}
		});
		// Kitchen's position is looked up rather than assumed; if no row matches, kitchen stays -1
		// and that position is what gets clicked.
		int kitchen = -1;
		for (int i = 0; i < 3; i++) {
			if ("Kitchen".equals(((com.pelmevia.model.Room) rooms.getAdapter().getItem(i)).getRoomName())) {
				kitchen = i;
			}
		}
		rooms.performItemClick(null, kitchen, kitchen);
		assertEquals("Kitchen", MusicScreens.text(setting, R.id.room_type_TV));
		EditText name = (EditText) setting.findViewById(R.id.modify_device_name_ET);
		name.setText("Kitchen ceiling");
		// One confirm saves both the room and the name, and then finishes the setting screen.
		setting.findViewById(R.id.headLine_confirm_btn).performClick();

		assertTrue(setting.isFinishing());
		// The local store already holds both changes once confirm returns, with no wait.
		BoshengSubMusicPlayer zone = firstZoneStored();
		assertEquals("Kitchen ceiling", zone.getSubPlayerDeviceName());
		assertEquals("Kitchen", zone.getSubPlayerRoomName());
		final ListView list = (ListView) zones.findViewById(R.id.rooms_LV);
		// The zones screen under the setting screens redraws its row later, so the new name is
		// polled there.
		MusicScreens.await("the zone's new name in the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Kitchen ceiling".equals(MusicScreens.text(list.getAdapter().getView(0, null, list),
						R.id.rooms_item_roomname));
			}
		});

		// The setting screen is finishing but its views still take clicks, and the details screen
		// is opened from it.
		setting.findViewById(R.id.device_info_ll).performClick();
		BoShengDeviceInfoActivity details = MusicScreens.openNext(BoShengDeviceInfoActivity.class);
		assertEquals("Device details", MusicScreens.text(details, R.id.headLine_titleTV));
		details.findViewById(R.id.headLine_back_btn).performClick();
		assertTrue(details.isFinishing());
	}

	private BoshengSubMusicPlayer firstZoneStored() {
		Map<String, Object> filter = new HashMap<String, Object>();
		// The first zone is stored under these two text keys; the lookup matches on both.
		filter.put("mainPlayerId", "00");
		filter.put("subPlayerId", "00");
		return HelperUtil.getEntityByfilterMap(home, BoshengSubMusicPlayer.class, filter);
	}

	@Test
	public void theHostIsRenamedAndRefusesABlankName() throws Exception {
		BoShengManagementActivity zones = zones();
		zones.findViewById(R.id.device_setIV).performClick();
		BoShengManagementSettingActivity setting = MusicScreens.openNext(BoShengManagementSettingActivity.class);
		EditText name = (EditText) setting.findViewById(R.id.modify_device_name_ET);
		assertEquals("Living room host", name.getText().toString());

		// An empty name is refused with a toast, and the server's name stays as it was.
		name.setText("");
		setting.findViewById(R.id.headLine_confirm_btn).performClick();
		MusicScreens.awaitToast("Could not change the name");
		assertEquals("Living room host", MusicScreens.player(players, "bosheng.name"));

		name.setText("Hall host");
		setting.findViewById(R.id.headLine_confirm_btn).performClick();
		MusicScreens.awaitToast("Name changed");
		assertEquals("Hall host", MusicScreens.player(players, "bosheng.name"));
		// The server holds the new name as soon as the toast shows, but the locally stored host is
		// updated later, so it is polled.
		MusicScreens.await("the host's new name stored", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Hall host".equals(HelperUtil.getEntity(RuntimeEnvironment.getApplication(), BoshengMusicPlayer.class)
						.getCname());
			}
		});
	}
}

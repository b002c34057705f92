package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.remote.constant.RemoterAirButtonEnum;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.RemoterUtil;
import com.pelmevia.ui.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * Using a remote: each key of each remote screen sends its code through the cloud stand-in (the
 * stand-in keeps what it sent in remoterCommands), keys that must be learned are learned first, the
 * air conditioners keep their state, the TV remote searches its brand's models, and the TV's
 * favourite channels, guide and custom key names.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoterUseJobsTest {

	/**
	 * These are the two device type ids; open maps LOCAL to device 146 and every other id to
	 * device 120.
	 */
	private static final int IR = RemoterScreens.IR_REMOTE;
	private static final int LOCAL = RemoterScreens.IR_REMOTE_LOCAL;

	private CloudServer cloud;
	private HomeActivity home;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(RemoterScreens.SEED);
		home = RemoterScreens.home();
	}

	/**
	 * Stopping here lets the next test's startCloud begin again from the seed.
	 */
	@After
	public void stopCloud() {
		cloud.stop();
	}

	/** A remote of the infrared device (7 tiles) or of the local one (5 tiles), from its tile. */
	private Activity open(int deviceTypeId, String name) throws Exception {
		// For example, open(IR, "Fan") opens device 120 and waits for 7 tiles, while open(LOCAL,
		// "Study lamp") opens device 146 and waits for 5.
		boolean local = deviceTypeId == LOCAL;
		return RemoterScreens.openRemote(home, deviceTypeId, local ? RemoterScreens.LOCAL_IR_DEVICE : RemoterScreens.IR_DEVICE,
				local ? 5 : 7, name);
	}

	/** Waits until the screen's first requests are answered (no loading mask shows). */
	private static void settled() throws Exception {
		// The wait's result is not checked, so if a mask is still showing after five seconds, the
		// caller carries on anyway.
		AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				// All dialogs shown so far are checked, so a mask still showing under a later
				// dialog keeps the wait going; any non-null return ends it, which is why the empty
				// string is returned.
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (dialog instanceof LoadingDialog && dialog.isShowing()) {
						return null;
					}
				}
				return "";
			}
		}, 5000);
	}

	/** Taps a key, once the screen has given it its listener and has the answer to the last key. */
	private static void press(Activity screen, String key) throws Exception {
		// Settling first means the last key's request has been answered, so the next awaitSent
		// count cannot be met by an earlier tap.
		settled();
		final View view = RemoterScreens.view(screen, key);
		// A tap on a view that has no listener yet does nothing, and the test would only fail
		// later in awaitSent.
		assertNotNull(key + " listens", AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return view.hasOnClickListeners() ? "" : null;
			}
		}, 5000));
		view.performClick();
	}

	@Test
	public void keysSendTheirCodesThroughTheCloud() throws Exception {
		// type, remote, its screen, key, remote id, code, command
		Object[][] remotes = { { IR, "Living room TV", RemoterTV.class, "remote_tv_2", 1, "POWER", "4" },
				{ IR, "Screen lift", RemoterOtherLight.class, "remote_other_7", 3, "LIGHT", "4" },
				{ LOCAL, "Study TV", RemoterTV2.class, "remote_tv_2", 11, "POWER", "5" } };
		// Each remote is pressed once and has its own id, so awaitSent with a count of 1 picks the
		// row from this pass.
		for (Object[] remote : remotes) {
			Activity screen = open((Integer) remote[0], (String) remote[1]);
			assertEquals(remote[2], screen.getClass());
			assertEquals(remote[1], ((TextView) screen.findViewById(R.id.appContentTitle)).getText().toString());
			settled();
			press(screen, (String) remote[3]);
			// remote[4] is the remoterUserModelId that sent() matches against each remoterCommands
			// row.
			JsonObject sent = RemoterScreens.awaitSent(cloud, (Integer) remote[4], 1);
			assertEquals(remote[5], RemoterScreens.field(sent, "remoterModelButtonCode"));
			assertEquals(remote[6], RemoterScreens.field(sent, "commandIdentification"));
		}
		// the local TV sends its brand's code, and the key's command value
		JsonObject sent = RemoterScreens.awaitSent(cloud, 11, 1);
		assertEquals("81", RemoterScreens.field(sent, "remoteCode"));
		assertEquals("16", RemoterScreens.field(sent, "remoterKey"));
		// Remote 1's single row also carries its current model id, read back here after the loop.
		assertEquals("10", RemoterScreens.field(RemoterScreens.awaitSent(cloud, 1, 1), "remoterModelId"));
	}

	@Test
	public void aKeyNotLearnedIsLearnedThenSent() throws Exception {
		// the remote "Fan" as RemoterOther; nothing opens the two older screens: they get its Intent
		RemoterUtil.goRemote(home, null, IR, RemoterScreens.IR_DEVICE, "Fan", 4, 4L, 40, null);
		// This Intent is the one goRemote started for Fan; the two older screens reuse it with
		// setClass so they get the same extras.
		Intent fan = RemoterScreens.started(null);
		// type, remote, its screen, key, remote id, code, command
		Object[][] remotes = { { IR, "Fan", RemoterOther.class, "remote_other_1", 4, "OPEN", "4" },
				{ IR, "Fan", OldRemoterOther.class, "remote_other_0", 4, "CLOSE", "4" },
				{ IR, "Fan", RemoterOtherLightOld.class, "remote_other_1", 4, "POWER", "4" },
				{ IR, "Cable box", RemoterTV.class, "remote_tv_2", 6, "POWER", "4" },
				{ IR, "Hall air", RemoterAirOther.class, "air_2", 5, "OPEN", "4" },
				{ LOCAL, "Study lamp", RemoterOther2.class, "remote_other_10", 14, "KEY1", "5" },
				{ LOCAL, "Study heater", RemoterAirOther2.class, "air_2", 13, "OPEN", "5" } };
		for (Object[] remote : remotes) {
			Activity screen;
			// Comparing Class objects with == works because each loaded class has a single Class
			// object.
			if (remote[2] == OldRemoterOther.class || remote[2] == RemoterOtherLightOld.class) {
				screen = AppStart.open(new Intent(fan).setClass(home, (Class<?>) remote[2]));
			} else {
				screen = open((Integer) remote[0], (String) remote[1]);
			}
			assertEquals(remote[2], screen.getClass());
			settled();
			int id = (Integer) remote[4];
			// The three Fan rows share id 4, so before grows with each pass: 0 then 2 then 4, and
			// the learn and send rows are before+1 and before+2 (1 and 2, then 3 and 4, then 5 and
			// 6).
			int before = RemoterScreens.sent(cloud, id).size();
			press(screen, (String) remote[3]);
			// the cloud answers -31: the screen offers to learn the key, then shows how
			Dialog offer = RemoterScreens.dialog();
			assertNotNull(remote[2] + " offers to learn", offer);
			offer.findViewById(R.id.sweet_confirm_button).performClick();
			// Confirming the offer shows the learning guide on the remote's screen, and the
			// guide's confirm sends the learn request.
			assertEquals(View.VISIBLE, screen.findViewById(R.id.remote_tv_guide_fRL).getVisibility());
			screen.findViewById(R.id.remote_tv_guide_confirmfBT).performClick();
			JsonObject learned = RemoterScreens.awaitSent(cloud, id, before + 1);
			// A learn request goes out as command 2 with the key's own code, whatever the remote's
			// usual command is.
			assertEquals("2", RemoterScreens.field(learned, "commandIdentification"));
			assertEquals(remote[5], RemoterScreens.field(learned, "remoterModelButtonCode"));

			// Now that the key is learned, the same tap sends it with the remote's usual command
			// (4 or 5) and no offer comes up.
			press(screen, (String) remote[3]);
			JsonObject sent = RemoterScreens.awaitSent(cloud, id, before + 2);
			assertEquals(remote[2] + " sends", remote[6], RemoterScreens.field(sent, "commandIdentification"));
			assertEquals(remote[5], RemoterScreens.field(sent, "remoterModelButtonCode"));
		}
	}

	@Test
	public void airConditionersKeepTheirState() throws Exception {
		Activity air = open(IR, "Bedroom air");
		assertTrue(air instanceof RemoterAir);
		TextView degree = (TextView) air.findViewById(R.id.v2_air_currentTempDegree);
		press(air, "air_3");
		RemoterScreens.awaitRemote(cloud, 2, "remoterUserModelDegree", "25");
		assertEquals("25", RemoterScreens.awaitText(degree, "25"));
		press(air, "air_0");
		RemoterScreens.awaitRemote(cloud, 2, "remoterUserModelIsOpen", "0");
		final View off = air.findViewById(R.id.v2_air_off);
		assertNotNull("shows it off", AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return off.getVisibility() == View.VISIBLE ? "" : null;
			}
		}, 5000));

		// the local device's air conditioner counts degrees from 16
		Activity local = open(LOCAL, "Study air");
		assertTrue(local instanceof RemoterAir2);
		degree = (TextView) local.findViewById(R.id.v2_air_currentTempDegree);
		assertEquals("24", degree.getText().toString());
		press(local, "air_3");
		JsonObject remote = RemoterScreens.awaitRemote(cloud, 12, "remoterUserModelDegree", "9");
		assertEquals("1", RemoterScreens.field(remote, "remoterUserModelIsOpen"));
		assertEquals("25", RemoterScreens.awaitText(degree, "25"));
		// every key that the local screen shows sends (it has no comfort key: no command for it)
		int sent = RemoterScreens.sent(cloud, 12).size();
		for (RemoterAirButtonEnum key : RemoterAirButtonEnum.values()) {
			int id = local.getResources().getIdentifier("air_" + key.getIdentification(), "id", local.getPackageName());
			// The search or learn key is skipped, as are any keys the local layout does not have,
			// since view() fails on a missing id.
			if (key != RemoterAirButtonEnum.SEARCH_OR_LEARN && local.findViewById(id) != null) {
				press(local, "air_" + key.getIdentification());
				RemoterScreens.awaitSent(cloud, 12, ++sent);
			}
		}
	}

	@Test
	public void theTvRemoteSearchesItsBrandsModels() throws Exception {
		Activity tv = open(IR, "Living room TV");
		settled();
		// remote_tv_9 starts the model search and each remote_tv_3 tries the next model: first 10,
		// then 11.
		press(tv, "remote_tv_9");
		press(tv, "remote_tv_3");
		JsonObject first = RemoterScreens.awaitSent(cloud, 1, 1);
		assertEquals("10", RemoterScreens.field(first, "commandIdentification"));
		assertEquals("10", RemoterScreens.field(first, "remoterModelId"));
		press(tv, "remote_tv_3");
		assertEquals("11", RemoterScreens.field(RemoterScreens.awaitSent(cloud, 1, 2), "remoterModelId"));
		// the search key again ends the search: the cloud keeps the model found
		press(tv, "remote_tv_9");
		JsonObject end = RemoterScreens.awaitSent(cloud, 1, 3);
		assertEquals("11", RemoterScreens.field(end, "commandIdentification"));
		RemoterScreens.awaitRemote(cloud, 1, "remoterModelId", "11");
	}

	@Test
	public void favouriteChannelsAreSentAndRemoved() throws Exception {
		Activity tv = open(IR, "Living room TV");
		settled();
		tv.findViewById(R.id.remote_tv_6).performClick();
		Activity collect = RemoterScreens.openNext();
		assertTrue(collect instanceof RemoterCollect);
		final GridView channels = (GridView) collect.findViewById(R.id.remoteCollectGV);
		// The seed gives three channels; Movies comes first with number 6.
		assertNotNull(AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return channels.getAdapter() != null && channels.getAdapter().getCount() == 3 ? "" : null;
			}
		}, 5000));
		View movies = RemoterScreens.row(channels, 0);
		assertEquals("Movies", ((TextView) movies.findViewById(R.id.nameTV)).getText().toString());
		assertEquals("6", ((TextView) movies.findViewById(R.id.numberTV)).getText().toString());
		movies.findViewById(R.id.actionAddLL).performClick();
		JsonObject sent = RemoterScreens.awaitSent(cloud, 1, 1);
		assertEquals("6", RemoterScreens.field(sent, "remoterModelButtonCode"));
		// Adding Movies sends its channel number as the key code, along with favourite id 2.
		assertEquals("2", RemoterScreens.field(sent, "channelFavoriteId"));

		View news = RemoterScreens.row(channels, 1);
		news.findViewById(R.id.actionAddLL).performLongClick();
		// The latest popup is the menu that the long click has just opened.
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.popup_menu_remove).performClick();
		RemoterScreens.dialog().findViewById(R.id.sweet_confirm_button).performClick();
		// the favourites again
		assertNotNull(RemoterScreens.started(RemoterCollect.class));
		assertEquals(1, cloud.rows("channelFavorites").size());
		assertEquals("Movies", RemoterScreens.field(cloud.rows("channelFavorites").get(0), "channelName"));
	}

	@Test
	public void aTimerChoosesAFavouriteChannel() throws Exception {
		// as RemoterTimer asks for one: the remote, and the channel chosen before
		Intent choose = new Intent(home, SelectChannelFavorateActivity.class);
		// These extras match what RemoterTimer sends: the remote, and the favourite chosen before.
		choose.putExtra("remoterUserModelId", 1L);
		choose.putExtra("channelFavorateId", 2L);
		Activity select = AppStart.open(choose);
		final ListView list = (ListView) select.findViewById(R.id.selectChannelLV);
		assertNotNull(AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2 ? "" : null;
			}
		}, 5000));
		assertEquals("Movies", ((TextView) RemoterScreens.row(list, 0).findViewById(R.id.selectChannelNameTV)).getText().toString());
		// Row 1 is News, favourite 1; the back button then returns it with result code 2.
		RemoterScreens.row(list, 1).performClick();
		select.findViewById(R.id.backR).performClick();
		ShadowActivity shadow = Shadows.shadowOf(select);
		assertEquals(2, shadow.getResultCode());
		assertEquals(1L, shadow.getResultIntent().getLongExtra("channelFavorateId", 0));
		assertEquals("News", shadow.getResultIntent().getStringExtra("channelName"));
	}

	@Test
	public void theTvRemoteShowsTheTvGuide() throws Exception {
		Activity tv = open(IR, "Living room TV");
		tv.findViewById(R.id.remote_tv_webviewBT).performClick();
		Activity shows = RemoterScreens.openNext();
		assertTrue(shows instanceof RemoterTvShows);
		WebView page = (WebView) shows.findViewById(R.id.remote_tv_shoesWV);
		// Opening the guide from this TV remote has to load this page in the shows screen's
		// WebView.
		assertEquals("http://www.ezhun.com/channel/cctv1.htm", Shadows.shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void customKeysAreNamed() throws Exception {
		Activity lamp = open(LOCAL, "Study lamp");
		assertTrue(lamp instanceof RemoterOther2);
		final TextView key1 = (TextView) lamp.findViewById(R.id.remote_other_10);
		// Key 1's label comes from a saved key name, so it has to show "Lamp" once that has
		// loaded.
		assertEquals("Lamp", RemoterScreens.awaitText(key1, "Lamp"));
		TextView key2 = (TextView) lamp.findViewById(R.id.remote_other_11);
		// A long click on a custom key opens a rename dialog with an input field.
		key2.performLongClick();
		Dialog rename = (Dialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) rename.findViewById(R.id.sweet_input_edit);
		input.setText("Heater");
		rename.findViewById(R.id.sweet_confirm_button).performClick();
		assertEquals("Heater", RemoterScreens.awaitText(key2, "Heater"));
		boolean stored = false;
		for (JsonObject row : cloud.rows("remoterKeyNames")) {
			// Using |= means any matching row is enough, whatever order the rows are in.
			stored |= "11".equals(RemoterScreens.field(row, "remoteKey")) && "Heater".equals(RemoterScreens.field(row, "name"));
		}
		assertTrue(stored);
	}

	@Test
	public void theScreenLiftMovesItsProjectorScreen() throws Exception {
		Activity lift = open(IR, "Screen lift");
		assertTrue(lift instanceof RemoterOtherLight);
		// down with a screen linked: the projector screen's own command (open), not an infrared key
		press(lift, "remote_other_10");
		assertNotNull("the screen comes down", AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return "1".equals(RemoterScreens.field(cloud.device(130), "status1Id")) ? "" : null;
			}
		}, 5000));
		assertEquals(0, RemoterScreens.sent(cloud, 3).size());
	}
}

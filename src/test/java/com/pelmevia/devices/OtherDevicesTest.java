/*
 * Each test opens one device screen from the home screen through DeviceScreens, using a device
 * type and id, and acts on it as a user would. It then checks both the cloud server's stored
 * fields or rows and what the screen draws. A fresh server is started before every test and
 * stopped after it, so the rows counted at the end (scene keys, voice commands) start from the
 * seed each time. Lists and grids fill in after server replies, so their counts are polled with
 * AppStart.waitFor before any row is read.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * The other devices with code of their own: the valve's timed close, the gateway's device search
 * and reset lock, the scene panels (named keys, the eight-key panel's scenes) and the voice
 * controller's commands. The projector, the screen, the button pusher and the plain scene panel
 * take the generic path that LightsTest and CurtainsTest drive.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherDevicesTest {

	/**
	 * One server per test, so a change made in one test never shows in another.
	 */
	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = DeviceScreens.startCloud();
	}

	@After
	public void stopCloud() {
		DeviceScreens.stopCloud(cloud);
	}

	@Test
	public void anOpenedValveCountsDownToItsTimedClose() throws Exception {
		Activity valve = DeviceScreens.open(DeviceScreens.home(), 68, 250);
		final TextView tip = (TextView) valve.findViewById(R.id.close_tip);
		// Before any tap the tip is empty; it is filled only when the device's report comes in.
		assertEquals("", tip.getText().toString());

		valve.findViewById(R.id.detector_bonIV).performClick();
		DeviceScreens.awaitCloud(cloud, 250, "status1Id", "1");
		// Opening the valve also has to store solenoidCreatetime on the server's record; the
		// countdown text checked below depends on that report.
		assertTrue(cloud.device(250).has("solenoidCreatetime"));
		// the valve's report (the cloud's push) carries the time it opened
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tip.length() > 0 ? true : null;
			}
		}, 5000);
		assertEquals("Closes in 1 h 30 min", tip.getText().toString());
		assertEquals(R.drawable.electric_valve_on, DeviceScreens.background(valve.findViewById(R.id.valveIV)));
	}

	@Test
	public void theGatewayOpensItsDeviceSearchAndUnlocksResets() throws Exception {
		Activity gateway = DeviceScreens.open(DeviceScreens.home(), 1, 100);
		final View search = gateway.findViewById(R.id.gateway_openBindIV);
		assertTrue(search.isEnabled());

		search.performClick();
		// The tap is confirmed by bindStatusId "0" on the server. The button is disabled only
		// after the reply arrives, so its state is polled rather than read once.
		DeviceScreens.awaitCloud(cloud, 100, "bindStatusId", "0");
		// the search counts down, and its button waits
		DeviceScreens.await("search counting down", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !search.isEnabled();
			}
		});
		assertEquals(R.drawable.device_gateway_state_big_on, DeviceScreens.background(gateway.findViewById(R.id.state_lightIV)));

		View lock = gateway.findViewById(R.id.gateway_openLockIV);
		assertEquals(R.drawable.device_gateway_openlock_off, DeviceScreens.background(lock));
		lock.performClick();
		// The lock tap stores lockStatusId "3". The icon switches only after the reply, so it is
		// polled until it shows the "on" drawable.
		DeviceScreens.awaitCloud(cloud, 100, "lockStatusId", "3");
		assertEquals(R.drawable.device_gateway_openlock_on, DeviceScreens.awaitBackground(lock, R.drawable.device_gateway_openlock_on));
	}

	@Test
	public void theCustomScenePanelNamesItsKeysAndSwitchesTheLeftOne() throws Exception {
		Activity panel = DeviceScreens.open(DeviceScreens.home(), 24, 261);
		// The key labels come from the device's stored data, so these texts prove the screen
		// loaded its names.
		assertEquals("Movie night", ((TextView) panel.findViewById(R.id.scene_leftTV)).getText().toString());
		assertEquals("Reading", ((TextView) panel.findViewById(R.id.scene_rightTV)).getText().toString());

		View left = panel.findViewById(R.id.scene_leftIV);
		left.performClick();
		DeviceScreens.awaitCloud(cloud, 261, "status1Id", "1");
		assertEquals(R.drawable.scene_double_left_on, DeviceScreens.awaitBackground(left, R.drawable.scene_double_left_on));
		// Only the left key changes; the right key keeps its "off" drawable.
		assertEquals(R.drawable.scene_double_right_off, DeviceScreens.background(panel.findViewById(R.id.scene_rightIV)));
	}

	@Test
	public void aSceneTakenOffTheEightKeyPanelLeavesIt() throws Exception {
		Activity panel = DeviceScreens.open(DeviceScreens.home(), 52, 262);
		final GridView grid = (GridView) panel.findViewById(R.id.senceGV);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() == 3 ? true : null;
			}
		}, 5000);
		assertEquals("Movie night", tileName(grid, 0));
		assertEquals("Reading", tileName(grid, 1));

		// The long press goes to the tile's inner layout, and the remove item is taken from the
		// last popup window Robolectric recorded.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.sceneTypeLL).performLongClick();
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.popup_menu_remove).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() == 2 ? true : null;
			}
		}, 5000);
		assertEquals("Movie night", tileName(grid, 0));
		// The server's moreScenes table is left with a single row, the one for scene 3.
		List<JsonObject> keys = cloud.rows("moreScenes");
		assertEquals(1, keys.size());
		assertEquals(3, keys.get(0).get("sceneId").getAsInt());
	}

	@Test
	public void aVoiceCommandIsAddedWithItsWordsAndScene() throws Exception {
		HomeActivity home = DeviceScreens.home();
		// as the voice controller's settings open its commands
		Intent commands = new Intent(home, VoiceControlCommandList.class);
		commands.putExtra("deviceTypeId", 39);
		commands.putExtra("deviceId", 263L);
		Activity list = AppStart.open(commands);
		final ListView rows = (ListView) list.findViewById(R.id.voiceRecognitionLV);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 1 ? true : null;
			}
		}, 5000);
		assertEquals("Film time", rowText(rows, 0, R.id.commandNameTV));

		list.findViewById(R.id.addIV).performClick();
		final PopupWindow form = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = form.getContentView();
		// no words: nothing is sent
		content.findViewById(R.id.wordsStoreBT).performClick();
		// A successful save closes this form, as the final wait shows, so a form still showing
		// means nothing was stored.
		assertTrue(form.isShowing());

		((EditText) content.findViewById(R.id.wordsContentET)).setText("Dinner time");
		final ListView scenes = (ListView) content.findViewById(R.id.sceneListLV);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return scenes.getAdapter().getCount() > 0 ? true : null;
			}
		}, 5000);
		// Each scene row is built through the adapter and clicked directly. Every row named
		// "Dinner" is clicked, and the selected-value label then shows the choice.
		for (int i = 0; i < scenes.getAdapter().getCount(); i++) {
			View row = scenes.getAdapter().getView(i, null, scenes);
			if ("Dinner".equals(((TextView) row.findViewById(R.id.scene_item_nameTV)).getText().toString())) {
				row.performClick();
			}
		}
		assertEquals("Dinner", ((TextView) content.findViewById(R.id.scene_selectedValueTV)).getText().toString());
		content.findViewById(R.id.wordsStoreBT).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both conditions are polled together: the new command has reached the list, and
				// the form has closed.
				return rows.getAdapter().getCount() == 2 && !form.isShowing() ? true : null;
			}
		}, 5000);
		// The new command is listed first, ahead of the seeded "Film time".
		assertEquals("Dinner time", rowText(rows, 0, R.id.commandNameTV));
		assertEquals("Dinner", rowText(rows, 0, R.id.sceneNameTV));
		assertEquals(2, cloud.rows("voiceCommands").size());
	}

	/**
	 * Builds a fresh view from the adapter for each call, so the text read does not depend on
	 * which grid children have been laid out.
	 */
	private static String tileName(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.scene_pageGridViewTV)).getText()
				.toString();
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}

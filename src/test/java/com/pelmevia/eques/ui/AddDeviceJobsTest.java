/*
 * Runs doorbell pairing on AddDeviceActivity against a CloudServer that is started before each
 * test and stopped after it, so each test begins from the doorbell seed with no open connection.
 * The screen has a single action button that moves through its panels. The tests click it and
 * check which panel is visible through shownPanel's index. Each test logs in its own seeded home
 * user, so the doorbell account it pairs (the user name + "_1") is its own. Results on the server
 * side are read back through DoorbellScreens.ask, which logs in as a second phone.
 */
package com.pelmevia.eques.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.eques.DoorbellScreens;
import com.pelmevia.eques.ui.helper.FailedHelperActivity;
import com.pelmevia.eques.ui.helper.ThreeHelperActivity;
import com.pelmevia.eques.ui.settings.SettingsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

/**
 * Pairing a doorbell: the add screen as the home screen's door tile opens it for an account without
 * doorbells, its steps, the pairing code shown to the doorbell, the help pages, and the failure panel.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {

	/**
	 * Set in startCloud before each test and passed back to DoorbellScreens.stopCloud after it,
	 * which also closes the app's connection and resets HomeFragment's flag.
	 */
	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = DoorbellScreens.startCloud();
	}

	@After
	public void stopCloud() {
		DoorbellScreens.stopCloud(cloud);
	}

	/**
	 * Returns the index of the first visible panel in layout order, so 0 to 4 are the steps, 5 is
	 * success and 6 is failure. If several panels were visible the earliest would win, and if none
	 * is visible the result is -1.
	 */
	private static int shownPanel(Activity add) {
		int[] panels = { R.id.include_one, R.id.include_two, R.id.include_three, R.id.include_four, R.id.include_five,
				R.id.include_success, R.id.include_failed };
		for (int i = 0; i < panels.length; i++) {
			if (add.findViewById(panels[i]).getVisibility() == View.VISIBLE) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fills both Wi-Fi fields and then clicks the same button that advances the panels. From panel
	 * 1, valid input moves the screen to panel 2, and rejected input leaves it on 1.
	 */
	private static void typeWifi(Activity add, String ssid, String password) {
		((EditText) add.findViewById(R.id.et_addR22WifiAccount)).setText(ssid);
		((EditText) add.findViewById(R.id.et_addR22WifiPwd)).setText(password);
		add.findViewById(R.id.btn_addR22).performClick();
	}

	@Test
	public void theDoorbellReadsTheCodeAndIsAdded() throws Exception {
		// User "bell_add" with id "32". HomeFragment logs in to the doorbell account "bell_add_1",
		// which the later ask calls query.
		HomeActivity home = DoorbellScreens.home("bell_add", "32");
		Activity add = DoorbellScreens.doorTile(home);
		assertTrue(add instanceof AddDeviceActivity);
		// The toast raised when the account has no doorbell is checked before any click.
		assertEquals("没有设备信息，请添加!", ShadowToast.getTextOfLatestToast());
		Button action = (Button) add.findViewById(R.id.btn_addR22);
		assertEquals(0, shownPanel(add));
		assertEquals("Next", action.getText().toString());

		action.performClick();
		assertEquals(1, shownPanel(add));
		assertEquals("Done, next", action.getText().toString());
		typeWifi(add, DoorbellScreens.WIFI, DoorbellScreens.WIFI_PASSWORD);
		assertEquals(2, shownPanel(add));
		assertEquals("Connect", action.getText().toString());
		ImageView code = (ImageView) add.findViewById(R.id.iv_qrCode);
		// The pairing code is drawn as a bitmap 230 pixels wide.
		assertEquals(230, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());

		// the help page of this step, and back
		add.findViewById(R.id.tv_threeHelp).performClick();
		Activity help = AppStart.open(DoorbellScreens.nextScreen(2000));
		assertTrue(help instanceof ThreeHelperActivity);
		assertEquals("Help", ((TextView) help.findViewById(R.id.chat_name)).getText().toString());
		help.findViewById(R.id.back_btn).performClick();
		assertTrue(help.isFinishing());

		// the doorbell reads the code and asks; the screen agrees, shows success, then the main screen
		DoorbellScreens.passTime(3000);
		// passTime has run 3000 ms of the main looper, so the doorbell's timers have fired and the
		// success panel (index 5) is awaited.
		DoorbellScreens.awaitVisibility(add.findViewById(R.id.include_success), View.VISIBLE);
		assertEquals(5, shownPanel(add));
		// nextScreen skips permission requests from other packages. The next intent of the app
		// must be the main screen the success panel hands over to, and by then the add screen has
		// finished.
		Intent main = DoorbellScreens.nextScreen(5000);
		assertEquals(EquesMainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(add.isFinishing());

		// The Wi-Fi name typed during pairing must have reached the doorbell, as its wifi_config
		// shows.
		JSONObject info = DoorbellScreens.ask("bell_add_1", DoorbellScreens.KEY, "deviceinfo_result");
		assertEquals(DoorbellScreens.WIFI, info.getString("wifi_config"));
		JSONArray listed = DoorbellScreens.ask("bell_add_1", DoorbellScreens.KEY, "bdylist").getJSONArray("bdylist");
		assertEquals(1, listed.length());

		// the main screen opens once and shows the new doorbell, and so do its settings, which rename it
		assertNull(AppStart.nextStarted(1000));
		EquesMainActivity shown = (EquesMainActivity) AppStart.open(main);
		assertEquals("Doorbell", DoorbellScreens.awaitText((TextView) shown.findViewById(R.id.device_nick), "Doorbell"));
		shown.findViewById(R.id.iv_deviceSetting).performClick();
		SettingsActivity settings = (SettingsActivity) AppStart.open(DoorbellScreens.nextScreen(2000));
		// The settings screen is given window focus by hand before its fields are read.
		settings.onWindowFocusChanged(true);
		TextView name = (TextView) settings.findViewById(R.id.tv_dev_detailsName);
		assertEquals("Doorbell", name.getText().toString());
		assertEquals(DoorbellScreens.WIFI, ((TextView) settings.findViewById(R.id.tv_wifiConfig)).getText().toString());
		// The id row shows the listed doorbell's "name" field, not its nick.
		assertEquals(listed.getJSONObject(0).getString("name"), ((TextView) settings.findViewById(R.id.tv_devId)).getText().toString());
		settings.findViewById(R.id.linear_updateDevName).performClick();
		DoorbellScreens.input("Front door");
		assertEquals("Front door", DoorbellScreens.awaitText(name, "Front door"));
		// The rename reaches the server: the account's list now carries the new nick.
		assertEquals("Front door", DoorbellScreens.ask("bell_add_1", DoorbellScreens.KEY, "bdylist").getJSONArray("bdylist")
				.getJSONObject(0).getString("nick"));
	}

	@Test
	public void pairingNeedsAWifiPasswordTheDoorbellCanJoinWith() throws Exception {
		// A separate user, "bell_nowifi" with id "36", so this test's doorbell account is
		// "bell_nowifi_1".
		HomeActivity home = DoorbellScreens.home("bell_nowifi", "36");
		Activity add = DoorbellScreens.doorTile(home);
		assertTrue(add instanceof AddDeviceActivity);
		// This click moves the screen from the first panel to the Wi-Fi panel (index 1).
		add.findViewById(R.id.btn_addR22).performClick();

		typeWifi(add, DoorbellScreens.WIFI, "");
		// An empty password is refused with a toast, and the screen stays on panel 1.
		assertEquals("Wifi参数不能为空!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shownPanel(add));
		// An empty network name is refused as well. Only the panel is checked here, not the toast.
		typeWifi(add, "", DoorbellScreens.WIFI_PASSWORD);
		assertEquals(1, shownPanel(add));

		// too short for the network: no doorbell asks, and after a minute of waiting the pairing fails
		typeWifi(add, DoorbellScreens.WIFI, "short");
		// A short password is accepted by the screen, but the doorbell never asks to be added.
		assertEquals(2, shownPanel(add));
		add.findViewById(R.id.btn_addR22).performClick();
		add.findViewById(R.id.btn_addR22).performClick();
		// Two more clicks take the screen to panel 4, where it waits for the doorbell.
		assertEquals(4, shownPanel(add));
		// 61000 ms passes the minute of waiting, so the failure panel (index 6) shows.
		DoorbellScreens.passTime(61000);
		assertEquals(6, shownPanel(add));
		Button action = (Button) add.findViewById(R.id.btn_addR22);
		// On the failure panel the same button reads "Try again".
		assertEquals("Try again", action.getText().toString());

		add.findViewById(R.id.tv_failedHelp).performClick();
		Activity help = AppStart.open(DoorbellScreens.nextScreen(2000));
		assertTrue(help instanceof FailedHelperActivity);
		assertEquals("Binding", ((TextView) help.findViewById(R.id.chat_name)).getText().toString());
		help.findViewById(R.id.back_btn).performClick();
		assertTrue(help.isFinishing());

		// Trying again returns the screen to the first panel.
		action.performClick();
		assertEquals(0, shownPanel(add));
		assertNotNull(add.findViewById(R.id.include_one));
	}
}

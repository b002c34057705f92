/*
 * Covers the device settings, device information and password screens, each test running against a
 * CloudServer started from SettingScreens.SEED and stopped after it. Tests that need a device
 * reach it through SettingScreens.home() and SettingScreens.settings(). They edit a field or tap a
 * control, then check the cloud's device record, the app's stored DeviceInfo and the screen.
 * Reopening a screen with SettingScreens.reopen checks that a change survives a fresh load. The
 * password screen needs no login and is started straight from an Intent.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.widget.UISwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/** Device settings (name, room, gateway arming), device information and the password screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingJobsTest {

	/**
	 * The failure test reassigns this field, so stopCloud stops whichever server is current.
	 */
	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(SettingScreens.SEED);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	@Test
	public void aDeviceIsRenamedAndMovedToAnotherRoom() throws Exception {
		HomeActivity home = SettingScreens.home();
		DeviceItemSet settings = SettingScreens.settings(home, 2, 101L);
		EditText name = (EditText) settings.findViewById(R.id.name_writesET);
		assertEquals("Ceiling light", name.getText().toString());
		ListView rooms = (ListView) settings.findViewById(R.id.roomLV);
		// The room list's three rows are awaited before any of them is tapped.
		SettingScreens.awaitRows(rooms, 3);

		name.setText("Desklamp");
		settings.findViewById(R.id.set_RoomRL).performClick();
		assertEquals(View.VISIBLE, rooms.getVisibility());
		// Only the row showing Bedroom is tapped, through its selectedItemRL, and the chosen name
		// then shows in roomName.
		for (int i = 0; i < 3; i++) {
			View row = SettingScreens.row(rooms, i);
			if ("Bedroom".equals(SettingScreens.text(row, R.id.displayTextTV))) {
				row.findViewById(R.id.selectedItemRL).performClick();
			}
		}
		assertEquals("Bedroom", SettingScreens.text(settings, R.id.roomName));
		settings.findViewById(R.id.overTV).performClick();
		// The screen finishes once the save is done, so the cloud and the store are checked
		// directly after.
		SettingScreens.awaitFinished(settings);

		assertEquals("Desklamp", cloud.device(101).get("cname").getAsString());
		// Bedroom is room 2 on the cloud, and both the new name and the room reach the stored
		// DeviceInfo too.
		assertEquals(2, cloud.device(101).get("roomId").getAsLong());
		assertEquals("Bedroom", cloud.device(101).get("roomName").getAsString());
		assertEquals("Desklamp", HelperUtil.getDeviceInfo(home, 2, 101L).getCname());
		assertEquals("Bedroom", HelperUtil.getDeviceInfo(home, 2, 101L).getRoomName());
	}

	@Test
	public void anEmptyNameOrAFailureReplyLeavesTheDeviceAsItWas() throws Exception {
		HomeActivity home = SettingScreens.home();
		DeviceItemSet settings = SettingScreens.settings(home, 2, 101L);
		EditText name = (EditText) settings.findViewById(R.id.name_writesET);

		// A whitespace-only name is refused with a toast and the screen stays open.
		name.setText("   ");
		settings.findViewById(R.id.overTV).performClick();
		assertEquals(settings.getString(R.string.device_name_empty), SettingScreens.toastText());
		assertFalse(settings.isFinishing());

		// a new server knows no session: its reply is shown and nothing is stored
		cloud = SettingScreens.restart(cloud);
		name.setText("Desklamp");
		settings.findViewById(R.id.overTV).performClick();
		// The reply's message shows in a dialog, and the name stays Ceiling light on the cloud and
		// in the store.
		assertEquals("Please log in again", SettingScreens.dialogText());
		assertFalse(settings.isFinishing());
		assertEquals("Ceiling light", cloud.device(101).get("cname").getAsString());
		assertEquals("Ceiling light", HelperUtil.getDeviceInfo(home, 2, 101L).getCname());
	}

	@Test
	public void theGatewaySettingsShowItsNameAndArmIt() throws Exception {
		HomeActivity home = SettingScreens.home();
		DeviceItemSet settings = SettingScreens.settings(home, 1, 100L);
		final View defence = settings.findViewById(R.id.defenceRL);
		// The arming row becomes visible only once the gateway's state is in, so it is awaited
		// before the switch is read.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return defence.getVisibility() == View.VISIBLE ? Boolean.TRUE : null;
			}
		}, 5000);
		UISwitchButton arming = (UISwitchButton) settings.findViewById(R.id.defenceSwithBT);
		assertFalse(arming.isChecked());
		// One tap turns the gateway's arming to 1 on the cloud.
		arming.performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(cloud.device(100).get("arming").getAsString()) ? Boolean.TRUE : null;
			}
		}, 5000);
		assertEquals("1", cloud.device(100).get("arming").getAsString());

		// The reopened screen must take arming from the saved state; the switch is awaited because
		// that load is not immediate.
		DeviceItemSet again = (DeviceItemSet) SettingScreens.reopen(settings);
		final UISwitchButton armingAgain = (UISwitchButton) again.findViewById(R.id.defenceSwithBT);
		assertEquals(Boolean.TRUE, AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return armingAgain.isChecked() ? Boolean.TRUE : null;
			}
		}, 5000));
		assertEquals("Gateway", ((EditText) again.findViewById(R.id.name_writesET)).getText().toString());
	}

	@Test
	public void theDeviceInformationShowsAndClearsTheOperationCount() throws Exception {
		HomeActivity home = SettingScreens.home();
		DeviceItemSet settings = SettingScreens.settings(home, 2, 101L);
		settings.findViewById(R.id.set_infoRL).performClick();
		DeviceInfoActivity info = (DeviceInfoActivity) SettingScreens.next();
		// The firmware version is awaited because the information loads after the screen opens;
		// the device version and operation count are then read directly.
		SettingScreens.awaitText((TextView) info.findViewById(R.id.firmWareVersionTV), "1.0.3");
		assertEquals("SL-01", SettingScreens.text(info, R.id.deviceVersionTV));
		assertEquals("12", SettingScreens.text(info, R.id.operationNumTV));

		// Clear sets the count to 0 both on screen and on the cloud, and the reopened screen reads
		// 0 as well.
		info.findViewById(R.id.clearTV).performClick();
		SettingScreens.awaitText((TextView) info.findViewById(R.id.operationNumTV), "0");
		assertEquals(0, cloud.device(101).get("operationCount").getAsInt());
		DeviceInfoActivity again = (DeviceInfoActivity) SettingScreens.reopen(info);
		SettingScreens.awaitText((TextView) again.findViewById(R.id.firmWareVersionTV), "1.0.3");
		assertEquals("0", SettingScreens.text(again, R.id.operationNumTV));
	}

	@Test
	public void thePasswordScreenShowsItsTitleAndGoesBack() throws Exception {
		DeviceChangePassword screen = (DeviceChangePassword) AppStart
				.open(new Intent(RuntimeEnvironment.getApplication(), DeviceChangePassword.class));
		// The title reads the modify-password string, and back finishes the screen.
		assertEquals(screen.getString(R.string.modify_pwd), SettingScreens.text(screen, R.id.detectorTV));
		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());
	}
}

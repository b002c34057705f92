/*
 * Each test opens a device screen by type id and device id, drives it with clicks or dialogs, then
 * waits for the CloudServer's record of the device and for the screen's drawable or text to
 * change. The devices used are 201 of type 2, 209 of type 41, 202 of type 3 and 213 of type 62.
 * The unreachable-cloud test stops the server and starts a new one from DeviceScreens.SEED, so the
 * after-test stop always finds a running server. The smart switch test first binds key 1 of switch
 * 213 to light 201 through the selection screen, then switches that light from the switch screen.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.devices.smartswtich.SelecteLightOrSceneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * Lights and switches. DeviceSingleLight takes ChangableActivity's generic command path (a status
 * view's tap sends the other status as commandIdentification); the single-fire and wireless panels
 * (and their Mix forms) send it as commandOption of command 52; the multi-gang screens name their
 * lamps; the smart switch is bound to a light gang and then switches it.
 */
@RunWith(RobolectricTestRunner.class)
public class LightsTest {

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
	public void tappingTheSwitchTurnsTheLightOnAtTheCloudAndShowsItOn() throws Exception {
		// The arguments are the device type id (2) and then the device id (201).
		Activity light = DeviceScreens.open(DeviceScreens.home(), 2, 201);
		assertEquals("Hall light", ((TextView) light.findViewById(R.id.detectorTV)).getText().toString());
		assertEquals(R.drawable.single_light_off, DeviceScreens.background(light.findViewById(R.id.lightIV)));

		light.findViewById(R.id.detector_bonIV).performClick();
		// Waits until the cloud's record of device 201 has status1Id "1".
		DeviceScreens.awaitCloud(cloud, 201, "status1Id", "1");
		// The screen changes only after the cloud answers, so the background is awaited rather
		// than read at once.
		assertEquals(R.drawable.single_light_on, DeviceScreens.awaitBackground(light.findViewById(R.id.lightIV), R.drawable.single_light_on));
		assertEquals(R.drawable.single_light_switch_on, DeviceScreens.background(light.findViewById(R.id.detector_bonIV)));
		// The locally stored device record must follow the cloud as well.
		assertEquals(Integer.valueOf(1), DeviceScreens.stored(light, 2, 201).getStatus1Id());

		light.findViewById(R.id.detector_bonIV).performClick();
		DeviceScreens.awaitCloud(cloud, 201, "status1Id", "0");
		assertEquals(R.drawable.single_light_off, DeviceScreens.awaitBackground(light.findViewById(R.id.lightIV), R.drawable.single_light_off));
	}

	@Test
	public void withTheCloudUnreachableTheSwitchStaysAsItWas() throws Exception {
		Activity light = DeviceScreens.open(DeviceScreens.home(), 2, 201);
		// With the server stopped before the tap, the command request has nowhere to go.
		cloud.stop();
		// The count is taken before the click, so only a toast shown after it counts.
		final int toasts = ShadowToast.shownToastCount();
		light.findViewById(R.id.detector_bonIV).performClick();
		// the request fails, and the app's failure toast shows
		assertTrue(AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts ? true : null;
			}
		}, 5000));
		assertEquals(R.drawable.single_light_off, DeviceScreens.background(light.findViewById(R.id.lightIV)));
		// The stored status stays 0, so a failed request leaves the local record unchanged.
		assertEquals(Integer.valueOf(0), DeviceScreens.stored(light, 2, 201).getStatus1Id());
		// Reassigned so that stopCloud after the test stops this new server.
		cloud = CloudServer.start(DeviceScreens.SEED);
	}

	@Test
	public void panelsSendTheGangAsCommandOption() throws Exception {
		Activity panel = DeviceScreens.open(DeviceScreens.home(), 41, 209);
		View third = panel.findViewById(R.id.three_light_3);
		assertEquals(R.drawable.bare_single_light_off, DeviceScreens.background(third));

		third.performClick();
		// The third gang's tap shows up at the cloud as status3Id "5".
		DeviceScreens.awaitCloud(cloud, 209, "status3Id", "5");
		assertEquals(R.drawable.bare_single_light_on, DeviceScreens.awaitBackground(third, R.drawable.bare_single_light_on));
		assertEquals(R.drawable.bare_single_light_off, DeviceScreens.background(panel.findViewById(R.id.three_light_1)));
		// The second gang's field keeps its seeded value, so only the tapped gang changed.
		assertEquals("2", cloud.device(209).get("status2Id").getAsString());
	}

	@Test
	public void aLampRenamedOnTheScreenIsNamedAtTheCloud() throws Exception {
		Activity lights = DeviceScreens.open(DeviceScreens.home(), 3, 202);
		final TextView second = (TextView) lights.findViewById(R.id.position_2);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The lamp names load from the cloud after the screen opens, so the test waits for
				// the default label first.
				return second.getText().toString().startsWith("Unnamed") ? true : null;
			}
		}, 5000);

		second.performClick();
		// The tap on the label shows the rename dialog, which is taken as the latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.sweet_input_edit);
		name.setText("Sink");
		dialog.findViewById(R.id.sweet_confirm_button).performClick();

		DeviceScreens.awaitCloud(cloud, 202, "lamName_2", "Sink");
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Sink".equals(second.getText().toString()) ? true : null;
			}
		}, 5000);
		assertEquals("Sink", second.getText().toString());
	}

	@Test
	public void aSmartSwitchBoundToALightGangSwitchesIt() throws Exception {
		HomeActivity home = DeviceScreens.home();
		// as the smart switch's settings open the choice of its key's light or scene
		Intent choose = new Intent(home, SelecteLightOrSceneActivity.class);
		choose.putExtra("deviceId", 213L);
		choose.putExtra("deviceTypeId", 62);
		choose.putExtra("switchKey", "1");
		final Activity select = AppStart.open(choose);
		ListView lights = (ListView) select.findViewById(R.id.list);
		View hallLight = null;
		// Every row is checked and the last match is kept; if none matches, hallLight stays null
		// and the click below fails the test.
		for (int i = 0; i < lights.getAdapter().getCount(); i++) {
			View row = lights.getAdapter().getView(i, null, lights);
			if ("Hall light (1)".equals(((TextView) row.findViewById(R.id.device_item_name_firstTV)).getText().toString())) {
				hallLight = row;
			}
		}
		((CheckBox) hallLight.findViewById(R.id.scene_device_checkCB)).performClick();
		select.findViewById(R.id.save_btn).performClick();
		// The selection screen closes itself once the save succeeds.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return select.isFinishing() ? true : null;
			}
		}, 5000);
		assertTrue(select.isFinishing());

		final Activity smartSwitch = DeviceScreens.open(home, 62, 213);
		final TextView bound = (TextView) smartSwitch.findViewById(R.id.name);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Hall light (1)".equals(bound.getText().toString()) ? true : null;
			}
		}, 5000);
		assertEquals("Hall light (1)", bound.getText().toString());
		// The switch screen's dian_liang_tv field must show "25%".
		assertEquals("25%", ((TextView) smartSwitch.findViewById(R.id.dian_liang_tv)).getText().toString());

		smartSwitch.findViewById(R.id.smart_switch_btn).performClick();
		DeviceScreens.awaitCloud(cloud, 201, "status1Id", "1");
		// The Callable's type only needs to give a non-null value when done; 1 here, null while
		// waiting.
		AppStart.waitFor(new Callable<Integer>() {
			@Override
			public Integer call() {
				return DeviceScreens.stored(smartSwitch, 2, 201).getStatus1Id() == 1 ? 1 : null;
			}
		}, 5000);
		assertEquals(Integer.valueOf(1), DeviceScreens.stored(smartSwitch, 2, 201).getStatus1Id());
	}
}

/*
 * Checks the new-scene screen's save rules. A name, a scene type and at least one device are asked
 * for in that order, each with its own toast. The test then checks the server's refusal of a name
 * in use, and a save with all devices checked. Each test logs in, opens SceneDeviceAddItem with a
 * bare Intent, and waits for the device list to show Ceiling light. The saved scene is read back
 * from the server's sceneDevices rows.
 */
package com.pelmevia.scene;

import static com.pelmevia.scene.SceneRoomScreens.await;
import static com.pelmevia.scene.SceneRoomScreens.row;
import static com.pelmevia.scene.SceneRoomScreens.rowsWhen;
import static com.pelmevia.scene.SceneRoomScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * What making a scene rests on: a name, a scene type and a device before anything is sent, and the
 * stand-in's refusal of a name already in use.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneDeviceAddItemTest {

	private CloudServer cloud;
	private SceneDeviceAddItem add;
	/**
	 * The device list, kept so tests can check rows without looking it up again.
	 */
	private ListView devices;

	@Before
	public void openNewScene() throws Exception {
		cloud = CloudServer.start(SceneRoomScreens.SEED);
		AppStart.home("demo", "demo123", "1");
		// the Intent of the scenes tab's add tile
		add = (SceneDeviceAddItem) AppStart.open(new Intent(RuntimeEnvironment.getApplication(), SceneDeviceAddItem.class));
		devices = (ListView) add.findViewById(R.id.device_listLV);
		rowsWhen(devices, "Ceiling light", false, 5000);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	private String string(int id) {
		return add.getString(id);
	}

	/**
	 * Opens the type list and clicks the row of the named type.
	 */
	private void chooseType(String name) throws Exception {
		add.findViewById(R.id.choseSceneTypeRL).performClick();
		row((ListView) add.findViewById(R.id.sceneTypeListLV), name).findViewById(R.id.selectedItemRL).performClick();
	}

	private void save() {
		add.findViewById(R.id.sceneDeviceItemAdd_BT).performClick();
	}

	@Test
	public void nameTypeAndDeviceAreAskedForInTurn() throws Exception {
		save();
		// Each missing input is answered with its own toast text, waited for up to two seconds.
		assertEquals(string(R.string.input_scene_name), toast(string(R.string.input_scene_name), 2000));

		((EditText) add.findViewById(R.id.name_writesET)).setText("Wake up");
		save();
		assertEquals(string(R.string.chose_scene_type), toast(string(R.string.chose_scene_type), 2000));
		// Without a type, the type list is shown so one can be picked at once.
		assertEquals(View.VISIBLE, add.findViewById(R.id.sceneTypeListRL).getVisibility());

		row((ListView) add.findViewById(R.id.sceneTypeListLV), "Wake up").findViewById(R.id.selectedItemRL).performClick();
		save();
		assertEquals(string(R.string.check_device), toast(string(R.string.check_device), 2000));
		assertFalse(add.isFinishing());
		// Nothing reached the server: sceneDevices still holds its five seed rows.
		assertEquals(5, cloud.rows("sceneDevices").size());
	}

	@Test
	public void aNameInUseIsRefused() throws Exception {
		((EditText) add.findViewById(R.id.name_writesET)).setText("Dinner");
		chooseType("Dinner");
		// A device is checked so that the save passes every local check and reaches the server.
		row(devices, "Ceiling light").findViewById(R.id.scene_device_checkCB).performClick();
		save();
		assertEquals("A scene with this name already exists", toast("A scene with this name already exists", 5000));
		assertFalse(add.isFinishing());
	}

	@Test
	public void checkingAllDevicesOffersAllOnAndOff() throws Exception {
		// Check-all checks all four devices and shows the all-on/all-off switch, which is then
		// turned on.
		add.findViewById(R.id.scene_device_check_allCB).performClick();
		assertEquals("4", ((TextView) add.findViewById(R.id.device_count)).getText().toString());
		assertEquals(View.VISIBLE, add.findViewById(R.id.select_allASB).getVisibility());
		add.findViewById(R.id.select_allASB).performClick();
		((EditText) add.findViewById(R.id.name_writesET)).setText("Party time");
		chooseType("Party");
		save();
		await("the screen closes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return add.isFinishing();
			}
		}, 5000);
		StringBuilder states = new StringBuilder();
		for (JsonObject row : cloud.rows("sceneDevices")) {
			// Collects the rows of scene 5 as "deviceId:state".
			if (row.get("sceneId").getAsLong() == 5) {
				states.append(row.get("deviceId").getAsLong()).append(':').append(row.get("sceneDeviceStateId").getAsString()).append(' ');
			}
		}
		// Every device has state 1; device 103's state holds two values, 1 and 3, joined by a
		// comma.
		assertEquals("101:1 102:1 103:1,3 104:1", states.toString().trim());
	}
}

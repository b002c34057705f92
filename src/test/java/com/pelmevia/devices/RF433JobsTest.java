/*
 * Tests the RF433 router screens against a cloud server started from SensorScreens' seed. These
 * are the router's own screen and, through its settings, the sensor list, a sensor's scene list,
 * the scene chooser and the time picker. Screens are reached by a tap followed by taking the next
 * started activity. Finished screens' results are passed back by hand with deliverResult, because
 * the test has to hand them to the caller itself. Each change is confirmed by polling the server's
 * rows, and each refusal by a toast or dialog text together with an unchanged row count.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.activity.LockData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * The RF433 router (arming and its alarms), its sensors (learned, named, switched), the scenes a
 * sensor runs in a time span, and the LOVO converter.
 */
@RunWith(RobolectricTestRunner.class)
public class RF433JobsTest {

	private CloudServer cloud;
	private HomeActivity home;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(SensorScreens.SEED);
		// SensorScreens.home logs in and returns the home screen all later navigation starts from.
		home = SensorScreens.home();
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/** The router's sensor list, reached as a user does: the router, its settings, "RF433 sensors". */
	private RF433SensorList sensors() throws Exception {
		// The router is opened as type 35, id 158, the same device
		// theRouterIsArmedAndListsItsAlarms opens.
		Activity router = DeviceScreens.open(home, 35, 158);
		router.findViewById(R.id.device_setIV).performClick();
		DeviceItemSet settings = SensorScreens.openNext(DeviceItemSet.class);
		// The row is asserted visible before the tap, so a hidden row fails here and not later at
		// openNext.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rf433SensorCtrlRL).getVisibility());
		settings.findViewById(R.id.rf433SensorCtrlRL).performClick();
		RF433SensorList sensors = SensorScreens.openNext(RF433SensorList.class);
		// The helper returns only once both seeded sensors are listed; the tests below count from
		// those two rows.
		SensorScreens.awaitRows(sensors, R.id.rf433SensorRecognitionLV, 2);
		return sensors;
	}

	/** The scenes of the sensor "Back door", opened from its row. */
	private RF433ConSceneList backDoor() throws Exception {
		RF433SensorList sensors = sensors();
		ListView list = (ListView) sensors.findViewById(R.id.rf433SensorRecognitionLV);
		// Row 0 is the "Back door" sensor; its name is asserted before the tap so a different
		// order fails early.
		View row = SensorScreens.row(list, 0);
		assertEquals("Back door", ((TextView) row.findViewById(R.id.commandNameTV)).getText().toString());
		row.findViewById(R.id.itemLL).performClick();
		RF433ConSceneList scenes = SensorScreens.openNext(RF433ConSceneList.class);
		SensorScreens.awaitRows(scenes, R.id.sceneListLV, 1);
		return scenes;
	}

	/** Hands a finished screen's result to the screen that started it, as Android does. */
	private static void deliverResult(Activity caller, Activity finished) {
		// The finished screen's own starting intent is passed as the request, so receiveResult can
		// match it to the caller's request code. The result code and data are the ones the
		// finished screen set.
		ShadowActivity result = Shadows.shadowOf(finished);
		Shadows.shadowOf(caller).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
	}

	@Test
	public void theRouterIsArmedAndListsItsAlarms() throws Exception {
		Activity router = DeviceScreens.open(home, 35, 158);
		// The seeded last alarm sets both the time and the "router-sensor" source label shown on
		// the screen.
		SensorScreens.awaitText(router, R.id.timeTV, "2024-05-02 22:10:00");
		assertEquals("RF433 router-Back door", SensorScreens.text(router, R.id.unlockTypeTV));

		router.findViewById(R.id.detector_bonTV).performClick();
		DeviceScreens.awaitCloud(cloud, 158, "arming", "1");
		// The arming icon changes only after the server reply, so its background is polled.
		DeviceScreens.awaitBackground(router.findViewById(R.id.detector_bonTV), R.drawable.detector_arming);

		router.findViewById(R.id.listRL).performClick();
		LockData alarms = SensorScreens.openNext(LockData.class);
		ListView list = SensorScreens.awaitRows(alarms, R.id.lockDataLV, 1);
		assertEquals("RF433 router-Back door", ((TextView) SensorScreens.row(list, 0)
				.findViewById(R.id.recorddescription_tv)).getText().toString());
	}

	@Test
	public void aNewSensorIsLearnedAndNamed() throws Exception {
		RF433SensorList sensors = sensors();
		sensors.findViewById(R.id.addIV).performClick();

		RF433ConSceneList learned = SensorScreens.openNext(RF433ConSceneList.class);
		// Opening the learning screen already adds a third row to the list behind it, before any
		// name is given.
		SensorScreens.awaitRows(sensors, R.id.rf433SensorRecognitionLV, 3);
		((EditText) learned.findViewById(R.id.wordsContentET)).setText("Garage door");
		learned.findViewById(R.id.over).performClick();

		JsonObject sensor = SensorScreens.awaitRow(cloud, "rf433Sensors", "cname", "Garage door");
		assertNotNull(sensor);
		// The learned row carries the sensor code the router reported; the name typed only sets
		// cname.
		assertEquals("0A0B0C", sensor.get("sensorCode").getAsString());
		SensorScreens.awaitFinished(learned);
		// Once the result is delivered, the list's second row shows the new name.
		deliverResult(sensors, learned);
		SensorScreens.awaitRowText((ListView) sensors.findViewById(R.id.rf433SensorRecognitionLV), 1, R.id.commandNameTV,
				"Garage door");
	}

	@Test
	public void learningWhenNoSensorIsHeardAndAnEmptyNameAreRefused() throws Exception {
		RF433SensorList sensors = sensors();
		sensors.findViewById(R.id.addIV).performClick();
		RF433ConSceneList learned = SensorScreens.openNext(RF433ConSceneList.class);

		((EditText) learned.findViewById(R.id.wordsContentET)).setText("  ");
		final Activity naming = learned;
		assertEquals("The name cannot be empty", SensorScreens.toastAfter(new Runnable() {
			@Override
			public void run() {
				naming.findViewById(R.id.over).performClick();
			}
		}));
		assertTrue(!learned.isFinishing());

		// the one sensor the router heard has been learned: nothing is left to learn
		sensors.findViewById(R.id.addIV).performClick();
		assertEquals("No sensor was heard. Trigger the sensor and try again", SensorScreens.dialogText());
		assertEquals(3, cloud.rows("rf433Sensors").size());
	}

	@Test
	public void aSensorIsSwitchedOffInTheList() throws Exception {
		RF433SensorList sensors = sensors();
		ListView list = (ListView) sensors.findViewById(R.id.rf433SensorRecognitionLV);
		View backDoor = SensorScreens.row(list, 0);
		assertEquals("Movie night", ((TextView) backDoor.findViewById(R.id.sceneNameTV)).getText().toString());

		backDoor.findViewById(R.id.listSwithBT).performClick();

		// The switch changes only the row whose rf433RouterSceneId is 1, setting its enabled field
		// to "0".
		SensorScreens.awaitField(cloud, "rf433Sensors", "rf433RouterSceneId", "1", "enabled", "0");
	}

	@Test
	public void aSceneIsAddedToASensorForATimeSpan() throws Exception {
		RF433ConSceneList scenes = backDoor();
		scenes.findViewById(R.id.scene_add).performClick();
		RF433SceneList candidates = SensorScreens.openNext(RF433SceneList.class);
		ListView list = SensorScreens.awaitRows(candidates, R.id.sceneListLV, 1);
		View movieNight = list.getAdapter().getView(0, null, list);
		assertEquals("Movie night", ((TextView) movieNight.findViewById(R.id.scene_item_nameTV)).getText().toString());
		movieNight.performClick();

		candidates.findViewById(R.id.scene_time_rl).performClick();
		RF433TimeSetActivity time = SensorScreens.openNext(RF433TimeSetActivity.class);
		((NumberPicker) time.findViewById(R.id.startTimePickerL)).setValue(8);
		((NumberPicker) time.findViewById(R.id.endTimePickerL)).setValue(12);
		((NumberPicker) time.findViewById(R.id.endTimePickerR)).setValue(0);
		time.findViewById(R.id.addTV).performClick();
		deliverResult(candidates, time);
		assertEquals("08:00-12:00 Never", SensorScreens.text(candidates, R.id.scene_time));

		candidates.findViewById(R.id.addBT).performClick();

		JsonObject added = SensorScreens.awaitRow(cloud, "rf433Triggers", "sceneId", "3");
		assertNotNull(added);
		// The new trigger links scene 3 to router 1 with the chosen hours 8 and 12.
		assertEquals(1, added.get("routerId").getAsInt());
		assertEquals(8, added.get("starttimeHour").getAsInt());
		assertEquals(12, added.get("endtimeHour").getAsInt());
		SensorScreens.awaitFinished(candidates);
		deliverResult(scenes, candidates);
		// After the chooser's result comes back, the sensor's scene list grows from one row to
		// two.
		SensorScreens.awaitRows(scenes, R.id.sceneListLV, 2);
	}

	@Test
	public void aScenesTimeSpanIsChanged() throws Exception {
		RF433ConSceneList scenes = backDoor();
		ListView list = (ListView) scenes.findViewById(R.id.sceneListLV);
		View reading = SensorScreens.row(list, 0);
		// The existing span 18:00-22:30 belongs to scene 4. Moving its start to 19 changes that
		// row in place, as the sceneId check below shows.
		assertEquals("18:00-22:30", ((TextView) reading.findViewById(R.id.scene_item_time)).getText().toString());
		reading.findViewById(R.id.listRL).performClick();

		RF433TimeSetActivity time = SensorScreens.openNext(RF433TimeSetActivity.class);
		assertEquals("18:00", SensorScreens.text(time, R.id.startTimeTV));
		((NumberPicker) time.findViewById(R.id.startTimePickerL)).setValue(19);
		time.findViewById(R.id.addTV).performClick();

		JsonObject changed = SensorScreens.awaitRow(cloud, "rf433Triggers", "starttimeHour", "19");
		assertNotNull(changed);
		assertEquals(4, changed.get("sceneId").getAsInt());
		SensorScreens.awaitFinished(time);
	}

	@Test
	public void aTimeSpanEndingBeforeItStartsAndNoChosenSceneAreRefused() throws Exception {
		RF433ConSceneList scenes = backDoor();
		scenes.findViewById(R.id.scene_add).performClick();
		final RF433SceneList candidates = SensorScreens.openNext(RF433SceneList.class);
		SensorScreens.awaitRows(candidates, R.id.sceneListLV, 1);
		// Adding with no scene chosen gives this toast and stores nothing.
		assertEquals("Choose a scene first", SensorScreens.toastAfter(new Runnable() {
			@Override
			public void run() {
				candidates.findViewById(R.id.addBT).performClick();
			}
		}));

		candidates.findViewById(R.id.scene_time_rl).performClick();
		final RF433TimeSetActivity time = SensorScreens.openNext(RF433TimeSetActivity.class);
		((NumberPicker) time.findViewById(R.id.startTimePickerL)).setValue(20);
		((NumberPicker) time.findViewById(R.id.endTimePickerL)).setValue(9);
		assertEquals("The end time must be after the start time", SensorScreens.toastAfter(new Runnable() {
			@Override
			public void run() {
				time.findViewById(R.id.addTV).performClick();
			}
		}));
		assertTrue(!time.isFinishing());
		// The single seeded trigger is still the only row, so neither refusal stored anything.
		assertEquals(1, cloud.rows("rf433Triggers").size());
	}

	@Test
	public void theLovoConverterOpensItsPairingWindow() throws Exception {
		Activity converter = DeviceScreens.open(home, 58, 159);

		converter.findViewById(R.id.detector_bonIV).performClick();

		assertNotNull(AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The tap is confirmed by lastOperationTime appearing on the server's record; the
				// count text is checked after that.
				return cloud.device(159).has("lastOperationTime") ? true : null;
			}
		}, 5000));
		SensorScreens.awaitText(converter, R.id.count, "19");
		assertEquals(R.drawable.device_gateway_open_off, DeviceScreens.background(converter.findViewById(R.id.detector_bonIV)));
	}
}

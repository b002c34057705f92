/*
 * Drives the detector, shutter and sensor screens against a CloudServer started from
 * SensorScreens.SEED, with a home screen from SensorScreens.home() set up before each test; only
 * cloud.stop() runs after. Most tests open a screen by device type and id through
 * DeviceScreens.open and act on it. They then wait on the cloud's device fields, the stored
 * DeviceInfo or the shown text. One test has the cloud push an alarm to the open screen and checks
 * the alert dialog and the warning lines. The sensor overview is started straight from an Intent.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * The detectors (motion, door, smoke, water leak, SOS), the shutter and the sensor overview: arming
 * from each detector's screen, the last alarm and the full record list, an alarm pushed by the
 * cloud, the shutter's commands and records, and DeviceSensor's readings.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectorJobsTest {

	private CloudServer cloud;
	private HomeActivity home;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(SensorScreens.SEED);
		home = SensorScreens.home();
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	@Test
	public void eachDetectorIsArmedOrDisarmedFromItsScreen() throws Exception {
		// Pairs of device type id and device id, one per detector.
		int[][] detectors = { { 15, 150 }, { 49, 151 }, { 26, 152 }, { 48, 153 }, { 50, 154 } };
		for (int[] detector : detectors) {
			Activity screen = DeviceScreens.open(home, detector[0], detector[1]);
			// Arming is read from the cloud first, so the test holds whichever state the device
			// starts in: a value of 1 expects 0 after the tap, and anything else expects 1.
			boolean armed = "1".equals(cloud.device(detector[1]).get("arming").getAsString());
			View toggle = screen.findViewById(R.id.detector_bonTV);
			assertEquals(armed ? R.drawable.detector_arming : R.drawable.detector_disarming,
					DeviceScreens.background(toggle));

			toggle.performClick();

			DeviceScreens.awaitCloud(cloud, detector[1], "arming", armed ? "0" : "1");
			assertEquals(armed ? R.drawable.detector_disarming : R.drawable.detector_arming,
					DeviceScreens.awaitBackground(toggle, armed ? R.drawable.detector_disarming : R.drawable.detector_arming));
			// The app's stored record must carry the new value as the same string the cloud holds.
			assertEquals(armed ? "0" : "1", DeviceScreens.stored(screen, detector[0], detector[1]).getArming());
			// Each screen is finished before the next detector's screen is opened.
			screen.finish();
		}
	}

	@Test
	public void theLastAlarmShowsAndTheRecordListHoldsThemAll() throws Exception {
		Activity detector = DeviceScreens.open(home, 15, 150);
		// The last alarm's time is awaited because the record arrives after the screen opens; its
		// text and the visible panel are then read directly.
		SensorScreens.awaitText(detector, R.id.timeTV, "2024-05-02 21:40:00");
		assertEquals("Hall motion detector raised an alarm", SensorScreens.text(detector, R.id.unlockTypeTV));
		assertEquals(View.VISIBLE, detector.findViewById(R.id.lastRecordLL).getVisibility());

		detector.findViewById(R.id.listRL).performClick();
		LockData records = SensorScreens.openNext(LockData.class);
		// Waits for both records; row 0 holds the newest.
		ListView list = SensorScreens.awaitRows(records, R.id.lockDataLV, 2);
		View newest = SensorScreens.row(list, 0);
		assertEquals("2024-05-02 21:40:00", ((TextView) newest.findViewById(R.id.recordTimeTV)).getText().toString());
		assertEquals("Hall motion detector-Abnormal",
				((TextView) newest.findViewById(R.id.recorddescription_tv)).getText().toString());
		assertEquals("Alarm record", SensorScreens.text(records, R.id.detectorTV));
	}

	@Test
	public void anAlarmPushedByTheCloudSoundsOnTheDetectorsScreen() throws Exception {
		Activity detector = DeviceScreens.open(home, 15, 150);
		// The push below goes to user 1's connection, so the test waits until that connection is
		// up.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cloud.isConnected(1) ? true : null;
			}
		}, 5000);
		JsonObject info = new JsonObject();
		info.addProperty("deviceId", 150);
		info.addProperty("deviceTypeId", 15);
		info.addProperty("isAlarming", "1");
		// The payload marks device 150 of type 15 as alarming.
		cloud.push(1, 22, info);

		Dialog alarm = AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() ? dialog : null;
			}
		}, 5000);
		assertTrue(((TextView) alarm.findViewById(R.id.sweet_content_text)).getText().toString()
				.contains("[ Hall motion detector ] Alarm"));
		View lines = detector.findViewById(R.id.detector_warning_linesIV);
		// The warning lines turn on with the dialog and off when it is confirmed, checked right
		// after the click without waiting.
		assertEquals(R.drawable.detector_warning_lines_on, DeviceScreens.background(lines));

		alarm.findViewById(R.id.sweet_confirm_button).performClick();
		assertEquals(R.drawable.detector_warning_lines_off, DeviceScreens.background(lines));
	}

	@Test
	public void theShutterOpensAndShowsItsLastRecord() throws Exception {
		Activity shutter = DeviceScreens.open(home, 36, 155);
		SensorScreens.awaitText(shutter, R.id.timeTV, "2024-05-03 07:30:00");
		// Like the detector, the shutter shows its last record once it has loaded.
		assertEquals("Garage shutter was opened", SensorScreens.text(shutter, R.id.unlockTypeTV));
		assertEquals(R.drawable.shutter_close_on, DeviceScreens.background(shutter.findViewById(R.id.close)));

		shutter.findViewById(R.id.open).performClick();

		// Open sends status1Id 1; the shutter picture and the close button's icon change after
		// that.
		DeviceScreens.awaitCloud(cloud, 155, "status1Id", "1");
		assertEquals(R.drawable.shutter_open,
				DeviceScreens.awaitBackground(shutter.findViewById(R.id.shutterIV), R.drawable.shutter_open));
		assertEquals(R.drawable.shutter_close_off, DeviceScreens.background(shutter.findViewById(R.id.close)));
	}

	@Test
	public void theSensorOverviewShowsTheStoredReadings() throws Exception {
		// Opened directly from an Intent, not through a devices-tab row, so no device state is
		// awaited before reading.
		Activity sensor = AppStart.open(new android.content.Intent(home, DeviceSensor.class));
		assertEquals("22.5", SensorScreens.text(sensor, R.id.deviceSensorTempValueTV));
		assertEquals("45", SensorScreens.text(sensor, R.id.deviceSensorHumiValueTV));
		// 60 reported, shown scaled by 0.7
		assertEquals("42", SensorScreens.text(sensor, R.id.deviceSensorPm25ValueTV));
	}
}

/*
 * Runs the segment air conditioner's screens under Robolectric against a CloudServer started from
 * SensorScreens' seed, and checks both what the screens show and what the server's tables hold
 * afterwards. Each test logs in to the home screen, opens the segment list through segments() and
 * often a segment's remote through remote(position), taps views, then polls the
 * airConditionerSegments or gateWayTimers table until the expected value arrives. The per-test
 * setup and teardown give every test its own server started from the seed.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.CloudServer;

/**
 * The segment air conditioner: its segments listed, switched and deleted, a segment's remote, its
 * name and its timers.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentAirJobsTest {

	/**
	 * The server for this test; tests read its tables to see what the app sent.
	 */
	private CloudServer cloud;
	private HomeActivity home;

	@Before
	public void startCloud() throws Exception {
		// The server has to be running before home(), which logs in and waits up to ten seconds
		// for the devices to arrive from it.
		cloud = CloudServer.start(SensorScreens.SEED);
		home = SensorScreens.home();
	}

	@After
	public void stopCloud() {
		// Stopping here lets the next test's setup start its own server from the seed.
		cloud.stop();
	}

	/**
	 * Opens the segment list of device 160 (type 37) and waits until both seeded segments are
	 * listed and row 0 shows "Bedroom unit", so callers can reach segments by row position: row 0
	 * is Bedroom unit (segment 1) and row 1 is Study unit (segment 2).
	 */
	private AirConditionerSegmentList segments() throws Exception {
		AirConditionerSegmentList segments = (AirConditionerSegmentList) DeviceScreens.open(home, 37, 160);
		ListView list = SensorScreens.awaitRows(segments, R.id.segmentLV, 2);
		SensorScreens.awaitRowText(list, 0, R.id.commandNameTV, "Bedroom unit");
		return segments;
	}

	/** The remote of a segment, opened from its row. */
	private SegmentRemoteAir remote(int position) throws Exception {
		AirConditionerSegmentList segments = segments();
		ListView list = (ListView) segments.findViewById(R.id.segmentLV);
		// Tapping a row's itemLL starts the remote; openNext passes over any other screen started
		// meanwhile.
		SensorScreens.row(list, position).findViewById(R.id.itemLL).performClick();
		return SensorScreens.openNext(SegmentRemoteAir.class);
	}

	@Test
	public void aSegmentIsSwitchedOnInTheList() throws Exception {
		AirConditionerSegmentList segments = segments();
		ListView list = (ListView) segments.findViewById(R.id.segmentLV);
		View bedroom = SensorScreens.row(list, 0);
		CompoundButton power = (CompoundButton) bedroom.findViewById(R.id.listSwithBT);
		// Bedroom unit is seeded switched off, and segmentNameTV shows its segment number "1"
		// rather than its name.
		assertFalse(power.isChecked());
		assertEquals("1", ((TextView) bedroom.findViewById(R.id.segmentNameTV)).getText().toString());

		power.performClick();

		// Waits up to five seconds for the row with segmentId "1" to hold statusPowerId "1";
		// awaitField compares both values as strings.
		SensorScreens.awaitField(cloud, "airConditionerSegments", "segmentId", "1", "statusPowerId", "1");
	}

	@Test
	public void aSegmentIsDeletedFromTheList() throws Exception {
		AirConditionerSegmentList segments = segments();
		ListView list = (ListView) segments.findViewById(R.id.segmentLV);
		SensorScreens.row(list, 0).findViewById(R.id.deleteRL).performClick();
		// The delete tap only asks; the row goes once the dialog is confirmed.
		DeviceScreens.confirmDialog();

		// With Bedroom unit gone, Study unit moves up to row 0, and the list and the server both
		// keep one row.
		SensorScreens.awaitRowText(list, 0, R.id.commandNameTV, "Study unit");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, cloud.rows("airConditionerSegments").size());
	}

	@Test
	public void theRemoteRaisesASegmentsTemperature() throws Exception {
		// Row 1 is Study unit, seeded at 26 degrees.
		SegmentRemoteAir remote = remote(1);
		SensorScreens.awaitText(remote, R.id.currentTempDegreeTV, "26");
		assertEquals("Study unit", SensorScreens.text(remote, R.id.appContentTitle));

		remote.findViewById(R.id.air_ctrl_tempincre).performClick();

		// One tap raises 26 to 27; the server row is checked first, then the remote's display.
		SensorScreens.awaitField(cloud, "airConditionerSegments", "segmentId", "2", "ctrlTemperature", "27");
		SensorScreens.awaitText(remote, R.id.currentTempDegreeTV, "27");
	}

	@Test
	public void aSegmentSwitchedOffAsksToBeSwitchedOnFirst() throws Exception {
		final SegmentRemoteAir remote = remote(0);
		SensorScreens.awaitText(remote, R.id.appContentTitle, "Bedroom unit");
		// The switched-off icon shows because Bedroom unit starts off.
		assertEquals(View.VISIBLE, remote.findViewById(R.id.currentSwitchOffIV).getVisibility());

		// toastAfter clears Robolectric's toasts before the tap, so the message can only come from
		// this tap.
		assertEquals("Turn the air conditioner on first", SensorScreens.toastAfter(new Runnable() {
			@Override
			public void run() {
				remote.findViewById(R.id.air_ctrl_tempincre).performClick();
			}
		}));
		// Row 0 of the table is segment 1, whose temperature stays at its seeded 24.
		assertEquals(24, cloud.rows("airConditionerSegments").get(0).get("ctrlTemperature").getAsInt());

		// The power button switches the segment on, and the display then shows the unchanged 24.
		remote.findViewById(R.id.air_ctrl_power).performClick();
		SensorScreens.awaitField(cloud, "airConditionerSegments", "segmentId", "1", "statusPowerId", "1");
		SensorScreens.awaitText(remote, R.id.currentTempDegreeTV, "24");
	}

	@Test
	public void aSegmentIsRenamed() throws Exception {
		SegmentRemoteAir remote = remote(1);
		SensorScreens.awaitText(remote, R.id.appContentTitle, "Study unit");
		remote.findViewById(R.id.segment_settingIV).performClick();
		SegmentSettingActivity setting = SensorScreens.openNext(SegmentSettingActivity.class);
		// The settings screen fills the edit field with the current name and shows the segment
		// number "2".
		assertEquals("Study unit", SensorScreens.text(setting, R.id.wordsContentET));
		assertEquals("2", SensorScreens.text(setting, R.id.segmentValueTV));

		((EditText) setting.findViewById(R.id.wordsContentET)).setText("Guest room unit");
		setting.findViewById(R.id.wordsStoreBT).performClick();

		// Saving sends the new name as cname, and the settings screen then closes.
		SensorScreens.awaitField(cloud, "airConditionerSegments", "segmentId", "2", "cname", "Guest room unit");
		SensorScreens.awaitFinished(setting);
	}

	@Test
	public void anEmptyNameIsNotSent() throws Exception {
		SegmentRemoteAir remote = remote(1);
		SensorScreens.awaitText(remote, R.id.appContentTitle, "Study unit");
		remote.findViewById(R.id.segment_settingIV).performClick();
		SegmentSettingActivity setting = SensorScreens.openNext(SegmentSettingActivity.class);

		((EditText) setting.findViewById(R.id.wordsContentET)).setText("   ");
		setting.findViewById(R.id.wordsStoreBT).performClick();

		assertFalse(setting.isFinishing());
		assertTrue(setting.findViewById(R.id.wordsContentET).hasFocus());
		assertEquals("Study unit", cloud.rows("airConditionerSegments").get(1).get("cname").getAsString());
	}

	@Test
	public void aSegmentGetsATimer() throws Exception {
		SegmentRemoteAir remote = remote(1);
		SensorScreens.awaitText(remote, R.id.appContentTitle, "Study unit");
		remote.findViewById(R.id.segment_settingIV).performClick();
		SegmentSettingActivity setting = SensorScreens.openNext(SegmentSettingActivity.class);
		setting.findViewById(R.id.set_timingRL).performClick();
		SegmentTimerList timers = SensorScreens.openNext(SegmentTimerList.class);
		// Study unit has no timers in the seed.
		SensorScreens.awaitRows(timers, R.id.remote_timingLV, 0);

		timers.findViewById(R.id.addIV).performClick();
		SegmentTimer timer = SensorScreens.openNext(SegmentTimer.class);
		((NumberPicker) timer.findViewById(R.id.timePickerL)).setValue(7);
		((NumberPicker) timer.findViewById(R.id.timePickerR)).setValue(30);
		timer.findViewById(R.id.time_closeRL).performClick();
		timer.findViewById(R.id.addTV).performClick();

		// awaitRow returns null rather than failing, hence assertNotNull; gateWayTimerObjectId "2"
		// ties the timer to segment 2.
		JsonObject saved = SensorScreens.awaitRow(cloud, "gateWayTimers", "gateWayTimerObjectId", "2");
		assertNotNull(saved);
		assertEquals(4, saved.get("gateWayTimerTypeId").getAsInt());
		// The pickers' 7 and 30 arrive as the strings "07" and "30", the hour padded to two
		// digits.
		assertEquals("07", saved.get("hour").getAsString());
		assertEquals("30", saved.get("minute").getAsString());
		assertEquals("0", saved.get("deviceStateId").getAsString());
		SensorScreens.awaitFinished(timer);

		// Opening the timer list again from the settings screen, which is still open, now lists
		// one timer.
		setting.findViewById(R.id.set_timingRL).performClick();
		SegmentTimerList again = SensorScreens.openNext(SegmentTimerList.class);
		SensorScreens.awaitRows(again, R.id.remote_timingLV, 1);
	}
}

/*
 * Tests that create, list, switch off and delete timers for a light, a motion detector's arming
 * times, timer scenes and an air conditioner remote. They run on screens reached either by
 * clicking from settings or by starting an activity directly with the intent helper and extras a
 * launching screen would pass. After each change the list is reopened with SettingScreens.reopen
 * and its rows are checked against the server's gateWayTimers, irWaveTimes and sceneDevices
 * tables. Switches and deletes are confirmed through awaitRow, which polls a table until one row
 * shows the expected field value. The row counts assume three gateWayTimers rows from
 * SettingScreens.SEED: a made timer is read at index 3, a delete leaves 2 and a refused save
 * leaves 3.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.remote.constant.RemoterTypeEnum;
import com.pelmevia.widget.NumberPicker;
import com.pelmevia.widget.UISwitchButton;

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
 * Timers made, listed, switched and deleted through the cloud stand-in: a light's, a motion
 * detector's arming times, timer scenes and an air conditioner remote's.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerJobsTest {

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		// Every test starts from SettingScreens.SEED, which the row counts and ids below depend
		// on.
		cloud = CloudServer.start(SettingScreens.SEED);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	@Test
	public void aLightTimerIsMadeFromTheSettingsWithItsDays() throws Exception {
		HomeActivity home = SettingScreens.home();
		// The settings screen of light 101; its timer row leads to DeviceTimerList, which starts
		// with one timer at 07:30.
		DeviceItemSet settings = SettingScreens.settings(home, 2, 101L);
		settings.findViewById(R.id.set_timingRL).performClick();
		DeviceTimerList list = (DeviceTimerList) SettingScreens.next();
		ListView rows = (ListView) list.findViewById(R.id.device_timingLV);
		SettingScreens.awaitRows(rows, 1);
		assertEquals("07:30", SettingScreens.text(SettingScreens.row(rows, 0), R.id.timeTV));

		list.findViewById(R.id.addIV).performClick();
		// addIV starts the timer editor, and SettingScreens.next returns that started activity.
		DeviceTimer timer = (DeviceTimer) SettingScreens.next();
		((NumberPicker) timer.findViewById(R.id.timePickerL)).setValue(21);
		((NumberPicker) timer.findViewById(R.id.timePickerR)).setValue(5);
		// Pickers 21 and 5 become "21:05", zero-padded; the close action shows as time_close and
		// is stored as deviceStateId "0".
		timer.findViewById(R.id.time_closeRL).performClick();
		// The repeat row starts WeekDayActivity for a result, which chooseDays plays through by
		// hand.
		timer.findViewById(R.id.set_repeatRL).performClick();
		chooseDays(timer, 0, 1);
		// Tapping rows 0 and 1 leaves five days named on the timer.
		assertEquals("Sun Tue Wed Thu Fri", SettingScreens.text(timer, R.id.repeatTV));
		timer.findViewById(R.id.addTV).performClick();
		SettingScreens.awaitFinished(timer);

		// The saved timer is read from a reopened list, not from the rows shown before the save.
		list = (DeviceTimerList) SettingScreens.reopen(list);
		rows = (ListView) list.findViewById(R.id.device_timingLV);
		SettingScreens.awaitRows(rows, 2);
		View made = SettingScreens.row(rows, 1);
		assertEquals("21:05", SettingScreens.text(made, R.id.timeTV));
		assertEquals(list.getString(R.string.time_close), SettingScreens.text(made, R.id.deviceStateTV));
		assertEquals("Sun Tue Wed Thu Fri", SettingScreens.text(made, R.id.dateTV));
		// Index 3 is the fourth row, the one just made; weekExecBit holds seven flags with five
		// set, one for each of the five days shown, and the object id is the light's 101.
		JsonObject kept = cloud.rows("gateWayTimers").get(3);
		assertEquals("1011110", kept.get("weekExecBit").getAsString());
		assertEquals("0", kept.get("deviceStateId").getAsString());
		assertEquals(101, kept.get("gateWayTimerObjectId").getAsLong());
	}

	@Test
	public void aLightTimerIsSwitchedOffThenDeleted() throws Exception {
		// The home screen is still opened first, although its result is not kept; the timer list
		// is then started directly for light 101, with timerObjectId passed as a string.
		SettingScreens.home();
		Bundle extras = new Bundle();
		extras.putInt("deviceTypeId", 2);
		extras.putLong("deviceId", 101L);
		extras.putString("timerObjectId", "101");
		DeviceTimerList list = (DeviceTimerList) AppStart.open(intent(DeviceTimerList.class, extras));
		ListView rows = (ListView) list.findViewById(R.id.device_timingLV);
		SettingScreens.awaitRows(rows, 1);

		UISwitchButton enabled = (UISwitchButton) SettingScreens.row(rows, 0).findViewById(R.id.listSwithBT);
		assertTrue(enabled.isChecked());
		// The switch click alone sends the change; awaitTimerField polls until gateWayTimers row 1
		// has enabled "0".
		enabled.performClick();
		awaitTimerField("gateWayTimerId", "1", "enabled", "0");
		// After a reopen, the row's switch must come back off from the server.
		list = (DeviceTimerList) SettingScreens.reopen(list);
		rows = (ListView) list.findViewById(R.id.device_timingLV);
		SettingScreens.awaitRows(rows, 1);
		assertFalse(((UISwitchButton) SettingScreens.row(rows, 0).findViewById(R.id.listSwithBT)).isChecked());

		// A delete asks for confirmation first; the same list view then drops to zero rows without
		// a reopen and shows its empty image.
		SettingScreens.row(rows, 0).findViewById(R.id.device_deleteRL).performClick();
		SettingScreens.confirm();
		SettingScreens.awaitRows(rows, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.devices_emptyIV).getVisibility());
		// One of the three seeded timers is gone.
		assertEquals(2, cloud.rows("gateWayTimers").size());
	}

	@Test
	public void aDetectorIsArmedAllDayThenItsArmingTimeIsSwitchedOffAndDeleted() throws Exception {
		HomeActivity home = SettingScreens.home();
		// Detector 103; its list is headed safe_time and its rows come from irWaveTimes.
		DeviceItemSet settings = SettingScreens.settings(home, 15, 103L);
		settings.findViewById(R.id.set_timingRL).performClick();
		DeviceTimerList list = (DeviceTimerList) SettingScreens.next();
		assertEquals(list.getString(R.string.safe_time), SettingScreens.text(list, R.id.detectorTV));
		ListView rows = (ListView) list.findViewById(R.id.device_timingLV);
		SettingScreens.awaitRows(rows, 1);
		// The seeded arming time is formatted with two spaces after "Start time".
		assertEquals("Start time  22:00 End 23:30", SettingScreens.text(SettingScreens.row(rows, 0), R.id.stateTV));

		list.findViewById(R.id.addIV).performClick();
		DetectorTimer timer = (DetectorTimer) SettingScreens.next();
		// swithBT on the detector editor picks the whole day, saved as 00:00-23:59.
		timer.findViewById(R.id.swithBT).performClick();
		timer.findViewById(R.id.addTV).performClick();
		SettingScreens.awaitFinished(timer);

		list = (DeviceTimerList) SettingScreens.reopen(list);
		rows = (ListView) list.findViewById(R.id.device_timingLV);
		SettingScreens.awaitRows(rows, 2);
		assertEquals(list.getString(R.string.whole_day) + "  00:00-23:59",
				SettingScreens.text(SettingScreens.row(rows, 1), R.id.stateTV));

		((UISwitchButton) SettingScreens.row(rows, 1).findViewById(R.id.listSwithBT)).performClick();
		awaitTimes("deviceIrWaveTimeId", "2", "enabled", "0");
		// Deleting the seeded row 0 leaves only the new, switched-off row, and one irWaveTimes row
		// on the server.
		SettingScreens.row(rows, 0).findViewById(R.id.device_deleteRL).performClick();
		SettingScreens.confirm();
		SettingScreens.awaitRows(rows, 1);
		assertFalse(((UISwitchButton) SettingScreens.row(rows, 0).findViewById(R.id.listSwithBT)).isChecked());
		assertEquals(1, cloud.rows("irWaveTimes").size());
	}

	@Test
	public void aTimerSceneIsMadeSwitchedAndDeleted() throws Exception {
		HomeActivity home = SettingScreens.home();
		// The third fragment of the home screen holds the scene timer row; its list starts with
		// "Morning lights".
		home.mFragments[2].getView().findViewById(R.id.sceneTimerRL).performClick();
		SceneTimerList list = (SceneTimerList) SettingScreens.next();
		ListView rows = (ListView) list.findViewById(R.id.device_timingLV);
		SettingScreens.awaitRows(rows, 1);
		assertEquals("Morning lights", SettingScreens.text(SettingScreens.row(rows, 0), R.id.deviceStateTV));

		// the timer step of a new timer scene, with the name and devices its first step sends
		Bundle extras = new Bundle();
		extras.putInt("timerTypeId", 2);
		extras.putString("sceneName", "Evening lights");
		extras.putString("devicesJsonArr", "[{\"typeId\":1,\"deviceId\":101,\"sceneDeviceStateId\":\"1\",\"lazyTime\":0}]");
		// The timer object is put explicitly as null, next to action 0.
		extras.putSerializable("com.pelmevia.timer.object", null);
		extras.putInt("com.pelmevia.timer.action", 0);
		DeviceTimer timer = (DeviceTimer) AppStart.open(intent(DeviceTimer.class, extras));
		((NumberPicker) timer.findViewById(R.id.timePickerL)).setValue(19);
		((NumberPicker) timer.findViewById(R.id.timePickerR)).setValue(30);
		// Saving this step creates the timer scene with the name and devices given in the extras.
		timer.findViewById(R.id.addTV).performClick();
		SettingScreens.awaitFinished(timer);

		list = (SceneTimerList) SettingScreens.reopen(list);
		rows = (ListView) list.findViewById(R.id.device_timingLV);
		SettingScreens.awaitRows(rows, 2);
		View made = SettingScreens.row(rows, 1);
		assertEquals("Evening lights", SettingScreens.text(made, R.id.deviceStateTV));
		assertEquals("19:30", SettingScreens.text(made, R.id.timeTV));

		((UISwitchButton) SettingScreens.row(rows, 0).findViewById(R.id.listSwithBT)).performClick();
		awaitTimerField("gateWayTimerId", "2", "enabled", "0");
		// made still refers to row 1 of the reopened list, the new scene timer.
		made.findViewById(R.id.device_deleteRL).performClick();
		SettingScreens.confirm();
		SettingScreens.awaitRows(rows, 1);
		assertEquals("Morning lights", SettingScreens.text(SettingScreens.row(rows, 0), R.id.deviceStateTV));
		// No timer named "Evening lights" remains after the delete.
		for (JsonObject timerRow : cloud.rows("gateWayTimers")) {
			assertFalse("Evening lights".equals(timerRow.get("gateWayTimerName").getAsString()));
		}
		// Every remaining sceneDevices row belongs to scene 4, so the new scene's device rows were
		// removed with it; an empty table would also pass.
		for (JsonObject sceneDevice : cloud.rows("sceneDevices")) {
			assertEquals(4, sceneDevice.get("sceneId").getAsLong());
		}
	}

	@Test
	public void anAirConditionerTimerIsMadeThenDeletedFromItsScreen() throws Exception {
		SettingScreens.home();
		// The air conditioner's timer list, started directly with airRemoteExtras; its seeded
		// timer shows 26℃.
		RemoterTimerList list = (RemoterTimerList) AppStart.open(intent(RemoterTimerList.class, airRemoteExtras()));
		ListView rows = (ListView) list.findViewById(R.id.remote_timingLV);
		SettingScreens.awaitRows(rows, 1);
		assertEquals("26℃", SettingScreens.text(SettingScreens.row(rows, 0), R.id.settingAirTempValueTV));

		list.findViewById(R.id.addIV).performClick();
		RemoterTimer timer = (RemoterTimer) SettingScreens.next();
		((NumberPicker) timer.findViewById(R.id.timePickerL)).setValue(8);
		((NumberPicker) timer.findViewById(R.id.timePickerR)).setValue(15);
		((SeekBar) timer.findViewById(R.id.settingCodingSB)).setProgress(8);
		// Seek bar progress 8 shows 24℃ before saving.
		assertEquals("24℃", SettingScreens.text(timer, R.id.timingTempStatusValue));
		timer.findViewById(R.id.addTV).performClick();
		SettingScreens.awaitFinished(timer);

		list = (RemoterTimerList) SettingScreens.reopen(list);
		rows = (ListView) list.findViewById(R.id.remote_timingLV);
		SettingScreens.awaitRows(rows, 2);
		View made = SettingScreens.row(rows, 1);
		assertEquals("08:15", SettingScreens.text(made, R.id.timeTV));
		// The made row shows the mode as the timingSettingCoding string.
		assertEquals(list.getString(R.string.timingSettingCoding), SettingScreens.text(made, R.id.settingAirModelTV));
		assertEquals("24℃", SettingScreens.text(made, R.id.settingAirTempValueTV));

		// Tapping a row opens RemoterTimer for editing, where deleteTV is visible.
		made.findViewById(R.id.device_containerRL).performClick();
		RemoterTimer edit = (RemoterTimer) SettingScreens.next();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.deleteTV).getVisibility());
		edit.findViewById(R.id.deleteTV).performClick();
		SettingScreens.confirm();
		// Deleting from the editor closes it; the reopened list is back to its one seeded row.
		SettingScreens.awaitFinished(edit);
		list = (RemoterTimerList) SettingScreens.reopen(list);
		SettingScreens.awaitRows((ListView) list.findViewById(R.id.remote_timingLV), 1);
	}

	@Test
	public void aTimerWithoutItsModeOrRefusedByTheServerStaysOnItsScreen() throws Exception {
		SettingScreens.home();
		Bundle extras = airRemoteExtras();
		extras.putInt("timerTypeId", 3);
		extras.putInt("com.pelmevia.timer.action", 0);
		RemoterTimer remote = (RemoterTimer) AppStart.open(intent(RemoterTimer.class, extras));
		// Timer type 3 with action 0, saved before any mode is chosen.
		remote.findViewById(R.id.addTV).performClick();
		assertEquals(remote.getString(R.string.pleaseTimingAirMode), SettingScreens.toastText());
		assertFalse(remote.isFinishing());

		extras = new Bundle();
		extras.putInt("timerTypeId", 1);
		extras.putLong("deviceId", 101L);
		extras.putInt("deviceTypeId", 2);
		// This editor gets its action through the DeviceTimerList constants rather than the
		// literal key used above.
		extras.putInt(DeviceTimerList.TIMER_ACTON_KEY, DeviceTimerList.TIMER_ACTON_ADD);
		DeviceTimer timer = (DeviceTimer) AppStart.open(intent(DeviceTimer.class, extras));
		// The server is restarted between opening the editor and saving, so the save is answered
		// with "Please log in again"; the field takes the new server so @After stops it.
		cloud = SettingScreens.restart(cloud);
		timer.findViewById(R.id.addTV).performClick();
		assertEquals("Please log in again", SettingScreens.dialogText());
		assertFalse(timer.isFinishing());
		// The refused save left the three seeded timers unchanged.
		assertEquals(3, cloud.rows("gateWayTimers").size());
	}

	/** What an air conditioner remote's screen (RemoterAir) sends to its timer list. */
	private static Bundle airRemoteExtras() {
		Bundle extras = new Bundle();
		// Device type 12 and remote 7, with the remote type taken from RemoterTypeEnum.AIR.
		extras.putInt("deviceTypeId", 12);
		extras.putLong("remoterUserModelId", 7L);
		extras.putLong("remoterTypeId", RemoterTypeEnum.AIR.getIdentification());
		return extras;
	}

	private static Intent intent(Class<? extends Activity> screen, Bundle extras) {
		// The application from RuntimeEnvironment serves as the intent's context.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
		intent.putExtras(extras);
		return intent;
	}

	/** In the week days screen that the timer opened, taps these rows and goes back with the result. */
	private static void chooseDays(Activity timer, int... positions) throws Exception {
		// Waits up to 5000 ms for the intent the timer started and opens it by hand, keeping the
		// same request intent.
		Intent request = AppStart.nextStarted(5000);
		WeekDayActivity week = (WeekDayActivity) AppStart.open(request);
		ListView days = (ListView) week.findViewById(R.id.repeatTimeLV);
		for (int position : positions) {
			SettingScreens.row(days, position).performClick();
		}
		week.findViewById(R.id.backR).performClick();
		// backR must finish the week screen, or there would be no result to hand back.
		assertTrue(week.isFinishing());
		ShadowActivity shadow = Shadows.shadowOf(week);
		// Robolectric does not return the result by itself, so the week screen's code and intent
		// are delivered to the timer against the original request.
		Shadows.shadowOf(timer).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
	}

	private void awaitTimerField(String idField, String id, String field, String value) throws Exception {
		awaitRow("gateWayTimers", idField, id, field, value);
	}

	private void awaitTimes(String idField, String id, String field, String value) throws Exception {
		awaitRow("irWaveTimes", idField, id, field, value);
	}

	/**
	 * Polls the table for up to 5000 ms for a row whose idField equals id and whose field equals
	 * value, both compared as strings through getAsString, so a numeric 0 matches "0".
	 */
	private void awaitRow(final String table, final String idField, final String id, final String field,
			final String value) throws Exception {
		Boolean seen = AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (JsonObject row : cloud.rows(table)) {
					if (id.equals(row.get(idField).getAsString()) && value.equals(row.get(field).getAsString())) {
						return Boolean.TRUE;
					}
				}
				// null means no match yet, and TRUE means a match.
				return null;
			}
		}, 5000);
		// The message names the table, id and field that never reached the value.
		assertEquals(table + " " + id + " " + field, Boolean.TRUE, seen);
	}
}

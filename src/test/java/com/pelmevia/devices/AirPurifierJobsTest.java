/*
 * Opens purifier screens through DeviceScreens under Robolectric against a cloud seeded from
 * SensorScreens.SEED, started before each test and stopped after it: device 157 of type 23, and
 * device 20911 of type 27. Each action is a click or a widget value; the test then waits for the
 * cloud's device field and afterwards for the screen's text, because the screen updates only after
 * the reply. The filter test also opens AirPurifierFilterActivity from the second purifier's
 * screen.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/** The air purifier, the second purifier's fan speed, timer and power rule, and its filter screen. */
@RunWith(RobolectricTestRunner.class)
public class AirPurifierJobsTest {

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
	public void thePurifiersWindLevelSteps() throws Exception {
		Activity purifier = DeviceScreens.open(home, 23, 157);
		// The seeded fan level shows as Low, which the cloud holds as rotationRate 1.
		SensorScreens.awaitText(purifier, R.id.air_purifier_windylevelTV, "Low");
		assertEquals("35ug/m³", SensorScreens.text(purifier, R.id.air_purifier_pm_indoorTV));

		// One tap steps the fan up one level: rotationRate 1 (Low) becomes 2 (Medium).
		purifier.findViewById(R.id.air_Purifier_6).performClick();

		DeviceScreens.awaitCloud(cloud, 157, "rotationRate", "2");
		SensorScreens.awaitText(purifier, R.id.air_purifier_windylevelTV, "Medium");
	}

	@Test
	public void aPurifierSwitchedOffIgnoresItsOtherButtons() throws Exception {
		Activity purifier = DeviceScreens.open(home, 23, 157);
		SensorScreens.awaitText(purifier, R.id.air_purifier_windylevelTV, "Low");
		purifier.findViewById(R.id.air_Purifier_0).performClick();
		DeviceScreens.awaitCloud(cloud, 157, "statusPowerId", "0");
		final Activity screen = purifier;
		// The screen's stored entity lags behind the cloud, so it is polled until its power id is
		// 0; otherwise the fan tap below could run while the screen still sees the purifier as on.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Integer.valueOf(0).equals(DeviceScreens.stored(screen, 23, 157).getStatusPowerId()) ? true : null;
			}
		}, 5000);
		assertEquals(R.drawable.air_purifier_power, DeviceScreens.awaitBackground(
				purifier.findViewById(R.id.air_purifier_powerIV), R.drawable.air_purifier_power));

		// With the power off the fan tap is dropped, so after the purifier is switched back on the
		// cloud still has rotationRate 1 and the label still reads Low.
		purifier.findViewById(R.id.air_Purifier_6).performClick();
		purifier.findViewById(R.id.air_Purifier_0).performClick();

		DeviceScreens.awaitCloud(cloud, 157, "statusPowerId", "1");
		assertEquals(1, cloud.device(157).get("rotationRate").getAsInt());
		assertEquals("Low", SensorScreens.text(purifier, R.id.air_purifier_windylevelTV));
	}

	@Test
	public void theSecondPurifiersFanSpeedIsSet() throws Exception {
		Activity purifier = DeviceScreens.open(home, 27, 20911);
		SensorScreens.awaitText(purifier, R.id.air_purifier_windylevelTV, "40");

		purifier.findViewById(R.id.air_purifier_rotation_rate).performClick();
		assertEquals(View.VISIBLE, purifier.findViewById(R.id.rotationRateLL).getVisibility());
		((SeekBar) purifier.findViewById(R.id.rotationRateSB)).setProgress(55);
		purifier.findViewById(R.id.rotationRate_confirm_button).performClick();

		DeviceScreens.awaitCloud(cloud, 20911, "rotationRate", "60");
		SensorScreens.awaitText(purifier, R.id.air_purifier_windylevelTV, "60");
		assertEquals(View.GONE, purifier.findViewById(R.id.rotationRateLL).getVisibility());
	}

	@Test
	public void theSecondPurifiersTimerIsSet() throws Exception {
		Activity purifier = DeviceScreens.open(home, 27, 20911);
		SensorScreens.awaitText(purifier, R.id.air_purifier_timerTV, "Off");

		purifier.findViewById(R.id.air_purifier_timer_off).performClick();
		((NumberPicker) purifier.findViewById(R.id.timingPickerHour)).setValue(1);
		((NumberPicker) purifier.findViewById(R.id.timingPickerMinute)).setValue(30);
		purifier.findViewById(R.id.timing_confirm_button).performClick();

		// Setting the timer turns statusTimingId to 1 and stores the hour and the minute as
		// separate fields, which the screen shows as 1 h 30 min.
		DeviceScreens.awaitCloud(cloud, 20911, "statusTimingId", "1");
		JsonObject saved = cloud.device(20911);
		assertEquals(1, saved.get("timerOffHour").getAsInt());
		assertEquals(30, saved.get("timerOffMinute").getAsInt());
		SensorScreens.awaitText(purifier, R.id.air_purifier_timerTV, "1 h 30 min");
	}

	@Test
	public void theSecondPurifierAsksToBeSwitchedOnFirst() throws Exception {
		Activity purifier = DeviceScreens.open(home, 27, 20911);
		SensorScreens.awaitText(purifier, R.id.air_purifier_windylevelTV, "40");
		purifier.findViewById(R.id.air_purifier_on_off_power).performClick();
		DeviceScreens.awaitCloud(cloud, 20911, "statusPowerId", "0");
		// Once switched off, the second purifier shows 0 for its speed instead of its set value
		// 40.
		SensorScreens.awaitText(purifier, R.id.air_purifier_windylevelTV, "0");

		purifier.findViewById(R.id.air_purifier_on_off_sleep_mode).performClick();

		assertEquals("Turn the purifier on first", SensorScreens.dialogText());
		// The refusal sends nothing, so the cloud's sleep mode stays 0.
		assertEquals(0, cloud.device(20911).get("statusSleepModeId").getAsInt());
		// a zero timer is refused before any request
		purifier.findViewById(R.id.air_purifier_on_off_power).performClick();
		// Power is switched back on first, so the refusal below comes from the zero-timer check
		// and not from the power check.
		DeviceScreens.awaitCloud(cloud, 20911, "statusPowerId", "1");
		SensorScreens.awaitText(purifier, R.id.air_purifier_windylevelTV, "40");
		purifier.findViewById(R.id.air_purifier_timer_off).performClick();
		((NumberPicker) purifier.findViewById(R.id.timingPickerHour)).setValue(0);
		((NumberPicker) purifier.findViewById(R.id.timingPickerMinute)).setValue(0);
		purifier.findViewById(R.id.timing_confirm_button).performClick();
		assertEquals("Set a timer of at least one minute", SensorScreens.dialogText());
		// The timer panel stays open after the refusal, so the value can be changed and confirmed
		// again.
		assertEquals(View.VISIBLE, purifier.findViewById(R.id.timingLL).getVisibility());
	}

	@Test
	public void theFilterTimeIsReset() throws Exception {
		Activity purifier = DeviceScreens.open(home, 27, 20911);
		SensorScreens.awaitText(purifier, R.id.air_purifier_windylevelTV, "40");

		purifier.findViewById(R.id.air_purifier_clear_filter_alarming).performClick();
		AirPurifierFilterActivity filter = SensorScreens.openNext(AirPurifierFilterActivity.class);
		// The seeded filter time is shown in hours and minutes: 121h5min.
		assertEquals("121h5min", SensorScreens.text(filter, R.id.filterHourTV));
		assertEquals("Filter is good", SensorScreens.text(filter, R.id.filterStatusTV));

		filter.findViewById(R.id.clearFilterLL).performClick();
		assertEquals("Reset the filter time?", SensorScreens.dialogText());
		DeviceScreens.confirmDialog();

		// Confirming the reset sets filterMinute to 0 and clears the alarm, and with no hours left
		// the label drops its hour part and reads 0min.
		DeviceScreens.awaitCloud(cloud, 20911, "filterMinute", "0");
		assertEquals(0, cloud.device(20911).get("statusFilterAlarmingId").getAsInt());
		SensorScreens.awaitText(filter, R.id.filterHourTV, "0min");
		// The filter screen stays open after the reset.
		assertFalse(filter.isFinishing());
	}
}

/*
 * Robolectric tests that drive the temperature and humidity sensor and the environment monitor
 * screens against a CloudServer started from SensorScreens.SEED. Each test begins at the home
 * screen and clicks through to the reading, curve, alarm, linkage or automatic control screens. It
 * then checks both what is shown and what the server holds for device 156 afterwards. Readings,
 * rows and saves arrive asynchronously, so the tests wait through SensorScreens.awaitText,
 * awaitRows, DeviceScreens.awaitCloud and AppStart.waitFor instead of reading views at once. A new
 * server and home screen are made before every test, and the server is stopped after it.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * The temperature and humidity sensor with its curves and alarms, the environment monitor with its
 * curves, scene linkage and alarms, and the automatic temperature control.
 */
@RunWith(RobolectricTestRunner.class)
public class TempHumiJobsTest {

	/**
	 * Server for the current test; tests read the device rows it stored through cloud.device(id)
	 * to see what a screen saved.
	 */
	private CloudServer cloud;
	/**
	 * Home screen from SensorScreens.home(); DeviceScreens.open starts every device screen from
	 * here.
	 */
	private HomeActivity home;

	@Before
	public void startCloud() throws Exception {
		// The server is started before the home screen is opened, and both are replaced for every
		// test.
		cloud = CloudServer.start(SensorScreens.SEED);
		home = SensorScreens.home();
	}

	@After
	public void stopCloud() {
		// Runs after each test, whether it passed or failed, so every test stops the server it
		// started.
		cloud.stop();
	}

	/**
	 * The curve fills in after its screen opens, so the chart's LineData is polled for up to 5000
	 * ms; a null result after the wait becomes an AssertionError instead of a later
	 * NullPointerException.
	 */
	private static LineData chartData(Activity screen) throws Exception {
		final LineChart chart = (LineChart) screen.findViewById(R.id.temphumiLineChart);
		// chart is final so that the anonymous Callable can read it.
		LineData data = AppStart.waitFor(new Callable<LineData>() {
			@Override
			public LineData call() {
				return chart.getData();
			}
		}, 5000);
		if (data == null) {
			throw new AssertionError("no chart data");
		}
		return data;
	}

	@Test
	public void theSensorShowsItsReadingsAndTheTemperatureCurve() throws Exception {
		Activity sensor = DeviceScreens.open(home, 5, 21684);
		// Waiting on the integer part first ensures the readings have arrived before the other
		// views are read at once; 22.5 °C is shown split, as "22" here and "5" in temp_dotTV.
		SensorScreens.awaitText(sensor, R.id.temp_leftIntegerTV, "22");
		assertEquals("5", SensorScreens.text(sensor, R.id.temp_dotTV));
		assertEquals("45", SensorScreens.text(sensor, R.id.humidity_valueTV));
		assertEquals("19.5", SensorScreens.text(sensor, R.id.min24HTemperatureTV));
		assertEquals("52", SensorScreens.text(sensor, R.id.max24HHumidityTV));

		// The temperature row starts the curve screen, and openNext returns that started activity.
		sensor.findViewById(R.id.tempDetailInfoLL).performClick();
		DeviceTempHumiLineChartActivity curve = SensorScreens.openNext(DeviceTempHumiLineChartActivity.class);
		assertEquals("22.5", SensorScreens.text(curve, R.id.tempOrHumiValueTV));
		LineData data = chartData(curve);
		// Four hourly labels; the first point, 19.5, equals the 24 h minimum on the sensor screen,
		// and the fourth, 22.5, equals the current reading shown above the curve.
		assertEquals(Arrays.asList("06:00", "07:00", "08:00", "09:00"), data.getXVals());
		assertEquals(19.5f, data.getDataSets().get(0).getYVals().get(0).getVal(), 0.01f);
		assertEquals(22.5f, data.getDataSets().get(0).getYVals().get(3).getVal(), 0.01f);
	}

	@Test
	public void theSensorsLastAlarmOpensItsAlarmList() throws Exception {
		Activity sensor = DeviceScreens.open(home, 5, 21684);
		// The last alarm's text is awaited first; its time is then read without a wait.
		SensorScreens.awaitText(sensor, R.id.tempHumiAlarmTV, "Temperature above 28 °C");
		assertEquals("2024-05-05 15:20:00", SensorScreens.text(sensor, R.id.recordTimeTV));

		sensor.findViewById(R.id.warnDetailInfoRL).performClick();
		TempHumiAlarmRecordActivity alarms = SensorScreens.openNext(TempHumiAlarmRecordActivity.class);
		// awaitRows waits until the list holds two rows and returns it; row 1 is the second entry.
		ListView list = SensorScreens.awaitRows(alarms, R.id.tempHumiAlarmListLV, 2);
		View second = SensorScreens.row(list, 1);
		assertEquals("2024-05-04 06:10:00", ((TextView) second.findViewById(R.id.listViewItemTV)).getText().toString());
		assertEquals("Humidity below 30 %",
				((TextView) second.findViewById(R.id.listViewItemDescriptionTV)).getText().toString());
	}

	@Test
	public void theMonitorsPm25CurveLeadsToItsSceneLinkage() throws Exception {
		Activity monitor = DeviceScreens.open(home, 47, 156);
		// The PM2.5 value is awaited because every other reading on this screen loads along with
		// it.
		SensorScreens.awaitText(monitor, R.id.pmTV, "42");
		assertEquals("23.4", SensorScreens.text(monitor, R.id.temperatureTV));
		assertEquals("120", SensorScreens.text(monitor, R.id.lightTV));
		// 0 to 50 is excellent, in green
		assertEquals(Color.parseColor("#37B193"), ((TextView) monitor.findViewById(R.id.pmTV)).getCurrentTextColor());

		// The PM2.5 row opens the environment curve, which repeats the current value, 42, in its
		// own integer view.
		monitor.findViewById(R.id.pmDetailInfoLL).performClick();
		DeviceEnviromentChartActivity curve = SensorScreens.openNext(DeviceEnviromentChartActivity.class);
		assertEquals("42", SensorScreens.text(curve, R.id.leftIntegerTV));
		LineData data = chartData(curve);
		assertEquals(Arrays.asList("07:00", "08:00", "09:00"), data.getXVals());
		// Point 1 belongs to the 08:00 label, the middle of the three.
		assertEquals(45f, data.getDataSets().get(0).getYVals().get(1).getVal(), 0.01f);

		// From the PM2.5 curve the scene row opens the linkage setting, loaded with a 150μg
		// threshold and module 2 switched on with "Movie night".
		curve.findViewById(R.id.sceneLL).performClick();
		DeviceEnviromentSceneSetting linkage = SensorScreens.openNext(DeviceEnviromentSceneSetting.class);
		SensorScreens.awaitText(linkage, R.id.module1_title_right_tv, "150μg");
		assertTrue(((CompoundButton) linkage.findViewById(R.id.module2_scene_btn)).isChecked());
		SensorScreens.awaitText(linkage, R.id.module2_scene_name_tv, "Movie night");

		((SeekBar) linkage.findViewById(R.id.module1_seekbar)).setProgress(200);
		// The label follows the seek bar at once, with no wait: progress 200 reads "200μg".
		assertEquals("200μg", SensorScreens.text(linkage, R.id.module1_title_right_tv));
		// Confirming sends the setting; awaitCloud polls device 156 until custom_pm25 reads "200"
		// before the other fields are checked.
		linkage.findViewById(R.id.title_bar_confirm).performClick();

		DeviceScreens.awaitCloud(cloud, 156, "custom_pm25", "200");
		JsonObject saved = cloud.device(156);
		// The switch state and scene id, which the test did not touch, are saved again unchanged
		// along with the new threshold.
		assertEquals(1, saved.get("isOpen_pm25_scene").getAsInt());
		assertEquals(3, saved.get("pm25_sceneId").getAsInt());
		// The linkage screen closes only after the save, so its finish is awaited last.
		SensorScreens.awaitFinished(linkage);
	}

	@Test
	public void aLinkageSwitchedOnWithoutASceneIsRefused() throws Exception {
		Activity monitor = DeviceScreens.open(home, 47, 156);
		// Here the light reading is the value awaited, since this test opens the light curve's
		// linkage.
		SensorScreens.awaitText(monitor, R.id.lightTV, "120");
		monitor.findViewById(R.id.lightDetailInfoLL).performClick();
		DeviceEnviromentChartActivity curve = SensorScreens.openNext(DeviceEnviromentChartActivity.class);
		curve.findViewById(R.id.sceneLL).performClick();
		final DeviceEnviromentSceneSetting linkage = SensorScreens.openNext(DeviceEnviromentSceneSetting.class);
		// The light threshold is module 3, at 60lx.
		SensorScreens.awaitText(linkage, R.id.module3_title_right_tv, "60lx");

		// Turns module 4's linkage on while no scene is chosen for it.
		linkage.findViewById(R.id.module4_scene_btn).performClick();
		// toastAfter runs the click and returns the text of the toast it raised.
		String toast = SensorScreens.toastAfter(new Runnable() {
			@Override
			public void run() {
				linkage.findViewById(R.id.title_bar_confirm).performClick();
			}
		});

		assertEquals("The request failed", toast);
		assertFalse(linkage.isFinishing());
		// The switch stays 0 on the server, so nothing was written.
		assertEquals(0, cloud.device(156).get("isOpen_maxIllumination_scene").getAsInt());
	}

	@Test
	public void theMonitorsLastAlarmOpensItsAlarmList() throws Exception {
		Activity monitor = DeviceScreens.open(home, 47, 156);
		// The monitor's alarm list reuses the sensor list's view id, tempHumiAlarmListLV.
		SensorScreens.awaitText(monitor, R.id.allAlarmTV, "Formaldehyde above 80 μg/m³");

		monitor.findViewById(R.id.warnDetailInfoRL).performClick();
		DeviceEnviromentAlarmRecord alarms = SensorScreens.openNext(DeviceEnviromentAlarmRecord.class);
		ListView list = SensorScreens.awaitRows(alarms, R.id.tempHumiAlarmListLV, 2);
		assertEquals("PM2.5 above 150 μg", ((TextView) SensorScreens.row(list, 1)
				.findViewById(R.id.listViewItemDescriptionTV)).getText().toString());
	}

	/** The temperature curve's scene row opens the automatic temperature control. */
	private TemperatureAutoControlActivity autoControl() throws Exception {
		// Unlike the PM2.5 and light curves, the temperature curve's scene row opens
		// TemperatureAutoControlActivity; the helper waits for the two remote rows so callers can
		// read them straight away.
		Activity monitor = DeviceScreens.open(home, 47, 156);
		SensorScreens.awaitText(monitor, R.id.temperatureTV, "23.4");
		monitor.findViewById(R.id.tempDetailInfoLL).performClick();
		DeviceEnviromentChartActivity curve = SensorScreens.openNext(DeviceEnviromentChartActivity.class);
		curve.findViewById(R.id.sceneLL).performClick();
		TemperatureAutoControlActivity control = SensorScreens.openNext(TemperatureAutoControlActivity.class);
		SensorScreens.awaitRows(control, R.id.temp_remoterLV, 2);
		return control;
	}

	@Test
	public void theAutomaticTemperatureControlIsSwitchedOnForAnAirConditioner() throws Exception {
		TemperatureAutoControlActivity control = autoControl();
		ListView remoters = (ListView) control.findViewById(R.id.temp_remoterLV);
		View bedroom = SensorScreens.row(remoters, 0);
		assertEquals("Bedroom air conditioner", ((TextView) bedroom.findViewById(R.id.airNameTV)).getText().toString());

		// The order is switch on, choose the bedroom remote, then set the range; the next test
		// shows that saving with no remote chosen is refused.
		control.findViewById(R.id.swithBT).performClick();
		bedroom.performClick();
		((SeekBar) control.findViewById(R.id.low_seekSB)).setProgress(4);
		((SeekBar) control.findViewById(R.id.high_seekSB)).setProgress(3);
		// Progress 4 on the low bar shows 18℃ and progress 3 on the high bar shows 28℃, the values
		// then expected on the server.
		assertEquals("18℃", SensorScreens.text(control, R.id.low_warmTV));
		assertEquals("28℃", SensorScreens.text(control, R.id.high_warmTV));
		control.findViewById(R.id.overIV).performClick();

		// Saving is awaited through the isAutoTempControl flag; the range and the chosen remote
		// are read after it.
		DeviceScreens.awaitCloud(cloud, 156, "isAutoTempControl", "1");
		JsonObject saved = cloud.device(156);
		assertEquals(18, saved.get("minAutoControlTemperature").getAsInt());
		assertEquals(28, saved.get("maxAutoControlTemperature").getAsInt());
		// The chosen remotes are stored as a JSON array of id strings, here one.
		assertEquals("[\"11\"]", saved.get("autoTempRemoters").toString());
		SensorScreens.awaitFinished(control);
	}

	@Test
	public void theControlSwitchedOnWithoutAnAirConditionerIsRefused() throws Exception {
		final TemperatureAutoControlActivity control = autoControl();
		control.findViewById(R.id.swithBT).performClick();
		control.findViewById(R.id.overIV).performClick();

		// The refusal comes as a dialog, not a toast.
		assertEquals("Choose an air conditioner remote", SensorScreens.dialogText());
		assertFalse(control.isFinishing());
		// The server row has no isAutoTempControl field at all, so the refused save wrote nothing.
		assertFalse(cloud.device(156).has("isAutoTempControl"));
	}
}

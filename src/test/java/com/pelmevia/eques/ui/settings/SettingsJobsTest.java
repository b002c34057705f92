/*
 * Drives the doorbell's settings screen and its motion alarm screen under Robolectric against a
 * fresh cloud server per test. settings() logs in, opens the main screen and its gear, and gives
 * the new screen window focus. Each test then changes settings through the views and checks both
 * the view and the server's state for ACCOUNT through held. Changes are given passTime(100) before
 * the server is read. Dialog choices go through DoorbellScreens.pick, input and confirm.
 */
package com.pelmevia.eques.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.eques.DoorbellScreens;
import com.pelmevia.eques.ui.AddDeviceActivity;
import com.pelmevia.eques.ui.EquesMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.CloudServer;

/**
 * The doorbell's settings, from its main screen: its name, light, ringtone (the ring dialog), quiet
 * notifications, restart and removal, and the motion alarm's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * The account whose server state held reads back.
	 */
	private static final String ACCOUNT = "bell_settings_1";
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
	 * Returns the server's whole reply object for method, for example "bdylist" or
	 * "deviceinfo_result".
	 */
	private static JSONObject held(String method) throws Exception {
		return DoorbellScreens.ask(ACCOUNT, DoorbellScreens.KEY, method);
	}

	/** The settings screen as the main screen's gear opens it, once its window has the focus. */
	private static SettingsActivity settings() throws Exception {
		HomeActivity home = DoorbellScreens.home("bell_settings", "35");
		EquesMainActivity main = DoorbellScreens.main(home);
		main.findViewById(R.id.iv_deviceSetting).performClick();
		SettingsActivity settings = (SettingsActivity) AppStart.open(DoorbellScreens.nextScreen(2000));
		// The screen is handed window focus here. The ringtone check calls onWindowFocusChanged
		// again after its pick, before reading the ringtone's name.
		settings.onWindowFocusChanged(true);
		return settings;
	}

	@Test
	public void theDoorbellIsRenamedLitGivenARingtoneQuietedAndRestarted() throws Exception {
		SettingsActivity settings = settings();
		// The first bound doorbell on the server; the screen's name and id must match its nick and
		// name.
		JSONObject listed = held("bdylist").getJSONArray("bdylist").getJSONObject(0);
		TextView name = (TextView) settings.findViewById(R.id.tv_dev_detailsName);
		assertEquals(listed.getString("nick"), name.getText().toString());
		assertEquals(listed.getString("name"), ((TextView) settings.findViewById(R.id.tv_devId)).getText().toString());
		assertEquals(DoorbellScreens.WIFI, ((TextView) settings.findViewById(R.id.tv_wifiConfig)).getText().toString());

		settings.findViewById(R.id.linear_updateDevName).performClick();
		DoorbellScreens.input("Front door");
		assertEquals("Front door", DoorbellScreens.awaitText(name, "Front door"));
		assertEquals("Saved", DoorbellScreens.awaitToast("Saved"));
		// The new name reaches the server as the doorbell's nick, not just the screen.
		assertEquals("Front door", held("bdylist").getJSONArray("bdylist").getJSONObject(0).getString("nick"));

		CheckBox light = (CheckBox) settings.findViewById(R.id.cb_light);
		// The light's starting state is read first, so the test works whichever state the server
		// holds. The click must flip it, and db_light_enable then becomes 1 when the light was off
		// and 0 when it was on.
		boolean lit = light.isChecked();
		settings.findViewById(R.id.linear_setLight).performClick();
		DoorbellScreens.passTime(100);
		assertEquals(!lit, light.isChecked());
		assertEquals(lit ? 0 : 1, held("deviceinfo_result").getInt("db_light_enable"));

		settings.findViewById(R.id.linear_doorbell_ring).performClick();
		DoorbellScreens.pick(2);
		DoorbellScreens.passTime(100);
		// Picking item 2 stores doorbell_ring 2, which the screen then names "Bell".
		assertEquals(2, held("deviceinfo_result").getInt("doorbell_ring"));
		settings.onWindowFocusChanged(true);
		assertEquals("Bell", ((TextView) settings.findViewById(R.id.tv_doorbell_ring)).getText().toString());

		CheckBox quiet = (CheckBox) settings.findViewById(R.id.cb_muteNotify);
		settings.findViewById(R.id.linear_mute_notifications).performClick();
		assertTrue(quiet.isChecked());
		// The quiet setting is held by the binder, so it is checked through isNoDisturbing rather
		// than on the server.
		assertTrue(DoorbellScreens.binder().isNoDisturbing());

		settings.findViewById(R.id.btn_restartDevice).performClick();
		// The first confirm starts the restart. The message dialog then reads "The device is
		// restarting", and confirming it closes the settings screen.
		DoorbellScreens.confirm();
		DoorbellScreens.passTime(100);
		TextView message = (TextView) DoorbellScreens.dialogWith(R.id.dialog_generic_htv_message)
				.findViewById(R.id.dialog_generic_htv_message);
		assertEquals("The device is restarting", DoorbellScreens.awaitText(message, "The device is restarting"));
		DoorbellScreens.confirm();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aNewNameMustBeShortNonEmptyAndDifferent() throws Exception {
		SettingsActivity settings = settings();
		String nick = ((TextView) settings.findViewById(R.id.tv_dev_detailsName)).getText().toString();

		settings.findViewById(R.id.linear_updateDevName).performClick();
		// Blank input ("  ") counts as empty. The 16-character "Back garden gate" is too long. The
		// current nick is refused as existing. After all three, the server still holds the old
		// nick.
		DoorbellScreens.input("  ");
		assertEquals("The device name cannot be empty", DoorbellScreens.awaitToast("The device name cannot be empty"));
		settings.findViewById(R.id.linear_updateDevName).performClick();
		DoorbellScreens.input("Back garden gate");
		assertEquals("The device name is too long", DoorbellScreens.awaitToast("The device name is too long"));
		settings.findViewById(R.id.linear_updateDevName).performClick();
		DoorbellScreens.input(nick);
		assertEquals("A device with this name exists", DoorbellScreens.awaitToast("A device with this name exists"));
		DoorbellScreens.passTime(100);
		assertEquals(nick, held("bdylist").getJSONArray("bdylist").getJSONObject(0).getString("nick"));
	}

	@Test
	public void aRemovedDoorbellLeavesTheAccountForPairing() throws Exception {
		SettingsActivity settings = settings();
		settings.findViewById(R.id.btn_delete_device).performClick();
		DoorbellScreens.confirm();
		// Removing the doorbell opens AddDeviceActivity, finishes settings and leaves the server
		// with no bound doorbell.
		Intent next = DoorbellScreens.nextScreen(3000);
		assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertEquals(0, held("bdylist").getJSONArray("bdylist").length());
	}

	@Test
	public void theMotionAlarmIsSwitchedOnAndSetUp() throws Exception {
		SettingsActivity settings = settings();
		settings.findViewById(R.id.linear_setAlarm).performClick();
		AlarmActivity alarm = (AlarmActivity) AppStart.open(DoorbellScreens.nextScreen(2000));
		JSONObject before = held("alarm_get_result");
		TextView time = (TextView) alarm.findViewById(R.id.tv_pirTime);
		// The server's sense_time is shown as "<n> s" once the screen has loaded it.
		assertEquals(before.getInt("sense_time") + " s", DoorbellScreens.awaitText(time, before.getInt("sense_time") + " s"));

		CheckBox on = (CheckBox) alarm.findViewById(R.id.cb_alarm);
		// The switch is clicked only when it is off, so the test holds for either starting state;
		// the server then reports alarm_enable 1.
		if (!on.isChecked()) {
			alarm.findViewById(R.id.smart_monitor_switch).performClick();
			DoorbellScreens.passTime(100);
		}
		assertTrue(on.isChecked());
		assertEquals(1, held("deviceinfo_result").getInt("alarm_enable"));

		// Pick indexes and stored values differ. pick(3) stores sense_time 10, pick(1) stores
		// sensitivity 2 shown "Low", pick(2) stores ringtone 3 shown "Tone 2", pick(1) stores
		// format 1 "Video", and pick(2) stores capture_num 5.
		alarm.findViewById(R.id.linear_pirTime).performClick();
		DoorbellScreens.pick(3);
		assertEquals("10 s", time.getText().toString());
		alarm.findViewById(R.id.linear_sensitivity).performClick();
		DoorbellScreens.pick(1);
		assertEquals("Low", ((TextView) alarm.findViewById(R.id.tv_sensitivity)).getText().toString());
		alarm.findViewById(R.id.linear_pirRingtone).performClick();
		DoorbellScreens.pick(2);
		assertEquals("Tone 2", ((TextView) alarm.findViewById(R.id.tv_pirRingtone)).getText().toString());
		alarm.findViewById(R.id.linear_pirMode).performClick();
		DoorbellScreens.pick(1);
		assertEquals("Video", ((TextView) alarm.findViewById(R.id.tv_pirMode)).getText().toString());
		alarm.findViewById(R.id.linear_continuousCapture).performClick();
		DoorbellScreens.pick(2);
		assertEquals("5 photos", ((TextView) alarm.findViewById(R.id.tv_continuousCapture)).getText().toString());
		((SeekBar) alarm.findViewById(R.id.seekbar_alarmSettingVolume)).setProgress(0);

		// Submit saves the choices together. The seek bar's progress of 0 is stored as volume 1.
		alarm.findViewById(R.id.submit).performClick();
		assertEquals("Saved", DoorbellScreens.awaitToast("Saved"));
		JSONObject after = held("alarm_get_result");
		assertEquals(10, after.getInt("sense_time"));
		assertEquals(2, after.getInt("sense_sensitivity"));
		assertEquals(3, after.getInt("ringtone"));
		assertEquals(1, after.getInt("format"));
		assertEquals(5, after.getInt("capture_num"));
		assertEquals(1, after.getInt("volume"));

		// and off again
		alarm.findViewById(R.id.smart_monitor_switch).performClick();
		DoorbellScreens.passTime(100);
		assertFalse(on.isChecked());
		assertEquals(0, held("deviceinfo_result").getInt("alarm_enable"));
	}
}

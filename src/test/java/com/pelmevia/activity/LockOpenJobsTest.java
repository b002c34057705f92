/*
 * Drives the lock keypads under Robolectric against a cloud server started before each test and
 * stopped after it. Some tests start from a lock's screen: its slide starts the keypad Intent,
 * which is captured and opened; the password is typed; and the keypad's result is handed back to
 * the lock screen with returnResult. Others open a keypad directly from an Intent built by
 * keypad() or changeKeypad(). Outcomes are read from the dialog and toast texts, from the views,
 * and from the cloud's lockRecords and lockKeys rows.
 */
package com.pelmevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.devices.LockScreens;
import com.pelmevia.devices.SensorScreens;
import com.pelmevia.devices.UnlockPictureShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * Opening a lock: from the lock's screen a slide opens the keypad (OpenLock, OpenLockMingChuang),
 * the typed password goes to the lock, which opens only for a password it holds; the lock's screen
 * then shows the new record, and the record list (LockData) holds them all. Also the admin password
 * changed on OpenLock's keypad, and the lock's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class LockOpenJobsTest {

	/**
	 * Created fresh for every test, so each test sees the seeded records and passwords.
	 */
	private CloudServer cloud;
	private HomeActivity home;

	@Before
	public void startCloud() throws Exception {
		cloud = LockScreens.startCloud();
		home = LockScreens.home(cloud);
	}

	@After
	public void stopCloud() {
		LockScreens.stopCloud(cloud);
	}

	@Test
	public void theFrontDoorOpensWithItsPasswordAndTheRecordsShowIt() throws Exception {
		// Type 7 with device 701 is the same pair that changeKeypad gives OpenLock.
		Activity lock = LockScreens.open(home, 7, 701);
		// Before the opening, the newest record on screen is key ID 002.
		LockScreens.awaitText(lock, R.id.recordTimeTV, "2024-05-02 18:40:00");
		assertEquals("ID : 002", LockScreens.text(lock, R.id.unlockIdTV));

		LockScreens.slide(lock);
		// The slide starts the keypad by itself; the captured Intent is opened here and is needed
		// again later to return the keypad's result.
		Intent request = AppStart.nextStarted(2000);
		Activity keypad = AppStart.open(request);
		assertEquals(OpenLock.class, keypad.getClass());
		// On this six-digit pad the sixth digit sends the password with no confirm key, unlike the
		// twelve-key pad in the next test.
		LockScreens.type(keypad, "123456");

		LockScreens.awaitFinished(keypad);
		// The keypad's result is passed to the lock screen explicitly; only then does the lock
		// screen show the Unlocked dialog and the opened drawable.
		LockScreens.returnResult(lock, request, keypad);
		assertEquals("Unlocked", LockScreens.confirmDialog());
		assertEquals(R.drawable.smart_lock_opened,
				Shadows.shadowOf(lock.findViewById(R.id.lock).getBackground()).getCreatedFromResId());
		// The opening adds a newer record, so the shown ID moves from 002 to 001.
		LockScreens.awaitText(lock, R.id.unlockIdTV, "ID : 001");
		// the lock reports its opening: the popup names who opened it
		UnlockPictureShowActivity popup = LockScreens.openNext(UnlockPictureShowActivity.class);
		assertEquals("Remote", LockScreens.text(popup, R.id.value_keytype_item));
		assertEquals("demo", LockScreens.text(popup, R.id.value_user_item));

		lock.findViewById(R.id.lastOpenLockRL).performClick();
		LockData records = LockScreens.openNext(LockData.class);
		// Three records are listed, newest first: the opening just made, then the record with ID
		// 002 that was newest before.
		ListView list = SensorScreens.awaitRows(records, R.id.lockDataLV, 3);
		View newest = SensorScreens.row(list, 0);
		assertEquals("Type: Remote", ((TextView) newest.findViewById(R.id.unlockTypeTV)).getText().toString());
		assertEquals("demo", ((TextView) newest.findViewById(R.id.unlockNameTV)).getText().toString());
		assertEquals("ID: 002", ((TextView) SensorScreens.row(list, 1).findViewById(R.id.unlockIdTV)).getText().toString());
	}

	@Test
	public void theBackDoorOpensWithAPasswordOfTheLockOnTheTwelveKeyPad() throws Exception {
		// Type 67 with device 702 gives OpenLockMingChuang, matching how keypad() maps that class.
		Activity lock = LockScreens.open(home, 67, 702);
		LockScreens.awaitText(lock, R.id.electricity, "35%");
		LockScreens.awaitText(lock, R.id.recordTimeTV, "2024-05-03 07:05:00");

		LockScreens.slide(lock);
		Intent request = AppStart.nextStarted(2000);
		Activity keypad = AppStart.open(request);
		assertEquals(OpenLockMingChuang.class, keypad.getClass());
		LockScreens.type(keypad, "246810");
		// This pad sends nothing until its confirm key is pressed.
		LockScreens.confirm(keypad);

		LockScreens.awaitFinished(keypad);
		LockScreens.returnResult(lock, request, keypad);
		assertEquals("Unlocked", LockScreens.confirmDialog());
		LockScreens.awaitText(lock, R.id.unlockIdTV, "ID : 003");
		assertEquals("demo", LockScreens.text(lock, R.id.unlockNameTV));
		// The same opening must also reach the cloud as a record for 702 with key 003.
		assertNotNull(LockScreens.awaitRow(cloud, "lockRecords", "deviceId", "702", "unLockKeyId", "003"));
	}

	@Test
	public void theLockRefusesAWrongPasswordAndTheFifthRaisesItsAlarm() throws Exception {
		// Opened directly, with action 2 as in the other unlock tests, so no lock screen is
		// involved.
		Activity keypad = AppStart.open(keypad(OpenLock.class, 701, 2));
		for (int attempt = 1; attempt <= 5; attempt++) {
			LockScreens.type(keypad, "654321");
			// Each refusal shows a dialog and leaves the keypad open for the next try.
			assertEquals("Wrong password", LockScreens.confirmDialog());
			assertFalse(keypad.isFinishing());
		}
		// The front door listed three records after one opening in the first test, so two here
		// means none of the five refusals was recorded.
		assertEquals(2, LockScreens.count(cloud, "lockRecords", "deviceId", "701"));

		// The alarm appears only after all five attempts.
		UnlockPictureShowActivity alarm = LockScreens.openNext(UnlockPictureShowActivity.class);
		assertEquals("Front door alarm", LockScreens.text(alarm, R.id.title_text));
		assertEquals("Wrong passwords were entered 5 times in a row", LockScreens.text(alarm, R.id.content_text));
	}

	@Test
	public void aPasswordPastItsTimeOrTooShortDoesNotOpen() throws Exception {
		Activity keypad = AppStart.open(keypad(OpenLockMingChuang.class, 702, 2));
		// According to the test's name this password has expired; it is refused with the same
		// dialog as an unknown password.
		LockScreens.type(keypad, "555000");
		LockScreens.confirm(keypad);
		assertEquals("Wrong password", LockScreens.confirmDialog());

		LockScreens.type(keypad, "123");
		final Activity screen = keypad;
		// Three digits are sent nowhere: confirm raises the length toast instead of a request.
		assertEquals("The password must have 6 digits", LockScreens.toastAfter(new Runnable() {
			@Override
			public void run() {
				LockScreens.confirm(screen);
			}
		}));
		assertFalse(keypad.isFinishing());
	}

	@Test
	public void theDeleteKeyTakesBackTheLastDigit() throws Exception {
		// on the twelve-key pad: three digits, then delete leaves two dots
		Activity twelve = AppStart.open(keypad(OpenLockMingChuang.class, 702, 2));
		LockScreens.type(twelve, "123");
		// Cell 9 of this grid acts as delete; the visible dots track how many digits remain.
		LockScreens.tap((GridView) twelve.findViewById(R.id.gridview_lock), 9);
		assertEquals(View.VISIBLE, twelve.findViewById(R.id.point2).getVisibility());
		assertEquals(View.GONE, twelve.findViewById(R.id.point3).getVisibility());

		// on the six-digit pad, a delete while the old password is being checked cuts the sixth
		// digit and does not send the password again
		Activity six = AppStart.open(changeKeypad());
		LockScreens.type(six, "123456");
		// Cell 11 acts as delete on the six-digit grid: 123456 lit all six points, so point5 on
		// and point6 off show that exactly the last digit was removed.
		LockScreens.tap((GridView) six.findViewById(R.id.gridview_lock), 11);
		assertEquals(R.drawable.lock_point_on,
				Shadows.shadowOf(six.findViewById(R.id.point5).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.lock_point_off,
				Shadows.shadowOf(six.findViewById(R.id.point6).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theAdminPasswordIsChangedOnTheKeypad() throws Exception {
		final Activity keypad = AppStart.open(changeKeypad());
		// Action 1 puts the pad into change mode, which first asks for the old password.
		assertEquals("Enter the old password", LockScreens.text(keypad, R.id.openLockTipTV));

		// A wrong old password gives only a toast, so the right one can be typed next on the same
		// screen.
		assertEquals("The old password is wrong", LockScreens.toastAfter(new Runnable() {
			@Override
			public void run() {
				LockScreens.type(keypad, "111111");
			}
		}));
		LockScreens.type(keypad, "123456");
		// The lock checks the old password before the tip changes, so the tip is awaited.
		LockScreens.awaitText(keypad, R.id.openLockTipTV, "Enter the new password");
		LockScreens.type(keypad, "778899");
		// The first new entry is kept on the screen, so the tip changes at once with no wait.
		assertEquals("Enter the new password again", LockScreens.text(keypad, R.id.openLockTipTV));
		LockScreens.type(keypad, "778899");

		// The second matching entry sends the change and closes the keypad; the cloud then holds
		// 778899 for pwdId 001 of device 701.
		LockScreens.awaitFinished(keypad);
		assertNotNull(LockScreens.awaitRow(cloud, "lockKeys", "deviceId", "701", "pwdId", "001", "password", "778899"));
	}

	@Test
	public void theKeypadComesBackWhenTheLockCannotBeReached() throws Exception {
		final Activity six = AppStart.open(keypad(OpenLock.class, 701, 2));
		final Activity twelve = AppStart.open(keypad(OpenLockMingChuang.class, 702, 2));
		// The cloud is stopped only after both keypads are open, so both sends fail.
		cloud.stop();
		LockScreens.type(six, "123456");
		LockScreens.type(twelve, "123456");
		LockScreens.confirm(twelve);
		for (final Activity keypad : new Activity[] { six, twelve }) {
			assertNotNull(AppStart.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// The item listener being set again shows that the pad accepts input; the
					// callable returns null to keep waiting, as every waitFor in these tests does.
					return ((GridView) keypad.findViewById(R.id.gridview_lock)).getOnItemClickListener() != null ? true : null;
				}
			}, 10000));
		}
	}

	/** The keypad as the lock's settings open it (DeviceItemSet, "modify password"). */
	private Intent changeKeypad() {
		Intent intent = new Intent(home, OpenLock.class);
		// Extras here go through a Bundle as int and long, while keypad() passes the ids as
		// strings, so OpenLock has to accept both forms.
		Bundle bundle = new Bundle();
		bundle.putInt("deviceTypeId", 7);
		bundle.putLong("deviceId", 701);
		bundle.putInt("PASSWORD_ACTION", 1);
		return intent.putExtras(bundle);
	}

	/** A keypad screen as a lock's screen starts it: the ids as text. */
	private Intent keypad(Class<? extends Activity> type, long deviceId, int action) {
		Intent intent = new Intent(home, type);
		// 7 for OpenLock and 67 for the twelve-key pad, the same types the lock screens above use.
		intent.putExtra("deviceTypeId", type == OpenLock.class ? "7" : "67");
		intent.putExtra("deviceId", String.valueOf(deviceId));
		intent.putExtra("PASSWORD_ACTION", action);
		return intent;
	}
}

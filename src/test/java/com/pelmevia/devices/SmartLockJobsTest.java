/*
 * Drives the lock screen of device type 67 for three seeded locks (703, 704 and 705) through
 * LockScreens' helpers. Each test first waits, by reflection, for the private boolean flag that
 * the lock's answer sets on DeviceSmartMingChuangLock, then slides and checks what follows: the
 * admin password keypad, an unlock dialog with the unlock record and picture screen, or a refusal
 * that starts no screen.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.activity.OpenLockMingChuang;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * The lock's screen (DeviceSmartMingChuangLock) decides what a slide does from the lock's answers:
 * a lock without the user's remote admin password asks for it first, one-key opening opens without
 * the keypad, and a lock that forbids opening from the app says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartLockJobsTest {

	private CloudServer cloud;
	private HomeActivity home;

	@Before
	public void startCloud() throws Exception {
		// LockScreens starts the server, and home logs in against it.
		cloud = LockScreens.startCloud();
		home = LockScreens.home(cloud);
	}

	@After
	public void stopCloud() {
		LockScreens.stopCloud(cloud);
	}

	@Test
	public void aLockWithoutTheRemoteAdminPasswordAsksForTheLocksAdminPasswordFirst() throws Exception {
		Activity lock = LockScreens.open(home, 67, 703);
		// Waiting for the answer before sliding makes the slide act on the lock's reply.
		awaitAnswered(lock, "issetPwd", false);

		LockScreens.slide(lock);
		// The started Intent is taken raw so its PASSWORD_ACTION extra can be checked before the
		// keypad is opened from it.
		Intent next = AppStart.nextStarted(2000);
		assertEquals(7, next.getIntExtra("PASSWORD_ACTION", 0));
		final Activity keypad = AppStart.open(next);
		assertEquals(OpenLockMingChuang.class, keypad.getClass());
		assertEquals("Set the remote admin password", LockScreens.text(keypad, R.id.openLockTipTV));
		LockScreens.type(keypad, "999999");
		LockScreens.confirm(keypad);
		// A wrong admin password is refused with a dialog, and the keypad stays open for a second
		// try.
		assertEquals("This is not the lock's admin password", LockScreens.confirmDialog());

		LockScreens.type(keypad, "112233");
		assertEquals("The remote admin password has been set", LockScreens.toastAfter(new Runnable() {
			@Override
			public void run() {
				LockScreens.confirm(keypad);
			}
		}));
		LockScreens.awaitFinished(keypad);
		// The accepted password is stored in lockUsers for device 703 and user 1.
		assertNotNull(LockScreens.awaitRow(cloud, "lockUsers", "deviceId", "703", "userId", "1", "password", "112233"));
	}

	@Test
	public void withOneKeyOpeningTheSlideOpensTheLockWithoutTheKeypad() throws Exception {
		Activity lock = LockScreens.open(home, 67, 705);
		awaitAnswered(lock, "isSimpleOpenLock", true);

		LockScreens.slide(lock);

		assertEquals("Unlocked", LockScreens.confirmDialog());
		LockScreens.awaitText(lock, R.id.unlockIdTV, "ID : 001");
		assertEquals("demo", LockScreens.text(lock, R.id.unlockNameTV));
		assertNotNull(LockScreens.openNext(UnlockPictureShowActivity.class));
	}

	@Test
	public void aLockThatForbidsOpeningFromTheAppSaysSo() throws Exception {
		Activity lock = LockScreens.open(home, 67, 704);
		awaitAnswered(lock, "prohibitLock", true);

		LockScreens.slide(lock);

		assertEquals("The lock is locked from inside and cannot be opened", LockScreens.confirmDialog());
		// No screen may start within half a second of the refusal.
		assertEquals(null, AppStart.nextStarted(500));
	}

	/** Waits until the lock's answer has set the screen's flag (which nothing on screen shows). */
	private static void awaitAnswered(final Activity lock, String flag, final boolean value) throws Exception {
		// getDeclaredField needs the exact private field name, or it throws NoSuchFieldException.
		final Field field = DeviceSmartMingChuangLock.class.getDeclaredField(flag);
		field.setAccessible(true);
		if (AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The flag is polled for up to five seconds until it equals the expected value.
				return field.getBoolean(lock) == value ? Boolean.TRUE : null;
			}
		}, 5000) == null) {
			throw new AssertionError(flag + " is not " + value);
		}
	}
}

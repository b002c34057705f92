/*
 * Covers the local gesture lock: storing, changing and cancelling a pattern through
 * MoreLocalPasswordMain and ChangeLocalPassword, the unlock asked for after the app returns from
 * the background, and the failure rules. Each ChangeLocalPassword screen is reached through
 * openLock, which also checks the PASSWORD_ACTION extra the previous screen chose. Patterns are
 * drawn with MoreScreens.draw over block indices and checked against preferences through
 * UserPredfsUtil.comparePlainGesturePassword. awayAndBack plays the Home key, waits for
 * MyApplication.isLocked, moves the system clock and then resumes the screen, so the lock timing
 * can be tested without real waiting.
 */
package com.pelmevia.more;

import static com.pelmevia.more.MoreScreens.click;
import static com.pelmevia.more.MoreScreens.draw;
import static com.pelmevia.more.MoreScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubs.cloud.CloudServer;

/** The gesture lock: setting, changing and removing it from the settings, and the lock on coming back. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	/**
	 * The stored form of drawing blocks 0, 1, 2 and 5: a P before each index, as the change test's
	 * P6P7P8P5P4 after drawing 6, 7, 8, 5, 4 also shows.
	 */
	private static final String GESTURE = "P0P1P2P5";

	private CloudServer cloud;
	/**
	 * Also serves as the Context for preferences and for the Home broadcast.
	 */
	private Activity settings;

	@Before
	public void start() throws Exception {
		cloud = CloudServer.start(MoreScreens.SEED);
		settings = MoreScreens.settings(AppStart.home("demo", "demo123", "1"));
	}

	@After
	public void stop() {
		cloud.stop();
	}

	private Activity openLockSettings() throws Exception {
		click(settings, R.id.gesturePasswordRL);
		return AppStart.open(MoreScreens.next(MoreLocalPasswordMain.class));
	}

	private static Activity openLock(int action) throws Exception {
		Intent intent = MoreScreens.next(ChangeLocalPassword.class);
		// Defaulting to -1 makes a missing extra fail the assertion instead of matching an action.
		assertEquals(action, intent.getIntExtra(ChangeLocalPassword.PASSWORD_ACTION, -1));
		return AppStart.open(intent);
	}

	private static boolean stored(String gesture) {
		// Compares the plain pattern with what the preferences hold for the user.
		return UserPredfsUtil.comparePlainGesturePassword(RuntimeEnvironment.getApplication(), gesture);
	}

	@Test
	public void gestureDrawnTwiceIsStoredWhenTheSwitchIsTurnedOn() throws Exception {
		Activity main = openLockSettings();
		// Changing the gesture stays disabled while no gesture is stored.
		assertFalse(main.findViewById(R.id.min1RL).isEnabled());
		// Turning the switch on with no gesture stored opens the screen for registering a new one.
		click(main, R.id.localTsB);
		Activity lock = openLock(ChangeLocalPassword.REGIST_NEW_PASSWORD);
		draw(lock, 0, 1, 2, 5);
		// After the first drawing the title asks for the same pattern again.
		assertEquals(lock.getString(R.string.input_confirm_pwd), text(lock, R.id.titleMiddlePasswordTV));
		draw(lock, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());
		assertTrue(stored(GESTURE));
	}

	@Test
	public void changedGestureReplacesTheOldOneAfterTheOldOneIsDrawn() throws Exception {
		// Storing a gesture beforehand makes the settings open with the switch on.
		UserPredfsUtil.setUserLocalGesturePassword(settings, GESTURE);
		Activity main = openLockSettings();
		assertTrue(((android.widget.CheckBox) main.findViewById(R.id.localTsB)).isChecked());
		click(main, R.id.min1RL);
		Activity lock = openLock(ChangeLocalPassword.MODIFY_PASSWORD);
		// The old pattern is drawn first, then the new one twice.
		draw(lock, 0, 1, 2, 5);
		assertEquals(lock.getString(R.string.input_new_pwd), text(lock, R.id.titleMiddlePasswordTV));
		draw(lock, 6, 7, 8, 5, 4);
		draw(lock, 6, 7, 8, 5, 4);
		assertTrue(lock.isFinishing());
		assertTrue(stored("P6P7P8P5P4"));
	}

	@Test
	public void gestureIsRemovedWhenTheSwitchIsTurnedOffAndItIsDrawn() throws Exception {
		UserPredfsUtil.setUserLocalGesturePassword(settings, GESTURE);
		Activity main = openLockSettings();
		click(main, R.id.localTsB);
		Activity lock = openLock(ChangeLocalPassword.CANCEL_PASSWORD);
		// One wrong pattern leaves four tries, shown in the title through input_chance.
		draw(lock, 3, 4, 5, 8);
		assertEquals(String.format(lock.getString(R.string.input_chance), 4), text(lock, R.id.titleMiddlePasswordTV));
		draw(lock, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());
		// Cancelling stores an empty gesture.
		assertTrue(UserPredfsUtil.getUserLocalGesturePassword(settings).isEmpty());
	}

	/** A screen of the app that the user leaves with Home, stays away from so many minutes, and comes back to. */
	private ActivityController<MoreSetting> awayAndBack(ActivityController<MoreSetting> screen, long minutes)
			throws Exception {
		// With no screen given, binds the app's services and builds a new MoreSetting; a screen
		// given is reused for a second trip away.
		if (screen == null) {
			AppStart.bindServices();
			screen = Robolectric.buildActivity(MoreSetting.class, new Intent(settings, MoreSetting.class)).setup();
		}
		// The screen is paused and stopped before the broadcast, as when the app goes to the
		// background.
		screen.pause().stop();
		// the user presses Home: the system closes its dialogs with the reason "homekey"
		settings.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// The callable returns null until isLocked is set, so waitFor keeps polling for up to 3 s.
		AppStart.waitFor(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((MyApplication) RuntimeEnvironment.getApplication()).isLocked ? Boolean.TRUE : null;
			}
		}, 3000);
		// The time away is simulated by moving the clock, so the lock's minute check sees it at
		// once.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes));
		return screen.restart().start().resume();
	}

	@Test
	public void gestureIsAskedForOnlyAfterTheChosenMinutesAway() throws Exception {
		UserPredfsUtil.setUserLocalGesturePassword(settings, GESTURE);
		Activity main = openLockSettings();
		click(main, R.id.needRL);
		Activity need = AppStart.open(MoreScreens.next(NeedLocalPassword.class));
		// Chooses three minutes away before the gesture is asked for.
		click(need, R.id.min3RL);
		assertTrue(need.isFinishing());

		// After 0 minutes away no lock screen must start; started consumes the Intents it passes
		// over.
		ActivityController<MoreSetting> screen = awayAndBack(null, 0);
		assertNull(MoreScreens.started(ChangeLocalPassword.class));
		// Four minutes exceeds the chosen three, so the lock screen starts.
		awayAndBack(screen, 4);
		assertNotNull(MoreScreens.started(ChangeLocalPassword.class));
	}

	@Test
	public void appComingBackWithAGestureStoredAsksForItUntilItIsDrawn() throws Exception {
		UserPredfsUtil.setUserLocalGesturePassword(settings, GESTURE);
		awayAndBack(null, 0);

		Activity lock = openLock(ChangeLocalPassword.UNCLOCK_PASSWORD);
		// The unlock screen hides its back button and ignores the back key, so it cannot be left
		// without the pattern.
		assertEquals(View.GONE, lock.findViewById(R.id.back).getVisibility());
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
		// Three blocks are too few and give gesture_password_length.
		draw(lock, 0, 1, 2);
		assertEquals(lock.getString(R.string.gesture_password_length), text(lock, R.id.titleMiddlePasswordTV));
		draw(lock, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());
		// A correct pattern clears the application's locked flag.
		assertFalse(((MyApplication) RuntimeEnvironment.getApplication()).isLocked);

		// the way out for a user who forgot the pattern: the bottom link logs in again
		awayAndBack(null, 0);
		Activity forgot = openLock(ChangeLocalPassword.UNCLOCK_PASSWORD);
		assertEquals(forgot.getString(R.string.forgot_gesture), text(forgot, R.id.titleBottomPasswordTV));
		click(forgot, R.id.titleBottomPasswordTV);
		assertTrue(forgot.isFinishing());
		assertNotNull(MoreScreens.next(LoginActivity.class));
	}

	@Test
	public void gestureRulesShortMismatchedAndFiveWrongTries() throws Exception {
		Activity main = openLockSettings();
		click(main, R.id.localTsB);
		Activity lock = openLock(ChangeLocalPassword.REGIST_NEW_PASSWORD);
		// Three blocks are rejected as too short, even when registering.
		draw(lock, 0, 1, 2);
		assertEquals(lock.getString(R.string.gesture_password_length), text(lock, R.id.titleMiddlePasswordTV));
		draw(lock, 0, 1, 2, 5);
		assertEquals(lock.getString(R.string.second_pwd_incorrect),
				MoreScreens.toastAfter(drawing(lock, 0, 1, 2, 5, 8)));
		assertFalse(lock.isFinishing());

		UserPredfsUtil.setUserLocalGesturePassword(settings, GESTURE);
		// Opens the unlock screen directly with the action extra, without a trip to the
		// background.
		Activity unlock = AppStart.open(new Intent(settings, ChangeLocalPassword.class)
				.putExtra(ChangeLocalPassword.PASSWORD_ACTION, ChangeLocalPassword.UNCLOCK_PASSWORD));
		// Each of four wrong patterns counts down the tries shown: 4, then 3, 2 and 1.
		for (int tries = 4; tries > 0; tries--) {
			draw(unlock, 8, 7, 6, 3);
			assertEquals(String.format(unlock.getString(R.string.input_chance), tries),
					text(unlock, R.id.titleMiddlePasswordTV));
		}
		// The fifth wrong pattern closes the lock, leads to the login screen and clears the saved
		// password to null.
		draw(unlock, 8, 7, 6, 3);
		assertTrue(unlock.isFinishing());
		assertNotNull(MoreScreens.next(LoginActivity.class));
		assertTrue(UserPredfsUtil.getUserSharedPreferencesInfo(settings).getPassword() == null);
	}

	private static Runnable drawing(final Activity lock, final int... blocks) {
		// Wraps draw in a Runnable because toastAfter resets the toasts before it runs the action.
		return new Runnable() {
			@Override
			public void run() {
				draw(lock, blocks);
			}
		};
	}
}

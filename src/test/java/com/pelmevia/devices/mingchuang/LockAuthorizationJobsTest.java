/*
 * Tests for the authorizations of the Back door lock, device 702 of type 67. They are driven
 * through LockScreens helpers against a server started by LockScreens.startCloud. Screens are
 * started directly, mostly through fromSettings with the extras the settings screen sends, and
 * grants pass through the OpenLockMingChuang keypad. For local grants the keypad takes the admin
 * password and then the lock password; for a child user's remote grant it asks only for the lock
 * password. Results are checked in the lockKeys table through LockScreens.awaitRow with field and
 * value pairs. Refusals are checked by toast, dialog, unchanged row counts and screens that stay
 * open.
 */
package com.pelmevia.devices.mingchuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.activity.OpenLockMingChuang;
import com.pelmevia.devices.LockScreens;
import com.pelmevia.devices.SensorScreens;
import com.pelmevia.widget.SwipeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * Authorizations of the Back door lock (702) from its settings: a password given on the lock with
 * the admin password (once, forever, for a time), named afterwards (LocalAuthorizeSuccessActivity);
 * a child user's remote password (SelectChildUserActivity, RemoteAuthorizeSuccessActivity); the
 * lock's ids, renamed and deleted (LockIdManageActivity); and the scene picker (SelectSceneActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LockAuthorizationJobsTest {

	private CloudServer cloud;
	private HomeActivity home;

	@Before
	public void startCloud() throws Exception {
		cloud = LockScreens.startCloud();
		home = LockScreens.home(cloud);
	}

	@After
	public void stopCloud() {
		// Stopped through LockScreens, the same helper that started it.
		LockScreens.stopCloud(cloud);
	}

	@Test
	public void aOncePasswordIsGivenWithTheAdminPasswordAndNamed() throws Exception {
		// local_open_lock leads to AuthorizationActivity, whose once_pwd starts the keypad.
		fromSettings(SelectAuthorizationTypeActivity.class).findViewById(R.id.local_open_lock).performClick();
		LockScreens.openNext(AuthorizationActivity.class).findViewById(R.id.once_pwd).performClick();
		Activity keypad = LockScreens.openNext(OpenLockMingChuang.class);
		assertEquals("Enter the admin password", LockScreens.text(keypad, R.id.openLockTipTV));
		// 135790 is the admin password accepted here; the prompt then switches to the lock
		// password.
		LockScreens.type(keypad, "135790");
		LockScreens.confirm(keypad);
		assertEquals("Enter the lock password", LockScreens.text(keypad, R.id.openLockTipTV));
		LockScreens.type(keypad, "808080");
		LockScreens.confirm(keypad);

		Activity success = LockScreens.openNext(LocalAuthorizeSuccessActivity.class);
		// The new key gets ID 005; every granting test expects 005, as each starts a new server.
		assertEquals("Authorized (ID:005)", LockScreens.text(success, R.id.title_tv));
		assertEquals("808080", LockScreens.text(success, R.id.password_tv));
		((EditText) success.findViewById(R.id.user_name_et)).setText("Guest");
		((EditText) success.findViewById(R.id.mobile_et)).setText("13812345678");
		// Naming is submitted, and the success screen finishes after the save.
		success.findViewById(R.id.submit).performClick();

		LockScreens.awaitFinished(success);
		// A non-null row means one lockKeys row matched every field and value pair.
		assertNotNull(LockScreens.awaitRow(cloud, "lockKeys", "deviceId", "702", "pwdId", "005", "password", "808080",
				"kind", "once", "username", "Guest", "mobile", "13812345678"));
	}

	@Test
	public void aPasswordForATimeIsAGeneratedOne() throws Exception {
		fromSettings(SelectAuthorizationTypeActivity.class).findViewById(R.id.local_open_lock).performClick();
		LockScreens.openNext(AuthorizationActivity.class).findViewById(R.id.time_pwd).performClick();
		Activity range = LockScreens.openNext(AuthorizationTimeActivity.class);
		// The range screen's default start and end are read before confirming, and are expected on
		// the server joined by one space.
		String start = LockScreens.text(range, R.id.start_date) + " " + LockScreens.text(range, R.id.start_time);
		String end = LockScreens.text(range, R.id.end_date) + " " + LockScreens.text(range, R.id.end_time);
		range.findViewById(R.id.overTV).performClick();
		Activity keypad = LockScreens.openNext(OpenLockMingChuang.class);
		LockScreens.type(keypad, "135790");
		LockScreens.confirm(keypad);
		// The generate button fills in a password, which must be 6 to 8 digits and reappears on
		// the success screen.
		keypad.findViewById(R.id.generate_password_ll).performClick();
		String generated = LockScreens.text(keypad, R.id.password_tv);
		assertTrue(generated, generated.matches("[0-9]{6,8}"));
		LockScreens.confirm(keypad);

		Activity success = LockScreens.openNext(LocalAuthorizeSuccessActivity.class);
		assertEquals(generated, LockScreens.text(success, R.id.password_tv));
		// Nothing is submitted on the success screen, yet the row is awaited, so the grant itself
		// stores the key.
		assertNotNull(LockScreens.awaitRow(cloud, "lockKeys", "deviceId", "702", "pwdId", "005", "password", generated,
				"kind", "time", "startTime", start, "endTime", end));
	}

	@Test
	public void aChildUserGetsARemotePasswordSentToIt() throws Exception {
		fromSettings(SelectAuthorizationTypeActivity.class).findViewById(R.id.remote_open_lock).performClick();
		Activity children = LockScreens.openNext(SelectChildUserActivity.class);
		SensorScreens.awaitRows(children, R.id.child_userLV, 2);
		// The child row is found by its name prefix; see tapChild.
		tapChild(children, "demo_child");
		Activity keypad = LockScreens.openNext(OpenLockMingChuang.class);
		// The remote grant skips the admin step and asks at once for the password to set; 4 digits
		// are accepted.
		assertEquals("Set the lock password", LockScreens.text(keypad, R.id.openLockTipTV));
		LockScreens.type(keypad, "4321");
		LockScreens.confirm(keypad);

		Activity success = LockScreens.openNext(RemoteAuthorizeSuccessActivity.class);
		assertEquals("Authorized (ID:005)", LockScreens.text(success, R.id.title_tv));
		assertEquals("4321", LockScreens.text(success, R.id.password_tv));
		// The child's name arrives filled in on the success screen.
		assertEquals("demo_child", LockScreens.text(success, R.id.user_name_et));
		success.findViewById(R.id.submit).performClick();

		LockScreens.awaitFinished(success);
		assertNotNull(LockScreens.awaitRow(cloud, "lockKeys", "deviceId", "702", "pwdId", "005", "keyType", "5",
				"subAccountId", "2", "password", "4321", "sent", "1"));
	}

	@Test
	public void authorizationsTheLockOrTheAppRefuse() throws Exception {
		// a child user who may not be authorized
		fromSettings(SelectAuthorizationTypeActivity.class).findViewById(R.id.remote_open_lock).performClick();
		final Activity children = LockScreens.openNext(SelectChildUserActivity.class);
		SensorScreens.awaitRows(children, R.id.child_userLV, 2);
		assertEquals("This user cannot be authorized", LockScreens.toastAfter(new Runnable() {
			@Override
			public void run() {
				// "grandma" is listed but refused with a toast.
				tapChild(children, "grandma");
			}
		}));

		// a wrong admin password: the lock refuses, and the keypad asks for it again
		Activity keypad = AppStart.open(keypad(1));
		LockScreens.type(keypad, "999999");
		LockScreens.confirm(keypad);
		LockScreens.type(keypad, "808080");
		LockScreens.confirm(keypad);
		assertEquals("The admin password is wrong", LockScreens.confirmDialog());
		assertEquals("Enter the admin password", LockScreens.text(keypad, R.id.openLockTipTV));
		// No key with ID 005 was stored.
		assertEquals(0, LockScreens.count(cloud, "lockKeys", "pwdId", "005"));

		// naming a given password needs a name, and a phone number if any must be valid
		Intent named = new Intent(home, LocalAuthorizeSuccessActivity.class);
		// This screen gets its ids as strings, unlike the long and int extras of fromSettings.
		named.putExtra("deviceTypeId", "67").putExtra("deviceId", "702").putExtra("pwdId", "003").putExtra("password", "246810");
		final Activity success = AppStart.open(named);
		Runnable submit = new Runnable() {
			@Override
			public void run() {
				success.findViewById(R.id.submit).performClick();
			}
		};
		// The same Runnable is run twice: first with no name, then with a name and the five-digit
		// number 12345.
		assertEquals("Enter a user name", LockScreens.toastAfter(submit));
		((EditText) success.findViewById(R.id.user_name_et)).setText("Cleaner");
		((EditText) success.findViewById(R.id.mobile_et)).setText("12345");
		assertEquals("The phone number is not valid", LockScreens.toastAfter(submit));
	}

	@Test
	public void theLocksIdsAreListedAndRenamed() throws Exception {
		Activity ids = fromSettings(LockIdManageActivity.class);
		// Four ids: row 0 is the admin password, row 1 the unnamed card 002, and row 3 an expired
		// one.
		ListView list = SensorScreens.awaitRows(ids, R.id.swipe_list_view, 4);
		View card = SensorScreens.row(list, 1);
		assertEquals("002", text(card, R.id.lock_id));
		assertEquals("Card", text(card, R.id.open_lock_type));
		assertEquals("No name", text(card, R.id.lock_user_name));
		assertEquals("Valid", text(card, R.id.lock_id_expired));
		assertEquals("Expired", text(SensorScreens.row(list, 3), R.id.lock_id_expired));

		View cleaner = SensorScreens.row(list, 2);
		((SwipeLayout) cleaner.findViewById(R.id.swipelayout)).getContentView().performClick();
		LockScreens.answerInputDialog("Cleaning lady");

		assertNotNull(LockScreens.awaitRow(cloud, "lockKeys", "deviceId", "702", "pwdId", "003", "username", "Cleaning lady"));
		final ListView shown = list;
		// The list refreshes after the server saves, so row 2 is polled until it shows the new
		// name; null means not yet.
		assertEquals("Cleaning lady", AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				String name = text(SensorScreens.row(shown, 2), R.id.lock_user_name);
				return "Cleaning lady".equals(name) ? name : null;
			}
		}, 5000));
	}

	@Test
	public void idsAreDeletedButNotTheAdminPassword() throws Exception {
		final Activity ids = fromSettings(LockIdManageActivity.class);
		final ListView list = SensorScreens.awaitRows(ids, R.id.swipe_list_view, 4);
		// Row 0 is the admin password, refused with a toast.
		assertEquals("The admin password cannot be deleted", LockScreens.toastAfter(new Runnable() {
			@Override
			public void run() {
				delete(list, 0);
			}
		}));
		// a card goes at once
		delete(list, 1);
		// The list falls from 4 to 3 rows, and the server from 4 to 3 keys.
		SensorScreens.awaitRows(ids, R.id.swipe_list_view, 3);
		assertEquals(3, LockScreens.count(cloud, "lockKeys", "deviceId", "702"));

		// a password only with the admin password
		delete(list, 1);
		Activity keypad = LockScreens.openNext(OpenLockMingChuang.class);
		assertEquals("Enter the admin password", LockScreens.text(keypad, R.id.openLockTipTV));
		LockScreens.type(keypad, "135790");
		LockScreens.confirm(keypad);
		LockScreens.awaitFinished(keypad);
		assertEquals(2, LockScreens.count(cloud, "lockKeys", "deviceId", "702"));
	}

	@Test
	public void theScenePickerHandsBackTheChosenScene() throws Exception {
		Intent intent = new Intent(home, SelectSceneActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("deviceId", 702);
		bundle.putInt("deviceTypeId", 67);
		// Saving with nothing chosen is refused before the scene rows are even awaited.
		final Activity picker = AppStart.open(intent.putExtras(bundle));
		Runnable save = new Runnable() {
			@Override
			public void run() {
				picker.findViewById(R.id.save_btn).performClick();
			}
		};
		assertEquals("Choose a scene", LockScreens.toastAfter(save));

		ListView scenes = SensorScreens.awaitRows(picker, R.id.homeToolItemAdd_listLV, 2);
		// The row is found by name, row 0 or else row 1, so scene order does not matter.
		int row = "Welcome lights".equals(text(SensorScreens.row(scenes, 0), R.id.hometooladd_item_nameTV)) ? 0 : 1;
		((CheckBox) SensorScreens.row(scenes, row).findViewById(R.id.hometooladd_item_checkCB)).performClick();
		save.run();

		assertTrue(picker.isFinishing());
		// The picker finishes with result code 9 and returns the chosen scene's id, 4, and name.
		assertEquals(9, Shadows.shadowOf(picker).getResultCode());
		Intent result = Shadows.shadowOf(picker).getResultIntent();
		assertEquals(4, result.getIntExtra("sceneId", -1));
		assertEquals("Welcome lights", result.getStringExtra("sceneName"));
	}

	/** A screen of the Back door's settings (DeviceItemSet), started with the extras it sends. */
	private <T extends Activity> T fromSettings(Class<T> type) throws Exception {
		// The Back door in the Kitchen: device 702 of type 67, room 2.
		Bundle bundle = new Bundle();
		bundle.putString("cname", "Back door");
		bundle.putLong("deviceId", 702);
		bundle.putInt("deviceTypeId", 67);
		bundle.putString("roomName", "Kitchen");
		bundle.putLong("roomId", 2);
		return type.cast(AppStart.open(new Intent(home, type).putExtras(bundle)));
	}

	/** The keypad as AuthorizationActivity starts it for a grant of this type. */
	private Intent keypad(int authorizationType) {
		Intent intent = new Intent(home, OpenLockMingChuang.class);
		intent.putExtra("deviceTypeId", "67").putExtra("deviceId", "702");
		// The keypad takes the CHILD_USER action, with the grant type under
		// AuthorizationActivity.TYPE.
		intent.putExtra("PASSWORD_ACTION", AuthorizationActivity.CHILD_USER).putExtra(AuthorizationActivity.TYPE, authorizationType);
		return intent;
	}

	private static void tapChild(Activity children, String name) {
		ListView list = (ListView) children.findViewById(R.id.child_userLV);
		// Matches the first row whose text starts with the name followed by "(", and clicks it as
		// an item with its position as both position and id.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = SensorScreens.row(list, i);
			// the name, with the comment in parentheses
			if (text(row, R.id.childUserNameTV).startsWith(name + "(")) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		// Fails the test when no row matches.
		throw new AssertionError("no child user " + name);
	}

	private static void delete(ListView list, int position) {
		// The delete control is the child at index 1 of the row's delete view.
		SwipeLayout row = (SwipeLayout) SensorScreens.row(list, position).findViewById(R.id.swipelayout);
		((android.view.ViewGroup) row.getDeleteView()).getChildAt(1).performClick();
	}

	private static String text(View row, int id) {
		// Reads a TextView's text inside the given row.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

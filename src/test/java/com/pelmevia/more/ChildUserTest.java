/*
 * Drives the child-user screens of the More tab in Robolectric against a CloudServer started from
 * MoreScreens.SEED, then checks both what the screens show and what the server stored. Each test
 * begins in start(), which logs in as demo, opens the settings, taps the user-manager row and
 * leaves manager and its list users showing the one seeded child. openAdd and openModify carry a
 * test from that list into the add or modify screen and check the Intent extras on the way.
 * Outcomes are confirmed through list rows, cloud.rows on the childUsers table, and
 * MoreScreens.login, whose status tells whether a name and password now work.
 */
package com.pelmevia.more;

import static com.pelmevia.more.MoreScreens.click;
import static com.pelmevia.more.MoreScreens.row;
import static com.pelmevia.more.MoreScreens.text;
import static com.pelmevia.more.MoreScreens.toastAfter;
import static com.pelmevia.more.MoreScreens.type;
import static com.pelmevia.more.MoreUserTest.clicking;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.cloud.CloudServer;

/** Child users from the More tab's settings: the list, adding, changing, a new password, deleting. */
@RunWith(RobolectricTestRunner.class)
public class ChildUserTest {

	/**
	 * Started in start() and stopped in stop() for every test, so each test reads and writes its
	 * own server.
	 */
	private CloudServer cloud;
	/**
	 * The MoreUserManager screen; users is its list and stays valid for the whole test.
	 */
	private Activity manager;
	private ListView users;

	@Before
	public void start() throws Exception {
		cloud = CloudServer.start(MoreScreens.SEED);
		// Logs in as the main user demo, whose user id is "1".
		Activity settings = MoreScreens.settings(AppStart.home("demo", "demo123", "1"));
		// The user-manager row must show for a main user; MoreScreensTest expects it to be gone
		// for a child user.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.userManagerRL).getVisibility());
		click(settings, R.id.userManagerRL);
		// next skips any other started Intents and waits up to 10 s for the one that opens
		// MoreUserManager.
		manager = AppStart.open(MoreScreens.next(MoreUserManager.class));
		users = (ListView) manager.findViewById(R.id.child_userLV);
		// rows waits until both the adapter count and the laid-out children equal 1, so
		// getChildAt(0) in the tests finds a real row.
		assertTrue(MoreScreens.rows(users, 1));
		assertTrue(MoreScreens.shows(users, "demo_child(Kid)"));
	}

	@After
	public void stop() {
		cloud.stop();
	}

	private Activity openAdd() throws Exception {
		click(manager, R.id.addIV);
		Intent add = MoreScreens.next(MoreAddChildUser.class);
		// The add screen receives the existing child names as the childNames extra, here only the
		// seeded demo_child.
		assertArrayEquals(new String[] { "demo_child" }, add.getStringArrayExtra("childNames"));
		Activity screen = AppStart.open(add);
		// the main user's gateways to give: the online one first
		ListView gateways = (ListView) screen.findViewById(R.id.add_user_getwagLV);
		// The two rows are demo's gateways from the seed, and the two assertions below fix their
		// order.
		assertTrue(MoreScreens.rows(gateways, 2));
		assertTrue(MoreScreens.shows(gateways.getChildAt(0), "Gateway"));
		assertTrue(MoreScreens.shows(gateways.getChildAt(1), "Garage gateway"));
		return screen;
	}

	private Activity openModify() throws Exception {
		// Tapping the first and only row opens the modify screen for demo_child.
		users.performItemClick(users.getChildAt(0), 0, 0);
		Intent modify = MoreScreens.next(MoreModifyChildUser.class);
		// "2" is demo_child's user id, the same id the other tests log in with.
		assertEquals("2", modify.getStringExtra("childUserId"));
		Activity screen = AppStart.open(modify);
		assertTrue(MoreScreens.rows((ListView) screen.findViewById(R.id.modify_user_getwagLV), 2));
		return screen;
	}

	@Test
	public void addedUserWithTheChosenGatewayIsListedAndLogsIn() throws Exception {
		Activity add = openAdd();
		ListView gateways = (ListView) add.findViewById(R.id.add_user_getwagLV);
		type(add, R.id.add_user_accountET, "grandma");
		type(add, R.id.add_user_create_passwordET, "gran123");
		type(add, R.id.add_user_commit_passwordET, "gran123");
		// Selects the second row, Garage gateway, so GW0003 is the id expected in the stored row.
		gateways.getChildAt(1).findViewById(R.id.dispatch_gateway_selecteBT).performClick();
		click(add, R.id.commitBT);
		assertTrue(MoreScreens.finishes(add));

		// Hands manager a RESULT_CANCELED result with no data; the test still expects the list to
		// show the new user afterwards.
		Shadows.shadowOf(manager).receiveResult(new Intent(manager, MoreAddChildUser.class), Activity.RESULT_CANCELED, null);
		assertTrue(MoreScreens.rows(users, 2));
		assertTrue(MoreScreens.shows(users, "grandma"));
		// Status 0 is the login status the tests treat as success.
		assertEquals(0, MoreScreens.login("grandma", "gran123"));
		// Index 1 is the row added after the seeded demo_child at index 0.
		JsonObject given = cloud.rows("childUsers").get(1);
		assertEquals("GW0003", given.get("gateWayIds").getAsString());
	}

	@Test
	public void addingChecksTheNamePasswordsAndGateways() throws Exception {
		Activity add = openAdd();
		ListView gateways = (ListView) add.findViewById(R.id.add_user_getwagLV);
		// With only this name typed, committing must give the account_alert toast.
		type(add, R.id.add_user_accountET, "\u5976\u5976");
		assertEquals(add.getString(R.string.account_alert), toastAfter(clicking(add, R.id.commitBT)));
		type(add, R.id.add_user_accountET, "grandma");
		type(add, R.id.add_user_create_passwordET, "gran123");
		// A confirmation that differs from the password by one character gives
		// second_pwd_incorrect.
		type(add, R.id.add_user_commit_passwordET, "gran124");
		assertEquals(add.getString(R.string.second_pwd_incorrect), toastAfter(clicking(add, R.id.commitBT)));
		type(add, R.id.add_user_commit_passwordET, "gran123");
		// With the passwords matching but no gateway chosen, the check that follows asks for a
		// gateway.
		assertEquals(add.getString(R.string.dispatch_gateway), toastAfter(clicking(add, R.id.commitBT)));
		// neighbour already exists in the seed, so only the server can reject this name, with its
		// own message text.
		type(add, R.id.add_user_accountET, "neighbour");
		gateways.getChildAt(0).findViewById(R.id.dispatch_gateway_selecteBT).performClick();
		assertEquals("This user name is taken", toastAfter(clicking(add, R.id.commitBT)));
		assertFalse(add.isFinishing());
		// Every rejected commit leaves the server with just the seeded child.
		assertEquals(1, cloud.rows("childUsers").size());
	}

	@Test
	public void changedUserKeepsTheNewCommentAuthorizationAndGateways() throws Exception {
		Activity modify = openModify();
		assertEquals("demo_child", text(modify, R.id.child_user_nameET));
		assertEquals("Kid", text(modify, R.id.child_nike_nameET));
		CompoundButton authorized = (CompoundButton) modify.findViewById(R.id.accredit_swithBT);
		assertTrue(authorized.isChecked());
		ListView gateways = (ListView) modify.findViewById(R.id.modify_user_getwagLV);
		// Rows are found by their text, so the test does not depend on the order the modify list
		// uses.
		View garage = row(gateways, "Garage gateway");
		View home = row(gateways, "Gateway");
		assertFalse(garage.findViewById(R.id.dispatch_gateway_selecteBT).isSelected());
		assertTrue(home.findViewById(R.id.dispatch_gateway_selecteBT).isSelected());

		type(modify, R.id.child_nike_nameET, "Teen");
		// Turns the authorization switch off, which is stored as enabled 0.
		authorized.performClick();
		garage.findViewById(R.id.dispatch_gateway_selecteBT).performClick();
		click(modify, R.id.commitBT);
		assertTrue(MoreScreens.finishes(modify));

		JsonObject saved = cloud.rows("childUsers").get(0);
		assertEquals("Teen", saved.get("userComment").getAsString());
		assertEquals(0, saved.get("enabled").getAsInt());
		// The newly given GW0003 is expected before the kept GW0001 in the comma-joined list.
		assertEquals("GW0003,GW0001", saved.get("gateWayIds").getAsString());
	}

	@Test
	public void childUserLogsInWithTheNewPassword() throws Exception {
		Activity modify = openModify();
		click(modify, R.id.modify_pwdLL);
		Intent next = MoreScreens.next(ModifyChildPWD.class);
		assertEquals("2", next.getStringExtra("childUserId"));
		Activity password = AppStart.open(next);
		type(password, R.id.modify_user_create_passwordET, "teen1234");
		type(password, R.id.modify_user_commit_passwordET, "teen1235");
		assertEquals(password.getString(R.string.second_pwd_incorrect), toastAfter(clicking(password, R.id.commitBT)));
		type(password, R.id.modify_user_commit_passwordET, "teen1234");
		click(password, R.id.commitBT);
		assertTrue(MoreScreens.finishes(password));
		assertEquals(0, MoreScreens.login("demo_child", "teen1234"));
		// The old password is expected to give -2, while the deletion test expects -1 for a user
		// that no longer exists.
		assertEquals(-2, MoreScreens.login("demo_child", "child123"));
	}

	@Test
	public void deletedUserLeavesTheListAndCanNoLongerLogIn() throws Exception {
		// The delete control sits inside the list row, not on the screen.
		users.getChildAt(0).findViewById(R.id.device_deleteRL).performClick();
		assertEquals(manager.getString(R.string.confirm_delete), MoreScreens.dialogText());
		Shadows.shadowOf(MoreScreens.dialog()).clickOn(R.id.sweet_confirm_button);
		assertTrue(MoreScreens.rows(users, 0));
		// emptyRL is expected to show once no child users remain.
		assertEquals(View.VISIBLE, manager.findViewById(R.id.emptyRL).getVisibility());
		assertEquals(-1, MoreScreens.login("demo_child", "child123"));
	}
}

/*
 * Exercises the gateway screen MoreChangeGateWay against a CloudServer started from gateways.json
 * rather than the shared More seed. Most tests reach the screen through openGateways, which logs
 * in, confirms the home screen's want_change_gateway dialog and opens the next MoreChangeGateWay
 * Intent. Outcomes are read from the gateWaysInUse table on the server and from
 * HelperUtil.getDeviceInfo, which shows whose devices were loaded onto the phone after a choice or
 * a bind.
 */
package com.pelmevia.more;

import static com.pelmevia.more.MoreScreens.click;
import static com.pelmevia.more.MoreScreens.row;
import static com.pelmevia.more.MoreScreens.text;
import static com.pelmevia.more.MoreScreens.toastAfter;
import static com.pelmevia.more.MoreScreens.type;
import static com.pelmevia.more.MoreUserTest.clicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.login.AccountScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import stubs.cloud.CloudServer;

/**
 * The gateways: the list of the user's gateways, switching, binding one by its scanned id, removing.
 * The seed's users 1 and 2 last chose a gateway that is no longer theirs, and user 3's gateway is not
 * activated: the login tells the home screen so.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

	/**
	 * Resolved against the parent of the working directory, so the file is found only when
	 * user.dir sits one level below the folder that holds src.
	 */
	private static final File SEED = new File(System.getProperty("user.dir"), "../src/test/resources/seeds/gateways.json");

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		// A fresh server for each test, so a gateway chosen or bound in one test does not carry
		// into the next.
		cloud = CloudServer.start(SEED);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/** A login whose gateway in use has gone: the home screen asks to change the gateway, and the user confirms. */
	private Activity openGateways(String userName, String password, String userId) throws Exception {
		HomeActivity home = AppStart.home(userName, password, userId);
		// The dialog must appear on its own right after login; confirming it is what starts
		// MoreChangeGateWay.
		assertEquals(home.getString(R.string.want_change_gateway), MoreScreens.dialogText());
		Shadows.shadowOf(MoreScreens.dialog()).clickOn(R.id.sweet_confirm_button);
		return AppStart.open(MoreScreens.next(MoreChangeGateWay.class));
	}

	private static boolean selected(View row) {
		// A row counts as the current choice when its gateway_selecteIV view is in the selected
		// state.
		return row.findViewById(R.id.gateway_selecteIV).isSelected();
	}

	@Test
	public void chosenGatewayIsUsedAndItsDevicesLoaded() throws Exception {
		Activity gateways = openGateways("demo", "demo123", "1");
		ListView list = (ListView) gateways.findViewById(R.id.gateWaylist);
		assertTrue(MoreScreens.rows(list, 2));
		View home = row(list, "Gateway");
		View garage = row(list, "Garage gateway");
		assertTrue(MoreScreens.shows(home, gateways.getString(R.string.gateway_item_online)));
		assertTrue(MoreScreens.shows(garage, gateways.getString(R.string.gateway_item_offline)));
		assertTrue(selected(home));
		assertFalse(selected(garage));

		// After tapping Garage gateway and then Gateway, the test expects the selection to stay on
		// Garage gateway.
		list.performItemClick(garage, list.indexOfChild(garage), 0);
		list.performItemClick(home, list.indexOfChild(home), 0);
		assertTrue(selected(garage));
		click(gateways, R.id.commitBT);
		assertTrue(MoreScreens.finishes(gateways));

		// The user's row in gateWaysInUse now holds GW0003.
		assertEquals("GW0003", cloud.rows("gateWaysInUse").get(0).get("gateWayIds").getAsString());
		// Device 301 is expected from the newly chosen gateway and device 101 no longer.
		assertNotNull(HelperUtil.getDeviceInfo(RuntimeEnvironment.getApplication(), 2, 301L));
		assertNull(HelperUtil.getDeviceInfo(RuntimeEnvironment.getApplication(), 2, 101L));
	}

	@Test
	public void scannedGatewayIsBoundAndUsed() throws Exception {
		Activity gateways = openGateways("demo", "demo123", "1");
		// The scan area shows for the main user; the child-user test expects it to be GONE.
		assertEquals(View.VISIBLE, gateways.findViewById(R.id.more_geteway_twoCodeLL).getVisibility());
		click(gateways, R.id.twoCodeBT);
		// AccountScreens.scan delivers the scanned id to the screen, which puts it in the id
		// field.
		AccountScreens.scan(gateways, "GW0002");
		assertEquals("GW0002", text(gateways, R.id.gateWayIdET));
		click(gateways, R.id.GateWayBindBT);
		assertTrue(MoreScreens.finishes(gateways));

		assertEquals("GW0002", cloud.rows("gateWaysInUse").get(0).get("gateWayIds").getAsString());
		// Binding also switches to the new gateway, so its device 201 is loaded and 101 is gone.
		assertNotNull(HelperUtil.getDeviceInfo(RuntimeEnvironment.getApplication(), 2, 201L));
		assertNull(HelperUtil.getDeviceInfo(RuntimeEnvironment.getApplication(), 2, 101L));
	}

	@Test
	public void removedGatewayLeavesTheList() throws Exception {
		Activity gateways = openGateways("demo", "demo123", "1");
		ListView list = (ListView) gateways.findViewById(R.id.gateWaylist);
		assertTrue(MoreScreens.rows(list, 2));
		row(list, "Garage gateway").findViewById(R.id.device_deleteRL).performClick();
		assertEquals(gateways.getString(R.string.confirm_delete), MoreScreens.dialogText());
		Shadows.shadowOf(MoreScreens.dialog()).clickOn(R.id.sweet_confirm_button);
		assertTrue(MoreScreens.rows(list, 1));
		assertTrue(MoreScreens.shows(list, "Gateway"));
	}

	@Test
	public void bindingAndChoosingFailAsTheServerOrTheListSays() throws Exception {
		Activity gateways = openGateways("demo", "demo123", "1");
		ListView list = (ListView) gateways.findViewById(R.id.gateWaylist);
		assertTrue(MoreScreens.rows(list, 2));
		// With the id field empty, binding only moves the focus to that field.
		click(gateways, R.id.GateWayBindBT);
		assertTrue(gateways.findViewById(R.id.gateWayIdET).hasFocus());

		type(gateways, R.id.gateWayIdET, "GW0004");
		click(gateways, R.id.GateWayBindBT);
		// Both refusals come from the server and are shown as its message text in the alert
		// dialog.
		assertEquals("This gateway is already bound to a user", MoreScreens.dialogText());
		Shadows.shadowOf(MoreScreens.dialog()).clickOn(R.id.sweet_confirm_button);
		type(gateways, R.id.gateWayIdET, "GW9999");
		click(gateways, R.id.GateWayBindBT);
		assertEquals("No gateway with this id", MoreScreens.dialogText());

		View home = row(list, "Gateway");
		list.performItemClick(home, list.indexOfChild(home), 0);
		// With Gateway tapped, committing gives the str_gateway_required toast and the screen
		// stays open.
		assertEquals(gateways.getString(R.string.str_gateway_required), toastAfter(clicking(gateways, R.id.commitBT)));
		assertFalse(gateways.isFinishing());
		// Neither the refused binds nor the refused choice changed the seeded GW0002 row.
		assertEquals("GW0002", cloud.rows("gateWaysInUse").get(0).get("gateWayIds").getAsString());
	}

	@Test
	public void inactiveGatewayIsToldAtLogin() throws Exception {
		// User 3's gateway is not activated, so the home screen reports it right after login.
		HomeActivity home = AppStart.home("neighbour", "neigh123", "3");
		assertEquals(home.getString(R.string.inactived_gateway), MoreScreens.dialogText());
	}

	@Test
	public void childUserSeesTheGatewaysGivenToItAndNoScan() throws Exception {
		Activity gateways = openGateways("demo_child", "child123", "2");
		assertEquals(View.GONE, gateways.findViewById(R.id.more_geteway_twoCodeLL).getVisibility());
		ListView list = (ListView) gateways.findViewById(R.id.gateWaylist);
		// The child sees only the one gateway given to it, not all of the main user's gateways.
		assertTrue(MoreScreens.rows(list, 1));
		assertTrue(MoreScreens.shows(list, "Gateway"));
	}
}

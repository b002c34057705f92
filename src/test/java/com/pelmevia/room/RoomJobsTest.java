/*
 * Drives the rooms tab of HomeActivity and the room screens it opens, and checks both the lists on
 * screen and the room each device has on the CloudServer. Each test logs in, opens the rooms tab
 * and waits for the seed rooms. Screens are opened from the Intents they started. Results from
 * screens started for a result are handed back with Robolectric's receiveResult, because nothing
 * delivers them on its own here. RoomDeviceAddItemTest also calls the static helpers roomsTab's
 * siblings chooseRoomType and startedForResult, so changing them affects both classes.
 */
package com.pelmevia.room;

import static com.pelmevia.scene.SceneRoomScreens.await;
import static com.pelmevia.scene.SceneRoomScreens.row;
import static com.pelmevia.scene.SceneRoomScreens.rowsWhen;
import static com.pelmevia.scene.SceneRoomScreens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.scene.SceneRoomScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * The rooms tab: add, rename and delete a room, and move devices into it and out of it, through the
 * cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

	/**
	 * New for each test, so room changes made in one test do not leak into another.
	 */
	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(SceneRoomScreens.SEED);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/** The home screen on its rooms tab, once the list shows the seed's rooms. */
	static ListView roomsTab(HomeActivity home) throws Exception {
		// The tab button switches to rooms; the rooms list lives in the fourth entry of
		// home.mFragments.
		home.findViewById(R.id.roomRBFL).performClick();
		ListView list = (ListView) home.mFragments[3].getView().findViewById(R.id.roomLV);
		// Once Bedroom appears, the seed rooms have loaded.
		rowsWhen(list, "Bedroom", false, 5000);
		return list;
	}

	/** The room the stand-in holds a device in, or null. */
	private String roomOf(long deviceId) {
		JsonObject device = cloud.device(deviceId);
		// A device in no room has no roomName key and gives null.
		return device.has("roomName") ? device.get("roomName").getAsString() : null;
	}

	/** Chooses a room type on RoomTypeActivity, which the screen started, and hands the choice back. */
	static void chooseRoomType(Activity screen, String type) throws Exception {
		// The screen must already have started RoomTypeActivity; otherwise started is null and the
		// next line throws a NullPointerException.
		ShadowActivity.IntentForResult started = startedForResult(screen, RoomTypeActivity.class);
		Activity types = AppStart.open(started.intent);
		// Picks the type's tile, then presses back. The result the type screen set is then passed
		// to the first screen's onActivityResult through receiveResult.
		row((GridView) types.findViewById(R.id.roomTypeListGV), type).findViewById(R.id.selectedItemRL).performClick();
		types.findViewById(R.id.back).performClick();
		Shadows.shadowOf(screen).receiveResult(started.intent, Shadows.shadowOf(types).getResultCode(),
				Shadows.shadowOf(types).getResultIntent());
	}

	/** The next screen of this class that the screen started for a result, or null. */
	static ShadowActivity.IntentForResult startedForResult(Activity screen, Class<?> type) {
		ShadowActivity.IntentForResult started;
		// Each call removes one entry from the screen's queue, so entries for other classes ahead
		// of the match are dropped, and a later call sees only what follows.
		while ((started = Shadows.shadowOf(screen).getNextStartedActivityForResult()) != null) {
			// Intents with no component are skipped.
			if (started.intent.getComponent() != null && type.getName().equals(started.intent.getComponent().getClassName())) {
				return started;
			}
		}
		return null;
	}

	private static void awaitFinish(final Activity screen) throws Exception {
		// Polls isFinishing for up to five seconds.
		await("the screen closes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		}, 5000);
	}

	@Test
	public void addARoomWithADevice() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		ListView rooms = roomsTab(home);
		// The add icon starts RoomDeviceAddItem as a plain start, read back through
		// AppStart.nextStarted.
		home.mFragments[3].getView().findViewById(R.id.roomAddIV).performClick();
		Intent intent = AppStart.nextStarted(1000);
		assertEquals(RoomDeviceAddItem.class.getName(), intent.getComponent().getClassName());
		RoomDeviceAddItem add = (RoomDeviceAddItem) AppStart.open(intent);
		ListView devices = (ListView) add.findViewById(R.id.roomDeviceItemAdd_listLV);
		// the devices in no room
		assertEquals("[Desk switch, Scene panel, Window curtain]", rowsWhen(devices, "Desk switch", false, 5000).toString());

		((EditText) add.findViewById(R.id.name_writesET)).setText("Study");
		add.findViewById(R.id.choseRoomTypeRL).performClick();
		chooseRoomType(add, "Study");
		assertEquals("Study", ((TextView) add.findViewById(R.id.roomType_selectedValueTV)).getText().toString());
		// Only Desk switch (device 103) is checked, so Scene panel (device 104) stays in no room.
		row(devices, "Desk switch").findViewById(R.id.roomdeviceadd_item_checkCB).performClick();
		add.findViewById(R.id.roomDeviceItemAdd_BT).performClick();

		awaitFinish(add);
		assertEquals("Study", roomOf(103));
		assertNull(roomOf(104));
		// each row: the device count, the name, and the delete area that a swipe shows
		assertEquals("[1 Bedroom Delete, 1 Living room Delete, 1 Study Delete]", rowsWhen(rooms, "Study", false, 5000).toString());
	}

	@Test
	public void renameARoomAndMoveADeviceIntoIt() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		ListView rooms = roomsTab(home);
		// Tapping the row opens RoomDevice. It is built through its controller so it can be paused
		// and resumed around the edit screen.
		row(rooms, "Living room").findViewById(R.id.listRL).performClick();
		Intent intent = AppStart.nextStarted(1000);
		assertEquals(RoomDevice.class.getName(), intent.getComponent().getClassName());
		AppStart.bindServices();
		ActivityController<RoomDevice> controller = Robolectric.buildActivity(RoomDevice.class, intent).setup();
		RoomDevice room = controller.get();
		GridView grid = (GridView) room.findViewById(R.id.roomDevicesGV);
		assertEquals("[Ceiling light]", rowsWhen(grid, "Ceiling light", false, 5000).toString());

		room.findViewById(R.id.roomDeviceEditBT).performClick();
		ShadowActivity.IntentForResult started = startedForResult(room, RoomDeviceAddItem.class);
		// Editing is started for a result and carries the room's id, 1 for Living room.
		assertEquals(1L, started.intent.getLongExtra("roomId", 0));
		// The room screen is paused and stopped as if the edit screen covered it; the later
		// restart and resume show the updated room.
		controller.pause().stop();
		RoomDeviceAddItem edit = (RoomDeviceAddItem) AppStart.open(started.intent);
		ListView devices = (ListView) edit.findViewById(R.id.roomDeviceItemAdd_listLV);
		// In edit mode the list puts the room's own device, already checked, ahead of the devices
		// in no room.
		assertEquals("[Ceiling light, Desk switch, Scene panel, Window curtain]",
				rowsWhen(devices, "Ceiling light", false, 5000).toString());
		assertTrue(((CheckBox) row(devices, "Ceiling light").findViewById(R.id.roomdeviceadd_item_checkCB)).isChecked());
		assertEquals("Living room", ((TextView) edit.findViewById(R.id.roomType_selectedValueTV)).getText().toString());

		EditText name = (EditText) edit.findViewById(R.id.name_writesET);
		assertEquals("Living room", name.getText().toString());
		name.setText("Lounge");
		row(devices, "Window curtain").findViewById(R.id.roomdeviceadd_item_checkCB).performClick();
		edit.findViewById(R.id.roomDeviceItemAdd_BT).performClick();

		awaitFinish(edit);
		// The edit screen's result goes back to the room screen before it restarts.
		Shadows.shadowOf(room).receiveResult(started.intent, Shadows.shadowOf(edit).getResultCode(),
				Shadows.shadowOf(edit).getResultIntent());
		controller.restart().resume();
		assertEquals("Lounge", ((TextView) room.findViewById(R.id.detectorTV)).getText().toString());
		assertEquals("[Ceiling light, Window curtain]", rowsWhen(grid, "Window curtain", false, 5000).toString());
		// Both the device already in the room and the newly checked one now carry the new name.
		assertEquals("Lounge", roomOf(101));
		assertEquals("Lounge", roomOf(104));
		// The home screen's list, still open underneath, shows the renamed room with two devices.
		assertEquals("[1 Bedroom Delete, 2 Lounge Delete]", rowsWhen(rooms, "Lounge", false, 5000).toString());
	}

	@Test
	public void takeADeviceOutOfARoom() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		row(roomsTab(home), "Living room").findViewById(R.id.listRL).performClick();
		Activity room = AppStart.open(AppStart.nextStarted(1000));
		GridView grid = (GridView) room.findViewById(R.id.roomDevicesGV);
		// A long press opens the popup menu, and tapMenu picks remove.
		row(grid, "Ceiling light").findViewById(R.id.roomDeviceLL).performLongClick();
		tapMenu(R.id.popup_menu_remove);

		// Waits until Ceiling light has left the grid; the empty grid then shows its placeholder
		// image.
		rowsWhen(grid, "Ceiling light", true, 5000);
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, room.findViewById(R.id.roomdevices_emptyIV).getVisibility());
		assertNull(roomOf(101));
	}

	@Test
	public void deleteARoom() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		ListView rooms = roomsTab(home);
		// the delete area that a swipe to the left shows
		row(rooms, "Bedroom").findViewById(R.id.deleteRL).performClick();
		// The confirm dialog is the latest dialog that is showing and has a confirm button.
		Dialog confirm = AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sweet_confirm_button) != null ? dialog : null;
			}
		}, 2000);
		assertEquals(home.getString(R.string.confirm_delete),
				((TextView) confirm.findViewById(R.id.sweet_content_text)).getText().toString());
		confirm.findViewById(R.id.sweet_confirm_button).performClick();

		// After confirming, Bedroom leaves the list, and its device 102 is in no room.
		assertEquals("[1 Living room Delete]", rowsWhen(rooms, "Bedroom", true, 5000).toString());
		assertNull(roomOf(102));
	}
}

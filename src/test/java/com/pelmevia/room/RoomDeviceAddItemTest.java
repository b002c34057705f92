/*
 * Opens RoomDeviceAddItem directly for a new room and checks what its save button does with
 * missing input and with a name already taken. Before each test a CloudServer starts from
 * SceneRoomScreens.SEED, demo logs in, and the screen opens with an empty bundle. Setup then waits
 * until the device list shows Desk switch, so the screen's data has loaded before any click.
 */
package com.pelmevia.room;

import static com.pelmevia.scene.SceneRoomScreens.rowsWhen;
import static com.pelmevia.scene.SceneRoomScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.scene.SceneRoomScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * What adding a room rests on: a name and a room type before anything is sent (without a type the
 * type chooser opens), and the stand-in's refusal of a name already in use.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDeviceAddItemTest {

	private CloudServer cloud;
	/**
	 * The new-room screen under test, opened fresh for each test.
	 */
	private RoomDeviceAddItem add;

	@Before
	public void openNewRoom() throws Exception {
		cloud = CloudServer.start(SceneRoomScreens.SEED);
		AppStart.home("demo", "demo123", "1");
		// as RoomFragment.toAddRoom sends it: an empty bundle
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomDeviceAddItem.class);
		intent.putExtras(new Bundle());
		add = (RoomDeviceAddItem) AppStart.open(intent);
		// Waits up to five seconds for the device list, so later clicks do not race the load.
		rowsWhen((ListView) add.findViewById(R.id.roomDeviceItemAdd_listLV), "Desk switch", false, 5000);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	private void submit() {
		// The save button, whose click runs every check these tests exercise.
		add.findViewById(R.id.roomDeviceItemAdd_BT).performClick();
	}

	@Test
	public void nameThenTypeAreAskedFor() throws Exception {
		// With no name, the toast asks for one and no type chooser is started.
		submit();
		assertEquals(add.getString(R.string.input_room_name), toast(add.getString(R.string.input_room_name), 2000));
		// startedForResult drains the started-for-result queue, so null means no RoomTypeActivity
		// was started.
		assertEquals(null, RoomJobsTest.startedForResult(add, RoomTypeActivity.class));

		((EditText) add.findViewById(R.id.name_writesET)).setText("Hall");
		// With a name but no type, the toast asks for a type; the chooser is then answered with
		// Hallway.
		submit();
		assertEquals(add.getString(R.string.chose_room_type), toast(add.getString(R.string.chose_room_type), 2000));
		RoomJobsTest.chooseRoomType(add, "Hallway");
		assertEquals("Hallway", ((TextView) add.findViewById(R.id.roomType_selectedValueTV)).getText().toString());
		assertFalse(add.isFinishing());
	}

	@Test
	public void aNameInUseIsRefused() throws Exception {
		((EditText) add.findViewById(R.id.name_writesET)).setText("Bedroom");
		// The type is picked through the type row, so that the save reaches the server.
		add.findViewById(R.id.choseRoomTypeRL).performClick();
		RoomJobsTest.chooseRoomType(add, "Bedroom");
		submit();
		// The server's refusal arrives as a dialog; the callable waits for one that is showing and
		// has a content text view.
		Dialog refusal = AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sweet_content_text) != null ? dialog : null;
			}
		}, 5000);
		assertEquals("A room with this name already exists",
				((TextView) refusal.findViewById(R.id.sweet_content_text)).getText().toString());
		// The refusal leaves the screen open.
		assertFalse(add.isFinishing());
	}
}

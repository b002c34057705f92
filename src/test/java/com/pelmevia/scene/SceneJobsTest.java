/*
 * Drives the home screen's scenes tab through Robolectric against a local CloudServer seeded with
 * SceneRoomScreens.SEED. Each job is checked twice: on screen, through the grid and the
 * SceneDeviceAddItem form, and in the server's own rows. Every test logs in as the demo user,
 * opens the tab with scenesTab and then taps tiles, long-press menu buttons and form controls.
 * Waits go through rowsWhen, row and await, so the checks run only once the screens or the server
 * have caught up, and fail after their timeout instead of hanging.
 */
package com.pelmevia.scene;

import static com.pelmevia.home.HomeScreens.rows;
import static com.pelmevia.scene.SceneRoomScreens.await;
import static com.pelmevia.scene.SceneRoomScreens.row;
import static com.pelmevia.scene.SceneRoomScreens.rowsWhen;
import static com.pelmevia.scene.SceneRoomScreens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * The scenes tab: make, edit, run and delete a scene through the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {

	/**
	 * Started fresh from the seed before each test and stopped after it, so a scene made, edited
	 * or deleted in one test never shows in another.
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

	/** The home screen on its scenes tab, once the grid shows the seed's scenes. */
	private GridView scenesTab(HomeActivity home) throws Exception {
		home.findViewById(R.id.senceRBFL).performClick();
		GridView grid = (GridView) home.mFragments[2].getView().findViewById(R.id.senceGV);
		// Movie night is a seed scene, so seeing it proves the grid has loaded from the server
		// before any test reads or taps its rows.
		rowsWhen(grid, "Movie night", false, 5000);
		return grid;
	}

	/** The stand-in's devices of a scene, as "deviceId:sceneDeviceStateId". */
	private List<String> sceneDevices(long sceneId) {
		List<String> devices = new ArrayList<String>();
		// Reads every sceneDevices row on the server and keeps those of the scene, in the server's
		// row order; for example, a row with deviceId 101 and sceneDeviceStateId "1" becomes
		// "101:1".
		for (JsonObject row : cloud.rows("sceneDevices")) {
			if (row.get("sceneId").getAsLong() == sceneId) {
				devices.add(row.get("deviceId").getAsLong() + ":" + row.get("sceneDeviceStateId").getAsString());
			}
		}
		return devices;
	}

	private int status1Id(long deviceId) {
		// Reads the device's current status1Id straight from the server, which is how the tests
		// see that running a scene changed a device.
		return cloud.device(deviceId).get("status1Id").getAsInt();
	}

	@Test
	public void makeAScene() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		GridView grid = scenesTab(home);
		// the add tile comes last
		row(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.sceneTypeLL).performClick();
		// Tapping the add tile must start SceneDeviceAddItem; AppStart.open then creates that
		// activity from the captured intent so the test can drive the form.
		Intent intent = AppStart.nextStarted(1000);
		assertEquals(SceneDeviceAddItem.class.getName(), intent.getComponent().getClassName());
		final SceneDeviceAddItem add = (SceneDeviceAddItem) AppStart.open(intent);
		ListView devices = (ListView) add.findViewById(R.id.device_listLV);
		// The device list loads asynchronously, so the check waits for Desk switch to appear. Both
		// gangs of the desk switch share one row, and each " 0 s" is stripped from the rows before
		// they are compared.
		assertEquals("[Ceiling light, Climate sensor, Desk switch( Left ) Desk switch( Right ), Window curtain]",
				rowsWhen(devices, "Desk switch", false, 5000).toString().replaceAll(" 0 s", ""));

		((EditText) add.findViewById(R.id.name_writesET)).setText("Reading");
		add.findViewById(R.id.choseSceneTypeRL).performClick();
		// The scene type is picked from the list that the choseSceneTypeRL click opens.
		row((ListView) add.findViewById(R.id.sceneTypeListLV), "Reading").findViewById(R.id.selectedItemRL).performClick();
		View desk = row(devices, "Desk switch");
		// Checking a device's box adds it to the scene; for the desk switch only the second gang
		// is switched, and for the light the first.
		desk.findViewById(R.id.scene_device_checkCB).performClick();
		desk.findViewById(R.id.scene_device_switch_secondASB).performClick();
		View light = row(devices, "Ceiling light");
		light.findViewById(R.id.scene_device_checkCB).performClick();
		light.findViewById(R.id.scene_device_switch_firstASB).performClick();
		// Saving sends the scene to the server and closes the form; the test waits for isFinishing
		// rather than checking it at once.
		add.findViewById(R.id.sceneDeviceItemAdd_BT).performClick();

		await("the screen closes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return add.isFinishing();
			}
		}, 5000);
		// the first gang of the desk switch stays off (0), its second is on (3)
		assertEquals("[101:1, 103:0,3]", sceneDevices(5).toString());
		// The new scene is read back from the server as id 5, after the seed's scenes. The grid is
		// polled until Reading appears, and the rows it returns serve as the failure message.
		assertTrue(rowsWhen(grid, "Reading", false, 5000).toString(), rows(grid).contains("Reading"));
	}

	@Test
	public void runAScene() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		GridView grid = scenesTab(home);
		// The seed has the light at 0 and the curtain at 1, so the await below can only pass if
		// tapping the tile changed both.
		assertEquals(0, status1Id(101));
		assertEquals(1, status1Id(104));
		// A plain click on a scene tile runs the scene; a long click opens its menu instead.
		row(grid, "Movie night").findViewById(R.id.sceneTypeLL).performClick();
		await("the light goes on and the curtain closes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return status1Id(101) == 1 && status1Id(104) == 0;
			}
		}, 5000);
	}

	@Test
	public void editAScene() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		GridView grid = scenesTab(home);
		// The long click opens the popup menu; tapMenu idles the main looper and taps Edit, which
		// must start SceneDeviceAddItem with Movie night's sceneId, 3.
		row(grid, "Movie night").findViewById(R.id.sceneTypeLL).performLongClick();
		tapMenu(R.id.popup_menu_edit);
		Intent intent = AppStart.nextStarted(1000);
		assertEquals(3L, intent.getLongExtra("sceneId", 0));
		final SceneDeviceAddItem edit = (SceneDeviceAddItem) AppStart.open(intent);
		EditText name = (EditText) edit.findViewById(R.id.name_writesET);
		assertEquals("Movie night", name.getText().toString());
		ListView devices = (ListView) edit.findViewById(R.id.device_listLV);
		View curtain = row(devices, "Window curtain");
		// In edit mode the form is prefilled from the scene: the name, and a checked box for each
		// device in it.
		assertTrue(((CheckBox) curtain.findViewById(R.id.scene_device_checkCB)).isChecked());
		assertTrue(((CheckBox) row(devices, "Ceiling light").findViewById(R.id.scene_device_checkCB)).isChecked());

		name.setText("Cinema");
		// Unchecking the curtain drops it from the scene, so after saving only the light's row,
		// 101:1, is left for scene 3.
		curtain.findViewById(R.id.scene_device_checkCB).performClick();
		edit.findViewById(R.id.sceneDeviceItemAdd_BT).performClick();

		await("the screen closes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.isFinishing();
			}
		}, 5000);
		assertEquals("[101:1]", sceneDevices(3).toString());
		List<String> shown = rowsWhen(grid, "Cinema", false, 5000);
		// The grid must show the new name and no longer the old one; contains compares whole rows.
		assertTrue(shown.toString(), shown.contains("Cinema") && !shown.contains("Movie night"));
	}

	@Test
	public void deleteAScene() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		GridView grid = scenesTab(home);
		row(grid, "Movie night").findViewById(R.id.sceneTypeLL).performLongClick();
		tapMenu(R.id.popup_menu_remove);
		// With absent set to true, rowsWhen waits until no row holds Movie night, which proves the
		// delete reached the grid. Dinner must remain, and scene 3's device rows must be gone from
		// the server.
		List<String> shown = rowsWhen(grid, "Movie night", true, 5000);
		assertFalse(shown.toString(), shown.contains("Movie night"));
		assertTrue(shown.toString(), shown.contains("Dinner"));
		assertTrue(sceneDevices(3).isEmpty());
	}

	@Test
	public void presetScenesRunFromTheirTilesAndAreOnlyEdited() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		scenesTab(home);
		View fragment = home.mFragments[2].getView();
		// Go home and Leave home are preset tiles with their own views in the fragment, outside
		// the grid; clicking Go home runs it and sets the light, 101, to 1.
		fragment.findViewById(R.id.sceneGoHomeRL).performClick();
		await("going home turns the light on", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return status1Id(101) == 1;
			}
		}, 5000);

		fragment.findViewById(R.id.sceneLeaveHomeRL).performLongClick();
		// tapMenu throws an AssertionError with this message when the Remove button isn't visible.
		// If it doesn't throw, the IllegalStateException is not caught by the AssertionError
		// handler, so it escapes and fails the test.
		try {
			tapMenu(R.id.popup_menu_remove);
			throw new IllegalStateException("a preset scene offers delete");
		} catch (AssertionError e) {
			assertEquals("the menu hides this button", e.getMessage());
		}
		tapMenu(R.id.popup_menu_edit);
		Intent intent = AppStart.nextStarted(1000);
		// Editing a preset passes presetScene, "2" for Leave home, instead of a sceneId; the form
		// then makes the name unfocusable and hides the scene type picker.
		assertEquals("2", intent.getStringExtra("presetScene"));
		SceneDeviceAddItem edit = (SceneDeviceAddItem) AppStart.open(intent);
		assertFalse(edit.findViewById(R.id.name_writesET).isFocusable());
		assertEquals(View.GONE, edit.findViewById(R.id.choseSceneTypeRL).getVisibility());
	}
}

/*
 * Checks the home tab against a cloud server seeded from HomeScreens.SEED, started before and
 * stopped after each test. Each test logs in as the demo user, reaches the home fragment's view
 * through homeView, and reads grids and lists with HomeScreens.rows, which waits for a row count
 * before returning each row's text. The tools grid ends with an empty tile that opens
 * HomePageToolAdd. Adding tools through that tile, removing one by long press, and opening a tool
 * are each checked against the grid's rows or the started intent.
 */
package com.pelmevia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * The home tab: its tools and device totals from the cloud stand-in, the screens its tiles open
 * (device totals, sensors), and the home page tools that a user adds and removes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(HomeScreens.SEED);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/**
	 * The home fragment is mFragments[0] of HomeActivity.
	 */
	private static View homeView(HomeActivity home) {
		return ((HomeFragment) home.mFragments[0]).getView();
	}

	@Test
	public void homeShowsToolsAndTotalsAndTheTotalsScreenListsActiveAndInactiveDevices() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		View view = homeView(home);
		List<String> tools = HomeScreens.rows((GridView) view.findViewById(R.id.homeGV), 3, 5000);
		// The seed's two tools are followed by the empty add tile, which has no text.
		assertEquals(Arrays.asList("Ceiling light", "Movie night", ""), tools);
		final TextView total = (TextView) view.findViewById(R.id.home_totalDeviceCountTV);
		assertTrue(HomeScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The seed gives 9 devices, 8 of them active; the inactive one is the garden
				// light.
				return "9".equals(total.getText().toString());
			}
		}, 5000));
		assertEquals("8", ((TextView) view.findViewById(R.id.home_totalActivedDeviceCountTV)).getText().toString());

		// a session the server no longer knows refuses the device list, and the stored devices stay
		UserInfo expired = new UserInfo();
		expired.setTokenId("expired");
		UserPredfsUtil.setUserSharedPreferences(home, expired);
		view.findViewById(R.id.device_totalRL).performClick();
		HomeDeviceTotal totals = (HomeDeviceTotal) AppStart.openNext(2000);
		List<String> active = HomeScreens.rows((ListView) totals.findViewById(R.id.totalDevice_online_listLV), 8, 5000);
		assertTrue(active.toString(), active.get(HomeScreens.position((ListView) totals.findViewById(R.id.totalDevice_online_listLV), "Climate sensor")).contains("Bedroom"));
		// deviceOffRB switches to the inactive list, which must show and hold the garden light.
		totals.findViewById(R.id.deviceOffRB).performClick();
		ListView inactive = (ListView) totals.findViewById(R.id.totalDevice_offline_listLV);
		List<String> rows = HomeScreens.rows(inactive, 1, 2000);
		assertTrue(rows.toString(), rows.get(0).contains("Garden light"));
		assertEquals(View.VISIBLE, inactive.getVisibility());
	}

	@Test
	public void sensorsScreenListsTheSensorsOfEachKind() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		homeView(home).findViewById(R.id.perceptionRL).performClick();
		HomeSensor sensors = (HomeSensor) AppStart.openNext(2000);
		ListView list = (ListView) sensors.findViewById(R.id.sensor_listLV);
		List<String> rows = HomeScreens.rows(list, 1, 2000);
		assertTrue(rows.toString(), rows.get(0).contains("Climate sensor ( Bedroom )"));
		assertTrue(rows.toString(), rows.get(0).contains("22.5"));
		// pmRB switches the list to the air purifier row, which shows 35.
		sensors.findViewById(R.id.pmRB).performClick();
		rows = HomeScreens.rows(list, 1, 2000);
		assertTrue(rows.toString(), rows.get(0).contains("Air purifier"));
		assertTrue(rows.toString(), rows.get(0).contains("35"));
	}

	@Test
	public void addingADeviceAndASceneToTheHomePage() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		GridView grid = (GridView) homeView(home).findViewById(R.id.homeGV);
		HomeScreens.rows(grid, 3, 5000);
		// Position 2 is the empty add tile.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.homeToolTypeLL).performClick();
		HomePageToolAdd add = (HomePageToolAdd) AppStart.openNext(2000);

		ListView devices = list(add, R.id.fragment_homepagetool_device);
		List<String> rows = HomeScreens.rows(devices, 8, 5000);
		// The offered list has 8 rows, and none whose text is exactly "Ceiling light".
		assertFalse(rows.toString(), rows.contains("Ceiling light"));
		tick(devices, "Climate sensor");
		add.findViewById(R.id.homeToolItemAdd_sceneRB).performClick();
		ListView scenes = list(add, R.id.fragment_homepagetool_scene);
		HomeScreens.rows(scenes, 2, 5000);
		tick(scenes, "Reading");
		// Adding closes the screen. The grid grows to 5 tiles: Ceiling light, Climate sensor,
		// Movie night, Reading, then the empty tile.
		add.findViewById(R.id.homeToolItemAdd_BT).performClick();

		final HomePageToolAdd screen = add;
		assertTrue(HomeScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		}, 5000));
		List<String> tools = HomeScreens.rows(grid, 5, 5000);
		assertEquals(Arrays.asList("Ceiling light", "Climate sensor", "Movie night", "Reading", ""), tools);
	}

	@Test
	public void addingWithNothingTickedAsksForAnItem() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		GridView grid = (GridView) homeView(home).findViewById(R.id.homeGV);
		HomeScreens.rows(grid, 3, 5000);
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.homeToolTypeLL).performClick();
		HomePageToolAdd add = (HomePageToolAdd) AppStart.openNext(2000);
		HomeScreens.rows(list(add, R.id.fragment_homepagetool_device), 8, 5000);
		// With nothing ticked, the add button only toasts check_adding_items and the screen stays
		// open.
		add.findViewById(R.id.homeToolItemAdd_BT).performClick();
		assertEquals(add.getString(R.string.check_adding_items), HomeScreens.toast(2000));
		assertFalse(add.isFinishing());
	}

	@Test
	public void aToolOpensItsDeviceUnderItsOwnName() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		GridView grid = (GridView) homeView(home).findViewById(R.id.homeGV);
		HomeScreens.rows(grid, 3, 5000);
		View light = grid.getAdapter().getView(HomeScreens.position(grid, "Ceiling light"), null, grid);
		// another tool bound after it
		grid.getAdapter().getView(HomeScreens.position(grid, "Movie night"), null, grid);
		// The tap is on the first bound view, and the started intent must name Ceiling light, not
		// the tool bound last.
		light.findViewById(R.id.homeToolTypeLL).performClick();
		assertEquals("Ceiling light", AppStart.nextStarted(2000).getStringExtra("name"));
	}

	@Test
	public void longPressRemovesAToolFromTheHomePage() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		GridView grid = (GridView) homeView(home).findViewById(R.id.homeGV);
		HomeScreens.rows(grid, 3, 5000);
		int movie = HomeScreens.position(grid, "Movie night");
		// A long press shows a popup menu. Its remove item takes Movie night off, leaving Ceiling
		// light and the empty tile.
		grid.getAdapter().getView(movie, null, grid).findViewById(R.id.homeToolTypeLL).performLongClick();
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.popup_menu_remove).performClick();
		assertEquals(Arrays.asList("Ceiling light", ""), HomeScreens.rows(grid, 2, 5000));
	}

	private static ListView list(HomePageToolAdd add, int fragmentId) {
		// Each tab of HomePageToolAdd is a fragment holding its own list under
		// homeToolItemAdd_listLV.
		Fragment fragment = add.getSupportFragmentManager().findFragmentById(fragmentId);
		return (ListView) fragment.getView().findViewById(R.id.homeToolItemAdd_listLV);
	}

	/** Ticks the box of the row that shows the name. */
	private static void tick(ListView list, String name) {
		// Asks the adapter for the row at the name's position, passing null so no view is reused,
		// and clicks that row's checkbox.
		int position = HomeScreens.position(list, name);
		list.getAdapter().getView(position, null, list).findViewById(R.id.hometooladd_item_checkCB).performClick();
	}
}

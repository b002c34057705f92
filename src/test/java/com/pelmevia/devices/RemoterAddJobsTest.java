/*
 * Runs the remote-adding flows of an infrared device against a cloud server started from
 * RemoterScreens' seed. Each test logs in and opens the device's remote grid with its expected
 * tile count. Add screens are reached through the grid's "add" tile. After a commit, the test
 * takes the next started intent, checks the row the server stored, and compares the intent's
 * extras with that row. It then waits for the add screen to finish before opening the remote
 * screen itself. Refusals are checked through toasts, focus and an unchanged row count.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.RemoteBrandModelUtil;
import com.pelmevia.model.RemoterModel;
import com.pelmevia.model.RemoterUserModelList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * Adding a remote to an infrared device: the device's remotes (DeviceRemoter), adding one from the
 * cloud's brand and model catalogue (RemoterAddItem) or from the app's own brand lists with a pinyin
 * search (RemoterAddItem2), renaming and removing one (RemoterModifyItem), and adding a favourite
 * channel to a TV remote (RemoterAddSetInfo).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoterAddJobsTest {

	/**
	 * A new server is started for each test, so row counts such as the ten remotes start from the
	 * seed.
	 */
	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(RemoterScreens.SEED);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/** Taps a row of a list of brands, as the list draws it. */
	private static void tapBrand(AdapterView<?> list, String name) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			RemoterModel model = (RemoterModel) adapter.getItem(i);
			if (model != null && name.equals(model.getRemoterModelName())) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no brand " + name);
	}

	/**
	 * Joins the adapter's names in order with commas and no spaces, so "Other,Samsung,Sony" checks
	 * the order as well as the set.
	 */
	private static String names(AdapterView<?> list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(names.length() == 0 ? "" : ",").append(((RemoterModel) list.getAdapter().getItem(i)).getRemoterModelName());
		}
		return names.toString();
	}

	/** The cloud's catalogue once the app has stored it (DeviceRemoter asks for it). */
	private static void awaitCatalogue() throws Exception {
		assertNotNull("the brands and models from the cloud", AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				// Ready once the stored catalogue for type 2 holds exactly three entries; the
				// returned "" is only a non-null marker for waitFor.
				return RemoteBrandModelUtil.getModeDataByType(RuntimeEnvironment.getApplication(), 2).size() == 3 ? "" : null;
			}
		}, 5000));
	}

	@Test
	public void addsARemoteOfTheCloudsCatalogue() throws Exception {
		HomeActivity home = RemoterScreens.home();
		Activity deviceRemoter = RemoterScreens.openDevice(home, RemoterScreens.IR_REMOTE, RemoterScreens.IR_DEVICE);
		GridView grid = RemoterScreens.remotes(deviceRemoter, 7);
		awaitCatalogue();
		// The add tile is found by the app's own "add" string, so it matches whatever language the
		// resources give.
		RemoterScreens.tile(grid, deviceRemoter.getString(R.string.add)).performClick();
		Activity add = RemoterScreens.openNext();
		assertTrue(add instanceof RemoterAddItem);

		add.findViewById(R.id.remote_show_categoryRL).performClick();
		// Choosing the TV category fills the brand grid checked below and changes the category
		// label.
		add.findViewById(R.id.remote_add_TVLL).performClick();
		assertEquals(add.getString(R.string.tv_remoter), ((TextView) add.findViewById(R.id.remote_categoryTV)).getText().toString());
		GridView brands = (GridView) add.findViewById(R.id.remote_model_typeLV);
		assertEquals("Other,Samsung,Sony", names(brands));
		tapBrand(brands, "Samsung");
		RemoterScreens.type((EditText) add.findViewById(R.id.remote_add_nameET), "Kitchen TV");
		add.findViewById(R.id.commitBT).performClick();

		Intent next = RemoterScreens.started(null);
		assertEquals(RemoterTV.class.getName(), next.getComponent().getClassName());
		JsonObject remote = RemoterScreens.remote(cloud, "remoterUserModelName", "Kitchen TV");
		// The server stored the new remote under device 120, with model 12 and type 2 from the
		// chosen brand.
		assertEquals("120", RemoterScreens.field(remote, "deviceId"));
		assertEquals("12", RemoterScreens.field(remote, "remoterModelId"));
		assertEquals("2", RemoterScreens.field(remote, "remoterTypeId"));
		Bundle extras = next.getExtras();
		// The extra carries the id the server gave the new row, so the remote screen opens on that
		// row.
		assertEquals(Long.parseLong(RemoterScreens.field(remote, "remoterUserModelId")), extras.getLong("remoterUserModelId"));
		assertEquals(12, extras.getInt("remoterModelId"));
		// The add screen has to finish before the remote screen is opened from the captured
		// intent.
		finished(add);
		Activity tv = AppStart.open(next);
		assertEquals("Kitchen TV", ((TextView) tv.findViewById(R.id.appContentTitle)).getText().toString());
	}

	@Test
	public void addsALocalRemoteFoundByPinyin() throws Exception {
		HomeActivity home = RemoterScreens.home();
		Activity deviceRemoter = RemoterScreens.openDevice(home, RemoterScreens.IR_REMOTE_LOCAL, RemoterScreens.LOCAL_IR_DEVICE);
		GridView grid = RemoterScreens.remotes(deviceRemoter, 5);
		RemoterScreens.tile(grid, deviceRemoter.getString(R.string.add)).performClick();
		Activity add = RemoterScreens.openNext();
		assertTrue(add instanceof RemoterAddItem2);

		AdapterView<?> brands = (AdapterView<?>) add.findViewById(R.id.remote_model_typeLV);
		// Typing "meid" in the search field narrows the local brand list to a single brand.
		RemoterScreens.type((EditText) add.findViewById(R.id.search_et), "meid");
		assertEquals("美的", names(brands));
		tapBrand(brands, "美的");
		assertEquals("美的", ((TextView) add.findViewById(R.id.brand_tv)).getText().toString());
		RemoterScreens.type((EditText) add.findViewById(R.id.remote_add_nameET), "Guest air");
		add.findViewById(R.id.commitBT).performClick();

		Intent next = RemoterScreens.started(null);
		assertEquals(RemoterAir2.class.getName(), next.getComponent().getClassName());
		JsonObject remote = RemoterScreens.remote(cloud, "remoterUserModelName", "Guest air");
		assertEquals("146", RemoterScreens.field(remote, "deviceId"));
		assertEquals("1", RemoterScreens.field(remote, "remoterTypeId"));
		// Local brands are stored by brand id rather than a catalogue model id.
		assertEquals("4", RemoterScreens.field(remote, "remoterBrandId"));
		// the brand's first code, "40~58"
		RemoterUserModelList model = (RemoterUserModelList) next.getExtras().getSerializable("remoterUserModelList");
		assertEquals(Integer.valueOf(40), model.getRemoterCode());
		finished(add);
		Activity air = AppStart.open(next);
		// The air remote shows the same code, 40, that the extras carried.
		assertEquals("40", ((TextView) air.findViewById(R.id.v2_air_model)).getText().toString());
	}

	@Test
	public void addingChecksTheNameTheBrandAndTheCloudsAnswer() throws Exception {
		HomeActivity home = RemoterScreens.home();
		Activity deviceRemoter = RemoterScreens.openDevice(home, RemoterScreens.IR_REMOTE, RemoterScreens.IR_DEVICE);
		GridView grid = RemoterScreens.remotes(deviceRemoter, 7);
		awaitCatalogue();
		RemoterScreens.tile(grid, deviceRemoter.getString(R.string.add)).performClick();
		Activity add = RemoterScreens.openNext();
		EditText name = (EditText) add.findViewById(R.id.remote_add_nameET);
		// Earlier toasts are cleared, so each check below reads only the toast that its own tap
		// raised.
		RemoterScreens.forgetToasts();

		add.findViewById(R.id.commitBT).performClick();
		// With no name, this toast appears and focus moves to the name field.
		assertEquals(add.getString(R.string.input_remoter_name), RemoterScreens.toast());
		assertTrue(name.hasFocus());

		RemoterScreens.type(name, "Living room TV");
		add.findViewById(R.id.commitBT).performClick();
		// A name without a brand gives the next refusal.
		assertEquals(add.getString(R.string.unchoose_brand), RemoterScreens.toast());

		// the name of a remote the device has already
		add.findViewById(R.id.remote_show_categoryRL).performClick();
		add.findViewById(R.id.remote_add_TVLL).performClick();
		tapBrand((GridView) add.findViewById(R.id.remote_model_typeLV), "Sony");
		add.findViewById(R.id.commitBT).performClick();
		assertEquals("A remote with this name already exists", RemoterScreens.toast());
		assertFalse(add.isFinishing());
		// After all three refusals the server still holds its ten seeded remotes.
		assertEquals(10, cloud.rows("remoterUserModels").size());
	}

	@Test
	public void renamesAndRemovesARemote() throws Exception {
		HomeActivity home = RemoterScreens.home();
		Activity deviceRemoter = RemoterScreens.openDevice(home, RemoterScreens.IR_REMOTE, RemoterScreens.IR_DEVICE);
		GridView grid = RemoterScreens.remotes(deviceRemoter, 7);

		RemoterScreens.tile(grid, "Fan").performLongClick();
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.popup_menu_edit).performClick();
		Activity modify = RemoterScreens.openNext();
		assertTrue(modify instanceof RemoterModifyItem);
		EditText name = (EditText) modify.findViewById(R.id.remote_nameET);
		assertEquals("Fan", name.getText().toString());
		RemoterScreens.type(name, "Ceiling fan");
		modify.findViewById(R.id.commitBT).performClick();
		// Row 4 is the "Fan" remote; its name is polled until the rename reaches the server.
		RemoterScreens.awaitRemote(cloud, 4, "remoterUserModelName", "Ceiling fan");
		finished(modify);

		RemoterScreens.tile(grid, "Hall air").performLongClick();
		menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.popup_menu_remove).performClick();
		// Removal is confirmed by polling the grid down to six tiles, and then by the server row
		// being gone.
		RemoterScreens.remotes(deviceRemoter, 6);
		assertNull(RemoterScreens.remote(cloud, "remoterUserModelName", "Hall air"));
	}

	@Test
	public void addsAFavouriteChannel() throws Exception {
		HomeActivity home = RemoterScreens.home();
		Activity deviceRemoter = RemoterScreens.openDevice(home, RemoterScreens.IR_REMOTE, RemoterScreens.IR_DEVICE);
		GridView grid = RemoterScreens.remotes(deviceRemoter, 7);
		RemoterScreens.tile(grid, "Living room TV").performClick();
		Activity tv = RemoterScreens.openNext();
		tv.findViewById(R.id.remote_tv_6).performClick();
		Activity collect = RemoterScreens.openNext();
		final GridView channels = (GridView) collect.findViewById(R.id.remoteCollectGV);
		assertNotNull(AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return channels.getAdapter() != null && channels.getAdapter().getCount() == 3 ? "" : null;
			}
		}, 5000));
		// Index 2 is the third channel's add button in the favourites grid.
		channels.getAdapter().getView(2, null, channels).findViewById(R.id.addBT).performClick();
		Activity setInfo = RemoterScreens.openNext();
		assertTrue(setInfo instanceof RemoterAddSetInfo);

		EditText name = (EditText) setInfo.findViewById(R.id.nameET);
		EditText number = (EditText) setInfo.findViewById(R.id.numberET);
		RemoterScreens.type(name, "Sports");
		setInfo.findViewById(R.id.doneBT).performClick();
		// the number is empty: nothing is sent
		assertTrue(number.hasFocus());
		RemoterScreens.type(number, "5");
		setInfo.findViewById(R.id.doneBT).performClick();
		assertNotNull(AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				List<JsonObject> rows = cloud.rows("channelFavorites");
				// The list itself is returned only as a non-null marker once the third row exists.
				return rows.size() == 3 ? rows : null;
			}
		}, 5000));
		// The new favourite is appended third. Its remoterUserModelId, "1", is the remote opened
		// from the "Living room TV" tile.
		JsonObject added = cloud.rows("channelFavorites").get(2);
		assertEquals("Sports", RemoterScreens.field(added, "channelName"));
		assertEquals("5", RemoterScreens.field(added, "channel"));
		assertEquals("1", RemoterScreens.field(added, "remoterUserModelId"));
		finished(setInfo);
	}

	/**
	 * Polls isFinishing for up to five seconds. A screen that stays open fails with its own name
	 * in the message.
	 */
	private static void finished(final Activity screen) throws Exception {
		assertNotNull(screen + " closes", AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing() ? true : null;
			}
		}, 5000));
	}
}

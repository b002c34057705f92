/*
 * Opens the two scene pickers directly by intent, with the extras their callers would send,
 * against a local CloudServer seeded with SceneRoomScreens.SEED and the demo user logged in. One
 * test checks the result that SceneListActivity hands back to its caller. The other checks that
 * SceneMoreAddItem refuses to save without a choice and, once a scene is checked, stores the key's
 * binding as a moreScenes row on the server.
 */
package com.pelmevia.scene;

import static com.pelmevia.scene.SceneRoomScreens.await;
import static com.pelmevia.scene.SceneRoomScreens.row;
import static com.pelmevia.scene.SceneRoomScreens.rowsWhen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.devices.DeviceSceneMore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * Choosing a scene for a device: SceneListActivity (a device key's scene, from DeviceItemSet) and
 * SceneMoreAddItem (a key of the scene panel, from DeviceSceneMore).
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePickersTest {

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(SceneRoomScreens.SEED);
		// Logs the demo user in before each test; each test then opens its own picker by intent
		// rather than by navigating from home.
		AppStart.home("demo", "demo123", "1");
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	@Test
	public void chooseTheSceneOfADeviceKey() throws Exception {
		// as DeviceItemSet.choseOnScene sends it, for a key that runs Movie night
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneListActivity.class);
		intent.putExtra("deviceId", 103L);
		intent.putExtra("prevCheckedSceneId", 3L);
		final Activity list = AppStart.open(intent);
		ListView scenes = (ListView) list.findViewById(R.id.scene_listLV);
		// Only the two user scenes are listed, not the presets, and prevCheckedSceneId 3 marks
		// Movie night as the current choice.
		assertEquals("[Dinner, Movie night]", rowsWhen(scenes, "Dinner", false, 5000).toString());
		assertTrue(((CheckBox) row(scenes, "Movie night").findViewById(R.id.scene_item_checkIV)).isChecked());

		// Clicking Dinner's row selects it. The confirm button then finishes the screen at once,
		// with CHOSED and with Dinner's id, 4, and its name as extras.
		row(scenes, "Dinner").performClick();
		list.findViewById(R.id.sceneAdd_BT).performClick();
		assertTrue(list.isFinishing());
		assertEquals(SceneListActivity.CHOSED, Shadows.shadowOf(list).getResultCode());
		Intent result = Shadows.shadowOf(list).getResultIntent();
		assertEquals(4L, result.getLongExtra("prevCheckedSceneId", 0));
		assertEquals("Dinner", result.getStringExtra("prevCheckedSceneName"));
	}

	@Test
	public void addASceneToAPanelKey() throws Exception {
		// the scene panel as DeviceUtil.goDevice opens it
		Intent panelIntent = new Intent(RuntimeEnvironment.getApplication(), DeviceSceneMore.class);
		panelIntent.putExtra("name", "Scene panel");
		panelIntent.putExtra("deviceTypeId", 52);
		panelIntent.putExtra("deviceId", 105L);
		Activity panel = AppStart.open(panelIntent);
		GridView keys = (GridView) panel.findViewById(R.id.senceGV);
		// Tapping the panel's first key tile must start SceneMoreAddItem.
		row(keys, 0).findViewById(R.id.sceneTypeLL).performClick();
		Intent intent = AppStart.nextStarted(1000);
		assertEquals(SceneMoreAddItem.class.getName(), intent.getComponent().getClassName());

		final SceneMoreAddItem add = (SceneMoreAddItem) AppStart.open(intent);
		ListView scenes = (ListView) add.findViewById(R.id.scene_listLV);
		assertEquals("[Dinner, Movie night]", rowsWhen(scenes, "Movie night", false, 5000).toString());
		add.findViewById(R.id.sceneDeviceItemAdd_BT).performClick();
		// Only a showing dialog that has sweet_content_text satisfies the wait, so a dialog
		// without that view is not taken for the notice.
		Dialog notice = AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sweet_content_text) != null ? dialog : null;
			}
		}, 2000);
		assertEquals(add.getString(R.string.chose_scene),
				((TextView) notice.findViewById(R.id.sweet_content_text)).getText().toString());
		// Confirming the notice only closes it; the picker stays open so a scene can still be
		// chosen.
		notice.findViewById(R.id.sweet_confirm_button).performClick();
		assertFalse(add.isFinishing());

		row(scenes, "Movie night").findViewById(R.id.scene_checkCB).performClick();
		add.findViewById(R.id.sceneDeviceItemAdd_BT).performClick();
		await("the screen closes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return add.isFinishing();
			}
		}, 5000);
		// The saved binding is the server's first moreScenes row, which pairs panel 105 with Movie
		// night, scene 3.
		JsonObject key = cloud.rows("moreScenes").get(0);
		assertEquals(105L, key.get("deviceId").getAsLong());
		assertEquals(3L, key.get("sceneId").getAsLong());
	}
}

/*
 * Exercises the monitor screen end to end under Robolectric: before each test a cloud server is
 * started from CameraScreens.SEED and the demo user logs in, then the test opens the monitor for a
 * camera id of its own, taps its views, answers the learn or clear question and checks rows,
 * toasts and the CameraStudyMotorPosInfo records that MonitorRightFragment reads back. Camera
 * state a test needs before the monitor opens is set through the P2PHandler singleton, and stored
 * records are written through HelperUtil. The row and rowsWhen helpers poll through
 * CameraScreens.until for up to two seconds, so the asserts read the list after the screen's later
 * updates or once time has run out.
 */
package com.landalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.landalia.fragment.MonitorLeftFragment;
import com.landalia.fragment.MonitorRightFragment;
import com.p2p.core.P2PHandler;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.home.HomeScreens;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.orm.entity.CameraStudyMotorPosInfo;
import com.pelmevia.socket.SocketUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * The monitor of one camera: sound, talk and screenshots on the left; on the right the remotes and
 * sensor switches that the camera learns (its defence areas), each with a preset position the
 * camera turns to, a voice and a scene, kept in CameraStudyMotorPosInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

	private CloudServer cloud;

	@Before
	public void login() throws Exception {
		// The server must run before AppStart.home logs in, and the permissions are granted before
		// it because the home tab asks for them on the way to the camera list.
		cloud = CloudServer.start(CameraScreens.SEED);
		CameraScreens.allowPermissions();
		AppStart.home("demo", "demo123", "1");
	}

	@After
	public void stopCloud() {
		// The app's TCP connection is stopped as well as the server, so the next test's login
		// starts without it.
		SocketUtil.stopTCP();
		cloud.stop();
	}

	@Test
	public void soundTalkAndAScreenshot() throws Exception {
		MonitorActivity monitor = CameraScreens.monitor("7020001", "cam123");
		ImageView voice = (ImageView) monitor.findViewById(R.id.iv_monitor_voice);
		// The first tap mutes, the second turns sound back on; the icon is checked by the resource
		// the drawable was created from.
		voice.performClick();
		assertEquals(R.drawable.monitor_novoice, Shadows.shadowOf(voice.getDrawable()).getCreatedFromResId());
		voice.performClick();
		assertEquals(R.drawable.monitor_voice, Shadows.shadowOf(voice.getDrawable()).getCreatedFromResId());

		View talk = monitor.findViewById(R.id.iv_monitor_talk);
		talk.performClick();
		// The talk button's background turns light grey while talking and transparent again after
		// the second tap.
		assertEquals(Color.LTGRAY, ((ColorDrawable) talk.getBackground()).getColor());
		talk.performClick();
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) talk.getBackground()).getColor());

		// The empty-gallery placeholder shows until the gallery adapter holds one screenshot, then
		// it is gone.
		assertEquals(View.VISIBLE, monitor.findViewById(R.id.ll_screenshot_empty).getVisibility());
		monitor.findViewById(R.id.iv_monitor_screenshot).performClick();
		assertEquals(monitor.getString(R.string.screenshot_saved), CameraScreens.toast(1000));
		RecyclerView shots = (RecyclerView) monitor.findViewById(R.id.recyclerViewGallery);
		assertEquals(1, shots.getAdapter().getItemCount());
		assertEquals(View.GONE, monitor.findViewById(R.id.ll_screenshot_empty).getVisibility());
		// The file name must be the camera id, an underscore, fourteen digits and .jpg, and the
		// file must not be empty; the name is the assert message, so a mismatch shows it.
		File shot = new File(MonitorLeftFragment.getGalleryImagePaths("7020001").get(0));
		assertTrue(shot.getName(), shot.getName().matches("7020001_\\d{14}\\.jpg") && shot.length() > 0);
	}

	@Test
	public void aLearnedSwitchGetsANamePresetVoiceAndScene() throws Exception {
		MonitorActivity monitor = CameraScreens.monitor("7020002", "cam123");
		ListView codes = (ListView) monitor.findViewById(R.id.custome_defence);
		monitor.findViewById(R.id.btn_switch).performClick();
		// Learning starts only once the question titled learing_code is answered with OK; the edit
		// pop-up shows when it succeeds.
		CameraScreens.answerOk(monitor.getString(R.string.learing_code));
		View edit = CameraScreens.popup(2000);
		assertEquals(monitor.getString(R.string.learning_success), CameraScreens.toast(1000));
		// A freshly learned switch is listed under its default name before the pop-up is saved.
		assertEquals(Arrays.asList("Channel 1"), HomeScreens.rows(codes));

		// A switch's pop-up shows the preset-position row; a remote's hides it.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_motorPos).getVisibility());
		CameraScreens.type(edit, R.id.edit_name_item, "Front door");
		((Spinner) edit.findViewById(R.id.edit_yuzhiwei_item)).setSelection(3);
		((Spinner) edit.findViewById(R.id.edit_voice_item)).setSelection(4);
		Spinner scenes = (Spinner) edit.findViewById(R.id.edit_scene_item);
		// The scene is chosen by its text, since its position depends on the order the seed's
		// scenes are listed in.
		scenes.setSelection(position(scenes, "Movie night"));
		edit.findViewById(R.id.btn_ok_item).performClick();

		// The row joins the alias, the preset, the voice and the scene's name.
		List<String> expected = Arrays.asList("Front door 3 DoorSensor Movie night");
		assertEquals(expected, rowsWhen(codes, expected));
		// Switches are read back under group 1 and remotes under group 0, and Channel 1 is index
		// 0.
		CameraStudyMotorPosInfo stored = MonitorRightFragment.getCameraStudyMotorPosInfo(monitor, "7020002", 1, 0);
		assertEquals("Front door", stored.getStudyAlias());
		// Preset spinner position 3 is stored as motor position 2, one less, while voice position
		// 4 is stored unchanged as 4.
		assertEquals(Integer.valueOf(2), stored.getMotorPos());
		assertEquals(Integer.valueOf(4), stored.getMotorVoice());
		// Scene id 3 is the seed's "Movie night".
		assertEquals(Long.valueOf(3), stored.getSceneId());
		assertEquals("Movie night", stored.getSceneName());
	}

	@Test
	public void aLearnedRemoteIsRenamedAndClearedByALongPress() throws Exception {
		MonitorActivity monitor = CameraScreens.monitor("7020003", "cam123");
		ListView codes = (ListView) monitor.findViewById(R.id.custome_defence);
		monitor.findViewById(R.id.btn_remote).performClick();
		CameraScreens.answerOk(monitor.getString(R.string.learing_code));
		View edit = CameraScreens.popup(2000);
		// A remote gets neither a preset position nor a scene, so both rows are hidden.
		assertEquals(View.GONE, edit.findViewById(R.id.ll_motorPos).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.ll_scene).getVisibility());
		CameraScreens.type(edit, R.id.edit_name_item, "TV remote");
		edit.findViewById(R.id.btn_ok_item).performClick();
		assertEquals(Arrays.asList("TV remote"), HomeScreens.rows(codes));

		// The long press goes to the row's own clickable view, and row() waits for the list to lay
		// the row out.
		row(codes, 0).findViewById(R.id.defence_click_item).performLongClick();
		CameraScreens.answerOk(monitor.getString(R.string.clear_code));
		assertEquals(monitor.getString(R.string.clear_success), CameraScreens.toast(2000));
		assertEquals(Collections.emptyList(), HomeScreens.rows(codes));
		// Clearing on the camera also deletes the stored record for group 0, index 0.
		assertNull(MonitorRightFragment.getCameraStudyMotorPosInfo(monitor, "7020003", 0, 0));
	}

	/** Another phone learned the first remote channel since this monitor opened: the camera refuses it. */
	@Test
	public void aChannelLearnedElsewhereIsRefused() throws Exception {
		MonitorActivity monitor = CameraScreens.monitor("7020004", "cam123");
		// Group 0, index 0 is marked learned on the camera after the monitor has opened, as
		// another phone learning it would.
		P2PHandler.getInstance().setDefenceAreaState("7020004", "cam123", 0, 0, 0);
		// the camera's answer to the other phone has come and gone before the user taps
		ShadowLooper.idleMainLooper();
		monitor.findViewById(R.id.btn_remote).performClick();
		CameraScreens.answerOk(monitor.getString(R.string.learing_code));
		// The refusal names the code, "Remote 1", followed by the has_been_learning text, and no
		// record is stored.
		assertEquals("Remote 1" + monitor.getString(R.string.has_been_learning), CameraScreens.toast(2000));
		assertNull(MonitorRightFragment.getCameraStudyMotorPosInfo(monitor, "7020004", 0, 0));
	}

	/**
	 * On opening, the list follows the camera: its codes with their presets are added, a stored
	 * code the camera has cleared is removed, and the scenes follow the cloud's (renamed or gone).
	 */
	@Test
	public void theListFollowsTheCameraAndTheCloudScenes() throws Exception {
		String id = "7020005";
		P2PHandler camera = P2PHandler.getInstance();
		// The camera reports switch index 2 (Channel 3) and, further down, group 2 indexes 0 and
		// 1.
		camera.setDefenceAreaState(id, "cam123", 1, 2, 0);
		camera.sMesgSetAlarmPresetMotorPos(id, "cam123", new byte[] { 0x5A, 0, 1, 0, 0, 2, 4 });
		camera.setDefenceAreaState(id, "cam123", 2, 0, 0);
		camera.setDefenceAreaState(id, "cam123", 2, 1, 0);
		// A stored remote at index 3 that the camera does not report, so opening the monitor must
		// remove it.
		store(id, 0, 3, "Old remote", null, null);
		// Stored with scene 3 under the old name "Film"; the row shows the cloud's current name,
		// "Movie night".
		store(id, 2, 0, "Hall", 3L, "Film");
		// Scene 99 is not among the cloud's scenes, so the row shows only "Garage" and the record
		// keeps no scene id.
		store(id, 2, 1, "Garage", 99L, "Gone scene");

		MonitorActivity monitor = CameraScreens.monitor(id, "cam123");
		ListView codes = (ListView) monitor.findViewById(R.id.custome_defence);
		// Group 1's row comes before group 2's.
		List<String> expected = Arrays.asList("Channel 3 5", "Hall Movie night", "Garage");
		assertEquals(expected, rowsWhen(codes, expected));
		assertNull(MonitorRightFragment.getCameraStudyMotorPosInfo(monitor, id, 0, 3));
		// The record itself stays; only its scene id is cleared.
		assertNull(MonitorRightFragment.getCameraStudyMotorPosInfo(monitor, id, 2, 1).getSceneId());
	}

	/** A camera whose password is not the one kept on the list refuses it, and the monitor closes. */
	@Test
	public void aWrongCameraPasswordClosesTheMonitor() throws Exception {
		// The camera's password is cam123, while the monitor opens with cam124.
		P2PHandler.setCameraPassword("7020007", "cam123");
		MonitorActivity monitor = CameraScreens.monitor("7020007", "cam124");
		assertEquals(monitor.getString(R.string.camera_password_error), CameraScreens.toast(2000));
		assertTrue(monitor.isFinishing());
	}

	/** A new code takes the first free channel of its kind, after the codes the list holds in channel order. */
	@Test
	public void aNewCodeTakesTheFirstFreeChannel() throws Exception {
		String id = "7020006";
		P2PHandler camera = P2PHandler.getInstance();
		// Remote index 0 and switch indexes 0 and 2 are taken, so the list opens with three rows.
		camera.setDefenceAreaState(id, "cam123", 0, 0, 0);
		camera.setDefenceAreaState(id, "cam123", 1, 0, 0);
		camera.setDefenceAreaState(id, "cam123", 1, 2, 0);
		MonitorActivity monitor = CameraScreens.monitor(id, "cam123");
		ListView codes = (ListView) monitor.findViewById(R.id.custome_defence);
		// Waits for those three rows, so the new codes are learned after the list knows the taken
		// channels.
		CameraScreens.rows(codes, 3, 2000);

		monitor.findViewById(R.id.btn_remote).performClick();
		CameraScreens.answerOk(monitor.getString(R.string.learing_code));
		// OK with the name left empty keeps the default name.
		CameraScreens.popup(2000).findViewById(R.id.btn_ok_item).performClick();
		monitor.findViewById(R.id.btn_switch).performClick();
		CameraScreens.answerOk(monitor.getString(R.string.learing_code));
		// The switch is learned without saving its pop-up; the wait ends once five rows show.
		CameraScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return HomeScreens.rows(codes).size() == 5;
			}
		}, 2000);
		// Remote channels {0} are taken, so the new remote gets index 1, "Remote 2"; switch
		// channels {0, 2} are taken, so the gap at 1 is filled and "Channel 2" sits between
		// Channel 1 and Channel 3.
		assertEquals(Arrays.asList("Remote 1", "Remote 2", "Channel 1", "Channel 2", "Channel 3"),
				names(HomeScreens.rows(codes)));
	}

	private static List<String> names(List<String> rows) {
		List<String> names = new ArrayList<String>();
		for (String row : rows) {
			// Keeps only a leading "Remote n" or "Channel n", so "Channel 3 5" becomes "Channel
			// 3"; a row that starts with neither is kept whole.
			names.add(row.replaceAll("^((Remote|Channel) \\d+).*", "$1"));
		}
		return names;
	}

	/** The row that the list shows at a position, once it shows it. */
	private static View row(final ListView list, final int position) throws Exception {
		CameraScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() > position;
			}
		}, 2000);
		// The position is an adapter position, so it is turned into a child index by subtracting
		// the first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Writes a record straight to storage, as if saved in an earlier session, with the alarm
	 * switch on and motor position 7.
	 */
	private static void store(String id, int group, int index, String alias, Long sceneId, String sceneName) {
		CameraStudyMotorPosInfo info = new CameraStudyMotorPosInfo();
		info.setContactId(id);
		info.setStudyGroup(group);
		info.setStudyIndex(index);
		info.setStudyAlias(alias);
		info.setAlarmSwitch(1);
		info.setMotorPos(7);
		info.setSceneId(sceneId);
		info.setSceneName(sceneName);
		HelperUtil.saveEntity(org.robolectric.RuntimeEnvironment.getApplication(), info);
	}

	/** The rows of the list once they read as expected (or after two seconds). */
	private static List<String> rowsWhen(final ListView list, final List<String> expected)
			throws Exception {
		CameraScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The whole list is compared each poll; if it never matches, the rows read after
				// two seconds are returned, so the assert shows what differed.
				return HomeScreens.rows(list).equals(expected);
			}
		}, 2000);
		return HomeScreens.rows(list);
	}

	private static int position(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
				return i;
			}
		}
		// Items are matched by their String.valueOf text; a missing choice fails the test at once.
		throw new AssertionError("no " + text + " to choose");
	}
}

/*
 * Drives the camera list screen under Robolectric. Each test logs in through AppStart.home with a
 * CloudServer running, taps the home tab's camera entry and builds the MainActivity that the tap
 * starts. Cameras are added by typing into the ID and password fields and tapping add. The rows
 * are read through HomeScreens.rows, and a row tap is checked through the MonitorActivity intent
 * it starts. Setup starts the cloud and grants permissions before any screen is built, and
 * teardown closes the app's TCP connection before the cloud is stopped.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.landalia.CameraScreens;
import com.landalia.MonitorActivity;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.home.HomeScreens;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.socket.SocketUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stubs.cloud.CloudServer;

/** The camera list, opened from the home tab: cameras added by ID and password, a tap opens the monitor. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

	/**
	 * Started fresh for each test from CameraScreens.SEED and stopped in stopCloud.
	 */
	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(CameraScreens.SEED);
		CameraScreens.allowPermissions();
	}

	@After
	public void stopCloud() {
		// The app's socket is stopped first, so it is closed before the server it talks to goes
		// away.
		SocketUtil.stopTCP();
		cloud.stop();
	}

	/**
	 * Goes through Splash's login each time, so a second call builds the list screen again from
	 * what the app stored. The app has up to 2000 ms to start the screen.
	 */
	private static Activity cameraList() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		home.findViewById(R.id.camera_monitorLL).performClick();
		return AppStart.open(CameraScreens.started(MainActivity.class, 2000));
	}

	@Test
	public void aCameraAddedOnTheListIsKeptAndOpensItsMonitor() throws Exception {
		Activity list = cameraList();
		ListView cameras = (ListView) list.findViewById(R.id.lv_camera);
		// A new test starts with no cameras, so the list is empty before the first add.
		assertEquals(Collections.emptyList(), HomeScreens.rows(cameras));

		CameraScreens.type(list.getWindow().getDecorView(), R.id.et_camera_id, "7010001");
		CameraScreens.type(list.getWindow().getDecorView(), R.id.et_camera_password, "cam123");
		list.findViewById(R.id.btn_camera_add).performClick();
		assertEquals(Arrays.asList("7010001"), HomeScreens.rows(cameras));

		// the list is kept on the phone: opened again from the home tab, it still shows the camera
		Activity again = cameraList();
		ListView kept = (ListView) again.findViewById(R.id.lv_camera);
		assertEquals(Arrays.asList("7010001"), HomeScreens.rows(kept));
		// Taps the first row as a user would, at position 0 with id 0, using the view the adapter
		// gives for that row.
		kept.performItemClick(kept.getAdapter().getView(0, null, kept), 0, 0);
		Intent monitor = CameraScreens.started(MonitorActivity.class, 1000);
		assertEquals("7010001", monitor.getStringExtra("callId"));
		assertEquals("cam123", monitor.getStringExtra("password"));
	}

	@Test
	public void anEmptyFieldAddsNothingAndAKnownIdTakesTheNewPassword() throws Exception {
		Activity list = cameraList();
		ListView cameras = (ListView) list.findViewById(R.id.lv_camera);
		CameraScreens.type(list.getWindow().getDecorView(), R.id.et_camera_id, "7010002");
		list.findViewById(R.id.btn_camera_add).performClick();
		// With only the ID filled, the add is refused with the input_empty_tip toast, which must
		// appear within 1000 ms.
		assertEquals(list.getString(R.string.input_empty_tip), CameraScreens.toast(1000));
		assertEquals(Collections.emptyList(), HomeScreens.rows(cameras));

		// The ID typed above is still in its field after the refused add, so this add files
		// 7010002 with old. The ID is typed again below because a successful add empties the
		// field, as the last assertion checks.
		CameraScreens.type(list.getWindow().getDecorView(), R.id.et_camera_password, "old");
		list.findViewById(R.id.btn_camera_add).performClick();
		CameraScreens.type(list.getWindow().getDecorView(), R.id.et_camera_id, "7010002");
		CameraScreens.type(list.getWindow().getDecorView(), R.id.et_camera_password, "new");
		list.findViewById(R.id.btn_camera_add).performClick();
		// Adding an ID that is already listed still leaves one row.
		assertEquals(Arrays.asList("7010002"), HomeScreens.rows(cameras));
		cameras.performItemClick(cameras.getAdapter().getView(0, null, cameras), 0, 0);
		// The monitor is given new, so the second add replaced the stored password.
		assertEquals("new", CameraScreens.started(MonitorActivity.class, 1000).getStringExtra("password"));
		assertTrue(((android.widget.EditText) list.findViewById(R.id.et_camera_id)).getText().length() == 0);
	}
}

package com.landalia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ImageView;

import com.landalia.CameraScreens;
import com.landalia.MonitorActivity;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.socket.SocketUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.cloud.CloudServer;

/**
 * UtilsFrag, the grid of every camera's screenshots. No screen of the app places it, so it is shown
 * in a plain screen of its own, after screenshots have been taken on two cameras' monitors.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsFragTest {

	private CloudServer cloud;

	@Before
	public void login() throws Exception {
		cloud = CloudServer.start(CameraScreens.SEED);
		CameraScreens.allowPermissions();
		AppStart.home("demo", "demo123", "1");
	}

	@After
	public void stopCloud() {
		SocketUtil.stopTCP();
		cloud.stop();
	}

	@Test
	public void theGridShowsTheScreenshotsOfEveryCamera() throws Exception {
		CameraScreens.monitor("7040001", "cam123").findViewById(R.id.iv_monitor_screenshot).performClick();
		MonitorActivity second = CameraScreens.monitor("7040002", "cam123");
		second.findViewById(R.id.iv_monitor_screenshot).performClick();
		File[] shots = new File(MonitorLeftFragment.baseImageFilePath).listFiles();

		FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UtilsFrag()).commitNow();
		GridView grid = (GridView) screen.findViewById(R.id.list_grid);
		// all of them, newest name first: the second camera's, then the first's
		assertEquals(shots.length, grid.getAdapter().getCount());
		assertTrue(((File) grid.getAdapter().getItem(0)).getName().startsWith("7040002_"));
		assertTrue(((File) grid.getAdapter().getItem(1)).getName().startsWith("7040001_"));
		ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
		assertNotNull(cell.getDrawable());
	}
}

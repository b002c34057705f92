/*
 * Takes two screenshots on one camera's monitor and checks the gallery dialog that their
 * thumbnails open. Setup logs in with a CloudServer running, and the test opens the monitor
 * through CameraScreens.monitor. It then checks the order of the thumbnails, the page counter, the
 * loaded images and dismissal through the back icon.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.CameraScreens;
import com.landalia.MonitorActivity;
import com.landalia.fragment.MonitorLeftFragment;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.socket.SocketUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.cloud.CloudServer;

/** The screenshots of a camera, taken on its monitor, paged through full screen from their thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotGalleryTest {

	private CloudServer cloud;

	@Before
	public void login() throws Exception {
		// A fresh CloudServer from CameraScreens.SEED for each test, stopped after it.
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
	public void aThumbnailOpensTheGalleryAtItsScreenshot() throws Exception {
		// Camera 7030001 is used only by this test, so its gallery starts with no screenshots.
		MonitorActivity monitor = CameraScreens.monitor("7030001", "cam123");
		monitor.findViewById(R.id.iv_monitor_screenshot).performClick();
		// screenshots are named by the second they are taken: the next one in a later second
		final String first = new File(MonitorLeftFragment.getGalleryImagePaths("7030001").get(0)).getName();
		// Polls for up to 2000 ms until the current second would give a name other than the first
		// shot's. If the first was taken in second S, this ends once the clock reaches S+1, so the
		// second tap writes a new file instead of reusing the name. Locale.US keeps the digits in
		// ASCII.
		CameraScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !first.equals("7030001_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
						+ ".jpg");
			}
		}, 2000);
		monitor.findViewById(R.id.iv_monitor_screenshot).performClick();
		RecyclerView shots = (RecyclerView) monitor.findViewById(R.id.recyclerViewGallery);
		assertEquals(2, shots.getAdapter().getItemCount());
		// Lets the RecyclerView lay out and bind its rows, since findViewHolderForAdapterPosition
		// gives null for a position that is not bound.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

		// the newest first: a tap on the first thumbnail opens the gallery at the newest screenshot
		shots.findViewHolderForAdapterPosition(0).itemView.performClick();
		Dialog gallery = ShadowDialog.getLatestDialog();
		assertTrue(gallery instanceof MonitorScreenshotGalleryDialog && gallery.isShowing());
		// Lets the dialog set up its pager and counter before they are read.
		ShadowLooper.idleMainLooper();
		TextView number = (TextView) gallery.findViewById(R.id.tv_screenshot_pre_num);
		// The counter is one-based, in the form position/total: page index 0 of two shows 1/2.
		assertEquals("1/2", number.getText().toString());
		ViewPager pages = (ViewPager) gallery.findViewById(R.id.screenshotViewer);
		pages.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("2/2", number.getText().toString());
		// The ViewPager holds the pages next to the current one as children, and each must have a
		// decoded image.
		for (int i = 0; i < pages.getChildCount(); i++) {
			assertNotNull(((ImageView) pages.getChildAt(i)).getDrawable());
		}
		gallery.findViewById(R.id.iv_screenshot_pre_back).performClick();
		assertFalse(gallery.isShowing());
	}
}

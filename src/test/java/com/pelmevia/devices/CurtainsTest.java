/*
 * Drives three curtain screens, each opened from its devices-tab row through DeviceScreens against
 * a fresh CloudServer, and checks what reaches the cloud and what the screen shows. The plain
 * curtain (type 8) is driven by its buttons, and its drawables are checked. The motor (type 43)
 * must have its travel learnt in DeviceItemSet before a dragged rate is sent. DeviceCurtain2 (type
 * 66) is driven by a button and by touch events on its CurtainView.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.devices.curain.CurtainView;
import com.pelmevia.devices.curain.DeviceCurtain2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * Curtains: DeviceCurtain's open, stop and close buttons take the generic path with fixed commands;
 * the curtain motor sets its open rate once its travel is learnt; DeviceCurtain2 sends its buttons
 * as commandOption of 52 and its dragged open rate as 53, and follows the curtain push (type 112).
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainsTest {

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = DeviceScreens.startCloud();
	}

	@After
	public void stopCloud() {
		DeviceScreens.stopCloud(cloud);
	}

	@Test
	public void theCurtainsButtonsOpenAndStopItAtTheCloud() throws Exception {
		Activity curtain = DeviceScreens.open(DeviceScreens.home(), 8, 230);
		View picture = curtain.findViewById(R.id.curtainIV);
		// The curtain starts closed, so only the close button shows its on state.
		assertEquals(R.drawable.curtain_close, DeviceScreens.background(picture));
		assertEquals(R.drawable.curtain_close_on, DeviceScreens.background(curtain.findViewById(R.id.close)));

		curtain.findViewById(R.id.open).performClick();
		// Open sends status1Id 1 and stop sends 2; the picture and the button icons are checked
		// after each.
		DeviceScreens.awaitCloud(cloud, 230, "status1Id", "1");
		assertEquals(R.drawable.curtain_open, DeviceScreens.awaitBackground(picture, R.drawable.curtain_open));
		assertEquals(R.drawable.curtain_open_on, DeviceScreens.background(curtain.findViewById(R.id.open)));
		assertEquals(R.drawable.curtain_close_off, DeviceScreens.background(curtain.findViewById(R.id.close)));

		curtain.findViewById(R.id.stop).performClick();
		DeviceScreens.awaitCloud(cloud, 230, "status1Id", "2");
		assertEquals(R.drawable.curtain_stop, DeviceScreens.awaitBackground(picture, R.drawable.curtain_stop));
		assertEquals(R.drawable.curtain_open_off, DeviceScreens.background(curtain.findViewById(R.id.open)));
	}

	@Test
	public void theMotorsOpenRateIsSetOnlyOnceItsTravelIsLearnt() throws Exception {
		HomeActivity home = DeviceScreens.home();
		Activity motor = DeviceScreens.open(home, 43, 231);
		SeekBar rate = (SeekBar) motor.findViewById(R.id.seekbar);

		// first time: the drag sends nothing and opens the settings, where the travel is learnt
		drag(rate, 60);
		// The started intent is captured here and turned into a screen only by AppStart.open
		// below.
		Intent settings = AppStart.nextStarted(2000);
		assertEquals(DeviceItemSet.class.getName(), settings.getComponent().getClassName());
		assertEquals(231L, settings.getLongExtra("deviceId", 0));
		// lastTime still at 0 on the cloud shows the first drag sent nothing.
		assertEquals("0", cloud.device(231).get("lastTime").getAsString());
		Activity set = AppStart.open(settings);
		// Identifying the path sets pathIdentified to 1 on the cloud; the second drag depends on
		// this learnt travel.
		set.findViewById(R.id.device_curtain_motor_identify_path).performClick();
		DeviceScreens.awaitCloud(cloud, 231, "pathIdentified", "1");

		// The motor screen is opened again so that it reads the learnt travel.
		motor = DeviceScreens.open(home, 43, 231);
		rate = (SeekBar) motor.findViewById(R.id.seekbar);
		drag(rate, 60);
		DeviceScreens.awaitCloud(cloud, 231, "lastTime", "60");
		final Activity shown = motor;
		AppStart.waitFor(new Callable<Integer>() {
			@Override
			public Integer call() {
				Integer stored = DeviceScreens.stored(shown, 43, 231).getLastTime();
				// A stored null is checked before the unboxing in stored == 60, and returning null
				// keeps waitFor polling.
				return stored != null && stored == 60 ? stored : null;
			}
		}, 5000);
		final TextView progress = (TextView) motor.findViewById(R.id.current_progress_tv);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Null rather than false, as in DeviceScreens.await, is what keeps waitFor
				// polling.
				return "60%".equals(progress.getText().toString()) ? true : null;
			}
		}, 5000);
		assertEquals("60%", progress.getText().toString());
	}

	@Test
	public void theSecondCurtainFollowsItsButtonsAndItsDraggedOpenRate() throws Exception {
		final DeviceCurtain2 curtain = (DeviceCurtain2) DeviceScreens.open(DeviceScreens.home(), 66, 232);
		CurtainView view = (CurtainView) curtain.findViewById(R.id.curain_view);
		final TextView rate = (TextView) curtain.findViewById(R.id.progress_tv);
		// the screen's first frame
		assertTrue(view.getWidth() > 0);
		// Bitmap.createBitmap rejects a zero size, so the height is raised to at least 1; a frame
		// is drawn before any touch is sent.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));

		curtain.findViewById(R.id.close).performClick();
		DeviceScreens.awaitCloud(cloud, 232, "status1Id", "0");
		// Close sends status1Id 0 with length 0, and the curtain push then shows 100%.
		assertEquals("0", cloud.device(232).get("length").getAsString());
		// the curtain push: closed, the curtain spread across
		assertEquals("100%", awaitText(rate, "100%"));

		// a finger drags the curtain's edge back 30% of its travel, and lifts
		float travel = view.getWidth() * 0.75f;
		float y = Math.max(1, view.getHeight()) / 2f;
		long time = SystemClock.uptimeMillis();
		float from = view.getWidth() - 2;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, from - travel * 0.295f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, from - travel * 0.295f, y, 0));
		// That move sends length 30 and the rate then reads 70%; here and after the close, the
		// shown rate is 100 minus the sent length.
		DeviceScreens.awaitCloud(cloud, 232, "length", "30");
		assertEquals("70%", awaitText(rate, "70%"));
		// The dragged rate goes out as length only; lastTime, which the motor's rate uses, stays
		// absent.
		assertNull(cloud.device(232).get("lastTime"));
	}

	/**
	 * Returns the text after the wait, so on a timeout the caller's assertEquals shows what was
	 * actually there.
	 */
	private static String awaitText(final TextView view, final String text) throws Exception {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString()) ? true : null;
			}
		}, 5000);
		return view.getText().toString();
	}

	/** A finger moving the bar's thumb to progress and lifting. */
	static void drag(SeekBar bar, int progress) {
		SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
	}
}

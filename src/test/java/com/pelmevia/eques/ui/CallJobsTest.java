package com.pelmevia.eques.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.eques.icvss.api.ICVSSUserInstance;
import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.activity.OpenLock;
import com.pelmevia.devices.LockScreens;
import com.pelmevia.eques.DoorbellScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * Calls: a visitor rings (the stand-in's ring), the incoming call screen that SmartOfficeService
 * opens, answering it on the video call screen (talk, snapshot, opening the door lock, hang up),
 * and the calls that end otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = DoorbellScreens.startCloud();
	}

	@After
	public void stopCloud() {
		DoorbellScreens.stopCloud(cloud);
	}

	/** What the window system does once the video call screen is shown: its surface is created. */
	private static void createSurface(Activity video) {
		SurfaceView view = (SurfaceView) video.findViewById(R.id.surface_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
	}

	@Test
	public void aVisitorRingsAndIsAnsweredByVideo() throws Exception {
		HomeActivity home = DoorbellScreens.home("bell_calls", "33");
		DoorbellScreens.main(home);
		String bid = DoorbellScreens.bid("bell_calls_1");
		String uid = DoorbellScreens.binder().getDeviceModel().getUid();

		ICVSSUserInstance.ring(bid);
		Intent call = DoorbellScreens.nextScreen(3000);
		assertEquals(InComingCallsActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(bid, call.getStringExtra("inComingBid"));
		assertEquals(uid, call.getStringExtra("inComingUid"));
		Activity incoming = AppStart.open(call);
		DoorbellScreens.passTime(1000);
		incoming.findViewById(R.id.tv_VideoCall).performClick();
		assertTrue(incoming.isFinishing());

		Intent answer = DoorbellScreens.nextScreen(2000);
		assertEquals(VideoCallActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals(uid, answer.getStringExtra("uid"));
		assertTrue(answer.getBooleanExtra("callHasVideo", false));
		VideoCallActivity video = (VideoCallActivity) AppStart.open(answer);
		createSurface(video);

		// hold to talk, release to listen
		Button talk = (Button) video.findViewById(R.id.btn_dialMic);
		touch(talk, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, video.findViewById(R.id.rcChat_popup).getVisibility());
		assertEquals("Release to stop", talk.getText().toString());
		touch(talk, MotionEvent.ACTION_UP);
		assertEquals(View.GONE, video.findViewById(R.id.rcChat_popup).getVisibility());
		assertEquals("Hold to talk", talk.getText().toString());

		// a snapshot of the open call
		video.findViewById(R.id.tv_camera).performClick();
		File shot = snapshot(video);
		assertTrue(shot.length() > 0);

		// the door lock of the home opens for the visitor with the password typed on the lock's keypad
		View lock = video.findViewById(R.id.tv_lock);
		assertEquals(View.VISIBLE, lock.getVisibility());
		lock.performClick();
		Intent keypad = DoorbellScreens.nextScreen(2000);
		assertEquals(OpenLock.class.getName(), keypad.getComponent().getClassName());
		LockScreens.type(AppStart.open(keypad), "000000");
		JsonObject opened = AppStart.waitFor(new Callable<JsonObject>() {
			@Override
			public JsonObject call() {
				for (JsonObject row : cloud.rows("lockRecords")) {
					if ("3301".equals(row.get("deviceId").getAsString())) {
						return row;
					}
				}
				return null;
			}
		}, 5000);
		assertEquals("bell_calls", opened.get("unLockUserName").getAsString());

		video.findViewById(R.id.tv_hangup_bg).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void callsEndByHangingUpByTheDoorbellOrAreNotShown() throws Exception {
		HomeActivity home = DoorbellScreens.home("bell_calls", "33");
		EquesMainActivity main = DoorbellScreens.main(home);
		String bid = DoorbellScreens.bid("bell_calls_1");

		// hung up at once
		ICVSSUserInstance.ring(bid);
		Activity incoming = AppStart.open(DoorbellScreens.nextScreen(3000));
		incoming.findViewById(R.id.tv_Hangup).performClick();
		assertTrue(incoming.isFinishing());
		DoorbellScreens.passTime(31000);
		assertEquals(null, AppStart.nextStarted(200));

		// nobody answers: the doorbell ends the call after 30 seconds
		ICVSSUserInstance.ring(bid);
		incoming = AppStart.open(DoorbellScreens.nextScreen(3000));
		DoorbellScreens.passTime(29000);
		assertFalse(incoming.isFinishing());
		DoorbellScreens.passTime(1500);
		assertTrue(incoming.isFinishing());

		// do not disturb: a ring opens no screen
		main.findViewById(R.id.iv_DontDisturb).performClick();
		DoorbellScreens.confirm();
		assertTrue(DoorbellScreens.binder().isNoDisturbing());
		ICVSSUserInstance.ring(bid);
		DoorbellScreens.passTime(2000);
		assertEquals(null, AppStart.nextStarted(200));

		// looking at the door from the main screen's picture: a video call without a ring
		main.findViewById(R.id.iv_deviceImage).performClick();
		Intent look = DoorbellScreens.nextScreen(2000);
		assertEquals(VideoCallActivity.class.getName(), look.getComponent().getClassName());
		assertEquals(DoorbellScreens.binder().getDeviceModel().getUid(), look.getStringExtra("uid"));
		VideoCallActivity video = (VideoCallActivity) AppStart.open(look);
		createSurface(video);
		video.findViewById(R.id.tv_camera).performClick();
		assertTrue(snapshot(video).length() > 0);
	}

	/** The file that the toast names, which lies in the call's camera folder. */
	private static File snapshot(VideoCallActivity video) {
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("Snapshot saved to " + video.getCamPath()));
		return new File(toast.substring("Snapshot saved to ".length()));
	}
}

/*
 * Checks pushed device events end to end under Robolectric against a cloud server seeded from
 * HomeScreens.SEED, started before and stopped after each test. The server pushes two events to
 * the logged-in demo user, and the home screen's notice icon appears. Tapping the notice hides the
 * icon and opens HomeDeviceEvent, whose list shows both events with their state text. A swipe
 * across one row then removes that row.
 */
package com.pelmevia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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

import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * Device events that the cloud pushes: the unread count on HomeActivity, the event list that the
 * notice opens, and a row swiped away.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDeviceEventTest {

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		// Every test starts from the same seed file, so the devices named in the pushes exist on
		// the server.
		cloud = CloudServer.start(HomeScreens.SEED);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	@Test
	public void pushedEventsShowTheUnreadNoticeAndTheListThatASwipeDeletesFrom() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		final ImageView notice = (ImageView) home.findViewById(R.id.noticeMessageIV);
		assertEquals(View.GONE, notice.getVisibility());

		JsonObject offline = new JsonObject();
		offline.addProperty("deviceTypeId", 5);
		offline.addProperty("deviceId", 102);
		offline.addProperty("cname", "Climate sensor");
		// Each push must be acknowledged within 5 seconds before the next is sent, so both events
		// have reached the app.
		assertTrue(cloud.awaitAcknowledged(cloud.push(1, 100, offline), 5000));
		JsonObject arming = new JsonObject();
		arming.addProperty("deviceTypeId", 35);
		arming.addProperty("deviceId", 105);
		arming.addProperty("cname", "RF433 router");
		arming.addProperty("arming", "1");
		assertTrue(cloud.awaitAcknowledged(cloud.push(1, 13, arming), 5000));
		assertTrue(HomeScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notice.getVisibility() == View.VISIBLE;
			}
		}, 5000));

		home.findViewById(R.id.noticeMessageRL).performClick();
		// Opening the notice hides it at once, and the stored message count falls to 0.
		assertEquals(View.GONE, notice.getVisibility());
		HomeDeviceEvent events = (HomeDeviceEvent) AppStart.openNext(2000);
		ListView list = (ListView) events.findViewById(R.id.homeDeviceEventLV);
		List<String> rows = HomeScreens.rows(list, 2, 2000);
		assertEquals(rows.toString(), 2, rows.size());
		// Rows are found by name rather than by index, because the test does not rely on the order
		// of the two events.
		String offlineRow = rows.get(HomeScreens.position(list, "[ Climate sensor ]"));
		assertTrue(offlineRow, offlineRow.contains(events.getString(R.string.offline)));
		String armingRow = rows.get(HomeScreens.position(list, "[ RF433 router ]"));
		assertTrue(armingRow, armingRow.contains(events.getString(R.string.arming)));
		assertEquals(Long.valueOf(0), HomeFragment.getMessageCount(events));

		swipe(list, HomeScreens.position(list, "Climate sensor"));
		rows = HomeScreens.rows(list, 1, 2000);
		assertTrue(rows.toString(), rows.get(0).contains("RF433 router"));
	}

	/** A finger drags the row across most of the list's width. */
	private static void swipe(ListView list, int position) throws Exception {
		// A 200 ms wait whose callable always returns null. It serves as a pause so the list has
		// laid out its rows before their positions are read.
		AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return null;
			}
		}, 200);
		// The adapter position becomes a child index by subtracting the first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// The drag runs from 10% to 90% of the width. For a 480-pixel list that is 48 to 432, in
		// four moves of 96 pixels 20 ms apart, lifted at 100 ms.
		float startX = list.getWidth() * 0.1f;
		float endX = list.getWidth() * 0.9f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, startX, y, 0));
		for (int step = 1; step <= 4; step++) {
			float x = startX + (endX - startX) * step / 4;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, endX, y, 0));
	}
}

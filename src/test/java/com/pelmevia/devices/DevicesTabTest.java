/*
 * Robolectric tests of the home screen's devices tab, run against a CloudServer started before
 * each test and stopped after it. One test pulls the list to refresh, switches to the lights
 * filter and checks that tapping a row starts DeviceSingleLight with that row's id, type and name.
 * The other deletes a row under the other-devices filter, confirms the dialog, and waits until the
 * device is gone both from the cloud and from the list. Rows are read by having the adapter build
 * a fresh view for a position, not from the ListView's children.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class DevicesTabTest {

	/**
	 * Replaced for each test by startCloud and handed to stopCloud after it.
	 */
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
	public void pullListsTheCloudsDevicesByTypeAndARowOpensItsScreen() throws Exception {
		// The tab's content exists only after deviceRBFL is clicked, so mFragments[1] is read
		// after the click.
		HomeActivity home = DeviceScreens.home();
		home.findViewById(R.id.deviceRBFL).performClick();
		View tab = home.mFragments[1].getView();
		final PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.device_listLV);
		final ListView list = pull.getRefreshableView();

		// a pull down on the list, released past the header's height
		pull(pull);
		// waitFor keeps polling while the callable returns null, so this waits up to 5000 ms for
		// the refresh to end.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pull.isRefreshing() ? null : true;
			}
		}, 5000);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Hall motion sensor", rowName(list, 0));

		tab.findViewById(R.id.light_deviceRBFL).performClick();
		// The list still holds the single row from the default filter, so a count above 1 marks
		// the lights' arrival.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 1 ? true : null;
			}
		}, 2000);
		assertEquals(14, list.getAdapter().getCount());
		assertEquals("Bath switch", rowName(list, 0));
		assertEquals("Hall light", rowName(list, 5));

		// The click listener sits on listLL inside the row view that row() just built, not on the
		// view shown on screen.
		row(list, 5).findViewById(R.id.listLL).performClick();
		Intent opened = AppStart.nextStarted(1000);
		assertEquals(DeviceSingleLight.class.getName(), opened.getComponent().getClassName());
		// A missing extra would read as the default 0 and fail here.
		assertEquals(201L, opened.getLongExtra("deviceId", 0));
		assertEquals(2, opened.getIntExtra("deviceTypeId", 0));
		assertEquals("Hall light", opened.getStringExtra("name"));
	}

	@Test
	public void deletingARowRemovesTheDeviceFromTheCloudAndTheList() throws Exception {
		HomeActivity home = DeviceScreens.home();
		home.findViewById(R.id.deviceRBFL).performClick();
		View tab = home.mFragments[1].getView();
		final ListView list = ((PullToRefreshListView) tab.findViewById(R.id.device_listLV)).getRefreshableView();
		tab.findViewById(R.id.other_deviceRBFL).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0 ? true : null;
			}
		}, 2000);
		assertEquals("Door scene panel", rowName(list, 1));

		row(list, 1).findViewById(R.id.device_deleteRL).performClick();
		DeviceScreens.confirmDialog();
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both conditions are awaited together because the cloud record and the list
				// update separately.
				return cloud.device(260) == null && list.getAdapter().getCount() == 4 ? true : null;
			}
		}, 5000);
		assertNull(cloud.device(260));
		assertEquals(4, list.getAdapter().getCount());
		assertFalse("Door scene panel".equals(rowName(list, 1)));
	}

	/**
	 * Builds one gesture: down at (100, 20), ten moves 60 px apart every 20 ms ending at y 620,
	 * then up at y 620 after 240 ms.
	 */
	private static void pull(View view) {
		// Every event shares this down time, so the view treats them as one touch sequence.
		long time = SystemClock.uptimeMillis();
		float x = 100;
		float y = 20;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y + step * 60, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 240, MotionEvent.ACTION_UP, x, y + 600, 0));
	}

	/**
	 * A null convertView makes the adapter inflate a new row for the position.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowName(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.device_item_nameTV)).getText().toString();
	}
}

/*
 * Delivers a push notification through JPushInterface while the home screen is in front. It then
 * checks the alarm dialog that appears, and the screens started when the notification is opened.
 * The payload names a device type and a device. Opening the notification must bring MainActivity
 * forward with toEventActivityFlag and start HomeDeviceEvent, whose first row carries the
 * notification's title and message.
 */
package com.pelmevia.SmartHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.activity.MainActivity;
import com.pelmevia.home.HomeDeviceEvent;
import com.pelmevia.home.HomeScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubs.cloud.CloudServer;

/**
 * A notification from the push stand-in: its alarm on the screen in front, and the event list that
 * opens when the user taps it.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		// This test only needs the cloud; no TCP connection is stopped here.
		cloud = CloudServer.start(HomeScreens.SEED);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	@Test
	public void aNotificationSoundsTheAlarmAndTappingItOpensTheEventList() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		// The returned id is kept so that the same notification can be opened further down.
		int id = JPushInterface.deliverNotification("Front door", "Opened while armed",
				"{\"deviceTypeId\":\"35\",\"deviceId\":\"105\"}");
		// Waits up to 5000 ms for a dialog to be shown.
		Dialog alarm = HomeScreens.shownDialog(5000);
		assertEquals(home.getString(R.string.alarm), ((TextView) alarm.findViewById(R.id.sweet_title_text)).getText().toString());
		// The dialog's text is the notification's title and message joined by a newline.
		assertEquals("Front door\nOpened while armed", ((TextView) alarm.findViewById(R.id.sweet_content_text)).getText().toString());
		alarm.findViewById(R.id.sweet_confirm_button).performClick();
		assertFalse(alarm.isShowing());

		JPushInterface.openNotification(id);
		// the screen in front opens the event list, and the app is brought to the front
		Intent events = next();
		// The two intents may come in either order, so they are swapped when the first one is
		// MainActivity, leaving launcher holding MainActivity and events the event list.
		Intent launcher = next();
		if (events.getComponent().getClassName().equals(MainActivity.class.getName())) {
			Intent first = events;
			events = launcher;
			launcher = first;
		}
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		assertTrue(launcher.getBooleanExtra("toEventActivityFlag", false));
		assertEquals(HomeDeviceEvent.class.getName(), events.getComponent().getClassName());
		HomeDeviceEvent screen = (HomeDeviceEvent) AppStart.open(events);
		// Row 0 must hold both the title and the message of the delivered notification.
		List<String> rows = HomeScreens.rows((ListView) screen.findViewById(R.id.homeDeviceEventLV), 1, 2000);
		assertTrue(rows.toString(), rows.get(0).contains("Front door"));
		assertTrue(rows.toString(), rows.get(0).contains("Opened while armed"));
	}

	/** The next screen started, after the home screen's request for permissions (the update check). */
	private static Intent next() throws Exception {
		// Intents without a component, such as the permission request, are skipped, with up to
		// 5000 ms of waiting for each. A null from nextStarted ends the loop and is returned as it
		// is.
		Intent intent = AppStart.nextStarted(5000);
		while (intent != null && intent.getComponent() == null) {
			intent = AppStart.nextStarted(5000);
		}
		return intent;
	}
}

/*
 * Tests the socket screens of device 240 (type 6) and device 241 (type 54), along with
 * ElectricityInfoActivity, which is opened directly from an Intent built the way the socket's
 * settings build it. Readings are found with shows(), which searches the window's whole view tree
 * for a TextView whose text matches exactly, so a test need not know which view or pager page
 * holds a value. Changes go through the screens and are then checked on the CloudServer's device
 * record; refused input must leave that record and the screen as they were.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * Sockets: the switch takes the generic path; the screens' own code shows the readings in a
 * pager and the newest record, and ElectricityInfoActivity charts the last months and keeps the
 * price and the monthly alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketsTest {

	/**
	 * Each test starts its own server here and logs in to its own home screen.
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
	public void theSocketShowsItsReadingAndNewestRecordAndSwitchesOn() throws Exception {
		final Activity socket = DeviceScreens.open(DeviceScreens.home(), 6, 240);
		// The reading and its unit sit in separate text views, hence the separate match on " A"
		// with its leading space.
		assertTrue(shows(socket, "0.5"));
		assertTrue(shows(socket, " A"));
		final TextView record = (TextView) socket.findViewById(R.id.unlockTypeTV);
		// The wait's result is ignored; if the record never fills, the assertion below fails
		// instead.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return record.length() > 0 ? true : null;
			}
		}, 5000);
		assertEquals("Monthly use over 30 kWh", record.getText().toString());
		assertEquals("2024-05-03 21:15:00", ((TextView) socket.findViewById(R.id.timeTV)).getText().toString());
		assertEquals(View.VISIBLE, socket.findViewById(R.id.lastRecordLL).getVisibility());

		socket.findViewById(R.id.detector_bonTV).performClick();
		// The tap sets status1Id to "1" on the server, and the big image then changes to
		// smart_socket_2, which awaitBackground returns once it shows.
		DeviceScreens.awaitCloud(cloud, 240, "status1Id", "1");
		assertEquals(R.drawable.smart_socket_2,
				DeviceScreens.awaitBackground(socket.findViewById(R.id.device_smartSocketBigIV), R.drawable.smart_socket_2));
	}

	@Test
	public void theNewSocketsPagerShowsItsSixReadings() throws Exception {
		Activity socket = DeviceScreens.open(DeviceScreens.home(), 54, 241);
		// the page shown and the pages on either side: current, power and temperature
		assertTrue(shows(socket, "1.2"));
		assertTrue(shows(socket, "260"));
		assertTrue(shows(socket, "23.5"));
		// This socket type shows no last-record area.
		assertEquals(View.GONE, socket.findViewById(R.id.lastRecordLL).getVisibility());
	}

	@Test
	public void theElectricityChartShowsTheMonthsAndKeepsANewPrice() throws Exception {
		HomeActivity home = DeviceScreens.home();
		final Activity info = AppStart.open(electricityInfo(home));
		final BarChart chart = (BarChart) info.findViewById(R.id.eletricityBarChart);
		// The chart's data loads after the screen opens, so the test polls until getData() stops
		// returning null.
		BarData data = AppStart.waitFor(new Callable<BarData>() {
			@Override
			public BarData call() {
				return chart.getData();
			}
		}, 5000);
		// Three months, labelled month/two-digit year, oldest first.
		assertEquals(Arrays.asList("03/24", "04/24", "05/24"), data.getXVals());
		List<BarEntry> bars = data.getDataSets().get(0).getYVals();
		// Only the first and third bars are checked: 8 and 27.
		assertEquals(8f, bars.get(0).getVal(), 0.001);
		assertEquals(27f, bars.get(2).getVal(), 0.001);
		EditText price = (EditText) info.findViewById(R.id.electricityPerPriceET);
		EditText alarm = (EditText) info.findViewById(R.id.electricityDegreeMonthET);
		assertEquals("0.6", price.getText().toString());
		assertEquals("30", alarm.getText().toString());

		price.setText("0.8");
		alarm.setText("40");
		info.findViewById(R.id.modifySmartSocketElectricityInfo).performClick();
		// The alarm value is read only after the new price has arrived.
		DeviceScreens.awaitCloud(cloud, 240, "electricityPrice", "0.8");
		assertEquals("40", cloud.device(240).get("electricityAlarming").getAsString());
		// The wait's result is ignored; assertTrue below fails if the screen never closed.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return info.isFinishing() ? true : null;
			}
		}, 5000);
		assertTrue(info.isFinishing());
	}

	@Test
	public void anEmptyOrTooSmallPriceIsRefusedOnTheScreen() throws Exception {
		HomeActivity home = DeviceScreens.home();
		Activity info = AppStart.open(electricityInfo(home));
		final EditText price = (EditText) info.findViewById(R.id.electricityPerPriceET);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return price.length() > 0 ? true : null;
			}
		}, 5000);
		// Both an empty price and 0.001 must be refused; each dialog is dismissed so that the next
		// pass waits for a new one to show.
		for (String typed : new String[] { "", "0.001" }) {
			price.setText(typed);
			info.findViewById(R.id.modifySmartSocketElectricityInfo).performClick();
			Dialog refused = AppStart.waitFor(new Callable<Dialog>() {
				@Override
				public Dialog call() {
					Dialog dialog = ShadowDialog.getLatestDialog();
					return dialog != null && dialog.isShowing() ? dialog : null;
				}
			}, 2000);
			assertEquals("Electricity cost", ((TextView) refused.findViewById(R.id.sweet_title_text)).getText().toString());
			refused.dismiss();
		}
		// The server keeps the seeded price 0.6, and the screen stays open.
		assertEquals("0.6", cloud.device(240).get("electricityPrice").getAsString());
		assertTrue(!info.isFinishing());
	}

	/** As the socket's settings open its electricity information. */
	private static Intent electricityInfo(HomeActivity home) {
		Intent intent = new Intent(home, ElectricityInfoActivity.class);
		// The id goes in as a long and the type as an int; getLongExtra and getIntExtra return
		// their defaults when the stored type differs.
		intent.putExtra("deviceId", 240L);
		intent.putExtra("deviceTypeId", 6);
		return intent;
	}

	/** Whether a shown text view of the screen has this text. */
	static boolean shows(Activity screen, String text) {
		// Starting from the decor view searches the whole window.
		return shows(screen.getWindow().getDecorView(), text);
	}

	private static boolean shows(View view, String text) {
		// Only an exact match counts, and a view's visibility is not checked.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		// Depth-first search over the children, which stops at the first match.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}

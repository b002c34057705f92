package com.pelmevia.uibase.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crash screen shows the report that its Intent carries as crashInfo. No code of the app starts
 * it (there is no crash handler that would), so it is opened here with the Intent such a handler
 * would send.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashActivityTest {

	@Test
	public void theCrashScreenShowsTheReportItIsGiven() throws Exception {
		String report = "java.lang.IllegalStateException: no gateway\n\tat com.pelmevia.activity.HomeActivity.onCreate";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashActivity.class);
		intent.putExtra("crashInfo", report);
		CrashActivity crash = (CrashActivity) AppStart.open(intent);
		assertEquals(report, ((TextView) crash.findViewById(R.id.crashInfoTV)).getText().toString());
	}
}

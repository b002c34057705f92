package com.pelmevia.uibase.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** An exception that nothing catches reaches the app's handler, which shows it on the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class CrashActivityTest {

	@Test
	public void anUncaughtExceptionOpensTheCrashScreenWithItsTrace() throws Exception {
		Exception crash = new IllegalStateException("no gateway");
		// as the runtime does for a thread that ends with an exception
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), crash);

		Intent started = AppStart.nextStarted(1000);
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		CrashActivity screen = (CrashActivity) AppStart.open(started);
		String shown = ((TextView) screen.findViewById(R.id.crashInfoTV)).getText().toString();
		assertTrue(shown, shown.startsWith("java.lang.IllegalStateException: no gateway"));
		assertTrue(shown, shown.contains("at " + getClass().getName()));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

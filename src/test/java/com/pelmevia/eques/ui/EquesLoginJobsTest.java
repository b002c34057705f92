/*
 * Runs the doorbell login through EquesLoginActivity, opened directly by its intent, and through
 * the home screen's door tile, with CloudServer restarted for each test. A login to an account
 * without doorbells leads to AddDeviceActivity. Once pairing has added a doorbell, the next login
 * leads to EquesMainActivity. An account keeps the key of its first login, so a later login with
 * another key is refused.
 */
package com.pelmevia.eques.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.eques.DoorbellScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

/**
 * The doorbell's login and device list: the login screen (which no screen of the app opens; it is
 * opened as its manifest entry would be) and the home screen's door tile, through SmartOfficeService
 * and the doorbell SDK's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EquesLoginJobsTest {

	/**
	 * Started before and stopped after each test, so the accounts a test creates do not carry
	 * over.
	 */
	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = DoorbellScreens.startCloud();
	}

	@After
	public void stopCloud() {
		DoorbellScreens.stopCloud(cloud);
	}

	/**
	 * Builds a fresh login screen each time, since a login that opens another screen finishes this
	 * one.
	 */
	private static EquesLoginActivity loginScreen() throws Exception {
		return (EquesLoginActivity) AppStart.open(new Intent(RuntimeEnvironment.getApplication(), EquesLoginActivity.class));
	}

	/**
	 * Fills the user and key fields and taps login without waiting. Callers wait on a toast or on
	 * the next started screen.
	 */
	private static void typeAndLogin(Activity login, String user, String key) {
		((EditText) login.findViewById(R.id.usernameET)).setText(user);
		((EditText) login.findViewById(R.id.passwordET)).setText(key);
		login.findViewById(R.id.loginBT).performClick();
	}

	@Test
	public void loginListsTheAccountsDoorbells() throws Exception {
		// a new account has no doorbell: the login screen sends the user to pair one
		EquesLoginActivity login = loginScreen();
		typeAndLogin(login, "porch_1", "porch-key");
		// nextStarted takes the next started intent as it is, without nextScreen's skipping of
		// other packages.
		Intent next = AppStart.nextStarted(5000);
		assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("没有设备信息，请添加!", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		// Pairs on the add screen so that the account gets its first doorbell.
		DoorbellScreens.pair((AddDeviceActivity) AppStart.open(next));

		// logged in again, the list holds the doorbell: its main screen shows it
		login = loginScreen();
		typeAndLogin(login, "porch_1", "porch-key");
		// openNext builds the next started screen, which must be the main screen this time.
		EquesMainActivity main = (EquesMainActivity) AppStart.openNext(5000);
		assertTrue(login.isFinishing());
		assertEquals("Doorbell", DoorbellScreens.awaitText((TextView) main.findViewById(R.id.device_nick), "Doorbell"));
		assertEquals("100%", ((TextView) main.findViewById(R.id.tv_batteryValue)).getText().toString());
		assertEquals("Motion alarm Motion alarm off", ((TextView) main.findViewById(R.id.tv_pirState)).getText().toString());
		// The account is queried with "porch-key", the key it was first logged in with.
		assertEquals(1, DoorbellScreens.ask("porch_1", "porch-key", "bdylist").getJSONArray("bdylist").length());
	}

	@Test
	public void loginNeedsBothFieldsAndTheAccountsKey() throws Exception {
		EquesLoginActivity login = loginScreen();
		// A user name of spaces counts as empty, and so does a password of one space below.
		typeAndLogin(login, "  ", "porch-key");
		assertEquals("Enter a phone number or email address", ShadowToast.getTextOfLatestToast());
		typeAndLogin(login, "gate_1", " ");
		assertEquals("Enter the password", ShadowToast.getTextOfLatestToast());

		// The first login with "gate-key" opens the add screen, since the account has no doorbell
		// yet.
		typeAndLogin(login, "gate_1", "gate-key");
		assertEquals(AddDeviceActivity.class.getName(), AppStart.nextStarted(5000).getComponent().getClassName());
		login = loginScreen();
		typeAndLogin(login, "gate_1", "another-key");
		// The failure toast comes with the server's reply, so it is polled for up to five seconds.
		AppStart.waitFor(new java.util.concurrent.Callable<Object>() {
			@Override
			public Object call() {
				return "登录失败，账户或密码错误!".equals(ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null;
			}
		}, 5000);
		assertEquals("登录失败，账户或密码错误!", ShadowToast.getTextOfLatestToast());
		// A refused login opens no screen.
		assertNull(AppStart.nextStarted(500));
	}

	@Test
	public void theHomeDoorTileOpensTheDoorbellsMainScreen() throws Exception {
		// User "bell_home" with id "31". HomeFragment logs in to "bell_home_1" on its own.
		HomeActivity home = DoorbellScreens.home("bell_home", "31");
		Activity first = DoorbellScreens.doorTile(home);
		assertTrue(first instanceof AddDeviceActivity);
		DoorbellScreens.pair((AddDeviceActivity) first);

		// A second tap on the door tile, after pairing, opens the main screen instead of the add
		// screen.
		EquesMainActivity main = (EquesMainActivity) DoorbellScreens.doorTile(home);
		assertEquals("Doorbell", DoorbellScreens.awaitText((TextView) main.findViewById(R.id.device_nick), "Doorbell"));
		assertEquals("100%", ((TextView) main.findViewById(R.id.tv_batteryValue)).getText().toString());
		assertEquals("0", DoorbellScreens.awaitText((TextView) main.findViewById(R.id.tv_alarmInfoCount), "0"));
		// The binder's current device belongs to the saved user name + "_1".
		assertEquals("bell_home_1", DoorbellScreens.binder().getDeviceModel().getUserName());
	}
}

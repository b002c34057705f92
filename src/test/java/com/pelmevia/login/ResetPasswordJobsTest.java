/*
 * Drives the forgotten-password screen, opened from the login screen, against a stub cloud server
 * started from the account seed. The flow checks the user name through its status icon and takes
 * the gateway id from a scanned QR code or from typed text. It then asks for a code, which the
 * stub server keeps under the user name, sets a new password, and logs in with that password. The
 * refusal test goes through an unknown user, a gateway that is not the user's, a short password
 * and a wrong code, in that order, each with its own message.
 */
package com.pelmevia.login;

import static com.pelmevia.login.AccountScreens.click;
import static com.pelmevia.login.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.socket.SocketUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/** Resetting a forgotten password with a code, the gateway's id scanned from its QR code. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobsTest {

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(AccountScreens.SEED);
		AccountScreens.allowPermissions();
	}

	@After
	public void stopCloud() {
		// as a logout does: the app's TCP connection stops reconnecting
		SocketUtil.stopTCP();
		cloud.stop();
	}

	/** The reset screen as the login screen opens it, its code button ready. */
	private Activity resetScreen() throws Exception {
		Activity login = AccountScreens.open(LoginActivity.class);
		click(login, R.id.resetPswTV);
		Activity reset = AppStart.openNext(1000);
		assertTrue(reset instanceof ResetPassword);
		final View getCode = reset.findViewById(R.id.authCodeGetReBT);
		// Waits up to 5 s for the code button to become enabled; the result is not checked, so the
		// test goes on after the wait either way.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return getCode.isEnabled() ? Boolean.TRUE : null;
			}
		}, 5000);
		return reset;
	}

	private int checkedName(Activity reset, String name) throws Exception {
		type(reset, R.id.usernameReET, name);
		// Typing into the code field takes focus off the name field, so the name gets checked; a
		// result of 0 means no icon appeared.
		type(reset, R.id.authCodeWriteReET, "");
		final View icon = reset.findViewById(R.id.statueReIV);
		Integer shown = AppStart.waitFor(new Callable<Integer>() {
			@Override
			public Integer call() {
				return icon.getBackground() == null ? null : Shadows.shadowOf(icon.getBackground()).getCreatedFromResId();
			}
		}, 5000);
		return shown == null ? 0 : shown;
	}

	private String requestCode(Activity reset) throws Exception {
		click(reset, R.id.authCodeGetReBT);
		return AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				// For a reset, codes are looked up under the user name, not under an address as in
				// registration.
				return cloud.verificationCode("demo");
			}
		}, 5000);
	}

	@Test
	public void resetWithTheScannedGatewayAndTheCodeThenLogIn() throws Exception {
		Activity reset = resetScreen();
		assertEquals(R.drawable.name_true, checkedName(reset, "demo"));
		click(reset, R.id.twoCodeBT);
		// This must follow the QR button tap, because scan consumes the result request that the
		// tap made.
		AccountScreens.scan(reset, "GW0001");
		assertEquals("GW0001", ((TextView) reset.findViewById(R.id.gateWayIdReET)).getText().toString());
		String code = requestCode(reset);
		assertNotNull(code);
		type(reset, R.id.authCodeWriteReET, code);
		type(reset, R.id.newPasswordRegistET, "fresh123");
		type(reset, R.id.newPasswordSureET, "fresh123");
		click(reset, R.id.doneReBT);

		Activity login = AppStart.openNext(5000);
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.usernameET, "demo");
		type(login, R.id.passwordET, "fresh123");
		click(login, R.id.loginBT);
		Intent home = AppStart.nextStarted(10000);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void refusedResetsSayWhy() throws Exception {
		Activity reset = resetScreen();
		// a user that does not exist
		assertEquals(R.drawable.name_false, checkedName(reset, "nobody"));

		// a gateway that is not the user's
		type(reset, R.id.usernameReET, "demo");
		type(reset, R.id.gateWayIdReET, "GW0002");
		click(reset, R.id.authCodeGetReBT);
		assertEquals("This gateway does not belong to the user", AccountScreens.toast(5000));
		// The refused request left no code for demo.
		assertNull(cloud.verificationCode("demo"));

		// a password too short, then a wrong code
		type(reset, R.id.gateWayIdReET, "GW0001");
		String code = requestCode(reset);
		// The wrong code is chosen as in registration: 000000, unless that was the code sent, in
		// which case 111111.
		type(reset, R.id.authCodeWriteReET, code.equals("000000") ? "111111" : "000000");
		type(reset, R.id.newPasswordRegistET, "ab1");
		type(reset, R.id.newPasswordSureET, "ab1");
		click(reset, R.id.doneReBT);
		// The short password is refused before the wrong code is reported; once the password is
		// fixed, the same wrong code draws its own message.
		assertEquals("The password is not valid", AccountScreens.toast(2000));
		type(reset, R.id.newPasswordRegistET, "fresh123");
		type(reset, R.id.newPasswordSureET, "fresh123");
		click(reset, R.id.doneReBT);
		assertEquals("Wrong verification code", AccountScreens.toast(5000));
		// No screen was opened by any of the refusals.
		assertNull(Shadows.shadowOf(reset.getApplication()).getNextStartedActivity());
	}
}

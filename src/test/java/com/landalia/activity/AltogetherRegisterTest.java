/*
 * Drives the registration screen under Robolectric and reads what reaches the account side:
 * NetManager.sentCode gives the code texted to a country code and number, and the app's broadcast
 * intents give the login handed on. Each test opens a fresh screen through register(), fills
 * fields by setting their text and clicks the get-code or register button; toasts, prompts and the
 * focused field tell which check refused the input. askForCode returns a code only after it was
 * sent and the loading dialog has gone.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.landalia.CameraScreens;
import com.p2p.core.network.NetManager;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * Camera account registration, by phone number with the code texted to it (country code 86), or by
 * e-mail address, against the camera SDK's account service (its stand-in); a registration hands the
 * new account to the camera login by broadcast and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AltogetherRegisterTest {

	private static Activity register() throws Exception {
		// The screen is started from an explicit intent, as the app itself would start it.
		return AppStart.open(new Intent(RuntimeEnvironment.getApplication(), AltogetherRegisterActivity.class));
	}

	private static void type(Activity screen, int id, String text) {
		// Searches the window's decor view, so any field on the screen is found by id.
		CameraScreens.type(screen.getWindow().getDecorView(), id, text);
	}

	/** Asks for the code as a user does and returns what the text message says. */
	private static String askForCode(Activity screen, final String phone) throws Exception {
		type(screen, R.id.phoneNumberET, phone);
		screen.findViewById(R.id.authCodeGet).performClick();
		CameraScreens.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls for up to five seconds; the code appears once the account service has sent
				// one for country code 86 and this number.
				return NetManager.sentCode("86", phone) != null;
			}
		}, 5000);
		// Waits for the loading dialog to close, so later clicks and prompt reads do not meet it.
		CameraScreens.noDialog(2000);
		return NetManager.sentCode("86", phone);
	}

	/** The broadcast of that action the app sent last, waiting for it. */
	private static Intent broadcast(final String action) throws Exception {
		return AppStart.waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				// Every broadcast sent so far is scanned and the last one with the action wins;
				// null keeps waitFor polling for up to five seconds.
				Intent found = null;
				for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					if (action.equals(sent.getAction())) {
						found = sent;
					}
				}
				return found;
			}
		}, 5000);
	}

	@Test
	public void aPhoneNumberIsRegisteredWithTheCodeTextedToIt() throws Exception {
		Activity screen = register();
		String code = askForCode(screen, "13800138001");
		assertNotNull(code);
		type(screen, R.id.authCodeWriteET, code);
		type(screen, R.id.passwordET, "cam123");
		type(screen, R.id.confirmPasswordET, "cam123");
		screen.findViewById(R.id.register).performClick();

		// The phone login broadcast carries the number as username, the password and the country
		// code.
		Intent login = broadcast("com.sunmesh.REPLACE_PHONE_LOGIN");
		assertEquals("13800138001", login.getStringExtra("username"));
		assertEquals("cam123", login.getStringExtra("password"));
		assertEquals("86", login.getStringExtra("code"));
		// Handing the login on closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anEmailAddressIsRegistered() throws Exception {
		Activity screen = register();
		// The e-mail tab swaps the phone fields for the address field.
		screen.findViewById(R.id.register_type_email).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.emailLL).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.phoneNumberLL).getVisibility());
		type(screen, R.id.emailET, "Camera.Owner@example.com");
		type(screen, R.id.passwordET, "cam123");
		type(screen, R.id.confirmPasswordET, "cam123");
		screen.findViewById(R.id.register).performClick();

		Intent login = broadcast("com.sunmesh.REPLACE_EMAIL_LOGIN");
		assertEquals("Camera.Owner@example.com", login.getStringExtra("username"));
		assertEquals("cam123", login.getStringExtra("password"));
		assertTrue(screen.isFinishing());
	}

	/** What the screen checks before it sends anything. */
	@Test
	public void badFieldsAreRefusedOnTheScreen() throws Exception {
		Activity screen = register();
		// This number is refused on the screen, and sentCode stays null, showing no code was sent.
		type(screen, R.id.phoneNumberET, "2380013800");
		screen.findViewById(R.id.authCodeGet).performClick();
		assertEquals(screen.getString(R.string.format_invalid), CameraScreens.toast(1000));
		assertNull(NetManager.sentCode("86", "2380013800"));

		type(screen, R.id.phoneNumberET, "13800138003");
		// Registering without a code moves the focus to the code field instead of sending
		// anything.
		screen.findViewById(R.id.register).performClick();
		assertTrue(screen.findViewById(R.id.authCodeWriteET).hasFocus());
		type(screen, R.id.authCodeWriteET, "123456");
		type(screen, R.id.passwordET, "cam123");
		type(screen, R.id.confirmPasswordET, "cam124");
		screen.findViewById(R.id.register).performClick();
		// Passwords that differ are refused with differentpassword and the focus goes to the
		// confirm field.
		assertEquals(screen.getString(R.string.differentpassword), CameraScreens.toast(1000));
		assertTrue(screen.findViewById(R.id.confirmPasswordET).hasFocus());

		screen.findViewById(R.id.register_type_email).performClick();
		type(screen, R.id.emailET, "no-at-sign.example.com");
		screen.findViewById(R.id.register).performClick();
		// An address without an at sign is refused the same way, and the screen stays open.
		assertEquals(screen.getString(R.string.format_invalid), CameraScreens.toast(1000));
		assertFalse(screen.isFinishing());
	}

	/** What the account service refuses: a wrong code, a number or an address registered before. */
	@Test
	public void theAccountServiceRefusals() throws Exception {
		// A phone number and an e-mail account are registered directly through NetManager first,
		// so the screens below find them taken.
		NetManager accounts = NetManager.getInstance(RuntimeEnvironment.getApplication());
		accounts.getPhoneCode("86", "13800138005");
		accounts.register("1", null, "86", "13800138005", "x", "x", NetManager.sentCode("86", "13800138005"), "1");
		accounts.register("1", "taken@example.com", null, null, "x", "x", null, "1");

		Activity screen = register();
		String code = askForCode(screen, "13800138004");
		// Picks a code that surely differs from the one sent: "000001" if the sent code is
		// "000000", else "000000".
		type(screen, R.id.authCodeWriteET, code.equals("000000") ? "000001" : "000000");
		type(screen, R.id.passwordET, "cam123");
		type(screen, R.id.confirmPasswordET, "cam123");
		screen.findViewById(R.id.register).performClick();
		// The service's refusals come as prompt dialogs, read through CameraScreens.prompt, not as
		// toasts.
		assertEquals(screen.getString(R.string.vfcode_error), CameraScreens.prompt(5000));

		Activity second = register();
		type(second, R.id.phoneNumberET, "13800138005");
		second.findViewById(R.id.authCodeGet).performClick();
		// A number registered before is refused as soon as a code is asked for.
		assertEquals(second.getString(R.string.phone_number_used), CameraScreens.prompt(5000));

		Activity third = register();
		third.findViewById(R.id.register_type_email).performClick();
		// The taken address is typed with a capital first letter, and the service still reports it
		// as used.
		type(third, R.id.emailET, "Taken@example.com");
		type(third, R.id.passwordET, "cam123");
		type(third, R.id.confirmPasswordET, "cam123");
		third.findViewById(R.id.register).performClick();
		assertEquals(third.getString(R.string.email_used), CameraScreens.prompt(5000));
		assertFalse(third.isFinishing());
	}
}

/*
 * Drives registration against a stub cloud server started from the account seed, with the form
 * opened from the login screen's link. The name is checked when focus leaves its field, and the
 * code sent to a phone or email is read back from the stub server. Three helpers build the form in
 * order: checkedName returns the resource id of the status icon, requestCode asks for a code and
 * fetches it, and fillIn completes the rest and ticks the agreement. The tests cover a full
 * registration followed by login, each refusal's message, how the agreement gates the register
 * button, and the three-screen new-user flow.
 */
package com.pelmevia.login;

import static com.pelmevia.login.AccountScreens.click;
import static com.pelmevia.login.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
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

/** Registering an account with a verification code, its agreement, and the new-user screens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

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

	/** The registration screen as the login screen opens it. */
	private Activity registration() throws Exception {
		Activity login = AccountScreens.open(LoginActivity.class);
		click(login, R.id.registTV);
		Activity regist = AppStart.openNext(1000);
		assertTrue(regist instanceof RegistActivity);
		return regist;
	}

	/** Types a name and leaves its field, which has the server check it; the icon it shows. */
	private int checkedName(Activity regist, String name) throws Exception {
		type(regist, R.id.usernameRegistET, name);
		// Typing into the password field takes focus off the name field, which is what starts the
		// name check; the field is left empty for fillIn to fill later.
		type(regist, R.id.passwordRegistET, "");
		final View icon = regist.findViewById(R.id.statueIV);
		Integer shown = AppStart.waitFor(new Callable<Integer>() {
			@Override
			public Integer call() {
				// The icon has no background until the check answers; the shadow reports which
				// drawable resource it was made from, to be compared with name_true or name_false.
				return icon.getBackground() == null ? null : Shadows.shadowOf(icon.getBackground()).getCreatedFromResId();
			}
		}, 5000);
		// A check that never answered gives 0, which matches neither drawable, so the caller's
		// assertion fails rather than unboxing null.
		return shown == null ? 0 : shown;
	}

	private String requestCode(Activity regist, String bindMedium) throws Exception {
		type(regist, R.id.bindTextET, bindMedium);
		click(regist, R.id.authCodeGet);
		// This is a final copy so that the anonymous Callable can read it.
		final String medium = bindMedium;
		return AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				return cloud.verificationCode(medium);
			}
		}, 5000);
	}

	/**
	 * The agreement is ticked last; the agreement test shows the register button takes no tap
	 * until it is ticked.
	 */
	private void fillIn(Activity regist, String password, String confirm, String code) {
		type(regist, R.id.passwordRegistET, password);
		type(regist, R.id.passwordRegistSureET, confirm);
		type(regist, R.id.authCodeWriteET, code);
		((CheckBox) regist.findViewById(R.id.agreeCB)).setChecked(true);
	}

	@Test
	public void registerWithTheCodeSentThenLogIn() throws Exception {
		Activity regist = registration();
		// In the seed "demo" is taken, so "newuser" should get the true icon.
		assertEquals(R.drawable.name_true, checkedName(regist, "newuser"));
		String code = requestCode(regist, "newuser@example.com");
		assertNotNull(code);
		fillIn(regist, "abc123", "abc123", code);
		click(regist, R.id.registBT);

		Activity login = AppStart.openNext(5000);
		assertTrue(login instanceof LoginActivity);
		// After registering, the login screen opens with the new name already filled in, so only
		// the password is typed.
		assertEquals("newuser", ((TextView) login.findViewById(R.id.usernameET)).getText().toString());
		type(login, R.id.passwordET, "abc123");
		click(login, R.id.loginBT);
		Intent home = AppStart.nextStarted(10000);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void refusedRegistrationsSayWhy() throws Exception {
		Activity regist = registration();
		// a name that is taken
		assertEquals(R.drawable.name_false, checkedName(regist, "demo"));

		// an address that is neither a phone number nor an email
		type(regist, R.id.usernameRegistET, "newuser");
		type(regist, R.id.bindTextET, "not an address");
		click(regist, R.id.authCodeGet);
		assertEquals("The format is not valid", AccountScreens.toast(2000));

		// an address that another user has
		type(regist, R.id.bindTextET, "demo@example.com");
		click(regist, R.id.authCodeGet);
		// This address belongs to the seed's demo user, and the refusal comes as an alert rather
		// than a toast.
		assertEquals("This phone number or email is already in use", AccountScreens.dialog(5000));
		// Closes the alert that is still showing; a 0 ms wait is enough because dialog() above
		// already found it showing.
		AccountScreens.shownDialog(0).dismiss();

		// passwords that differ
		String code = requestCode(regist, "newuser@example.com");
		// The rest of the form is valid, and only the confirmation differs from the password, by
		// one character.
		fillIn(regist, "abc123", "abc124", code);
		click(regist, R.id.registBT);
		assertEquals("The passwords do not match", AccountScreens.toast(2000));

		// a wrong code
		fillIn(regist, "abc123", "abc123", code.equals("000000") ? "111111" : "000000");
		click(regist, R.id.registBT);
		assertEquals("Wrong verification code", AccountScreens.toast(5000));
		// None of the refusals opened a next screen.
		assertNull(Shadows.shadowOf(regist.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theAgreementIsShownAndMustBeAccepted() throws Exception {
		Activity regist = registration();
		CheckBox agree = (CheckBox) regist.findViewById(R.id.agreeCB);
		// unticked at first, and the register button takes no tap until the box is ticked
		assertFalse(agree.isChecked());
		TextView register = (TextView) regist.findViewById(R.id.registBT);
		assertFalse(register.isEnabled());
		// The colour is read while the button is disabled, so the change after ticking can be
		// compared against it.
		int disabledColour = register.getCurrentTextColor();
		agree.setChecked(true);
		assertTrue(register.isEnabled());
		assertNotEquals(disabledColour, register.getCurrentTextColor());
		agree.setChecked(false);
		// Unticking disables the button again.
		assertFalse(regist.findViewById(R.id.registBT).isEnabled());

		click(regist, R.id.showAgreeTV);
		Activity agreement = AppStart.openNext(1000);
		assertTrue(agreement instanceof ShowAgreement);
		// The text is found by searching the screen's views for a visible TextView that holds
		// exactly this string.
		assertTrue(AccountScreens.shows(agreement, agreement.getString(R.string.agreement_text)));
		click(agreement, R.id.back);
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void theNewUserScreensLeadFromThePhoneToTheCodeToThePassword() throws Exception {
		// The new-user screens are opened directly and checked only for the order they lead in; no
		// server reply is awaited.
		Activity phone = AccountScreens.open(NewUserActivity.class);
		type(phone, R.id.userphone, "13800000000");
		click(phone, R.id.next_btn);
		Activity code = AppStart.openNext(1000);
		assertTrue(code instanceof NewVerCodeActivity);
		type(code, R.id.userCode, "123456");
		click(code, R.id.next_btn);
		Activity password = AppStart.openNext(1000);
		assertTrue(password instanceof NewPasswordActivity);
		assertNotNull(password.findViewById(R.id.newPassword));
	}
}

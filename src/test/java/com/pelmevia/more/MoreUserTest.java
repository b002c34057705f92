/*
 * Drives the account screens reached from the settings screen under Robolectric, and checks the
 * toasts and dialogs they show against what the CloudServer stored. Before each test a CloudServer
 * starts from MoreScreens.SEED, AppStart.home logs in as demo, and the settings screen is opened.
 * The server is stopped after each test, so no saved change carries over to the next. A test
 * reaches a screen by clicking a settings row, taking the started Intent from MoreScreens.next and
 * opening it with AppStart.open. Results are read back through cloud.rows, cloud.verificationCode
 * and the return code of MoreScreens.login, where 0 means the login worked.
 */
package com.pelmevia.more;

import static com.pelmevia.more.MoreScreens.click;
import static com.pelmevia.more.MoreScreens.text;
import static com.pelmevia.more.MoreScreens.toastAfter;
import static com.pelmevia.more.MoreScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.login.AccountScreens;
import com.pelmevia.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/** The user's own account from the More tab's settings: details, password, phone or email. */
@RunWith(RobolectricTestRunner.class)
public class MoreUserTest {

	/**
	 * Started before each test and stopped after it; tests read saved rows and issued codes from
	 * it.
	 */
	private CloudServer cloud;
	/**
	 * The settings screen of the logged-in demo user, from which each test clicks into an account
	 * screen.
	 */
	private Activity settings;

	@Before
	public void start() throws Exception {
		cloud = CloudServer.start(MoreScreens.SEED);
		settings = MoreScreens.settings(AppStart.home("demo", "demo123", "1"));
	}

	@After
	public void stop() {
		// Runs after every test, failed or not, so each test gets its own server.
		cloud.stop();
	}

	/**
	 * Opens the user-info screen and polls for up to ten seconds until the name field has text,
	 * which means the saved details have loaded. The callable gives null until then, and the
	 * result is asserted non-null, so a timeout fails the test.
	 */
	private Activity openUserInfo() throws Exception {
		click(settings, R.id.userInfoRL);
		final Activity info = AppStart.open(MoreScreens.next(MoreUserInfo.class));
		assertNotNull(AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(info, R.id.info_nameET).length() > 0 ? Boolean.TRUE : null;
			}
		}, 10000));
		return info;
	}

	@Test
	public void userInfoShowsTheSavedDetailsAndSavesTheTypedOnes() throws Exception {
		Activity info = openUserInfo();
		assertEquals("demo", text(info, R.id.user_accountTV));
		assertEquals("Dana Demo", text(info, R.id.info_nameET));
		assertEquals("13800000001", text(info, R.id.telET));

		type(info, R.id.info_nameET, "Dana Example");
		type(info, R.id.telET, "13812345678");
		type(info, R.id.emailET, "dana@example.com");
		click(info, R.id.commitBT);
		// Only a commit that passes every check closes the screen, so this shows the save went
		// through.
		assertTrue(MoreScreens.finishes(info));

		// The typed fields are checked in the first userInfo row, and so are the sex and address
		// fields, which the test never touched.
		JsonObject saved = cloud.rows("userInfo").get(0);
		assertEquals("Dana Example", saved.get("name").getAsString());
		assertEquals("13812345678", saved.get("telPhone").getAsString());
		assertEquals("dana@example.com", saved.get("email").getAsString());
		// the saved choice (male) is kept while the other fields change
		assertEquals("1", saved.get("sex").getAsString());
		assertEquals("1 Main Street", saved.get("address").getAsString());
	}

	@Test
	public void userInfoRefusesAPhoneOrEmailThatIsNotOne() throws Exception {
		final Activity info = openUserInfo();
		// Each bad value gets its own toast. Each earlier field is made valid first, so that the
		// next check is reached: a five-digit phone, then an email with nothing after the at sign,
		// then a three-digit emergency number.
		type(info, R.id.telET, "12345");
		assertEquals(info.getString(R.string.type_legal_phone_number), toastAfter(clicking(info, R.id.commitBT)));
		// A number with an area code and a dash passes the phone check, so the email check is
		// reached next.
		type(info, R.id.telET, "0755-1234567");
		type(info, R.id.emailET, "dana@");
		assertEquals(info.getString(R.string.type_legal_email_address), toastAfter(clicking(info, R.id.commitBT)));
		// An empty email passes, so the emergency contact field is checked next.
		type(info, R.id.emailET, "");
		type(info, R.id.jinji_telET, "999");
		assertEquals(info.getString(R.string.type_legal_emergency_contact_number),
				toastAfter(clicking(info, R.id.commitBT)));
		// No refused commit closes the screen or changes the stored phone.
		assertFalse(info.isFinishing());
		assertEquals("13800000001", cloud.rows("userInfo").get(0).get("telPhone").getAsString());
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		click(settings, R.id.changePasswordRL);
		Activity change = AppStart.open(MoreScreens.next(MoreChangePassword.class));
		assertEquals("demo", text(change, R.id.nameTV));
		type(change, R.id.thispswET, "demo123");
		type(change, R.id.newpsw_firstET, "newpass1");
		type(change, R.id.newpsw_secondET, "newpass1");
		// A successful change shows this toast, starts LoginActivity and finishes the change
		// screen.
		assertEquals("The password has been changed, please log in again", toastAfter(clicking(change, R.id.commitBT)));
		assertNotNull(MoreScreens.next(LoginActivity.class));
		assertTrue(change.isFinishing());
		// The new password logs in with code 0, and the old one is refused with -2.
		assertEquals(0, MoreScreens.login("demo", "newpass1"));
		assertEquals(-2, MoreScreens.login("demo", "demo123"));
	}

	@Test
	public void passwordChangeChecksTheFieldsAndTheOldPassword() throws Exception {
		click(settings, R.id.changePasswordRL);
		Activity change = AppStart.open(MoreScreens.next(MoreChangePassword.class));
		// An empty form fails first on the old password. Each later step fills just enough to
		// reach the next check: the repeat field, a mismatch, then "ab1" with its length message,
		// then "abcdefg" with the new-password tip.
		assertEquals(change.getString(R.string.input_old_pwd), toastAfter(clicking(change, R.id.commitBT)));
		type(change, R.id.thispswET, "demo123");
		type(change, R.id.newpsw_firstET, "newpass1");
		assertEquals(change.getString(R.string.input_re_pwd), toastAfter(clicking(change, R.id.commitBT)));
		type(change, R.id.newpsw_secondET, "newpass2");
		assertEquals(change.getString(R.string.second_pwd_incorrect), toastAfter(clicking(change, R.id.commitBT)));
		type(change, R.id.newpsw_firstET, "ab1");
		type(change, R.id.newpsw_secondET, "ab1");
		assertEquals(change.getString(R.string.unless_six_char_number), toastAfter(clicking(change, R.id.commitBT)));
		type(change, R.id.newpsw_firstET, "abcdefg");
		type(change, R.id.newpsw_secondET, "abcdefg");
		assertEquals(change.getString(R.string.new_pwd_tip), toastAfter(clicking(change, R.id.commitBT)));
		// Only a well-formed new password reaches the server, which refuses it because the old
		// password is wrong; the old password still logs in afterwards.
		type(change, R.id.thispswET, "wrong12");
		type(change, R.id.newpsw_firstET, "newpass1");
		type(change, R.id.newpsw_secondET, "newpass1");
		assertEquals("The old password is wrong", toastAfter(clicking(change, R.id.commitBT)));
		assertFalse(change.isFinishing());
		assertEquals(0, MoreScreens.login("demo", "demo123"));
	}

	@Test
	public void phoneOrEmailChangesWithTheCodeSentAndAScannedGateway() throws Exception {
		click(settings, R.id.changePhoneRL);
		Activity change = AppStart.open(MoreScreens.next(MoreChangePhone.class));
		assertEquals("demo", text(change, R.id.change_phone_accountTV));
		// The QR button starts a scan, and AccountScreens.scan hands back GW0001, which lands in
		// the gateway field.
		click(change, R.id.change_phone_twoCodeBT);
		AccountScreens.scan(change, "GW0001");
		assertEquals("GW0001", text(change, R.id.change_phone_gateweayET));

		type(change, R.id.change_phone_mailET, "dana@example.org");
		assertEquals(change.getString(R.string.send_code_success),
				toastAfter(clicking(change, R.id.change_phone_elicitAuthCodeBT)));
		// The code is read from the server's record for account demo, not from any message sent.
		String code = cloud.verificationCode("demo");
		assertNotNull(code);
		type(change, R.id.change_phone_pswET, "demo123");
		type(change, R.id.change_phone_authCodeET, code);
		assertEquals("The phone number or email has been changed", toastAfter(clicking(change, R.id.commitBT)));
		assertTrue(change.isFinishing());
		// The account now logs in by the new email, and the old email is no longer known (-1).
		assertEquals(0, MoreScreens.login("dana@example.org", "demo123"));
		assertEquals(-1, MoreScreens.login("demo@example.com", "demo123"));
	}

	@Test
	public void phoneOrEmailChangeFailsWithoutTheRightPasswordCodeOrGateway() throws Exception {
		click(settings, R.id.changePhoneRL);
		Activity change = AppStart.open(MoreScreens.next(MoreChangePhone.class));
		type(change, R.id.change_phone_mailET, "dana@example.org");
		// GW0004 is refused as not the user's gateway, and no code is issued.
		type(change, R.id.change_phone_gateweayET, "GW0004");
		assertEquals("This gateway does not belong to the user",
				toastAfter(clicking(change, R.id.change_phone_elicitAuthCodeBT)));
		assertNull(cloud.verificationCode("demo"));

		// The send is tried again with the gateway cleared; its toast is awaited but its text is
		// not checked.
		type(change, R.id.change_phone_gateweayET, "");
		toastAfter(clicking(change, R.id.change_phone_elicitAuthCodeBT));
		// an empty password sends nothing: the password field takes the focus
		type(change, R.id.change_phone_authCodeET, cloud.verificationCode("demo"));
		click(change, R.id.commitBT);
		assertTrue(change.findViewById(R.id.change_phone_pswET).hasFocus());

		type(change, R.id.change_phone_pswET, "wrong12");
		click(change, R.id.commitBT);
		// The wrong password is reported in a dialog, which is confirmed to close it, so that the
		// next commit can show its own dialog.
		assertEquals("Wrong password", MoreScreens.dialogText());
		Shadows.shadowOf(MoreScreens.dialog()).clickOn(R.id.sweet_confirm_button);

		type(change, R.id.change_phone_pswET, "demo123");
		// Picks a six-digit code that differs from the issued one, whatever that one is.
		type(change, R.id.change_phone_authCodeET, "000000".equals(cloud.verificationCode("demo")) ? "111111" : "000000");
		click(change, R.id.commitBT);
		assertEquals("Wrong verification code", MoreScreens.dialogText());
		assertFalse(change.isFinishing());
		// After all the refusals, the old email still logs in with the old password.
		assertEquals(0, MoreScreens.login("demo@example.com", "demo123"));
	}

	/**
	 * Wraps a click in a Runnable so toastAfter can run it; its result is compared with the
	 * expected toast text.
	 */
	static Runnable clicking(final Activity screen, final int id) {
		return new Runnable() {
			@Override
			public void run() {
				screen.findViewById(id).performClick();
			}
		};
	}
}

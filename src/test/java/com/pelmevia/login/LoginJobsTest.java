/*
 * Drives the login screen against a stub cloud server started from the account seed. It checks
 * what a successful login leaves behind: the saved user, the chosen server, a TCP connection and
 * the home screen. It also checks what a wrong password and empty fields do. One test starts a
 * stub gateway as well, logs in through the local-network switch, then has the gateway push a
 * device change and waits for it to count as an unread message. Each test gets a fresh cloud
 * server in @Before and stops it in @After; the gateway is stopped in that test's own finally
 * block.
 */
package com.pelmevia.login;

import static com.pelmevia.login.AccountScreens.click;
import static com.pelmevia.login.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.SpUtils;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.home.HomeFragment;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.UserInfo;
import com.pelmevia.socket.SocketUtil;
import com.pelmevia.util.LANUtil;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;
import stubs.gateway.GatewayServer;

/** Logging in: on the chosen cloud server, on the local network through the gateway, and refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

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

	@Test
	public void logInOnTheOverseasServerSavesTheUserConnectsAndOpensHome() throws Exception {
		Activity login = AccountScreens.open(LoginActivity.class);
		// The server choice decides the address asserted below, and after it the China-server flag
		// must read false.
		click(login, R.id.serverChoiceOverseasBT);
		type(login, R.id.usernameET, "demo");
		type(login, R.id.passwordET, "demo123");
		click(login, R.id.loginBT);

		Intent home = AppStart.nextStarted(10000);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// The login screen finishes itself once home starts, so it is not left on the back stack.
		assertTrue(login.isFinishing());
		assertFalse(UserPredfsUtil.isChinaServer(login));
		assertTrue(GlobalParams.getUserLoginHttpRequestURL(login).contains("overseas.server.example:8080"));
		UserInfo saved = UserPredfsUtil.getUserSharedPreferencesInfo(login);
		assertEquals("demo", saved.getUserName());
		assertEquals("1", saved.getUserId());
		assertTrue(saved.getTokenId().length() > 0);
		// The stored password carries a fixed prefix, so it is not kept as typed.
		assertTrue(saved.getPassword().startsWith("*@&#"));
		// The callable returns null rather than FALSE while user 1 is not connected, the same
		// not-yet signal that the helpers' callables use.
		assertTrue(AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cloud.isConnected(1) ? Boolean.TRUE : null;
			}
		}, 5000));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		Activity login = AccountScreens.open(LoginActivity.class);
		click(login, R.id.serverChoiceChinaBT);
		type(login, R.id.usernameET, "demo");
		type(login, R.id.passwordET, "nottheone1");
		click(login, R.id.loginBT);

		// The alert carries the server's refusal; after it no screen starts and login stays open.
		assertEquals("Wrong password", AccountScreens.dialog(5000));
		assertNull(Shadows.shadowOf(login.getApplication()).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void anEmptyNameOrPasswordIsAskedForAndNothingIsSent() throws Exception {
		Activity login = AccountScreens.open(LoginActivity.class);
		// The password is typed first and the blank name last, then focus is put on the password
		// field. Focus landing on the name field after the tap therefore shows that the screen
		// moved it, and that "  " counts as empty.
		type(login, R.id.passwordET, "demo123");
		type(login, R.id.usernameET, "  ");
		login.findViewById(R.id.passwordET).requestFocus();
		click(login, R.id.loginBT);
		assertTrue(login.findViewById(R.id.usernameET).hasFocus());

		type(login, R.id.usernameET, "demo");
		type(login, R.id.passwordET, "");
		login.findViewById(R.id.usernameET).requestFocus();
		click(login, R.id.loginBT);
		assertTrue(login.findViewById(R.id.passwordET).hasFocus());

		// A short wait is enough here, because nothing should have been sent and so no alert is
		// expected.
		assertNull(AccountScreens.dialog(1000));
		assertNull(Shadows.shadowOf(login.getApplication()).getNextStartedActivity());
	}

	@Test
	public void searchingTheLocalNetworkLogsInToTheGateway() throws Exception {
		GatewayServer gateway = GatewayServer.start(AccountScreens.SEED.getPath());
		try {
			// a user who has logged in before
			AppStart.saveUser("demo", "demo123", "1");
			final Activity login = AccountScreens.open(LoginActivity.class);
			((CompoundButton) login.findViewById(R.id.test_switch_button)).setChecked(true);

			// Turning the switch on is the only action taken; the search, the gateway login and
			// the home screen all have to follow from it within 5 s.
			Intent home = AppStart.nextStarted(5000);
			assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
			assertTrue(login.isFinishing());
			// The stub gateway runs on this machine, hence the loopback address.
			assertEquals("127.0.0.1", LANUtil.getGatewayIp());
			assertEquals("GW0001", SpUtils.getParam(login, "gateWayId", ""));
			assertEquals("00124B0000000100", SpUtils.getParam(login, "ieeeAddress", ""));

			// the gateway pushes a device's change: the app keeps it as an unread device event
			JsonObject on = new JsonObject();
			on.addProperty("status1Id", 1);
			// The report carries one status field, and the wait below passes when exactly one
			// unread device event is counted.
			gateway.report(101, on);
			assertTrue(AppStart.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return HomeFragment.getMessageCount(login) == 1L ? Boolean.TRUE : null;
				}
			}, 5000));
		} finally {
			// @After does not cover the gateway, so it is stopped here, even when an assertion
			// fails.
			gateway.stop();
		}
	}

	@Test
	public void moreInformationShowsTheMakersPage() throws Exception {
		Activity login = AccountScreens.open(LoginActivity.class);
		click(login, R.id.more_informationTV);
		Activity info = AppStart.openNext(1000);
		assertTrue(info instanceof MoreInformation);
		WebView page = (WebView) info.findViewById(R.id.remote_tv_shoesWV);
		// The page loads the maker's address, and back then finishes the screen.
		assertEquals("http://www.vendor.example/", Shadows.shadowOf(page).getLastLoadedUrl());
		click(info, R.id.back);
		assertTrue(info.isFinishing());
	}
}

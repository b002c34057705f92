/*
 * Drives the gateway-binding screen against a stub cloud server started from the account seed,
 * covering a typed id, a scanned id and refused ids. A successful bind hands the gateway id to the
 * registration screen in the "gateWayUDID" extra. The typed test then goes on to register, log in,
 * and find the bound gateway's light among the app's saved devices. Each test gets its own server
 * in @Before, which JUnit stops in @After even when the test fails, and permissions are granted up
 * front so the screens open without asking.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.socket.SocketUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/** Binding a gateway, its id typed or scanned, to the account that the registration after it makes. */
@RunWith(RobolectricTestRunner.class)
public class GateWayBindJobsTest {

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

	/** Binds the gateway the field holds; the registration screen it opens. */
	private Intent bind(Activity bindScreen) throws Exception {
		// Taps bind and requires that the next started screen be registration; the 5 s wait leaves
		// time for the server round trip.
		click(bindScreen, R.id.GateWayBindReBT);
		Intent next = AppStart.nextStarted(5000);
		assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void bindATypedGatewayThenRegisterAndSeeItsDevices() throws Exception {
		Activity bindScreen = AccountScreens.open(GateWayBind.class);
		// The id is padded on both sides, so the assertion below shows the screen trims it: "
		// GW0002 " goes out as "GW0002".
		type(bindScreen, R.id.gateWayId, " GW0002 ");
		Intent next = bind(bindScreen);
		assertEquals("GW0002", next.getStringExtra("gateWayUDID"));

		final Activity regist = AppStart.open(next);
		type(regist, R.id.usernameRegistET, "owner2");
		type(regist, R.id.bindTextET, "owner2@example.com");
		click(regist, R.id.authCodeGet);
		// The code is read back from the stub server, which keeps the code it sent for each
		// address, and the loop polls until one is there.
		String code = AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				return cloud.verificationCode("owner2@example.com");
			}
		}, 5000);
		assertNotNull(code);
		type(regist, R.id.passwordRegistET, "owner22");
		type(regist, R.id.passwordRegistSureET, "owner22");
		type(regist, R.id.authCodeWriteET, code);
		((CheckBox) regist.findViewById(R.id.agreeCB)).setChecked(true);
		click(regist, R.id.registBT);

		Activity login = AppStart.openNext(5000);
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.passwordET, "owner22");
		click(login, R.id.loginBT);
		Intent home = AppStart.nextStarted(10000);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// In the seed the light belongs to GW0002, so finding it after login shows the new account
		// received the bound gateway's devices.
		DeviceInfo light = HelperUtil.getDeviceInfo(login, "00124B0000000201");
		assertNotNull(light);
		assertEquals("Hall light", light.getCname());
	}

	@Test
	public void bindAScannedGateway() throws Exception {
		Activity bindScreen = AccountScreens.open(GateWayBind.class);
		click(bindScreen, R.id.twoCodeBT);
		// scan consumes the startActivityForResult request that the QR button made, so it must
		// come after that click.
		AccountScreens.scan(bindScreen, "GW0002");
		assertEquals("GW0002", ((TextView) bindScreen.findViewById(R.id.gateWayId)).getText().toString());
		assertEquals("GW0002", bind(bindScreen).getStringExtra("gateWayUDID"));
	}

	@Test
	public void refusedBindingsSayWhy() throws Exception {
		Activity bindScreen = AccountScreens.open(GateWayBind.class);
		// nothing typed
		type(bindScreen, R.id.gateWayId, "  ");
		// Focus is moved away first, so the assertion below shows that the screen itself put focus
		// back on the blank id field.
		bindScreen.findViewById(R.id.twoCodeBT).requestFocus();
		click(bindScreen, R.id.GateWayBindReBT);
		assertTrue(bindScreen.findViewById(R.id.gateWayId).hasFocus());

		// no such gateway
		type(bindScreen, R.id.gateWayId, "GW9999");
		click(bindScreen, R.id.GateWayBindReBT);
		assertEquals("No gateway with this id", AccountScreens.toast(5000));

		// a gateway that another user holds
		type(bindScreen, R.id.gateWayId, "GW0001");
		click(bindScreen, R.id.GateWayBindReBT);
		assertEquals("This gateway is already bound to a user", AccountScreens.toast(5000));
		// None of the refused attempts opened a next screen.
		assertNull(Shadows.shadowOf(bindScreen.getApplication()).getNextStartedActivity());
	}
}

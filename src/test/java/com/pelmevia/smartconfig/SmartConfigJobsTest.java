/*
 * Drives the Wi-Fi provisioning screen, opened from the login screen, with Robolectric shadows in
 * place of the phone's connectivity, Wi-Fi and NSD services. joinWifi sets those shadows before
 * the screen is used, since the screen reads the SSID and connection state from them. After the
 * password is sent, the test plays the gateway's part in mDNS: it waits for the app's discovery
 * listener, reports a found service, then answers the app's single resolve request with a host and
 * port. The app must then show a found dialog and keep the gateway in its recent devices.
 */
package com.pelmevia.smartconfig;

import static com.pelmevia.login.AccountScreens.click;
import static com.pelmevia.login.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.login.AccountScreens;
import com.pelmevia.login.LoginActivity;
import com.pelmevia.socket.SocketUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * Wi-Fi provisioning of a gateway: the phone sends the network's name and password through the
 * provisioning library, and the gateway, once on the network, announces itself by mDNS.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigJobsTest {

	private CloudServer cloud;
	private Application app;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(AccountScreens.SEED);
		// Grants permissions up front, so no permission prompt sits in front of the screens.
		AccountScreens.allowPermissions();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopCloud() {
		// Closes the app's TCP connection as well as the server, so neither outlives the test.
		SocketUtil.stopTCP();
		cloud.stop();
	}

	/** The phone joins the Wi-Fi network ssid, and the system says so. */
	private void joinWifi(String ssid) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active, connected network of TYPE_WIFI is what lets the screen treat the phone as
		// being on Wi-Fi.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		Shadows.shadowOf(info).setSSID(ssid);
		Shadows.shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// Packs 192, 168, 1, 1 with the first octet in the lowest byte, the order DhcpInfo uses,
		// so the gateway address reads as 192.168.1.1.
		dhcp.gateway = (1 << 24) | (1 << 16) | (168 << 8) | 192;
		Shadows.shadowOf(wifi).setDhcpInfo(dhcp);
		// The broadcast is sticky, so a receiver registered after this call still gets the last
		// connectivity change.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private Activity provisioningScreen() throws Exception {
		Activity login = AccountScreens.open(LoginActivity.class);
		click(login, R.id.smartConfigBT);
		// The next started activity must be SmartConfigActivity, opened by the login screen's
		// button.
		Activity screen = AppStart.openNext(1000);
		assertTrue(screen instanceof SmartConfigActivity);
		return screen;
	}

	@Test
	public void sendTheWifiPasswordAndTheGatewayIsFound() throws Exception {
		joinWifi("HomeNet");
		Activity screen = provisioningScreen();
		assertEquals("HomeNet", ((TextView) screen.findViewById(R.id.tv_ssid)).getText().toString());
		type(screen, R.id.edit_pwd, "wifipass1");
		click(screen, R.id.next);

		// the gateway took the settings, joined the network and announces itself
		final ShadowNsdManager mdns = Shadow.extract(app.getSystemService(Context.NSD_SERVICE));
		// The app starts discovery only after sending the settings, so the test polls the shadow
		// for a listener on _http._tcp. for up to 5 seconds.
		NsdManager.DiscoveryListener discovery = AppStart.waitFor(new Callable<NsdManager.DiscoveryListener>() {
			@Override
			public NsdManager.DiscoveryListener call() {
				List<NsdManager.DiscoveryListener> listeners = mdns.getDiscoveryListeners("_http._tcp.");
				return listeners == null || listeners.isEmpty() ? null : listeners.get(0);
			}
		}, 5000);
		assertNotNull(discovery);
		final NsdServiceInfo found = new NsdServiceInfo();
		found.setServiceName("Gateway GW0002");
		found.setServiceType("_http._tcp.");
		// Reporting a found service must make the app ask to resolve it exactly once; the resolved
		// reply carries the address and port that the app then stores.
		discovery.onServiceFound(found);
		List<NsdManager.ResolveListener> resolving = mdns.getResolveListeners(found);
		assertEquals(1, resolving.size());
		NsdServiceInfo resolved = new NsdServiceInfo();
		resolved.setServiceName("Gateway GW0002");
		resolved.setServiceType("_http._tcp.");
		resolved.setHost(InetAddress.getByAddress(new byte[] { (byte) 192, (byte) 168, 1, 50 }));
		resolved.setPort(80);
		resolving.get(0).onServiceResolved(resolved);

		assertEquals("New Device Found!", AccountScreens.dialog(5000));
		// The gateway is stored first in the recentDevicesArray preference, a JSON array of
		// objects with host and name.
		JSONArray recent = new JSONArray(new SharedPreferencesInterface(screen).recentDevicesArray().get());
		assertEquals("192.168.1.50", recent.getJSONObject(0).getString("host"));
		assertEquals("Gateway GW0002", recent.getJSONObject(0).getString("name"));
		AccountScreens.shownDialog(0).findViewById(R.id.sweet_confirm_button).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutWifiOrPasswordNothingIsSent() throws Exception {
		// joinWifi is not called here, so the first tap on next meets a phone with no Wi-Fi
		// connection.
		Activity screen = provisioningScreen();
		click(screen, R.id.next);
		assertEquals("isn't connected to wifi", AccountScreens.dialog(2000));
		AccountScreens.shownDialog(0).dismiss();

		joinWifi("HomeNet");
		click(screen, R.id.next);
		assertEquals("You did not enter a password. Would you like to continue?", AccountScreens.dialog(2000));
		Dialog ask = AccountScreens.shownDialog(0);
		// Cancelling the no-password question must stop the send, so no discovery listener is
		// registered afterwards.
		ask.findViewById(R.id.sweet_cancel_button).performClick();
		ShadowNsdManager mdns = Shadow.extract(app.getSystemService(Context.NSD_SERVICE));
		List<NsdManager.DiscoveryListener> discovering = mdns.getDiscoveryListeners("_http._tcp.");
		assertTrue(discovering == null || discovering.isEmpty());
	}
}

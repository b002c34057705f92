package com.pelmevia.devices;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.socket.SocketUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * What the device jobs' tests share: their seed, the home screen after a login with the devices
 * fetched from the cloud stand-in, a device's screen opened as a row of the devices tab opens it
 * (DeviceUtil.goDevice), and waiting for a state on the stand-in or on a screen. Not a test.
 */
public class DeviceScreens {

	/** The devices jobs' seed: the demo user's gateway GW0001 with one device of each kind. */
	public static final File SEED = new File(System.getProperty("user.dir"), "../src/test/resources/seeds/devices.json");

	/**
	 * Starts the cloud stand-in with the devices seed. The app's long connection is a static that
	 * outlives a test: one left by an earlier test would reconnect to this stand-in with that
	 * test's (gone) application and store its pushes there, so it is stopped first, as when the app
	 * ends.
	 */
	public static CloudServer startCloud() throws Exception {
		SocketUtil.stopTCP();
		return CloudServer.start(SEED);
	}

	public static void stopCloud(CloudServer cloud) {
		SocketUtil.stopTCP();
		cloud.stop();
	}

	/** The home screen after the saved demo user's login, once the devices are stored. */
	public static HomeActivity home() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		if (AppStart.waitFor(new Callable<DeviceInfo>() {
			@Override
			public DeviceInfo call() {
				return HelperUtil.getDeviceInfo(RuntimeEnvironment.getApplication(), 2, 201L);
			}
		}, 10000) == null) {
			throw new AssertionError("the devices did not come from the cloud");
		}
		return home;
	}

	/** A device's screen, as its row in the devices tab opens it, once its state has come in. */
	public static Activity open(HomeActivity home, int deviceTypeId, long deviceId) throws Exception {
		DeviceInfo info = HelperUtil.getDeviceInfo(home, deviceTypeId, deviceId);
		DeviceUtil.goDevice(home, info.getCname(), deviceTypeId, deviceId, info.getSerialNumber());
		final Activity screen = AppStart.openNext(5000);
		AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return stored(screen, deviceTypeId, deviceId).getSelfLastUpdateTime();
			}
		}, 5000);
		return screen;
	}

	/** The device as the app stores it. */
	public static DeviceInfo stored(Activity screen, int deviceTypeId, long deviceId) {
		return HelperUtil.getDeviceInfo(screen, deviceTypeId, deviceId);
	}

	/** The device's field on the stand-in once it has this value, or fails. */
	public static void awaitCloud(final CloudServer cloud, final long deviceId, final String field,
			final String value) throws Exception {
		String seen = AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				JsonObject device = cloud.device(deviceId);
				return device != null && device.has(field) && value.equals(device.get(field).getAsString()) ? value : null;
			}
		}, 5000);
		if (seen == null) {
			JsonObject device = cloud.device(deviceId);
			throw new AssertionError("device " + deviceId + " " + field + " is " + (device == null ? null : device.get(field))
					+ ", not " + value);
		}
	}

	/** The drawable resource a view's background was made from, waiting until it is this one. */
	public static int awaitBackground(final View view, final int drawable) throws Exception {
		Integer seen = AppStart.waitFor(new Callable<Integer>() {
			@Override
			public Integer call() {
				return background(view) == drawable ? drawable : null;
			}
		}, 5000);
		return seen == null ? background(view) : seen;
	}

	/** Runs the main looper until the condition holds, or fails. */
	public static void await(String what, final Callable<Boolean> condition) throws Exception {
		Boolean held = AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return condition.call() ? true : null;
			}
		}, 5000);
		if (held == null) {
			throw new AssertionError("not reached: " + what);
		}
	}

	/** Taps the confirm button of the app's alert dialog (DialogUtil) once it shows. */
	public static void confirmDialog() throws Exception {
		Dialog dialog = AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sweet_confirm_button) != null
						? dialog : null;
			}
		}, 2000);
		if (dialog == null) {
			throw new AssertionError("no dialog");
		}
		dialog.findViewById(R.id.sweet_confirm_button).performClick();
	}

	public static int background(View view) {
		Drawable background = view.getBackground();
		return background == null ? 0 : Shadows.shadowOf(background).getCreatedFromResId();
	}
}

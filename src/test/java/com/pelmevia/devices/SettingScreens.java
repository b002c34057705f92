package com.pelmevia.devices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.orm.entity.DeviceInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * What the device settings and timer jobs' tests share: their seed, the home screen after a login
 * with the devices stored, a device's settings opened from its screen, and reading the rows, toasts
 * and dialogs that the screens show. Not a test.
 */
public class SettingScreens {

	/**
	 * The demo user's gateway GW0001: the gateway (100), a ceiling light (101) with its timer at
	 * 07:30, a climate sensor (102), a motion detector (103) with its arming time 22:00 to 23:30, the
	 * timer scene "Morning lights" (scene 4, timer 2 at 06:45) and an air conditioner remote's timer
	 * (remote 7, timer 3 at 18:00); rooms Living room (1), Bedroom (2) and Kitchen (3).
	 */
	public static final File SEED = new File(System.getProperty("user.dir"),
			"../src/test/resources/seeds/device-settings.json");

	/** The home screen after the saved demo user's login, once the devices are stored. */
	public static HomeActivity home() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		if (AppStart.waitFor(new Callable<DeviceInfo>() {
			@Override
			public DeviceInfo call() {
				return HelperUtil.getDeviceInfo(RuntimeEnvironment.getApplication(), 2, 101L);
			}
		}, 10000) == null) {
			throw new AssertionError("the devices did not come from the cloud");
		}
		return home;
	}

	/** A device's screen as the devices tab opens it, then its settings as its settings icon opens them. */
	public static DeviceItemSet settings(HomeActivity home, int deviceTypeId, long deviceId) throws Exception {
		DeviceInfo info = HelperUtil.getDeviceInfo(home, deviceTypeId, deviceId);
		DeviceUtil.goDevice(home, info.getCname(), deviceTypeId, deviceId, null);
		Activity screen = AppStart.openNext(5000);
		screen.findViewById(R.id.device_setIV).performClick();
		return (DeviceItemSet) AppStart.openNext(5000);
	}

	/** The Intent that the screen started last, opened. */
	public static Activity next() throws Exception {
		return AppStart.openNext(5000);
	}

	/**
	 * A new cloud stand-in from the seed in place of the running one: it knows no session, so the
	 * app's next request is refused as a server restart refuses it. Waits for the ports to be free.
	 */
	public static CloudServer restart(CloudServer cloud) throws Exception {
		cloud.stop();
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try {
				return CloudServer.start(SEED);
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	/** The same screen once more, opened from the Intent it was started with. */
	public static Activity reopen(Activity screen) throws Exception {
		return AppStart.open(new Intent(screen.getIntent()));
	}

	/** Waits until the list has this many rows. */
	public static void awaitRows(final ListView list, final int count) throws Exception {
		Integer seen = AppStart.waitFor(new Callable<Integer>() {
			@Override
			public Integer call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count ? count : null;
			}
		}, 5000);
		if (seen == null) {
			throw new AssertionError("the list has " + (list.getAdapter() == null ? "no" : list.getAdapter().getCount())
					+ " rows, not " + count);
		}
	}

	/** The view of a list row, as the list would show it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits until the text view shows this text. */
	public static void awaitText(final TextView view, final String text) throws Exception {
		String seen = AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				return text.equals(view.getText().toString()) ? text : null;
			}
		}, 5000);
		if (seen == null) {
			throw new AssertionError("the view shows \"" + view.getText() + "\", not \"" + text + "\"");
		}
	}

	/** Waits until the screen has finished. */
	public static void awaitFinished(final Activity screen) throws Exception {
		if (AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing() ? Boolean.TRUE : null;
			}
		}, 5000) == null) {
			throw new AssertionError(screen.getClass().getSimpleName() + " stayed open; dialog: " + dialogText());
		}
	}

	/** The text of the app's toast (ToastUtil) once one shows. */
	public static String toastText() throws Exception {
		Toast toast = AppStart.waitFor(new Callable<Toast>() {
			@Override
			public Toast call() {
				return ShadowToast.getLatestToast();
			}
		}, 2000);
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvTextToast)).getText().toString();
	}

	/** The message of the app's alert dialog (DialogUtil) once one shows. */
	public static String dialogText() throws Exception {
		Dialog dialog = AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sweet_content_text) != null
						? dialog : null;
			}
		}, 2000);
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.sweet_content_text)).getText().toString();
	}

	/** Taps the confirm button of the app's alert dialog once it shows. */
	public static void confirm() throws Exception {
		if (dialogText() == null) {
			throw new AssertionError("no dialog");
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
	}
}

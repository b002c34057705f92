package com.pelmevia.devices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.orm.entity.DeviceInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * What the tests of the sensor, detector, purifier, RF433 and segment air conditioner jobs share:
 * their seed, the home screen once the devices have come from the cloud stand-in, and waiting for a
 * screen or the stand-in to show a value. Not a test.
 */
public class SensorScreens {

	/**
	 * The demo user's gateway GW0001 with a detector of each kind, a shutter, a temperature and
	 * humidity sensor (21684) and a purifier (20911), the ids DeviceSensor shows, an environment
	 * monitor, two purifiers, an RF433 router with two sensors, a LOVO converter and a segment air
	 * conditioner with two segments, and their records.
	 */
	public static final File SEED = new File(System.getProperty("user.dir"), "../src/test/resources/seeds/sensors.json");

	/** The home screen after the saved demo user's login, once the devices are stored. */
	public static HomeActivity home() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		if (AppStart.waitFor(new Callable<DeviceInfo>() {
			@Override
			public DeviceInfo call() {
				return HelperUtil.getDeviceInfo(RuntimeEnvironment.getApplication(), 15, 150L);
			}
		}, 10000) == null) {
			throw new AssertionError("the devices did not come from the cloud");
		}
		return home;
	}

	/** The screen of this class that the app started next, built (other screens started meanwhile are passed over). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openNext(Class<T> type) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		Intent next;
		do {
			next = AppStart.nextStarted(Math.max(100, end - System.currentTimeMillis()));
			if (next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
				return (T) AppStart.open(next);
			}
		} while (next != null && System.currentTimeMillis() < end);
		throw new AssertionError("not started: " + type.getSimpleName() + ", last " + next);
	}

	/** A text view's text once it is this one, or fails with what it shows. */
	public static void awaitText(final Activity screen, final int id, final String text) throws Exception {
		String seen = AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				return text.equals(text(screen, id)) ? text : null;
			}
		}, 5000);
		if (seen == null) {
			throw new AssertionError("shows \"" + text(screen, id) + "\", not \"" + text + "\"");
		}
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The rows of a list once it has this many, or fails. */
	public static ListView awaitRows(final Activity screen, final int id, final int count) throws Exception {
		ListView list = AppStart.waitFor(new Callable<ListView>() {
			@Override
			public ListView call() {
				ListView list = (ListView) screen.findViewById(id);
				return list.getAdapter() != null && list.getAdapter().getCount() == count ? list : null;
			}
		}, 5000);
		if (list == null) {
			ListView shown = (ListView) screen.findViewById(id);
			throw new AssertionError("rows: " + (shown.getAdapter() == null ? null : shown.getAdapter().getCount())
					+ ", not " + count);
		}
		return list;
	}

	/** A row of a list, laid out as the list shows it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Waits until a row of a list shows this text in one of its views, or fails. */
	public static void awaitRowText(final ListView list, final int position, final int id, final String text)
			throws Exception {
		if (AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > position
						&& text.equals(((TextView) row(list, position).findViewById(id)).getText().toString()) ? true : null;
			}
		}, 5000) == null) {
			throw new AssertionError("row " + position + " does not show " + text);
		}
	}

	/** The stand-in's row of a table whose field has this value, once one has (or null). */
	public static JsonObject awaitRow(final CloudServer cloud, final String table, final String field,
			final String value) throws Exception {
		return AppStart.waitFor(new Callable<JsonObject>() {
			@Override
			public JsonObject call() {
				List<JsonObject> rows = cloud.rows(table);
				for (JsonObject row : rows) {
					if (row.has(field) && value.equals(row.get(field).getAsString())) {
						return row;
					}
				}
				return null;
			}
		}, 5000);
	}

	/** Waits until the stand-in's row whose key field has this value holds this value, or fails. */
	public static void awaitField(final CloudServer cloud, final String table, final String key, final String keyValue,
			final String field, final String value) throws Exception {
		if (AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (JsonObject row : cloud.rows(table)) {
					if (row.has(key) && keyValue.equals(row.get(key).getAsString())) {
						return row.has(field) && value.equals(row.get(field).getAsString()) ? Boolean.TRUE : null;
					}
				}
				return null;
			}
		}, 5000) == null) {
			throw new AssertionError(table + " " + keyValue + ": " + field + " is not " + value);
		}
	}

	/** The text of the app's toast (ToastUtil) shown after the action, or null. */
	public static String toastAfter(Runnable action) throws Exception {
		ShadowToast.reset();
		action.run();
		return AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				Toast toast = ShadowToast.getLatestToast();
				if (toast == null || toast.getView() == null) {
					return null;
				}
				TextView text = (TextView) toast.getView().findViewById(R.id.tvTextToast);
				return text.getVisibility() == View.VISIBLE && text.length() > 0 ? text.getText().toString() : null;
			}
		}, 5000);
	}

	/** The text of the app's alert dialog (DialogUtil) once one shows, or null. */
	public static String dialogText() throws Exception {
		Dialog dialog = AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sweet_content_text) != null
						? dialog : null;
			}
		}, 5000);
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.sweet_content_text)).getText().toString();
	}

	/** Waits until the screen closes, or fails. */
	public static void awaitFinished(final Activity screen) throws Exception {
		if (AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing() ? Boolean.TRUE : null;
			}
		}, 5000) == null) {
			throw new AssertionError(screen.getClass().getSimpleName() + " did not close");
		}
	}
}

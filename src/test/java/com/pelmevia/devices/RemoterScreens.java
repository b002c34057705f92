package com.pelmevia.devices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.orm.entity.DeviceInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * What the infrared remote jobs' tests share: their seed (an infrared device, 120, and a local
 * infrared device, 146, with remotes of each kind), the home screen after a login, a device's screen
 * opened as the devices tab opens it, and what the cloud stand-in holds: its remotes and the codes it
 * sent. Not a test.
 */
public class RemoterScreens {

	public static final File SEED = new File(System.getProperty("user.dir"), "../src/test/resources/seeds/remoter.json");

	public static final int IR_REMOTE = 12;
	public static final int IR_REMOTE_LOCAL = 46;
	public static final long IR_DEVICE = 120;
	public static final long LOCAL_IR_DEVICE = 146;

	/** The home screen after the saved demo user's login, once the devices are stored. */
	public static HomeActivity home() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		if (AppStart.waitFor(new Callable<DeviceInfo>() {
			@Override
			public DeviceInfo call() {
				return HelperUtil.getDeviceInfo(RuntimeEnvironment.getApplication(), IR_REMOTE_LOCAL, LOCAL_IR_DEVICE);
			}
		}, 10000) == null) {
			throw new AssertionError("the devices did not come from the cloud");
		}
		return home;
	}

	/** The device's screen, as its row in the devices tab opens it. */
	public static Activity openDevice(HomeActivity home, int deviceTypeId, long deviceId) throws Exception {
		DeviceInfo info = HelperUtil.getDeviceInfo(home, deviceTypeId, deviceId);
		DeviceUtil.goDevice(home, info.getCname(), deviceTypeId, deviceId, null);
		return openNext();
	}

	/** The device's remotes (DeviceRemoter) once the grid shows this many tiles, the add tile last. */
	public static GridView remotes(Activity deviceRemoter, final int tiles) throws Exception {
		final GridView grid = (GridView) deviceRemoter.findViewById(R.id.remote_deviceGV);
		if (AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == tiles ? grid : null;
			}
		}, 5000) == null) {
			throw new AssertionError("the grid shows " + grid.getAdapter().getCount() + " tiles, not " + tiles);
		}
		return grid;
	}

	/** A row of a list or grid as it shows it, laid out on a phone's screen. */
	public static View row(AbsListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A tile of the grid of remotes, as the grid shows it. */
	public static View tile(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = row(grid, i);
			String shown = ((TextView) tile.findViewById(R.id.remote_pageGridViewTV)).getText().toString();
			if (name.equals(shown)) {
				return tile.findViewById(R.id.remoteTypeLL);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** A remote's screen, opened from its tile on its device's screen. */
	public static Activity openRemote(HomeActivity home, int deviceTypeId, long deviceId, int tiles, String name)
			throws Exception {
		Activity deviceRemoter = openDevice(home, deviceTypeId, deviceId);
		tile(remotes(deviceRemoter, tiles), name).performClick();
		return openNext();
	}

	/**
	 * Types into a field as a user does: it takes the focus (which Robolectric leaves to the host to
	 * report as the screen's current focus), then the text.
	 */
	public static void type(EditText field, String text) {
		field.requestFocus();
		Shadows.shadowOf((Activity) field.getContext()).setCurrentFocus(field);
		field.setText(text);
	}

	/** A view of a screen by its id's name, such as "remote_tv_2". */
	public static View view(Activity screen, String idName) {
		int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
		View view = screen.findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + idName + " on " + screen);
		}
		return view;
	}

	/**
	 * The next screen that the app started (of this class, when one is named), passing over any
	 * other start, such as the system's permission request; null when none comes.
	 */
	public static Intent started(final Class<? extends Activity> screen) throws Exception {
		return AppStart.waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null && (next.getComponent() == null
						|| screen != null && !screen.getName().equals(next.getComponent().getClassName()))) {
					System.out.println("  also started: " + next);
					return null;
				}
				return next;
			}
		}, 5000);
	}

	/** Builds the next screen that the app started, or fails. */
	public static Activity openNext() throws Exception {
		Intent next = started(null);
		if (next == null) {
			throw new AssertionError("no screen started");
		}
		return AppStart.open(next);
	}

	/** A copy of the remote the stand-in holds, or null. */
	public static JsonObject remote(CloudServer cloud, String field, String value) {
		for (JsonObject row : cloud.rows("remoterUserModels")) {
			if (row.has(field) && value.equals(row.get(field).getAsString())) {
				return row;
			}
		}
		return null;
	}

	/** The stand-in's remote once a field of it has this value, or fails. */
	public static JsonObject awaitRemote(final CloudServer cloud, final long remoterUserModelId, final String field,
			final String value) throws Exception {
		JsonObject seen = AppStart.waitFor(new Callable<JsonObject>() {
			@Override
			public JsonObject call() {
				JsonObject remote = remote(cloud, "remoterUserModelId", String.valueOf(remoterUserModelId));
				return remote != null && remote.has(field) && value.equals(remote.get(field).getAsString()) ? remote : null;
			}
		}, 5000);
		if (seen == null) {
			throw new AssertionError("remote " + remoterUserModelId + " is "
					+ remote(cloud, "remoterUserModelId", String.valueOf(remoterUserModelId)) + ", not " + field + " " + value);
		}
		return seen;
	}

	/** What the stand-in sent for a remote, oldest first. */
	public static List<JsonObject> sent(CloudServer cloud, long remoterUserModelId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : cloud.rows("remoterCommands")) {
			if (String.valueOf(remoterUserModelId).equals(row.get("remoterUserModelId").getAsString())) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The row of what the stand-in sent for a remote, once there are this many, or fails. */
	public static JsonObject awaitSent(final CloudServer cloud, final long remoterUserModelId, final int count)
			throws Exception {
		JsonObject row = AppStart.waitFor(new Callable<JsonObject>() {
			@Override
			public JsonObject call() {
				List<JsonObject> rows = sent(cloud, remoterUserModelId);
				return rows.size() >= count ? rows.get(count - 1) : null;
			}
		}, 5000);
		if (row == null) {
			throw new AssertionError("remote " + remoterUserModelId + " sent " + sent(cloud, remoterUserModelId)
					+ ", not " + count + " rows");
		}
		return row;
	}

	public static String field(JsonObject row, String name) {
		return row.has(name) && !row.get(name).isJsonNull() ? row.get(name).getAsString() : null;
	}

	private static Toast toastRead;

	/** The text of the app's newest toast (ToastUtil) that no earlier call read, waiting for one. */
	public static String toast() throws Exception {
		return AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				Toast toast = ShadowToast.getLatestToast();
				if (toast == null || toast == toastRead || toast.getView() == null) {
					return null;
				}
				TextView text = (TextView) toast.getView().findViewById(R.id.tvTextToast);
				if (text == null || text.getVisibility() != View.VISIBLE || text.length() == 0) {
					return null;
				}
				toastRead = toast;
				return text.getText().toString();
			}
		}, 5000);
	}

	/** Marks every toast shown so far as read. */
	public static void forgetToasts() {
		toastRead = ShadowToast.getLatestToast();
	}

	/** The app's newest alert dialog (DialogUtil) while it shows, waiting for one. */
	public static Dialog dialog() throws Exception {
		return AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sweet_confirm_button) != null
						? dialog : null;
			}
		}, 5000);
	}

	/** Waits until a view shows this text, and gives what it shows. */
	public static String awaitText(final TextView view, final String text) throws Exception {
		String seen = AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				return text.equals(view.getText().toString()) ? text : null;
			}
		}, 5000);
		return seen != null ? seen : view.getText().toString();
	}
}

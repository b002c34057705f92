package com.pelmevia.devices;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import com.pelmevia.socket.SocketUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * What the smart lock jobs' tests share: their seed, the home screen once the locks have come from
 * the cloud stand-in, a lock's screen opened as the devices tab opens it, a slide of the lock
 * handle, typing on the lock keypad, handing a screen's result back to the screen that asked for
 * it, and waiting for what a screen or the stand-in shows. Not a test.
 */
public class LockScreens {

	/**
	 * The demo user's gateway GW0001 with a lock (701, admin password 123456, fingerprint 002 of
	 * Anna) and four locks with ids (702 Back door: admin 135790, synchronised as the remote admin
	 * password, card 002, the cleaner's 246810 as 003, the plumber's past time password 555000 as
	 * 004; 703 Garage door: admin 112233, no remote admin password yet; 704 Shed door: opening from
	 * the app prohibited; 705 Side door: one-key opening on), two child users (demo_child; grandma,
	 * who cannot be authorized) and the records of 701 and 702.
	 */
	public static final File SEED = new File(System.getProperty("user.dir"), "../src/test/resources/seeds/locks.json");

	/** Starts the cloud stand-in with the locks' seed, after any long connection an earlier test left. */
	public static CloudServer startCloud() throws Exception {
		SocketUtil.stopTCP();
		return CloudServer.start(SEED);
	}

	public static void stopCloud(CloudServer cloud) {
		SocketUtil.stopTCP();
		cloud.stop();
	}

	/** The home screen after the saved demo user's login, once the locks are stored and pushes reach the app. */
	public static HomeActivity home(final CloudServer cloud) throws Exception {
		// as a user who has allowed the permissions that the home screen asks for
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		if (AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return HelperUtil.getDeviceInfo(RuntimeEnvironment.getApplication(), 67, 705L) != null
						&& cloud.isConnected(1) ? Boolean.TRUE : null;
			}
		}, 10000) == null) {
			throw new AssertionError("the locks did not come from the cloud");
		}
		return home;
	}

	/** A lock's screen, as its row in the devices tab opens it. */
	public static Activity open(HomeActivity home, int deviceTypeId, long deviceId) throws Exception {
		DeviceInfo info = HelperUtil.getDeviceInfo(home, deviceTypeId, deviceId);
		DeviceUtil.goDevice(home, info.getCname(), deviceTypeId, deviceId, info.getSerialNumber());
		return AppStart.openNext(5000);
	}

	/** The next screen the app started, built, once it is of this class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openNext(Class<T> type) throws Exception {
		Intent next = AppStart.nextStarted(5000);
		if (next == null || next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("not started: " + type.getSimpleName() + ", but " + next);
		}
		return (T) AppStart.open(next);
	}

	/** Slides the lock handle up by a third of the screen and lets go, as a user opens the lock. */
	public static void slide(Activity lockScreen) {
		View slider = lockScreen.findViewById(R.id.slidePSV);
		View handle = lockScreen.findViewById(R.id.lock);
		float x = handle.getLeft() + handle.getWidth() / 2f;
		float y = handle.getTop() + handle.getHeight() / 2f;
		float up = y - lockScreen.getResources().getDisplayMetrics().heightPixels / 3f;
		long down = SystemClock.uptimeMillis();
		touch(slider, down, MotionEvent.ACTION_DOWN, x, y);
		touch(slider, down, MotionEvent.ACTION_MOVE, x, (y + up) / 2);
		touch(slider, down, MotionEvent.ACTION_UP, x, up);
	}

	private static void touch(View view, long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the keys of the lock keypad (gridview_lock) that carry these digits. */
	public static void type(Activity keypadScreen, String digits) {
		GridView keypad = (GridView) keypadScreen.findViewById(R.id.gridview_lock);
		for (char digit : digits.toCharArray()) {
			tap(keypad, position(keypad, String.valueOf(digit)));
		}
	}

	/** Taps the keypad's confirm key (the last one). */
	public static void confirm(Activity keypadScreen) {
		GridView keypad = (GridView) keypadScreen.findViewById(R.id.gridview_lock);
		tap(keypad, keypad.getAdapter().getCount() - 1);
	}

	/** Taps the keypad's key at a position, as the delete keys are reached. */
	public static void tap(GridView keypad, int position) {
		keypad.performItemClick(keypad.getAdapter().getView(position, null, keypad), position, position);
	}

	private static int position(GridView keypad, String digit) {
		for (int i = 0; i < keypad.getAdapter().getCount(); i++) {
			Object item = keypad.getAdapter().getItem(i);
			Object text = item instanceof Map ? ((Map<?, ?>) item).get("itemText") : item;
			if (digit.equals(text)) {
				return i;
			}
		}
		throw new AssertionError("no key " + digit);
	}

	/** Hands the result that a finished screen set back to the screen that started it for a result. */
	public static void returnResult(Activity caller, Intent request, Activity finished) {
		ShadowActivity result = Shadows.shadowOf(finished);
		Shadows.shadowOf(caller).receiveResult(request, result.getResultCode(), result.getResultIntent());
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A text view's text once it is this one, or fails with what it shows. */
	public static void awaitText(final Activity screen, final int id, final String text) throws Exception {
		if (AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				return text.equals(text(screen, id)) ? text : null;
			}
		}, 5000) == null) {
			throw new AssertionError("shows \"" + text(screen, id) + "\", not \"" + text + "\"");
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

	/** The app's alert dialog (DialogUtil) once one shows, or null. */
	public static Dialog awaitDialog() throws Exception {
		return AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sweet_content_text) != null
						? dialog : null;
			}
		}, 5000);
	}

	/** The text of the app's alert dialog once one shows; its confirm button is then tapped. */
	public static String confirmDialog() throws Exception {
		Dialog dialog = awaitDialog();
		if (dialog == null) {
			throw new AssertionError("no dialog");
		}
		String text = ((TextView) dialog.findViewById(R.id.sweet_content_text)).getText().toString();
		dialog.findViewById(R.id.sweet_confirm_button).performClick();
		return text;
	}

	/** The input dialog (SweetInputAlertDialog) once it shows: types the text and taps its confirm button. */
	public static void answerInputDialog(String typed) throws Exception {
		Dialog dialog = AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sweet_input_edit) != null
						? dialog : null;
			}
		}, 5000);
		if (dialog == null) {
			throw new AssertionError("no input dialog");
		}
		((TextView) dialog.findViewById(R.id.sweet_input_edit)).setText(typed);
		dialog.findViewById(R.id.sweet_confirm_button).performClick();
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

	/** The stand-in's row of a table whose fields have these values, once it has one (or null). */
	public static JsonObject awaitRow(final CloudServer cloud, final String table, final String... fieldsAndValues)
			throws Exception {
		return AppStart.waitFor(new Callable<JsonObject>() {
			@Override
			public JsonObject call() {
				for (JsonObject row : cloud.rows(table)) {
					boolean matches = true;
					for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
						matches &= row.has(fieldsAndValues[i]) && !row.get(fieldsAndValues[i]).isJsonNull()
								&& fieldsAndValues[i + 1].equals(row.get(fieldsAndValues[i]).getAsString());
					}
					if (matches) {
						return row;
					}
				}
				return null;
			}
		}, 5000);
	}

	/** The rows of a stand-in's table whose field has this value. */
	public static int count(CloudServer cloud, String table, String field, String value) {
		int count = 0;
		for (JsonObject row : cloud.rows(table)) {
			if (row.has(field) && value.equals(row.get(field).getAsString())) {
				count++;
			}
		}
		return count;
	}
}

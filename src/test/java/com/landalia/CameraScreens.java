package com.landalia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.home.HomeScreens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the camera jobs' tests share: their seed, the permissions the home tab asks for, the monitor
 * screen as the camera list opens it, and reading what a screen shows (rows, toasts, dialogs, the
 * edit pop-up). Not a test.
 */
public class CameraScreens {

	/** The demo user with gateway GW0001, and four scenes: two preset ones, "Movie night" and "Lights off". */
	public static final File SEED = new File(System.getProperty("user.dir"), "../src/test/resources/seeds/camera.json");

	/** The permissions that the home tab asks for before the camera list, as a user who has allowed them. */
	public static void allowPermissions() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The monitor of a camera, opened as a tap on its row of the camera list opens it. */
	public static MonitorActivity monitor(String callId, String password) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class);
		intent.putExtra("callId", callId);
		intent.putExtra("password", password);
		return (MonitorActivity) AppStart.open(intent);
	}

	public static void type(View parent, int id, String text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	/** The rows of a list once it shows the given number of rows. */
	public static List<String> rows(final AdapterView<?> list, final int count, long millis) throws Exception {
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		}, millis);
		return HomeScreens.rows(list);
	}

	private static Toast toastRead;

	/** The text of the app's newest toast that no earlier call read, waiting for one. */
	public static String toast(long millis) throws Exception {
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
		}, millis);
	}

	private static Dialog promptRead;

	/** The message of the app's newest prompt (DialogUtil) that no earlier call read, waiting for one. */
	public static String prompt(long millis) throws Exception {
		Dialog dialog = AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog != promptRead && dialog.isShowing()
						&& dialog.findViewById(R.id.sweet_content_text) != null ? dialog : null;
			}
		}, millis);
		promptRead = dialog;
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.sweet_content_text)).getText().toString();
	}

	/** Taps the OK button of the question the camera part asks (NormalDialog), after checking its title. */
	public static void answerOk(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no question shown");
		}
		CharSequence shown = Shadows.shadowOf(dialog).getTitle();
		if (!title.equals(String.valueOf(shown))) {
			throw new AssertionError("question " + shown + " shown, not " + title);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The edit pop-up of a learned code once it shows. */
	public static View popup(long millis) throws Exception {
		return AppStart.waitFor(new Callable<View>() {
			@Override
			public View call() {
				PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return popup != null && popup.isShowing() ? popup.getContentView() : null;
			}
		}, millis);
	}

	/** Whether no dialog of the app shows any more (the loading dialogs are gone), waiting for it. */
	public static boolean noDialog(long millis) throws Exception {
		return until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog == null || !dialog.isShowing();
			}
		}, millis);
	}

	/** Waits until the condition holds. */
	public static boolean until(final Callable<Boolean> condition, long millis) throws Exception {
		return AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return Boolean.TRUE.equals(condition.call()) ? Boolean.TRUE : null;
			}
		}, millis) != null;
	}

	/** The screen that the app started next, checked by its class. */
	public static Intent started(Class<? extends Activity> type, long millis) throws Exception {
		Intent next = AppStart.nextStarted(millis);
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("not started: " + type.getName() + ", but " + next);
		}
		return next;
	}
}

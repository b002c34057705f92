package com.pelmevia.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.decoding.CaptureActivity;
import com.pelmevia.eques.DoorbellScreens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * What the account jobs' tests share: their seed, reading what a screen shows (the app's toast and
 * its alert dialog), typing, and a QR scan as the camera hands frames to CaptureActivity. Not a test.
 */
public class AccountScreens {

	/** The account jobs' seed: the demo user with gateway GW0001, and GW0002 (with a light) not bound. */
	public static final File SEED = new File(System.getProperty("user.dir"), "../src/test/resources/seeds/account.json");

	/** The permissions that the app asks for, as a user who has allowed them before. */
	public static void allowPermissions() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
	}

	/** Builds the screen that an Intent names, as the app starts it. */
	public static Activity open(Class<? extends Activity> type) throws Exception {
		return AppStart.open(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Moves to a field and types into it; the field before loses focus, as when a user moves on. */
	public static void type(Activity screen, int id, String text) {
		TextView field = (TextView) screen.findViewById(id);
		field.setFocusableInTouchMode(true);
		field.requestFocus();
		field.setText(text);
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Whether the screen shows a text view with this text. */
	public static boolean shows(Activity screen, String text) {
		return shows(screen.getWindow().getDecorView(), text);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
				&& view.getVisibility() == View.VISIBLE) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Toast toastRead;

	/**
	 * The text of the app's newest toast (ToastUtil) that no earlier call read, waiting for one
	 * with text.
	 */
	public static String toast(long millis) throws Exception {
		return AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				Toast toast = ShadowToast.getLatestToast();
				if (toast == null || toast == toastRead || toast.getView() == null) {
					return null;
				}
				TextView text = (TextView) toast.getView().findViewById(R.id.tvTextToast);
				if (text.getVisibility() != View.VISIBLE || text.length() == 0) {
					return null;
				}
				toastRead = toast;
				return text.getText().toString();
			}
		}, millis);
	}

	/** The message of the app's newest alert dialog (DialogUtil) while it shows, waiting for one. */
	public static String dialog(long millis) throws Exception {
		Dialog dialog = shownDialog(millis);
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.sweet_content_text)).getText().toString();
	}

	public static Dialog shownDialog(long millis) throws Exception {
		return AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sweet_content_text) != null
						? dialog : null;
			}
		}, millis);
	}

	/**
	 * The scan that a screen asked for with startActivityForResult: CaptureActivity opens, the
	 * camera hands it a frame that shows a QR code of text, and its result goes back to the screen.
	 */
	public static void scan(Activity screen, String text) throws Exception {
		ShadowActivity shadow = Shadows.shadowOf(screen);
		Intent request = shadow.getNextStartedActivityForResult().intent;
		Shadows.shadowOf(screen.getApplication()).getNextStartedActivity();
		if (!CaptureActivity.class.getName().equals(request.getComponent().getClassName())) {
			throw new AssertionError("no scan started: " + request);
		}
		CaptureActivity capture = (CaptureActivity) AppStart.open(request);
		int size = 240;
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(size, size);
		camera.setParameters(parameters);
		capture.onPreviewFrame(qrFrame(text, size), camera);
		boolean read = DoorbellScreens.awaitFinished(capture);
		camera.release();
		if (!read) {
			throw new AssertionError("the frame did not read");
		}
		ShadowActivity captured = Shadows.shadowOf(capture);
		shadow.receiveResult(request, captured.getResultCode(), captured.getResultIntent());
	}

	/** A camera preview frame (NV21) of size x size showing a QR code of text. */
	private static byte[] qrFrame(String text, int size) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		byte[] frame = new byte[size * size * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				frame[y * size + x] = matrix.get(x, y) ? (byte) 16 : (byte) 235;
			}
		}
		return frame;
	}
}

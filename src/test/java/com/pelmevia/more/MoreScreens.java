package com.pelmevia.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.widget.GestureLock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * What the More tab's tests share: their seed, the way to the settings screen, reading what a screen
 * shows (toast, alert dialog, list rows), a QR scan, drawing a gesture, and a login asked of the
 * cloud stand-in as another phone would. Not a test.
 */
public class MoreScreens {

	/**
	 * The seed: demo (userId 1) with GW0001 ("Gateway", online) and GW0003 ("Garage gateway",
	 * offline) and the child user demo_child ("Kid", given GW0001); GW0002 ("Upstairs gateway") is
	 * free; GW0004 belongs to the user neighbour.
	 */
	public static final File SEED = new File(System.getProperty("user.dir"), "../src/test/resources/seeds/more.json");

	/** The More tab's settings screen, from the home screen as a user taps the tab and its row. */
	public static Activity settings(HomeActivity home) throws Exception {
		return tab(home, R.id.more_setRL, MoreSetting.class);
	}

	/** Taps the More tab, then one of its rows, and builds the screen it opens. */
	public static Activity tab(HomeActivity home, int row, Class<? extends Activity> screen) throws Exception {
		home.findViewById(R.id.moreRB).performClick();
		home.findViewById(row).performClick();
		return AppStart.open(next(screen));
	}

	/** The next Intent that starts the screen, passing over others started before it. */
	public static Intent next(final Class<? extends Activity> screen) throws Exception {
		Intent intent = AppStart.waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				return started(screen);
			}
		}, 10000);
		if (intent == null) {
			throw new AssertionError(screen.getSimpleName() + " not started");
		}
		return intent;
	}

	/** The Intent that started the screen since the last look, passing over others, or null. */
	public static Intent started(Class<? extends Activity> screen) {
		Intent next;
		while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	/** Types into a field as a user does. */
	public static void type(Activity screen, int id, String text) {
		TextView field = (TextView) screen.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits until the screen is closing. */
	public static boolean finishes(final Activity screen) throws Exception {
		return AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing() ? Boolean.TRUE : null;
			}
		}, 10000) != null;
	}

	/** The text of the app's newest toast (ToastUtil) shown after the action. */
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
		}, 10000);
	}

	/** The app's alert dialog (DialogUtil) while it shows, waiting for one. */
	public static Dialog dialog() throws Exception {
		return AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sweet_content_text) != null
						? dialog : null;
			}
		}, 10000);
	}

	public static String dialogText() throws Exception {
		Dialog dialog = dialog();
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.sweet_content_text)).getText().toString();
	}

	/** Waits until the list shows this many rows, laid out. */
	public static boolean rows(final ListView list, final int count) throws Exception {
		return AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count
						? Boolean.TRUE : null;
			}
		}, 10000) != null;
	}

	/** The row of a list whose text views show this text, or null. */
	public static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Whether the view or one inside it is a text view showing this text. */
	public static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Draws across the gesture lock's blocks (0 to 8, row by row) with one finger and lifts it. */
	public static void draw(Activity screen, int... blocks) {
		GestureLock lock = (GestureLock) screen.findViewById(R.id.gestureLockGLV);
		long time = SystemClock.uptimeMillis();
		for (int n = 0; n < blocks.length; n++) {
			View block = lock.getChildAt(blocks[n]);
			float x = block.getLeft() + block.getWidth() / 2f;
			float y = block.getTop() + block.getHeight() / 2f;
			lock.dispatchTouchEvent(MotionEvent.obtain(time, time + n * 50, n == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0));
			if (n == blocks.length - 1) {
				lock.dispatchTouchEvent(MotionEvent.obtain(time, time + n * 50 + 20, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	/** The status of a login to the cloud stand-in with a typed password, as another phone sends it. */
	public static int login(String userName, String password) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8081/andsonap/webServices/app/user/login")
				.openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		OutputStream out = http.getOutputStream();
		out.write(("userName=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
				+ "&inputPassword=1&mobileId=other").getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = http.getInputStream();
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new org.json.JSONObject(reply).getInt("status");
	}
}

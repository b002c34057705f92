package com.pelmevia.scene;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests of scenes and rooms share: their seed, and reading and tapping what a screen shows
 * (a list's rows, the app's toast, the long-press menu). Not a test.
 */
public class SceneRoomScreens {

	/**
	 * The demo user with gateway GW0001: the gateway, a ceiling light in the living room, a climate
	 * sensor in the bedroom, a two-gang desk switch and a curtain in no room; the rooms Living room
	 * and Bedroom; the scenes Go home, Leave home and Movie night (the light on, the curtain closed).
	 */
	public static final File SEED = new File(System.getProperty("user.dir"), "../src/test/resources/seeds/scenes-rooms.json");

	/** The rows of a list once one of them holds the text (or none does, when absent is true). */
	public static List<String> rowsWhen(final AdapterView<?> list, final String text, final boolean absent, long millis)
			throws Exception {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (position(list, text) < 0) == absent ? Boolean.TRUE : null;
			}
		}, millis);
		return HomeScreens.rows(list);
	}

	/** The position of the row whose text holds the text, or -1. */
	public static int position(AdapterView<?> list, String text) {
		List<String> rows = HomeScreens.rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The row on screen whose text holds the text, once the list shows it. */
	public static View row(final AdapterView<?> list, final String text) throws Exception {
		View row = AppStart.waitFor(new Callable<View>() {
			@Override
			public View call() {
				return onScreen(list, position(list, text));
			}
		}, 5000);
		if (row == null) {
			throw new AssertionError("no row \"" + text + "\" in " + HomeScreens.rows(list));
		}
		return row;
	}

	/** The row on screen at a position, once the list shows it. */
	public static View row(final AdapterView<?> list, final int position) throws Exception {
		View row = AppStart.waitFor(new Callable<View>() {
			@Override
			public View call() {
				return onScreen(list, position);
			}
		}, 5000);
		if (row == null) {
			throw new AssertionError("no row " + position + " in " + HomeScreens.rows(list));
		}
		return row;
	}

	/** The row at a position if the list shows it now; otherwise scrolls the list to it, as a user would. */
	private static View onScreen(AdapterView<?> list, int position) {
		if (position < 0) {
			return null;
		}
		int index = position - list.getFirstVisiblePosition();
		if (index >= 0 && index < list.getChildCount()) {
			return list.getChildAt(index);
		}
		list.setSelection(position);
		list.requestLayout();
		return null;
	}

	/** The text of the app's latest toast (ToastUtil's own view), or null. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return null;
		}
		return String.valueOf(((TextView) toast.getView().findViewById(R.id.tvTextToast)).getText());
	}

	/** Waits for a toast with the text. */
	public static String toast(final String text, long millis) throws Exception {
		String shown = AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				return text.equals(toast()) ? text : null;
			}
		}, millis);
		return shown != null ? shown : toast();
	}

	/** Taps a button of the long-press menu (update_popup_menu) that shows now. */
	public static void tapMenu(int buttonId) throws Exception {
		ShadowLooper.idleMainLooper();
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (menu == null || !menu.isShowing()) {
			throw new AssertionError("no menu shows");
		}
		View button = menu.getContentView().findViewById(buttonId);
		if (button.getVisibility() != View.VISIBLE) {
			throw new AssertionError("the menu hides this button");
		}
		button.performClick();
	}

	/** Waits until the condition holds, or fails with the message. */
	public static void await(String message, final Callable<Boolean> condition, long millis) throws Exception {
		Boolean held = AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return Boolean.TRUE.equals(condition.call()) ? Boolean.TRUE : null;
			}
		}, millis);
		if (held == null) {
			throw new AssertionError(message);
		}
	}
}

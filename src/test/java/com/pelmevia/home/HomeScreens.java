package com.pelmevia.home;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests of the home tab, the pushes and the app update share: their seed, and reading what
 * a screen shows (a list's rows, the app's toast and its alert dialog). Not a test.
 */
public class HomeScreens {

	/**
	 * The seed of these jobs: the demo user with gateway GW0001 and its devices (a light, sensors, an
	 * air purifier, a smoke detector, an RF433 router, a smart lock, a music player and an inactive light), four
	 * scenes, two home page tools, and app version 117 with a small download file.
	 */
	public static final File SEED = new File(System.getProperty("user.dir"), "../src/test/resources/seeds/home.json");

	/** The text of each row that a list or grid shows, as its adapter draws it. */
	public static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(text(adapter.getView(i, null, list)));
		}
		return rows;
	}

	/** The rows of a list once it shows the given number of rows. */
	public static List<String> rows(final AdapterView<?> list, final int count, long millis) throws Exception {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count ? Boolean.TRUE : null;
			}
		}, millis);
		return rows(list);
	}

	/** The texts of a view and its children, joined by spaces. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			sb.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** The row of a list whose text holds the given text. */
	public static int position(AdapterView<?> list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows);
	}

	/** The text of the app's newest toast (ToastUtil), waiting for one with text. */
	public static String toast(long millis) throws Exception {
		return AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				Toast toast = ShadowToast.getLatestToast();
				if (toast == null || toast.getView() == null) {
					return null;
				}
				TextView text = (TextView) toast.getView().findViewById(R.id.tvTextToast);
				return text != null && text.getVisibility() == View.VISIBLE && text.length() > 0
						? text.getText().toString() : null;
			}
		}, millis);
	}

	/** The app's newest alert dialog (DialogUtil) while it shows, waiting for one. */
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

	/** Waits until the condition holds. */
	public static boolean until(final Callable<Boolean> condition, long millis) throws Exception {
		return AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return Boolean.TRUE.equals(condition.call()) ? Boolean.TRUE : null;
			}
		}, millis) != null;
	}
}

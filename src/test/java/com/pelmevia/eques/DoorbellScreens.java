package com.pelmevia.eques;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.icvss.api.ICVSSListener;
import com.eques.icvss.api.ICVSSUserInstance;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.eques.service.SmartOfficeService;
import com.pelmevia.eques.tools.FileHelper;
import com.pelmevia.eques.ui.AddDeviceActivity;
import com.pelmevia.eques.ui.EquesMainActivity;
import com.pelmevia.home.HomeFragment;
import com.pelmevia.socket.SocketUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.cloud.CloudServer;

/**
 * What the doorbell jobs' tests share: their seed (one home user for each group of jobs, so each
 * has a doorbell account of its own: the saved user name + "_1", key "sdk_demo", as HomeFragment
 * logs in), the home screen's door tile, pairing a doorbell on AddDeviceActivity as a user does,
 * the app's dialogs, and the doorbell stand-in's state as a second phone on the same account sees
 * it. Not a test.
 */
public class DoorbellScreens {

	public static final File SEED = new File(System.getProperty("user.dir"), "../src/test/resources/seeds/doorbell.json");
	public static final String PASSWORD = "bell123";
	/** The doorbell account's key, as HomeFragment.equesLogin sends it. */
	public static final String KEY = "sdk_demo";
	public static final String WIFI = "Home WiFi";
	public static final String WIFI_PASSWORD = "wifi-pass-2024";

	/**
	 * Starts the cloud stand-in with the doorbell seed (a long connection of an earlier test is
	 * stopped first). The phone's storage is mounted, as on a device, so the doorbell screens keep
	 * their pictures in Robolectric's own folder.
	 */
	public static CloudServer startCloud() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SocketUtil.stopTCP();
		return CloudServer.start(SEED);
	}

	/** The folder where the call screen keeps the visitors' pictures (FileHelper's incoming folder). */
	public static File incomingFolder() {
		return new File(FileHelper.getRootFilePath() + "Pelmevia" + File.separator + "SmartOfficeEques" + File.separator
				+ "incoming");
	}

	/** Ends the test as the process ends: the connection closes, and HomeFragment's static flag starts afresh. */
	public static void stopCloud(CloudServer cloud) {
		SocketUtil.stopTCP();
		cloud.stop();
		HomeFragment.setFirst(true);
	}

	/** The home screen after the saved user's login; HomeFragment has logged in to the doorbell account by itself. */
	public static HomeActivity home(String user, String userId) throws Exception {
		HomeActivity home = AppStart.home(user, PASSWORD, userId);
		AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return binder() != null && binder().equesIsLogin() ? Boolean.TRUE : null;
			}
		}, 5000);
		return home;
	}

	/** The doorbell service's binder, as HomeFragment hands it to the application. */
	public static SmartOfficeService.SmartOfficeBinder binder() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).binder;
	}

	/** Taps the home screen's door tile and builds the doorbell screen it opens once the list is in. */
	public static Activity doorTile(HomeActivity home) throws Exception {
		home.findViewById(R.id.doorFL).performClick();
		return AppStart.open(nextScreen(5000));
	}

	/**
	 * The next screen of the app that was started, passing over the host's permission requests
	 * (the home screen asks for permissions); fails when none comes.
	 */
	public static Intent nextScreen(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		Intent next;
		do {
			next = AppStart.nextStarted(Math.max(1, end - System.currentTimeMillis()));
		} while (next != null && (next.getComponent() == null
				|| !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())));
		if (next == null) {
			throw new AssertionError("no screen started");
		}
		return next;
	}

	/**
	 * Pairs a doorbell on the add screen: the first step, the Wi-Fi name and password typed, the
	 * pairing code shown to the doorbell, which asks to be added. Returns the Intent of the main
	 * screen that its success panel hands over to (taken, not built).
	 */
	public static Intent pair(AddDeviceActivity add) throws Exception {
		add.findViewById(R.id.btn_addR22).performClick();
		((EditText) add.findViewById(R.id.et_addR22WifiAccount)).setText(WIFI);
		((EditText) add.findViewById(R.id.et_addR22WifiPwd)).setText(WIFI_PASSWORD);
		add.findViewById(R.id.btn_addR22).performClick();
		Intent main = nextScreen(10000);
		if (!EquesMainActivity.class.getName().equals(main.getComponent().getClassName())) {
			throw new AssertionError("pairing did not open the main screen: " + main);
		}
		return main;
	}

	/**
	 * The doorbell main screen as the door tile opens it for the user's account, or as pairing opens
	 * it when the account has none; returned once the doorbell's details are shown.
	 */
	public static EquesMainActivity main(HomeActivity home) throws Exception {
		Activity first = doorTile(home);
		if (first instanceof AddDeviceActivity) {
			first = AppStart.open(pair((AddDeviceActivity) first));
		}
		final EquesMainActivity main = (EquesMainActivity) first;
		AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return ((TextView) main.findViewById(R.id.tv_batteryValue)).getText().toString().equals("100%")
						&& binder().getCurrentDevice() != null ? Boolean.TRUE : null;
			}
		}, 5000);
		return main;
	}

	/** Lets the clock run on by this much, running what comes due (the doorbell's timers). */
	public static void passTime(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** The app's latest dialog once it shows a view with this id. */
	public static Dialog dialogWith(final int id) throws Exception {
		Dialog dialog = AppStart.waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
			}
		}, 3000);
		if (dialog == null) {
			throw new AssertionError("no dialog with " + id);
		}
		return dialog;
	}

	/** Taps the positive button of the doorbell part's confirm dialog (ConfirmDialog, InputDialog, RingDialog, PubDialog). */
	public static void confirm() throws Exception {
		dialogWith(R.id.dialog_left_positive_btn).findViewById(R.id.dialog_left_positive_btn).performClick();
	}

	/** Picks a row of the doorbell part's list dialog (RingDialog, PubDialog) and taps its OK. */
	public static void pick(int position) throws Exception {
		Dialog dialog = dialogWith(R.id.content);
		ListView list = (ListView) ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(0);
		tapRow(list, position);
		dialog.findViewById(R.id.dialog_left_positive_btn).performClick();
	}

	/** Types into the doorbell part's input dialog (InputDialog) and taps its OK. */
	public static void input(String text) throws Exception {
		Dialog dialog = dialogWith(R.id.ed_devName);
		((EditText) dialog.findViewById(R.id.ed_devName)).setText(text);
		dialog.findViewById(R.id.dialog_left_positive_btn).performClick();
	}

	/** A view's text once it is this text, or its text after the time. */
	public static String awaitText(final TextView view, final String text) throws Exception {
		String seen = AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				return text.equals(view.getText().toString()) ? text : null;
			}
		}, 5000);
		return seen != null ? seen : view.getText().toString();
	}

	/** The text of the latest toast: the doorbell part's plain toasts, or ToastUtil's own view. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.tvTextToast) != null) {
			return ((TextView) toast.getView().findViewById(R.id.tvTextToast)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The latest toast's text once it is this text (toasts may be posted), or its text after the time. */
	public static String awaitToast(final String text) throws Exception {
		String seen = AppStart.waitFor(new Callable<String>() {
			@Override
			public String call() {
				return text.equals(toast()) ? text : null;
			}
		}, 5000);
		return seen != null ? seen : toast();
	}

	/** Waits until a screen has finished. */
	public static boolean awaitFinished(final Activity screen) throws Exception {
		return AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing() ? Boolean.TRUE : null;
			}
		}, 5000) != null;
	}

	/** The visibility of a view once it is this, or its visibility after the time. */
	public static int awaitVisibility(final View view, final int visibility) throws Exception {
		Integer seen = AppStart.waitFor(new Callable<Integer>() {
			@Override
			public Integer call() {
				return view.getVisibility() == visibility ? visibility : null;
			}
		}, 5000);
		return seen != null ? seen : view.getVisibility();
	}

	/** The number of items a list shows, its header and footer not counted. */
	public static int items(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row that a list shows for its i-th item (after its header), once it is laid out. */
	public static View row(final ListView list, final int i) throws Exception {
		View row = AppStart.waitFor(new Callable<View>() {
			@Override
			public View call() {
				int index = i + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
				if (index >= 0 && index < list.getChildCount()) {
					return list.getChildAt(index);
				}
				list.requestLayout();
				return null;
			}
		}, 5000);
		if (row == null) {
			throw new AssertionError("no row " + i);
		}
		return row;
	}

	/** Taps the i-th item of a list, as a finger on its row does. */
	public static void tapRow(ListView list, int i) throws Exception {
		View row = row(list, i);
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Taps the OK of the record screens' delete dialog (dialog_custom) once it shows. */
	public static void confirmDelete() throws Exception {
		dialogWith(R.id.dialog_textViewID).findViewById(R.id.dialog_textViewID).performClick();
	}

	/**
	 * What the doorbell stand-in holds for an account, asked as a second phone logged in to it would
	 * ask: the reply to one request ("bdylist", "deviceinfo_result", "alarm_get_result", "almlist",
	 * "ringlist") about its first doorbell. The account's key is the one it was made with (KEY for
	 * the accounts HomeFragment logs in to).
	 */
	public static JSONObject ask(String account, String key, final String method) throws Exception {
		final List<JSONObject> replies = new ArrayList<JSONObject>();
		ICVSSUserInstance phone = new ICVSSUserInstance(new ICVSSListener() {
			@Override
			public void onMeaasgeResponse(JSONObject msgResp) {
				replies.add(msgResp);
			}

			@Override
			public void onDisconnect(int result) {
			}

			@Override
			public void onPingPong(int code) {
			}
		});
		try {
			phone.equesLogin(RuntimeEnvironment.getApplication(), "localhost", account, key);
			phone.equesGetDeviceList();
			JSONObject list = reply(replies, "bdylist");
			if ("bdylist".equals(method)) {
				return list;
			}
			JSONArray onlines = list.getJSONArray("onlines");
			String bid = onlines.getJSONObject(0).getString("bid");
			String uid = onlines.getJSONObject(0).getString("uid");
			if ("deviceinfo_result".equals(method)) {
				phone.equesGetDeviceInfo(uid);
			} else if ("alarm_get_result".equals(method)) {
				phone.equesGetDevicePirInfo(uid);
			} else if ("almlist".equals(method)) {
				phone.equesGetAlarmMessageList(bid, 0, System.currentTimeMillis(), 100);
			} else if ("ringlist".equals(method)) {
				phone.equesGetRingRecordList(bid, 0, System.currentTimeMillis(), 100);
			}
			return reply(replies, method);
		} finally {
			phone.equesUserLogOut();
		}
	}

	/** The first doorbell's bid on the account, as the stand-in lists it. */
	public static String bid(String account) throws Exception {
		return ask(account, KEY, "bdylist").getJSONArray("bdylist").getJSONObject(0).getString("bid");
	}

	private static JSONObject reply(final List<JSONObject> replies, final String method) throws Exception {
		JSONObject reply = AppStart.waitFor(new Callable<JSONObject>() {
			@Override
			public JSONObject call() {
				for (JSONObject r : replies) {
					if (method.equals(r.optString("method"))) {
						return r;
					}
				}
				return null;
			}
		}, 3000);
		if (reply == null) {
			throw new AssertionError("the doorbell stand-in gave no " + method);
		}
		return reply;
	}
}

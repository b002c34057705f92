package com.pelmevia;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.LoginUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.eques.core.ICVSSUserModule;
import com.pelmevia.eques.service.SmartOfficeService;
import com.pelmevia.login.LoginActivity;
import com.pelmevia.model.UserInfo;
import com.pelmevia.home.HomeFragment;
import com.pelmevia.socket.SocketUtil;
import com.pelmevia.util.AuxdioMusicPlayerUtil;
import com.pelmevia.util.BoShengMusicPlayerUtil;
import com.pelmevia.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import stubs.cloud.CloudServer;
import stubs.gateway.GatewayServer;

/**
 * The README's start command: the app as Android starts it, under Robolectric, with the stand-ins
 * running. The Application comes from the manifest, then the launcher activity; each screen that
 * the app opens is built in turn and printed. On a first run a user pages through the guide and taps
 * its button. With -Dstart.user and -Dstart.password the user is saved first, as a login saves it,
 * so Splash logs in by itself. Not a test (no Test in its name): run it with -Dtest=AppStart.
 * Tests use its helpers to run the host's part (services, waiting for replies).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static final File SEED = new File(System.getProperty("user.dir"), "../stubs/servers/cloud-seed.json");

	@Test
	public void start() throws Exception {
		CloudServer cloud = CloudServer.start(SEED);
		GatewayServer gateway = GatewayServer.start(SEED.getPath());
		try {
			String user = System.getProperty("start.user");
			if (user != null) {
				saveUser(user, System.getProperty("start.password"), System.getProperty("start.userId", "1"));
			}
			Application app = RuntimeEnvironment.getApplication();
			System.out.println("application: " + app.getClass().getName());
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity screen = open(intent);
			// until a screen that waits for the user: the login screen or the home screen
			while (!(screen instanceof HomeActivity || screen instanceof LoginActivity)) {
				if (screen instanceof com.pelmevia.activity.MainActivity) {
					pageThroughGuide(screen);
				}
				Intent next = nextStarted(20000);
				if (next == null) {
					break;
				}
				screen = open(next);
			}
			System.out.println("started: " + screen.getClass().getName());
		} finally {
			SocketUtil.stopTCP();
			gateway.stop();
			cloud.stop();
		}
	}

	/** Saves a user as LoginUtil does after a login with the typed password. */
	public static void saveUser(String userName, String password, String userId) {
		UserInfo saved = new UserInfo();
		saved.setUserId(userId);
		saved.setUserName(userName);
		saved.setPassword(LoginUtil.PASSWORD_CACHED_PREFIX + MD5Util.getMD5EncodedPasswordWithSalt(password, userId));
		saved.setIsChildUser(0);
		saved.setLogined("1");
		UserPredfsUtil.setUserSharedPreferences(RuntimeEnvironment.getApplication(), saved);
		RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).edit().putBoolean("isFirst", false)
				.commit();
	}

	/**
	 * The home screen after a login as the app keeps it: the saved user, Splash's auto-login against
	 * the cloud stand-in (which must be running), then HomeActivity.
	 */
	public static HomeActivity home(String userName, String password, String userId) throws Exception {
		saveUser(userName, password, userId);
		open(new Intent(RuntimeEnvironment.getApplication(), com.pelmevia.activity.Splash.class));
		return (HomeActivity) openNext(10000);
	}

	/** Builds the next screen that the app started (waiting for it), or fails. */
	public static Activity openNext(long millis) throws Exception {
		Intent next = nextStarted(millis);
		if (next == null || next.getComponent() == null) {
			throw new AssertionError("no screen started: " + next);
		}
		return open(next);
	}

	/** Builds and shows the screen that an Intent names, as Android would, and prints it. */
	public static Activity open(Intent intent) throws Exception {
		bindServices();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("screen: " + type.getName());
		return activity;
	}

	/** The doorbell service that the host keeps running for the application it was made in. */
	private static SmartOfficeService service;
	private static Application serviceApp;

	/**
	 * What Robolectric leaves to the host: bindService hands out the service's own binder. As on a
	 * device, the started service is one instance while the application lives; a new application
	 * (a new test) is a new process, so the doorbell SDK's module of the old one goes first.
	 */
	public static void bindServices() {
		Application app = RuntimeEnvironment.getApplication();
		if (service == null || serviceApp != app) {
			newProcess();
			ICVSSUserModule.getInstance(null).closeIcvss();
			service = Robolectric.setupService(SmartOfficeService.class);
			serviceApp = app;
		}
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartOfficeService.class),
				service.onBind(null));
	}

	/**
	 * A new test is a new process to the app, but the JVM keeps the statics of the one before: its
	 * long connection, the music players' receivers and timers, and EventBus (whose main-thread
	 * poster may still count a message that went with the last test's looper). Stops and renews them.
	 */
	private static void newProcess() {
		SocketUtil.stopTCP();
		// the last test's receive loop ends on the closed socket; its last keep-alive must find the
		// connection stopped, or it would reconnect for the application that has gone
		long end = System.currentTimeMillis() + 3000;
		while (socketWorkRunning() && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		AuxdioMusicPlayerUtil.stopTimer();
		AuxdioMusicPlayerUtil.stopAuxdioMusicPlayerReceiveThread();
		BoShengMusicPlayerUtil.stopQueryTimer();
		BoShengMusicPlayerUtil.stopAuxdioMusicPlayerReceiveThread();
		HomeFragment.setFirst(true);
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean socketWorkRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("socket-pool-") && thread.getState() != Thread.State.WAITING
					&& thread.getState() != Thread.State.TIMED_WAITING) {
				return true;
			}
		}
		return false;
	}

	/** The next screen that the app started, waiting while replies come in. */
	public static Intent nextStarted(long millis) throws Exception {
		return waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		}, millis);
	}

	/** Runs the main looper until the condition gives a value, or null after the time. */
	public static <T> T waitFor(Callable<T> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			T value = condition.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	private static void pageThroughGuide(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.splashVP);
		if (pager.getAdapter() == null) {
			return;
		}
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
		}
		View start = guide.findViewById(R.id.welcomeTV);
		System.out.println("  guide: tap " + start.getClass().getSimpleName() + " on page " + pager.getCurrentItem());
		start.performClick();
	}
}

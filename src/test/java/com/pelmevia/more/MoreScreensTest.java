/*
 * Tests the More tab's remaining screens, namely settings actions, feedback, about us and the
 * helper, each starting from a demo or demo_child login against a CloudServer started from
 * MoreScreens.SEED. The checks read back local state (the message count from HomeFragment and
 * shared preferences), rows the server stored, and the Intents the screens start. The private
 * started helper finds those Intents by action instead of by class, unlike MoreScreens.started.
 */
package com.pelmevia.more;

import static com.pelmevia.more.MoreScreens.click;
import static com.pelmevia.more.MoreScreens.toastAfter;
import static com.pelmevia.more.MoreScreens.type;
import static com.pelmevia.more.MoreUserTest.clicking;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.home.HomeFragment;
import com.pelmevia.login.MoreInformation;
import com.pelmevia.orm.entity.DeviceEvent;
import com.pelmevia.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/** The More tab's other screens: settings, feedback, about us and the helper. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(MoreScreens.SEED);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/** The next Intent started with this action, passing over others. */
	private static Intent started(final String action) throws Exception {
		// Waits up to 5 s for a matching Intent.
		return AppStart.waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				Intent next;
				// Drains the started Intents and discards the ones with another action; returning
				// null makes waitFor poll again.
				while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (action.equals(next.getAction())) {
						return next;
					}
				}
				return null;
			}
		}, 5000);
	}

	private static Long messages() throws Exception {
		// The number of device messages HomeFragment counts for the phone's database.
		return HomeFragment.getMessageCount(RuntimeEnvironment.getApplication());
	}

	@Test
	public void settingsClearTheDeviceMessagesAndLetCameraAlertsRunInTheBackground() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		// a device message kept on the phone, as a pushed device event is kept
		DeviceEvent event = UserPredfsUtil.getInitDeviceEvent(home);
		event.setEventType(1);
		event.setDeviceTypeId(2);
		event.setDeviceId(101L);
		event.setDeviceName("Ceiling light");
		event.setEventTime(DateUtil.getSystemDateTime());
		event.setIsRead(0);
		HelperUtil.saveEntity(home, event);
		assertEquals(Long.valueOf(1), messages());

		final Activity settings = MoreScreens.settings(home);
		click(settings, R.id.clearEventsRL);
		assertEquals(settings.getString(R.string.clear_device_events_confirm), MoreScreens.dialogText());
		// The confirm click runs inside toastAfter because the success toast follows it; the try
		// and catch are there because Runnable cannot throw a checked exception.
		assertEquals(settings.getString(R.string.setting_success), toastAfter(new Runnable() {
			@Override
			public void run() {
				try {
					Shadows.shadowOf(MoreScreens.dialog()).clickOn(R.id.sweet_confirm_button);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		}));
		// Clearing removes the saved event from the count.
		assertEquals(Long.valueOf(0), messages());

		assertEquals(settings.getString(R.string.setting_success), toastAfter(clicking(settings, R.id.cameraPushRL)));
		// The flag is read with a default of false, so it passes only if the screen stored true.
		assertTrue(settings.getSharedPreferences("pushFlag", Context.MODE_PRIVATE).getBoolean("push", false));
	}

	@Test
	public void childUserSettingsHaveNoUserManagement() throws Exception {
		Activity settings = MoreScreens.settings(AppStart.home("demo_child", "child123", "2"));
		// A child user gets no user management but may still change its own password.
		assertEquals(View.GONE, settings.findViewById(R.id.userManagerRL).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.changePasswordRL).getVisibility());
	}

	@Test
	public void typedFeedbackReachesTheServer() throws Exception {
		Activity feedback = MoreScreens.tab(AppStart.home("demo", "demo123", "1"), R.id.more_ideaRL, MoreUserFeedBack.class);
		type(feedback, R.id.idea_contentET, "Please add a night mode.");
		click(feedback, R.id.commitBT);
		assertTrue(MoreScreens.finishes(feedback));
		List<JsonObject> sent = cloud.rows("feedback");
		assertEquals(1, sent.size());
		assertEquals("Please add a night mode.", sent.get(0).get("subjectContent").getAsString());
		// The feedback row carries demo's user id 1.
		assertEquals(1, sent.get(0).get("userId").getAsInt());
	}

	@Test
	public void feedbackMustBeWrittenAndAtMost200Characters() throws Exception {
		Activity feedback = MoreScreens.tab(AppStart.home("demo", "demo123", "1"), R.id.more_ideaRL, MoreUserFeedBack.class);
		// Committing with nothing typed gives feedback_content_empty.
		assertEquals(feedback.getString(R.string.feedback_content_empty), toastAfter(clicking(feedback, R.id.commitBT)));
		// 201 characters, one more than the 200 the test name allows.
		char[] text = new char[201];
		Arrays.fill(text, 'a');
		type(feedback, R.id.idea_contentET, new String(text));
		assertEquals(feedback.getString(R.string.feedback_content_limit), toastAfter(clicking(feedback, R.id.commitBT)));
		assertFalse(feedback.isFinishing());
		// Neither rejected commit reached the server.
		assertTrue(cloud.rows("feedback").isEmpty());
	}

	@Test
	public void aboutUsOpensTheInformationPage() throws Exception {
		Activity about = MoreScreens.tab(AppStart.home("demo", "demo123", "1"), R.id.more_aboutusRL, MoreAboutUs.class);
		assertEquals(about.getString(R.string.about_us), MoreScreens.text(about, R.id.detectorTV));
		click(about, R.id.addressBT);
		Activity page = AppStart.open(MoreScreens.next(MoreInformation.class));

		// the page's own images stay in it; a link to another kind of address goes to its app
		WebView web = (WebView) page.findViewById(R.id.remote_tv_shoesWV);
		WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
		// A null answer means the WebView loads the data URI itself.
		assertNull(client.shouldInterceptRequest(web, "data:image/png;base64,AAAA"));
		Intent next;
		// Drains every Intent started so far and checks that none was an ACTION_VIEW, so the image
		// stayed in the page.
		while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertFalse(next.toString(), Intent.ACTION_VIEW.equals(next.getAction()));
		}
		// The tel link is handled by the app, which answers true and starts an ACTION_VIEW for it.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
		assertEquals("tel:4000000000", started(Intent.ACTION_VIEW).getDataString());
	}

	@Test
	public void helperCallsAndMailsTheSupport() throws Exception {
		Activity helper = MoreScreens.tab(AppStart.home("demo", "demo123", "1"), R.id.more_helperRL, MoreHelper.class);
		click(helper, R.id.helperTelToBT);
		// Tapping the phone button first asks for confirmation in a platform AlertDialog, not the
		// app's own dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(helper.getString(R.string.going_tel), Shadows.shadowOf(dialog).getMessage().toString());
		// The call is started only after the positive button is pressed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = started(Intent.ACTION_CALL);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		click(helper, R.id.helperMailToBT);
		Intent chooser = started(Intent.ACTION_CHOOSER);
		// The mail goes through a chooser, which carries the send Intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@vendor.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}

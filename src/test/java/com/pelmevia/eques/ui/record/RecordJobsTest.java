/*
 * Drives the doorbell's record screens under Robolectric against a cloud server that is started
 * before each test and stopped after it. Each test logs in and opens the doorbell's main screen.
 * It then makes records exist: motion or rings triggered through ICVSSUserInstance, or a JPEG
 * written into the incoming folder. Next it opens the list screen from its menu tile and checks
 * the rows against what the server holds. Finally it opens a row in AlarmImageShowActivity and
 * deletes records through the edit menu. held and the ask calls read the server's state for
 * ACCOUNT, so each check compares the screen with the server's own lists.
 */
package com.pelmevia.eques.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eques.icvss.api.ICVSSUserInstance;
import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.eques.DoorbellScreens;
import com.pelmevia.eques.ui.EquesMainActivity;
import com.pelmevia.home.HomeScreens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubs.cloud.CloudServer;

/**
 * The doorbell's records, from its main screen: the motion alarms (the stand-in's detectMotion) and
 * the visitors' rings (its ring), each opened in the picture viewer and deleted; the pictures kept
 * on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

	/**
	 * The account whose lists on the server the tests read back through held and
	 * DoorbellScreens.ask.
	 */
	private static final String ACCOUNT = "bell_records_1";
	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		// Each test gets a new server, so the tests read the starting count with held and compare
		// against it instead of assuming zero.
		cloud = DoorbellScreens.startCloud();
	}

	@After
	public void stopCloud() {
		DoorbellScreens.stopCloud(cloud);
	}

	/**
	 * Reads one integer field of the server's reply to method for ACCOUNT; for example,
	 * held("almlist", "max") is the alarm count that the list's rows are compared with.
	 */
	private static int held(String method, String key) throws Exception {
		return DoorbellScreens.ask(ACCOUNT, DoorbellScreens.KEY, method).getInt(key);
	}

	/**
	 * Finds the list under R.id.lv_datas and polls until it reports count rows; returning null
	 * keeps the wait going. The assert after the wait makes a timeout fail with the actual row
	 * count.
	 */
	private static ListView awaitItems(final ListBaseActivity<?> screen, final int count) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.lv_datas);
		AppStart.waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return DoorbellScreens.items(list) == count ? Boolean.TRUE : null;
			}
		}, 5000);
		assertEquals(count, DoorbellScreens.items(list));
		return list;
	}

	/** Waits until the pictures that the record screens downloaded into a folder under a name are whole image files. */
	private static void assertPictures(String folder, final String name) throws Exception {
		// The target folder is a sibling of the incoming-pictures folder, for example "alarm" or
		// "Message".
		final File dir = new File(DoorbellScreens.incomingFolder().getParentFile(), folder);
		Boolean whole = AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int pictures = 0;
				// A folder that does not exist yet counts as no pictures, so the wait continues
				// instead of failing on a null listFiles.
				for (File file : dir.exists() ? dir.listFiles() : new File[0]) {
					if (file.getName().startsWith(name)) {
						try {
							// A file that is empty, or that ImageIO cannot decode or read, is
							// taken as still being written, so the poll waits another round rather
							// than counting a partial picture.
							if (file.length() == 0 || ImageIO.read(file) == null) {
								return null;
							}
						} catch (IOException stillWritten) {
							return null;
						}
						pictures++;
					}
				}
				// At least one matching file is needed. With zero matches the wait continues, so a
				// download that never starts fails the assert below after 5 seconds.
				return pictures > 0 ? Boolean.TRUE : null;
			}
		}, 5000);
		assertTrue(name + " pictures in " + dir, whole != null);
	}

	@Test
	public void motionAlarmsAreListedShownAndDeleted() throws Exception {
		HomeActivity home = DoorbellScreens.home("bell_records", "34");
		EquesMainActivity main = DoorbellScreens.main(home);
		String bid = DoorbellScreens.bid(ACCOUNT);
		// Motion alarms are switched on first, and the 100 ms pass lets that change take effect
		// before the count is read.
		DoorbellScreens.binder().equesSetPirEnable(1);
		DoorbellScreens.passTime(100);
		// before is the server's alarm count now, so after two detections the list must show
		// before + 2 rows.
		int before = held("almlist", "max");
		ICVSSUserInstance.detectMotion(bid);
		// A minute passes between the two detections so they have different times;
		// alarms.getJSONObject(0) is then compared with row 0, the newest.
		DoorbellScreens.passTime(60000);
		ICVSSUserInstance.detectMotion(bid);
		JSONArray alarms = DoorbellScreens.ask(ACCOUNT, DoorbellScreens.KEY, "almlist").getJSONArray("alarms");

		main.findViewById(R.id.layut_alarmInfoMune).performClick();
		Intent listIntent = DoorbellScreens.nextScreen(2000);
		assertEquals(AlarmInfoActivity.class.getName(), listIntent.getComponent().getClassName());
		AlarmInfoActivity screen = (AlarmInfoActivity) AppStart.open(listIntent);
		ListView list = awaitItems(screen, before + 2);
		assertTrue(HomeScreens.text(DoorbellScreens.row(list, 0)).contains("Motion detected"));

		// the newest alarm's picture opens in the viewer
		DoorbellScreens.tapRow(list, 0);
		Intent show = DoorbellScreens.nextScreen(2000);
		assertEquals(AlarmImageShowActivity.class.getName(), show.getComponent().getClassName());
		JSONObject newest = alarms.getJSONObject(0);
		// The viewer's intent must carry the alarm's type and a fid string that contains the
		// alarm's first fid.
		assertEquals(newest.getInt("type"), show.getIntExtra("type", 0));
		assertTrue(show.getStringExtra("fid").contains(newest.getJSONArray("fid").getString(0)));
		AlarmImageShowActivity viewer = (AlarmImageShowActivity) AppStart.open(show);
		// The pager holds exactly one page for this alarm.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager_alarm_image)).getAdapter().getCount());
		// Both the preview and the full picture must land in the "alarm" folder as whole images.
		assertPictures("alarm", "alarm_preview_");
		assertPictures("alarm", "alarm_image_");

		// edit, select all, delete: the doorbell keeps none
		screen.findViewById(R.id.tv_right).performClick();
		// tv_right switches the list into edit mode, which shows liear_menu with select-all and
		// delete.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.liear_menu).getVisibility());
		screen.findViewById(R.id.linear_selectAll).performClick();
		screen.findViewById(R.id.linear_deleteAlarm).performClick();
		DoorbellScreens.confirmDelete();
		// After select all and confirm, the empty view appears and the list is hidden. The server
		// then holds no alarms at all, not just before fewer.
		assertEquals(View.VISIBLE,
				DoorbellScreens.awaitVisibility(screen.findViewById(R.id.listgridview_empty), View.VISIBLE));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(0, held("almlist", "max"));
	}

	@Test
	public void visitorRingsAreListedShownAndDeletedOneByOne() throws Exception {
		HomeActivity home = DoorbellScreens.home("bell_records", "34");
		EquesMainActivity main = DoorbellScreens.main(home);
		String bid = DoorbellScreens.bid(ACCOUNT);
		// The server's ring count before the two rings below.
		int before = held("ringlist", "max");
		ICVSSUserInstance.ring(bid);
		// Each ring opens a screen of its own; reading it here keeps the later nextScreen call
		// from returning a ring's screen instead of the records screen.
		DoorbellScreens.nextScreen(2000);
		DoorbellScreens.passTime(60000);
		ICVSSUserInstance.ring(bid);
		DoorbellScreens.nextScreen(2000);
		JSONArray rings = DoorbellScreens.ask(ACCOUNT, DoorbellScreens.KEY, "ringlist").getJSONArray("rings");

		main.findViewById(R.id.layut_callHistoryMune).performClick();
		MessageInfoActivity screen = (MessageInfoActivity) AppStart.open(DoorbellScreens.nextScreen(2000));
		assertEquals("Visitors", ((TextView) screen.findViewById(R.id.chat_name)).getText().toString());
		ListView list = awaitItems(screen, before + 2);
		// Row 1 is the older ring, and the server's rings index 1 is the same record, as the fid
		// check below confirms.
		assertTrue(HomeScreens.text(DoorbellScreens.row(list, 1)).contains("Someone rang the bell"));

		DoorbellScreens.tapRow(list, 1);
		Intent show = DoorbellScreens.nextScreen(2000);
		assertEquals(AlarmImageShowActivity.class.getName(), show.getComponent().getClassName());
		// A ring opens the viewer with type 3, unlike an alarm, which passes its own type.
		assertEquals(3, show.getIntExtra("type", 0));
		assertTrue(show.getStringExtra("fid").contains(rings.getJSONObject(1).getString("fid")));
		AppStart.open(show);
		// The ring's preview lands in "Message" while its full picture goes to "alarm".
		assertPictures("Message", "message_preview_");
		assertPictures("alarm", "alarm_image_");

		// edit, tick the newest ring, delete: the other stays
		screen.findViewById(R.id.tv_right).performClick();
		((CheckBox) DoorbellScreens.row(list, 0).findViewById(R.id.cb_messageDelete)).performClick();
		// Only row 0, the newest ring, is ticked, so one record is deleted and the list drops to
		// before + 1.
		screen.findViewById(R.id.linear_deleteAlarm).performClick();
		DoorbellScreens.confirmDelete();
		awaitItems(screen, before + 1);
		JSONArray left = DoorbellScreens.ask(ACCOUNT, DoorbellScreens.KEY, "ringlist").getJSONArray("rings");
		assertEquals(before + 1, left.length());
		// The ring that stays on the server is the older one, the same fid that the list showed at
		// row 1.
		assertEquals(rings.getJSONObject(1).getString("fid"), left.getJSONObject(0).getString("fid"));
	}

	@Test
	public void picturesKeptOnThePhoneAreShownAndDeleted() throws Exception {
		// a visitor's picture as the call screen keeps it: named by the time it was taken
		File folder = DoorbellScreens.incomingFolder();
		// The folder is emptied first so that the main screen's count and the list count only this
		// picture.
		folder.mkdirs();
		for (File old : folder.listFiles()) {
			old.delete();
		}
		// The name carries the millisecond time 1700000000000, which the row shows as a formatted
		// date.
		File picture = new File(folder, "incoming_call_preview_1700000000000.jpg");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		HomeActivity home = DoorbellScreens.home("bell_records", "34");
		EquesMainActivity main = DoorbellScreens.main(home);
		// The photo count tile reads "1" for the single file in the folder.
		assertEquals("1", ((TextView) main.findViewById(R.id.tv_photoInfoCount)).getText().toString());
		main.findViewById(R.id.layut_photoInfoMune).performClick();
		SnapshotPicturesActivity screen = (SnapshotPicturesActivity) AppStart.open(DoorbellScreens.nextScreen(2000));
		ListView list = (ListView) screen.findViewById(R.id.lv_datas);
		assertEquals(1, list.getCount());
		View row = DoorbellScreens.row(list, 0);
		// The expected text uses the same pattern and Locale.CHINA, and the JVM's default time
		// zone, so the check holds in whatever zone the tests run.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
				.format(new java.util.Date(1700000000000L)), ((TextView) row.findViewById(R.id.time_snapshot)).getText().toString());

		DoorbellScreens.tapRow(list, 0);
		Intent show = DoorbellScreens.nextScreen(2000);
		// A picture kept on the phone opens with type 6, and its fid is the file's full path.
		assertEquals(6, show.getIntExtra("type", 0));
		assertEquals(picture.getPath(), show.getStringExtra("fid"));
		AlarmImageShowActivity viewer = (AlarmImageShowActivity) AppStart.open(show);
		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager_alarm_image);
		// requestLayout on each poll lets the pager lay out and add its page; the first child is
		// then the ImageView holding the picture.
		ImageView page = AppStart.waitFor(new Callable<ImageView>() {
			@Override
			public ImageView call() {
				pager.requestLayout();
				return pager.getChildCount() > 0 ? (ImageView) pager.getChildAt(0) : null;
			}
		}, 3000);
		// A width of 64 shows that the bitmap written above was decoded at its own size.
		assertEquals(64, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());

		// nothing ticked: nothing to delete; then the picture is ticked and deleted
		screen.findViewById(R.id.tv_right).performClick();
		screen.findViewById(R.id.linear_deleteAlarm).performClick();
		// Delete with nothing ticked only toasts; no confirm dialog is needed before ticking.
		assertEquals("Choose at least one item", DoorbellScreens.awaitToast("Choose at least one item"));
		((CheckBox) DoorbellScreens.row(list, 0).findViewById(R.id.cb_imgDelete)).performClick();
		screen.findViewById(R.id.linear_deleteAlarm).performClick();
		DoorbellScreens.confirmDelete();
		// After confirming, the file is gone from disk and the empty view is shown.
		assertFalse(picture.exists());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.listgridview_empty).getVisibility());
	}

	@Test
	public void theViewerClosesOnARecordItCannotShow() throws Exception {
		// Type 0 with fid "nothing" names no record. The viewer finishes at once, and the latest
		// toast is its failure text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmImageShowActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("fid", "nothing");
		AlarmImageShowActivity viewer = (AlarmImageShowActivity) AppStart.open(intent);
		assertTrue(viewer.isFinishing());
		assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}
}

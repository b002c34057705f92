/*
 * Tests of per-key pictures on lock 701 (type 7): a picture and name saved for a key, and the
 * popup that shows them when that key opens the lock. Before each test the server starts from
 * LockScreens' seed and the home screen waits until lock 705 is stored and the cloud reports
 * connection 1. openPictures walks from the lock screen to its settings and then to the pictures
 * screen, taking each as the next started intent and building it. choosePicture answers the
 * gallery request with a red PNG file. The second test checks the order in which saving rejects a
 * missing name, picture and key number.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.orm.entity.SmartLockPicture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.cloud.CloudServer;
import stubs.cloud.LockRequests;

/**
 * Pictures of who opened: a picture and a name chosen for a key of the lock in the lock's settings
 * (SmartLockChosePicture, kept as a SmartLockPicture), shown by the popup (UnlockPictureShowActivity)
 * when that key opens the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPictureJobsTest {

	private CloudServer cloud;
	/**
	 * Built once per test by startCloud, after the server it waits on is running.
	 */
	private HomeActivity home;

	@Before
	public void startCloud() throws Exception {
		cloud = LockScreens.startCloud();
		home = LockScreens.home(cloud);
	}

	@After
	public void stopCloud() {
		LockScreens.stopCloud(cloud);
	}

	@Test
	public void aPictureChosenForAFingerprintShowsWhenItOpensTheDoor() throws Exception {
		SmartLockChosePicture pictures = openPictures();
		// With no saved picture yet, the empty view shows.
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.emptyRL).getVisibility());
		pictures.findViewById(R.id.addIV).performClick();
		((EditText) pictures.findViewById(R.id.keyIdET)).setText("002");
		((EditText) pictures.findViewById(R.id.cnameET)).setText("Anna");
		choosePicture(pictures);
		pictures.findViewById(R.id.saveBT).performClick();

		// Returns the pictures list once it holds one row.
		ListView list = SensorScreens.awaitRows(pictures, R.id.pictureLV, 1);
		assertEquals("Anna", ((TextView) SensorScreens.row(list, 0).findViewById(R.id.pic_item_cnameTV)).getText().toString());
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("deviceId", 701L);
		// Reads the pictures saved on the device for lock 701, not the cloud's.
		List<SmartLockPicture> stored = HelperUtil.findRecords(pictures, SmartLockPicture.class, filter);
		assertEquals(1, stored.size());
		assertEquals("002", stored.get(0).getKeyId());
		assertTrue(new File(stored.get(0).getPictureFilePath()).isFile());

		// Anna's finger on the lock
		assertTrue(LockRequests.openAtDoor(cloud, 701, "002"));
		// Fails unless the next screen started is the popup.
		UnlockPictureShowActivity popup = LockScreens.openNext(UnlockPictureShowActivity.class);
		assertEquals("Fingerprint", LockScreens.text(popup, R.id.value_keytype_item));
		assertEquals("002", LockScreens.text(popup, R.id.value_keyid_item));
		assertEquals("Anna", LockScreens.text(popup, R.id.value_cname_item));
		ImageView picture = (ImageView) popup.findViewById(R.id.pop_item_picIV);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// The gallery picture was filled with red, so any pixel inside its 40 by 40 area must read
		// red.
		assertEquals(Color.RED, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5));
	}

	@Test
	public void aKeyPictureNeedsANameAPictureAndTheKeyNumber() throws Exception {
		final SmartLockChosePicture pictures = openPictures();
		pictures.findViewById(R.id.addIV).performClick();
		// One Runnable reused, since toastAfter clears the toasts, runs it, and waits for the new
		// toast's text.
		Runnable save = new Runnable() {
			@Override
			public void run() {
				pictures.findViewById(R.id.saveBT).performClick();
			}
		};
		// With nothing filled in, the name is reported first.
		assertEquals("Enter a name", LockScreens.toastAfter(save));
		((EditText) pictures.findViewById(R.id.cnameET)).setText("Anna");
		assertEquals("Choose a picture", LockScreens.toastAfter(save));
		choosePicture(pictures);
		// Name and picture are set, so the remaining check is the key number.
		assertEquals("Enter the key number, and for a remote key the user ID and user name", LockScreens.toastAfter(save));
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.pictureEditLL).getVisibility());
		// None of the three saves stored a picture, and the form stays open.
		assertEquals(0, ((ListView) pictures.findViewById(R.id.pictureLV)).getAdapter().getCount());
	}

	/** The lock's screen, its settings, then the key pictures row. */
	private SmartLockChosePicture openPictures() throws Exception {
		// Opens the lock with its stored name and serial number, as its devices tab row does.
		Activity lock = LockScreens.open(home, 7, 701);
		lock.findViewById(R.id.device_setIV).performClick();
		Activity settings = LockScreens.openNext(DeviceItemSet.class);
		settings.findViewById(R.id.smartLockChosePictureRL).performClick();
		return LockScreens.openNext(SmartLockChosePicture.class);
	}

	/** Taps the picture, and the gallery hands back a red picture. */
	private static void choosePicture(Activity pictures) throws Exception {
		pictures.findViewById(R.id.editPictureIV).performClick();
		// The tap starts a gallery request, taken here as the next started intent.
		Intent request = AppStart.nextStarted(2000);
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		// A 40 by 40 ARGB bitmap erased to red and written as lossless PNG, so the colour survives
		// the file.
		File file = File.createTempFile("gallery", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Delivers RESULT_OK with the file's URI to the screen, as the gallery would on returning.
		Shadows.shadowOf(pictures).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// A drawable on the picture view shows that the screen loaded the returned file.
		assertNotNull(((ImageView) pictures.findViewById(R.id.editPictureIV)).getDrawable());
	}
}

/*
 * Runs the More tab's update check under Robolectric, with each test starting its own cloud server
 * so the seed decides whether a newer version is offered. tapUpdate logs in, opens the More tab,
 * grants permissions and taps the update row. When an update is offered, the test waits for the
 * UpdateDialog, taps download, skips started Intents until the installer's VIEW Intent and
 * compares the saved file byte for byte with the seed's home-update.apk. When none is offered, it
 * checks the toast and the hidden new-version mark.
 */
package com.pelmevia.base.uibase.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.home.HomeScreens;
import com.pelmevia.ui.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * The More tab's update check against the cloud stand-in: a newer version offers its download,
 * which comes from the stand-in and is handed to the installer through the FileProvider; the
 * current version says so.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private CloudServer cloud;

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/** Logs in, opens the More tab and taps its update row, allowing what the app asks for. */
	private static HomeActivity tapUpdate() throws Exception {
		HomeActivity home = AppStart.home("demo", "demo123", "1");
		home.findViewById(R.id.moreRBFL).performClick();
		// The permissions are granted just before the update row is tapped.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
		// mFragments[4] is read as the More tab's fragment, the one the moreRBFL click shows.
		home.mFragments[4].getView().findViewById(R.id.more_updateRL).performClick();
		return home;
	}

	@Test
	public void aNewVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		cloud = CloudServer.start(HomeScreens.SEED);
		HomeActivity home = tapUpdate();
		final UpdateDialog offer = AppStart.waitFor(new Callable<UpdateDialog>() {
			@Override
			public UpdateDialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Only a showing UpdateDialog counts; otherwise null keeps waitFor polling for up
				// to 5000.
				return dialog instanceof UpdateDialog && dialog.isShowing() ? (UpdateDialog) dialog : null;
			}
		}, 5000);
		String versions = ((TextView) offer.findViewById(R.id.txt_main_tip)).getText().toString();
		assertTrue(versions, versions.contains("Installed version: 2.0.86"));
		assertTrue(versions, versions.contains("New version: 2.0.87"));
		assertTrue(((TextView) offer.findViewById(R.id.txt_minor_tip)).getText().toString().contains("Faster device list."));
		// The new-version mark on the More tab shows once an update is found.
		assertEquals(View.VISIBLE, home.mFragments[4].getView().findViewById(R.id.more_update_newIV).getVisibility());

		offer.findViewById(R.id.btn_action_1).performClick();
		Intent install = AppStart.nextStarted(10000);
		// Other Intents can be started before the installer's; they are skipped until one has
		// ACTION_VIEW, and a null from nextStarted stops the loop.
		while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
			install = AppStart.nextStarted(10000);
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		Uri apk = install.getData();
		assertEquals("content", apk.getScheme());
		assertEquals(UpdateManager.FILE_PROVIDER, apk.getAuthority());
		// The installer can read the content Uri only because this grant flag is set.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The download lands under the app's external files directory at SunMesh/SunMesh.apk.
		File saved = new File(home.getExternalFilesDir(null), "SunMesh/SunMesh.apk");
		assertArrayEquals(Files.readAllBytes(new File(HomeScreens.SEED.getParentFile(), "home-update.apk").toPath()),
				Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void theCurrentVersionSaysItIsTheLatest() throws Exception {
		cloud = CloudServer.start(AppStart.SEED);
		HomeActivity home = tapUpdate();
		// With the same version installed, only a toast appears and no dialog is awaited.
		assertEquals(home.getString(R.string.no_update_version), HomeScreens.toast(5000));
		assertEquals(View.GONE, home.mFragments[4].getView().findViewById(R.id.more_update_newIV).getVisibility());
	}
}

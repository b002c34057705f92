/*
 * Checks how the app starts, under Robolectric, with a cloud server seeded from AppStart.SEED that
 * is created before each test and stopped, together with the app's TCP link, after it. The tests
 * cover the first-run guide leading through Splash to LoginActivity, the upgrade of a database
 * left at version 16, and a saved user reaching the home tabs.
 */
package com.pelmevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.login.LoginActivity;
import com.pelmevia.socket.SocketUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(AppStart.SEED);
	}

	@After
	public void stopCloud() {
		// The app's TCP link is stopped before the cloud, so no connection is left over for the
		// next test.
		SocketUtil.stopTCP();
		cloud.stop();
	}

	@Test
	public void firstRunGoesThroughTheGuideToLogin() throws Exception {
		// Starts the app as a launcher would, through the package's launch intent.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity guide = AppStart.open(launch);
		assertTrue(guide instanceof MainActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.splashVP);
		View welcome = guide.findViewById(R.id.welcomeTV);
		assertEquals(View.INVISIBLE, welcome.getVisibility());
		// Only the last guide page makes the welcome button visible.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, welcome.getVisibility());
		welcome.performClick();

		// The welcome tap starts Splash, and Splash then starts LoginActivity on its own; both
		// Intents are captured and opened in turn.
		Intent splash = AppStart.nextStarted(1000);
		assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
		AppStart.open(splash);
		Intent login = AppStart.nextStarted(3000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertNotNull(AppStart.open(login).findViewById(R.id.loginBT));
	}

	@Test
	public void aDatabaseOfVersion16GetsTheTablesOfLaterVersions() throws Exception {
		// as version 16 left it: the camera study table that version 18 adds a column to
		File file = RuntimeEnvironment.getApplication().getDatabasePath("pelmevia.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE CAMERA_STUDY_MOTORPOS_INFO (ID INTEGER PRIMARY KEY)");
		// setVersion writes SQLite's user_version, which is what the app reads as the stored
		// version.
		old.setVersion(16);
		old.close();

		AppStart.home("demo", "demo123", "1");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// 26 means every upgrade step from 16 onward ran.
		assertEquals(26, db.getVersion());
		// the column that the recreated table already holds does not stop the later tables
		Cursor tables = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN (?, ?)",
				new String[] { "T_AIRCONDITIONERSEGMENT", "BOSHENG_SONG_LIST" });
		tables.moveToFirst();
		// A count of 2 means both later tables were created even though the earlier table was
		// already in place.
		assertEquals(2, tables.getInt(0));
		tables.close();
		db.close();
	}

	@Test
	public void savedUserLogsInAndShowsTheHomeTabs() throws Exception {
		HomeActivity homeActivity = AppStart.home("demo", "demo123", "1");
		// Five tab fragments: the first is shown and the second is hidden.
		assertEquals(5, homeActivity.mFragments.length);
		assertTrue(homeActivity.mFragments[0].isVisible());
		assertTrue(homeActivity.mFragments[1].isHidden());
	}
}

/*
 * Drives the colour light screen for device type 40, id 220, against a CloudServer that
 * DeviceScreens starts before each test and stops, together with the app's long connection, after
 * it. Each test opens the screen through DeviceScreens.open and switches to a tab. It waits for
 * that tab's fragment with shown() and moves a control. It then waits for device 220's fields on
 * the cloud and for the app's stored DeviceInfo to match. drag() wraps the progress change in the
 * touch start and stop callbacks, as a finger would.
 */
package com.pelmevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.SeekBar;

import com.pelmevia.AppStart;
import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.orm.entity.PresetColorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;

/**
 * The colour light: its switch, and its three tabs, each sending its own command (commandIdentification
 * 4 with mode 0 colour or mode 1 warm white, 2 to flash) that the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorLightTest {

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = DeviceScreens.startCloud();
	}

	@After
	public void stopCloud() {
		DeviceScreens.stopCloud(cloud);
	}

	@Test
	public void switchedOnAndDimmedTheColourLightKeepsItsBrightness() throws Exception {
		// The devices tab opens this class for type 40, so the cast holds; power starts off and
		// brightness at 50.
		DeviceColorLightMagicBlue light = (DeviceColorLightMagicBlue) DeviceScreens.open(DeviceScreens.home(), 40, 220);
		View power = light.findViewById(R.id.detector_bonIV);
		assertEquals(R.drawable.switch_power_off, DeviceScreens.background(power));
		Fragment rgb = shown(light, "RGB");
		SeekBar brightness = (SeekBar) rgb.getView().findViewById(R.id.lightSB);
		assertEquals(50, brightness.getProgress());

		power.performClick();
		// One tap on power turns status1Id to 1; the icon is awaited because it changes only after
		// the reply is handled.
		DeviceScreens.awaitCloud(cloud, 220, "status1Id", "1");
		assertEquals(R.drawable.switch_power_on, DeviceScreens.awaitBackground(power, R.drawable.switch_power_on));

		drag(brightness, 80);
		DeviceScreens.awaitCloud(cloud, 220, "lightRGB", "80");
		// A brightness drag on the RGB tab also leaves mode at 0 on the cloud.
		assertEquals("0", cloud.device(220).get("mode").getAsString());
		// The anonymous Callable can only read final locals, hence the final copy.
		final DeviceColorLightMagicBlue screen = light;
		DeviceScreens.await("brightness 80 stored", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Integer.valueOf(80).equals(DeviceScreens.stored(screen, 40, 220).getLightRGB());
			}
		});
	}

	@Test
	public void aWarmWhitePresetIsStoredAndSetsTheLightToWarmWhite() throws Exception {
		DeviceColorLightMagicBlue light = (DeviceColorLightMagicBlue) DeviceScreens.open(DeviceScreens.home(), 40, 220);
		light.findViewById(R.id.tabbar_warmBT).performClick();
		Fragment warm = shown(light, "WARM");
		View preset = warm.getView().findViewById(R.id.presetColorUIB_1);
		View editor = warm.getView().findViewById(R.id.presetColorLL);

		// an empty preset (DIY) opens the preset editor, whose confirm stores it
		preset.performClick();
		// The first tap on an empty slot shows the editor rather than sending anything; confirming
		// hides it again as INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, editor.getVisibility());
		warm.getView().findViewById(R.id.confirm_button).performClick();
		assertEquals(View.INVISIBLE, editor.getVisibility());
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("deviceId", 220L);
		filter.put("presetType", 2);
		// Exactly one record for device 220 with presetType 2 is stored, at index 1 for the first
		// slot.
		List<PresetColorInfo> presets = HelperUtil.findRecords(light, PresetColorInfo.class, filter);
		assertEquals(1, presets.size());
		assertEquals(Integer.valueOf(1), presets.get(0).getPresetIndex());

		// the stored preset now sets the light
		preset.performClick();
		// The second tap on the same slot sends mode 1 and also switches the light on with
		// status1Id 1.
		DeviceScreens.awaitCloud(cloud, 220, "mode", "1");
		assertEquals("1", cloud.device(220).get("status1Id").getAsString());
		final DeviceColorLightMagicBlue screen = light;
		DeviceScreens.await("warm white stored", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Integer.valueOf(1).equals(DeviceScreens.stored(screen, 40, 220).getMode());
			}
		});
	}

	@Test
	public void flashingAtAChosenSpeedIsKeptByTheLight() throws Exception {
		DeviceColorLightMagicBlue light = (DeviceColorLightMagicBlue) DeviceScreens.open(DeviceScreens.home(), 40, 220);
		light.findViewById(R.id.tabbar_flashBT).performClick();
		Fragment flash = shown(light, "FLASH");
		SeekBar speed = (SeekBar) flash.getView().findViewById(R.id.speedSB);

		drag(speed, 49);
		// 20000 - (49 + 1) * 20000 / 100
		DeviceScreens.awaitCloud(cloud, 220, "lastTime", "10000");
		assertEquals("1", cloud.device(220).get("flashed").getAsString());
		assertEquals("1", cloud.device(220).get("status1Id").getAsString());
		final DeviceColorLightMagicBlue screen = light;
		DeviceScreens.await("flashing stored", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Integer.valueOf(1).equals(DeviceScreens.stored(screen, 40, 220).getFlashed());
			}
		});
		// Flashing also switches the light on: the power icon shows on, though power was never
		// tapped in this test.
		assertEquals(R.drawable.switch_power_on, DeviceScreens.background(light.findViewById(R.id.detector_bonIV)));
	}

	/** The tab's fragment once it is shown. */
	private static Fragment shown(final DeviceColorLightMagicBlue light, final String tag) throws Exception {
		// waitFor polls until the callable returns non-null or 5000 ms pass, and returns null on a
		// timeout; the assertTrue then reports that with the tab's tag.
		Fragment fragment = AppStart.waitFor(new Callable<Fragment>() {
			@Override
			public Fragment call() {
				Fragment fragment = light.getSupportFragmentManager().findFragmentByTag(tag);
				// A fragment that is found but has no view yet counts as not shown, because
				// callers read getView() straight away.
				return fragment != null && fragment.getView() != null ? fragment : null;
			}
		}, 5000);
		assertTrue(tag + " shown", fragment != null);
		return fragment;
	}

	/** A finger moving the bar's thumb to progress and lifting. */
	private static void drag(SeekBar bar, int progress) {
		// The listener comes from Robolectric's shadow because SeekBar has no public getter for
		// it.
		SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		// setProgress alone reports onProgressChanged with fromUser false; the start and stop
		// calls around it let code that acts on a lifted finger run as well.
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
	}
}

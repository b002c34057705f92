/*
 * Common contract for the color light mode fragments hosted by DeviceColorLightMagicBlue: each one
 * exposes its host, reacts to device status updates and pushes its own settings to the light.
 */
package com.pelmevia.devices;

import android.support.v4.app.Fragment;

import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;

import org.json.JSONObject;

public abstract class ColorLightBaseFragment extends Fragment {

    protected abstract DeviceColorLightMagicBlue getMainActivity();

    protected abstract void propertiesChanged(int deviceTypeId, DeviceInfo deviceInfo, JSONObject statusFields, ChangableActivity.ChangeStatusEnum changeStatusEnum);

    protected abstract void sendColorToLight();
}

/*
 * Holds permission name constants for the camera and this app's push-message permission.
 */
package com.pelmevia.SmartHome;

public final class Manifest {
  public static final class permission {
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String JPUSH_MESSAGE = "com.pelmevia.SmartHome.permission.JPUSH_MESSAGE";
  }
}

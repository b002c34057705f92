/*
 * Reports the active network's state and, for Wi-Fi, its name and gateway, reading each time from
 * the system's connectivity and Wi-Fi services. Both connection checks share one lookup of the
 * active network, counted as absent when not connected, and getWifiName builds on
 * getConnectionStatus.
 */
package com.pelmevia.base.uibase.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class NetworkUtil {

	/** 无网络 */
	public static final int NONE = 0;
	/** Wi-Fi */
	public static final int WIFI = 1;
	/** 移动网络 */
	public static final int MOBILE = 2;

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean checkNetWorkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接类型：NONE、WIFI 或 MOBILE（其他类型也算 MOBILE）
	 */
	public static int getConnectionStatus(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
	}

	/**
	 * 当前Wi-Fi的名称（去掉两边的引号）；没有连接Wi-Fi时为 ""
	 */
	public static String getWifiName(Context context) {
		if (getConnectionStatus(context) != WIFI) {
			return "";
		}
		WifiManager wifiManager = getWifiManager(context);
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (wifiInfo == null || wifiInfo.getSSID() == null) {
			return "";
		}
		String ssid = wifiInfo.getSSID();
		// A name of one lone quote mark passes both tests, so the length check stops substring(1,
		// 0) from throwing.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		// The placeholder the system gives when it does not share the name becomes "" too.
		return "<unknown ssid>".equals(ssid) ? "" : ssid;
	}

	/**
	 * 当前Wi-Fi的网关（路由器）地址，如 "192.168.1.1"；取不到时为 ""
	 */
	public static String getGateway(Context context) {
		WifiManager wifiManager = getWifiManager(context);
		DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
		// A gateway of 0 means no address is known.
		if (dhcpInfo == null || dhcpInfo.gateway == 0) {
			return "";
		}
		int ip = dhcpInfo.gateway;
		// DhcpInfo 中的地址低字节在前
		return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xFF, (ip >> 8) & 0xFF, (ip >> 16) & 0xFF,
				(ip >> 24) & 0xFF);
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static WifiManager getWifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}

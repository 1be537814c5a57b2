package com.tencent.qqgame.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.telephony.TelephonyManager;

/**
 * The current network and its proxy, as the Context's ConnectivityManager reports them.
 */
public class APNUtil {
	/**
	 * Access type of a CDMA network: SocketCommunicatorCenter then picks from the CDMA server
	 * list.
	 */
	private static final byte TYPE_CDMA = 9;

	private static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The access type, an index into SocketCommunicatorCenter's MProxy: 9 on a CDMA mobile
	 * network, otherwise 0 (Wi-Fi, no network or any other network).
	 */
	public static byte getApnType(Context context) {
		NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return TYPE_CDMA;
			}
		}
		return 0;
	}

	/**
	 * The type name of the active network, e.g. "WIFI" or "MOBILE"; "" without a network.
	 */
	public static String getNetWorkName(Context context) {
		NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
		if (info == null || info.getTypeName() == null) {
			return "";
		}
		return info.getTypeName();
	}

	/**
	 * The APN of the active mobile network, e.g. "cmnet"; "" on Wi-Fi or without a network.
	 */
	public static String getApnName(Context context) {
		NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE
				|| info.getExtraInfo() == null) {
			return "";
		}
		return info.getExtraInfo();
	}

	public static boolean hasProxy(Context context) {
		String host = getApnProxy(context);
		return host != null && host.length() > 0;
	}

	/**
	 * The host of the default proxy, or null without one.
	 */
	public static String getApnProxy(Context context) {
		ProxyInfo proxy = getConnectivityManager(context).getDefaultProxy();
		if (proxy == null) {
			return null;
		}
		return proxy.getHost();
	}

	/**
	 * The port of the default proxy, or null without one.
	 */
	public static String getApnPort(Context context) {
		ProxyInfo proxy = getConnectivityManager(context).getDefaultProxy();
		if (proxy == null) {
			return null;
		}
		return String.valueOf(proxy.getPort());
	}
}

/*
 * Reports whether the device has a connected active network, as told by the system
 * ConnectivityManager.
 */
package com.oblazo.kernel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ContextUtil {

	private ContextUtil() {
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetHaving(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated as no network.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

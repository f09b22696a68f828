/*
 * Wraps android.util.Log behind a debug check and uses a fixed default tag. isDebug is visible to
 * the package so that LogUtils applies the same check.
 */
package com.oblazo.kernel.log;

import android.util.Log;

import com.oblazo.kernel.config.GBBaseConfig;

/**
 * 简单日志。调试状态 (GBBaseConfig.isDebug()，尚无配置时视为调试) 才输出。
 */
public class L {
	private static final String TAG = "GB";

	private L() {
	}

	static boolean isDebug() {
		GBBaseConfig config = GBBaseConfig.instance();
		// A null config, as before the app sets one up, counts as debug, so early messages still
		// appear.
		return config == null || config.isDebug();
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug()) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}

/*
 * Logs under the simple class name of whoever called e or i, found from the current stack, and
 * only when L.isDebug allows it.
 */
package com.oblazo.kernel.log;

import android.util.Log;

/**
 * 日志工具，标签为调用者的类名。与 L 一样只在调试状态输出。
 */
public class LogUtils {

	private LogUtils() {
	}

	public static void e(String msg) {
		if (L.isDebug()) {
			Log.e(callerTag(), String.valueOf(msg));
		}
	}

	public static void i(String msg, Throwable tr) {
		if (L.isDebug()) {
			Log.i(callerTag(), String.valueOf(msg), tr);
		}
	}

	// 取调用 LogUtils 的类的简单类名作为标签
	private static String callerTag() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// Frame 0 is callerTag and frame 1 is e or i, so frame 2 is the caller.
		// com.x.ui.MainActivity gives the tag MainActivity.
		String name = trace.length > 2 ? trace[2].getClassName() : LogUtils.class.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}

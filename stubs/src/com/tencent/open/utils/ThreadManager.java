// Stand-in for the QQ connect SDK (com.tencent.open.utils.ThreadManager): the handler of the main thread.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {

	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}

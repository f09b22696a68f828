// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): there is no map engine to start, so
// initialize only takes the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}

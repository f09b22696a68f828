// Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent): a sharing service, so QQ is not opened;
// shareToQQ answers the listener's onComplete on the main looper with {"ret":0}, QQ's answer for a share
// that went through.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
				}
			}
		});
	}
}

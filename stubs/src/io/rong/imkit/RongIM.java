// Stand-in for RongCloud IMKit (io.rong.imkit.RongIM): the kit's screens are not here, so starting a
// conversation or the conversation list only logs; connecting, disconnecting and unread counts go to the
// RongIMClient stand-in.
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import io.rong.imlib.RongIMClient;

public class RongIM {

	private static final String TAG = "RongIM";
	private static RongIM sInstance;

	public static void init(Context context) {
		getInstance();
	}

	public static synchronized RongIM getInstance() {
		if (sInstance == null) {
			sInstance = new RongIM();
		}
		return sInstance;
	}

	public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
		return RongIMClient.connect(token, callback);
	}

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		RongIMClient.setConnectionStatusListener(listener);
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void disconnect() {
		RongIMClient.getInstance().disconnect();
	}

	/** 设置未读数监听，立即回报当前未读数（总是 0） */
	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener) {
		if (listener != null) {
			listener.onMessageIncreased(RongIMClient.getInstance().getTotalUnreadCount());
		}
	}

	public void startConversationList(Context context) {
		Log.i(TAG, "startConversationList: 会话列表界面不在此替身中");
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Log.i(TAG, "startPrivateChat: " + targetUserId + " " + title + "（单聊界面不在此替身中）");
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}
}

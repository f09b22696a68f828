// Stand-in for RongCloud IMLib (io.rong.imlib.RongIMClient): no RongCloud server is reachable here, so
// connecting with any non-empty token succeeds with a user id taken from the token, unread counts are 0,
// and callbacks are answered on the main looper like the real client.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RongIMClient {

	private static RongIMClient sInstance;

	private ConnectionStatusListener mStatusListener;
	private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

	public static synchronized RongIMClient getInstance() {
		if (sInstance == null) {
			sInstance = new RongIMClient();
		}
		return sInstance;
	}

	/**
	 * 用 token 连接：空 token 回 onTokenIncorrect；否则回 onSuccess，用户 id 为 token 中第一个 ':' 之前的部分（没有 ':' 时为整个 token）。
	 */
	public static RongIMClient connect(final String token, final ConnectCallback callback) {
		final RongIMClient client = getInstance();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					if (callback != null) {
						callback.onTokenIncorrect();
					}
					return;
				}
				int i = token.indexOf(':');
				client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
				if (callback != null) {
					callback.onSuccess(i > 0 ? token.substring(0, i) : token);
				}
			}
		});
		return client;
	}

	public void disconnect() {
		setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return mStatus;
	}

	/** 没有服务器，未读消息总是 0 */
	public int getTotalUnreadCount() {
		return 0;
	}

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		getInstance().mStatusListener = listener;
	}

	private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
		mStatus = status;
		if (mStatusListener != null) {
			mStatusListener.onChanged(status);
		}
	}

	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public enum ErrorCode {
		UNKNOWN
	}

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);

		enum ConnectionStatus {
			CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE
		}
	}
}

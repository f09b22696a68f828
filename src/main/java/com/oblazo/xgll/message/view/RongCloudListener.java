/*
 * A process-wide singleton that tracks Rong IM connection state and the unread-message total.
 * setOtherListener registers it for connection changes and unread-count callbacks, and reads the
 * current status once. The callbacks then keep isConnect and mUnreadMsgCount current for the
 * screens that read them.
 */
package com.oblazo.xgll.message.view;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云连接状态与未读消息数：连接成功后由 setOtherListener 挂上监听，
 * 界面用 isConnect 判断能否进入会话，用 getUnreadMsgCount 显示未读数
 */
public class RongCloudListener implements RongIMClient.ConnectionStatusListener,
		RongIM.OnReceiveUnreadCountChangedListener {

	private static RongCloudListener mInstance;

	private boolean isConnect = false;
	private int mUnreadMsgCount = 0;

	private RongCloudListener() {
	}

	/**
	 * Synchronized so two threads asking at once cannot create two instances; the context is not
	 * stored.
	 */
	public static synchronized RongCloudListener getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RongCloudListener();
		}
		return mInstance;
	}

	/**
	 * 连接成功后设置连接状态和未读数监听
	 */
	public void setOtherListener() {
		RongIM.setConnectionStatusListener(this);
		RongIM rongIM = RongIM.getInstance();
		// With no RongIM instance only the status listener is registered and isConnect keeps its
		// old value.
		if (rongIM != null) {
			isConnect = rongIM.getRongIMClient().getCurrentConnectionStatus()
					== ConnectionStatus.CONNECTED;
			rongIM.setOnReceiveUnreadCountChangedListener(this);
		}
	}

	@Override
	public void onChanged(ConnectionStatus status) {
		isConnect = status == ConnectionStatus.CONNECTED;
		if (!isConnect) {
			// Losing the connection zeroes the count, so a stale badge is not shown while offline.
			mUnreadMsgCount = 0;
		}
	}

	@Override
	public void onMessageIncreased(int count) {
		// The callback's value replaces the count instead of being added to it.
		mUnreadMsgCount = count;
	}

	public boolean isConnect() {
		return isConnect;
	}

	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	public int getUnreadMsgCount() {
		return mUnreadMsgCount;
	}
}

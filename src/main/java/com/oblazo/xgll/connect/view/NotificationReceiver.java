/*
 * Posts the Notification carried in the NOTIFICATION extra, using the RESULT_CODE extra as its id,
 * but only when the ordered broadcast still carries RESULT_OK on arrival.
 */
package com.oblazo.xgll.connect.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 显示好友提醒的通知：QueryFriendRemindService 以有序广播发出，本接收者排在最后；
 * 前台的 FriendRemindDetailActivity 会把结果改为取消，此时不显示。
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any result code other than RESULT_OK set by an earlier receiver suppresses the
		// notification, not just a cancel.
		if (getResultCode() != Activity.RESULT_OK) {
			return;
		}
		Notification notification = (Notification) intent.getParcelableExtra("NOTIFICATION");
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same id replaces an existing notification instead of adding a new one; a missing
		// extra falls back to id 0.
		nm.notify(intent.getIntExtra("RESULT_CODE", 0), notification);
	}
}

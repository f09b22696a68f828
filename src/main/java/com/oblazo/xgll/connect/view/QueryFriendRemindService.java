/*
 * A background reminder checker: setServiceAlarm schedules this IntentService to run once a
 * minute, and isServiceAlarmOn reports whether that schedule's PendingIntent exists. Each run does
 * nothing unless background data is allowed. Otherwise it loads the reminders from
 * FriendRemindModel and tests each one against the current time with showFriendRemind. For each
 * match it saves the reminder's user id in default preferences and builds a notification that
 * opens FriendRemindDetailActivity. The notification is then sent as an ordered broadcast that
 * only holders of PERM_PRIVATE can receive.
 */
package com.oblazo.xgll.connect.view;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.oblazo.xgll.R;
import com.oblazo.xgll.connect.model.FriendRemindModel;
import com.oblazo.xgll.connect.model.entity.FriendRemind;

import java.util.Calendar;
import java.util.List;

public class QueryFriendRemindService extends IntentService {

	private static final String TAG = "QueryFriendRemindService";

	/**
	 * 60000 ms; showFriendRemind compares times only down to the minute, so a reminder fires only
	 * if a run falls inside its minute.
	 */
	private static final int QUERY_INTERVAL = 1 * 60 * 1000; // 1 min

	/**
	 * Action of the broadcast built in showBackgroundNotification, which carries the notification
	 * in its "NOTIFICATION" extra.
	 */
	public static final String ACTION_SHOW_NOTIFICATION = "com.oblazo.xgll.SHOW_NOTIFICATION";
	public static final String PERM_PRIVATE = "com.oblazo.xgll.PRIVATE";
	
	public QueryFriendRemindService() {
		// IntentService needs a name for its worker thread; TAG serves as that name.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// If the user has turned off background data, the whole run is skipped and no reminder is
		// checked.
		boolean isEnabled = cm.getBackgroundDataSetting();
		if(isEnabled) {
			List<FriendRemind> list = FriendRemindModel.Instance(this).getFriendRemindList();
			// A null list means there is nothing to check.
			if(list != null) {
				for(FriendRemind friendRemind : list) {
					if(showFriendRemind(friendRemind)) {
						// 记录收取通知的帐号id
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
						Editor editor = sp.edit();
						// The key is overwritten for each match, so after a run it holds the user
						// id of the last matching reminder.
						editor.putInt("registerId", friendRemind.getUserId());
						editor.commit();
						// 构建通知
						Resources resources = getResources();
						Intent remindIntent = new Intent (this, FriendRemindDetailActivity.class);
						remindIntent.putExtra("userId", friendRemind.getUserId());
						remindIntent.putExtra("type", 1);
						remindIntent.putExtra("remindId", friendRemind.getRemindId());
						// Every notification uses request code 0, so FLAG_UPDATE_CURRENT replaces
						// the extras of one shared PendingIntent with those of the latest
						// reminder.
						PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						Notification notification = new NotificationCompat.Builder(this)
								.setDefaults(Notification.DEFAULT_ALL)
								.setTicker(resources.getString(R.string.remind_title))
								.setSmallIcon(R.drawable.ic_launcher)
								.setContentTitle(resources.getString(R.string.remind_title))
								.setContentText(friendRemind.getContent())
								.setContentIntent(pendingIntent)
								.setAutoCancel(true)
								.build();
						// 0 travels as the broadcast's "RESULT_CODE" extra for every notification.
						showBackgroundNotification(0, notification);
					}
				}
			}
		}
	}

	/**
	 * 判断是否显示通知
	 */
	private boolean showFriendRemind(FriendRemind friendRemind) {
		boolean b = false;
		// One Calendar is reused: it is read first at the reminder's time, then reset to now, in
		// the default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(friendRemind.getDate());
		int remindYear = calendar.get(Calendar.YEAR);
		int remindMonth = calendar.get(Calendar.MONTH);
		int remindDay = calendar.get(Calendar.DAY_OF_MONTH);
		int remindHour = calendar.get(Calendar.HOUR_OF_DAY);
		int remindMinute = calendar.get(Calendar.MINUTE);
		int remindWeek = calendar.get(Calendar.DAY_OF_WEEK);
		
		calendar.setTimeInMillis(System.currentTimeMillis());
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		int currentWeek = calendar.get(Calendar.DAY_OF_WEEK);
		
		// 根据提醒方式来判断是否要提醒
		switch(friendRemind.getState()) {
		// 不循环
		case 0:
			if(remindYear == currentYear && remindMonth == currentMonth && remindDay == currentDay
					&& remindHour == currentHour && remindMinute == currentMinute) {
				b = true;
			}
			break;
		// 每天
		case 1:
			if(remindHour == currentHour && remindMinute == currentMinute) {
				b = true;
			}
			break;
		// 每周
		case 2:
			// State 2 repeats weekly; DAY_OF_WEEK must match as well as the time.
			if(remindWeek == currentWeek && remindHour == currentHour && remindMinute == currentMinute) {
				b = true;
			}
			break;
		// 每月
		case 3:
			// State 3 repeats monthly by day of month; a reminder set for the 31st never fires in
			// a 30-day month.
			if(remindDay == currentDay && remindHour == currentHour && remindMinute == currentMinute) {
				b = true;
			}
			break;
		// 每年
		case 4:
			// State 4 repeats yearly; e.g. a reminder for Mar 5 08:30 fires again on Mar 5 at
			// 08:30 of any later year.
			if(remindMonth == currentMonth && remindDay == currentDay && 
					remindHour == currentHour && remindMinute == currentMinute) {
				b = true;
			}
			break;
		}
		
		// Any other state leaves b false.
		return b;
	}
	
	/**
	 * The ordered broadcast starts with Activity.RESULT_OK as its result code and has no final
	 * receiver.
	 */
	void showBackgroundNotification(int requestCode, Notification notification) {
		Intent intent = new Intent(ACTION_SHOW_NOTIFICATION);
		intent.putExtra("RESULT_CODE", requestCode);
		intent.putExtra("NOTIFICATION", notification);
		sendOrderedBroadcast(intent, PERM_PRIVATE, null, null, Activity.RESULT_OK, null, null);
	}
	
	/**
	 * Set service alarm
	 */
	public static void setServiceAlarm(Context context) {
		Intent intent = new Intent(context, QueryFriendRemindService.class);
		// Flags 0 reuse an existing PendingIntent with the same service intent and request code,
		// which is the one isServiceAlarmOn looks up.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

		// Interval
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC fires the first run right away, then every QUERY_INTERVAL.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 
				QUERY_INTERVAL, pendingIntent);
	}

	/**
	 * Is alarm on
	 */
	public static boolean isServiceAlarmOn(Context context) {
		Intent intent = new Intent(context, QueryFriendRemindService.class);
		// FLAG_NO_CREATE returns null instead of creating one, so this is true only once a
		// matching PendingIntent exists.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
		return pendingIntent != null;
	}
}

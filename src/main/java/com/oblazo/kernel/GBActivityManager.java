/*
 * Keeps one process-wide list of open activities in the order they were added, with adding and
 * removing tied to each activity's create and destroy. findActivity and AppExit both walk the list
 * from newest to oldest.
 */
package com.oblazo.kernel;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的界面 (BaseActivity、BaseFragmentActivity 在创建时加入，销毁时移除)，
 * 用于查找某个界面是否还在，以及退出应用。
 */
public class GBActivityManager {
	private static final GBActivityManager INSTANCE = new GBActivityManager();

	private final List<Activity> mActivities = new ArrayList<Activity>();

	private GBActivityManager() {
	}

	public static GBActivityManager getAppManager() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 按类的全名查找最近打开、尚未销毁的界面，没有时返回 null
	 */
	public synchronized Activity findActivity(String className) {
		// Scanning from the end returns the most recently added match when several instances of
		// one class are open. className must be the full name as getName() returns it.
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			Activity activity = mActivities.get(i);
			if (activity.getClass().getName().equals(className)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 退出应用：关闭所有打开着的界面
	 */
	public void AppExit(Context context) {
		List<Activity> activities;
		// The list is copied under the lock and the activities are finished outside it.
		// removeActivity calls that arrive while activities close therefore cannot change the list
		// being walked.
		synchronized (this) {
			activities = new ArrayList<Activity>(mActivities);
		}
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}

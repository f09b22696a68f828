/*
 * Holds the status-bar and action-registration helpers that both base activity classes call, so
 * the two behave the same. applyTopBar changes window flags and can run before the content view
 * exists. applyTopPadding must run after the content view is set, because it adjusts the first
 * child of the content frame. Actions keeps a per-activity name map and copies each entry into the
 * application-wide registry.
 */
package com.oblazo.kernel.view.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.log.L;

import java.util.HashMap;
import java.util.Map;

/**
 * BaseActivity 与 BaseFragmentActivity 共用的状态栏设置与 action 登记
 */
final class BaseWindow {

	private BaseWindow() {
	}

	/** useTopBarColor 为 false 时状态栏透明 (界面画到状态栏下面) */
	static void applyTopBar(Activity activity, boolean useTopBarColor) {
		// Below KitKat the translucent flag is not applied, so the status bar keeps the theme
		// color whatever the setting.
		if (!useTopBarColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/** setTopPadding 为 true 时根控件留出状态栏的高度 */
	static void applyTopPadding(Activity activity, boolean setTopPadding) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// If no content view has been set yet there is no root to adjust, and the call does
		// nothing.
		if (content != null && content.getChildCount() > 0) {
			View root = content.getChildAt(0);
			root.setFitsSystemWindows(setTopPadding);
		}
	}

	/**
	 * 一个界面以名字登记的 action；也登记到 GBApplication：界面的适配器经 GBApplication.Instance().doAction
	 * 执行界面登记的 action
	 */
	static final class Actions {
		private final Map<String, GBAction> mActions = new HashMap<String, GBAction>();

		void add(String name, GBAction action) {
			// Adding the same name twice replaces the earlier action in this map.
			mActions.put(name, action);
			GBApplication.Instance().addAction(name, action);
		}

		/** 执行以 name 登记的 action (被禁用时跳过)，没有登记时什么也不做 */
		void run(Activity owner, String name, Object... params) {
			GBAction action = mActions.get(name);
			if (action == null) {
				L.i(owner.getClass().getSimpleName(), "没有名为 " + name + " 的 action");
				return;
			}
			action.checkAndRun(params);
		}

		void remove(String name) {
			// Passes the removed action, or null when the name was never added, to the application
			// registry.
			GBApplication.Instance().removeAction(name, mActions.remove(name));
		}
	}
}

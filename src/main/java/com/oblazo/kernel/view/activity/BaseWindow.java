package com.oblazo.kernel.view.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * BaseActivity 与 BaseFragmentActivity 共用的状态栏设置
 */
final class BaseWindow {

	private BaseWindow() {
	}

	/** useTopBarColor 为 false 时状态栏透明 (界面画到状态栏下面) */
	static void applyTopBar(Activity activity, boolean useTopBarColor) {
		if (!useTopBarColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/** setTopPadding 为 true 时根控件留出状态栏的高度 */
	static void applyTopPadding(Activity activity, boolean setTopPadding) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content != null && content.getChildCount() > 0) {
			View root = content.getChildAt(0);
			root.setFitsSystemWindows(setTopPadding);
		}
	}
}

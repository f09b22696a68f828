/*
 * Shows a full-screen, fading-in splash image and, after SPLASH_TIME milliseconds, hands control
 * to the subclass's redirectTo(). onCreate builds an ImageView root, lets the subclass fill it,
 * runs the first-launch check, then starts the fade and the delayed redirect on a main-thread
 * handler. onDestroy cancels that redirect. The first-launch flag lives in a private
 * SharedPreferences file.
 */
package com.oblazo.kernel.view.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * 启动画面基类：全屏显示 setRootBackground 设置的图片 (淡入)，SPLASH_TIME 毫秒后调用 redirectTo() 进入应用。
 * firstsInstall() 在启动时调用一次，默认记下应用已经启动过，只有安装后第一次启动返回 true。
 */
public abstract class BaseSplash extends BaseActivity {
	/** 启动画面显示的时间 (毫秒) */
	public static final long SPLASH_TIME = 2000;

	private static final String PREFS = "gb_splash";
	private static final String KEY_FIRST = "first_install";

	/**
	 * Bound to the main looper, so the delayed redirectTo() runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mRedirect = new Runnable() {
		@Override
		public void run() {
			redirectTo();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView root = new ImageView(this);
		root.setScaleType(ImageView.ScaleType.FIT_XY);
		setRootBackground(root);
		setContentView(root);
		// Called for its side effect of storing the flag, and the result is ignored here; any
		// later call in the same launch returns false, because this call has already stored false.
		firstsInstall();
		AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
		// The fade lasts exactly as long as the redirect delay, so the image reaches full opacity
		// as redirectTo() fires.
		fadeIn.setDuration(SPLASH_TIME);
		root.startAnimation(fadeIn);
		mHandler.postDelayed(mRedirect, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		// Without this, leaving the splash early, for example with Back, would still call
		// redirectTo() when the delay runs out.
		mHandler.removeCallbacks(mRedirect);
		super.onDestroy();
	}

	/** 设置启动画面的图片 */
	protected abstract void setRootBackground(ImageView rootview);

	/** 启动画面结束后进入应用 */
	protected abstract void redirectTo();

	/**
	 * 是否是安装后第一次启动。默认实现记在 SharedPreferences 中，只有第一次调用返回 true。
	 */
	protected boolean firstsInstall() {
		SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		// A missing key reads as true, so only the first launch after install or cleared data gets
		// true; commit() writes synchronously, so the next launch reads false.
		boolean first = prefs.getBoolean(KEY_FIRST, true);
		if (first) {
			prefs.edit().putBoolean(KEY_FIRST, false).commit();
		}
		return first;
	}
}

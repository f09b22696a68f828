/*
 * run performs one launch. It idles through the splash delay, reports whether the splash
 * background came from a resource, opens MainActivity from the intent the splash started, then
 * clicks the four bottom tabs and prints the text each fragment settles on. Dialogs still showing
 * are printed and dismissed before both activities are torn down, so the second pass starts fresh.
 * Nothing is asserted; the printed output is the result.
 */
package com.oblazo.xgll.main.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.oblazo.xgll.R;
import com.oblazo.xgll.JobSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/**
 * 应用的启动（宿主 Robolectric 的部分）：起后台替身，从启动页 Splash 走到 MainActivity，
 * 逐个点开底部的标签页，印出每页屏幕上的字；先未登录，再以种子用户登录后重来一次。
 * 运行：mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends JobSupport {

	/** 在 XGLLApp（XGLLConfig）加载之前起后台替身，应用便连到它 */
	@BeforeClass
	public static void device() throws Exception {
		BackendServer.start();
	}

	@Test
	public void start() throws Exception {
		run("未登录");
		login();
		run("已登录（" + NAME + "）");
	}

	private void run(String who) throws InterruptedException {
		ActivityController<Splash> start = Robolectric.buildActivity(Splash.class).setup();
		Splash splash = start.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash.SPLASH_TIME));
		// getCreatedFromResId is positive only for a background built from a resource; the message
		// treats that as the built-in image, and anything else as a saved photo.
		int image = shadowOf(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground())
				.getCreatedFromResId();
		Intent next = nextStarted(splash);
		System.out.println("== " + who + "：启动页（" + (image > 0 ? "自带图 " + splash.getResources().getResourceEntryName(image)
				: "存下的启动页照片") + "）→ " + next.getComponent().getShortClassName());
		ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = shown.get();
		for (int tab : new int[] { R.id.rb_home, R.id.rb_recomm, R.id.rb_connect, R.id.rb_me }) {
			main.findViewById(tab).performClick();
			// mCurr is read right after the click as the fragment now shown, and settle collects
			// its text.
			System.out.println("-- " + main.mCurr.getClass().getSimpleName() + "：" + settle(main.mCurr));
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("-- 对话框：" + texts(dialog.getWindow().getDecorView()));
				dialog.dismiss();
			}
		}
		shown.pause().stop().destroy(); // 离开应用
		start.destroy();
	}

	/** 让主线程处理网络回答，直到屏幕上的字一秒不变（最多 15 秒），回这些字 */
	private static List<String> settle(Fragment screen) throws InterruptedException {
		List<String> seen = null;
		// still counts, in 50 ms steps, how long the text has stayed the same. The loop ends after
		// 1000 ms without change or at the 15-second deadline, and returns whatever was last seen.
		for (long end = System.currentTimeMillis() + 15000, still = 0; still < 1000 && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			List<String> now = texts(screen.getView());
			// Any change resets still to zero. The first pass always resets, because seen starts
			// as null.
			still = now.equals(seen) ? still + 50 : 0;
			seen = now;
		}
		return seen;
	}
}

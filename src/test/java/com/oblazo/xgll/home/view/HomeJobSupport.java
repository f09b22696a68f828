/*
 * Shared helpers for the home-screen job tests, built on JobSupport. openHome logs in, lets the
 * splash run its full delay and opens MainActivity from the intent the splash starts; next repeats
 * that pattern for any later screen. Each click idles the main looper afterwards so work the click
 * posted runs before the test's next step. Helpers that find rows, dialogs, toasts and backend
 * records let tests assert on both the screen and the stored data.
 */
package com.oblazo.xgll.home.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.R;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.main.view.Splash;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;

/** 首页一组功能的测试共用：从启动页进主界面首页，点、填、等下一个界面 */
abstract class HomeJobSupport extends JobSupport {

	/** 登录后启动应用，等首页显示后台替身里的明信片 */
	protected MainActivity openHome() {
		login();
		Splash splash = open(Splash.class, null);
		// The looper clock must pass the whole splash delay before the splash starts its next
		// screen, whose intent nextStarted then reads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash.SPLASH_TIME));
		MainActivity main = open(MainActivity.class, nextStarted(splash));
		await("首页的明信片", () -> texts(main.findViewById(R.id.fl_content)).contains("来自："));
		return main;
	}

	/** 首页点“动态”进时光拍 */
	protected TimePaiActivity openFeed() {
		MainActivity main = openHome();
		click(main, R.id.rl_dynamic);
		return next(main, TimePaiActivity.class);
	}

	/** 时光拍的第几页（0 发现，1 我的时光）的列表 */
	protected static ListView page(TimePaiActivity feed, int index) {
		// Tapping the tab selects the ViewPager page, and that page fragment's view holds the
		// pull-to-refresh list.
		click(feed, index == 0 ? R.id.rl_notfinish : R.id.rl_finish);
		TimePaiAdapter pages = (TimePaiAdapter) ((ViewPager) feed.findViewById(R.id.pager)).getAdapter();
		return list(pages.getItem(index).getView(), R.id.lv_order);
	}

	/** 等应用打开下一个界面，像应用那样打开它 */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent[] started = new Intent[1];
		// The condition stores the intent it found, so the component that is checked and the
		// screen that is opened come from the same start.
		await(screen.getSimpleName(), () -> (started[0] = nextStarted(from)) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return open(screen, started[0]);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idling runs whatever the click posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity screen, int id) {
		click(screen.getWindow().getDecorView(), id);
	}

	protected static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	protected static void type(Activity screen, int id, String text) {
		type(screen.getWindow().getDecorView(), id, text);
	}

	/** 列表里显示着这段字的那一行 */
	protected static View row(ListView list, String text) {
		View[] found = new View[1];
		await("列表里的“" + text + "”", () -> {
			// Only rows the list currently holds as children are searched, so a row outside the
			// laid-out area is not found. Setting found stops the loop at the first match.
			for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					found[0] = list.getChildAt(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	protected static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** 最近弹出的对话框 */
	protected static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog must already be showing; this takes the most recent one Robolectric recorded
		// and searches from its decor view.
		return d.getWindow().getDecorView();
	}

	/** 等出现这条提示 */
	protected static void awaitToast(String text) {
		await("提示“" + text + "”", () -> text.equals(lastToast()));
	}

	protected static Map<String, Object> record(String kind, String key, Object value) {
		// Returns the first stored record of that kind whose key matches the value. Tests read it,
		// and the recall test writes into it to change later backend answers.
		return BackendServer.get().store.first(kind, key, value);
	}

	protected static Map<String, Object> me() {
		// The signed-in user is the record with userId 1.
		return record("users", "userId", 1);
	}
}

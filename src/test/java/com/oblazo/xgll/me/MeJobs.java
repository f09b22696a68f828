/*
 * Shared base for the me page tests. me() logs in and walks from the splash to the main screen's
 * me tab. start, next, tap and back keep a stack of activity controllers so that, as on a device,
 * the screen below pauses when a new one opens and resumes when the top one leaves. find searches
 * the visible TextViews of a window for exact text, row and above climb to list rows, and dialog
 * reaches into the latest dialog. The tall h2400dp screen lets every list row be laid out and
 * found.
 */
package com.oblazo.xgll.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.R;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.main.view.Splash;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/**
 * “我的”各项功能的测试共用：从启动页走到“我的”，点开下一个界面，在屏幕上找字、找列表的行、找弹窗里的控件。
 * 屏幕开得高些，列表的行都排得下。
 */
@Config(qualifiers = "h2400dp")
public abstract class MeJobs extends JobSupport {

	/** 打开着的界面，最上面的在前 */
	private final Deque<ActivityController<?>> screens = new ArrayDeque<ActivityController<?>>();

	/** 以种子用户登录，启动页 → 主页，点“我的” */
	protected MainActivity me() {
		login();
		// The splash is built directly, not through start, so it is never put on the stack.
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Advancing by SPLASH_TIME runs the splash's delayed switch so it starts MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash.SPLASH_TIME));
		MainActivity main = start(MainActivity.class, nextStarted(splash));
		main.findViewById(R.id.rb_me).performClick();
		// Idling finishes the switch to the me tab before the test reads the page.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** 像系统那样打开一个界面：下面的界面先暂停 */
	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		if (!screens.isEmpty()) {
			// Only the top screen needs pausing; the ones below were paused when the screens above
			// them opened.
			screens.peek().pause();
		}
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.push(c);
		return c.get();
	}

	/** 测试完了关掉还开着的界面（界面在 onDestroy 里清掉 actionView 传进来的静态值） */
	@After
	public void closeScreens() {
		while (!screens.isEmpty()) {
			// Screens are closed from the top down, so each onDestroy runs and clears the static
			// values set through actionView before the next test.
			screens.pop().pause().stop().destroy();
		}
	}

	/** 离开最上面的界面（返回键或它自己 finish），回到下面那个，等它回来时重新加载的内容到了 */
	protected void back() {
		// Needs at least two screens: pop fails on an empty stack, and peek returns null when only
		// one screen was open.
		screens.pop().pause().stop().destroy();
		screens.peek().resume();
		awaitAnswers();
	}

	/** 等应用从这个界面打开下一个界面，像应用那样打开它 */
	protected <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent[] started = new Intent[1];
		await(screen.getSimpleName(), () -> (started[0] = nextStarted(from)) != null);
		// The started intent must target the expected class, so a wrong screen fails here instead
		// of being opened.
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return start(screen, started[0]);
	}

	/** 点一下，打开应用接着打开的界面 */
	protected <T extends Activity> T tap(Activity from, View v, Class<T> screen) {
		v.performClick();
		return next(from, screen);
	}

	protected <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
		return tap(from, from.findViewById(id), screen);
	}

	/** 点一下，应用接着要打开的界面 */
	protected static String opens(Activity screen, View v) {
		v.performClick();
		return nextStarted(screen).getComponent().getClassName();
	}

	/** 后台替身里的一条记录 */
	protected static Map<String, Object> record(String kind, String id, int value) {
		return BackendServer.get().store.first(kind, id, value);
	}

	protected static long num(Map<String, Object> record, String field) {
		return Store.num(record.get(field));
	}

	protected static List<String> shows(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	protected static void assertShows(Activity screen, String... texts) {
		for (String text : texts) {
			find(screen, text);
		}
	}

	/** 屏幕上显示这段字的（第一个）视图 */
	protected static View find(Activity screen, String text) {
		View v = find(screen.getWindow().getDecorView(), text);
		if (v == null) {
			fail("屏幕上没有“" + text + "”：" + shows(screen));
		}
		return v;
	}

	private static View find(View v, String text) {
		// A hidden or gone view is skipped with all its children, so text inside an invisible
		// container is never matched.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only the whole text counts as a match, and the search is depth first, returning the
		// first hit in child order.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View hit = find(((ViewGroup) v).getChildAt(i), text);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	/** 列表里显示这段字的那一行 */
	protected static View row(Activity screen, String text) {
		View v = find(screen, text);
		// The text must be inside an AdapterView; the climb stops at that list's direct child,
		// which is the row.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** 列表里显示这段字的那一行上面的一行（订单的抬头） */
	protected static View above(Activity screen, String text) {
		View row = row(screen, text);
		ViewGroup list = (ViewGroup) row.getParent();
		// For example, if the price row is child 3 of the list, child 2 is returned; for the first
		// row the index is -1, and getChildAt returns null.
		return list.getChildAt(list.indexOfChild(row) - 1);
	}

	/** 最近弹出的对话框里的控件 */
	protected static View dialog(int id) {
		// A dialog must already have been shown, because ShadowDialog.getLatestDialog has nothing
		// to return otherwise.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}
}

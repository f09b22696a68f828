/*
 * Shared helpers for the recommendation tests, built on JobSupport. They walk from the splash
 * screen to the main and gift screens and take the intent the app launches, check its class and
 * open it. They find lists by id and adapter, and read list rows by having the adapter build each
 * row view. They also read and change server records. The waiting helpers all pass a description
 * to await, so a timeout names what was expected.
 */
package com.oblazo.xgll.recomm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.share.ShareActivity;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.main.view.Splash;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** 推荐区各项功能测试共用：从启动页走到主页和“我的礼物”，读列表各项的字，滑到列表底 */
abstract class RecommJobs extends JobSupport {

	/** 启动页 → 主页 */
	protected MainActivity start() {
		// setup runs the splash activity through create, start and resume.
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// This advances the main looper's clock by the splash time, so the splash screen's delayed
		// launch of the next screen runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash.SPLASH_TIME));
		return open(MainActivity.class, nextStarted(splash));
	}

	/** 主页 → “我的” → “我的礼物”：主题、景点、分类三页 */
	protected Activity giftScreen() {
		MainActivity main = start();
		main.findViewById(R.id.rb_me).performClick();
		find(main, R.id.rl_gift).performClick();
		return next(main, com.oblazo.xgll.me.view.GiftFragmentActivity.class);
	}

	/** 等应用打开下一个界面，回它的 Intent */
	protected static Intent started(Activity from, Class<? extends Activity> screen) {
		// A one-slot array lets the lambda store what nextStarted returned, since a lambda cannot
		// assign a local variable.
		Intent[] started = new Intent[1];
		await(screen.getSimpleName(), () -> (started[0] = nextStarted(from)) != null);
		// This fails at once if the app launched a different screen than expected.
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** 像应用那样打开下一个界面 */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		return open(screen, started(from, screen));
	}

	/** 等界面上出现某个视图（片段的视图在事务执行后才挂上） */
	protected static View find(Activity screen, int id) {
		// This polls because a fragment's views only appear once its transaction has run.
		await("视图 " + screen.getResources().getResourceEntryName(id), () -> screen.findViewById(id) != null);
		return screen.findViewById(id);
	}

	/** 下一个界面关闭后，像系统那样把它的结果交回打开它的界面 */
	protected static void returnResult(Activity from, Intent started, Activity next) {
		// Delivers the finished screen's result code and intent to from as the answer to started.
		// Call it only after next has set its result.
		shadowOf(from).receiveResult(started, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
	}

	/** 在应用打开的分享界面里分享到 QQ（替身回分享成功），结果交回 */
	protected static void shareToQQ(Activity from) {
		Intent intent = started(from, ShareActivity.class);
		ShareActivity share = open(ShareActivity.class, intent);
		share.findViewById(R.id.ll_qq).performClick();
		await("分享完成", share::isFinishing);
		returnResult(from, intent, share);
	}

	/** 界面上 id 为 id、由 adapterClass 供数据的列表（几页共用一个布局时） */
	protected static View list(Activity screen, int id, Class<? extends Adapter> adapterClass) {
		View[] found = new View[1];
		// This searches the whole decor view, because several pages may use the same id with
		// different adapters.
		await(adapterClass.getSimpleName(), () -> (found[0] = list(screen.getWindow().getDecorView(), id, adapterClass)) != null);
		return found[0];
	}

	/**
	 * Depth-first, returning the first match in child order. adapter is only called when the id
	 * matches, and it fails on a matching view that is not a list.
	 */
	private static View list(View v, int id, Class<? extends Adapter> adapterClass) {
		if (v.getId() == id && adapterClass.isInstance(adapter(v))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = list(((ViewGroup) v).getChildAt(i), id, adapterClass);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 列表（不含表头）的适配器 */
	protected static Adapter adapter(View list) {
		if (list instanceof PullToRefreshAdapterViewBase) {
			// A pull-to-refresh wrapper holds the real AbsListView inside, and the adapter is read
			// from that.
			list = ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView();
		}
		Adapter a = ((AbsListView) list).getAdapter();
		// Removing the header wrapper makes index 0 the first data item instead of the header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** 列表第 i 项的视图，如同列表显示它时那样由适配器生成 */
	protected static View row(View list, int i) {
		View l = list instanceof PullToRefreshAdapterViewBase ? ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView() : list;
		// convertView is null, so each call builds a new view that is not the one on screen.
		// Clicks on it still run the listeners the adapter set.
		return adapter(list).getView(i, null, (AbsListView) l);
	}

	/** 列表各项显示的字，一项一串（以“|”相连） */
	protected static List<String> rows(View list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			out.add(String.join("|", texts(row(list, i))));
		}
		return out;
	}

	/** 等列表有 n 项，回各项的字 */
	protected static List<String> awaitRows(View list, int n) {
		// This uses >= n, so the list may hold more than n items, and all of them are returned.
		await("列表有 " + n + " 项", () -> adapter(list).getCount() >= n);
		return rows(list);
	}

	/** 用户把列表滑到底停下（加载下一页） */
	protected static void scrollToEnd(PullToRefreshAdapterViewBase<?> list) {
		AbsListView l = list.getRefreshableView();
		int n = l.getAdapter().getCount();
		// First visible 0 with n visible of n total tells the wrapper that the last item is on
		// screen. Going idle afterwards is what starts the next page load.
		list.onScroll(l, 0, n, n);
		list.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** 后台替身里 kind 类中 field 为 value 的第一条记录 */
	protected static Map<String, Object> record(String kind, String field, Object value) {
		return BackendServer.get().store.first(kind, field, value);
	}

	/** 记录 kind/field=value 的 key 字段（数） */
	protected static long num(String kind, String field, Object value, String key) {
		// Store.num reads the field as a long, which is why the tests compare against long
		// literals.
		return Store.num(record(kind, field, value).get(key));
	}

	/** 界面上某个文字视图的字 */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** 等界面上某个文字视图显示 text */
	protected static void awaitText(Activity screen, int id, String text) {
		// This compares the view's whole text, so a partial match keeps waiting.
		await(text, () -> text.equals(text(screen, id)));
	}

	/** 等某条 Toast 出现 */
	protected static void awaitToast(String text) {
		await("提示“" + text + "”", () -> text.equals(lastToast()));
	}
}

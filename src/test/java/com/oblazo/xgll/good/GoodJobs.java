/*
 * Navigation and list-reading helpers shared by the shop tests. A screen is reached by clicking
 * through the app and then opening the Intent the current Activity started, so each helper returns
 * a live Activity that the next step can start from. The list helpers unwrap pull-to-refresh
 * wrappers and header adapters and build each row with the adapter's getView. Each row's texts are
 * joined with '|', which is the format the tests compare against.
 */
package com.oblazo.xgll.good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.main.view.Splash;
import com.oblazo.xgll.me.view.GiftFragmentActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 商城各项功能测试共用：启动页 → 主页 → 推荐页的商品 → 商品页，打开下一个界面，读列表各项的字 */
public abstract class GoodJobs extends JobSupport {

	/** 启动页 → 主页 */
	protected static MainActivity start() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Advancing the main looper by the splash delay lets the splash's delayed step run, so the
		// Intent it starts can then be read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash.SPLASH_TIME));
		return open(MainActivity.class, nextStarted(splash));
	}

	/** 主页 → “我的” → “我的礼物”（专题、附近、分类三页，右上角搜索） */
	protected static GiftFragmentActivity giftScreen() {
		MainActivity main = start();
		main.findViewById(R.id.rb_me).performClick();
		// The me tab's views can appear later than the click, so the gift entry is awaited before
		// it is clicked.
		await("我的", () -> main.findViewById(R.id.rl_gift) != null);
		main.findViewById(R.id.rl_gift).performClick();
		GiftFragmentActivity gifts = next(main, GiftFragmentActivity.class);
		await("我的礼物", () -> gifts.findViewById(R.id.rl_btn) != null);
		return gifts;
	}

	/**
	 * 主页 → 推荐页，点名为 name 的商品 → 商品页（等它显示出商品）。
	 * 推荐页按定位远近或销量列出商品，两种都有的是明信片（1）、馅饼（2）、书签（4）、糕点（5）。
	 */
	protected static GoodIntroduceActivity goodPage(String name) {
		MainActivity main = start();
		main.findViewById(R.id.rb_recomm).performClick();
		await("推荐页", () -> main.findViewById(R.id.lv_recomm) != null);
		rowNamed(main.findViewById(R.id.lv_recomm), name).performClick();
		GoodIntroduceActivity page = next(main, GoodIntroduceActivity.class);
		await("商品页显示 " + name, () -> texts(page.findViewById(R.id.tv_goodname)).contains(name));
		return page;
	}

	/** 等应用打开下一个界面，回它的 Intent */
	protected static Intent started(Activity from, Class<? extends Activity> screen) {
		// A one-element array lets the lambda keep the Intent it fetched, so the value seen by the
		// condition is the one returned.
		Intent[] started = new Intent[1];
		await(screen.getSimpleName(), () -> (started[0] = nextStarted(from)) != null);
		// Fails if the app opened a different screen first.
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** 像应用那样打开下一个界面 */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		return open(screen, started(from, screen));
	}

	/** 列表（不含表头）的适配器 */
	protected static Adapter adapter(View list) {
		// A pull-to-refresh view wraps the real list, and a HeaderViewListAdapter is unwrapped, so
		// counts and positions leave out header rows.
		if (list instanceof PullToRefreshAdapterViewBase) {
			list = ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView();
		}
		Adapter a = ((AdapterView<?>) list).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** 列表第 i 项的视图，如同列表显示它时那样由适配器生成 */
	protected static View row(View list, int i) {
		View l = list instanceof PullToRefreshAdapterViewBase ? ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView() : list;
		// With null as convertView the adapter builds a new view on each call, separate from the
		// views the list is showing.
		return adapter(list).getView(i, null, (AbsListView) l);
	}

	/** 列表各项显示的字，一项一串（以“|”相连） */
	protected static List<String> rows(View list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			// For example, a row showing a name, a spec and a price becomes "name|spec|price".
			out.add(String.join("|", texts(row(list, i))));
		}
		return out;
	}

	/** 等列表里出现显示 text 的一项，回那一项的视图 */
	protected static View rowNamed(View list, String text) {
		int[] at = { -1 };
		await("列表里的“" + text + "”", () -> {
			// A list that has no adapter yet counts as empty, so the wait keeps going instead of
			// throwing.
			List<String> rows = adapter(list) == null ? new ArrayList<String>() : rows(list);
			for (int i = 0; i < rows.size(); i++) {
				// Matches by substring, and the first row that contains text wins.
				if (rows.get(i).contains(text)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		// The view returned is rebuilt with row(), not taken from the list's children; clicks
		// reach whatever listeners the adapter set on it.
		return row(list, at[0]);
	}

	/** 等某条 Toast 出现 */
	protected static void awaitToast(String text) {
		await("提示“" + text + "”", () -> text.equals(lastToast()));
	}

	protected static void assertShows(View root, String... wanted) {
		List<String> shown = texts(root);
		for (String w : wanted) {
			// Texts are joined with newlines, so a wanted string cannot match by running across
			// two separate views.
			assertTrue("屏幕上没有“" + w + "”：" + shown, String.join("\n", shown).contains(w));
		}
	}
}

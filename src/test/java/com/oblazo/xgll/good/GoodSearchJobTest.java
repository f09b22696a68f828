/*
 * Tests product search opened from the gift screen's search button. The search screen has four
 * pages in a ViewPager, each a fragment with its own pull-to-refresh list. results(screen) picks
 * the list on the current page, and results(screen, i) reaches page i through the pager adapter's
 * fragment. searchScreen waits until all four pages have finished their first load of five goods
 * before any test enters a word, and search submits the word through the editor action.
 */
package com.oblazo.xgll.good;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.good.view.GoodSearchActivity;
import com.oblazo.xgll.good.view.SearchPagerAdapter;
import com.oblazo.xgll.me.view.GiftFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** 搜索商品：主页“我的” → “我的礼物” → 搜索 */
@RunWith(RobolectricTestRunner.class)
public class GoodSearchJobTest extends GoodJobs {

	private static GoodSearchActivity searchScreen() {
		GiftFragmentActivity gifts = giftScreen();
		assertTrue("搜索按钮显示", gifts.findViewById(R.id.rl_btn).isShown() && gifts.findViewById(R.id.iv_searchimg).isShown());
		gifts.findViewById(R.id.rl_btn).performClick();
		GoodSearchActivity screen = next(gifts, GoodSearchActivity.class);
		// 四页各自先查一次全部商品；要等它们都回来，否则还在查的那一页的 action（最后登记的）会丢掉接着的搜索
		for (int i = 0; i < 4; i++) {
			int page = i;
			await("全部在售商品", () -> adapter(results(screen, page)).getCount() == 5);
		}
		return screen;
	}

	/** 当前这一页（全部、销量、价格、新品）的结果列表 */
	private static PullToRefreshListView results(GoodSearchActivity screen) {
		return results(screen, ((ViewPager) screen.findViewById(R.id.pager_goodsearch)).getCurrentItem());
	}

	private static PullToRefreshListView results(GoodSearchActivity screen, int i) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager_goodsearch);
		// Gets the fragment for page i from the pager adapter and finds the result list inside its
		// view.
		View page = ((SearchPagerAdapter) pager.getAdapter()).getItem(i).getView();
		return (PullToRefreshListView) page.findViewById(R.id.lv_goodsearch);
	}

	private static void search(GoodSearchActivity screen, String word) {
		EditText field = (EditText) screen.findViewById(R.id.et_goodsearch);
		field.setText(word);
		// IME_ACTION_SEND stands in for pressing send on the keyboard; the field's editor-action
		// handler receives it.
		field.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	@Test
	public void searchGoods() {
		GoodSearchActivity screen = searchScreen();
		search(screen, "鼓浪屿");
		// Two goods contain the search word.
		await("搜索结果", () -> adapter(results(screen)).getCount() == 2);
		// 按销量排：仍只查“鼓浪屿”
		screen.findViewById(R.id.ll_sale).performClick();
		// The sales page must run its query again with the same word and list the results by
		// monthly sales, 120 then 45.
		await("按销量", () -> rows(results(screen)).equals(Arrays.asList(
				"鼓浪屿手绘明信片套装|39.00|月销量：120", "鼓浪屿钢琴音乐盒|88.00|月销量：45")));
		rowNamed(results(screen), "鼓浪屿钢琴音乐盒").performClick();
		GoodIntroduceActivity page = next(screen, GoodIntroduceActivity.class);
		await("商品页", () -> texts(page.findViewById(R.id.tv_goodname)).contains("鼓浪屿钢琴音乐盒"));
	}

	@Test
	public void nothingFoundShowsNoData() {
		GoodSearchActivity screen = searchScreen();
		search(screen, "火星");
		ListView list = results(screen).getRefreshableView();
		// An empty result shows the list's empty view with the no-data text, with no rows left
		// over from the first load.
		await("暂无数据", () -> adapter(list).getCount() == 0 && list.getEmptyView() != null
				&& texts(list.getEmptyView()).contains("暂无数据"));
	}
}

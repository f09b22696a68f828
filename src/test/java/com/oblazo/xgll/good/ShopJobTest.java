/*
 * Tests the shop screen opened from a product page, including its tabs and its in-shop search. The
 * shop screen's ViewPager gets an adapter only after the shop data loads, so each test waits for
 * that first. tab(i) then reaches page i through the pager adapter's fragment, and goods(i)
 * reduces each row to its name. Two tests change the shared store before opening the shop: one
 * removes the shop's photos entry and the other deletes the shop row.
 */
package com.oblazo.xgll.good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.good.view.GoodSearchActivity;
import com.oblazo.xgll.good.view.SearchPagerAdapter;
import com.oblazo.xgll.good.view.ShopActivity;
import com.oblazo.xgll.good.view.ShopPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** 店铺：从商品页的“进入店铺”打开 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest extends GoodJobs {

	private static ShopActivity shopOf(String good) {
		GoodIntroduceActivity page = goodPage(good);
		page.findViewById(R.id.rl_shop).performClick();
		return next(page, ShopActivity.class);
	}

	/** 店铺页第 i 页（0 简介、1 全部、2 新品、3 促销） */
	private static View tab(ShopActivity shop, int i) {
		// Goes through the pager adapter's fragment for page i and returns that fragment's view.
		return ((ShopPagerAdapter) ((ViewPager) shop.findViewById(R.id.vp_main)).getAdapter()).getItem(i).getView();
	}

	/** 店铺页第 i 页的商品名 */
	private static List<String> goods(ShopActivity shop, int i) {
		List<String> names = rows(tab(shop, i).findViewById(R.id.lv_order));
		// Keeps the text before the first '|', so "name|price" becomes "name".
		names.replaceAll(row -> row.split("\\|")[0]);
		return names;
	}

	@Test
	public void shop() {
		ShopActivity shop = shopOf("厦门馅饼礼盒");
		await("店铺信息", () -> ((ViewPager) shop.findViewById(R.id.vp_main)).getAdapter() != null);
		assertShows(shop.findViewById(R.id.tv_name).getRootView(), "鼓浪屿文创小铺", "9.0分", "0592-2060000", "厦门市思明区鼓浪屿龙头路88号");
		// The introduction tab shows the shop description through loadData, not a URL.
		assertTrue(shadowOf((WebView) tab(shop, 0).findViewById(R.id.wv_describe)).getLastLoadData().data.contains("开了十年的文创小店"));
		// 全部、新品（新上的在前）、促销各是各的；已下架的不在内
		await("三页商品", () -> goods(shop, 1).size() == 3 && goods(shop, 2).size() == 3 && goods(shop, 3).size() == 3);
		// The all tab and the new-goods tab list the same three goods in opposite orders.
		assertEquals(Arrays.asList("鼓浪屿手绘明信片套装", "厦门馅饼礼盒", "鼓浪屿钢琴音乐盒"), goods(shop, 1));
		assertEquals(Arrays.asList("鼓浪屿钢琴音乐盒", "厦门馅饼礼盒", "鼓浪屿手绘明信片套装"), goods(shop, 2));

		// 店内搜索只搜本店；搜索按钮显示得出来
		ImageView searchButton = (ImageView) shop.findViewById(R.id.iv_searchimg);
		assertTrue(searchButton.isShown() && searchButton.getDrawable() != null);
		searchButton.performClick();
		GoodSearchActivity search = next(shop, GoodSearchActivity.class);
		ViewPager pager = (ViewPager) search.findViewById(R.id.pager_goodsearch);
		View all = ((SearchPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lv_goodsearch);
		await("本店商品", () -> adapter(all).getCount() == 3);
		// Search started from a shop lists only that shop's three goods, with no row from the
		// other shop's bookmark.
		assertTrue(rows(all).toString(), !rows(all).toString().contains("故宫"));
	}

	@Test
	public void aShopWithoutPhotosOpens() {
		// Removes the photos key entirely, so the shop map has no photos entry at all.
		BackendServer.get().store.first("shops", "busiId", 1).remove("photos");
		ShopActivity shop = shopOf("厦门馅饼礼盒");
		await("店铺信息", () -> ((ViewPager) shop.findViewById(R.id.vp_main)).getAdapter() != null);
		assertTrue(shadowOf((WebView) tab(shop, 0).findViewById(R.id.wv_describe)).getLastLoadData().data.contains("开了十年的文创小店"));
	}

	@Test
	public void closedShopSaysSoAndCloses() {
		// With the shop row deleted, the screen must show a not-found toast and finish itself.
		BackendServer.get().store.delete("shops", BackendServer.get().store.first("shops", "busiId", 1));
		ShopActivity shop = shopOf("厦门馅饼礼盒");
		awaitToast("店铺不存在");
		assertTrue(shop.isFinishing());
	}
}

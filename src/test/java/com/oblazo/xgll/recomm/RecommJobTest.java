/*
 * Robolectric tests walk from the splash screen into the recommendation feed, the scenic spot and
 * kind pages of the gift screen, and the city picker. They compare the rendered rows with the
 * seeded backend data. Screens open the way the app opens them: a click, then started or next on
 * the intent it produced. City choices come back through returnResult. scenicSpots sets the
 * xgll.lat and xgll.lng system properties, and backToDefault clears them after every test, so
 * other tests see the default location.
 */
package com.oblazo.xgll.recomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.view.SearchPagerAdapter;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.recomm.view.CityListActivity;
import com.oblazo.xgll.recomm.view.FeatureProductAdapter;
import com.oblazo.xgll.recomm.view.KindDetailActivity;
import com.oblazo.xgll.recomm.view.NearHotActivity;
import com.oblazo.xgll.recomm.view.ScenicSpotDetailActivity;
import com.oblazo.xgll.recomm.view.SnowActivity;
import com.oblazo.xgll.recomm.view.ThemeDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** 推荐首页、景点、分类商品、选城市，从应用打开它们的地方走起 */
@RunWith(RobolectricTestRunner.class)
public class RecommJobTest extends RecommJobs {

	@After
	public void backToDefault() {
		// System properties outlive a test. Without clearing them, one test's location would carry
		// over into the next.
		System.clearProperty("xgll.lat");
		System.clearProperty("xgll.lng");
	}

	@Test
	public void recommendFeed() {
		MainActivity main = start();
		// Switch main to the recommendation tab, where lv_recomm is found once its fragment is
		// attached.
		main.findViewById(R.id.rb_recomm).performClick();
		View goods = find(main, R.id.lv_recomm);
		// This waits for at least five rows. Names are checked with contains, so order and extra
		// rows are not checked.
		String shown = String.join("\n", awaitRows(goods, 5));
		for (String name : new String[] { "故宫文创书签", "厦门馅饼礼盒", "北京糕点礼盒", "鼓浪屿手绘明信片套装" }) {
			assertTrue(name + " 不在推荐商品里：" + shown, shown.contains(name));
		}
		// 横幅只有热门专题
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.theme_pager);
		// This collects the texts of every page the banner pager currently holds.
		List<String> banner = texts(pager);
		assertTrue(banner.toString(), banner.containsAll(Arrays.asList("鼓浪屿慢时光", "闽南茶香")));
		// A theme that is not hot must not appear in the banner.
		assertFalse(banner.contains("土楼寻访"));
		View snows = main.findViewById(R.id.snow_gv);
		assertEquals(Arrays.asList("鼓浪屿之旅|旅行者|3"), rows(snows));
		// Tapping the single share row opens the travel detail of the home package.
		row(snows, 0).performClick();
		started(main, com.oblazo.xgll.home.view.TravelDetailActivity.class);

		// This clicks every banner page whose texts include the theme. The opened theme detail
		// must then carry that theme's title.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains("闽南茶香")) {
				pager.getChildAt(i).performClick();
			}
		}
		assertEquals("闽南茶香", texts(next(main, ThemeDetailActivity.class).findViewById(R.id.tv_title)).get(0));

		// snow_all opens the full share list, which holds the same single seeded entry.
		main.findViewById(R.id.snow_all).performClick();
		SnowActivity snow = next(main, SnowActivity.class);
		assertEquals(Arrays.asList("鼓浪屿之旅|旅行者|3"), awaitRows(snow.findViewById(R.id.lv_snow), 1));

		// 附近热卖的“全部”：定位（替身在北京）附近的商品
		row(goods, 0).findViewById(R.id.goods_all).performClick();
		NearHotActivity near = next(main, NearHotActivity.class);
		List<String> nearGoods = awaitRows(near.findViewById(R.id.lv), 2);
		// The near list holds exactly these two goods, in this order, for the default location.
		assertEquals(Arrays.asList("北京糕点礼盒|33|￥|98.0|赠送", "故宫文创书签|60|￥|25.0|赠送"), nearGoods);
	}

	/** 晒一晒全部：每页 10 条，滑到底载下一页，到尾页时提示 */
	@Test
	public void snowPages() {
		// This makes 11 copies of seeded share 801 with ids 901 to 911, giving 12 shares in all.
		for (int i = 1; i <= 11; i++) {
			Map<String, Object> snow = new LinkedHashMap<String, Object>(record("snows", "stId", 801));
			snow.put("stId", 900 + i);
			snow.put("ttpTitle", "晒图" + i);
			BackendServer.get().store.insert("snows", snow, "stId");
		}
		MainActivity main = start();
		main.findViewById(R.id.rb_recomm).performClick();
		find(main, R.id.snow_all).performClick();
		SnowActivity snow = next(main, SnowActivity.class);
		PullToRefreshGridView grid = (PullToRefreshGridView) snow.findViewById(R.id.lv_snow);
		// The first page holds 10 rows.
		assertEquals(10, awaitRows(grid, 10).size());
		scrollToEnd(grid);
		// One scroll to the end loads the next page. The twelfth row is the last copy inserted.
		assertEquals("晒图11|旅行者|3", awaitRows(grid, 12).get(11));
		scrollToEnd(grid);
		// A second scroll finds no further page, and the app shows the last-page toast.
		awaitToast("已到尾页！");
	}

	@Test
	public void scenicSpots() {
		// 定位替身改在厦门（鼓浪屿附近）
		System.setProperty("xgll.lat", "24.4479");
		// These are set before giftScreen, so the first spot request already uses the new
		// coordinates.
		System.setProperty("xgll.lng", "118.0800");
		Activity gift = giftScreen();
		find(gift, R.id.btn_near).performClick();
		View spots = find(gift, R.id.lv_spot);
		// The near tab lists two spots, and the hot tab then lists three, adding one 105 km away.
		assertEquals(Arrays.asList("鼓浪屿|1公里|游记|32|商品|6", "南普陀寺|1公里|游记|18|商品|3"), awaitRows(spots, 2));
		gift.findViewById(R.id.bt_hot).performClick();
		// The same list view is reloaded in place, so wait on the item count rather than on a new
		// view.
		await("热门景点", () -> adapter(spots).getCount() == 3);
		assertEquals(Arrays.asList("鼓浪屿|1公里|游记|32|商品|6", "土楼|105公里|游记|9|商品|2", "南普陀寺|1公里|游记|18|商品|3"), rows(spots));

		row(spots, 0).findViewById(R.id.ll_good).performClick();
		ScenicSpotDetailActivity spot = next(gift, ScenicSpotDetailActivity.class);
		// Several pages share the lv_order layout, so the list is picked by its
		// FeatureProductAdapter.
		List<String> goods = awaitRows(list(spot, R.id.lv_order, FeatureProductAdapter.class), 3);
		assertTrue(goods.toString(), goods.get(0).contains("鼓浪屿手绘明信片套装") && goods.get(1).contains("鼓浪屿钢琴音乐盒")
				&& goods.get(2).contains("鼓浪屿贝壳风铃"));
	}

	@Test
	public void chooseCity() {
		Activity gift = giftScreen();
		find(gift, R.id.btn_near).performClick();
		View spots = find(gift, R.id.lv_spot);
		// Wait for the first load, so that the later await sees the reload after the city change
		// and not this load.
		awaitRows(spots, 2);
		gift.findViewById(R.id.ll_city).performClick();
		Intent opened = started(gift, CityListActivity.class);
		CityListActivity cities = open(CityListActivity.class, opened);
		View list = cities.findViewById(R.id.lv_citylist);
		assertEquals(Arrays.asList("B|北京", "C|长沙", "成都", "重庆", "F|福州", "G|广州", "Q|泉州", "S|上海", "X|厦门", "Z|漳州"),
				awaitRows(list, 10));
		EditText search = (EditText) cities.findViewById(R.id.et_citysearch);
		// Typing "fu" leaves only the F section's one city. A Chinese character filters the same
		// way.
		search.setText("fu");
		assertEquals(Arrays.asList("F|福州"), rows(list));
		search.setText("漳");
		assertEquals(Arrays.asList("Z|漳州"), rows(list));
		row(list, 0).performClick();
		// Choosing a city finishes the picker. returnResult then delivers its result to the gift
		// screen.
		assertTrue(cities.isFinishing());
		returnResult(gift, opened, cities);
		assertEquals("漳州", text(gift, R.id.tv_city));
		// After the city changes, the spot list reloads with only the one spot for that city.
		await("漳州的景点", () -> rows(spots).size() == 1 && rows(spots).get(0).startsWith("土楼|"));
	}

	@Test
	public void goodsByKind() {
		Activity gift = giftScreen();
		find(gift, R.id.btn_kind).performClick();
		View kinds = find(gift, R.id.gv_kind);
		assertEquals(Arrays.asList("地方特产", "文创礼品", "茶叶", "美食小吃", "手工艺品", "旅行用品"), awaitRows(kinds, 6));
		// Row 1 of the kind grid is the second kind, which the detail page takes as its title.
		row(kinds, 1).performClick();
		KindDetailActivity detail = next(gift, KindDetailActivity.class);
		assertEquals("文创礼品", text(detail, R.id.tv_title));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager_kinddetail);
		// The goods list lives in the view of the pager's first fragment, taken from
		// SearchPagerAdapter.
		View goods = ((SearchPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lv_goodsearch);
		await("文创礼品的商品", () -> names(goods).equals(Arrays.asList("鼓浪屿手绘明信片套装", "故宫文创书签")));
		detail.findViewById(R.id.ll_price).performClick();
		// Sorting by price swaps the two goods.
		await("按价格排", () -> names(goods).equals(Arrays.asList("故宫文创书签", "鼓浪屿手绘明信片套装")));

		// 选城市：北京
		detail.findViewById(R.id.ll_city).performClick();
		Intent opened = started(detail, CityListActivity.class);
		CityListActivity cities = open(CityListActivity.class, opened);
		View list = cities.findViewById(R.id.lv_citylist);
		awaitRows(list, 10);
		((EditText) cities.findViewById(R.id.et_citysearch)).setText("bei");
		row(list, 0).performClick();
		returnResult(detail, opened, cities);
		assertEquals("北京", text(detail, R.id.tv_city));
		// With the city set, the kind's goods shrink to the one item in that city.
		await("北京的文创礼品", () -> names(goods).equals(Arrays.asList("故宫文创书签")));
	}

	/** 商品列表各项的商品名 */
	private static List<String> names(View goods) {
		// Each item is cast to Good, so an adapter holding other item types throws
		// ClassCastException.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(goods).getCount(); i++) {
			out.add(((Good) adapter(goods).getItem(i)).getGoodsName());
		}
		return out;
	}
}

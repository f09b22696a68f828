/*
 * Checks the product page and the screens it opens: reviews, package choice, purchase notes, rich
 * detail and story, nearby goods and landmarks, and collecting a good that is no longer on sale.
 * Pages are reached either from the recommendation tab through goodPage or from a theme under the
 * gift screen through themeGood. openLikedAndComeBack runs the pause, open, destroy and resume
 * steps by hand. That lets a test check that a page which had another product page opened over it
 * still acts on its own product. Web content is checked through Robolectric's WebView shadow: the
 * last URL loaded, or the last data loaded with a base URL.
 */
package com.oblazo.xgll.good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.view.BuyNoteActivity;
import com.oblazo.xgll.good.view.ChoosePackageActivity;
import com.oblazo.xgll.good.view.GoodCommentActivity;
import com.oblazo.xgll.good.view.GoodDetailActivity;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.good.view.GoodPositionActivity;
import com.oblazo.xgll.good.view.GoodStoryActivity;
import com.oblazo.xgll.good.view.PayOrderActivity;
import com.oblazo.xgll.good.view.SubOrderActivity;
import com.oblazo.xgll.me.view.GiftFragmentActivity;
import com.oblazo.xgll.recomm.view.ThemeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** 商品页及附近商品与地标：从推荐页的商品打开 */
@RunWith(RobolectricTestRunner.class)
public class GoodPageJobTest extends GoodJobs {

	private static String html(WebView web) {
		// Reads the HTML handed to the most recent loadDataWithBaseURL call.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void goodPage() {
		GoodIntroduceActivity page = goodPage("鼓浪屿手绘明信片套装");
		// Each string only has to appear somewhere in the info panel: the current and original
		// price, origin, shipping, monthly sales, default package and shop details.
		assertShows(page.findViewById(R.id.sv_goodinfo), "￥39.00", "49.00", "福建省厦门市", "运费：8.0", "月销量 120",
				"普通包装", "鼓浪屿文创小铺", "认证商家", "(2)", "9.0");
		// 猜你喜欢：同店或同类的在售商品
		await("猜你喜欢", () -> adapter(page.findViewById(R.id.gv_likegood)).getCount() == 3);
		// The three liked goods, in adapter order, each flattened to name|price.
		assertEquals(Arrays.asList("厦门馅饼礼盒|￥ 58.00", "鼓浪屿钢琴音乐盒|￥ 88.00", "故宫文创书签|￥ 25.00"),
				rows(page.findViewById(R.id.gv_likegood)));

		page.findViewById(R.id.rl_goodcomment).performClick();
		GoodCommentActivity comments = next(page, GoodCommentActivity.class);
		View list = comments.findViewById(R.id.lv_goodcomment);
		await("评价", () -> adapter(list).getCount() == 2);
		List<String> rows = rows(list);
		// The two reviews are matched by fragments, so other texts in a row, such as names or
		// dates, do not affect the check.
		assertTrue(rows.toString(), rows.get(0).contains("包装不错，物流有点慢") && rows.get(1).contains("画得很用心"));

		// 选包装：选中的包装回到商品页
		page.findViewById(R.id.rl_choosepackage).performClick();
		Intent asked = started(page, ChoosePackageActivity.class);
		ChoosePackageActivity choose = open(ChoosePackageActivity.class, asked);
		rowNamed(choose.findViewById(R.id.gv_choosepackage), "礼盒包装").performClick();
		// Picking a package closes the chooser at once, with no confirm step.
		assertTrue(choose.isFinishing());
		// The chosen package reaches the product page only once this result is delivered with the
		// original request.
		shadowOf(page).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertShows(page.findViewById(R.id.rl_choosepackage), "礼盒包装");

		// 购买须知：网页取自后台（不是写死的地址）
		page.findViewById(R.id.rl_instruction).performClick();
		BuyNoteActivity note = next(page, BuyNoteActivity.class);
		assertShows(note.findViewById(R.id.tv_title), "购买须知");
		// The expected URL is the configured web base plus the page name.
		assertEquals(XGLLConfig.WEB + "buyCatch.html", shadowOf((WebView) note.findViewById(R.id.wv_buynote)).getLastLoadedUrl());

		// 图文详情 → 商品故事
		page.findViewById(R.id.rl_goodname).performClick();
		GoodDetailActivity detail = next(page, GoodDetailActivity.class);
		// The detail page loads its description as HTML data, not from a URL.
		assertTrue(html((WebView) detail.findViewById(R.id.wv_gooddetail)).contains("一套十二张"));
		detail.findViewById(R.id.iv_goodstory).performClick();
		GoodStoryActivity story = next(detail, GoodStoryActivity.class);
		assertShows(story.findViewById(R.id.tv_title), "鼓浪屿手绘明信片套装");
		assertTrue(html((WebView) story.findViewById(R.id.wv_goodstory)).contains("走过的小巷"));
	}

	/** 从“猜你喜欢”打开另一件商品再返回：这一页“想要”收藏的、立即购买下单的仍是它自己的商品 */
	@Test
	public void pageUnderAnotherActsOnItsOwnGood() {
		login();
		// Both halves open another product page on top and come back before acting; a page that
		// took on the other product's id would collect or order the wrong good.
		GoodIntroduceActivity shells = themeGood("鼓浪屿慢时光", "鼓浪屿贝壳风铃");
		openLikedAndComeBack(shells, "鼓浪屿钢琴音乐盒");
		shells.findViewById(R.id.tv_want).performClick();
		await("收藏", () -> texts(shells.findViewById(R.id.rl_praise)).contains("已收藏"));
		// Exactly one type-1 collection for resource 6, the wind chime, after returning from the
		// music box page.
		assertEquals(1, BackendServer.get().store.find("collections", c -> "6".equals(String.valueOf(c.get("resourcesId")))
				&& "1".equals(String.valueOf(c.get("type")))).size());

		GoodIntroduceActivity page = goodPage("鼓浪屿手绘明信片套装");
		openLikedAndComeBack(page, "厦门馅饼礼盒");
		page.findViewById(R.id.btn_paynow).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
		SubOrderActivity sub = next(page, SubOrderActivity.class);
		sub.findViewById(R.id.btn_gopay).performClick();
		next(sub, PayOrderActivity.class);
		List<Map<String, Object>> orders = BackendServer.get().store.all("orders");
		// The last order's first good must be the postcard with id 1, not the gift box that was
		// opened over it.
		Object goods = ((List<?>) orders.get(orders.size() - 1).get("goodsList")).get(0);
		assertEquals("1", String.valueOf(((Map<?, ?>) goods).get("goodsId")));
	}

	/** 点“猜你喜欢”里的商品：这一页暂停，打开那件商品的页；看完返回（那一页关上），这一页回到前台 */
	private static void openLikedAndComeBack(GoodIntroduceActivity page, String liked) {
		rowNamed(page.findViewById(R.id.gv_likegood), liked).findViewById(R.id.iv_goodpic).performClick();
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		// The first page is paused before the second is built, the order Android uses when one
		// screen starts another.
		host.callActivityOnPause(page);
		ActivityController<GoodIntroduceActivity> other = Robolectric.buildActivity(GoodIntroduceActivity.class,
				started(page, GoodIntroduceActivity.class)).setup();
		await("“" + liked + "”的商品页", () -> texts(other.get().findViewById(R.id.tv_goodname)).contains(liked));
		// The other page is torn down fully before the first resumes, so the first page only gets
		// back its own onResume.
		other.pause().stop().destroy();
		host.callActivityOnResume(page);
	}

	/** 没有故事的商品（推荐、专题的商品行也打开故事页）显示“暂无商品故事” */
	@Test
	public void emptyStoryShowsTheNoStoryText() {
		Activity from = start();
		// An empty story string passed to actionView must produce the placeholder text.
		GoodStoryActivity.actionView(from, "厦门馅饼礼盒", "");
		GoodStoryActivity story = next(from, GoodStoryActivity.class);
		assertTrue(html((WebView) story.findViewById(R.id.wv_goodstory)).contains("暂无商品故事"));
	}

	/** 已下架的商品（专题里还列着它）只能收藏（“想要”）；收藏记在后台，再打开时显示已收藏 */
	@Test
	public void collectAGoodNoLongerOnSale() {
		login();
		GoodIntroduceActivity page = themeGood("鼓浪屿慢时光", "鼓浪屿贝壳风铃");
		// A good that is off sale hides the whole buy bar; the want counter starts at 5 and rises
		// to 6 after collecting.
		assertEquals(View.GONE, page.findViewById(R.id.ll_buy).getVisibility());
		assertShows(page.findViewById(R.id.rl_praise), "+ 5", "想要");

		page.findViewById(R.id.tv_want).performClick();
		await("收藏", () -> texts(page.findViewById(R.id.rl_praise)).contains("已收藏"));
		assertShows(page.findViewById(R.id.rl_praise), "+ 6");
		// The collection is stored for user 1 with type 1 and resource 6.
		assertEquals(1, BackendServer.get().store.find("collections", c -> "1".equals(String.valueOf(c.get("userId")))
				&& "1".equals(String.valueOf(c.get("type"))) && "6".equals(String.valueOf(c.get("resourcesId")))).size());

		GoodIntroduceActivity again = themeGood("鼓浪屿慢时光", "鼓浪屿贝壳风铃");
		// Reopening through the full path shows the collected state loaded from the backend, and
		// the want button is disabled so the good cannot be collected twice.
		await("已收藏", () -> texts(again.findViewById(R.id.rl_praise)).contains("已收藏"));
		assertTrue(!again.findViewById(R.id.tv_want).isEnabled());
	}

	/** “我的礼物” → 专题 → 专题里的商品 → 商品页 */
	private static GoodIntroduceActivity themeGood(String theme, String good) {
		GiftFragmentActivity gifts = giftScreen();
		await("专题列表", () -> gifts.findViewById(R.id.lv_theme) != null);
		// The click goes to the theme row's photo view.
		rowNamed(gifts.findViewById(R.id.lv_theme), theme).findViewById(R.id.iv_photo).performClick();
		ThemeDetailActivity detail = next(gifts, ThemeDetailActivity.class);
		rowNamed(detail.findViewById(R.id.lv_themedetail), good).performClick();
		GoodIntroduceActivity page = next(detail, GoodIntroduceActivity.class);
		await("商品页显示 " + good, () -> texts(page.findViewById(R.id.tv_goodname)).contains(good));
		return page;
	}

	/** 商品位置：坐标附近的精品地标与在售商品，近的在前；点商品打开它的商品页 */
	@Test
	public void nearLandmarksAndGoods() {
		GoodIntroduceActivity page = goodPage("鼓浪屿手绘明信片套装");
		page.findViewById(R.id.ll_location).performClick();
		GoodPositionActivity position = next(page, GoodPositionActivity.class);
		View landmarks = position.findViewById(R.id.cgv_landmark), goods = position.findViewById(R.id.clv_good);
		// Both lists fill asynchronously, so the test waits until each adapter has rows.
		await("附近地标与商品", () -> adapter(landmarks).getCount() > 0 && adapter(goods).getCount() > 0);
		assertShows(position.getWindow().getDecorView(), "鼓浪屿手绘明信片套装", "厦门市思明区鼓浪屿龙头路88号");
		// The nearest landmark's row holds only its name.
		assertEquals("鼓浪屿", rows(landmarks).get(0));
		// 20 公里内在售的三件，最近的在前；已下架的贝壳风铃不在内
		List<String> near = rows(goods);
		assertEquals(3, near.size());
		// startsWith also fixes the price format, with a space after the currency sign.
		assertTrue(near.toString(), near.get(0).startsWith("鼓浪屿手绘明信片套装|￥ 39.00"));

		rowNamed(goods, "厦门馅饼礼盒").performClick();
		// Tapping a nearby good opens its page from the position screen.
		GoodIntroduceActivity other = next(position, GoodIntroduceActivity.class);
		await("馅饼的商品页", () -> texts(other.findViewById(R.id.tv_goodname)).contains("厦门馅饼礼盒"));
	}
}

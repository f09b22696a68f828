/*
 * Robolectric tests cover theme and travel-note pages: viewing, praising, commenting, praising or
 * opposing comments, and sharing. They check each count on screen and in BackendServer's store.
 * Comment and share screens are opened from captured intents, and their results come back through
 * returnResult. Some tests hold an ActivityController so that a screen can be paused, resumed or
 * destroyed at a chosen moment. praiseOnceAndRetry also checks the server's one-time rules, the
 * login detour, the retry after losing the network, view recycling in the travel list, and a share
 * that finishes after its screen is gone.
 */
package com.oblazo.xgll.recomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.recomm.view.ScenicSpotDetailActivity;
import com.oblazo.xgll.recomm.view.ThemeCommentActivity;
import com.oblazo.xgll.recomm.view.ThemeDetailActivity;
import com.oblazo.xgll.recomm.view.TravelCommentActivity;
import com.oblazo.xgll.recomm.view.TravelDetailActivity;
import com.oblazo.xgll.recomm.view.TravelStrategyAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/** 专题与游记：看、加油、评论、评论的赞与踩、分享 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTravelJobTest extends RecommJobs {

	/** 打开评论框，写下 text 发表 */
	private static void comment(String text) {
		// The latest dialog is the comment box that the caller's click just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_comment)).setText(text);
		dialog.findViewById(R.id.iv_sub_comment).performClick();
	}

	@Test
	public void themes() throws Exception {
		login();
		Activity gift = giftScreen();
		View themes = find(gift, R.id.lv_theme);
		// Rows 0 and 3 are the section headers, so row 1 is the first hot theme.
		assertEquals(Arrays.asList("热门主题", "鼓浪屿慢时光|在琴岛寄一张明信片", "闽南茶香|一杯铁观音的温度", "主题",
				"土楼寻访|圆楼里的家族故事", "冬日暖心礼|随明信片送出的小心意"), awaitRows(themes, 6));
		row(themes, 1).findViewById(R.id.iv_photo).performClick();
		ThemeDetailActivity detail = next(gift, ThemeDetailActivity.class);
		List<String> goods = awaitRows(detail.findViewById(R.id.lv_themedetail), 3);
		assertTrue(goods.get(0), goods.get(0).contains("鼓浪屿手绘明信片套装"));
		assertTrue(goods.get(2), goods.get(2).contains("鼓浪屿贝壳风铃"));
		// The seeded praise, comment and share counts are 36, 2 and 12.
		assertEquals(Arrays.asList("36", "2", "12"), Arrays.asList(text(detail, R.id.tv_addgood_num),
				text(detail, R.id.tv_comment_num), text(detail, R.id.tv_share_num)));

		detail.findViewById(R.id.ll_addgood).performClick();
		// Praise goes from 36 to 37, both on screen and in the store.
		awaitText(detail, R.id.tv_addgood_num, "37");
		assertEquals(37, num("themes", "tbsId", 801, "pariseNum"));

		detail.findViewById(R.id.ll_comment).performClick();
		Intent opened = started(detail, ThemeCommentActivity.class);
		ThemeCommentActivity comments = open(ThemeCommentActivity.class, opened);
		View list = comments.findViewById(R.id.lv_themecomment);
		List<String> shown = awaitRows(list, 2);
		assertTrue(shown.toString(), shown.get(0).startsWith("阿珍|") && shown.get(0).endsWith("半个月就到了。|3|0"));
		comments.findViewById(R.id.ll_travel_input).performClick();
		// Blank text is refused locally with a toast.
		comment("  ");
		assertEquals("评论内容不能为空", lastToast());
		comment("下个月也去鼓浪屿寄一张");
		// The comment count goes from 2 to 3, and the new comment is listed first as row 0.
		await("新评论", () -> adapter(list).getCount() == 3);
		assertTrue(rows(list).get(0), rows(list).get(0).startsWith("旅行者|") && rows(list).get(0).contains("下个月也去鼓浪屿寄一张|0|0"));
		assertEquals(1, BackendServer.get().store.find("themeComments",
				c -> "下个月也去鼓浪屿寄一张".equals(c.get("content")) && Store.same(c.get("tbsId"), 801)).size());
		// 赞阿珍的评论，踩自己早先那条
		row(list, 1).findViewById(R.id.iv_praisecomm).performClick();
		// The new comment pushed the earlier ones down, so row 1 is the first one checked. Its
		// praise goes from 3 to 4.
		await("赞", () -> rows(list).get(1).endsWith("|4|0"));
		row(list, 2).findViewById(R.id.iv_againstcomm).performClick();
		// Row 2 is the user's own seeded comment 801, and opposing it changes its counts from 1|0
		// to 1|1.
		await("踩", () -> rows(list).get(2).endsWith("|1|1"));
		assertEquals(4, num("themeComments", "reviewId", 802, "pariseNum"));
		assertEquals(1, num("themeComments", "reviewId", 801, "againstNum"));

		comments.findViewById(R.id.ll_back).performClick();
		// The back click finishes the comment screen. Its result then updates the detail's comment
		// count from 2 to 3.
		returnResult(detail, opened, comments);
		assertEquals("3", text(detail, R.id.tv_comment_num));
		assertEquals(3, num("themes", "tbsId", 801, "reviewNum"));

		detail.findViewById(R.id.ll_share).performClick();
		shareToQQ(detail);
		// Sharing to QQ adds 1: 12 becomes 13.
		awaitText(detail, R.id.tv_share_num, "13");
		assertEquals(13, num("themes", "tbsId", 801, "shareNum"));

		// 进程被系统结束后重建的专题页照样是这个专题
		processKilled(ThemeDetailActivity.class, "mTheme");
		// A new instance built only from the old intent shows the same theme title.
		assertEquals("鼓浪屿慢时光", text(open(ThemeDetailActivity.class, detail.getIntent()), R.id.tv_title));
	}

	@Test
	public void travelNotes() throws Exception {
		login();
		Activity gift = giftScreen();
		find(gift, R.id.btn_near).performClick();
		View spots = find(gift, R.id.lv_spot);
		// This waits for the near spots to load before tapping the first spot's travel entry.
		awaitRows(spots, 3);
		row(spots, 0).findViewById(R.id.ll_travel).performClick();
		ScenicSpotDetailActivity spot = next(gift, ScenicSpotDetailActivity.class);
		assertEquals("鼓浪屿", text(spot, R.id.tv_title));
		// Several pages share lv_order, so the travel list is picked by its TravelStrategyAdapter.
		View travels = list(spot, R.id.lv_order, TravelStrategyAdapter.class);
		assertEquals(Arrays.asList(
				"鼓浪屿一日游攻略|[   鼓浪屿   ]|早上从东渡码头上岛，先去日光岩看日出，再沿着龙头路逛到菽庄花园。午饭在内厝澳吃沙茶面，下午去钢琴博物馆。|一日游  海岛|分享|8|加油|21|评论|2",
				"在鼓浪屿寄一张慢递|[   鼓浪屿   ]|岛上有好几家慢递店，写好的明信片可以选一年后寄出。|明信片|分享|2|加油|6|评论|0"),
				awaitRows(travels, 2));
		// 在列表里为第二篇加油、分享
		row(travels, 1).findViewById(R.id.ll_praise).performClick();
		// Praising the second note from the list goes from 6 to 7. Sharing it then goes from 2 to
		// 3.
		await("列表里加油", () -> rows(travels).get(1).endsWith("|分享|2|加油|7|评论|0"));
		row(travels, 1).findViewById(R.id.ll_share).performClick();
		shareToQQ(spot);
		await("列表里分享", () -> rows(travels).get(1).endsWith("|分享|3|加油|7|评论|0"));
		assertEquals(Arrays.asList(7L, 3L), Arrays.asList(num("travels", "travelId", 802, "pariseNum"),
				num("travels", "travelId", 802, "shareNum")));

		// 第一篇的详情：加油、分享、评论
		row(travels, 0).performClick();
		// The controller is kept so that the detail can be paused and resumed around the comment
		// screen.
		ActivityController<TravelDetailActivity> shown = Robolectric.buildActivity(TravelDetailActivity.class,
				started(spot, TravelDetailActivity.class)).setup();
		TravelDetailActivity detail = shown.get();
		assertEquals("鼓浪屿一日游攻略", text(detail, R.id.tv_traveltittle));
		// On the first note, praise goes from 21 to 22, shares from 8 to 9 and comments from 2 to
		// 3.
		detail.findViewById(R.id.iv_praise).performClick();
		awaitText(detail, R.id.tv_praise_num, "22");
		detail.findViewById(R.id.iv_share).performClick();
		shareToQQ(detail);
		awaitText(detail, R.id.tv_share_num, "9");
		detail.findViewById(R.id.ll_comment).performClick();
		comment(" ");
		assertEquals("评论内容不能为空", lastToast());
		comment("沙茶面在八市");
		awaitText(detail, R.id.textview, "3");
		assertEquals(Arrays.asList(22L, 9L, 3L), Arrays.asList(num("travels", "travelId", 801, "pariseNum"),
				num("travels", "travelId", 801, "shareNum"), num("travels", "travelId", 801, "reviewNum")));

		// 评论页：新评论在前；空评论不发；再评一条；赞、踩
		detail.findViewById(R.id.textview).performClick();
		// The detail is paused, as the system pauses it while the comment screen is on top.
		shown.pause();
		TravelCommentActivity comments = next(detail, TravelCommentActivity.class);
		View list = comments.findViewById(R.id.lv_travelcomment);
		String first = awaitRows(list, 3).get(0);
		// Tapping the count opens the comments with the newest first.
		assertTrue(first, first.startsWith("旅行者|") && first.endsWith("|沙茶面在八市|0|0"));
		comments.findViewById(R.id.ll_travel_input).performClick();
		comment("");
		assertEquals("评论内容不能为空", lastToast());
		comment("日光岩要早去");
		await("新评论", () -> adapter(list).getCount() == 4);
		// The comment list grows from 3 to 4 rows, with the newest at row 0.
		assertTrue(rows(list).get(0), rows(list).get(0).endsWith("|日光岩要早去|0|0"));
		row(list, 2).findViewById(R.id.iv_praisecomm).performClick();
		// Rows 2 and 3 are the seeded comments 812 and 811. The first gets praise from 2 to 3, and
		// the second gets one opposition.
		await("赞", () -> rows(list).get(2).endsWith("|3|0"));
		row(list, 3).findViewById(R.id.iv_againstcomm).performClick();
		await("踩", () -> rows(list).get(3).endsWith("|0|1"));
		assertEquals(Arrays.asList(3L, 1L, 4L), Arrays.asList(num("travelComments", "reviewId", 812, "pariseNum"),
				num("travelComments", "reviewId", 811, "againstNum"), num("travels", "travelId", 801, "reviewNum")));
		comments.findViewById(R.id.ll_back).performClick();
		// Resuming the detail is what brings its comment count up to 4.
		shown.resume();
		assertEquals("4", text(detail, R.id.textview));

		// 进程被系统结束后重建的游记详情照样是这篇游记
		processKilled(TravelDetailActivity.class, "mTravel");
		assertEquals("鼓浪屿一日游攻略", text(open(TravelDetailActivity.class, detail.getIntent()), R.id.tv_traveltittle));
	}

	/** 加油、评论的赞踩每人每条只一次：再点时服务器拒绝，应用提示；未登录时先去登录；没有网络时评论页请用户重试 */
	@Test
	public void praiseOnceAndRetry() {
		// No login yet, so the first praise tap opens LoginActivity.
		Activity gift = giftScreen();
		View themes = find(gift, R.id.lv_theme);
		awaitRows(themes, 6);
		row(themes, 1).findViewById(R.id.iv_photo).performClick();
		ThemeDetailActivity detail = next(gift, ThemeDetailActivity.class);
		detail.findViewById(R.id.ll_addgood).performClick();
		started(detail, LoginActivity.class);
		login();
		detail.findViewById(R.id.ll_addgood).performClick();
		awaitText(detail, R.id.tv_addgood_num, "37");
		detail.findViewById(R.id.ll_addgood).performClick();
		awaitToast("您已经为这个专题加过油了");
		// The server refuses a repeat praise, and the app then makes the praise control
		// unclickable.
		assertFalse(detail.findViewById(R.id.ll_addgood).isClickable());

		detail.findViewById(R.id.ll_comment).performClick();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The network is removed before the comment screen opens. The saved info restores it
		// before the retry.
		shadowOf(cm).setActiveNetworkInfo(null);
		ThemeCommentActivity themeComments = next(detail, ThemeCommentActivity.class);
		TextView retry = (TextView) themeComments.findViewById(R.id.btn_retry);
		await("无网时的重试", () -> retry.isShown() && "重试".equals(retry.getText().toString()));
		shadowOf(cm).setActiveNetworkInfo(online);
		retry.performClick();
		View list = themeComments.findViewById(R.id.lv_themecomment);
		awaitRows(list, 2);
		row(list, 0).findViewById(R.id.iv_praisecomm).performClick();
		await("赞", () -> rows(list).get(0).endsWith("|4|0"));
		row(list, 0).findViewById(R.id.iv_againstcomm).performClick();
		// Opposing a comment already praised is refused: each user rates a comment only once.
		awaitToast("您已经评价过这条评论了");

		// Note 802 has its tags emptied on the server before the spot page loads it.
		record("travels", "travelId", 802).put("tagsList", new ArrayList<Object>());
		find(gift, R.id.btn_near).performClick();
		View spots = find(gift, R.id.lv_spot);
		awaitRows(spots, 3);
		row(spots, 0).findViewById(R.id.ll_travel).performClick();
		// The controller is kept so the spot screen can be destroyed while a share task is still
		// pending.
		ActivityController<ScenicSpotDetailActivity> spotShown = Robolectric.buildActivity(ScenicSpotDetailActivity.class,
				started(gift, ScenicSpotDetailActivity.class)).setup();
		ScenicSpotDetailActivity spot = spotShown.get();
		View travels = list(spot, R.id.lv_order, TravelStrategyAdapter.class);
		awaitRows(travels, 2);
		// 没有标签的第二篇用上第一篇的行：不留第一篇的标签
		assertFalse(texts(adapter(travels).getView(1, row(travels, 0), null)).contains("一日游  海岛"));
		row(travels, 0).findViewById(R.id.ll_praise).performClick();
		// Praise on the first note goes from 21 to 22. The second tap is then refused by the
		// server.
		await("加油", () -> rows(travels).get(0).endsWith("|加油|22|评论|2"));
		row(travels, 0).findViewById(R.id.ll_praise).performClick();
		awaitToast("您已经为这篇游记加过油了");

		row(travels, 0).findViewById(R.id.ll_comment).performClick();
		View travelComments = next(spot, TravelCommentActivity.class).findViewById(R.id.lv_travelcomment);
		awaitRows(travelComments, 2);
		row(travelComments, 0).findViewById(R.id.iv_praisecomm).performClick();
		await("赞", () -> rows(travelComments).get(0).endsWith("|3|0"));
		row(travelComments, 0).findViewById(R.id.iv_praisecomm).performClick();
		awaitToast("您已经评价过这条评论了");
		// Each one-time praise counted exactly once in the store.
		assertEquals(Arrays.asList(37L, 4L, 22L, 3L), Arrays.asList(num("themes", "tbsId", 801, "pariseNum"),
				num("themeComments", "reviewId", 802, "pariseNum"), num("travels", "travelId", 801, "pariseNum"),
				num("travelComments", "reviewId", 812, "pariseNum")));

		// 点了分享、图片还没取到就离开：取到时界面已不在，不再往下分享
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTasks started by the share tap are held in the list instead of running. reset
		// restores the executor once the task is queued.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		row(travels, 0).findViewById(R.id.ll_share).performClick();
		ShadowPausedAsyncTask.reset();
		// The spot screen is destroyed before the held work runs.
		spotShown.pause().stop().destroy();
		held.forEach(Runnable::run);
		// Running the held tasks, then idling the main looper, lets their results reach the
		// destroyed screen.
		shadowOf(Looper.getMainLooper()).idle();
		// No share screen was started from the destroyed page.
		assertNull(nextStarted(spot));
	}
}

/*
 * Robolectric tests drive the sign-in, points-exchange and time-limited ticket screens that the
 * gift screen's header opens. They check what the screens show against the records in
 * BackendServer's store. Each test reaches its screen through entry or giftScreen. It waits for
 * asynchronous loads with the await helpers and clicks the row views that the list adapters build.
 * It then reads counters back from the store. Some steps change store records between clicks, so
 * that the refusal comes from the server's own check and not from the app's check on data it
 * already shows.
 */
package com.oblazo.xgll.recomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.recomm.view.ExchangeRecorderActivity;
import com.oblazo.xgll.recomm.view.SignInActivity;
import com.oblazo.xgll.recomm.view.TimeTicketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** 签到领积分、积分兑换与现时券，从“我的礼物”主题页头部的入口进入 */
@RunWith(RobolectricTestRunner.class)
public class PointsTicketJobTest extends RecommJobs {

	/** 主题页头部的入口（签到 ll_sign、现时券 ll_ticket）打开的界面的 Intent */
	private Intent entry(int id, Class<? extends Activity> screen) {
		// giftScreen starts again from the splash screen, so each call builds a new main screen
		// and gift screen.
		Activity gift = giftScreen();
		find(gift, id).performClick();
		// started also asserts that the launched component is the expected class, so an entry that
		// opens the wrong screen fails here.
		return started(gift, screen);
	}

	private static long integral() {
		// User 1's points as the server holds them, read as a long through num.
		return num("users", "userId", 1, "integral");
	}

	/** 现在加 offset 毫秒的时刻，按 pattern 写成数 */
	private static long time(String pattern, long offset) {
		// The default time zone and locale of SimpleDateFormat apply. With pattern yyyyMMdd the
		// result is an eight-digit day number, and an offset of -day * 86400000L moves exactly day
		// days back.
		return Long.parseLong(new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + offset)));
	}

	private static int count(String kind) {
		// Counts the records of this kind that belong to user 1, comparing the ids through
		// Store.same rather than equals.
		return BackendServer.get().store.find(kind, r -> Store.same(r.get("userId"), 1)).size();
	}

	/** 看积分和可换的券，签到得积分，用积分换券，看兑换记录 */
	@Test
	public void signInAndExchange() {
		// Log in first, because pointRules shows that a logged-out tap on ll_sign opens
		// LoginActivity instead.
		login();
		SignInActivity sign = open(SignInActivity.class, entry(R.id.ll_sign, SignInActivity.class));
		// The points arrive asynchronously, so wait for the seeded 120 before reading the other
		// fields.
		awaitText(sign, R.id.tv_total_point, "我的积分：120");
		assertEquals("立即签到", text(sign, R.id.tv_sign_state));
		assertEquals("今天签到可得5积分", text(sign, R.id.tv_point));
		View tickets = sign.findViewById(R.id.lv_sign);
		// Each row is its texts joined with "|". The third ticket has 0 left, and its button is
		// checked as disabled further down.
		assertEquals(Arrays.asList(
				"鼓浪屿文创小铺5元券|￥|5.00|剩余20张|适用于鼓浪屿文创小铺，满30元可用|* 有效期：长期有效|50|积分|兑换",
				"厦门馅饼礼盒10元券|￥|10.00|剩余2张|适用于厦门馅饼礼盒，满100元可用|* 有效期：2016年01月01日—2099年12月31日|100|积分|兑换",
				"明信片邮费券|￥|20.00|剩余0张|适用于鼓浪屿文创小铺，满50元可用|* 有效期：长期有效|300|积分|兑换"),
				awaitRows(tickets, 3));

		// Signing in adds 5 points: 120 + 5 = 125. Tomorrow's reward then rises to 10.
		sign.findViewById(R.id.rl_sign).performClick();
		awaitText(sign, R.id.tv_sign_state, "已签到");
		// The reward is also announced in a dialog. This reads the text of the latest dialog's
		// whole window.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("今天获得5积分"));
		assertEquals("我的积分：125", text(sign, R.id.tv_total_point));
		assertEquals("明天签到可得10积分", text(sign, R.id.tv_point));
		// After a successful sign-in the sign button is disabled.
		assertFalse(sign.findViewById(R.id.rl_sign).isEnabled());
		assertEquals(125, integral());
		assertEquals(1, count("signins"));

		// 用 50 积分换第一张；第二张要 100，积分不够，应用不发请求；第三张已换完
		row(tickets, 0).findViewById(R.id.tv_exchange).performClick();
		// Exchanging the first ticket costs 50 points: 125 - 50 = 75. Its remaining count drops
		// from 20 to 19.
		awaitToast("兑换成功");
		assertEquals("我的积分：75", text(sign, R.id.tv_total_point));
		assertTrue(rows(tickets).get(0), rows(tickets).get(0).contains("|剩余19张|"));
		// The second ticket costs 100 and only 75 points remain, so the app refuses it itself.
		// lastToast is read at once, with no wait.
		row(tickets, 1).findViewById(R.id.tv_exchange).performClick();
		assertEquals("您的积分不够", lastToast());
		assertFalse(row(tickets, 2).findViewById(R.id.tv_exchange).isEnabled());
		// Ticket 802 still has 2 left in the store, which shows that the refused tap never reached
		// the server.
		assertEquals(Arrays.asList(75L, 19L, 2L), Arrays.asList(integral(), num("signinGifts", "tsgId", 801, "surplus"),
				num("signinGifts", "tsgId", 802, "surplus")));
		assertEquals(1, BackendServer.get().store.find("vouchers",
				v -> Store.same(v.get("userId"), 1) && "鼓浪屿文创小铺5元券".equals(v.get("ttName"))).size());

		// The exchange record screen lists the new exchange first, with its current time, and then
		// the seeded one.
		sign.findViewById(R.id.rl_exchange_recorder).performClick();
		ExchangeRecorderActivity records = next(sign, ExchangeRecorderActivity.class);
		List<String> recorded = awaitRows(records.findViewById(R.id.lv_sign), 2);
		assertTrue(recorded.get(0), recorded.get(0).startsWith("鼓浪屿文创小铺5元券|") && recorded.get(0).endsWith("|-50|积分"));
		assertEquals("鼓浪屿文创小铺5元券|2016-01-05 12:00:00|-50|积分", recorded.get(1));
	}

	/** 未登录先登录；连续签到积分递增到 30 封顶；每天只签一次；兑换时服务器再查积分和余量 */
	@Test
	public void pointRules() {
		// No login here, so the ll_sign tap must open LoginActivity first.
		Activity gift = giftScreen();
		find(gift, R.id.ll_sign).performClick();
		started(gift, LoginActivity.class);
		login();
		// The same entry, tapped again after login, now opens the sign-in screen. Its intent is
		// kept but not opened yet.
		gift.findViewById(R.id.ll_sign).performClick();
		Intent intent = started(gift, SignInActivity.class);
		// Six sign-ins are inserted for the six days before today, before the screen loads, so the
		// server sees a six-day streak when the page asks.
		for (int day = 1; day <= 6; day++) {
			Map<String, Object> signed = new LinkedHashMap<String, Object>();
			signed.put("userId", 1);
			signed.put("signDate", time("yyyyMMdd", -day * 86400000L));
			BackendServer.get().store.insert("signins", signed, "signinId");
		}
		SignInActivity sign = open(SignInActivity.class, intent);
		// A streak this long gives 30, the cap.
		awaitText(sign, R.id.tv_point, "今天签到可得30积分");
		sign.findViewById(R.id.rl_sign).performClick();
		// 120 + 30 = 150 points. The sign-in count is 7: the six seeded rows plus today's.
		awaitText(sign, R.id.tv_total_point, "我的积分：150");
		assertEquals(Arrays.asList(150L, 7), Arrays.asList(integral(), count("signins")));
		// 再进签到页：服务器记得今天已签，不能再签
		SignInActivity again = open(SignInActivity.class, intent);
		awaitText(again, R.id.tv_sign_state, "已签到");
		// Tomorrow's reward stays at the cap of 30.
		assertEquals("明天签到可得30积分", text(again, R.id.tv_point));
		assertFalse(again.findViewById(R.id.rl_sign).isEnabled());

		// 别人刚换走最后一张；积分在别处用掉了
		View tickets = sign.findViewById(R.id.lv_sign);
		awaitRows(tickets, 3);
		// Ticket 802 is emptied only on the server. The list still shows 2 left, so the app sends
		// the request and the server refuses it.
		record("signinGifts", "tsgId", 802).put("surplus", 0);
		row(tickets, 1).findViewById(R.id.tv_exchange).performClick();
		awaitToast("该券已兑换完");
		// Points drop to 20 only on the server. The screen still shows 150, so the app's own check
		// passes and the server refuses.
		record("users", "userId", 1).put("integral", 20);
		row(tickets, 0).findViewById(R.id.tv_exchange).performClick();
		awaitToast("您的积分不够");
		// Points stay at 20 and ticket 801 keeps 20. The single points record shows that neither
		// refused exchange added one.
		assertEquals(Arrays.asList(20L, 20L, 1), Arrays.asList(integral(), num("signinGifts", "tsgId", 801, "surplus"),
				count("integralRecords")));
	}

	/** 看券和说明，抢券；同一张再抢服务器拒绝；抢完的券应用不再发请求 */
	@Test
	public void timeTickets() {
		// Log in first; the ll_ticket entry is then tapped on a new gift screen.
		login();
		TimeTicketActivity screen = open(TimeTicketActivity.class, entry(R.id.ll_ticket, TimeTicketActivity.class));
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_model);
		// This waits for the three tickets. The first row shows the full layout, ending with the
		// grab state and the grab button text.
		List<String> shown = awaitRows(list, 3);
		assertEquals("鼓浪屿文创小铺满100减20|￥|20.00|剩余5张|适用于鼓浪屿文创小铺，满100元可用|* 有效期：2016年01月01日—2099年12月31日|火热抢券中|抢",
				shown.get(0));
		assertTrue(shown.get(2), shown.get(2).startsWith("新年限量券|￥|50.00|剩余10张|"));
		// The third ticket's grab button is disabled, even though it still has 10 left.
		assertFalse(row(list, 2).findViewById(R.id.tv_grab).isEnabled());
		// The wrapping HeaderViewListAdapter yields the list header at position 0, which is a
		// WebView. The shadow exposes the HTML data loaded into it.
		ShadowWebView explain = Shadows.shadowOf((WebView) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter())
				.getView(0, null, list));
		// Wait until the explanation loaded into the header contains the one-ticket-per-person
		// rule.
		await("抢券说明", () -> explain.getLastLoadData() != null && explain.getLastLoadData().data.contains("每张现时券每人限抢一张"));

		// The first ticket is grabbed, and its remaining count goes from 5 to 4.
		row(list, 0).findViewById(R.id.tv_grab).performClick();
		awaitToast("抢券成功");
		assertTrue(rows(list).get(0), rows(list).get(0).contains("|剩余4张|"));
		// A second grab of the same ticket is refused by the server.
		row(list, 0).findViewById(R.id.tv_grab).performClick();
		awaitToast("您已经抢过这张券了");
		// The second ticket's last one is grabbed. Wait until its row shows 0 left.
		row(list, 1).findViewById(R.id.tv_grab).performClick();
		await("第二张", () -> rows(list).get(1).contains("|剩余0张|"));
		// With 0 shown, the app refuses locally and sends no request, so the toast is read at
		// once.
		row(list, 1).findViewById(R.id.tv_grab).performClick();
		assertEquals("优惠券已被抢完", lastToast());
		// Tickets 801 and 802 now have 4 and 0 left, and user 1 has exactly two grab records.
		assertEquals(Arrays.asList(4L, 0L, 2), Arrays.asList(num("tickets", "ttgId", 801, "surplus"),
				num("tickets", "ttgId", 802, "surplus"), count("ticketGrabs")));
		// The successful grab of the second ticket gave user 1 a voucher under that ticket's name.
		assertEquals(1, BackendServer.get().store.find("vouchers",
				v -> Store.same(v.get("userId"), 1) && "厦门馅饼礼盒立减30".equals(v.get("ttName"))).size());
	}

	/** 两小时多后开始的券显示倒计时；抢券时服务器再查开始时间和余量 */
	@Test
	public void ticketRules() {
		login();
		// The start time is moved 7800000 ms, that is 2 h 10 min, ahead. It is written as a
		// yyyyMMddHHmmss number, so the row's countdown reads 0 days and 2 hours.
		record("tickets", "ttgId", 803).put("startTime", time("yyyyMMddHHmmss", 7800000L));
		TimeTicketActivity screen = open(TimeTicketActivity.class, entry(R.id.ll_ticket, TimeTicketActivity.class));
		View list = screen.findViewById(R.id.lv_model);
		String soon = awaitRows(list, 3).get(2);
		assertTrue(soon, soon.startsWith("新年限量券|") && soon.contains("|0天2小时"));
		assertFalse(row(list, 2).findViewById(R.id.tv_grab).isEnabled());
		// Ticket 801's start moves far ahead only on the server. The row still offers the grab, so
		// the server's start-time check gives the toast.
		record("tickets", "ttgId", 801).put("startTime", 20991231100000L);
		row(list, 0).findViewById(R.id.tv_grab).performClick();
		awaitToast("抢券还没有开始");
		// Ticket 802 is emptied only on the server, so the refusal again comes from the server.
		record("tickets", "ttgId", 802).put("surplus", 0);
		row(list, 1).findViewById(R.id.tv_grab).performClick();
		await("余量已空", () -> "优惠券已被抢完".equals(lastToast()));
		// No grab record was written by either refused attempt.
		assertEquals(0, count("ticketGrabs"));
	}
}

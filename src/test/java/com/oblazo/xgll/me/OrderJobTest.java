/*
 * Tests the order list, order details, confirming receipt and reviewing, exchanging gifts, the
 * expiry rules and retrying without a network, starting from the me page. openOrders waits until
 * prices from both the unfinished and the finished sections are shown. sendTo fills the exchange
 * form the same way for the successful and the expired exchange. The assertions read the backend
 * store's splitOrders, orders, goodComments and vouchers records by id to confirm that each action
 * reached the server.
 */
package com.oblazo.xgll.me;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.good.view.PayOrderActivity;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.me.view.CommentGoodActivity;
import com.oblazo.xgll.me.view.ExchangeGoodsActivity;
import com.oblazo.xgll.me.view.MyOrderActivity;
import com.oblazo.xgll.me.view.OrderDetailActivity;
import com.oblazo.xgll.me.view.PostDetailActivity;
import com.oblazo.xgll.me.view.PostInfoActivity;
import com.oblazo.xgll.me.view.WaitCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * 我的订单、评价与兑换、物流信息，从“我的”走起。种子（stubs/data/me.json）：未完成的 801 待付款 ￥45、
 * 802 已取消 ￥30；已完成的 803 已发货 ￥50、804 已确认收货 ￥60、805 待发货 ￥40，806 ￥48、807 ￥32 是收下的礼品。
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest extends MeJobs {

	private MyOrderActivity openOrders() {
		// The four prices span both sections of the list, so waiting for them means both sections
		// have loaded.
		MyOrderActivity orders = tap(me(), R.id.rl_order, MyOrderActivity.class);
		await("订单列表", () -> shows(orders).containsAll(asList("￥45.0", "￥30.0", "￥50.0", "￥32.0")));
		return orders;
	}

	/** 填好收货人、电话、城市（选城市弹窗里默认的那个）和地址，点确定 */
	private static void sendTo(ExchangeGoodsActivity goods) {
		((EditText) goods.findViewById(R.id.et_person_name)).setText(NAME);
		((EditText) goods.findViewById(R.id.et_person_phone)).setText(PHONE);
		// Opening the city picker and pressing its confirm keeps whatever city the dialog shows by
		// default.
		goods.findViewById(R.id.rl_city).performClick();
		dialog(R.id.iv_sub_comment).performClick();
		((EditText) goods.findViewById(R.id.et_address)).setText("鼓浪屿龙头路2号");
		goods.findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void myOrders() throws Exception {
		MyOrderActivity orders = openOrders();
		OrderDetailActivity detail = tap(orders, row(orders, "￥45.0"), OrderDetailActivity.class);
		// Order 801 is awaiting payment; the pay button's target is only read, not opened.
		assertShows(detail, "等待付款", "￥45.0");
		assertEquals(PayOrderActivity.class.getName(), opens(detail, detail.findViewById(R.id.tv_pay)));
		back();

		// find clicks the first 删除 shown, which the assertions expect to belong to cancelled order
		// 802.
		find(orders, "删除").performClick();
		await("删除", () -> "删除成功".equals(lastToast()) && !shows(orders).contains("￥30.0"));
		assertNull(record("splitOrders", "splitId", 802));
		find(orders, "取消订单").performClick();
		dialog(R.id.tv_ok).performClick();
		await("取消", () -> "取消成功".equals(lastToast()) && !shows(orders).contains("取消订单"));
		// Cancelling order 801 sets its split order's isCancel to 1 and the order's orderStatus to
		// 8.
		assertEquals(1, num(record("splitOrders", "splitId", 801), "isCancel"));
		assertEquals(8, num(record("orders", "orderId", 801), "orderStatus"));

		OrderDetailActivity shipped = tap(orders, row(orders, "￥50.0"), OrderDetailActivity.class);
		await("物流", () -> shows(shipped).contains("已签收，签收人：本人"));
		assertShows(shipped, "交易成功", NAME, "收货地址：福建省厦门市思明区鼓浪屿龙头路1号");

		// 进程被系统结束后重建的订单详情照样是这张订单
		processKilled(OrderDetailActivity.class, "mNotFinishOrder", "mOrder", "mOrderId");
		OrderDetailActivity restored = start(OrderDetailActivity.class, shipped.getIntent());
		await("物流", () -> shows(restored).contains("已签收，签收人：本人"));
		assertShows(restored, "交易成功", NAME, "收货地址：福建省厦门市思明区鼓浪屿龙头路1号");
	}

	@Test
	public void postInfoThenComment() {
		PostInfoActivity post = tap(me(), R.id.rl_logistic, PostInfoActivity.class);
		await("邮寄信息", () -> shows(post).containsAll(asList("等待发货", "已确认", "确认收货")));
		PostDetailActivity detail = tap(post, row(post, "￥50.0"), PostDetailActivity.class);
		await("物流详情", () -> shows(detail).contains("已签收，签收人：本人"));
		// The tracking details list the receiver, the address, the carrier and the tracking
		// number.
		assertShows(detail, NAME, "鼓浪屿龙头路1号", "EMS", "1087131876509");
		back();

		find(post, "确认收货").performClick();
		// Confirming receipt sets order 803's status to 5 and opens the screen of goods waiting
		// for a review.
		dialog(R.id.tv_confirm_ok).performClick();
		WaitCommentActivity wait = next(post, WaitCommentActivity.class);
		assertEquals(5, num(record("orders", "orderId", 803), "orderStatus"));
		CommentGoodActivity comment = tap(wait, row(wait, "鼓浪屿手绘帆布包").findViewById(R.id.btn_comment),
				CommentGoodActivity.class);
		comment.findViewById(R.id.btn_subcomment).performClick();
		// Submitting a review without a rating is refused with a toast.
		assertEquals("请给商品打分", lastToast());
		((RatingBar) comment.findViewById(R.id.rb_comment_score)).setRating(4.5f);
		((EditText) comment.findViewById(R.id.et_commentgood)).setText("帆布包很结实，图案好看");
		comment.findViewById(R.id.btn_subcomment).performClick();
		await("评价", () -> "评论成功".equals(lastToast()) && comment.isFinishing());
		Map<String, Object> review = record("goodComments", "ogoodsId", 803);
		assertEquals("帆布包很结实，图案好看", review.get("content"));
		// A rating of 4.5 stars is stored as score 9, twice the rating.
		assertEquals(9, num(review, "score"));
	}

	/** 收下的礼品一份兑换成商品寄到家，一份兑换成代金券；代金券的来源打开那个订单的详情 */
	@Test
	public void exchange() {
		MyOrderActivity orders = openOrders();
		ExchangeGoodsActivity goods = tap(orders, above(orders, "￥48.0").findViewById(R.id.btn_exchange),
				ExchangeGoodsActivity.class);
		// An empty form is refused, starting with the receiver's name.
		goods.findViewById(R.id.btn_sure).performClick();
		assertEquals("请填写收货人姓名", lastToast());
		sendTo(goods);
		await("兑换商品", () -> "兑换成功".equals(lastToast()) && goods.isFinishing());
		Map<String, Object> sent = record("orders", "orderId", 806);
		// Exchanging gift 806 for the goods sets its status to 4 and stores the address; province,
		// city and district joined together must equal the text the picker put in tv_city.
		assertEquals(4, num(sent, "orderStatus"));
		assertEquals("鼓浪屿龙头路2号", sent.get("address"));
		assertEquals(((TextView) goods.findViewById(R.id.tv_city)).getText().toString(),
				"" + sent.get("province") + sent.get("city") + sent.get("district"));
		back();
		await("已兑换", () -> texts(above(orders, "￥48.0")).contains("已兑换"));

		ExchangeGoodsActivity voucher = tap(orders, above(orders, "￥32.0").findViewById(R.id.btn_exchange),
				ExchangeGoodsActivity.class);
		// Choosing the voucher option sets order 807's status to 9 and creates a voucher for 807
		// priced 32, the gift's price.
		voucher.findViewById(R.id.ll_exchangevoucher).performClick();
		voucher.findViewById(R.id.btn_sure).performClick();
		await("兑换代金券", () -> "兑换成功".equals(lastToast()) && voucher.isFinishing());
		assertEquals(9, num(record("orders", "orderId", 807), "orderStatus"));
		assertEquals(32, num(record("vouchers", "orderId", 807), "price"));
		back();

		// actionView starts the detail screen from the orders screen, and next opens the intent it
		// produced.
		OrderDetailActivity.actionView(orders, 807);
		OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
		await("订单详情", () -> shows(detail).contains("交易成功"));
		assertShows(detail, "厦门风景书签", "XG20160110000807");
	}

	/** 过了付款期限的订单在列表和详情里都不能去付款；过期的礼品不能兑换 */
	@Test
	public void expiredCannotBePaidOrExchanged() {
		// These expiry fields make order 801 overdue for payment and gift 806 too late to
		// exchange, as the assertions below require.
		record("splitOrders", "splitId", 801).put("expireTime", 20160110130000L);
		Object gift = ((List<?>) record("orders", "orderId", 806).get("goodsList")).get(0);
		((Map<String, Object>) gift).put("endTime", 20160110130000L);
		MyOrderActivity orders = openOrders();
		find(orders, "立即付款").performClick();
		assertEquals("订单已过期", lastToast());
		OrderDetailActivity detail = tap(orders, row(orders, "￥45.0"), OrderDetailActivity.class);
		detail.findViewById(R.id.tv_pay).performClick();
		// On the detail screen, the pay button of an expired order starts nothing.
		assertNull(nextStarted(detail));
		back();

		ExchangeGoodsActivity goods = tap(orders, above(orders, "￥48.0").findViewById(R.id.btn_exchange),
				ExchangeGoodsActivity.class);
		sendTo(goods);
		await("过期提示", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_remind) != null);
		assertEquals("该商品已过期，无法兑换", ((TextView) dialog(R.id.tv_remind)).getText().toString());
		// The refused exchange leaves order 806 at status 2.
		assertEquals(2, num(record("orders", "orderId", 806), "orderStatus"));
	}

	/** 没有网络时订单列表请用户重试，网络回来后点重试载入 */
	@Test
	public void noNetworkThenRetry() {
		MainActivity main = me();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline part.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the app sees no connection when the orders screen opens.
		shadowOf(cm).setActiveNetworkInfo(null);
		MyOrderActivity orders = tap(main, R.id.rl_order, MyOrderActivity.class);
		await("无网提示", () -> shows(orders).contains("网络不给力，请检查网络"));
		shadowOf(cm).setActiveNetworkInfo(online);
		// Once the network is back, 重试 must load the orders.
		find(orders, "重试").performClick();
		await("订单", () -> shows(orders).contains("￥45.0"));
	}
}

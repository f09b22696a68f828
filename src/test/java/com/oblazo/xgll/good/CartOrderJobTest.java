/*
 * Exercises the cart, order submission and payment end to end: from a product page through the
 * cart, order confirmation, voucher choice and the payment screen. Tests reach each screen through
 * the GoodJobs helpers. They check results both on screen and in the shared backend Store: carts,
 * splitOrders, orders, vouchers and the user row's money. Balance edits made through me() change
 * the stored user row directly, which makes the balance change outside the app between page load
 * and payment. buyNow builds the one-item order that both balance tests reuse.
 */
package com.oblazo.xgll.good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.oblazo.xgll.R;
import com.oblazo.xgll.good.view.CartActivity;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.good.view.PayOrderActivity;
import com.oblazo.xgll.good.view.SubOrderActivity;
import com.oblazo.xgll.good.view.VoucherActivity;
import com.oblazo.xgll.me.view.MyOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** 购物车、下单与支付：从商品页的购物车、“加入购物车”“立即购买”走起 */
@RunWith(RobolectricTestRunner.class)
public class CartOrderJobTest extends GoodJobs {

	/**
	 * Every helper reads through BackendServer.get(), so all tests assert against the same store
	 * the app's requests change.
	 */
	private static Store store() {
		return BackendServer.get().store;
	}

	private static Map<String, Object> me() {
		// User 1 is the user whose carts, orders and balance these tests check; the balance tests
		// write to this map with put.
		return store().first("users", "userId", 1);
	}

	/** 刚生成的拆分单 */
	private static Map<String, Object> newSplit() {
		// Takes the last entry as the order just submitted, since submission adds a new split; an
		// empty table would make get(-1) throw.
		List<Map<String, Object>> splits = store().all("splitOrders");
		return splits.get(splits.size() - 1);
	}

	/** 选规格弹窗里名为 name 的规格 */
	private static View spec(Dialog d, String name) {
		// Scans the spec chips in the dialog and returns the button inside the first chip whose
		// texts contain name.
		ViewGroup chips = (ViewGroup) d.findViewById(R.id.fl_goodtype);
		for (int i = 0; i < chips.getChildCount(); i++) {
			// This is a substring match, so a spec whose name contains another's would match
			// whichever chip comes first.
			if (texts(chips.getChildAt(i)).contains(name)) {
				return chips.getChildAt(i).findViewById(R.id.btn_tgs);
			}
		}
		// Fails the test outright when no chip matches, rather than returning null to the caller.
		throw new AssertionError("没有规格 " + name);
	}

	/** 商品页 → 购物车 */
	private static CartActivity cart(GoodIntroduceActivity page) {
		page.findViewById(R.id.rl_btn).performClick();
		CartActivity cart = next(page, CartActivity.class);
		// Returns only once the cart adapter has rows, so callers can read the list without racing
		// the load.
		await("购物车", () -> adapter(cart.findViewById(R.id.lv_cart)).getCount() > 0);
		return cart;
	}

	/** 购物车的行：店名一行，其下各商品一行（名|规格|价|数量） */
	private static List<String> cartRows(CartActivity cart) {
		return rows(cart.findViewById(R.id.lv_cart));
	}

	@Test
	public void cart() {
		login();
		GoodIntroduceActivity page = goodPage("鼓浪屿手绘明信片套装");
		page.findViewById(R.id.btn_addcar).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Lowering the count and confirming before a spec is picked must be refused with the
		// set-quantity prompt; the same dialog is then used again.
		d.findViewById(R.id.tv_numminus).performClick();
		d.findViewById(R.id.rl_ok).performClick();
		assertEquals("请设置购买数量！", lastToast());
		spec(d, "精装").performClick();
		d.findViewById(R.id.tv_numadd).performClick();
		d.findViewById(R.id.rl_ok).performClick();
		awaitToast("已加入购物车");
		// The new cart row records user 1, spec 2, package 1 and an amount of 2 after the taps
		// above.
		Map<String, Object> added = store().first("carts", "goodsId", 1);
		assertEquals(Arrays.asList(1L, 2L, 1L, 2L), Arrays.asList(Store.num(added.get("userId")), Store.num(added.get("tgsId")),
				Store.num(added.get("packageId")), Store.num(added.get("goodsAmount"))));

		CartActivity cart = cart(page);
		// Five rows means two shop header rows plus three goods rows.
		await("三件商品", () -> cartRows(cart).size() == 5);
		assertEquals(Arrays.asList("鼓浪屿文创小铺", "厦门馅饼礼盒|规格：六只装|￥58.0|数量：1", "鼓浪屿手绘明信片套装|规格：精装|￥39.0|数量：2",
				"京城礼品店", "故宫文创书签|规格：角楼|￥25.0|数量：2"), cartRows(cart));

		// 没选商品就结算
		cart.findViewById(R.id.btn_gopay).performClick();
		assertEquals("请选择要结算的商品", lastToast());

		// 编辑：明信片加一件，删掉馅饼
		cart.findViewById(R.id.rl_btn).performClick();
		// The row is built by the adapter, so tapping its plus button runs the adapter's own
		// handler; the stored amount goes from 2 to 3.
		rowNamed(cart.findViewById(R.id.lv_cart), "鼓浪屿手绘明信片套装").findViewById(R.id.tv_numadd).performClick();
		await("数量改为 3", () -> Store.num(store().first("carts", "goodsId", 1).get("goodsAmount")) == 3);
		rowNamed(cart.findViewById(R.id.lv_cart), "厦门馅饼礼盒").findViewById(R.id.btn_delete).performClick();
		await("馅饼删掉了", () -> cartRows(cart).size() == 4);
		assertEquals(null, store().first("carts", "goodsId", 2));
		// A freshly built row reads 3, which shows the adapter's data followed the change.
		assertEquals("3", texts(rowNamed(cart.findViewById(R.id.lv_cart), "鼓浪屿手绘明信片套装").findViewById(R.id.tv_buynum)).get(0));
	}

	/** 购物车全选结算，用 10 元代金券，余额支付：扣余额、订单已付、券已用、购物车清空 */
	@Test
	public void orderFromCartWithVoucherPaidByBalance() {
		login();
		CartActivity cart = cart(goodPage("厦门馅饼礼盒"));
		// Select-all adds up the seeded cart: 58 for one gift box plus 25 × 2 for bookmarks gives
		// 108.00.
		cart.findViewById(R.id.ll_selectall).performClick();
		assertShows(cart.findViewById(R.id.tv_allcount), "108.00");
		cart.findViewById(R.id.btn_gopay).performClick();
		SubOrderActivity sub = next(cart, SubOrderActivity.class);
		// The cart closes itself once it hands off to order confirmation.
		assertTrue(cart.isFinishing());
		// 馅饼包邮；书签满 50 免邮：合计 58 + 50
		assertShows(sub.findViewById(R.id.tv_allcount), "108.0");
		assertShows(sub.findViewById(R.id.lv_suborder), "鼓浪屿文创小铺", "厦门馅饼礼盒", "京城礼品店");
		assertTrue(rows(sub.findViewById(R.id.lv_suborder)).toString().contains("故宫文创书签"));

		// 选代金券：限本店满 100 的券，两家店的订单用不了；选 10 元通用券
		sub.findViewById(R.id.rl_usevoucher).performClick();
		Intent asked = started(sub, VoucherActivity.class);
		VoucherActivity vouchers = open(VoucherActivity.class, asked);
		// A voucher limited to one shop must be refused for an order that spans two shops, and the
		// voucher screen must stay open so another can be picked.
		rowNamed(vouchers.findViewById(R.id.lv_voucher), "鼓浪屿文创小铺").performClick();
		vouchers.findViewById(R.id.btn_ok).performClick();
		assertEquals("所选优惠券不适用", lastToast());
		assertTrue(!vouchers.isFinishing());
		rowNamed(vouchers.findViewById(R.id.lv_voucher), "系统赠送").performClick();
		vouchers.findViewById(R.id.btn_ok).performClick();
		// The chosen voucher reaches the confirmation screen only through this hand-delivered
		// result.
		shadowOf(sub).receiveResult(asked, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
		assertShows(sub.findViewById(R.id.tv_vouchercount), "10.0");
		sub.findViewById(R.id.btn_gopay).performClick();
		PayOrderActivity pay = next(sub, PayOrderActivity.class);
		assertEquals("提交成功", lastToast());
		// Submitting the order empties user 1's cart rows.
		assertTrue(store().find("carts", c -> Store.num(c.get("userId")) == 1).isEmpty());
		List<Map<String, Object>> orders = store().find("orders", o -> Store.same(o.get("splitId"), newSplit().get("splitId")));
		// Both orders share the new split id, one order per shop.
		assertEquals(2, orders.size());

		await("余额", () -> texts(pay.findViewById(R.id.tv_my_balance)).contains("￥ 200.00"));
		pay.findViewById(R.id.iv_my_balance).performClick();
		// A wrong password must be rejected with a toast before the right one is entered through
		// the same field and button.
		password(pay, "654321");
		assertEquals("密码错误", lastToast());
		password(pay, PASSWORD);
		await("支付成功", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_myorder) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_myorder).performClick();
		next(pay, MyOrderActivity.class);

		// The balance drops by the amount paid: 108 minus the 10 voucher is 98, and 200 minus 98
		// leaves 102.
		assertEquals(102.0, Store.dbl(me().get("money")), 0.001);
		assertEquals(Arrays.asList(98.0, 1.0), Arrays.asList(Store.dbl(newSplit().get("payPrice")), Store.dbl(newSplit().get("isPay"))));
		assertTrue(orders.stream().allMatch(o -> Store.num(o.get("orderStatus")) == 2));
		// tucState 1 marks voucher 701 as used.
		assertEquals(1, Store.num(store().first("vouchers", "tuvId", 701).get("tucState")));
	}

	/** 余额不够：余额先付一部分，其余走支付宝；支付宝替身答未付，显示支付失败，订单仍未付，余额不动 */
	@Test
	public void buyNowShortOfBalanceGoesToAlipayWhichAnswersUnpaid() {
		login();
		// With the balance set to 10 before ordering, the 47 total splits into 10 from the balance
		// and 37 to the other payment channel.
		me().put("money", 10.0);
		PayOrderActivity pay = buyNow();
		await("余额不足的提示", () -> texts(pay.findViewById(R.id.tv_balance_not_enough)).contains("使用余额支付10.00元，剩余37.00元可以使用支付宝支付"));
		assertTrue(texts(pay.findViewById(R.id.tv_zfb_pay)).contains("￥ 37.00"));
		password(pay, PASSWORD);
		awaitToast("支付失败");
		// Because the other channel answers unpaid, the split stays unpaid and the 10 in the
		// balance is not taken.
		assertEquals(0, Store.num(newSplit().get("isPay")));
		assertEquals(10.0, Store.dbl(me().get("money")), 0.001);
	}

	/** 打开支付页后余额被用掉：后台拒绝余额支付，提示“余额不足” */
	@Test
	public void balanceSpentMeanwhileIsRefused() {
		login();
		PayOrderActivity pay = buyNow();
		await("余额", () -> texts(pay.findViewById(R.id.tv_my_balance)).contains("￥ 200.00"));
		pay.findViewById(R.id.iv_my_balance).performClick();
		// The balance is cut after the screen has shown 200, so only the backend's check at
		// payment time can catch it.
		me().put("money", 20.0);
		password(pay, PASSWORD);
		awaitToast("余额不足");
		assertEquals(0, Store.num(newSplit().get("isPay")));
		assertEquals(20.0, Store.dbl(me().get("money")), 0.001);
	}

	/** 明信片（标准、普通包装）立即购买一件：39 + 运费 8 */
	private static PayOrderActivity buyNow() {
		GoodIntroduceActivity page = goodPage("鼓浪屿手绘明信片套装");
		page.findViewById(R.id.btn_paynow).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
		SubOrderActivity sub = next(page, SubOrderActivity.class);
		assertShows(sub.findViewById(R.id.tv_allcount), "47.0");
		sub.findViewById(R.id.btn_gopay).performClick();
		PayOrderActivity pay = next(sub, PayOrderActivity.class);
		// The confirmation total and the stored payPrice must agree, so the two tests that use
		// this helper start from a 47.0 order.
		assertEquals(47.0, Store.dbl(newSplit().get("payPrice")), 0.001);
		return pay;
	}

	/**
	 * Types the password and presses confirm; the caller reads the result from the toast and the
	 * store.
	 */
	private static void password(PayOrderActivity pay, String password) {
		((EditText) pay.findViewById(R.id.et_pay_password)).setText(password);
		pay.findViewById(R.id.btn_sure).performClick();
	}
}

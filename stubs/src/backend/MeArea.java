/*
 * 代替：应用后台服务器“我的”区域的接口（后台替身的一部分）：未完成（未支付的拆分）订单、已完成订单与订单详情、
 * 取消/删除拆分订单、兑换商品（邮寄）或代金券、邮寄中的订单、确认收货、评价商品、意见反馈、草稿列表。
 * 草稿列表（删除走通用约定）；一键送明信片模板（种类 oneKeyCards）走通用约定；明信片列表、拒收、收藏列表由 HomeArea、CardArea、GlobalArea 回答。
 * 种类：
 *   splitOrders（一次提交的拆分订单）{splitId, userId, sorderPrice, payPrice, expireTime(yyyyMMddHHmmss), isCancel, isPay, remark}
 *   orders（商家订单，goodsList 内嵌订单商品）{orderId, splitId, userId, ownId, orderStatus, isPay, isSend, goodsList:[{ogoodsId, goodsId, …, isReview}], …}
 *   拆分订单的 ordersList 是 splitId 相同的 orders。
 * 订单状态 orderStatus：1 未支付，2 已支付，3 已赠送，4 已兑换商品（isSend 1 为已发货），5 已确认收货，6 已退货，
 *   8 已取消（remark 为原因），9 已兑换代金券。
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeArea {

	static void register(Routes r) {
		r.on("tpUserSplitorder/getTpUserSplitorderList.do", MeArea::notFinishOrders);
		r.on("tpUserSplitorder/saveOrderCancle.do", MeArea::cancelSplit);
		r.on("tpUserSplitorder/deleteTpUserSplitorder.do", MeArea::deleteSplit);
		r.on("tpUserOrder/getTpUserOrderList.do", MeArea::finishOrders);
		r.on("tpUserOrder/getTpUserOrderById.do", MeArea::orderById);
		r.on("tpUserOrder/getSendOrderList.do", MeArea::postOrders);
		r.on("tpUserOrder/updateOrderOver.do", MeArea::confirm);
		r.on("tpUserOrder/updateTpUserOrder.do", MeArea::exchangeGood);
		r.on("tpUserOrder/deleteTpUserOrder.do", MeArea::exchangeVoucher);
		r.on("tpGoodsReview/saveTpGoodsReview.do", MeArea::commentGood);
		r.on("tpUserPostcardbak/getTpUserPostcardbakList.do", MeArea::drafts);
		r.on("tpAdvice/saveTpAdvice.do", MeArea::advice);
	}

	/** 新的在前：先比 createTime（yyyyMMddHHmmss 或毫秒，按 HomeArea.time14 换算），再比编号 */
	private static Comparator<Map<String, Object>> newest(String idKey) {
		return Comparator.comparingLong((Map<String, Object> m) -> HomeArea.time14(m.get("createTime")))
				.thenComparingLong(m -> Store.num(m.get(idKey))).reversed();
	}

	// ------------------------------ 拆分订单 ------------------------------

	private static List<Map<String, Object>> ordersOf(Req r, Map<String, Object> split) {
		return r.store.find("orders", o -> Store.same(o.get("splitId"), split.get("splitId")));
	}

	/** 已支付：拆分订单标了 isPay 1，或它的订单全都已支付 */
	static boolean paid(Req r, Map<String, Object> split) {
		if (Store.num(split.get("isPay")) == 1) {
			return true;
		}
		List<Map<String, Object>> orders = ordersOf(r, split);
		for (Map<String, Object> o : orders) {
			if (Store.num(o.get("isPay")) != 1) {
				return false;
			}
		}
		return !orders.isEmpty();
	}

	private static Map<String, Object> mySplit(Req r) throws Fail {
		final Map<String, Object> u = r.needUser();
		final String splitId = r.need("splitId");
		List<Map<String, Object>> hit = r.store.find("splitOrders",
				s -> Store.same(s.get("splitId"), splitId) && Store.same(s.get("userId"), u.get("userId")));
		if (hit.isEmpty()) {
			throw new Fail("订单不存在");
		}
		return hit.get(0);
	}

	/** 未完成订单：登录用户未支付的拆分订单（含已取消的），各带 ordersList */
	static Object notFinishOrders(Req r) throws Fail {
		final Map<String, Object> u = r.needUser();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : r.store.find("splitOrders", s -> Store.same(s.get("userId"), u.get("userId")))) {
			if (!paid(r, s)) {
				Map<String, Object> view = new LinkedHashMap<String, Object>(s);
				view.put("ordersList", ordersOf(r, s));
				out.add(view);
			}
		}
		out.sort(newest("splitId"));
		return Routes.answerList(r, out);
	}

	/** 拆分订单用掉的代金券（tuvId）退回为未使用 */
	private static void releaseVoucher(Req r, Map<String, Object> split) {
		if (Store.num(split.get("tuvId")) > 0) {
			Map<String, Object> v = r.store.first("vouchers", "tuvId", split.get("tuvId"));
			if (v != null) {
				v.put("tucState", 0);
				v.remove("orderId");
			}
		}
	}

	/** 取消未支付的拆分订单：拆分订单记为已取消，它的订单状态为 8，原因（reason）记在 remark，代金券退回 */
	static Object cancelSplit(Req r) throws Fail {
		Map<String, Object> split = mySplit(r);
		if (Store.num(split.get("isCancel")) == 1) {
			throw new Fail("订单已取消");
		}
		if (paid(r, split)) {
			throw new Fail("订单已支付，不能取消");
		}
		String reason = r.get("reason", "");
		split.put("isCancel", 1);
		split.put("remark", reason);
		releaseVoucher(r, split);
		for (Map<String, Object> o : ordersOf(r, split)) {
			o.put("orderStatus", 8);
			o.put("remark", reason);
		}
		return split;
	}

	/** 删除未支付的拆分订单及它的订单（未取消的先退回代金券） */
	static Object deleteSplit(Req r) throws Fail {
		Map<String, Object> split = mySplit(r);
		if (paid(r, split)) {
			throw new Fail("订单已支付，不能删除");
		}
		if (Store.num(split.get("isCancel")) != 1) {
			releaseVoucher(r, split);
		}
		List<Map<String, Object>> orders = ordersOf(r, split);
		for (Map<String, Object> o : orders) {
			r.store.delete("orders", o);
		}
		r.store.delete("splitOrders", split);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("count", orders.size() + 1);
		return out;
	}

	// ------------------------------ 订单 ------------------------------

	/** 订单归谁（可兑换、可确认收货的人）：ownId，没有则下单人 */
	private static boolean ownedBy(Map<String, Object> o, Map<String, Object> u) {
		Object own = o.get("ownId") == null || Store.num(o.get("ownId")) == 0 ? o.get("userId") : o.get("ownId");
		return Store.same(own, u.get("userId"));
	}

	/** 登录用户下的或归他的订单 */
	private static boolean mine(Map<String, Object> o, Map<String, Object> u) {
		return Store.same(o.get("userId"), u.get("userId")) || ownedBy(o, u);
	}

	private static Map<String, Object> myOrder(Req r) throws Fail {
		final Map<String, Object> u = r.needUser();
		final String orderId = r.need("orderId");
		List<Map<String, Object>> hit = r.store.find("orders",
				o -> Store.same(o.get("orderId"), orderId) && mine(o, u));
		if (hit.isEmpty()) {
			throw new Fail("订单不存在");
		}
		return hit.get(0);
	}

	/** 归登录用户、已支付未处理（状态 2）的订单，兑换前用 */
	private static Map<String, Object> exchangeable(Req r) throws Fail {
		Map<String, Object> o = myOrder(r);
		if (!ownedBy(o, r.needUser())) {
			throw new Fail("礼品已赠送，不能兑换");
		}
		if (Store.num(o.get("orderStatus")) != 2) {
			throw new Fail("该订单不能兑换");
		}
		return o;
	}

	/** 带 orderId 且不分页：订单详情（一个订单）；否则已完成订单：登录用户下的或归他的已支付订单 */
	static Object finishOrders(Req r) throws Fail {
		if (r.get("orderId") != null && !Routes.isPaged(r)) {
			return myOrder(r);
		}
		final Map<String, Object> u = r.needUser();
		List<Map<String, Object>> out = r.store.find("orders", o -> mine(o, u) && Store.num(o.get("isPay")) == 1);
		out.sort(newest("orderId"));
		return Routes.answerList(r, out);
	}

	static Object orderById(Req r) throws Fail {
		return myOrder(r);
	}

	/** 邮寄信息：归登录用户、已兑换商品的订单（状态 4、5、6） */
	static Object postOrders(Req r) throws Fail {
		final Map<String, Object> u = r.needUser();
		List<Map<String, Object>> out = r.store.find("orders", o -> {
			long s = Store.num(o.get("orderStatus"));
			return ownedBy(o, u) && (s == 4 || s == 5 || s == 6);
		});
		out.sort(newest("orderId"));
		return Routes.answerList(r, out);
	}

	/** 确认收货：已发货的兑换订单（状态 4）变为 5 */
	static Object confirm(Req r) throws Fail {
		Map<String, Object> o = myOrder(r);
		if (!ownedBy(o, r.needUser()) || Store.num(o.get("orderStatus")) != 4) {
			throw new Fail("该订单不能确认收货");
		}
		if (Store.num(o.get("isSend")) != 1) {
			throw new Fail("商家还未发货");
		}
		o.put("orderStatus", 5);
		return o;
	}

	/** 兑换商品（邮寄到家）：记下收货地址，状态 4 待发货；回 0 成功，回 2 商品已过期（订单不变） */
	static Object exchangeGood(Req r) throws Fail {
		Map<String, Object> o = exchangeable(r);
		String consignee = r.need("consignee");
		String phone = r.need("contactPhone");
		long now = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		for (Object g : list(o.get("goodsList"))) {
			Object end = ((Map<?, ?>) g).get("endTime");
			if (end != null && Store.num(end) != 0 && Store.num(end) <= now) {
				return 2;
			}
		}
		o.put("consignee", consignee);
		o.put("phone", phone);
		o.put("province", r.get("province", ""));
		o.put("city", r.get("city", ""));
		o.put("district", r.get("district", ""));
		o.put("address", r.get("address", ""));
		o.put("orderStatus", 4);
		o.put("isSend", 0);
		return 0;
	}

	/** 兑换代金券：订单状态 9，给归属人一张订单金额的代金券（店铺券，来源 1 用户兑换，一年有效） */
	static Object exchangeVoucher(Req r) throws Fail {
		Map<String, Object> o = exchangeable(r);
		Map<String, Object> u = r.needUser();
		o.put("orderStatus", 9);
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("userId", u.get("userId"));
		v.put("ttName", Store.text(o.get("busiName")) + "代金券");
		v.put("tucType", 1);
		v.put("tucState", 0);
		v.put("type", 0);
		v.put("source", 1);
		v.put("price", Store.dbl(o.get("orderPrice")));
		v.put("expenseMoney", 0);
		v.put("beginTime", Long.parseLong(day.format(c.getTime())));
		c.add(Calendar.YEAR, 1);
		v.put("endTime", Long.parseLong(day.format(c.getTime())));
		v.put("busiId", o.get("busiId"));
		v.put("busiName", o.get("busiName"));
		v.put("orderId", o.get("orderId"));
		v.put("createTime", System.currentTimeMillis());
		return r.store.insert("vouchers", v, "tuvId");
	}

	// ------------------------------ 草稿 ------------------------------

	/** 登录用户的草稿，新的在前，createTime 为 yyyyMMddHHmmss（应用按数字位读年月日） */
	static Object drafts(Req r) throws Fail {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : r.routes().query(r, r.routes().kind("drafts"))) {
			Map<String, Object> view = new LinkedHashMap<String, Object>(d);
			view.put("createTime", HomeArea.time14(d.get("createTime")));
			out.add(view);
		}
		out.sort(newest("tupId"));
		return Routes.answerList(r, out);
	}

	// ------------------------------ 评价与反馈 ------------------------------

	/** 评价已确认收货的订单里的一件商品（ogoodsId）：存一条商品评论（goodsId 为该商品），该商品记为已评价 */
	static Object commentGood(Req r) throws Fail {
		final Map<String, Object> u = r.needUser();
		final String ogoodsId = r.need("ogoodsId");
		String content = r.need("content");
		long score = Store.num(r.need("score"));
		if (score < 1 || score > 10) {
			throw new Fail("请给商品评分");
		}
		Map<String, Object> order = null;
		Map<String, Object> good = null;
		for (Map<String, Object> o : r.store.find("orders", o -> ownedBy(o, u))) {
			for (Object g : list(o.get("goodsList"))) {
				if (Store.same(((Map<?, ?>) g).get("ogoodsId"), ogoodsId)) {
					order = o;
					good = cast(g);
				}
			}
		}
		if (good == null) {
			throw new Fail("订单商品不存在");
		}
		if (Store.num(order.get("orderStatus")) != 5) {
			throw new Fail("确认收货后才能评价");
		}
		if (Store.num(good.get("isReview")) == 1) {
			throw new Fail("该商品已评价");
		}
		good.put("isReview", 1);
		Map<String, Object> review = new LinkedHashMap<String, Object>();
		review.put("goodsId", good.get("goodsId"));
		review.put("ogoodsId", good.get("ogoodsId"));
		review.put("orderId", order.get("orderId"));
		review.put("userId", u.get("userId"));
		review.put("userName", u.get("userName"));
		review.put("content", content);
		review.put("score", score);
		review.put("standard", good.get("standard"));
		review.put("createTime", String.valueOf(System.currentTimeMillis()));
		return r.store.insert("goodComments", review, "reviewId");
	}

	/** 意见反馈：存下，回答不带 data */
	static Object advice(Req r) throws Fail {
		Map<String, Object> u = r.needUser();
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("userId", u.get("userId"));
		a.put("userName", u.get("userName"));
		a.put("content", r.need("content"));
		a.put("createTime", System.currentTimeMillis());
		r.store.insert("advices", a, "adviceId");
		return null;
	}

	private static List<?> list(Object v) {
		return v instanceof List ? (List<?>) v : new ArrayList<Object>();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object g) {
		return (Map<String, Object>) g;
	}
}

/*
 * 代替：应用后台服务器的商城接口（后台替身的一部分）：商品详情、猜你喜欢、收藏、评价、搜索、店铺及其商品、
 * 附近商品与附近精品地标；购物车（按用户保存，增、改数量、删）；提交订单与立即购买（按店铺拆成订单，
 * 计运费、用代金券）；按拆分单取订单；余额与余额支付（扣余额、记账户明细、订单改为已付）。
 * 种类：goods（商品，规格 standard、套餐 packages 存在商品记录里，店铺名等按 busiId 从 shops 取），
 * shops，goodComments，collections（type 1 为商品，resourcesId 为 goodsId），carts（cartId、goodsId、tgsId、
 * packageId、goodsAmount），splitOrders（拆分单：splitId、sorderPrice 商品加运费、payPrice 应付、tuvId、
 * expireTime、isCancel、isPay），orders（每店一单，带 splitId，orderStatus 1 待付 2 已付），vouchers，trades。
 * 另有购买须知网页 buyCatch.html。
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodArea {

	/** 附近商品、地标的范围（公里） */
	static final double NEAR_KM = 20;

	/** 未付款的拆分单多久过期（分钟） */
	static final int EXPIRE_MINUTES = 30;

	static void register(Routes r) {
		r.on("tpGoods/getTpGoodsById.do", GoodArea::goodInfo);
		r.on("tpGoods/getGuessGoodsList.do", GoodArea::likeGoods);
		r.on("tpGoods/getGoodsCollectionByGoodsId.do", GoodArea::isCollected);
		r.on("tpGoods/updateGoodsCollection.do", GoodArea::collect);
		r.on("tpGoodsReview/getTpGoodsReviewList.do", GoodArea::comments);
		r.on("tpGoods/getTpGoodsList.do", GoodArea::search);
		r.on("tpBusiness/getTpBusinessById.do", GoodArea::shop);
		r.on("tpGoods/getTpGoodsListByType.do", GoodArea::shopGoods);
		r.on("tpGoods/getTpGoodsListByMark.do", GoodArea::nearGoods);
		r.on("tpGoods/getTpPostMarkList.do", GoodArea::nearLandmarks);
		r.on("tpUserCart/saveTpUserCart.do", GoodArea::addCart);
		r.on("tpUserCart/getTpUserCartList.do", GoodArea::cart);
		r.on("tpUserCart/updateTpUserCart.do", GoodArea::changeCartNum);
		r.on("tpUserCart/deleteTpUserCart.do", GoodArea::deleteCart);
		r.on("tpUserSplitorder/saveUserOrder.do", GoodArea::subOrder);
		r.on("tpUserSplitorder/saveOrderPayNow.do", GoodArea::payNow);
		r.on("tpUserSplitorder/getTpUserSplitorderListById.do", GoodArea::ordersOfSplit);
		r.on("admin/tpUser/getUserMoney.do", GoodArea::balance);
		r.on("tpUserSplitorder/saveOrderPay.do", GoodArea::payByBalance);
		r.on("buyCatch.html", GoodArea::buyNote);
	}

	/** 购买须知页（BuyNoteActivity 的网页） */
	static Object buyNote(Req r) {
		String html = "<html><body><h3>购买须知</h3><p>下单后请在30分钟内付款，逾期订单自动取消。</p>"
				+ "<p>商品由店铺发货，运费以结算页为准。</p></body></html>";
		return new Routes.Raw("text/html; charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	// ------------------------------ 商品 ------------------------------

	/** 商品详情（不论是否上架）；带账号时 collection 为该用户是否收藏 */
	static Object goodInfo(Req r) throws Fail {
		Map<String, Object> g = r.store.first("goods", "goodsId", r.need("goodsId"));
		return g == null ? null : view(r, g);
	}

	/** 猜你喜欢：同分类或同店铺的其他在售商品，最多 onePageCount 个，回数组 */
	static Object likeGoods(Req r) throws Fail {
		final Map<String, Object> g = r.store.first("goods", "goodsId", r.need("goodsId"));
		int max = (int) Store.num(r.get("onePageCount", "3"));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (g == null) {
			return out;
		}
		for (Map<String, Object> o : r.store.find("goods", o -> onSale(o) && !Store.same(o.get("goodsId"), g.get("goodsId"))
				&& (Store.same(o.get("sortId"), g.get("sortId")) || Store.same(o.get("busiId"), g.get("busiId"))))) {
			if (out.size() >= max) {
				break;
			}
			out.add(view(r, o));
		}
		return out;
	}

	static Object isCollected(Req r) throws Fail {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("collection", collected(r, r.need("goodsId")) ? 1 : 0);
		return out;
	}

	/** 收藏商品：记一条 type 1 的收藏，商品收藏数加一；已收藏过的回错误 */
	static Object collect(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		String goodsId = r.need("goodsId");
		Map<String, Object> g = r.store.first("goods", "goodsId", goodsId);
		if (g == null) {
			throw new Fail("商品不存在");
		}
		if (collected(r, goodsId)) {
			throw new Fail("已收藏过该商品");
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("userId", me.get("userId"));
		c.put("type", 1);
		c.put("resourcesId", g.get("goodsId"));
		c.put("createTime", System.currentTimeMillis());
		r.store.insert("collections", c, r.routes().kind("collections").ids);
		g.put("collNum", Store.num(g.get("collNum")) + 1);
		return c;
	}

	/** 商品评价，新的在前 */
	static Object comments(Req r) throws Fail {
		final String goodsId = r.need("goodsId");
		List<Map<String, Object>> list = r.store.find("goodComments", c -> Store.same(c.get("goodsId"), goodsId));
		list.sort(Comparator.comparingLong((Map<String, Object> c) -> Store.num(c.get("createTime"))).reversed());
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : list) {
			Map<String, Object> v = new LinkedHashMap<String, Object>(c);
			v.put("createTime", Store.text(c.get("createTime")));
			out.add(v);
		}
		return Routes.answerList(r, out);
	}

	/**
	 * 搜索在售商品：searchKey 在商品名里，sortId、busiId、cityName 相符；
	 * orderBy 0 默认、1 销量从高到低、2 价格从低到高、3 新品（新上的在前）
	 */
	static Object search(Req r) throws Fail {
		final String key = r.get("searchKey", "").trim();
		final String sortId = r.get("sortId", "");
		final String busiId = r.get("busiId", "");
		final String city = r.get("cityName", "").replace("市", "");
		List<Map<String, Object>> list = r.store.find("goods", g -> onSale(g)
				&& (key.isEmpty() || Store.text(g.get("goodsName")).contains(key))
				&& (sortId.isEmpty() || Store.same(g.get("sortId"), sortId))
				&& (busiId.isEmpty() || Store.same(g.get("busiId"), busiId))
				&& (city.isEmpty() || Store.text(g.get("cityName")).contains(city)));
		switch ((int) Store.num(r.get("orderBy", "0"))) {
		case 1:
			list.sort(Comparator.comparingLong((Map<String, Object> g) -> Store.num(g.get("saleNum"))).reversed());
			break;
		case 2:
			list.sort(Comparator.comparingDouble(g -> Store.dbl(g.get("discountPrice"))));
			break;
		case 3:
			list.sort(NEWEST);
			break;
		default:
			break;
		}
		return Routes.answerList(r, views(r, list));
	}

	static Object shop(Req r) throws Fail {
		return r.store.first("shops", "busiId", r.need("busiId"));
	}

	/** 店铺的在售商品：type 0 全部、1 新品（新上的在前）、2 促销（现价低于原价） */
	static Object shopGoods(Req r) throws Fail {
		final String busiId = r.need("busiId");
		final long type = Store.num(r.get("type", "0"));
		List<Map<String, Object>> list = r.store.find("goods", g -> onSale(g) && Store.same(g.get("busiId"), busiId)
				&& (type != 2 || Store.dbl(g.get("discountPrice")) < Store.dbl(g.get("retailPrice"))));
		if (type == 1) {
			list.sort(NEWEST);
		}
		return Routes.answerList(r, views(r, list));
	}

	/** 坐标 NEAR_KM 公里内的在售商品，由近到远 */
	static Object nearGoods(Req r) throws Fail {
		return Routes.answerList(r, views(r, near(r, r.store.find("goods", GoodArea::onSale))));
	}

	/** 坐标 NEAR_KM 公里内的精品邮戳（boutique 1），由近到远 */
	static Object nearLandmarks(Req r) throws Fail {
		return Routes.answerList(r, near(r, r.store.find("postmarks", p -> Store.num(p.get("boutique")) == 1)));
	}

	// ------------------------------ 购物车 ------------------------------

	/** 加入购物车：同一商品、规格、套餐已在车里则加数量；超出该规格库存回错误。成功时 data 为空 */
	static Object addCart(Req r) throws Fail {
		final Map<String, Object> me = r.needUser();
		final Map<String, Object> g = good(r, r.need("goodsId"));
		if (!onSale(g)) {
			throw new Fail("该商品已下架");
		}
		final Map<String, Object> tgs = tgs(g, r.need("tgsId"));
		final String packageId = r.get("packageId", "0");
		long buyNum = Store.num(r.need("buyNum"));
		if (buyNum < 1) {
			throw new Fail("请设置购买数量");
		}
		List<Map<String, Object>> same = r.store.find("carts", c -> Store.same(c.get("userId"), me.get("userId"))
				&& Store.same(c.get("goodsId"), g.get("goodsId")) && Store.same(c.get("tgsId"), tgs.get("tgsId"))
				&& Store.same(c.get("packageId"), packageId));
		long amount = buyNum + (same.isEmpty() ? 0 : Store.num(same.get(0).get("goodsAmount")));
		if (amount > Store.num(tgs.get("number"))) {
			throw new Fail("超出商品库存！");
		}
		if (same.isEmpty()) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("userId", me.get("userId"));
			c.put("goodsId", g.get("goodsId"));
			c.put("tgsId", tgs.get("tgsId"));
			c.put("packageId", Store.num(packageId));
			c.put("goodsAmount", amount);
			c.put("createTime", System.currentTimeMillis());
			r.store.insert("carts", c, "cartId");
		} else {
			same.get(0).put("goodsAmount", amount);
		}
		return null;
	}

	/** 我的购物车，按店铺排在一起（应用把相邻的同店商品归为一组） */
	static Object cart(Req r) throws Fail {
		List<Map<String, Object>> list = r.routes().query(r, r.routes().kind("carts"));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : list) {
			Map<String, Object> v = cartView(r, c);
			if (v != null) {
				out.add(v);
			}
		}
		out.sort(Comparator.comparingLong((Map<String, Object> v) -> Store.num(v.get("busiId")))
				.thenComparingLong(v -> Store.num(v.get("cartId"))));
		return out;
	}

	/** 改数量：至少 1，不超过该规格库存 */
	static Object changeCartNum(Req r) throws Fail {
		Map<String, Object> c = myCarts(r, r.need("cartId")).get(0);
		long amount = Store.num(r.need("goodsAmount"));
		if (amount < 1) {
			throw new Fail("请设置购买数量");
		}
		Map<String, Object> tgs = tgs(good(r, Store.text(c.get("goodsId"))), Store.text(c.get("tgsId")));
		if (amount > Store.num(tgs.get("number"))) {
			throw new Fail("超出商品库存！");
		}
		c.put("goodsAmount", amount);
		return null;
	}

	/** 删除（cartId 为逗号分隔的多个编号） */
	static Object deleteCart(Req r) throws Fail {
		List<Map<String, Object>> hit = myCarts(r, r.need("cartId"));
		for (Map<String, Object> c : hit) {
			r.store.delete("carts", c);
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("count", hit.size());
		return out;
	}

	// ------------------------------ 订单与支付 ------------------------------

	/** 由购物车里的商品（cartId 逗号分隔）生单，用掉这些购物车记录 */
	static Object subOrder(Req r) throws Fail {
		List<Map<String, Object>> carts = myCarts(r, r.need("cartId"));
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : carts) {
			Map<String, Object> v = cartView(r, c);
			if (v == null) {
				throw new Fail("商品已下架");
			}
			lines.add(v);
		}
		Map<String, Object> split = makeOrder(r, lines);
		for (Map<String, Object> c : carts) {
			r.store.delete("carts", c);
		}
		return split;
	}

	/** 立即购买一件商品（goodsId、tgsId、packageId、buyNum） */
	static Object payNow(Req r) throws Fail {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("cartId", 0);
		c.put("goodsId", r.need("goodsId"));
		c.put("tgsId", r.need("tgsId"));
		c.put("packageId", r.get("packageId", "0"));
		c.put("goodsAmount", Store.num(r.need("buyNum")));
		Map<String, Object> v = cartView(r, c);
		if (v == null || !onSale(good(r, r.get("goodsId")))) {
			throw new Fail("该商品已下架");
		}
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		lines.add(v);
		return makeOrder(r, lines);
	}

	/** 一个拆分单下的订单（带商品） */
	static Object ordersOfSplit(Req r) throws Fail {
		final Object me = r.needUser().get("userId");
		final String splitId = r.need("splitId");
		return r.store.find("orders", o -> Store.same(o.get("userId"), me) && Store.same(o.get("splitId"), splitId));
	}

	/** 我的余额（数字） */
	static Object balance(Req r) throws Fail {
		return Store.dbl(r.needUser().get("money"));
	}

	/**
	 * 余额支付拆分单（orderId 为拆分单编号）：余额不够、已付、已取消或已过期都回错误；
	 * 否则扣余额、记一条订单支付明细（tbtType 2），拆分单与其订单改为已付，商品销量加上。成功时 data 为空
	 */
	static Object payByBalance(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		Map<String, Object> split = r.store.first("splitOrders", "splitId", r.need("orderId"));
		if (split == null || !Store.same(split.get("userId"), me.get("userId"))) {
			throw new Fail("订单不存在");
		}
		if (Store.num(split.get("isPay")) == 1) {
			throw new Fail("订单已支付");
		}
		if (Store.num(split.get("isCancel")) == 1 || Store.num(split.get("expireTime")) < now()) {
			throw new Fail("订单已过期");
		}
		double pay = Store.dbl(split.get("payPrice"));
		double money = Store.dbl(me.get("money"));
		if (money < pay) {
			throw new Fail("余额不足");
		}
		me.put("money", round(money - pay));
		setPaid(r, split);
		Map<String, Object> trade = new LinkedHashMap<String, Object>();
		trade.put("userId", me.get("userId"));
		trade.put("tbtType", 2);
		trade.put("tbtMoney", pay);
		trade.put("busiId", split.get("busiId"));
		trade.put("remark", "订单支付");
		trade.put("createTime", now());
		r.store.insert("trades", trade, "tbtId");
		return null;
	}

	/**
	 * 生单：按店铺分组，每店一单；每行 (现价 + 套餐价) × 数量，每店运费取其不包邮商品中最高的运费
	 * （店内商品合计达到该商品的免邮金额则不计）；用代金券时核对是否可用并减去面值。
	 * 扣规格库存。应付为 0 时直接记为已付。回 {splitId, payPrice}
	 */
	private static Map<String, Object> makeOrder(Req r, List<Map<String, Object>> lines) throws Fail {
		Map<String, Object> me = r.needUser();
		if (lines.isEmpty()) {
			throw new Fail("请选择要结算的商品");
		}
		Map<String, List<Map<String, Object>>> shops = new LinkedHashMap<String, List<Map<String, Object>>>();
		for (Map<String, Object> l : lines) {
			Map<String, Object> tgs = tgs(good(r, Store.text(l.get("goodsId"))), Store.text(l.get("tgsId")));
			long need = 0;
			for (Map<String, Object> o : lines) {
				if (Store.same(o.get("goodsId"), l.get("goodsId")) && Store.same(o.get("tgsId"), l.get("tgsId"))) {
					need += Store.num(o.get("goodsAmount"));
				}
			}
			if (need > Store.num(tgs.get("number"))) {
				throw new Fail("超出商品库存！");
			}
			shops.computeIfAbsent(Store.text(l.get("busiId")), k -> new ArrayList<Map<String, Object>>()).add(l);
		}
		Map<String, Object> voucher = voucher(r, me, shops, lines);
		long splitId = r.store.nextId("splitOrders", "splitId");
		String time = String.valueOf(now());
		double all = 0;
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		for (List<Map<String, Object>> shopLines : shops.values()) {
			double goodsPrice = goodsPrice(shopLines);
			double post = postPrice(shopLines, goodsPrice);
			Map<String, Object> first = shopLines.get(0);
			Map<String, Object> shop = r.store.first("shops", "busiId", first.get("busiId"));
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			long orderId = r.store.nextId("orders", "orderId") + orders.size();
			o.put("orderId", orderId);
			o.put("orderSn", "XG" + time.substring(0, 8) + orderId);
			o.put("splitId", splitId);
			o.put("orderStatus", 1);
			o.put("busiId", first.get("busiId"));
			o.put("busiName", first.get("busiName"));
			o.put("tel", shop == null ? "" : shop.get("landline"));
			o.put("orderPrice", round(goodsPrice + post));
			o.put("discPrice", 0.0);
			o.put("shipping", post);
			o.put("createTime", time);
			o.put("isPay", 0);
			o.put("isSend", 0);
			o.put("isBack", 0);
			o.put("isDelete", 0);
			o.put("userId", me.get("userId"));
			o.put("ownId", me.get("userId"));
			o.put("ownType", 0);
			o.put("remark", "");
			List<Map<String, Object>> goodsList = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : shopLines) {
				Map<String, Object> og = new LinkedHashMap<String, Object>();
				og.put("ogoodsId", nextOgoodsId(r, orders) + goodsList.size());
				og.put("goodsId", l.get("goodsId"));
				og.put("goodsName", l.get("goodsName"));
				og.put("content", l.get("goodsName"));
				og.put("pictures", l.get("goodsImg"));
				og.put("standard", l.get("standard"));
				og.put("tgsId", l.get("tgsId"));
				og.put("packageId", l.get("packageId"));
				og.put("goodsNum", l.get("goodsAmount"));
				og.put("price", round(Store.dbl(l.get("discountPrice")) + Store.dbl(l.get("packPrice"))));
				og.put("endTime", Store.num(good(r, Store.text(l.get("goodsId"))).get("endTime")) * 1000000 + 235959);
				og.put("isReview", 0);
				goodsList.add(og);
			}
			o.put("goodsList", goodsList);
			orders.add(o);
			all += goodsPrice + post;
		}
		// 扣库存
		for (Map<String, Object> l : lines) {
			Map<String, Object> g = good(r, Store.text(l.get("goodsId")));
			Map<String, Object> tgs = tgs(g, Store.text(l.get("tgsId")));
			long n = Store.num(l.get("goodsAmount"));
			tgs.put("number", Store.num(tgs.get("number")) - n);
			g.put("goodsNum", Math.max(0, Store.num(g.get("goodsNum")) - n));
		}
		for (Map<String, Object> o : orders) {
			r.store.insert("orders", o, "orderId");
		}
		double pay = round(Math.max(0, all - (voucher == null ? 0 : Store.dbl(voucher.get("price")))));
		Map<String, Object> split = new LinkedHashMap<String, Object>();
		split.put("splitId", splitId);
		split.put("userId", me.get("userId"));
		split.put("busiId", orders.get(0).get("busiId"));
		split.put("sorderPrice", round(all));
		split.put("payPrice", pay);
		split.put("tuvId", voucher == null ? 0 : voucher.get("tuvId"));
		split.put("expireTime", Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date(System.currentTimeMillis() + EXPIRE_MINUTES * 60000L))));
		split.put("isCancel", 0);
		split.put("isPay", 0);
		split.put("createTime", Long.parseLong(time));
		r.store.insert("splitOrders", split, "splitId");
		if (voucher != null) {
			voucher.put("tucState", 1);
			voucher.put("orderId", orders.get(0).get("orderId"));
		}
		if (pay == 0) {
			setPaid(r, split);
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("splitId", splitId);
		out.put("payPrice", pay);
		return out;
	}

	/** 所选代金券（tuvId）：须是自己未用的；活动券（tucType 2）限本店（type 0）或本商品（type 1），且商品合计不低于满额 */
	private static Map<String, Object> voucher(Req r, Map<String, Object> me, Map<String, List<Map<String, Object>>> shops,
			List<Map<String, Object>> lines) throws Fail {
		String tuvId = r.get("tuvId", "0");
		if (Store.num(tuvId) <= 0) {
			return null;
		}
		Map<String, Object> v = r.store.first("vouchers", "tuvId", tuvId);
		if (v == null || !Store.same(v.get("userId"), me.get("userId")) || Store.num(v.get("tucState")) != 0) {
			throw new Fail("优惠券不可用");
		}
		if (Store.num(v.get("tucType")) == 2) {
			boolean fit = shops.size() == 1 && Store.same(lines.get(0).get("busiId"), v.get("busiId"));
			if (Store.num(v.get("type")) == 1) {
				fit = lines.size() == 1 && Store.same(lines.get(0).get("goodsId"), v.get("goodsId"));
			}
			if (!fit || goodsPrice(lines) < Store.dbl(v.get("expenseMoney"))) {
				throw new Fail("您选择的优惠券不适用");
			}
		}
		return v;
	}

	private static void setPaid(Req r, Map<String, Object> split) {
		split.put("isPay", 1);
		for (Map<String, Object> o : r.store.find("orders", o -> Store.same(o.get("splitId"), split.get("splitId")))) {
			o.put("isPay", 1);
			o.put("orderStatus", 2);
			Object goodsList = o.get("goodsList");
			if (goodsList instanceof List) {
				for (Object og : (List<?>) goodsList) {
					Map<?, ?> m = (Map<?, ?>) og;
					Map<String, Object> g = r.store.first("goods", "goodsId", m.get("goodsId"));
					if (g != null) {
						g.put("saleNum", Store.num(g.get("saleNum")) + Store.num(m.get("goodsNum")));
					}
				}
			}
		}
	}

	/** 店内商品合计：(现价 + 套餐价) × 数量 */
	static double goodsPrice(List<Map<String, Object>> lines) {
		double all = 0;
		for (Map<String, Object> l : lines) {
			all += (Store.dbl(l.get("discountPrice")) + Store.dbl(l.get("packPrice"))) * Store.num(l.get("goodsAmount"));
		}
		return all;
	}

	/** 店内运费：不包邮（isFreepost 0）的商品里最高的运费；商品合计达到其免邮金额（大于 0 时）的不算 */
	static double postPrice(List<Map<String, Object>> lines, double goodsPrice) {
		double post = 0;
		for (Map<String, Object> l : lines) {
			if (Store.num(l.get("isFreepost")) != 0) {
				continue;
			}
			double nopost = Store.dbl(l.get("nopostPrice"));
			if (nopost > 0 && goodsPrice >= nopost) {
				continue;
			}
			post = Math.max(post, Store.dbl(l.get("postPrice")));
		}
		return post;
	}

	// ------------------------------ 工具 ------------------------------

	static final Comparator<Map<String, Object>> NEWEST = Comparator
			.comparingLong((Map<String, Object> g) -> Store.num(g.get("createTime"))).reversed();

	/** 在售：上架（isOnline 1）且审核通过（auditStatus 2） */
	static boolean onSale(Map<String, Object> g) {
		return Store.num(g.get("isOnline")) == 1 && Store.num(g.get("auditStatus")) == 2;
	}

	private static Map<String, Object> good(Req r, String goodsId) throws Fail {
		Map<String, Object> g = r.store.first("goods", "goodsId", goodsId);
		if (g == null) {
			throw new Fail("商品不存在");
		}
		return g;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> tgs(Map<String, Object> g, String tgsId) throws Fail {
		Object list = g.get("standard");
		if (list instanceof List) {
			for (Object t : (List<Object>) list) {
				if (Store.same(((Map<String, Object>) t).get("tgsId"), tgsId)) {
					return (Map<String, Object>) t;
				}
			}
		}
		throw new Fail("请选择商品规格！");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> pack(Map<String, Object> g, Object packageId) {
		Object list = g.get("packages");
		if (list instanceof List) {
			for (Object p : (List<Object>) list) {
				if (Store.same(((Map<String, Object>) p).get("packageId"), packageId)) {
					return (Map<String, Object>) p;
				}
			}
		}
		return null;
	}

	/** 自己购物车里编号在 ids（逗号分隔）中的记录；一条也没有则回错误 */
	private static List<Map<String, Object>> myCarts(Req r, String ids) throws Fail {
		final Object me = r.needUser().get("userId");
		final List<String> wanted = java.util.Arrays.asList(ids.split(","));
		List<Map<String, Object>> hit = r.store.find("carts",
				c -> Store.same(c.get("userId"), me) && wanted.contains(Store.text(c.get("cartId"))));
		if (hit.isEmpty()) {
			throw new Fail("购物车里没有该商品");
		}
		return hit;
	}

	/** 购物车一行的样子（Cart）：商品名、首图、店铺、规格名、套餐名与价、价格与运费规则；商品已不存在则 null */
	private static Map<String, Object> cartView(Req r, Map<String, Object> c) throws Fail {
		Map<String, Object> g = r.store.first("goods", "goodsId", c.get("goodsId"));
		if (g == null) {
			return null;
		}
		Map<String, Object> shop = r.store.first("shops", "busiId", g.get("busiId"));
		Map<String, Object> tgs = tgs(g, Store.text(c.get("tgsId")));
		Map<String, Object> pack = pack(g, c.get("packageId"));
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("cartId", c.get("cartId"));
		v.put("goodsId", g.get("goodsId"));
		v.put("goodsName", g.get("goodsName"));
		v.put("goodsImg", g.get("pictures"));
		v.put("busiId", g.get("busiId"));
		v.put("busiName", shop == null ? "" : shop.get("busiName"));
		v.put("tgsId", tgs.get("tgsId"));
		v.put("standard", tgs.get("tgsName"));
		v.put("packageId", Store.num(c.get("packageId")));
		v.put("packName", pack == null ? "" : pack.get("packageName"));
		v.put("packPrice", pack == null ? 0.0 : Store.dbl(pack.get("price")));
		v.put("discountPrice", Store.dbl(g.get("discountPrice")));
		v.put("goodsAmount", Store.num(c.get("goodsAmount")));
		v.put("isFreepost", Store.num(g.get("isFreepost")));
		v.put("postPrice", Store.dbl(g.get("postPrice")));
		v.put("nopostPrice", Store.dbl(g.get("nopostPrice")));
		return v;
	}

	private static boolean collected(Req r, String goodsId) {
		final Map<String, Object> me = r.user();
		return me != null && !r.store.find("collections", c -> Store.same(c.get("userId"), me.get("userId"))
				&& Store.same(c.get("type"), 1) && Store.same(c.get("resourcesId"), goodsId)).isEmpty();
	}

	/** 商品的样子（Good）：补上店铺名、Logo、等级，评价数与平均分，以及当前用户是否收藏 */
	static Map<String, Object> view(Req r, Map<String, Object> g) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(g);
		Map<String, Object> shop = r.store.first("shops", "busiId", g.get("busiId"));
		if (shop != null) {
			v.put("busiName", shop.get("busiName"));
			v.put("logo", shop.get("logo"));
			v.put("busiLevel", shop.get("busiLevel"));
		}
		List<Map<String, Object>> comments = r.store.find("goodComments", c -> Store.same(c.get("goodsId"), g.get("goodsId")));
		long score = 0;
		for (Map<String, Object> c : comments) {
			score += Store.num(c.get("score"));
		}
		v.put("discNum", comments.size());
		v.put("scoreAvg", comments.isEmpty() ? 0 : Math.round((double) score / comments.size()));
		v.put("collection", collected(r, Store.text(g.get("goodsId"))) ? 1 : 0);
		return v;
	}

	private static List<Map<String, Object>> views(Req r, List<Map<String, Object>> list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : list) {
			out.add(view(r, g));
		}
		return out;
	}

	/** NEAR_KM 公里内的记录，由近到远 */
	private static List<Map<String, Object>> near(Req r, List<Map<String, Object>> list) throws Fail {
		final double lat = Store.dbl(r.need("latitude"));
		final double lng = Store.dbl(r.need("longitude"));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list) {
			if (GlobalArea.km(lat, lng, m) <= NEAR_KM) {
				out.add(m);
			}
		}
		out.sort(Comparator.comparingDouble(m -> GlobalArea.km(lat, lng, m)));
		return out;
	}

	/** 订单商品的新编号：已有订单（含本次生成中的）里最大的 ogoodsId + 1 */
	private static long nextOgoodsId(Req r, List<Map<String, Object>> making) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(r.store.all("orders"));
		all.addAll(making);
		long max = 0;
		for (Map<String, Object> o : all) {
			Object goodsList = o.get("goodsList");
			if (goodsList instanceof List) {
				for (Object og : (List<?>) goodsList) {
					max = Math.max(max, Store.num(((Map<?, ?>) og).get("ogoodsId")));
				}
			}
		}
		return max + 1;
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** 当前时刻，yyyyMMddHHmmss 数字 */
	static long now() {
		return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
	}
}

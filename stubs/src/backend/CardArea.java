/*
 * 代替：应用后台服务器的明信片接口（后台替身的一部分）：邮戳、在线图库、合作企业与优惠券、寄送/保存明信片、
 * 已读、拒收、领取礼品、明信片所带礼品、可随明信片寄送的订单。
 * 模板列表（种类 models，按 formworkType 筛选）、视频上传（种类 userFiles）、草稿列表和删除走通用约定。
 * 种类：postmarks（boutique 1 为精品，其余按离请求坐标由近到远）、photoSorts（图库分类）、onlinePhotos（图库图片，
 * tpsId 为分类）、companies、coupons（companyId 所属企业，surplus 剩余张数）、couponClaims（谁领了哪张）、
 * postcards、drafts、orders（随明信片寄出时记下 tupId，拒收后去掉；领取后 ownId 为收件人，见 MeArea 的订单约定）。
 * 明信片 tupType：1 未读，3 已读，2 已撤回，4 已领取礼品，5 已拒收。
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CardArea {

	static void register(Routes r) {
		r.on("tpPostmark/getTpPostmarkList.do", CardArea::boutiquePostmarks);
		r.on("tpPostmark/getCommonTpPostmarkList.do", CardArea::commonPostmarks);
		r.on("tpPhotos/getTpPhotoSortList.do", CardArea::photoSorts);
		r.on("tpPhotos/getOnlineTpPhotosListBySortId.do", CardArea::onlinePhotos);
		r.on("tpExtensionCompany/getTpExtensionCompanyById.do", CardArea::company);
		r.on("tpCompanyFavorable/getTpCompanyFavorableById.do", CardArea::claimCoupon);
		r.on("tpUserPostcard/saveTpUserPostcard.do", CardArea::sendCard);
		r.on("tpUserPostcardbak/saveTpUserPostcardbak.do", CardArea::saveDraft);
		r.on("tpUserPostcard/updateTpUserPostcardRead.do", CardArea::setRead);
		r.on("tpUserPostcard/updateTpUserPostcard.do", CardArea::refuse);
		r.on("tpUserPostcard/saveCardGoods.do", CardArea::drawPresent);
		r.on("tpPostcardOrderpro/getTpPostcardOrderproList.do", CardArea::presentsOfCard);
		r.on("tpUserOrder/getTpUserOrderListBySelf.do", CardArea::sendableOrders);
	}

	// ------------------------------ 邮戳 ------------------------------

	static Object boutiquePostmarks(Req r) {
		return Routes.answerList(r, r.store.find("postmarks", p -> Store.same(p.get("boutique"), 1)));
	}

	/** 非精品邮戳，离 longitude/latitude 由近到远；没有坐标的邮戳排在最后 */
	static Object commonPostmarks(Req r) {
		final double lat = Store.dbl(r.get("latitude"));
		final double lng = Store.dbl(r.get("longitude"));
		List<Map<String, Object>> found = r.store.find("postmarks", p -> !Store.same(p.get("boutique"), 1));
		found.sort(Comparator.comparingDouble(p -> p.get("latitude") == null ? Double.MAX_VALUE
				: GlobalArea.km(lat, lng, p)));
		return Routes.answerList(r, found);
	}

	// ------------------------------ 在线图库 ------------------------------

	static Object photoSorts(Req r) {
		return Routes.answerList(r, r.store.all("photoSorts"));
	}

	static Object onlinePhotos(Req r) throws Fail {
		final String tpsId = r.need("tpsId");
		return Routes.answerList(r, r.store.find("onlinePhotos", p -> Store.same(p.get("tpsId"), tpsId)));
	}

	// ------------------------------ 合作企业 ------------------------------

	/** 企业连同它的优惠券（favorable） */
	static Object company(Req r) throws Fail {
		Map<String, Object> c = r.store.first("companies", "companyId", r.need("companyId"));
		if (c == null) {
			throw new Fail("企业不存在");
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>(c);
		out.put("favorable", r.store.find("coupons", f -> Store.same(f.get("companyId"), c.get("companyId"))));
		return out;
	}

	/** 领一张优惠券：每人每种一张，领完为止 */
	static Object claimCoupon(Req r) throws Fail {
		Map<String, Object> u = r.needUser();
		Map<String, Object> coupon = r.store.first("coupons", "tcfId", r.need("tcfId"));
		if (coupon == null) {
			throw new Fail("优惠券不存在");
		}
		if (!r.store.find("couponClaims", c -> Store.same(c.get("tcfId"), coupon.get("tcfId"))
				&& Store.same(c.get("userId"), u.get("userId"))).isEmpty()) {
			throw new Fail("您已领取过这张优惠券");
		}
		long surplus = Store.num(coupon.get("surplus"));
		if (surplus <= 0) {
			throw new Fail("优惠券已被抢完");
		}
		coupon.put("surplus", surplus - 1);
		Map<String, Object> claim = new LinkedHashMap<String, Object>();
		claim.put("tcfId", coupon.get("tcfId"));
		claim.put("userId", u.get("userId"));
		claim.put("createTime", System.currentTimeMillis());
		return r.store.insert("couponClaims", claim, "claimId");
	}

	// ------------------------------ 寄送与草稿 ------------------------------

	/** 寄送：存一张未读明信片，随寄的订单记下 tupId；回 message 为发给收件人的短信内容 */
	static Object sendCard(Req r) throws Fail {
		Map<String, Object> u = r.needUser();
		if (Store.num(r.get("toId", "0")) == 0 && r.get("toPhone", "").isEmpty()) {
			throw new Fail("请填写收件人");
		}
		Map<String, Object> card = card(r, u);
		card.put("tupType", 1);
		List<Map<String, Object>> orders = ordersOf(r, Store.text(card.get("orderIds")));
		for (Map<String, Object> o : orders) {
			if (!sendable(r, o, u)) {
				throw new Fail("礼品订单不可寄送");
			}
		}
		card.put("giftCount", orders.size());
		r.store.insert("postcards", card, "tupId");
		for (Map<String, Object> o : orders) {
			o.put("tupId", card.get("tupId"));
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>(card);
		out.put("message", u.get("userName") + "给你寄了一张明信片《" + card.get("tupTiltle") + "》，打开明信片查看");
		return out;
	}

	/** 保存草稿：与寄送相同的内容，收件人可空，存在当前用户的草稿箱 */
	static Object saveDraft(Req r) throws Fail {
		Map<String, Object> card = card(r, r.needUser());
		card.put("tupState", 0);
		return r.store.insert("drafts", card, "tupId");
	}

	/** 由请求拼出一张明信片：上传的照片、合成图接到路径里，补上双方、邮戳、模板的名字 */
	static Map<String, Object> card(Req r, Map<String, Object> u) throws Fail {
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		List<String> photos = new ArrayList<String>();
		if (!r.get("usePhotos", "").isEmpty()) {
			photos.addAll(Arrays.asList(r.get("usePhotos").split(",")));
		}
		for (int i = 1; r.files.containsKey("usePhoto" + i); i++) {
			photos.add(r.files.get("usePhoto" + i));
		}
		if (photos.isEmpty()) {
			throw new Fail("请选择图片");
		}
		card.put("usePhotos", String.join(",", photos));
		card.put("combinPhoto", r.files.containsKey("combinFile") ? r.files.get("combinFile") : r.get("combinPhoto", ""));
		card.put("tupTiltle", r.need("tupTiltle"));
		card.put("tupContent", r.get("tupContent", ""));
		card.put("fromId", u.get("userId"));
		card.put("fromName", u.get("userName"));
		card.put("fromPhoto", u.get("photo"));
		card.put("userId", u.get("userId"));
		Map<String, Object> to = null;
		if (Store.num(r.get("toId", "0")) != 0) {
			to = r.store.first("users", "userId", r.get("toId"));
			if (to == null) {
				throw new Fail("收件人不存在");
			}
		} else if (!r.get("toPhone", "").isEmpty()) {
			to = r.store.first("users", "phone", r.get("toPhone"));
		}
		card.put("toId", to == null ? 0 : to.get("userId"));
		card.put("toName", to == null ? r.get("toPhone", "") : to.get("userName"));
		card.put("toPhone", to == null ? r.get("toPhone", "") : to.get("phone"));
		card.put("toPhoto", to == null ? "" : to.get("photo"));
		if (r.get("tpmId") != null) {
			Map<String, Object> mark = r.store.first("postmarks", "postmarkId", r.get("tpmId"));
			card.put("tpmId", Store.num(r.get("tpmId")));
			card.put("tpmPhoto", r.get("tpmPhoto", ""));
			if (mark != null) {
				card.put("postmarkName", mark.get("postmarkName"));
				card.put("postmarkType", mark.get("postmarkType"));
				card.put("companyId", mark.get("companyId"));
			}
		}
		if (r.get("formworkId") != null) {
			Map<String, Object> model = r.store.first("models", "formworkId", r.get("formworkId"));
			card.put("formworkId", Store.num(r.get("formworkId")));
			if (model != null) {
				card.put("formworkName", model.get("formworkName"));
			}
		}
		card.put("cityName", r.get("cityName", ""));
		card.put("tupVideo", r.get("tupVideo", ""));
		card.put("orderIds", r.get("orderIds", ""));
		card.put("longitude", Store.dbl(r.get("longitude")));
		card.put("latitude", Store.dbl(r.get("latitude")));
		card.put("createTime", System.currentTimeMillis());
		return card;
	}

	// ------------------------------ 收到的明信片 ------------------------------

	/** 收件人打开未读的明信片后标为已读 */
	static Object setRead(Req r) throws Fail {
		Map<String, Object> card = received(r);
		if (Store.num(card.get("tupType")) == 1) {
			card.put("tupType", 3);
		}
		return card;
	}

	/** 拒收：记下原因（remark），所带礼品退回寄件人 */
	static Object refuse(Req r) throws Fail {
		Map<String, Object> card = received(r);
		long type = Store.num(card.get("tupType"));
		if (type == 2) {
			throw new Fail("这张明信片已被撤回");
		}
		if (type >= 4) {
			throw new Fail(type == 5 ? "已拒收这张明信片" : "礼品已领取，不能拒收");
		}
		card.put("tupType", 5);
		card.put("remark", r.get("remark", ""));
		for (Map<String, Object> o : ordersOf(r, Store.text(card.get("orderIds")))) {
			o.remove("tupId");
		}
		return card;
	}

	/** 领取礼品：明信片所带订单归收件人（ownId，作为收到的礼品 ownType 1；下单人 userId 不变） */
	static Object drawPresent(Req r) throws Fail {
		Map<String, Object> card = received(r);
		Object receiver = r.needUser().get("userId");
		long type = Store.num(card.get("tupType"));
		if (type == 2 || type == 5) {
			throw new Fail(type == 2 ? "这张明信片已被撤回" : "已拒收这张明信片");
		}
		if (type == 4) {
			throw new Fail("礼品已领取");
		}
		List<Map<String, Object>> orders = ordersOf(r, Store.text(card.get("orderIds")));
		if (orders.isEmpty()) {
			throw new Fail("这张明信片没有礼品");
		}
		for (Map<String, Object> o : orders) {
			o.put("ownId", receiver);
			o.put("ownType", 1);
		}
		card.put("tupType", 4);
		return card;
	}

	/** 登录用户收到的、编号为 tupId 的明信片 */
	private static Map<String, Object> received(Req r) throws Fail {
		Map<String, Object> u = r.needUser();
		Map<String, Object> card = r.store.first("postcards", "tupId", r.need("tupId"));
		if (card == null) {
			throw new Fail("明信片不存在");
		}
		// 寄给手机号的明信片，收件人注册后按手机号认
		boolean mine = Store.num(card.get("toId")) == 0 ? Store.same(card.get("toPhone"), u.get("phone"))
				: Store.same(card.get("toId"), u.get("userId"));
		if (!mine) {
			throw new Fail("这不是寄给您的明信片");
		}
		return card;
	}

	// ------------------------------ 礼品订单 ------------------------------

	/** 明信片所带的礼品订单 */
	static Object presentsOfCard(Req r) throws Fail {
		Map<String, Object> card = r.store.first("postcards", "tupId", r.need("tupId"));
		if (card == null) {
			throw new Fail("明信片不存在");
		}
		return Routes.answerList(r, ordersOf(r, Store.text(card.get("orderIds"))));
	}

	/** 可随明信片寄送的订单：type 0 为自己买的，type 1 为收到的礼品（ownType 1） */
	static Object sendableOrders(Req r) throws Fail {
		Map<String, Object> u = r.needUser();
		final long type = Store.num(r.get("type", "0"));
		return Routes.answerList(r, r.store.find("orders",
				o -> Store.num(o.get("ownType")) == type && sendable(r, o, u)));
	}

	/**
	 * 订单可寄：归该用户（ownId，没有则下单人 userId）、已支付未兑换（orderStatus 2）、未删除，
	 * 且没有随一张还在途中（未读或已读、未拒收未撤回未领取）的明信片寄出。
	 */
	private static boolean sendable(Req r, Map<String, Object> o, Map<String, Object> u) {
		Object own = Store.num(o.get("ownId")) == 0 ? o.get("userId") : o.get("ownId");
		if (!Store.same(own, u.get("userId")) || Store.num(o.get("orderStatus")) != 2
				|| Store.num(o.get("isDelete")) != 0) {
			return false;
		}
		if (o.get("tupId") == null) {
			return true;
		}
		Map<String, Object> card = r.store.first("postcards", "tupId", o.get("tupId"));
		long type = card == null ? 0 : Store.num(card.get("tupType"));
		return type != 1 && type != 3;
	}

	private static List<Map<String, Object>> ordersOf(Req r, String orderIds) {
		final List<String> ids = Arrays.asList(orderIds.split(","));
		return r.store.find("orders", o -> !orderIds.isEmpty() && ids.contains(Store.text(o.get("orderId"))));
	}
}

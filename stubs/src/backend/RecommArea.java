/*
 * 代替：应用后台服务器的推荐区接口（后台替身的一部分）：推荐首页、专题（加油、分享、评论及评论的赞/踩）、
 * 景点（附近、热门、景点商品）、游记（加油、分享、评论及评论的赞/踩）、签到积分与积分兑换、现时券抢券。
 * 规则：
 *   加油（专题、游记）每人每条一次；评论的赞/踩每人每条一次（专题评论 type 1 赞、-1 踩，游记评论 type 0 赞、1 踩）；
 *   评论后评论数加一（专题评论回这条评论，游记评论只回它的 reviewId）。
 *   签到每天一次：连续签到第 n 天得 min(5n, 30) 积分，断签从 5 起；积分记在用户的 integral 上。
 *   积分兑换：积分够且券有剩余才换，扣积分、剩余减一，记一条兑换记录，券放进用户的优惠券（vouchers）。
 *   抢现时券：开始时间已到、有剩余、此人没抢过才抢到，剩余减一，券放进用户的优惠券。
 * 其余推荐区路径（专题列表、游记列表、城市、种类、现时券/兑换券列表、说明、雪球）走 Routes 的通用约定。
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecommArea {

	/** 附近景点的范围（公里） */
	static final double NEAR_KM = 50;

	static void register(Routes r) {
		r.on("recommend/v1/list.do", RecommArea::recommend);
		r.on("tpBusiSubgoods/getTpBusiSubgoodsList.do", RecommArea::themeGoods);
		r.on("tpSubjectParise/saveTpSubjectParise.do", RecommArea::praiseTheme);
		r.on("tpBusiSubject/updateSubjectShare.do", RecommArea::shareTheme);
		r.on("tpSubjectReview/getTpSubjectReviewList.do", RecommArea::themeComments);
		r.on("tpSubjectReview/saveTpSubjectReview.do", RecommArea::commentTheme);
		r.on("tpSubjectreviewParise/saveTpSubjectreviewParise.do", RecommArea::praiseThemeComment);
		r.on("tpScenicInfo/getTpScenicInfoListByDistance.do", RecommArea::nearSpots);
		r.on("tpScenicInfo/getTpScenicInfoListByLevel.do", RecommArea::hotSpots);
		r.on("tpScenicGoods/getTpScenicGoodsList.do", RecommArea::spotGoods);
		r.on("tpTravelParise/saveTpTravelParise.do", RecommArea::praiseTravel);
		r.on("tpScenicTravel/updateTravelShare.do", RecommArea::shareTravel);
		r.on("tpTravelReview/getTpTravelReviewList.do", RecommArea::travelComments);
		r.on("tpTravelReview/saveTpTravelReview.do", RecommArea::commentTravel);
		r.on("tpTravelReview/updateTpTravelReview.do", RecommArea::praiseTravelComment);
		r.on("admin/tpUser/getUserIntegral.do", RecommArea::signInState);
		r.on("tpUserSignin/saveSigninTpUserSignin.do", RecommArea::signIn);
		r.on("tpSigninGift/saveChangeTpTicket.do", RecommArea::exchange);
		r.on("tpUserIntegral/getChangeTpUserIntegralList.do", RecommArea::exchangeRecords);
		r.on("tpTimelineGift/saveSnatchTpTimelineGift.do", RecommArea::grab);
	}

	// ------------------------------ 推荐首页 ------------------------------

	/** [{busiSubject:{data:[热门专题]}}, {goods:{data:[附近商品]}}, {scenicTravelSelection:{data:[雪球]}}] */
	static Object recommend(Req r) throws Fail {
		int count = (int) Math.max(1, Store.num(r.get("onePageCount", "5")));
		List<Map<String, Object>> themes = r.store.find("themes", t -> Store.num(t.get("tbsType")) == 1);

		final double lat = Store.dbl(r.get("latitude"));
		final double lng = Store.dbl(r.get("longitude"));
		List<Map<String, Object>> goods = r.store.find("goods", g -> true);
		if (lat != 0 || lng != 0) {
			goods.sort(Comparator.comparingDouble(g -> GlobalArea.km(lat, lng, g)));
		} else {
			goods.sort(Comparator.comparingLong((Map<String, Object> g) -> Store.num(g.get("saleNum"))).reversed());
		}
		List<Map<String, Object>> goodViews = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : goods.subList(0, Math.min(count, goods.size()))) {
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("goodsId", Store.text(g.get("goodsId")));
			v.put("goodsName", Store.text(g.get("goodsName")));
			v.put("pictures", Store.text(g.get("pictures")));
			v.put("discountPrice", Store.text(g.get("discountPrice")));
			v.put("collectionCount", Store.text(g.get("collNum")));
			goodViews.add(v);
		}
		List<Map<String, Object>> snows = r.store.find("snows", s -> true);

		List<Object> out = new ArrayList<Object>();
		out.add(part("busiSubject", themes));
		out.add(part("goods", goodViews));
		out.add(part("scenicTravelSelection", snows.subList(0, Math.min(4, snows.size()))));
		return out;
	}

	private static Map<String, Object> part(String key, List<Map<String, Object>> list) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("data", new ArrayList<Map<String, Object>>(list));
		Map<String, Object> part = new LinkedHashMap<String, Object>();
		part.put(key, data);
		return part;
	}

	// ------------------------------ 专题 ------------------------------

	/** 专题的商品（themeGoods 里 tbsId 相符的 goodsId 对应的商品），整组回数组 */
	static Object themeGoods(Req r) throws Fail {
		String tbsId = r.need("tbsId");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> link : r.store.find("themeGoods", l -> Store.same(l.get("tbsId"), tbsId))) {
			Map<String, Object> g = r.store.first("goods", "goodsId", link.get("goodsId"));
			if (g != null) {
				out.add(GoodArea.view(r, g));
			}
		}
		return out;
	}

	static Object praiseTheme(Req r) throws Fail {
		Map<String, Object> theme = need(r, "themes", "tbsId", "专题不存在");
		praiseOnce(r, "themePraises", "tbsId", theme.get("tbsId"), "tspId", "您已经为这个专题加过油了");
		theme.put("pariseNum", Store.num(theme.get("pariseNum")) + 1);
		return theme;
	}

	static Object shareTheme(Req r) throws Fail {
		r.needUser();
		Map<String, Object> theme = need(r, "themes", "tbsId", "专题不存在");
		theme.put("shareNum", Store.num(theme.get("shareNum")) + 1);
		return theme;
	}

	static Object themeComments(Req r) throws Fail {
		String tbsId = r.need("tbsId");
		return Routes.answerList(r, newest(r.store.find("themeComments", c -> Store.same(c.get("tbsId"), tbsId))));
	}

	static Object commentTheme(Req r) throws Fail {
		Map<String, Object> theme = need(r, "themes", "tbsId", "专题不存在");
		Map<String, Object> c = comment(r, "themeComments", "tbsId", theme.get("tbsId"));
		theme.put("reviewNum", Store.num(theme.get("reviewNum")) + 1);
		return c;
	}

	static Object praiseThemeComment(Req r) throws Fail {
		return praiseComment(r, "themeComments", "themeCommentPraises", "tsrpId", 1);
	}

	// ------------------------------ 景点 ------------------------------

	/** 离请求坐标 NEAR_KM 公里以内的景点，由近到远 */
	static Object nearSpots(Req r) throws Fail {
		final double lat = Store.dbl(r.get("latitude"));
		final double lng = Store.dbl(r.get("longitude"));
		List<Map<String, Object>> found = r.store.find("spots", s -> GlobalArea.km(lat, lng, s) <= NEAR_KM);
		found.sort(Comparator.comparingDouble(s -> GlobalArea.km(lat, lng, s)));
		return Routes.answerList(r, found);
	}

	/** 全部景点，等级高的在前（5A、4A…），同级游记多的在前 */
	static Object hotSpots(Req r) throws Fail {
		List<Map<String, Object>> found = r.store.find("spots", s -> true);
		found.sort(Comparator.comparing((Map<String, Object> s) -> Store.text(s.get("scenicLevel"))).reversed()
				.thenComparing(Comparator.comparingLong((Map<String, Object> s) -> Store.num(s.get("travelNum"))).reversed()));
		return Routes.answerList(r, found);
	}

	/** 景点的商品（spotGoods 里 scenicId 相符的 goodsId 对应的商品），分页 */
	static Object spotGoods(Req r) throws Fail {
		String scenicId = r.need("scenicId");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> link : r.store.find("spotGoods", l -> Store.same(l.get("scenicId"), scenicId))) {
			Map<String, Object> g = r.store.first("goods", "goodsId", link.get("goodsId"));
			if (g != null) {
				out.add(GoodArea.view(r, g));
			}
		}
		return Routes.answerList(r, out);
	}

	// ------------------------------ 游记 ------------------------------

	static Object praiseTravel(Req r) throws Fail {
		Map<String, Object> travel = need(r, "travels", "travelId", "游记不存在");
		praiseOnce(r, "travelPraises", "travelId", travel.get("travelId"), "ttpraiseId", "您已经为这篇游记加过油了");
		travel.put("pariseNum", Store.num(travel.get("pariseNum")) + 1);
		return travel;
	}

	static Object shareTravel(Req r) throws Fail {
		r.needUser();
		Map<String, Object> travel = need(r, "travels", "travelId", "游记不存在");
		travel.put("shareNum", Store.num(travel.get("shareNum")) + 1);
		return travel;
	}

	static Object travelComments(Req r) throws Fail {
		String travelId = r.need("travelId");
		return Routes.answerList(r, newest(r.store.find("travelComments", c -> Store.same(c.get("travelId"), travelId))));
	}

	static Object commentTravel(Req r) throws Fail {
		Map<String, Object> travel = need(r, "travels", "travelId", "游记不存在");
		Map<String, Object> c = comment(r, "travelComments", "travelId", travel.get("travelId"));
		travel.put("reviewNum", Store.num(travel.get("reviewNum")) + 1);
		return c.get("reviewId");
	}

	static Object praiseTravelComment(Req r) throws Fail {
		return praiseComment(r, "travelComments", "travelCommentPraises", "tcpId", 0);
	}

	// ------------------------------ 签到与积分 ------------------------------

	/** {state: 1 今天已签 / 0 未签, integral: 未签为今天可得、已签为明天可得的积分, useIntegral: 我的积分} */
	static Object signInState(Req r) throws Fail {
		Map<String, Object> u = r.needUser();
		Set<Long> days = signDays(r, u);
		long today = day(0);
		boolean signed = days.contains(today);
		int streak = signed ? streak(days, 0) : streak(days, -1);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("state", signed ? 1 : 0);
		out.put("integral", points(streak + 1));
		out.put("useIntegral", Store.num(u.get("integral")));
		return out;
	}

	/** 今天签到：得 min(5n, 30) 积分（n 为连续签到的第几天），回 {integral: 今天得的, useIntegral: 我的积分} */
	static Object signIn(Req r) throws Fail {
		Map<String, Object> u = r.needUser();
		Set<Long> days = signDays(r, u);
		if (days.contains(day(0))) {
			throw new Fail("今天已经签到过了");
		}
		int got = points(streak(days, -1) + 1);
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("userId", u.get("userId"));
		rec.put("signDate", day(0));
		rec.put("integral", got);
		rec.put("createTime", System.currentTimeMillis());
		r.store.insert("signins", rec, "signinId");
		u.put("integral", Store.num(u.get("integral")) + got);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("integral", got);
		out.put("useIntegral", u.get("integral"));
		return out;
	}

	/** 连续签到第 n 天得的积分 */
	static int points(int n) {
		return Math.min(5 * n, 30);
	}

	/** 用积分兑换签到兑换券（tsgId） */
	static Object exchange(Req r) throws Fail {
		Map<String, Object> u = r.needUser();
		Map<String, Object> gift = need(r, "signinGifts", "tsgId", "兑换券不存在");
		long cost = Store.num(gift.get("integral"));
		if (Store.num(gift.get("surplus")) <= 0) {
			throw new Fail("该券已兑换完");
		}
		if (Store.num(u.get("integral")) < cost) {
			throw new Fail("您的积分不够");
		}
		u.put("integral", Store.num(u.get("integral")) - cost);
		gift.put("surplus", Store.num(gift.get("surplus")) - 1);
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("userId", u.get("userId"));
		rec.put("tsgId", gift.get("tsgId"));
		rec.put("ttName", gift.get("ttName"));
		rec.put("integral", cost);
		rec.put("createTime", now14());
		r.store.insert("integralRecords", rec, "tuiId");
		giveVoucher(r, u, gift, 1);
		return rec;
	}

	/** 我的兑换记录，新的在前 */
	static Object exchangeRecords(Req r) throws Fail {
		List<Map<String, Object>> list = r.routes().query(r, r.routes().kind("integralRecords"));
		list.sort(Comparator.comparingLong((Map<String, Object> m) -> Store.num(m.get("createTime"))).reversed());
		return Routes.answerList(r, list);
	}

	// ------------------------------ 现时券 ------------------------------

	static Object grab(Req r) throws Fail {
		Map<String, Object> u = r.needUser();
		Map<String, Object> ticket = need(r, "tickets", "ttgId", "现时券不存在");
		if (Store.num(ticket.get("startTime")) > now14()) {
			throw new Fail("抢券还没有开始");
		}
		if (Store.num(ticket.get("surplus")) <= 0) {
			throw new Fail("优惠券已被抢完");
		}
		if (!r.store.find("ticketGrabs", g -> Store.same(g.get("userId"), u.get("userId"))
				&& Store.same(g.get("ttgId"), ticket.get("ttgId"))).isEmpty()) {
			throw new Fail("您已经抢过这张券了");
		}
		ticket.put("surplus", Store.num(ticket.get("surplus")) - 1);
		Map<String, Object> grab = new LinkedHashMap<String, Object>();
		grab.put("userId", u.get("userId"));
		grab.put("ttgId", ticket.get("ttgId"));
		grab.put("createTime", System.currentTimeMillis());
		r.store.insert("ticketGrabs", grab, "grabId");
		return giveVoucher(r, u, ticket, 2);
	}

	// ------------------------------ 共用 ------------------------------

	/** 参数 idKey 指定的那条记录，没有则回错误 */
	private static Map<String, Object> need(Req r, String kind, String idKey, String missing) throws Fail {
		Map<String, Object> rec = r.store.first(kind, idKey, r.need(idKey));
		if (rec == null) {
			throw new Fail(missing);
		}
		return rec;
	}

	/** 每人每条只许一次：记在 kind 里（field = id），已有则回错误 */
	private static void praiseOnce(Req r, String kind, String field, Object id, String idKey, String again) throws Fail {
		Map<String, Object> u = r.needUser();
		if (!r.store.find(kind, p -> Store.same(p.get("userId"), u.get("userId")) && Store.same(p.get(field), id)).isEmpty()) {
			throw new Fail(again);
		}
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("userId", u.get("userId"));
		rec.put(field, id);
		rec.put("createTime", System.currentTimeMillis());
		r.store.insert(kind, rec, idKey);
	}

	/** 新增一条评论（登录用户的名字、头像，createTime 为毫秒） */
	private static Map<String, Object> comment(Req r, String kind, String field, Object id) throws Fail {
		Map<String, Object> u = r.needUser();
		String content = r.need("content");
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put(field, id);
		c.put("userId", u.get("userId"));
		c.put("userName", u.get("userName"));
		c.put("photo", u.get("photo"));
		c.put("content", content);
		c.put("pariseNum", 0);
		c.put("againstNum", 0);
		c.put("createTime", String.valueOf(System.currentTimeMillis()));
		return r.store.insert(kind, c, "reviewId");
	}

	/** 评论的赞（type 为 praiseType）或踩（其他），每人每条评论一次 */
	private static Object praiseComment(Req r, String kind, String praiseKind, String praiseId, int praiseType) throws Fail {
		Map<String, Object> c = need(r, kind, "reviewId", "评论不存在");
		praiseOnce(r, praiseKind, "reviewId", c.get("reviewId"), praiseId, "您已经评价过这条评论了");
		String count = Store.num(r.get("type")) == praiseType ? "pariseNum" : "againstNum";
		c.put(count, Store.num(c.get(count)) + 1);
		return c;
	}

	/** 把券（现时券或签到兑换券）放进用户的优惠券，source 1 兑换、2 抢到 */
	private static Map<String, Object> giveVoucher(Req r, Map<String, Object> u, Map<String, Object> t, int source) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("userId", u.get("userId"));
		v.put("ttName", t.get("ttName"));
		v.put("tucType", 2);
		v.put("tucState", 0);
		v.put("type", t.get("type"));
		v.put("source", source);
		v.put("price", t.get("money"));
		v.put("expenseMoney", t.get("expenseMoney"));
		v.put("beginTime", t.get("beginTime"));
		v.put("endTime", t.get("endTime"));
		v.put("busiId", t.get("busiId"));
		v.put("busiName", t.get("busiName"));
		v.put("logo", t.get("logo"));
		v.put("goodsId", t.get("goodsId"));
		v.put("goodsName", t.get("goodsName"));
		v.put("orderId", 0);
		v.put("createTime", System.currentTimeMillis());
		r.store.insert("vouchers", v, "tuvId");
		u.put("voucher", Store.num(u.get("voucher")) + 1);
		return v;
	}

	/** 评论按 createTime（毫秒）新的在前 */
	private static List<Map<String, Object>> newest(List<Map<String, Object>> list) {
		list.sort(Comparator.comparingLong((Map<String, Object> m) -> Store.num(m.get("createTime"))).reversed());
		return list;
	}

	/** 用户签过到的日子（yyyyMMdd） */
	private static Set<Long> signDays(Req r, Map<String, Object> u) {
		Set<Long> days = new HashSet<Long>();
		for (Map<String, Object> s : r.store.find("signins", s -> Store.same(s.get("userId"), u.get("userId")))) {
			days.add(Store.num(s.get("signDate")));
		}
		return days;
	}

	/** 截至 offset 那天（0 今天，-1 昨天）连续签到的天数 */
	private static int streak(Set<Long> days, int offset) {
		int n = 0;
		while (days.contains(day(offset - n))) {
			n++;
		}
		return n;
	}

	/** 今天加 offset 天的日期 yyyyMMdd */
	static long day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
	}

	static long now14() {
		return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
	}
}

/*
 * 代替：应用后台服务器的接口分派（后台替身的一部分）。
 * 这里是“路径 → 种类”的唯一一张表（KINDS 段），以及按路径名约定工作的通用处理器：
 *   模块/getXxxList.do、…/list.do   → 列出该种类的记录：参数中与记录字段同名的当作筛选条件；
 *                                      带 nowPage/onePageCount 时按页回 {page,total,data}，否则回数组
 *   模块/getXxx….do（名字里没有 List）→ 回第一条符合条件的记录（没有则 data 为 null）
 *   其他 GET 请求                       → 同 getXxx（回第一条）
 *   模块/save….do 及其他 POST 动词      → 以参数新增一条记录（自动编号、createTime、登录用户的 userId），回这条记录
 *   模块/update….do                    → 按编号（ids 或该种类的编号字段）找到记录，用其余参数改它，回改后的记录
 *   模块/delete….do                    → 按编号删除，回 {count}
 * owned 的种类只对登录用户自己的记录（userId 相同）起作用，没登录回 10002。
 * 规则要紧的路径由各区域类（AccountArea、MainArea…）用 on(路径, 处理器) 登记专门的处理器，先于通用处理器。
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Routes {

	/** 处理器：回答的 data（Map、List、字符串或 null），或 Raw（不套信封的原样回答）；抛 Fail 回错误 */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** 不套信封的回答（文件、手机号归属地等） */
	public static class Raw {
		public final String contentType;
		public final byte[] body;

		public Raw(String contentType, byte[] body) {
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** 一个种类：名字、是否按登录用户分开、编号字段（第一个为主，新增时几个字段填同一编号） */
	public static class Kind {
		public final String name;
		public final boolean owned;
		public final String[] ids;

		Kind(String name, boolean owned, String[] ids) {
			this.name = name;
			this.owned = owned;
			this.ids = ids;
		}
	}

	/** 不当作记录字段的控制参数 */
	static final String[] CONTROL_KEYS = { "nowPage", "onePageCount", "ids" };

	private final Map<String, Kind> modules = new LinkedHashMap<String, Kind>();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	Routes() {
		// ===================== KINDS：路径模块 → 种类（唯一一处） =====================
		//   模块（路径去掉最后一段和 v1）  种类             按用户分开  编号字段
		kind("admin/tpUser",                "users",              true,  "userId");
		kind("admin/tpPhoneVerifycode",     "codes",              false, "codeId");
		kind("admin/tpUserVoucher",         "vouchers",           true,  "tuvId");
		kind("admin/tpUserTradingdetail",   "trades",             true,  "tbtId");
		kind("recommend",                   "recommends",         false, "recommendId");
		kind("tpBusiSubject",               "themes",             false, "tbsId");
		kind("tpBusiSubgoods",              "themeGoods",         false, "tbsgId");
		kind("tpSubjectReview",             "themeComments",      false, "reviewId");
		kind("tpSubjectParise",             "themePraises",       false, "tspId");
		kind("tpSubjectreviewParise",       "themeCommentPraises",false, "tsrpId");
		kind("tpScenicInfo",                "spots",              false, "scenicId");
		kind("tpGoodssort",                 "sorts",              false, "goodssortId");
		kind("tpScenicGoods",               "spotGoods",          false, "tsgoodsId");
		kind("tpScenicTravel",              "travels",            false, "travelId");
		kind("tpTravelParise",              "travelPraises",      false, "ttpraiseId");
		kind("tpTravelReview",              "travelComments",     false, "reviewId");
		kind("tpTimelineGift",              "tickets",            false, "ttgId");
		kind("tpTimelineVoucher",           "ticketExplains",     false, "ttvId");
		kind("tpUserSignin",                "signins",            true,  "signinId");
		kind("tpSigninGift",                "signinGifts",        false, "tsgId");
		kind("tpUserIntegral",              "integralRecords",    true,  "tuiId");
		kind("tpPostmark",                  "postmarks",          false, "postmarkId");
		kind("tpPostcardFormwork",          "models",             false, "formworkId");
		kind("tpUserPostcardbak",           "drafts",             true,  "tupId");
		kind("tpUserPostcard",              "postcards",          false, "tupId");
		kind("tpUserFilelist",              "userFiles",          true,  "fileId");
		kind("tpUserOrder",                 "orders",             true,  "orderId");
		kind("tpPostcardOrderpro",          "cardPresents",       false, "tpoId");
		kind("tpPhotos",                    "photos",             false, "photoId");
		kind("tpCompanyFavorable",          "coupons",            false, "tcfId");
		kind("tpExtensionCompany",          "companies",          false, "companyId");
		kind("tpPostcardShare",             "cardShares",         false, "tpsId");
		kind("tpTimePine",                  "posts",              false, "ttpId");
		kind("tpPineReview",                "postComments",       false, "reviewId");
		kind("tpUserContact",               "contacts",           true,  "contactId");
		kind("tpScenicTravelSelection",     "snows",              false, "stId");
		kind("tpGoods",                     "goods",              false, "goodsId");
		kind("tpCollection",                "collections",        true,  "c_id", "cid");
		kind("tpGoodsReview",               "goodComments",       false, "reviewId");
		kind("tpUserCart",                  "carts",              true,  "cartId");
		kind("tpUserSplitorder",            "splitOrders",        true,  "splitId");
		kind("tpPostcard",                  "oneKeyCards",        false, "postcatdId");
		kind("tpBusiness",                  "shops",              false, "busiId");
		kind("tpCityInfo",                  "cities",             false, "cityId");
		kind("tpAppPhoto",                  "splashPhotos",       false, "photoId");
		kind("tpAdvice",                    "advices",            true,  "adviceId");
		kind("tpUserToken",                 "tokens",             false, "tokenId");
		// 只由专门处理器用的种类：versions（版本）、expresses（快递）、telSegments（号段）
		// ==========================================================================
	}

	private void kind(String module, String name, boolean owned, String... ids) {
		modules.put(module, new Kind(name, owned, ids));
	}

	/** 登记一个路径的专门处理器（路径同 XGLLConfig 里 WEB 之后的部分，如 "admin/tpUser/login.do"） */
	public void on(String path, Handler h) {
		handlers.put(path, h);
	}

	/** 路径所属的种类，未登记则 null */
	public Kind kindOf(String path) {
		return modules.get(module(path));
	}

	/** 种类名 → 种类 */
	public Kind kind(String name) {
		for (Kind k : modules.values()) {
			if (k.name.equals(name)) {
				return k;
			}
		}
		return null;
	}

	/** 种子读完后给各种类没编号的记录补编号 */
	void fillIds(Store store) {
		for (Kind k : modules.values()) {
			store.fillIds(k.name, k.ids);
		}
	}

	Object dispatch(Req r) throws Exception {
		Handler h = handlers.get(r.path);
		if (h != null) {
			return h.handle(r);
		}
		Kind k = kindOf(r.path);
		if (k == null) {
			throw new Fail(404, "没有这个接口：" + r.path);
		}
		return generic(r, k, verb(r.path));
	}

	static String module(String path) {
		int slash = path.lastIndexOf('/');
		String m = slash < 0 ? "" : path.substring(0, slash);
		return m.replace("/v1", "");
	}

	static String verb(String path) {
		String v = path.substring(path.lastIndexOf('/') + 1);
		int dot = v.indexOf('.');
		return dot < 0 ? v : v.substring(0, dot);
	}

	// ------------------------------ 通用处理器 ------------------------------

	public Object generic(Req r, Kind k, String verb) throws Fail {
		boolean change = verb.startsWith("save") || verb.startsWith("update") || verb.startsWith("delete");
		if (!change && (verb.startsWith("get") || verb.toLowerCase().endsWith("list") || "GET".equals(r.method))) {
			List<Map<String, Object>> found = query(r, k);
			if (isPaged(r) || verb.contains("List") || verb.toLowerCase().endsWith("list")) {
				return answerList(r, found);
			}
			return found.isEmpty() ? null : found.get(0);
		}
		if (verb.startsWith("update")) {
			Map<String, Object> changes = fields(r, k);
			List<Map<String, Object>> hit = locate(r, k);
			for (Map<String, Object> rec : hit) {
				rec.putAll(changes);
			}
			return hit.get(0);
		}
		if (verb.startsWith("delete")) {
			List<Map<String, Object>> hit = locate(r, k);
			for (Map<String, Object> rec : hit) {
				r.store.delete(k.name, rec);
			}
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("count", hit.size());
			return out;
		}
		return insert(r, k);
	}

	/** 该种类里符合请求参数的记录（owned 的只看自己的） */
	public List<Map<String, Object>> query(Req r, Kind k) throws Fail {
		final Map<String, Object> user = k.owned ? r.needUser() : null;
		final Map<String, String> filters = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!isControl(r, e.getKey()) && !e.getValue().isEmpty() && r.store.hasField(k.name, e.getKey())) {
				filters.put(e.getKey(), e.getValue());
			}
		}
		return r.store.find(k.name, rec -> {
			if (user != null && !Store.same(rec.get("userId"), user.get("userId"))) {
				return false;
			}
			for (Map.Entry<String, String> f : filters.entrySet()) {
				if (!Store.same(rec.get(f.getKey()), f.getValue())) {
					return false;
				}
			}
			return true;
		});
	}

	/** 新增：参数成字段，补编号、createTime、登录用户，上传的文件按字段名记下存放名（并记为 filePath） */
	public Map<String, Object> insert(Req r, Kind k) throws Fail {
		Map<String, Object> rec = fields(r, k);
		Map<String, Object> user = k.owned ? r.needUser() : r.user();
		if (user != null) {
			rec.put("userId", user.get("userId"));
			rec.put("userName", user.get("userName"));
			rec.put("userPhoto", user.get("photo"));
		}
		for (Map.Entry<String, String> f : r.files.entrySet()) {
			rec.put(f.getKey(), f.getValue());
			rec.put("filePath", f.getValue());
		}
		if (!rec.containsKey("createTime")) {
			rec.put("createTime", System.currentTimeMillis());
		}
		return r.store.insert(k.name, rec, k.ids);
	}

	/** 按 ids（逗号分隔）或该种类的编号字段找记录；找不到回错误 */
	public List<Map<String, Object>> locate(Req r, Kind k) throws Fail {
		String ids = r.get("ids");
		String key = k.ids[0];
		for (String idKey : k.ids) {
			if (ids == null && r.get(idKey) != null) {
				ids = r.get(idKey);
				key = idKey;
			}
		}
		if (ids == null || ids.isEmpty()) {
			throw new Fail("缺少参数 " + k.ids[0]);
		}
		final Map<String, Object> user = k.owned ? r.needUser() : null;
		final String idKey = key;
		final List<String> wanted = java.util.Arrays.asList(ids.split(","));
		List<Map<String, Object>> hit = r.store.find(k.name, rec -> wanted.contains(Store.text(rec.get(idKey)))
				&& (user == null || Store.same(rec.get("userId"), user.get("userId"))));
		if (hit.isEmpty()) {
			throw new Fail("记录不存在");
		}
		return hit;
	}

	/** 请求参数中可作记录字段的部分（去掉控制参数、账号参数、编号字段），数字串转成数 */
	public Map<String, Object> fields(Req r, Kind k) {
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!isControl(r, e.getKey()) && !isId(k, e.getKey())) {
				rec.put(e.getKey(), value(e.getValue()));
			}
		}
		return rec;
	}

	private static boolean isId(Kind k, String key) {
		for (String id : k.ids) {
			if (id.equals(key)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isControl(Req r, String key) {
		for (String c : CONTROL_KEYS) {
			if (c.equals(key)) {
				return true;
			}
		}
		return r.isAccountKey(key);
	}

	/** "12" → 12L；其余（含 0 开头的号码、小数）照旧是字符串 */
	public static Object value(String s) {
		if (s.matches("-?(0|[1-9]\\d{0,15})")) {
			return Long.parseLong(s);
		}
		return s;
	}

	public static boolean isPaged(Req r) {
		return r.get("nowPage") != null || r.get("onePageCount") != null;
	}

	/** 分页请求回 Page.java 读的 {page: 总页数, total: 总条数, data: [本页]}，否则回整个数组 */
	public static Object answerList(Req r, List<Map<String, Object>> all) {
		if (!isPaged(r)) {
			return all;
		}
		int size = (int) Math.max(1, Store.num(r.get("onePageCount", "10")));
		int now = (int) Math.max(1, Store.num(r.get("nowPage", "1")));
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (int i = (now - 1) * size; i < Math.min(all.size(), now * size); i++) {
			page.add(all.get(i));
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("page", (all.size() + size - 1) / size);
		out.put("total", all.size());
		out.put("data", page);
		return out;
	}
}

/*
 * 代替：应用后台服务器的首页区接口（后台替身的一部分）：首页明信片列表、删除、召回；时光派（动态）的发现、
 * 抄时光、好友动态、点赞、评论、删除、发表、由明信片建游记及游记详情、消息与好友动态数；图片上传；
 * 个人中心余额与代金券、提现及提现记录、账户明细、代金券列表；修改绑定手机、修改个人信息；加好友、是否好友。
 * 种类：postcards（明信片，fromId 发件人、toId 或 toPhone 收件人，tupType 1 未读 2 已召回 3 已读 4 已收礼 5 已拒收，
 * 一方删除只记 fromDelete / toDelete），posts（动态，type 0 游记、1 时光；travelId 为所出自的明信片），
 * postComments、postPraises、cashApplies（提现申请）、trades（账户明细）、vouchers、contacts、userUploads。
 * 动态、评论、账户明细的 createTime 是 yyyyMMddHHmmss 数字（应用按数字位读年月日）。
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeArea {

	static void register(Routes r) {
		r.on("tpUserPostcard/getTpUserPostcardList.do", HomeArea::postcards);
		r.on("tpUserPostcard/deleteTpUserPostcard.do", HomeArea::deletePostcard);
		r.on("tpUserPostcard/reBackcardById.do", HomeArea::recallPostcard);
		r.on("tpTimePine/getFindTimeAndCopyTime.do", HomeArea::timePai);
		r.on("tpTimePine/getTpTimePineByFrendsId.do", HomeArea::friendTimePai);
		r.on("tpPineReview/tpTimePineParise.do", HomeArea::praise);
		r.on("tpPineReview/tpTimePineReview.do", HomeArea::comment);
		r.on("tpTimePine/deleteTpTimePine.do", HomeArea::deletePost);
		r.on("tpTimePine/saveTpTimePine.do", HomeArea::publish);
		r.on("tpTimePine/saveTpTimePineByTravel.do", HomeArea::createTravel);
		r.on("tpScenicTravel/getNewContent.do", HomeArea::travelDetail);
		r.on("tpTimePine/getPineMessageAndFrendsTrends.do", HomeArea::newCounts);
		r.on("tpTimePine/updatePineMessageAndFrendsTrendsHasReaded.do", HomeArea::setRead);
		r.on("tpPhotos/saveUpLoadTpPhotos.do", HomeArea::upload);
		r.on("admin/tpUser/getUserCenterInfo.do", HomeArea::money);
		r.on("admin/tpUser/saveTpAtApply.do", HomeArea::cash);
		r.on("admin/tpUser/getTpAtApplyList.do", HomeArea::cashList);
		r.on("admin/tpUserTradingdetail/getTpUserTradingdetailList.do", HomeArea::trades);
		r.on("admin/tpUserVoucher/getTpUserVoucherList.do", HomeArea::vouchers);
		r.on("admin/tpUser/updatePhone.do", HomeArea::changePhone);
		r.on("admin/tpUser/updateUserInfo.do", HomeArea::updateUser);
		r.on("tpUserContact/saveTpUserContactById.do", HomeArea::addFriend);
		r.on("tpUserContact/getTpUserContactByUserId.do", HomeArea::isFriend);
	}

	/** 当前时刻，yyyyMMddHHmmss 数字 */
	static long now() {
		return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
	}

	/** 时间写成 yyyyMMddHHmmss 数字：别的区域按毫秒记的（13 位以内）换算过来，已是这种数字的照旧 */
	static long time14(Object v) {
		long n = Store.num(v);
		if (n > 0 && n < 10000000000000L) {
			return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(n)));
		}
		return n;
	}

	/** 新的在前 */
	private static final Comparator<Map<String, Object>> NEWEST = Comparator
			.comparingLong((Map<String, Object> m) -> time14(m.get("createTime"))).reversed();

	/** 回答用的副本，createTime 为 yyyyMMddHHmmss（应用按数字位读年月日） */
	static List<Map<String, Object>> views(List<Map<String, Object>> list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list) {
			Map<String, Object> view = new LinkedHashMap<String, Object>(m);
			view.put("createTime", time14(m.get("createTime")));
			out.add(view);
		}
		return out;
	}

	// ------------------------------ 明信片 ------------------------------

	/** 收件人编号：toId，按手机号寄的则是该手机号的用户 */
	static long receiver(Req r, Map<String, Object> card) {
		long to = Store.num(card.get("toId"));
		if (to == 0 && card.get("toPhone") != null) {
			Map<String, Object> u = r.store.first("users", "phone", Store.text(card.get("toPhone")));
			if (u != null) {
				to = Store.num(u.get("userId"));
			}
		}
		return to;
	}

	/** 我寄出且没删的 */
	static boolean sentBy(Map<String, Object> card, long me) {
		return Store.num(card.get("fromId")) == me && Store.num(card.get("fromDelete")) == 0;
	}

	/** 寄给我、没召回且我没删的 */
	static boolean receivedBy(Req r, Map<String, Object> card, long me) {
		return receiver(r, card) == me && Store.num(card.get("toDelete")) == 0 && Store.num(card.get("tupType")) != 2;
	}

	/** 我的明信片：type 0 收发全部，1 收到的，2 寄出的；其余与明信片字段同名的参数（如 tupType）按相等筛选 */
	static Object postcards(Req r) throws Fail {
		final long me = Store.num(r.needUser().get("userId"));
		final String type = r.get("type", "0");
		final Map<String, String> filters = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			String key = e.getKey();
			if (!"type".equals(key) && !"nowPage".equals(key) && !"onePageCount".equals(key) && !r.isAccountKey(key)
					&& !e.getValue().isEmpty() && r.store.hasField("postcards", key)) {
				filters.put(key, e.getValue());
			}
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> card : r.store.all("postcards")) {
			boolean mine;
			if ("1".equals(type)) {
				mine = receivedBy(r, card, me);
			} else if ("2".equals(type)) {
				mine = sentBy(card, me);
			} else {
				mine = sentBy(card, me) || receivedBy(r, card, me);
			}
			for (Map.Entry<String, String> f : filters.entrySet()) {
				mine = mine && Store.same(card.get(f.getKey()), f.getValue());
			}
			if (mine) {
				Map<String, Object> view = new LinkedHashMap<String, Object>(card);
				view.put("toId", receiver(r, card));
				view.put("createTime", time14(card.get("createTime")));
				fillUser(r, view, "fromId", "fromName", "fromPhoto");
				fillUser(r, view, "toId", "toName", "toPhoto");
				out.add(view);
			}
		}
		out.sort(NEWEST);
		return Routes.answerList(r, out);
	}

	/** 名字、头像没记下的从用户里补 */
	private static void fillUser(Req r, Map<String, Object> view, String idKey, String nameKey, String photoKey) {
		Map<String, Object> u = r.store.first("users", "userId", view.get(idKey));
		if (u != null) {
			if (Store.text(view.get(nameKey)).isEmpty()) {
				view.put(nameKey, u.get("userName"));
			}
			if (Store.text(view.get(photoKey)).isEmpty()) {
				view.put(photoKey, u.get("photo"));
			}
		}
	}

	private static Map<String, Object> card(Req r) throws Fail {
		Map<String, Object> card = r.store.first("postcards", "tupId", r.need("tupId"));
		if (card == null) {
			throw new Fail("明信片不存在");
		}
		return card;
	}

	/** 删除只从删的一方的列表里去掉，另一方照旧 */
	static Object deletePostcard(Req r) throws Fail {
		long me = Store.num(r.needUser().get("userId"));
		Map<String, Object> card = card(r);
		boolean done = false;
		if (Store.num(card.get("fromId")) == me) {
			card.put("fromDelete", 1);
			done = true;
		}
		if (receiver(r, card) == me) {
			card.put("toDelete", 1);
			done = true;
		}
		if (!done) {
			throw new Fail("明信片不存在");
		}
		return null;
	}

	/** 召回：只有寄件人，且对方还没收礼或拒收（tupType 1、3） */
	static Object recallPostcard(Req r) throws Fail {
		long me = Store.num(r.needUser().get("userId"));
		Map<String, Object> card = card(r);
		if (Store.num(card.get("fromId")) != me) {
			throw new Fail("只能召回自己寄出的明信片");
		}
		long tupType = Store.num(card.get("tupType"));
		if (tupType == 2) {
			throw new Fail("明信片已召回");
		}
		if (tupType >= 4) {
			throw new Fail("对方已处理这张明信片，不能召回");
		}
		card.put("tupType", 2);
		return null;
	}

	// ------------------------------ 时光派 ------------------------------

	/** 动态的回答：补上作者的名字头像、评论列表、评论数和点赞数 */
	static Map<String, Object> postView(Req r, Map<String, Object> post) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(post);
		view.put("createTime", time14(post.get("createTime")));
		Map<String, Object> u = r.store.first("users", "userId", post.get("userId"));
		if (u != null) {
			view.put("userName", u.get("userName"));
			view.put("userPhoto", u.get("photo"));
		}
		List<Map<String, Object>> reviews = r.store.find("postComments", c -> Store.same(c.get("ttpId"), post.get("ttpId")));
		view.put("reviewList", reviews);
		view.put("reviewNum", reviews.size());
		view.put("pariseNum", r.store.find("postPraises", p -> Store.same(p.get("ttpId"), post.get("ttpId"))).size());
		return view;
	}

	private static Object postList(Req r, List<Map<String, Object>> posts) {
		posts.sort(NEWEST.thenComparing(Comparator.comparingLong((Map<String, Object> m) -> Store.num(m.get("ttpId"))).reversed()));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : posts) {
			out.add(postView(r, p));
		}
		return Routes.answerList(r, out);
	}

	/** type 0 发现：所有人的动态；type 1 抄时光：自己的动态 */
	static Object timePai(Req r) throws Fail {
		final Object me = r.needUser().get("userId");
		final boolean mine = "1".equals(r.get("type", "0"));
		return postList(r, r.store.find("posts", p -> !mine || Store.same(p.get("userId"), me)));
	}

	/** 某个用户（userId）的动态 */
	static Object friendTimePai(Req r) throws Fail {
		final String userId = r.need("userId");
		return postList(r, r.store.find("posts", p -> Store.same(p.get("userId"), userId)));
	}

	private static Map<String, Object> post(Req r) throws Fail {
		Map<String, Object> post = r.store.first("posts", "ttpId", r.need("ttpId"));
		if (post == null) {
			throw new Fail("动态不存在");
		}
		return post;
	}

	/** 点赞：每人对一条动态只能赞一次 */
	static Object praise(Req r) throws Fail {
		final Object me = r.needUser().get("userId");
		final Map<String, Object> post = post(r);
		if (!r.store.find("postPraises", p -> Store.same(p.get("ttpId"), post.get("ttpId")) && Store.same(p.get("userId"), me)).isEmpty()) {
			throw new Fail("您已经赞过了");
		}
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("ttpId", post.get("ttpId"));
		rec.put("userId", me);
		rec.put("createTime", now());
		r.store.insert("postPraises", rec, "tppId");
		return postView(r, post);
	}

	/** 评论；replyId 非 0 时为回复那个用户 */
	static Object comment(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		Map<String, Object> post = post(r);
		String content = r.get("content", "").trim();
		if (content.isEmpty()) {
			throw new Fail("评论内容不能为空");
		}
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("ttpId", post.get("ttpId"));
		rec.put("content", content);
		rec.put("reuserId", me.get("userId"));
		rec.put("reuserName", me.get("userName"));
		long replyId = Store.num(r.get("replyId", "0"));
		rec.put("replyId", replyId);
		Map<String, Object> reply = replyId == 0 ? null : r.store.first("users", "userId", replyId);
		rec.put("replyName", reply == null ? "" : reply.get("userName"));
		rec.put("type", 1);
		rec.put("createTime", now());
		return r.store.insert("postComments", rec, "reviewId");
	}

	/** 只能删自己的动态，连同它的评论和赞 */
	static Object deletePost(Req r) throws Fail {
		Object me = r.needUser().get("userId");
		final Map<String, Object> post = post(r);
		if (!Store.same(post.get("userId"), me)) {
			throw new Fail("只能删除自己的动态");
		}
		r.store.delete("posts", post);
		r.store.all("postComments").removeIf(c -> Store.same(c.get("ttpId"), post.get("ttpId")));
		r.store.all("postPraises").removeIf(p -> Store.same(p.get("ttpId"), post.get("ttpId")));
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("count", 1);
		return out;
	}

	private static Map<String, Object> newPost(Req r, Map<String, Object> me, int type) {
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("userId", me.get("userId"));
		rec.put("userName", me.get("userName"));
		rec.put("userPhoto", me.get("photo"));
		rec.put("type", type);
		rec.put("state", 0);
		rec.put("createTime", now());
		return rec;
	}

	/** 发表时光：文字和图片至少有一样 */
	static Object publish(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		String content = r.get("content", "").trim();
		String photos = r.get("photos", "");
		if (content.isEmpty() && photos.isEmpty()) {
			throw new Fail("请写点内容或选择图片");
		}
		Map<String, Object> rec = newPost(r, me, 1);
		rec.put("ttpTitle", "");
		rec.put("content", content);
		// 应用以“,”连起上传的图片名；时光拍的列表按“;”分开一条动态的图片，服务器照那样回答
		rec.put("photos", photos.replace(',', ';'));
		rec.put("travelId", 0);
		return r.store.insert("posts", rec, "ttpId");
	}

	/** 由自己收发的一张明信片（tupId）建游记动态，tupId 为 0 时是时光拍里新写的（不出自明信片）：标题、故事、图片必填 */
	static Object createTravel(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		long myId = Store.num(me.get("userId"));
		long tupId = Store.num(r.need("tupId"));
		if (tupId != 0) {
			Map<String, Object> card = card(r);
			if (!sentBy(card, myId) && !receivedBy(r, card, myId)) {
				throw new Fail("明信片不存在");
			}
		}
		String title = r.get("ttpTitle", "").trim();
		String story = r.get("story", "").trim();
		String photos = r.get("photos", "");
		if (title.isEmpty() || story.isEmpty() || photos.isEmpty()) {
			throw new Fail("请填写标题、故事并选择图片");
		}
		Map<String, Object> rec = newPost(r, me, 0);
		// 从明信片写的游记以明信片编号为游记编号；另写的以负的动态编号为游记编号，各有各的，碰不上明信片的编号
		rec.put("travelId", tupId != 0 ? tupId : -r.store.nextId("posts", "ttpId"));
		rec.put("ttpTitle", title);
		rec.put("content", story);
		rec.put("photos", photos);
		rec.put("videoPath", r.get("video", ""));
		rec.put("cityName", r.get("citysName", ""));
		rec.put("longitude", Store.dbl(r.get("longitude")));
		rec.put("latitude", Store.dbl(r.get("latitude")));
		return r.store.insert("posts", rec, "ttpId");
	}

	/** 游记详情：travelId 最新的那条游记动态，加上明信片所带礼物的订单，及 userId 是否收藏（type 2） */
	static Object travelDetail(Req r) throws Fail {
		final String travelId = r.need("travelId");
		List<Map<String, Object>> found = r.store.find("posts",
				p -> Store.num(p.get("type")) == 0 && Store.same(p.get("travelId"), travelId));
		if (found.isEmpty()) {
			throw new Fail("游记不存在");
		}
		found.sort(NEWEST);
		Map<String, Object> post = found.get(0);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("title", post.get("ttpTitle"));
		out.put("story", post.get("content"));
		out.put("citysName", post.get("cityName"));
		out.put("voide", post.get("videoPath"));
		List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
		for (String p : Store.text(post.get("photos")).split(",")) {
			if (!p.isEmpty()) {
				Map<String, Object> photo = new LinkedHashMap<String, Object>();
				photo.put("photo", p);
				photos.add(photo);
			}
		}
		out.put("photos", photos);
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		// 随这张明信片寄出的礼品订单（寄送时订单记下 tupId，拒收后去掉）
		for (Map<String, Object> o : r.store.find("orders", o -> Store.same(o.get("tupId"), travelId))) {
			Map<String, Object> view = new LinkedHashMap<String, Object>();
			view.put("busiId", o.get("busiId"));
			view.put("busiName", o.get("busiName"));
			Map<String, Object> shop = r.store.first("shops", "busiId", o.get("busiId"));
			view.put("logo", shop == null ? "" : shop.get("logo"));
			view.put("orderId", o.get("orderId"));
			view.put("goods", o.get("goodsList"));
			orders.add(view);
		}
		out.put("orders", orders);
		final String userId = r.get("userId", "");
		List<Map<String, Object>> coll = r.store.find("collections", c -> !userId.isEmpty()
				&& Store.same(c.get("userId"), userId) && Store.num(c.get("type")) == 2 && Store.same(c.get("resourcesId"), travelId));
		out.put("collection", !coll.isEmpty());
		out.put("c_id", coll.isEmpty() ? 0 : Store.num(coll.get(0).get("c_id")));
		return out;
	}

	/** 上次看时光派之后：别人对我的动态的评论和回复我的评论数、我的联系人发的动态数 */
	static Object newCounts(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		final Object myId = me.get("userId");
		final long since = Store.num(me.get("pineReadTime"));
		int messages = 0;
		for (Map<String, Object> c : r.store.all("postComments")) {
			if (Store.num(c.get("createTime")) <= since || Store.same(c.get("reuserId"), myId)) {
				continue;
			}
			Map<String, Object> post = r.store.first("posts", "ttpId", c.get("ttpId"));
			if (Store.same(c.get("replyId"), myId) || post != null && Store.same(post.get("userId"), myId)) {
				messages++;
			}
		}
		final List<String> friends = new ArrayList<String>();
		for (Map<String, Object> c : r.store.find("contacts", c -> Store.same(c.get("userId"), myId))) {
			if (Store.num(c.get("registId")) > 0) {
				friends.add(Store.text(c.get("registId")));
			}
		}
		int dynamics = r.store.find("posts", p -> Store.num(p.get("createTime")) > since
				&& friends.contains(Store.text(p.get("userId")))).size();
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("messageCount", messages);
		out.put("dynamicCount", dynamics);
		return out;
	}

	/** 看过了：之后的才算新 */
	static Object setRead(Req r) throws Fail {
		r.needUser().put("pineReadTime", now());
		return null;
	}

	/** 上传一张图片，回存放名 filePath（不进在线图库） */
	static Object upload(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		String name = r.files.get("imageFile");
		if (name == null) {
			throw new Fail("请选择图片");
		}
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("userId", me.get("userId"));
		rec.put("filePath", name);
		rec.put("createTime", now());
		return r.store.insert("userUploads", rec, "fileId");
	}

	// ------------------------------ 个人中心 ------------------------------

	/** 余额，及可用（tucState 0）代金券的总面值 */
	static Object money(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		double voucher = 0;
		for (Map<String, Object> v : r.store.find("vouchers", v -> Store.same(v.get("userId"), me.get("userId")))) {
			if (Store.num(v.get("tucState")) == 0) {
				voucher += Store.dbl(v.get("price"));
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("money", Store.dbl(me.get("money")));
		out.put("voucher", voucher);
		return out;
	}

	/** 提现申请：从余额扣下，记提现申请（未处理）和一条提现明细（tbtType 4） */
	static Object cash(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		double amount = Store.dbl(r.need("tbtMoney"));
		if (amount <= 0) {
			throw new Fail("请输入提现金额");
		}
		double balance = Store.dbl(me.get("money"));
		if (amount > balance) {
			throw new Fail("余额不足");
		}
		me.put("money", balance - amount);
		Map<String, Object> apply = new LinkedHashMap<String, Object>();
		apply.put("userId", me.get("userId"));
		apply.put("money", amount);
		apply.put("account", r.need("account"));
		apply.put("cardName", r.need("cardName"));
		apply.put("applyState", 0);
		apply.put("createTime", now());
		r.store.insert("cashApplies", apply, "ataId");
		Map<String, Object> trade = new LinkedHashMap<String, Object>();
		trade.put("userId", me.get("userId"));
		trade.put("tbtType", 4);
		trade.put("tbtMoney", amount);
		trade.put("createTime", now());
		r.store.insert("trades", trade, "tbtId");
		return apply;
	}

	static Object cashList(Req r) throws Fail {
		final Object me = r.needUser().get("userId");
		List<Map<String, Object>> list = r.store.find("cashApplies", a -> Store.same(a.get("userId"), me));
		list.sort(NEWEST);
		return Routes.answerList(r, views(list));
	}

	static Object trades(Req r) throws Fail {
		List<Map<String, Object>> list = r.routes().query(r, r.routes().kind("trades"));
		list.sort(NEWEST);
		return Routes.answerList(r, views(list));
	}

	/** 代金券：普通券（tucType 1）在前、活动券在后（应用按此插标题），同类新的在前；可按 tucState 筛 */
	static Object vouchers(Req r) throws Fail {
		List<Map<String, Object>> list = r.routes().query(r, r.routes().kind("vouchers"));
		list.sort(Comparator.comparingLong((Map<String, Object> v) -> Store.num(v.get("tucType")))
				.thenComparing(Comparator.comparingLong((Map<String, Object> v) -> Store.num(v.get("tuvId"))).reversed()));
		return Routes.answerList(r, list);
	}

	/** 换绑手机：新号码须未注册，并核对发到新号码的换绑验证码（type 3），用掉它 */
	static Object changePhone(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		final String phone = r.need("newPhone");
		final String code = r.need("code");
		if (r.store.first("users", "phone", phone) != null) {
			throw new Fail("该手机号已注册");
		}
		List<Map<String, Object>> hit = r.store.find("codes", c -> Store.same(c.get("phone"), phone)
				&& Store.same(c.get("type"), "3") && Store.same(c.get("code"), code));
		if (hit.isEmpty()) {
			throw new Fail("验证码错误");
		}
		r.store.delete("codes", hit.get(0));
		me.put("phone", phone);
		return null;
	}

	/** 修改个人信息：sex、birthday、address、blog（存为 sinablog）、qq、nickname，及上传的头像 photo；回用户 */
	static Object updateUser(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		for (String key : new String[] { "sex", "birthday", "address", "qq", "nickname" }) {
			if (r.get(key) != null) {
				me.put(key, Routes.value(r.get(key)));
			}
		}
		if (r.get("blog") != null) {
			me.put("sinablog", r.get("blog"));
		}
		if (r.files.get("photo") != null) {
			me.put("photo", r.files.get("photo"));
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>(me);
		out.remove("password");
		return out;
	}

	// ------------------------------ 联系人 ------------------------------

	private static List<Map<String, Object>> contactsOf(Req r, final Object me, final Object friendId) {
		return r.store.find("contacts", c -> Store.same(c.get("userId"), me) && Store.same(c.get("registId"), friendId));
	}

	/** 把一个注册用户（friendId）加为我的联系人 */
	static Object addFriend(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		Map<String, Object> friend = r.store.first("users", "userId", r.need("friendId"));
		if (friend == null) {
			throw new Fail("用户不存在");
		}
		if (Store.same(friend.get("userId"), me.get("userId"))) {
			throw new Fail("不能添加自己");
		}
		if (!contactsOf(r, me.get("userId"), friend.get("userId")).isEmpty()) {
			throw new Fail("已经是您的联系人");
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("userId", me.get("userId"));
		c.put("registId", friend.get("userId"));
		c.put("isRegist", 1);
		c.put("contactName", friend.get("userName"));
		c.put("remark", "");
		c.put("phone", friend.get("phone"));
		c.put("photo", friend.get("photo"));
		c.put("qq", Store.text(friend.get("qq")));
		c.put("sinablog", Store.text(friend.get("sinablog")));
		c.put("address", friend.get("address"));
		c.put("sex", friend.get("sex"));
		c.put("birthday", friend.get("birthday"));
		c.put("createTime", System.currentTimeMillis());
		return r.store.insert("contacts", c, "contactId");
	}

	/** userId 在我的联系人里的条数 */
	static Object isFriend(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("isExist", contactsOf(r, me.get("userId"), r.need("userId")).size());
		return out;
	}
}

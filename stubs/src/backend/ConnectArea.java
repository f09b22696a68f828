/*
 * 代替：应用后台服务器的联系人接口（后台替身的一部分）：我的联系人列表、导入通讯录 / 按手机号添加、按手机号查用户、
 * 取联系人详情（按注册用户 id）、邀请短信的内容。改备注（updateTpUserContact）、删除（deleteTpUserContact）走通用约定。
 * 种类 contacts：{contactId, userId 所属用户, registId 对方的用户 id（未注册为 0）, isRegist 1 已注册, contactName,
 * remark, phone, photo, qq, sinablog, address, sex, birthday}。对方是否注册按手机号在 users 里查：
 * 已注册的，回答里的头像和资料取对方自己的。加好友、是否好友在 HomeArea。
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectArea {

	/** 对方是注册用户时，回答里取对方自己的这些资料 */
	private static final String[] PROFILE = { "sex", "birthday", "address", "qq", "sinablog" };

	static void register(Routes r) {
		r.on("tpUserContact/getTpUserContactList.do", ConnectArea::list);
		r.on("tpUserContact/saveTpUserContact.do", ConnectArea::add);
		r.on("tpUserContact/getTpUserContactListByPhone.do", ConnectArea::searchUser);
		r.on("tpUserContact/getTpUserContactById.do", ConnectArea::byRegistId);
		r.on("tpUserContact/getTpUserContactComm.do", ConnectArea::invite);
	}

	/** 我的联系人 */
	static Object list(Req r) throws Fail {
		final Object me = r.needUser().get("userId");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : r.store.find("contacts", c -> Store.same(c.get("userId"), me))) {
			out.add(view(r, c));
		}
		return Routes.answerList(r, out);
	}

	/**
	 * 加一个联系人（导入通讯录逐个发来，或按手机号添加）：userPhone 必填，不能加自己，同一号码不能重复；
	 * 号码已注册的记下对方的用户 id。头像取上传的 photoFile，或参数 photo，或对方的头像。
	 */
	static Object add(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		final Object myId = me.get("userId");
		final String phone = r.need("userPhone");
		if (Store.same(phone, me.get("phone"))) {
			throw new Fail("不能添加自己");
		}
		if (!r.store.find("contacts", c -> Store.same(c.get("userId"), myId) && Store.same(c.get("phone"), phone)).isEmpty()) {
			throw new Fail("已经是您的联系人");
		}
		Map<String, Object> u = r.store.first("users", "phone", phone);
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("userId", myId);
		c.put("registId", u == null ? 0 : u.get("userId"));
		c.put("isRegist", u == null ? 0 : 1);
		c.put("contactName", r.get("contactName", u == null ? phone : Store.text(u.get("userName"))));
		c.put("remark", "");
		c.put("phone", phone);
		String photo = r.files.get("photoFile");
		if (photo == null) {
			photo = r.get("photo", u == null ? "" : Store.text(u.get("photo")));
		}
		c.put("photo", photo);
		for (String key : PROFILE) {
			String v = r.get(key);
			c.put(key, v != null ? Routes.value(v) : u != null ? u.get(key) : "sex".equals(key) || "birthday".equals(key) ? 0 : "");
		}
		c.put("createTime", System.currentTimeMillis());
		r.store.insert("contacts", c, "contactId");
		return view(r, c);
	}

	/** 按手机号查注册用户（searchPhone），没有则 data 为 null；只回公开的资料 */
	static Object searchUser(Req r) throws Fail {
		r.needUser();
		Map<String, Object> u = r.store.first("users", "phone", r.need("searchPhone"));
		if (u == null) {
			return null;
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "userId", "userName", "nickname", "phone", "photo", "sex", "birthday", "address",
				"sinablog", "qq" }) {
			out.put(key, u.get(key));
		}
		return out;
	}

	/** 按对方的用户 id（registId）取联系人详情；对方不在我的联系人里时，回对方的资料（contactId 为 0） */
	static Object byRegistId(Req r) throws Fail {
		final Object myId = r.needUser().get("userId");
		final String registId = r.need("registId");
		Map<String, Object> u = r.store.first("users", "userId", registId);
		if (u == null) {
			throw new Fail("用户不存在");
		}
		for (Map<String, Object> c : r.store.find("contacts", c -> Store.same(c.get("userId"), myId))) {
			if (Store.same(c.get("registId"), registId) || Store.same(c.get("phone"), u.get("phone"))) {
				return view(r, c);
			}
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("contactId", 0);
		c.put("userId", myId);
		c.put("contactName", u.get("userName"));
		c.put("remark", "");
		c.put("phone", u.get("phone"));
		c.put("photo", "");
		return view(r, c);
	}

	/** 邀请未注册的联系人（contactId）用应用的短信内容，带最新安装包的下载地址 */
	static Object invite(Req r) throws Fail {
		Map<String, Object> me = r.needUser();
		Map<String, Object> c = r.routes().locate(r, r.routes().kind("contacts")).get(0);
		StringBuilder sms = new StringBuilder();
		sms.append(Store.text(c.get("contactName"))).append("，我是").append(Store.text(me.get("userName")))
				.append("，我在用“明信片”给朋友寄明信片，你也来试试吧！");
		Map<String, Object> latest = null;
		for (Map<String, Object> v : r.store.all("versions")) {
			if (latest == null || Store.num(v.get("versionCode")) > Store.num(latest.get("versionCode"))) {
				latest = v;
			}
		}
		if (latest != null) {
			sms.append("下载：").append(r.server.base()).append("files/").append(Store.text(latest.get("apk")));
		}
		return sms.toString();
	}

	/** 回答用的联系人：号码已注册的，标上对方的用户 id，头像和资料取对方自己的 */
	static Map<String, Object> view(Req r, Map<String, Object> c) {
		Map<String, Object> out = new LinkedHashMap<String, Object>(c);
		Map<String, Object> u = r.store.first("users", "phone", c.get("phone"));
		if (u == null) {
			out.put("registId", 0);
			out.put("isRegist", 0);
			return out;
		}
		out.put("registId", u.get("userId"));
		out.put("isRegist", 1);
		if (!Store.text(u.get("photo")).isEmpty()) {
			out.put("photo", u.get("photo"));
		}
		for (String key : PROFILE) {
			if (u.get(key) != null) {
				out.put(key, u.get(key));
			}
		}
		return out;
	}
}

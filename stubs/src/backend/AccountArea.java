/*
 * 代替：应用后台服务器的账号接口（后台替身的一部分）：登录、发验证码、核对验证码、注册、找回/修改密码。
 * 用户存在种类 users（password 为 md5 串，如应用 CipherUtils.md5 所发），验证码存在种类 codes。
 */
package backend;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountArea {

	/** 登录失败的错误码（LoginAction 读原始回答的 code） */
	public static final int LOGIN_FAILED = 10001;

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Routes r) {
		r.on("admin/tpUser/login.do", AccountArea::login);
		r.on("admin/tpPhoneVerifycode/saveTpPhoneVerifycode.do", AccountArea::sendCode);
		r.on("admin/tpPhoneVerifycode/vercode.do", AccountArea::checkCode);
		r.on("admin/tpUser/register.do", AccountArea::registerUser);
		r.on("admin/tpUser/updatePassword.do", AccountArea::resetPassword);
		r.on("admin/tpUser/updatePass.do", AccountArea::changePassword);
	}

	/** 用户名或手机号 + md5 密码 */
	static Object login(Req r) throws Fail {
		String name = r.need("userName");
		String pass = r.need("password");
		List<Map<String, Object>> found = r.store.find("users",
				u -> (Store.same(u.get("userName"), name) || Store.same(u.get("phone"), name))
						&& Store.same(u.get("password"), pass));
		if (found.isEmpty()) {
			throw new Fail(LOGIN_FAILED, "用户名或密码错误");
		}
		return found.get(0);
	}

	/** 发验证码：type 1 注册、3 换绑手机（手机号须未注册），type 2 找回密码（须已注册） */
	static Object sendCode(Req r) throws Fail {
		String phone = r.need("phone");
		String type = r.get("type", "1");
		boolean known = r.store.first("users", "phone", phone) != null;
		if (("1".equals(type) || "3".equals(type)) && known) {
			throw new Fail("该手机号已注册");
		}
		if ("2".equals(type) && !known) {
			throw new Fail("该手机号尚未注册");
		}
		r.store.all("codes").removeIf(c -> Store.same(c.get("phone"), phone) && Store.same(c.get("type"), type));
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("phone", phone);
		rec.put("type", type);
		rec.put("code", code);
		rec.put("createTime", System.currentTimeMillis());
		r.store.insert("codes", rec, "codeId");
		// This stub only prints the code to standard output, so it never reaches the phone. The
		// app's real server sends the code to that phone number.
		System.out.println("[后台替身] 发往 " + phone + " 的验证码：" + code);
		return null;
	}

	/** 核对验证码（不用掉它，注册或重设密码时才用掉） */
	static Object checkCode(Req r) throws Fail {
		code(r, r.need("phone"), r.get("type"), false);
		return null;
	}

	/** 注册：核对注册验证码，用户名和手机号都不可重复 */
	static Object registerUser(Req r) throws Fail {
		String phone = r.need("phone");
		String name = r.need("userName");
		String pass = r.need("password");
		if (r.store.first("users", "phone", phone) != null) {
			throw new Fail("该手机号已注册");
		}
		if (r.store.first("users", "userName", name) != null) {
			throw new Fail("该用户名已被使用");
		}
		code(r, phone, "1", true);
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("userName", name);
		u.put("nickname", name);
		u.put("phone", phone);
		u.put("password", pass);
		u.put("qq", r.get("qq", ""));
		u.put("sinablog", r.get("blog", ""));
		u.put("photo", "");
		u.put("sex", 0);
		u.put("birthday", 0);
		u.put("address", "");
		u.put("money", 0);
		u.put("voucher", 0);
		u.put("integral", 0);
		u.put("createTime", System.currentTimeMillis());
		r.store.insert("users", u, "userId");
		u.put("token", "rong-" + u.get("userId") + "-" + Long.toHexString(RANDOM.nextLong()));
		return u;
	}

	/** 找回密码：核对 type 2 的验证码后换成 newPassword */
	static Object resetPassword(Req r) throws Fail {
		String phone = r.need("phone");
		String pass = r.need("newPassword");
		Map<String, Object> u = r.store.first("users", "phone", phone);
		if (u == null) {
			throw new Fail("该手机号尚未注册");
		}
		code(r, phone, "2", true);
		u.put("password", pass);
		return null;
	}

	/** 登录后改密码：账号参数（旧密码）对上才改 */
	static Object changePassword(Req r) throws Fail {
		Map<String, Object> u = r.needUser();
		u.put("password", r.need("newPassword"));
		return null;
	}

	/** 核对 phone 的验证码（type 为 null 时不论类型），不对则回错误；use 为真时用掉它 */
	private static void code(Req r, String phone, String type, boolean use) throws Fail {
		String given = r.need("code");
		List<Map<String, Object>> hit = r.store.find("codes", c -> Store.same(c.get("phone"), phone)
				&& (type == null || Store.same(c.get("type"), type)) && Store.same(c.get("code"), given));
		if (hit.isEmpty()) {
			throw new Fail("验证码错误");
		}
		if (use) {
			r.store.delete("codes", hit.get(0));
		}
	}
}

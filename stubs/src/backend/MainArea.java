/*
 * 代替：应用后台服务器的启动相关接口（后台替身的一部分）：检查新版本与安装包/差分包下载、融云 token、
 * 手机号归属地（XGLLConfig.GET_HOME_LOC 原指向的外部号段查询）。启动页照片走通用约定（种类 splashPhotos）。
 * 版本存在种类 versions：{versionCode, version, updateContent, apk: files/ 下的安装包名}。
 * 这些占位安装包像真安装包那样用同一个（测试用）密钥以 jarsigner 签过名：应用只安装与已装客户端同签名的包。
 */
package backend;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainArea {

	static void register(Routes r) {
		r.on("admin/tpUser/checkUpdate.do", MainArea::checkUpdate);
		r.on("tpUserToken/saveTpUserToken.do", MainArea::guestToken);
		r.on("tpUserToken/getTpUserTokenByUserId.do", MainArea::userToken);
		r.on("mobile_tel_segment.htm", MainArea::homeLoc);
	}

	/** 比请求的 versionCode 新的最高版本；本机还有旧版安装包时另给差分包地址（isIncreament 1） */
	static Object checkUpdate(Req r) {
		long now = Store.num(r.get("versionCode", "0"));
		Map<String, Object> latest = null;
		Map<String, Object> old = null;
		for (Map<String, Object> v : r.store.all("versions")) {
			long code = Store.num(v.get("versionCode"));
			if (latest == null || code > Store.num(latest.get("versionCode"))) {
				latest = v;
			}
			if (code == now) {
				old = v;
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		boolean update = latest != null && Store.num(latest.get("versionCode")) > now;
		out.put("isUpdate", update);
		out.put("version", update ? latest.get("version") : "");
		out.put("updateContent", update ? latest.get("updateContent") : "");
		out.put("url", update ? r.server.base() + "files/" + latest.get("apk") : "");
		boolean patch = update && old != null && r.server.file(Store.text(old.get("apk"))) != null;
		out.put("patch", patch ? r.server.base() + "files/patch/" + now + "-" + Store.num(latest.get("versionCode")) : "");
		out.put("isIncreament", patch ? 1 : 0);
		return out;
	}

	/** files/patch/<旧版本号>-<新版本号>：两个版本安装包之间的 bsdiff 差分包（PatchUtils 用它合成新包） */
	static Routes.Raw patch(BackendServer s, String fromTo) throws Exception {
		String[] ft = fromTo.split("-");
		if (ft.length != 2) {
			return null;
		}
		File from = null;
		File to = null;
		synchronized (s.store) {
			for (Map<String, Object> v : s.store.all("versions")) {
				if (Store.same(v.get("versionCode"), ft[0])) {
					from = s.file(Store.text(v.get("apk")));
				}
				if (Store.same(v.get("versionCode"), ft[1])) {
					to = s.file(Store.text(v.get("apk")));
				}
			}
		}
		if (from == null || to == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Diff.diff(Files.readAllBytes(from.toPath()), Files.readAllBytes(to.toPath()), out);
		return new Routes.Raw("application/octet-stream", out.toByteArray());
	}

	/** 未登录设备的融云 token：每次发一个新的 */
	static Object guestToken(Req r) {
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("createTime", System.currentTimeMillis());
		r.store.insert("tokens", rec, "tokenId");
		rec.put("token", "guest-" + rec.get("tokenId"));
		return rec;
	}

	/** 某用户（registId）的融云 token */
	static Object userToken(Req r) throws Fail {
		Map<String, Object> u = r.store.first("users", "userId", r.need("registId"));
		if (u == null) {
			throw new Fail("用户不存在");
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("userId", u.get("userId"));
		out.put("token", u.get("token"));
		return out;
	}

	/** 手机号归属地：种类 telSegments 里前缀最长的号段 {prefix, province, city}；原样 JSON，不套信封 */
	static Object homeLoc(Req r) {
		String tel = r.get("tel", "");
		Map<String, Object> best = null;
		for (Map<String, Object> seg : r.store.all("telSegments")) {
			String prefix = Store.text(seg.get("prefix"));
			if (tel.startsWith(prefix) && (best == null || prefix.length() > Store.text(best.get("prefix")).length())) {
				best = seg;
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("mts", tel.length() >= 7 ? tel.substring(0, 7) : tel);
		out.put("province", best == null ? "" : best.get("province"));
		out.put("city", best == null ? "" : best.get("city"));
		out.put("telString", tel);
		return new Routes.Raw("application/json; charset=UTF-8", Store.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
	}
}

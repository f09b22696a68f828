/*
 * 代替：应用 common 包用到的外部服务（后台替身的一部分）：GetExpress 原来查询的快递接口。
 * 快递记录存在种类 expresses：{com: 快递公司代码, mailNo: 运单号, expTextName: 公司名, status, data: [{time, context}…]}。
 * 回答是快递接口自己的格式（不套应用的信封）：{status, message, errCode, mailNo, expTextName, data}。
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommonArea {

	static void register(Routes r) {
		r.on("express", CommonArea::express);
	}

	static Object express(Req r) {
		String com = r.get("com", "");
		String nu = r.get("nu", "");
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		Map<String, Object> found = null;
		// This stub answers only from the seeded expresses records, matched exactly on com and
		// mailNo. The courier query service it stands in for looks up live tracking data.
		for (Map<String, Object> e : r.store.all("expresses")) {
			if (Store.same(e.get("com"), com) && Store.same(e.get("mailNo"), nu)) {
				found = e;
			}
		}
		out.put("status", found == null ? 0 : Store.num(found.get("status")));
		out.put("message", found == null ? "查询无结果" : "ok");
		out.put("errCode", 0);
		out.put("mailNo", nu);
		out.put("expTextName", found == null ? "" : Store.text(found.get("expTextName")));
		out.put("data", found == null ? new ArrayList<Object>() : found.get("data"));
		return new Routes.Raw("application/json; charset=UTF-8", Store.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
	}
}

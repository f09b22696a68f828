/*
 * 代替：应用后台服务器的故事地点与收藏接口（后台替身的一部分）。
 * 故事地点：种类 spots 里所在城市相符的景点，按离请求坐标由近到远，scope 公里以外的不要。
 * 收藏：新增、取消走通用约定（种类 collections，编号 c_id/cid）；我的收藏列表补上所收藏东西的名字和图片：
 * type 1 为商品（goods 的 goodsId），type 2 为游记动态（posts 的 travelId）；createTime 为 yyyyMMddHHmmss（应用按数字位读）。
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GlobalArea {

	static void register(Routes r) {
		r.on("tpScenicInfo/v1/getStoryPlaceByScenicInfo.do", GlobalArea::storyPlace);
		r.on("tpCollection/v1/getTpCollectionList.do", GlobalArea::myCollections);
	}

	static Object storyPlace(Req r) throws Fail {
		final String city = r.get("storyPlace", "").replace("市", "");
		final double lat = Store.dbl(r.get("latitude"));
		final double lng = Store.dbl(r.get("longitude"));
		final double scope = Store.dbl(r.get("scope", "10"));
		final boolean located = lat != 0 || lng != 0;
		List<Map<String, Object>> found = r.store.find("spots", s -> {
			String c = Store.text(s.get("cityName")) + Store.text(s.get("citysName"));
			if (!city.isEmpty() && !c.contains(city)) {
				return false;
			}
			return !located || km(lat, lng, s) <= scope;
		});
		if (located) {
			found.sort(Comparator.comparingDouble(s -> km(lat, lng, s)));
		}
		return Routes.answerList(r, found);
	}

	static Object myCollections(Req r) throws Fail {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : r.routes().query(r, r.routes().kind("collections"))) {
			Map<String, Object> view = new LinkedHashMap<String, Object>(c);
			view.put("createTime", HomeArea.time14(c.get("createTime")));
			if (Store.same(c.get("type"), 1)) {
				Map<String, Object> g = r.store.first("goods", "goodsId", c.get("resourcesId"));
				if (g != null) {
					put(view, "travelTitle", g.get("goodsName"));
					put(view, "goodsName", g.get("goodsName"));
					put(view, "travePhotos", Store.text(g.get("pictures")));
					put(view, "pictures", g.get("pictures"));
					put(view, "retailPrice", g.get("retailPrice"));
					put(view, "saleNum", g.get("saleNum"));
					put(view, "busiName", g.get("busiName"));
					put(view, "busiLogo", g.get("logo"));
				}
			} else {
				Map<String, Object> p = r.store.first("posts", "travelId", c.get("resourcesId"));
				if (p != null) {
					put(view, "travelTitle", p.get("ttpTitle"));
					put(view, "travePhotos", Store.text(p.get("photos")));
					put(view, "userName", p.get("userName"));
					put(view, "userphoto", p.get("userPhoto"));
				}
			}
			out.add(view);
		}
		return Routes.answerList(r, out);
	}

	private static void put(Map<String, Object> view, String key, Object value) {
		if (value != null) {
			view.put(key, value);
		}
	}

	/** 两点间的大致距离（公里） */
	static double km(double lat, double lng, Map<String, Object> spot) {
		double dLat = Math.toRadians(Store.dbl(spot.get("latitude")) - lat);
		double dLng = Math.toRadians(Store.dbl(spot.get("longitude")) - lng) * Math.cos(Math.toRadians(lat));
		return 6371 * Math.sqrt(dLat * dLat + dLng * dLng);
	}
}

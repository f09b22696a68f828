package com.oblazo.xgll.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 取值
 */
public class JsonUtil {

	/**
	 * 取 json 对象中 key 的值的文本（对象、数组为其 JSON 文本）；
	 * json 不是对象、key 不存在或为 null 时返回 null
	 */
	public static String getJsonValueByKey(String json, String key) {
		if (json == null || key == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			if (object.isNull(key)) {
				return null;
			}
			return object.get(key).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}

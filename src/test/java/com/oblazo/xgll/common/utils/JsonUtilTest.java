/*
 * Checks that getJsonValueByKey returns a key's value as JSON text, which can be passed back in
 * for a nested key or parsed as a JSONArray. It returns null for a missing key or when the input
 * is an array.
 */
package com.oblazo.xgll.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.junit.Test;

public class JsonUtilTest {

	@Test
	public void pullsOneSectionOfTheRecommendAnswerAsJsonText() throws Exception {
		String section = "{\"goods\":{\"data\":[{\"goodsId\":7},{\"goodsId\":8}],\"page\":1}}";
		String goods = JsonUtil.getJsonValueByKey(section, "goods");
		JSONArray data = new JSONArray(JsonUtil.getJsonValueByKey(goods, "data"));
		assertEquals(2, data.length());
		assertEquals(8, data.getJSONObject(1).getInt("goodsId"));
		assertNull(JsonUtil.getJsonValueByKey(section, "busiSubject"));
		assertNull(JsonUtil.getJsonValueByKey("[1,2]", "goods"));
	}
}

/*
 * Fetches parcel tracking for a courier code and waybill number over HTTP and copies the JSON
 * reply into plain maps. A lazily created singleton serves getExpressMap, which builds a GET URL
 * carrying the credentials, reads the whole UTF-8 body, and copies the top-level status fields
 * plus each step's time and context into the result.
 */
package com.oblazo.xgll.common;

import com.oblazo.kernel.log.L;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExpress {
	private GetExpress() {
	}

	private static GetExpress getExpress;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static GetExpress getInstance() {
		if (getExpress == null) {
			getExpress = new GetExpress();
		}
		return getExpress;
	}

	private static final String id = "YOUR_APP_ID";
	/**
	 * Chosen once at class load: without the xgll.web system property the public ickd endpoint is
	 * used, otherwise XGLLConfig.WEB plus "express".
	 */
	private static final String kuaidi = System.getProperty("xgll.web") == null ? "http://api.ickd.cn/" : XGLLConfig.WEB + "express";
	private static final String secret = "YOUR_APP_SECRET";

	public Map<String, Object> getExpressMap(String company, String number)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		String encodedCompany = URLEncoder.encode(String.valueOf(company), "UTF-8");
		String encodedNumber = URLEncoder.encode(String.valueOf(number), "UTF-8");
		// The id and secret travel in the query string, while the log line below leaves them out.
		String path = kuaidi + "?id=" + id + "&secret=" + secret + "&com="
				+ encodedCompany + "&nu=" + encodedNumber + "&encode=utf8";
		// 日志中不输出密钥
		L.i("快递路径-------------" + kuaidi + "?com=" + encodedCompany
				+ "&nu=" + encodedNumber + "&encode=utf8");
		URL getUrl = new URL(path);
		HttpURLConnection connection = (HttpURLConnection) getUrl
				.openConnection();
		// For an HTTP error status getInputStream throws an IOException instead of returning a
		// body.
		connection.connect();

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				connection.getInputStream(), "UTF-8"));
		String returnJson = "";
		String lines;
		try {
			while ((lines = reader.readLine()) != null) {
				// Lines are joined without separators, which is harmless for JSON.
				returnJson = returnJson + lines;
			}
		} finally {
			reader.close();
		}
		L.i("快递数据-------------"+returnJson);
		// getInt and getString throw a JSONException if any of these keys is missing.
		JSONObject dataJson = new JSONObject(returnJson);
		map.put("status", dataJson.getInt("status"));
		map.put("message", dataJson.getString("message"));
		map.put("errCode", dataJson.getInt("errCode"));
		map.put("mailNo", dataJson.getString("mailNo"));
		map.put("expTextName", dataJson.getString("expTextName"));
		// A null, absent or empty "data" array leaves no "data" key in the result.
		if (!dataJson.isNull("data")) {
			JSONArray list = dataJson.getJSONArray("data");
			if (list != null && list.length() > 0) {
				List<Map<String, String>> data = new ArrayList<Map<String, String>>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject dataMapJson = list.getJSONObject(i);
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("time", dataMapJson.getString("time"));
					dataMap.put("context", dataMapJson.getString("context"));
					data.add(dataMap);
				}
				map.put("data", data);
			}
		}
		return map;
	}
	
	
/**
 * Runs a sample lookup for courier "ems" and prints the map.
 */
public static void main(String[] args) throws Exception {
	
	System.out.println(getInstance().getExpressMap("ems","1087131876509"));
	
}
}

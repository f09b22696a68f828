/*
 * Static helpers that send requests to the app server and unpack its answers. Each call builds a
 * request through NetRequest with the given context and optional progress dialog, and passes the
 * listener on. The WithAccount variants first copy the parameters into a new map with the
 * logged-in user's phone, password and user name added. _analysData is the single place where an
 * answer's flag, message, data and file root are read. As a side effect it updates
 * XGLLConfig.FILE_ROOT, from which the adapters build their image URLs.
 */
package com.oblazo.xgll.common.network;

import android.app.Dialog;
import android.content.Context;

import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.exception.HttpDataErrorException;
import com.oblazo.kernel.exception.UnLoginException;
import com.oblazo.kernel.network.FileUpload;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.StreamFileUpload;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.common.XGLLConfig;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问应用服务器。
 * 服务器的回答：{"flag":1 成功 / 0 失败, "code":错误码, "message":提示, "fileRoot":文件地址前缀, "data":数据}，
 * 由 _analysData 拆开。
 * …WithAccount 附带登录账号（phone、password、userName，与 Page 相同），没有登录时抛出 UnLoginException。
 */
public class Http {

	/** 以表单 POST */
	public static void aSyncPost(Context context, Dialog dialog, String url, Map<String, Object> params,
			NetRequest.NetRequestListener listener) {
		NetRequest.request(context, dialog).byPost(url, params, listener);
	}

	public static void aSyncPostWithAccount(Context context, Dialog dialog, String url, Map<String, Object> params,
			NetRequest.NetRequestListener listener) throws BaseException {
		NetRequest.request(context, dialog).byPost(url, withAccount(context, params), listener);
	}

	/** keys 与 values 按位置一一对应 */
	public static void aSyncPostWithAccount(Context context, Dialog dialog, String url, String[] keys,
			Object[] values, NetRequest.NetRequestListener listener) throws BaseException {
		// values must be at least as long as keys; a repeated key keeps its last value.
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keys.length; i++) {
			params.put(keys[i], values[i]);
		}
		aSyncPostWithAccount(context, dialog, url, params, listener);
	}

	/** 上传文件（multipart），files 为 字段名 → 文件 */
	public static void aSyncFilePostWithAccount(Context context, String url, Map<String, Object> params,
			Map<String, File> files, FileUpload.UploadListener listener) throws BaseException {
		// File and stream uploads are created without a dialog.
		NetRequest.request(context).byFilePost(url, withAccount(context, params), files, listener);
	}

	/** 上传数据流（multipart），streams 为 字段名 → 流 */
	public static void aSyncStreamPostWithAccount(Context context, String url, Map<String, Object> params,
			Map<String, InputStream> streams, StreamFileUpload.UploadListener listener) throws BaseException {
		NetRequest.request(context).byStreamPost(url, withAccount(context, params), streams, listener);
	}

	/** GET，params 拼在地址后 */
	public static void aSyncGets(Context context, Dialog dialog, String url, Map<String, Object> params,
			NetRequest.NetRequestListener listener) {
		NetRequest.request(context, dialog).byGet(url, params, listener);
	}

	/** 中文等参数先按 UTF-8 编码一次，服务器再解一次 */
	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		try {
			// E.g. a space becomes "+", and each non-ASCII character becomes its UTF-8 bytes as
			// %XX escapes.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * 拆开服务器的回答，返回其中 data 的文字（对象或数组为 JSON 文字，没有 data 时为 null），
	 * 并记下文件地址前缀 XGLLConfig.FILE_ROOT。
	 * 失败的回答抛出带服务器提示的 BaseException，回答不是 JSON 时抛出 HttpDataErrorException。
	 */
	public static String _analysData(String result) throws BaseException {
		JSONObject json;
		try {
			// A null answer is parsed as an empty string, which fails and becomes
			// HttpDataErrorException.
			json = new JSONObject(result == null ? "" : result);
		} catch (JSONException e) {
			throw new HttpDataErrorException();
		}
		if (!json.isNull("fileRoot")) {
			// Read before the flag check, so failed answers also update the file root.
			XGLLConfig.FILE_ROOT = json.optString("fileRoot");
		}
		// A missing flag reads as 0 and counts as failure; a missing message gives an empty text.
		if (json.optInt("flag") != 1) {
			throw new BaseException(json.optString("message"));
		}
		if (json.isNull("data")) {
			return null;
		}
		// opt returns an object, array, string or number; toString gives JSON text for the first
		// two and the plain value otherwise.
		return json.opt("data").toString();
	}

	private static Map<String, Object> withAccount(Context context, Map<String, Object> params)
			throws UnLoginException {
		Account account = Account.Instance(context);
		UserBean user = account.getmUserBean();
		// Checked before any copying, so a logged-out call throws before a request is built.
		if (user == null || !account.isLogin()) {
			throw new UnLoginException();
		}
		Map<String, Object> all = new HashMap<String, Object>();
		if (params != null) {
			all.putAll(params);
		}
		// Added after the caller's parameters, so these three override any caller keys with the
		// same names; the caller's map itself is not changed.
		all.put("phone", user.getPhone());
		all.put("password", user.getPass());
		all.put("userName", user.getUserName());
		return all;
	}
}

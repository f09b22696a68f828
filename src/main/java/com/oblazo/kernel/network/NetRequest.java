/*
 * Sends HTTP requests through one shared Volley queue and hands each result to a listener along
 * with the request address. Each instance holds only an optional dialog: send shows it before
 * enqueuing, and dismissDialog closes it before either callback reaches the listener. Plain GET
 * and POST go through TextRequest, whose replies are decoded to text with charsetOf; the queue
 * runs them over UrlConnectionNetwork without a cache. Multipart uploads and downloads are handed
 * to FileUpload, StreamFileUpload and FileDownload, which are not given the dialog. Parameter maps
 * are flattened by toStrings, which drops null values, before being put into a query string or a
 * form body.
 */
package com.oblazo.kernel.network;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求 (Volley)。结果都在主线程回调。
 * <pre>
 * NetRequest.request(context).byGet(url, listener);
 * NetRequest.request(context, dialog).byGet(url, params, listener);      // params 拼到地址的查询串中
 * NetRequest.request(context, dialog).byPost(url, params, listener);     // params 以表单 (UTF-8) 提交
 * NetRequest.request(context).byFilePost(url, params, files, uploadListener);      // multipart，见 FileUpload
 * NetRequest.request(context).byStreamPost(url, params, streams, uploadListener);  // multipart，见 StreamFileUpload
 * NetRequest.request(context).download(url, file, downloadListener);                // 见 FileDownload
 * </pre>
 * params 的值以 String.valueOf 转为文字，值为 null 的项不发送；params 可以为 null。
 * dialog 可以为 null：不为 null 时，请求发出时显示，回调之前关闭。
 * <p>
 * NetRequestListener.onAccessComplete(isSuccess, object, error, url)：成功 (HTTP 2xx) 时 isSuccess 为 true，
 * object 为应答的文字 (按应答声明的字符集，默认 UTF-8)，error 为 null；失败时 isSuccess 为 false，object 为 null，
 * error 为 VolleyError (可交给 VolleyErrorMsg.getMessage 得到提示)。url 为请求的地址。
 */
public class NetRequest {

	public interface NetRequestListener {
		void onAccessComplete(boolean isSuccess, String object, VolleyError error, String url);
	}

	/**
	 * Created lazily by queue() and shared by every NetRequest; this class never stops it once
	 * started.
	 */
	private static RequestQueue sQueue;

	/**
	 * May be null; when set, it is shown on each send call and dismissed on either outcome.
	 */
	private final Dialog mDialog;

	private NetRequest(Dialog dialog) {
		mDialog = dialog;
	}

	public static NetRequest request(Context context) {
		return new NetRequest(null);
	}

	public static NetRequest request(Context context, Dialog dialog) {
		return new NetRequest(dialog);
	}

	/**
	 * Synchronized so that concurrent first calls build and start only one queue; NoCache means
	 * replies are never stored or served from a cache.
	 */
	private static synchronized RequestQueue queue() {
		if (sQueue == null) {
			sQueue = new RequestQueue(new NoCache(), new UrlConnectionNetwork());
			sQueue.start();
		}
		return sQueue;
	}

	public void byGet(String url, NetRequestListener listener) {
		send(Request.Method.GET, url, null, listener);
	}

	public void byGet(String url, Map<String, Object> params, NetRequestListener listener) {
		String query = encodeQuery(params);
		if (query.length() > 0) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		send(Request.Method.GET, url, null, listener);
	}

	public void byPost(String url, Map<String, Object> params, NetRequestListener listener) {
		// The params reach TextRequest.getParams, from which Volley builds the form-encoded body.
		send(Request.Method.POST, url, toStrings(params), listener);
	}

	public void byFilePost(String url, Map<String, Object> params, Map<String, File> files,
			FileUpload.UploadListener listener) {
		new FileUpload(url, params, files, listener).doIt();
	}

	public void byStreamPost(String url, Map<String, Object> params, Map<String, InputStream> streams,
			StreamFileUpload.UploadListener listener) {
		new StreamFileUpload(url, params, streams, listener).doIt();
	}

	public void download(String url, File file, FileDownload.FileDownloadListener listener) {
		new FileDownload(url, file, 0, listener).doIt();
	}

	private void send(int method, final String url, Map<String, String> params, final NetRequestListener listener) {
		// The isShowing check lets several requests share one dialog without showing it twice; the
		// first reply to arrive dismisses it for all of them.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		queue().add(new TextRequest(method, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				listener.onAccessComplete(true, response, null, url);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				listener.onAccessComplete(false, null, error, url);
			}
		}));
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Returns a new HashMap, so the input order is not kept. A null map gives an empty map and
	 * null values are dropped, e.g. {a: 1, b: null} becomes {a: "1"}.
	 */
	static Map<String, String> toStrings(Map<String, Object> params) {
		Map<String, String> result = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					result.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		return result;
	}

	private static String encodeQuery(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Keys and values are percent-encoded as UTF-8, and spaces become '+'.
			for (Map.Entry<String, String> entry : toStrings(params).entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on the Java platform, so this branch is not expected; it
			// is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** 应答为文字的请求，POST 时以表单提交 params */
	private static class TextRequest extends Request<String> {
		/**
		 * Null for GET requests sent by this class; for POST it holds the already stringified
		 * params.
		 */
		private final Map<String, String> mParams;
		private final Response.Listener<String> mListener;

		TextRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(method, url, errorListener);
			mParams = params;
			mListener = listener;
			// Caching is also turned off per request, matching the NoCache queue.
			setShouldCache(false);
		}

		@Override
		protected Map<String, String> getParams() {
			return mParams;
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			try {
				String contentType = null;
				// Header names are compared ignoring case because servers differ in
				// capitalisation; when several match, the last one seen wins.
				for (Map.Entry<String, String> header : response.headers.entrySet()) {
					if ("Content-Type".equalsIgnoreCase(header.getKey())) {
						contentType = header.getValue();
					}
				}
				// A null cache entry keeps Volley from caching this reply.
				return Response.success(new String(response.data, charsetOf(contentType)), null);
			} catch (UnsupportedEncodingException e) {
				// Reached when the declared charset name is unknown to the platform; the bytes are
				// then decoded with the platform default charset.
				return Response.success(new String(response.data), null);
			}
		}

		@Override
		protected void deliverResponse(String response) {
			mListener.onResponse(response);
		}
	}

	/** 应答 Content-Type 中声明的字符集，没有时为 UTF-8 */
	static String charsetOf(String contentType) {
		// Example: "text/html; charset=GBK" splits into "text/html" and "charset=GBK", giving
		// "GBK"; a header with no charset pair, or no header at all, gives UTF-8.
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					return pair[1].trim();
				}
			}
		}
		return "UTF-8";
	}
}

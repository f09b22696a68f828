/*
 * Performs each Volley request synchronously over HttpURLConnection on the queue's worker thread
 * and turns the outcome into a NetworkResponse or a VolleyError. performRequest opens the
 * connection, copies the headers and timeout from the request, writes any body, then reads the
 * whole reply with readAll and collects headers with headersOf. The connection is disconnected
 * whatever the outcome.
 */
package com.oblazo.kernel.network;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Volley 的网络层，用 HttpURLConnection 发出请求。
 * (Volley 自带的 HurlStack/BasicNetwork 依赖新版 Android 已移除的 org.apache.http。)
 * 出错时的 VolleyError 与 BasicNetwork 的一致：超时为 TimeoutError，连不上为 NoConnectionError，
 * 非 2xx 的应答为带 networkResponse 的 ServerError，地址不合法时抛出 RuntimeException("Bad URL ...")。
 * 不重试。
 */
class UrlConnectionNetwork implements Network {

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		long start = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			// The request's single timeout value bounds both connecting and each read.
			conn.setConnectTimeout(request.getTimeoutMs());
			conn.setReadTimeout(request.getTimeoutMs());
			conn.setUseCaches(false);
			conn.setDoInput(true);
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			// Any method other than POST is sent as GET.
			conn.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
			byte[] body = request.getBody();
			// Only requests that have a body get output enabled and a Content-Type; GET requests
			// from NetRequest have none.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status == -1) {
				throw new IOException("Could not retrieve response code from HttpUrlConnection.");
			}
			// Error statuses carry their body on the error stream, which may be null; readAll
			// turns null into an empty array.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			NetworkResponse response = new NetworkResponse(status, readAll(in), headersOf(conn), false,
					System.currentTimeMillis() - start);
			// ServerError is not an IOException, so it passes the catch blocks below and reaches
			// Volley with the reply attached.
			if (status < 200 || status > 299) {
				throw new ServerError(response);
			}
			return response;
		} catch (SocketTimeoutException e) {
			// The timeout and bad-URL catches must come before the IOException catch, because both
			// exceptions are IOException subclasses.
			throw new TimeoutError();
		} catch (MalformedURLException e) {
			throw new RuntimeException("Bad URL " + request.getUrl(), e);
		} catch (IOException e) {
			throw new NoConnectionError(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads to end of stream in 4096-byte chunks and closes the stream even when a read fails.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}

	private static Map<String, String> headersOf(HttpURLConnection conn) {
		Map<String, String> headers = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			// The null key is the HTTP status line, so it is skipped; only the first value of a
			// repeated header is kept.
			if (header.getKey() != null && !header.getValue().isEmpty()) {
				headers.put(header.getKey(), header.getValue().get(0));
			}
		}
		return headers;
	}
}

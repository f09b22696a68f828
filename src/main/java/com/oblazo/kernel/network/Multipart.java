/*
 * Sends one multipart/form-data POST on a new thread. The text params go first, then each non-null
 * File or InputStream part, then the closing boundary, and then the reply is read. Each callback
 * is posted to the main looper: part start, progress and part end for every part, then onEnd with
 * the status and body, or onError after an IOException. InputStream parts are closed here once
 * they are sent, or on failure.
 */
package com.oblazo.kernel.network;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NoConnectionError;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * FileUpload 与 StreamFileUpload 共用的 multipart/form-data 提交 (HttpURLConnection，在后台线程中执行)。
 */
abstract class Multipart {
	private static final String BOUNDARY = "----GBFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";
	private static final int TIMEOUT = 30 * 1000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** 开始发送文件部分 name (part 为 File 或 InputStream) */
	protected abstract void onPartStart(String name, Object part);

	protected abstract void onPartProgress(String name, Object part, float progress);

	protected abstract void onPartEnd(String name, Object part);

	/** 服务器已应答：isSuccess 为 HTTP 2xx，response 为应答文字 (无内容时为 null) */
	protected abstract void onEnd(boolean isSuccess, String response);

	/** 请求没能完成 (连不上、超时、文件读不到等) */
	protected abstract void onError(String error);

	/** 在主线程中执行 */
	protected void runOnMain(Runnable r) {
		mMainHandler.post(r);
	}

	/**
	 * 在后台线程中提交：params 为文字部分，parts 的值为 File 或 InputStream (为 null 的项跳过)
	 */
	protected void start(final String url, final Map<String, Object> params, final Map<String, ?> parts) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(url, params, parts);
			}
		}, "Multipart").start();
	}

	private void post(String url, Map<String, Object> params, Map<String, ?> parts) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Chunked streaming sends the body without a length known in advance, which
			// InputStream parts cannot supply. It also keeps HttpURLConnection from buffering the
			// whole body in memory.
			conn.setChunkedStreamingMode(8192);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each text field becomes its own part with a boundary line, a header and its value,
			// using the string forms from NetRequest.toStrings.
			for (Map.Entry<String, String> entry : NetRequest.toStrings(params).entrySet()) {
				out.write(bytes("--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"" + LINE_END + "Content-Type: text/plain; charset=UTF-8" + LINE_END
						+ LINE_END + entry.getValue() + LINE_END));
			}
			if (parts != null) {
				for (Map.Entry<String, ?> entry : parts.entrySet()) {
					if (entry.getValue() != null) {
						writePart(out, entry.getKey(), entry.getValue());
					}
				}
			}
			// The boundary followed by -- marks the end of the multipart body.
			out.write(bytes("--" + BOUNDARY + "--" + LINE_END));
			out.flush();
			out.close();
			// Closing the output finishes the request body, and getResponseCode then waits for the
			// server's reply.
			int status = conn.getResponseCode();
			// For statuses of 400 and above the body is in the error stream, because
			// getInputStream throws for those codes.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] data = UrlConnectionNetwork.readAll(in);
			final boolean success = status >= 200 && status <= 299;
			// An empty body gives null. Otherwise the body is decoded with the charset taken from
			// the reply's Content-Type.
			final String response = data.length == 0 ? null
					: new String(data, NetRequest.charsetOf(conn.getContentType()));
			runOnMain(new Runnable() {
				@Override
				public void run() {
					onEnd(success, response);
				}
			});
		} catch (IOException e) {
			// Closes InputStream parts not yet reached, because writePart closes only the stream
			// it was sending.
			closeStreams(parts);
			final String msg = VolleyErrorMsg.getMessage(new NoConnectionError(e));
			runOnMain(new Runnable() {
				@Override
				public void run() {
					onError(msg);
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void writePart(DataOutputStream out, final String name, final Object part) throws IOException {
		// A File part uses its file name, and a stream part, which has no name of its own, uses
		// the part name as its filename.
		String fileName = part instanceof File ? ((File) part).getName() : name;
		out.write(bytes("--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + fileName + "\"" + LINE_END + "Content-Type: application/octet-stream" + LINE_END
				+ LINE_END));
		// A stream's length is unknown (-1), so only File parts report progress. A 20000-byte file
		// read in 8192-byte chunks reports 0.4096, 0.8192 and then 1.0 after the last 3616 bytes.
		long total = part instanceof File ? ((File) part).length() : -1;
		InputStream in = part instanceof File ? new FileInputStream((File) part) : (InputStream) part;
		runOnMain(new Runnable() {
			@Override
			public void run() {
				onPartStart(name, part);
			}
		});
		try {
			byte[] buf = new byte[8192];
			long written = 0;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				written += len;
				if (total > 0) {
					final float progress = (float) written / total;
					runOnMain(new Runnable() {
						@Override
						public void run() {
							onPartProgress(name, part, progress);
						}
					});
				}
			}
		} finally {
			// Closing here ends each part's stream even when writing it fails; a caller's
			// InputStream is closed too.
			in.close();
		}
		// The line break after the data comes before the next boundary line.
		out.write(bytes(LINE_END));
		runOnMain(new Runnable() {
			@Override
			public void run() {
				onPartEnd(name, part);
			}
		});
	}

	private static void closeStreams(Map<String, ?> parts) {
		if (parts == null) {
			return;
		}
		for (Object part : parts.values()) {
			if (part instanceof InputStream) {
				try {
					((InputStream) part).close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static byte[] bytes(String s) throws UnsupportedEncodingException {
		return s.getBytes("UTF-8");
	}
}

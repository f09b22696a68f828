/*
 * Copies a URL's body to a file on its own thread and posts every listener call through a
 * main-looper Handler. download() handles the whole request. A status outside 200 to 299, or an
 * IOException, goes to fail(). onDownEnd is posted only after the whole body was written and both
 * streams were closed, and the connection is disconnected in finally on every path.
 */
package com.oblazo.kernel.network;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NoConnectionError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件：doIt() 在后台线程中把 url 的内容写入 file，所有回调都在主线程。
 * startPos 大于 0 时从该字节续传 (请求 Range，追加到 file 之后)，为 0 时重新下载。
 * 下载失败且 startPos 为 0 时删除写了一半的文件。
 */
public class FileDownload {
	private static final int TIMEOUT = 30 * 1000;

	public interface FileDownloadListener {
		void onDownStart(String url);

		/** 已下载的比例 (0-1)，服务器没有给出长度时不回调 */
		void onDownProgress(String url, float progress);

		void onDownEnd(String url);

		/** 下载失败，err 为提示文字 */
		void onDownError(String err);
	}

	private final String mUrl;
	private final File mFile;
	private final int mStartPos;
	private final FileDownloadListener mListener;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public FileDownload(String url, File file, int startPos, FileDownloadListener listener) {
		mUrl = url;
		mFile = file;
		mStartPos = startPos;
		mListener = listener;
	}

	public void doIt() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "FileDownload").start();
	}

	private void download() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				mListener.onDownStart(mUrl);
			}
		});
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (mStartPos > 0) {
				// Asks for the bytes from mStartPos to the end. With 1000, the request is for
				// everything after the first 1000 bytes already on disk.
				conn.setRequestProperty("Range", "bytes=" + mStartPos + "-");
			}
			int status = conn.getResponseCode();
			if (status < 200 || status > 299) {
				fail("下载失败，错误代码为:" + status);
				return;
			}
			// 服务器不支持 Range (没有返回 206) 时返回的是整个文件，从头写入
			int startPos = (status == HttpURLConnection.HTTP_PARTIAL) ? mStartPos : 0;
			// The reported length counts only the bytes sent, so the resume offset is added to
			// measure progress against the whole file. Resuming at 1000 with 3000 bytes sent gives
			// a total of 4000; after 500 more bytes, done is 1500 and progress is 0.375. An
			// unknown length (-1) sends no progress.
			long total = conn.getContentLength();
			if (total > 0) {
				total += startPos;
			}
			InputStream in = conn.getInputStream();
			// The file is appended to only for a 206 reply; any other 2xx reply overwrites it from
			// the start.
			OutputStream out = new FileOutputStream(mFile, startPos > 0);
			try {
				byte[] buf = new byte[8192];
				long done = startPos;
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					if (total > 0) {
						final float progress = (float) done / total;
						runOnMain(new Runnable() {
							@Override
							public void run() {
								mListener.onDownProgress(mUrl, progress);
							}
						});
					}
				}
			} finally {
				in.close();
				out.close();
			}
			runOnMain(new Runnable() {
				@Override
				public void run() {
					mListener.onDownEnd(mUrl);
				}
			});
		} catch (IOException e) {
			// An IOException from connecting, reading the status or copying is turned into prompt
			// text by VolleyErrorMsg through a NoConnectionError wrapper.
			fail(VolleyErrorMsg.getMessage(new NoConnectionError(e)));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(final String err) {
		// The file is deleted only when the download began at zero, so a failed resume keeps the
		// bytes already on disk.
		if (mStartPos == 0) {
			mFile.delete();
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				mListener.onDownError(err);
			}
		});
	}

	private void runOnMain(Runnable r) {
		mMainHandler.post(r);
	}
}

/*
 * Adapts Multipart to a listener that works with file paths. doIt() starts an anonymous Multipart
 * whose callbacks, already on the main thread, turn each File part into its absolute path and pass
 * it on to UploadListener.
 */
package com.oblazo.kernel.network;

import java.io.File;
import java.util.Map;

/**
 * 以 multipart/form-data 上传文件：params 为文字部分 (可为 null，值为 null 的项不发送)，
 * files 的键为部分的名字 (可为 null)。doIt() 在后台线程中提交，所有回调都在主线程。
 */
public class FileUpload {

	public interface UploadListener {
		/** 开始上传文件 srcFile (文件的绝对路径) */
		void onUpFileStart(String srcFile);

		/** 文件已上传的比例 (0-1) */
		void onUpFileProgress(String srcFile, float progress);

		void onUpFileEnd(String srcFile);

		/** 服务器已应答：isSuccess 表示 HTTP 2xx，response 为应答文字 (无内容时为 null) */
		void onUploadEnd(boolean isSuccess, String response);

		/** 请求没能完成 (网络不通、超时、文件读不到等)，error 为提示文字 */
		void onUploadError(String error);
	}

	private final String mUrl;
	private final Map<String, Object> mParams;
	private final Map<String, File> mFiles;
	private final UploadListener mListener;

	public FileUpload(String url, Map<String, Object> params, Map<String, File> files, UploadListener listener) {
		mUrl = url;
		mParams = params;
		mFiles = files;
		mListener = listener;
	}

	public void doIt() {
		new Multipart() {
			@Override
			protected void onPartStart(String name, Object part) {
				// The cast holds because start receives only mFiles, whose values are all File. A
				// null mFiles sends only the text params.
				mListener.onUpFileStart(((File) part).getAbsolutePath());
			}

			@Override
			protected void onPartProgress(String name, Object part, float progress) {
				mListener.onUpFileProgress(((File) part).getAbsolutePath(), progress);
			}

			@Override
			protected void onPartEnd(String name, Object part) {
				mListener.onUpFileEnd(((File) part).getAbsolutePath());
			}

			@Override
			protected void onEnd(boolean isSuccess, String response) {
				// Called for any status the server answers with, 4xx and 5xx included. Only
				// transport failures reach onUploadError.
				mListener.onUploadEnd(isSuccess, response);
			}

			@Override
			protected void onError(String error) {
				mListener.onUploadError(error);
			}
		}.start(mUrl, mParams, mFiles);
	}
}

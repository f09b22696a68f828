package com.oblazo.kernel.network;

import java.io.InputStream;
import java.util.Map;

/**
 * 以 multipart/form-data 上传数据流 (如头像图片)：params 为文字部分 (可为 null，值为 null 的项不发送)，
 * streams 的键为部分的名字，同时用作文件名 (可为 null，值为 null 的项跳过)。流在发送后被关闭。
 * doIt() 在后台线程中提交，所有回调都在主线程。
 */
public class StreamFileUpload {

	public interface UploadListener {
		/** 开始上传部分 flag (部分的名字) */
		void onUpFileStart(String flag);

		void onUpFileEnd(String flag);

		/** 服务器已应答：isSuccess 表示 HTTP 2xx，response 为应答文字 (无内容时为 null) */
		void onUploadEnd(boolean isSuccess, String response);

		/** 请求没能完成 (网络不通、超时等)，error 为提示文字 */
		void onUploadError(String error);
	}

	private final String mUrl;
	private final Map<String, Object> mParams;
	private final Map<String, InputStream> mStreams;
	private final UploadListener mListener;

	public StreamFileUpload(String url, Map<String, Object> params, Map<String, InputStream> streams,
			UploadListener listener) {
		mUrl = url;
		mParams = params;
		mStreams = streams;
		mListener = listener;
	}

	public void doIt() {
		new Multipart() {
			@Override
			protected void onPartStart(String name, Object part) {
				mListener.onUpFileStart(name);
			}

			@Override
			protected void onPartProgress(String name, Object part, float progress) {
				// 流的长度未知，不报告进度
			}

			@Override
			protected void onPartEnd(String name, Object part) {
				mListener.onUpFileEnd(name);
			}

			@Override
			protected void onEnd(boolean isSuccess, String response) {
				mListener.onUploadEnd(isSuccess, response);
			}

			@Override
			protected void onError(String error) {
				mListener.onUploadError(error);
			}
		}.start(mUrl, mParams, mStreams);
	}
}

/*
 * Downloads one server picture to a new local file and shows a loading dialog that cannot be
 * cancelled while the download runs. The dialog is created on each call, shown when the download
 * starts and cancelled on either outcome. After that, a success event with the local absolute path
 * or an error event is posted. Progress updates are ignored.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.network.FileDownload;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.PictureDownloadEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.widget.LoadingDialog;

import java.io.File;

/**
 * 在线图片下载到本地。args[0] 为图片在服务器上的路径(相对 FILE_ROOT)，
 * 保存到 PATH/picture/ 下，成功事件带本地绝对路径。
 */
public class PictureOnlineDownloadAction extends GBAction {

	private Context mContext;
	private EventBus mBus;

	public PictureOnlineDownloadAction(Context pContext, EventBus pBus) {
		mBus = pBus;
		mContext = pContext;
	}

	@Override
	protected void run(Object... args) {
		String picturePath = (String) args[0];
		final LoadingDialog dialog = new LoadingDialog(mContext);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMsg(mContext.getString(R.string.picture_download_loading));

		File dir = new File(XGLLConfig.PATH + "picture/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 保留原扩展名，毫秒数避免重名
		String suffix = "";
		// Keeps the extension only when the last dot comes after the last slash. a/b.jpg gives
		// .jpg, but a.b/c has its dot in a folder name and gives no suffix.
		int dot = picturePath.lastIndexOf('.');
		if (dot > picturePath.lastIndexOf('/')) {
			suffix = picturePath.substring(dot);
		}
		// The current millisecond count becomes the file name, followed by the suffix.
		final File file = new File(dir, System.currentTimeMillis() + suffix);

		new FileDownload(XGLLConfig.FILE_ROOT + picturePath, file, 0,
				new FileDownload.FileDownloadListener() {

					@Override
					public void onDownStart(String url) {
						dialog.show();
					}

					@Override
					public void onDownProgress(String url, float progress) {
					}

					@Override
					public void onDownEnd(String url) {
						dialog.cancel();
						mBus.post(new PictureDownloadEvent(PictureDownloadEvent.DownloadOk,
								file.getAbsolutePath(),
								mContext.getString(R.string.picture_download_sucess)));
					}

					@Override
					public void onDownError(String err) {
						dialog.cancel();
						mBus.post(new PictureDownloadEvent(PictureDownloadEvent.DownloadError, null, err));
					}
				}).doIt();
	}
}

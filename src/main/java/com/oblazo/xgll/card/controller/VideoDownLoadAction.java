/*
 * Downloads a server video into a local video folder while a loading dialog blocks the screen. The
 * result goes out as a CardOperateEvent: DownloadOk with the local absolute path, or OperateError
 * with the error text.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.network.FileDownload;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.CardOperateEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.widget.LoadingDialog;

import java.io.File;

/***
 * 视频下载
 */
public class VideoDownLoadAction extends GBAction {

	private Context mContext;
	private EventBus mBus;
	

	public VideoDownLoadAction(Context pContext,  EventBus pBus) {
		mBus = pBus;
		mContext = pContext;
	}

	@Override
	protected void run(Object... args) {
		// args[0] only prefixes the local file name; args[1] is a path appended to FILE_ROOT to
		// form the URL.
		final String fromName = (String) args[0];
		
		String videoPath = (String) args[1];
		final LoadingDialog dialog = new LoadingDialog(mContext);
		// The dialog cannot be dismissed by back or outside touches, and it shows only once
		// onDownStart fires.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMsg(mContext.getString(R.string.video_download_loading));
		
		// The folder and any missing parent folders are created before the target file is named.
		File sampleDir = new File(XGLLConfig.PATH + "video/");
		if (!sampleDir.exists()) {
			sampleDir.mkdirs();
		}
		
		// The millisecond suffix keeps repeated downloads apart, e.g. fromName "a" at 123 ms gives
		// "a123.mp4".
		final File file = new File(sampleDir, fromName + System.currentTimeMillis() + ".mp4");
		
		new FileDownload(XGLLConfig.FILE_ROOT + videoPath, file,
				 0, new FileDownload.FileDownloadListener() {
					
					@Override
					public void onDownStart(String url) {
						dialog.show();
					}
					
					@Override
					public void onDownProgress(String url, float progress) {
					}
					
					@Override
					public void onDownEnd(String url) {
						// The dialog is closed before the event is posted, both here and in
						// onDownError.
						dialog.cancel();
						mBus.post(new CardOperateEvent(CardOperateEvent.DownloadOk, file.getAbsolutePath(),mContext.getString(R.string.video_download_sucess)));
					}
					
					@Override
					public void onDownError(String err) {
						dialog.cancel();
						mBus.post(new CardOperateEvent(CardOperateEvent.OperateError, null, err));
					}
				}).doIt();
	}
}

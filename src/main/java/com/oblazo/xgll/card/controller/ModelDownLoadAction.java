/*
 * Downloads one template package for a list row and reports each stage on the event bus. Every
 * event carries the row position, so the screen can update the matching item. With no network it
 * reports failure at once. Otherwise it builds the target file under a folder named by the current
 * photo count and starts FileDownload, whose listener posts start, progress, done and error
 * events.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.network.FileDownload;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.Model;
import com.oblazo.xgll.card.view.ModelEvent;
import com.oblazo.xgll.card.view.MoreModelActivity;
import com.oblazo.xgll.common.XGLLConfig;

import java.io.File;

/**
 * 模板下载
 * args[0] 为 Model，args[1] 为列表中的位置，随事件原样带回。模板包(formworkInfo，相对 FILE_ROOT)
 * 下载到 PATH/material/VerticalTmp/<照片张数>/<formworkId>.zip，界面解压后得到模板目录，
 * 与 ModelManager 查找的目录一致。事件：8 开始，7 进度(小数字符串)，5 完成(压缩包路径)，6 失败。
 */
public class ModelDownLoadAction extends GBAction {

	private Context mContext;
	private EventBus mBus;

	public ModelDownLoadAction(Context pContext, EventBus pBus) {
		mBus = pBus;
		mContext = pContext;
	}

	@Override
	protected void run(Object... args) {
		Model model = (Model) args[0];
		// Must be an Integer. It is only echoed back in each event and is not used to index
		// anything here.
		final int position = (Integer) args[1];
		// 无网络按下载失败处理，界面恢复下载图标
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new ModelEvent(ModelEvent.DownloadFail,
					mContext.getString(R.string.net_not_connect), position));
			return;
		}
		// Reads the static photo count at call time. With a count of 4 and formworkId 12, the file
		// becomes PATH/material/VerticalTmp/4/12.zip.
		File dir = new File(XGLLConfig.PATH + "material/VerticalTmp/"
				+ MoreModelActivity.mPhotoCount + "/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		final File file = new File(dir, model.getFormworkId() + ".zip");
		new FileDownload(XGLLConfig.FILE_ROOT + model.getFormworkInfo(), file, 0,
				new FileDownload.FileDownloadListener() {

					@Override
					public void onDownStart(String url) {
						mBus.post(new ModelEvent(ModelEvent.DownloadStart, null, position));
					}

					@Override
					public void onDownProgress(String url, float progress) {
						// Progress is sent as text, so 0.5 arrives as "0.5".
						mBus.post(new ModelEvent(ModelEvent.DownloadProgress,
								String.valueOf(progress), position));
					}

					@Override
					public void onDownEnd(String url) {
						mBus.post(new ModelEvent(ModelEvent.DownloadOk,
								file.getAbsolutePath(), position));
					}

					@Override
					public void onDownError(String err) {
						mBus.post(new ModelEvent(ModelEvent.DownloadFail, err, position));
					}
				}).doIt();
	}
}

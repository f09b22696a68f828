/*
 * Downloads the image of one SpashPhoto, passed as the first run parameter, to a new file under
 * XGLLConfig.PATH plus "picture/". Once FileDownload reports the end of the transfer, it posts a
 * SplashPhotoEvent with DownloadOK carrying that photo. The photo's local path is set before the
 * download starts, so the posted object already points at the downloaded file.
 */
package com.oblazo.xgll.main.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.network.FileDownload;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.main.model.entity.SpashPhoto;
import com.oblazo.xgll.main.view.SplashPhotoEvent;

import java.io.File;

/**
 * 闪屏广告下载Action
 * 	不管本地是否存在 都去下载
 */
public class SplahPhotoDownloadAction extends GBAction {

	private EventBus mBus;
	private Context mContext;
	
	public SplahPhotoDownloadAction(Context context, EventBus eventBus) {
		mBus = eventBus;
		mContext = context;
	}

	@Override
	protected void run(Object... params) {
		//本地路径下载
		final SpashPhoto photo = (SpashPhoto)params[0];
		File dir = new File(XGLLConfig.PATH+"picture/");
		if(!dir.exists()){
			dir.mkdirs();
		}
		// The current time in milliseconds serves as the file name, so each run writes a fresh
		// file instead of overwriting an earlier one.
		File file = new File(dir,System.currentTimeMillis()+"");
		photo.setLocalPath(file.getAbsolutePath());
		// The remote address is XGLLConfig.FILE_ROOT followed by the photo's phtotos value.
		FileDownload download = new FileDownload(XGLLConfig.FILE_ROOT+photo.getPhtotos(), file, 0, 
				new FileDownload.FileDownloadListener() {
					
					@Override
					public void onDownStart(String url) {
						
						
					}
					
					@Override
					public void onDownProgress(String url, float progress) {
						
						
					}
					
					// Errors are not handled here, so a failed download posts no event and leaves
					// the local path set on the photo.
					@Override
					public void onDownError(String url) {
						
						
					}
					
					@Override
					public void onDownEnd(String url) {
						
						mBus.post(new SplashPhotoEvent(SplashPhotoEvent.DownloadOK, photo));
					}
				});
		download.doIt();
	}
	
}

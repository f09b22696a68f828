/*
 * Uploads one local image to the photo upload endpoint and reports the result on the event bus as
 * a PhotoUploadEvent. run wraps the path argument in a one-entry file map and hands it to Http
 * with an upload listener, and only the end and error callbacks do anything. The last-photo flag
 * and list position live in fields and are read when the upload ends, not when it starts. They
 * decide whether success is posted as the final or the ordinary success type, and which position
 * it carries.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.FileUpload;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.home.view.PhotoUploadEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传功能(异步任务)
 * 
 */
public class PhotoUploadAction extends GBAction {
	private EventBus mBus;
	private Context mContext;
	/**
	 * Set only when run gets a second argument; otherwise it keeps the value from an earlier run,
	 * or false on a new instance.
	 */
	private boolean mIsLast;
	private int mPosition;

	public PhotoUploadAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... objs) {
		String url = objs[0].toString();
		// Arguments are a path, then an optional Boolean last flag, then an optional Integer
		// position; the casts throw if those are given with other types.
		if (objs.length > 1)
			mIsLast = (Boolean) objs[1];
		if (objs.length > 2)
			mPosition = (Integer) objs[2];
		Map<String, File> fileMap = new HashMap<String, File>();
		File file = new File(url);
		// The file is sent under the part name imageFile.
		fileMap.put("imageFile", file);
		try {
			Http.aSyncFilePostWithAccount(mContext,
					XGLLConfig.PHOTO_UPLOAD,
					null, fileMap, new FileUpload.UploadListener() {

						@Override
						public void onUpFileStart(String srcFile) {
						}

						@Override
						public void onUpFileProgress(String srcFile,
								float progress) {
						}

						@Override
						public void onUpFileEnd(String srcFile) {
						}

						@Override
						public void onUploadEnd(boolean isSuccess,
								String response) {
							String result = "";
							try {
								// _analysData throws BaseException for a response it rejects, and
								// that message becomes the failure event's text.
								result = Http._analysData(response);
							} catch (BaseException e) {
								mBus.post(new PhotoUploadEvent(
										PhotoUploadEvent.UploadFail, e.getMessage()));
								return;
							}
							try {
								JSONObject o = new JSONObject(result);
								// A result with no filePath, or a null one, posts no event at all.
								if (!o.isNull("filePath")) {
									String filePath = o.getString("filePath");
									if (mIsLast)
										mBus.post(new PhotoUploadEvent(
												PhotoUploadEvent.UploadFinalSucess,
												filePath, mPosition));
									else
										mBus.post(new PhotoUploadEvent(
												PhotoUploadEvent.UploadSucess,
												filePath, mPosition));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mBus.post(new PhotoUploadEvent(
										PhotoUploadEvent.UploadFail, e.getMessage()));
							}
						}

						@Override
						public void onUploadError(String e) {
							mBus.post(new PhotoUploadEvent(
									PhotoUploadEvent.UploadFail,
									e));
						}
					});
		} catch (BaseException e) {
			mBus.post(new PhotoUploadEvent(PhotoUploadEvent.UploadFail,
					e.getMessage()));
			e.printStackTrace();
		}
	}
}

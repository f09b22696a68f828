/*
 * Uploads one local video file and reports where the server stored it. run checks the network,
 * sends the file under the field name "file" with no other form fields, and reads "filePath" from
 * the parsed reply. Results are posted as CardEvent: VideoExist with the server path, or
 * OperateError with an error text.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.FileUpload;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.CardEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 视频上传
 */
public class VideoUploadAction extends GBAction {

	private Context mContext;
	private EventBus mBus;

	public VideoUploadAction(Context pContext, EventBus pBus) {
		mBus = pBus;
		mContext = pContext;
	}

	@Override
	protected void run(Object... args) {
		
		// The network check runs before args is read, so no file is opened when offline.
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new CardEvent(CardEvent.OperateError,mContext.getString(R.string.net_not_connect)));
			return;
		}
		
		// toString is used, so any argument whose string form is a local path works.
		String tupVideo = args[0].toString();
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", new File(tupVideo));
		
		try {
			// The params map is null here, so only the file part is sent.
			Http.aSyncFilePostWithAccount(mContext, XGLLConfig.VIDEO_UPLOAD,
					null, files, new FileUpload.UploadListener() {
						@Override
						public void onUploadEnd(boolean result, String obj) {
							String data;
							try {
								// If _analysData throws, its message is posted and JSON parsing is
								// skipped.
								data = Http._analysData(obj);
							} catch (BaseException e) {
								mBus.post(new CardEvent(CardEvent.OperateError, e
										.getMessage()));
								return;
							}

							JSONObject json;
							try {
								json = new JSONObject(data);

								// A reply without "filePath", or with a null one, posts no event
								// at all.
								if (!json.isNull("filePath")) {
									String video = json.getString("filePath");
									mBus.post(new CardEvent(
											CardEvent.VideoExist, video));
								}

							} catch (JSONException e) {
								// A reply that is not valid JSON is reported as OperateError with
								// the parser's message.
								e.printStackTrace();
								mBus.post(new CardEvent(CardEvent.OperateError, e
										.getMessage()));

							}

						}

						@Override
						public void onUploadError(String err) {
							// The upload error text is forwarded unchanged.
							mBus.post(new CardEvent(CardEvent.OperateError, err));
						}

						// The per-file callbacks are empty, so upload progress is not shown.
						@Override
						public void onUpFileStart(String filepath) {
						}

						@Override
						public void onUpFileProgress(String filepath,
								float progress) {
						}

						@Override
						public void onUpFileEnd(String filepath) {
						}

					});
		} catch (BaseException e) {
			// A failure to start the upload is reported like the asynchronous errors.
			mBus.post(new CardEvent(CardEvent.OperateError, e.getMessage()));
			e.printStackTrace();
		}
	}
}

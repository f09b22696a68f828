/*
 * Publishes a post made of an optional photo path and optional text, and reports the result as a
 * FindTimeEvent. run builds a non-cancellable loading dialog with the sending message and passes
 * it to Http together with the parameters. Success posts type 13 with the sent-success string;
 * every failure posts type 14 with an error message.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.home.view.FindTimeEvent;

import java.util.HashMap;
import java.util.Map;

public class PublishPostAction extends GBAction {
	private EventBus mBus;
	private Context mContext;

	public PublishPostAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... objs) {
		LoadingDialog dialog = new LoadingDialog(mContext);
		// Both calls stop the user from dismissing the dialog while the request is running.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMsg(mContext.getString(R.string.send_loading));
		// Both arguments must be String or null; the casts throw on other types.
		String filePath = (String) objs[0];
		String content = (String) objs[1];
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Each field is sent only when non-empty, so a text-only post has no photos key and a
		// photo-only post has no content key.
		if (!TextUtils.isEmpty(filePath))
			paramMap.put("photos", objs[0]);
		if (!TextUtils.isEmpty(content))
			paramMap.put("content",Http.encode(content));
		try {
			Http.aSyncPostWithAccount(mContext,
					dialog,
					XGLLConfig.PUBLISH_POST,
					paramMap,
					new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean isSuccess,
								String response, VolleyError error,
								String url) {
							if (!isSuccess) {
								mBus.post(new FindTimeEvent(
										14,
										VolleyErrorMsg.getMessage(error)));
							} else if (TextUtils.isEmpty(response)) {
								mBus.post(new FindTimeEvent(
										14,
										VolleyErrorMsg.getMessage(error)));
							} else {
								try {
									// Success is decided only by _analysData not throwing; its
									// returned value is not used.
									Http._analysData(response);
									mBus.post(new FindTimeEvent(
											13,
											mContext.getString(R.string.send_sucess)));
								} catch (BaseException e) {
									mBus.post(new FindTimeEvent(
											14,
											e.getMessage()));
									e.printStackTrace();
								}
							}
						}
					});
		} catch (BaseException e1) {
			e1.printStackTrace();
			mBus.post(new FindTimeEvent(14,
					e1.getMessage()));
		}
	}

}

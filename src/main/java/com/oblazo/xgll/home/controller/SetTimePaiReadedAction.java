/*
 * Tells the server to mark time-pai messages as read, with no parameters and no loading dialog.
 * The request is sent, and a non-empty successful response is checked with _analysData. Nothing is
 * posted to the event bus for any outcome; failures are only printed.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;

/**
 * <p>
 * Title: 修改消息为已读
 * </p>
 * <p>
 * Description: 修改消息为已读
 * </p>
 * 
 */
public class SetTimePaiReadedAction extends GBAction {
	private EventBus mBus;
	private Context mContext;

	public SetTimePaiReadedAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... objs) {
		try {
			// No arguments from run are used, and the parameter map passed is null.
			Http.aSyncPostWithAccount(mContext, null, XGLLConfig.SET_TIMEPAIR_EADED, null,
					new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean isSuccess,
								String response, VolleyError error, String url) {
							if (isSuccess) {
								// A failed request or an empty body is ignored without any further
								// step.
								if (response != null && !"".equals(response)) {
									try {
										Http._analysData(response);
									} catch (BaseException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
		} catch (BaseException e) {
			e.printStackTrace();
		}
	}
}

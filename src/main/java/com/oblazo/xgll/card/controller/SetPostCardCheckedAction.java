/*
 * Marks one post card as checked on the server. run posts args[0] as tupId through
 * Http.aSyncPostWithAccount and reports through CardOperateEvent: SetStateOk when the reply passes
 * _analysData, OperateError otherwise.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.view.CardOperateEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;

import java.util.HashMap;
import java.util.Map;

public class SetPostCardCheckedAction extends GBAction {

	private Context mContext;
	private EventBus mBus;

	public SetPostCardCheckedAction(Context pContext, EventBus pBus) {
		mBus = pBus;
		mContext = pContext;
	}

	@Override
	protected void run(Object... args) {
		Map<String, Object> params = new HashMap<String, Object>();
		// args[0] is sent as given, without conversion, so the caller must pass at least one
		// argument.
		params.put("tupId", args[0]);
		try {
			Http.aSyncPostWithAccount(mContext, null,
					XGLLConfig.SET_POSTCARD_CHECKED, params,
					new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean result,
								String object, VolleyError error, String url) {
							// A failed request reports the message that VolleyErrorMsg derives
							// from the Volley error.
							if (!result) {
								mBus.post(new CardOperateEvent(
										CardOperateEvent.OperateError, VolleyErrorMsg
												.getMessage(error)));
								return;
							}
							// A successful request with an empty body still counts as an error.
							if (TextUtils.isEmpty(object)) {
								mBus.post(new CardOperateEvent(
										CardOperateEvent.OperateError, VolleyErrorMsg
												.getMessage(error)));
							} else {
								try {
									// The parsed result is ignored; the call only acts as a check
									// whose exception turns into OperateError.
									Http._analysData(object);

									mBus.post(new CardOperateEvent(
											CardOperateEvent.SetStateOk, null));
								} catch (BaseException e) {
									mBus.post(new CardOperateEvent(
											CardOperateEvent.OperateError, e
													.getMessage()));
									e.printStackTrace();
								}
							}

						}
					});
		} catch (BaseException e) {
			// This covers exceptions thrown while starting the request, before any callback runs.
			mBus.post(new CardOperateEvent(CardOperateEvent.OperateError, e
					.getMessage()));
			e.printStackTrace();
		}
	}
}

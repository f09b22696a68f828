/*
 * Requests a token for a registId and reports it on the bus as a RongYunTokenEvent. Without
 * connectivity run returns silently. Otherwise the id goes into a parameter map sent by
 * Http.aSyncPostWithAccount. The listener unwraps the body with Http._analysData and parses the
 * result as a JSON object. A present "token" posts ObtainOk. A transport failure, an empty body,
 * an unwrap failure, null data, a JSON error or a failure to issue the request each post
 * ObtainError.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.main.view.RongYunTokenEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRongYunTokenAction extends GBAction {

	private EventBus mBus;
	private Context mContext;

	public GetRongYunTokenAction(Context context, EventBus eventBus) {
		mBus = eventBus;
		mContext = context;
	}

	@Override
	protected void run(Object... args) {
		if (!ContextUtil.isNetHaving(mContext)) {
			return;
		}

		// Only args[1] is read, so callers must pass at least two arguments with an Integer
		// second; args[0] is ignored here. A null or non-Integer value throws before any request
		// is made.
		int registId = (Integer) args[1];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("registId", registId);

		try {
			Http.aSyncPostWithAccount(mContext, null,
					XGLLConfig.GET_RONGYUN_TOKEN_BY_USER_ID, map,
					new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean isSuccess,
								String object, VolleyError error, String flag) {
							if (!isSuccess) {
								mBus.post(new RongYunTokenEvent(
										RongYunTokenEvent.ObtainError,
										VolleyErrorMsg.getMessage(error)));
							} else {
								if (object == null || "".equals(object)) {
									mBus.post(new RongYunTokenEvent(
											RongYunTokenEvent.ObtainError,
											VolleyErrorMsg.getMessage(error)));
								} else {
									String data;
									try {
										data = Http._analysData(object);
									} catch (BaseException e) {
										e.printStackTrace();
										mBus.post(new RongYunTokenEvent(
												RongYunTokenEvent.ObtainError, e.getMessage()));
										return;
									}
									// A null unwrap result is reported with the transport error's
									// message, because there is no exception message to pass on.
									if (data == null) {
										mBus.post(new RongYunTokenEvent(
												RongYunTokenEvent.ObtainError,
												VolleyErrorMsg.getMessage(error)));
										return;
									}
									try {
										JSONObject jObject = new JSONObject(data);
										// When "token" is absent or JSON null, no event is posted
										// at all, so a listener waiting for either outcome
										// receives nothing.
										if (jObject.isNull("token") == false) {
											String token = jObject.getString("token");
											mBus.post(new RongYunTokenEvent(
													RongYunTokenEvent.ObtainOk,
													token));
										} 
									} catch (JSONException e) {
										e.printStackTrace();
										mBus.post(new RongYunTokenEvent(
												RongYunTokenEvent.ObtainError,
												e.getMessage()));
									}
								}
							}
						}
					});
		} catch (BaseException e1) {
			e1.printStackTrace();
			mBus.post(new RongYunTokenEvent(
					RongYunTokenEvent.ObtainError, e1.getMessage()));
		}
	}

}

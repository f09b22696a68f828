/*
 * Asks the server whether the signed-in user has collected a given goods item. When the reply
 * holds a non-null collection value, it posts that value as a GoodInfoEvent with code 10. run
 * passes arg[0] unchanged as goodsId with account data. The listener unwraps the reply and reads
 * it as a JSON object. Other outcomes post nothing: a failed call, an empty body, a missing or
 * null collection key, or an exception.
 */
package com.oblazo.xgll.good.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.good.view.GoodInfoEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodIsCollectAction extends GBAction
{
	/** 事件总线 */
	private EventBus mBus;

	private Context mContext;

	public GoodIsCollectAction(Context context, EventBus bus)
	{
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... arg)
	{
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("goodsId", arg[0]);

		try {
			Http.aSyncPostWithAccount(mContext, null, XGLLConfig.GOOD_IS_COLLECT, 
				params, new NetRequest.NetRequestListener() {
							@Override
							public void onAccessComplete(boolean isSuccess, String response,
									VolleyError error, String flag) {
								if (isSuccess) {
									if (response != null && !"".equals(response)) {
										// The value starts as an empty string. If the unwrap
										// throws, new JSONObject("") fails with JSONException,
										// which is caught below.
										String data = "";
										try {
											data = Http._analysData(response);
										} catch (BaseException e) {
											e.printStackTrace();
										}
										try {
											JSONObject jsonObject = new JSONObject(data);
											if (!jsonObject.isNull("collection")) 
											{
												// getString returns the value as text, so a numeric
												// value such as 15 arrives as "15".
												String collectionId = jsonObject.getString("collection");
												mBus.post(new GoodInfoEvent(10, collectionId));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

							}
						});
		} catch (BaseException e) {
			// This exception is thrown before the request is sent, and the stack trace is the only
			// record of it.
			e.printStackTrace();
		}
	}

}

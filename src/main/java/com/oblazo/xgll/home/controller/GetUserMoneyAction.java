/*
 * Fetches the account's money and voucher values and posts them as a GetMoneyEvent of type OK with
 * the two values joined by a comma, for example "12.5,3". Nothing is sent without connectivity.
 * isRunning becomes true when the request is issued. It is reset when the listener runs, or when
 * issuing the request fails.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.log.L;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.home.view.GetMoneyEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserMoneyAction extends GBAction {

	private Context mContext;
	private EventBus mBus;
	private boolean isRunning;

	public GetUserMoneyAction(Context context, EventBus bus) {
		mContext = context;
		mBus = bus;
		isRunning = false;
	}

	@Override
	protected void run(Object... args) {
		if (ContextUtil.isNetHaving(mContext)) {
			isRunning = true;
			try {
				Http.aSyncPostWithAccount(mContext, null,
						XGLLConfig.GET_USER_MONEY, null, new NetRequest.NetRequestListener() {
							
							@Override
							public void onAccessComplete(boolean isSuccess,
									String object, VolleyError error, String flag) {
								// The listener ignores isSuccess and always tries to unwrap the
								// body. An empty result, an unwrap failure or bad JSON posts no
								// event.
								isRunning = false;
								try {
									String result = Http._analysData(object);
									if (!StringUtils.isEmpty(result)) {
										JSONObject jb = new JSONObject(result);
										// optString yields "" for a missing key, so a reply
										// lacking voucher still produces an event such as "12.5,".
										String money = jb.optString("money");
										String voucher = jb.optString("voucher");
										L.i("DD",money+","+voucher);
										mBus.post(new GetMoneyEvent(
												GetMoneyEvent.OK, money+","+voucher));
									}
								} catch (BaseException | JSONException e) {
									e.printStackTrace();
								}
							}
						});
			} catch (BaseException e) {
				e.printStackTrace();
				isRunning = false;
			}
		}
	}

}

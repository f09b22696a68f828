/*
 * Looks up a province from the logged-in user's phone number and posts it as a HomeTopEvent. The
 * number is appended directly to XGLLConfig.GET_HOME_LOC and fetched with a plain GET through
 * NetRequest rather than the account-wrapped Http calls. A non-empty "province" posts LOCATION_OK.
 * An empty province, a JSON error or a failed request posts LOCATION_ERROR.
 */
package com.oblazo.xgll.home.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.log.L;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.home.view.HomeTopEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeLocAction extends GBAction {
	private Activity mContext;
	private EventBus mBus;

	public HomeLocAction(Activity mContext, EventBus mBus) {
		this.mContext = mContext;
		this.mBus = mBus;
	}

	@Override
	protected void run(Object... args) {

			L.i("DD",Http.encode("======根据手机好得到地址=url=====")+XGLLConfig.GET_HOME_LOC+ Account.Instance(mContext).getmUserBean().getPhone());
			// run relies on Account.Instance(mContext).getmUserBean() returning a bean with a
			// phone number, both here and in the log line above.
			NetRequest.request(mContext).byGet(XGLLConfig.GET_HOME_LOC+Account.Instance(mContext)
					.getmUserBean().getPhone(), new NetRequest.NetRequestListener() {
				
				@Override
				public void onAccessComplete(boolean isSuccess, String object, VolleyError error,
						String flag) {
					L.i("DD",Http.encode("===首页  手机号定位===getjson===")+object);
					if(isSuccess){
						try {
							JSONObject jb = new JSONObject(object);
							String pro = jb.optString("province");
							// optString gives "" when "province" is missing, so a reply without it
							// takes the error branch with the fixed message.
							if(TextUtils.isEmpty(pro))
								mBus.post(new HomeTopEvent(HomeTopEvent.LOCATION_ERROR, "找不到地址"));
							else
							mBus.post(new HomeTopEvent(HomeTopEvent.LOCATION_OK, pro));
						} catch (JSONException e) {
							// A JSON error whose message is null or empty posts nothing, so the
							// view gets no LOCATION_ERROR in that case.
							if (!Strings.isEmpty(e.getMessage())) {
								mBus.post(new HomeTopEvent(HomeTopEvent.LOCATION_ERROR, e.getMessage()));
								e.printStackTrace();
							}
						}
						
						
					}else{
						// The same rule applies to transport errors: with no message, no event is
						// posted.
						if (!Strings.isEmpty(error.getMessage())) {
							mBus.post(new HomeTopEvent(HomeTopEvent.LOCATION_ERROR, error.getMessage()));
						}
					}
					
				}
			});

	}
}

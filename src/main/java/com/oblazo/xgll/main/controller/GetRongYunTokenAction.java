/*
 * Fetches a token by posting to XGLLConfig.GET_RONGYUN_TOKEN_BY_PHONE_SN and, when the reply
 * carries one, publishes it on the event bus as a RongYunTokenEvent with ObtainOk. run checks
 * connectivity and starts the asynchronous request. The listener unwraps the reply through
 * Http._analysData and reads its token field. Each failure path returns without posting, so
 * subscribers only ever hear of success.
 */
package com.oblazo.xgll.main.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.main.view.RongYunTokenEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRongYunTokenAction extends GBAction {

	private EventBus mBus;
	private Context mContext;
	public GetRongYunTokenAction(Context context,EventBus eventBus) {
		mBus = eventBus;
		mContext = context;
	}
	
	@Override
	protected void run(Object... params) {
		// With no network, no request is made and no event is posted, so callers get no signal at
		// all.
		if(!ContextUtil.isNetHaving(mContext)){
			return;
		}
		
		Http.aSyncPost(mContext, null,XGLLConfig.GET_RONGYUN_TOKEN_BY_PHONE_SN, null, new NetRequest.NetRequestListener() {
			
			@Override
			public void onAccessComplete(boolean success, String response,
					VolleyError error, String flag) {
				if(!success||response==null||"".equals(response)){
					return;
				}
				String data = null;
				try {
					data = Http._analysData(response);
				} catch (BaseException e) {
					e.printStackTrace();
					return;
				}
				if(data==null){
					return;
				}
				try{
					JSONObject jb = new JSONObject(data);
					// isNull is true both for a missing key and for an explicit JSON null, so
					// neither case yields an event.
					if(!jb.isNull("token")){
						String rongyunToken = jb.getString("token");
						mBus.post(new RongYunTokenEvent(RongYunTokenEvent.ObtainOk, rongyunToken));
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		});
		
	}

}

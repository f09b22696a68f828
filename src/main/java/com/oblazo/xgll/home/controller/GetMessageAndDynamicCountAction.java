/*
 * Fetches the unread message count and the new dynamic count for the home header and posts at most
 * one HomeTopEvent. It sends a null parameter map through the account post and shows no dialog. A
 * positive message count takes priority; the dynamic count is checked only when the message count
 * is zero or less.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.home.view.HomeTopEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageAndDynamicCountAction extends GBAction {

	private EventBus mBus;
	private Context mContext;

	public GetMessageAndDynamicCountAction(Context mContext, EventBus mBus){
		this.mBus=mBus;
		this.mContext=mContext;
	}
	
	@Override
	protected void run(Object... params) {
		try {
			Http.aSyncPostWithAccount(mContext, null, XGLLConfig.GET_MESSAGE_AND_DYNAMIC_COUNT, null 
					,new NetRequest.NetRequestListener() {
				
				@Override
				public void onAccessComplete(boolean success, String object,
						VolleyError error, String url) {
					if (!success) {
						mBus.post(new HomeTopEvent(HomeTopEvent.GET_ERROR, VolleyErrorMsg.getMessage(error)));
		        		return;
		        	}
					if(object!=null && !"".equals(object)){
						try {
							String data = Http._analysData(object);
							// A null data part from the parse counts as an error with no message.
							if(data==null){
								mBus.post(new HomeTopEvent(HomeTopEvent.GET_ERROR, null));
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(data);
								// isNull is true for a missing key or a JSON null; when
								// messageCount is absent, no event is posted at all.
								if(!jsonObject.isNull("messageCount")){
									int count = jsonObject.getInt("messageCount");
									// Example: messageCount 3 posts GET_MESSAGE_OK with 3.
									// messageCount 0 with dynamicCount 5 posts GET_DYNAMIC_OK with
									// 5. Both at 0, or dynamicCount missing, posts GET_ERROR with
									// a null message.
									if(count>0){
										mBus.post(new HomeTopEvent(HomeTopEvent.GET_MESSAGE_OK, count));
									}else{
										if(!jsonObject.isNull("dynamicCount")){
											int dynamicCount = jsonObject.getInt("dynamicCount");
											if(dynamicCount>0){
												mBus.post(new HomeTopEvent(HomeTopEvent.GET_DYNAMIC_OK, dynamicCount));
												return;
											}else{
												mBus.post(new HomeTopEvent(HomeTopEvent.GET_ERROR, null));
												return;
											}
										}
										mBus.post(new HomeTopEvent(HomeTopEvent.GET_ERROR, null));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mBus.post(new HomeTopEvent(HomeTopEvent.GET_ERROR,e.getMessage()));//加载新消息数量失败
							}
						} catch (BaseException e) {
							mBus.post(new HomeTopEvent(HomeTopEvent.GET_ERROR,e.getMessage()));//加载新消息数量失败
							return;
						}
					} else {
						mBus.post(new HomeTopEvent(HomeTopEvent.GET_ERROR,VolleyErrorMsg.getMessage(error)));//加载新消息数量失败
						return;
					}
				}
			});
		} catch (BaseException e) {
			mBus.post(new HomeTopEvent(HomeTopEvent.GET_ERROR,e.getMessage()));//加载新消息数量失败
			e.printStackTrace();
		}
	}
}

/*
 * Requests the explanation text for the limited-time ticket activity through
 * Http.aSyncPostWithAccount, with no parameters and no loading dialog. It posts a TimeTicketEvent:
 * GetActivityExplainOk with the content string, or GetActivityExplainFail with a message. The
 * outer try handles a BaseException thrown by the call itself. The listener handles a failed
 * request, a BaseException from _analysData and JSON parsing errors. No network check or running
 * guard is applied, and args are not read.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.recomm.view.TimeTicketEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时抢购活动说明
 */
public class GetTimeTicketActivityExplainAction extends GBAction {

	private EventBus mBus;
	
	private Context mContext;
	
	public GetTimeTicketActivityExplainAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
	}

	@Override
	protected void run(Object... args) {
		try{
			// A BaseException thrown by this call itself, rather than inside the listener, is
			// caught at the bottom and posted as GetActivityExplainFail.
			Http.aSyncPostWithAccount(mContext,
					null, XGLLConfig.GET_TIME_TICKET_ACTIVITY_EXPLAIN,
					null, new NetRequest.NetRequestListener() {
	
						@Override
						public void onAccessComplete(boolean isSuccess, String value,
								VolleyError error, String url) {
							if (!isSuccess) {
								mBus.post(new TimeTicketEvent(TimeTicketEvent.GetActivityExplainFail, VolleyErrorMsg.getMessage(error)));
							} else {
								if ((value != null) && !"".equals(value)) {
									try {
										String json = Http._analysData(value);
										// Only a non-empty payload whose content field is present
										// and non-null produces an event. An empty payload, or
										// content that is missing or JSON null, posts nothing.
										if (!TextUtils.isEmpty(json)) {
											JSONObject object = new JSONObject(json);
											if (!object.isNull("content")) {
												String content = object.getString("content");
												mBus.post(new TimeTicketEvent(TimeTicketEvent.GetActivityExplainOk, content));
											}
										}
									} catch (BaseException e) {
										mBus.post(new TimeTicketEvent(TimeTicketEvent.GetActivityExplainFail, e.getMessage()));
										e.printStackTrace();
									} catch (JSONException e) { 
										e.printStackTrace();
										mBus.post(new TimeTicketEvent(TimeTicketEvent.GetActivityExplainFail, e.getMessage()));
									} 
								} else {
									// A success with an empty body is posted as
									// GetActivityExplainFail, using the message derived from
									// error.
									mBus.post(new TimeTicketEvent(TimeTicketEvent.GetActivityExplainFail, VolleyErrorMsg.getMessage(error)));
								}
							}
						}
	
					});
			}catch(BaseException e){
				e.printStackTrace();
				mBus.post(new TimeTicketEvent(TimeTicketEvent.GetActivityExplainFail, e.getMessage()));
			}

	}

}

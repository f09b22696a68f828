/*
 * Deletes one order on the server. run takes the splitId from args[0] and posts it with the
 * account to the delete endpoint while a non-cancelable loading dialog is shown. The outcome
 * reaches subscribers only as NotFinishOrderEvent posts on the shared EventBus: OperateOk with a
 * success message, or OperateError with a reason.
 */
package com.oblazo.xgll.me.controller;

import android.content.Context;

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
import com.oblazo.xgll.me.view.NotFinishOrderEvent;

import java.util.HashMap;
import java.util.Map;

public class DeleteOrderAction extends GBAction{
	
	private Context mContext;
	private EventBus mBus;
	private LoadingDialog mDialog;
	public DeleteOrderAction(Context context,EventBus bus){
		
		mBus=bus;
		mContext=context;
	}
	@Override
	protected void run(Object... args) {
		// A new dialog is built on each run and passed to Http with the request; back presses and
		// outside touches cannot dismiss it.
		mDialog=new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.delete_loading));
		// args[0] must be an Integer. Any other type fails the cast, and a missing argument fails
		// the index, before any request is made.
		int splitId=(Integer) args[0];
		Map<String, Object>params=new HashMap<String, Object>();
		params.put("splitId", splitId);
		try {
			Http.aSyncPostWithAccount(mContext, mDialog,XGLLConfig.DEIETE_ORDER,params, new NetRequest.NetRequestListener() {
							
							@Override
							public void onAccessComplete(boolean ok, String response, VolleyError error, String tag) {
								// A failed request, an empty body and a body that _analysData
								// rejects all end as OperateError. Only a body that parses without
								// BaseException yields OperateOk.
								if(!ok){
									mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.OperateError, VolleyErrorMsg.getMessage(error)));
								}else if(response!=null&&!"".equals(response)){
									try {
										Http._analysData(response);
										mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.OperateOk, mContext.getString(R.string.delete_sucess)));
									} catch (BaseException e) {
										mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.OperateError, e.getMessage()));
										e.printStackTrace();
									}
									
								}else{
								
									mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.OperateError, VolleyErrorMsg.getMessage(error)));
								}
								
							}
						});
		} catch (BaseException e) {
			// Failures thrown while issuing the request are posted as OperateError too, so
			// subscribers get them the same way as failures in the reply.
			mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.OperateError, e.getMessage()));
			e.printStackTrace();
		}
		
		
	}

}

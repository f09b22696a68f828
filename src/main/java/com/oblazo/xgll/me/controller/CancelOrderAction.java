/*
 * Cancels one order split on the server and reports the result as a NotFinishOrderEvent. run
 * prepares a non-cancelable loading dialog with a cancel message, builds the parameters from its
 * arguments and posts them with the account helper. The listener maps a network failure, an empty
 * body or a parse failure to OperateError, and a parsed body to OperateOk.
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

/**
 * 取消订单
 */
public class CancelOrderAction extends GBAction{
	private EventBus mBus;
	private Context mContext;
	private LoadingDialog mDialog;

	public CancelOrderAction(Context context, EventBus bus) {
		super();
		mBus = bus;
		mContext = context;
	}


	@Override
	protected void run(Object... o) {
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.cancel_loading));

		// o[0] must be an Integer split id. A reason is optional: it is sent only when a second
		// argument is present, and is URL-encoded through Http.encode.
		int splitId = (Integer) o[0];
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("splitId", splitId);
		
		if(o.length > 1){
			params.put("reason", Http.encode(o[1].toString()));
		}

		try {

			Http.aSyncPostWithAccount(mContext,mDialog,XGLLConfig.CANCEL_ORDER,params,new NetRequest.NetRequestListener(){
				@Override
				public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
					//success，表示获取网络数据是否成功
					if(!success){
						mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.OperateError, VolleyErrorMsg.getMessage(error)));
					}else{
						// A successful request with a null or empty body is still treated as a
						// failure.
						if(object == null || "".equals(object)){
							mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.OperateError, VolleyErrorMsg.getMessage(error)));
						}else{
							try {
								// Only the exception matters here: _analysData throws
								// BaseException when the server rejects the cancel, and its
								// message is forwarded.
								Http._analysData(object);
								mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.OperateOk, mContext.getResources().getString(R.string.cancel_sucess)));
							} catch (BaseException e) {
								mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.OperateError, e.getMessage()));
								e.printStackTrace();
							}			
						}
					}
				}			
			});

		} catch (BaseException e) {
			mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.OperateError, e.getMessage()));
			e.printStackTrace();
		}

	}



}

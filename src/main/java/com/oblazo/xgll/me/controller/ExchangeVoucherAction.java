/*
 * Exchanges a voucher for an order. run sends the Integer orderId from args[0] with the account to
 * the voucher endpoint, behind a non-cancelable loading dialog. It reports through
 * ExchangeGoodEvent on the EventBus and marks success with ExchangeVoucherOk, which sets it apart
 * from the goods exchange that shares the event type.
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
import com.oblazo.xgll.me.view.ExchangeGoodEvent;

import java.util.HashMap;
import java.util.Map;

public class ExchangeVoucherAction extends GBAction{
	
	private Context mContext;
	private EventBus mBus;
	private LoadingDialog mDialog;
	
	public ExchangeVoucherAction(Context context,EventBus bus){
		
		mBus=bus;
		mContext=context;
		
	}

	@Override
	protected void run(Object... args) {
		mDialog=new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.exchange_loading));
		int orderId=(Integer) args[0];
		Map<String, Object>params=new HashMap<String, Object>();
		params.put("orderId", orderId);
		try {
			
			Http.aSyncPostWithAccount(mContext, mDialog,XGLLConfig.EXCHANGE_VOUCHER,params, new NetRequest.NetRequestListener() {
				
				@Override
				public void onAccessComplete(boolean ok, String response, VolleyError error, String tag) {
					// A failed request and an empty body both post ExchangeFail with the Volley
					// error text.
					if(!ok){
						mBus.post(new ExchangeGoodEvent(ExchangeGoodEvent.ExchangeFail, VolleyErrorMsg.getMessage(error)));
					}else if(response!=null&&!"".equals(response)){
						try {
							// The parsed result is discarded. Only whether _analysData throws
							// decides between ExchangeVoucherOk with the localized success text
							// and ExchangeFail with the exception message.
							Http._analysData(response);
							mBus.post(new ExchangeGoodEvent(ExchangeGoodEvent.ExchangeVoucherOk, mContext.getString(R.string.exchange_success)));
						} catch (BaseException e) {
							mBus.post(new ExchangeGoodEvent(ExchangeGoodEvent.ExchangeFail, e.getMessage()));
							e.printStackTrace();
						}
						
					}else{
					
						mBus.post(new ExchangeGoodEvent(ExchangeGoodEvent.ExchangeFail, VolleyErrorMsg.getMessage(error)));
					}
					
				}
			});
		} catch (BaseException e) {
			// Failures raised while issuing the request are also posted as ExchangeFail.
			e.printStackTrace();
			mBus.post(new ExchangeGoodEvent(ExchangeGoodEvent.ExchangeFail, e.getMessage()));
		}
	}

}

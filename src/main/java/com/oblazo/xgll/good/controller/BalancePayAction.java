/*
 * Pays an order from the account balance and turns the reply into a PayOrderEvent on the EventBus.
 * Each run reads the order id and amount and posts them to PAY_WITH_BALANCE through
 * Http.aSyncPostWithAccount, together with a non-cancelable progress dialog. Only PayOk and
 * PayFail are produced, always with amount 0.0 and a null last argument.
 */
package com.oblazo.xgll.good.controller;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.good.view.PayOrderEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额支付
 */
public class BalancePayAction extends GBAction {
	/** EventBus **/
	private EventBus mBus;

	/** 上下文 **/
	private Context mContext = null;

	/** 加载提示 **/
	private Dialog mDialog;

	/** 订单Id **/
    private int mOrderId;
    
    /** 支付金额 **/
    private double mPayMoney;

	public BalancePayAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
	}

	@Override
	protected void run(Object... params) {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		ProgressBar bar = new ProgressBar(mContext);
		mDialog.setContentView(bar);

		mOrderId = (Integer) params[0];
		// The amount must be passed as a boxed Double: 50.0 works, while an int 50 boxes to
		// Integer and fails this cast.
		mPayMoney = (Double) params[1];

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("orderId", mOrderId);
		paramMap.put("payMoney", mPayMoney);
		
		try {
			Http.aSyncPostWithAccount(mContext, mDialog, XGLLConfig.PAY_WITH_BALANCE, paramMap, new NetRequest.NetRequestListener() {
				
				@Override
				public void onAccessComplete(boolean result, String data, VolleyError error, String url) {
					// A failed request posts event 3.
					if (result) {
                        if (data != null){
                        	try{
                        		// Success requires a null return from _analysData; any other
                        		// return leaves the caller without an event.
                        		String msg = Http._analysData(data);
                        		if (msg == null) {
									mBus.post(new PayOrderEvent(PayOrderEvent.PayOk, "支付成功！", 0.0, null));
								}
                        	}catch(Exception e){
                        		e.printStackTrace();
                        		mBus.post(new PayOrderEvent(PayOrderEvent.PayFail, e.getMessage(), 0.0, null));
                        	}
                        }else {
                        	mBus.post(new PayOrderEvent(PayOrderEvent.PayFail, "支付失败！", 0.0, null));
						}
                    } else {
                    	// When the request itself fails, the VolleyError is not read and the fixed
                    	// failure text is used.
                    	mBus.post(new PayOrderEvent(PayOrderEvent.PayFail, "支付失败！", 0.0, null));
                    }
				}
			});
		} catch (BaseException e) {
			e.printStackTrace();
			// A failure while submitting posts PayFail with the exception's message instead of the
			// fixed text.
			mBus.post(new PayOrderEvent(PayOrderEvent.PayFail, e.getMessage(), 0.0, null));
		}
	
	}

}

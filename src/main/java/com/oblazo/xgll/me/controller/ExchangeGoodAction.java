/*
 * Submits a goods exchange with shipping details. run reads the order id and six address strings
 * from args, and rejects a phone that fails StringUtils.isPhone before any request is sent.
 * Otherwise it posts the fields with the account while a non-cancelable loading dialog is shown.
 * Results reach subscribers only as ExchangeGoodEvent posts on the EventBus.
 */
package com.oblazo.xgll.me.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.me.view.ExchangeGoodEvent;

import java.util.HashMap;
import java.util.Map;

public class ExchangeGoodAction extends GBAction {
	
	private Context mContext;
	private EventBus mBus;
	private LoadingDialog mDialog;
	
	public ExchangeGoodAction(Context context,EventBus bus){
		
		mBus=bus;
		mContext=context;
		
	}

	@Override
	protected void run(Object... args) {
		mDialog=new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.exchange_loading));
		// The order of args is fixed: orderId as an Integer, then consignee name, phone, province,
		// city, district and address as Strings. A different order or type fails the casts.
		int orderId=(Integer) args[0];
		String personName=(String) args[1];
		String personPhone=(String) args[2];
		String province=(String) args[3];
		String city=(String) args[4];
		String disctrict=(String) args[5];
		String address=(String) args[6];
		// A bad phone ends the run with ExchangeFail and the localized hint, and no request is
		// sent.
		if(!StringUtils.isPhone(personPhone)){
			mBus.post(new ExchangeGoodEvent(ExchangeGoodEvent.ExchangeFail, mContext.getString(R.string.please_input_right_phone)));
			return;
		}
		Map<String, Object>params=new HashMap<String, Object>();
		// Server field names differ from the local ones; for example, personName is sent as
		// consignee and personPhone as contactPhone.
		params.put("orderId", orderId);
		params.put("consignee", personName);
		params.put("contactPhone", personPhone);
		params.put("province", province);
		params.put("city", city);
		params.put("district", disctrict);
		params.put("address", address);
		try {
			
			Http.aSyncPostWithAccount(mContext, mDialog,XGLLConfig.EXCHANGE_GOOD,params, new NetRequest.NetRequestListener() {
				
				@Override
				public void onAccessComplete(boolean ok, String response, VolleyError error, String tag) {
					// A failed request or an empty body posts ExchangeFail with the Volley error
					// text.
					if(!ok){
						mBus.post(new ExchangeGoodEvent(ExchangeGoodEvent.ExchangeFail, VolleyErrorMsg.getMessage(error)));
					}else if(response!=null&&!"".equals(response)){
						try {
							// This local shadows the orderId argument. The value returned by
							// _analysData becomes the event message for ExchangeGoodOk, so
							// subscribers receive it instead of a success text.
							String orderId=Http._analysData(response);
							mBus.post(new ExchangeGoodEvent(ExchangeGoodEvent.ExchangeGoodOk, orderId));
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
			e.printStackTrace();
			mBus.post(new ExchangeGoodEvent(ExchangeGoodEvent.ExchangeFail, e.getMessage()));
			
		}
		
	}

}

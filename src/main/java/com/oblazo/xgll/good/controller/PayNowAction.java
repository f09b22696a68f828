/*
 * Submits an immediate purchase and reports the outcome as a SubOrderEvent. It posts SubOk with
 * the payable price and split id, or SubFail with a message. run reads six positional arguments,
 * builds the request map and sends it with account data, along with a non-cancelable dialog that
 * holds a bare ProgressBar. The reply payload is unwrapped and read as a JSON object containing
 * payPrice and splitId. Each call overwrites the fields, so they reflect only the latest run. No
 * flag stops overlapping runs.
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
import com.oblazo.xgll.good.view.SubOrderEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayNowAction extends GBAction
{
	/** 事件总线 */
	private EventBus mBus;

	private Context mContext;
	
	private int mVoucherId;
	
	private double mAllPrice;
	
	private int mGoodsId;
	
	private int mTgsId;
	
	private int mPackageId;
	
	private int mBuyNum;
	
	private Dialog mDialog;

	public PayNowAction(Context context, EventBus bus)
	{
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... arg)
	{
		// A new dialog is built on every call. Back presses and outside taps cannot dismiss it.
		mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        ProgressBar progressBar = new ProgressBar(mContext);
        mDialog.setContentView(progressBar);
        
        // The argument order is: voucher id, total price, goods id, tgs id, package id, buy count.
        // Each cast throws if the type differs; for example, an Integer price fails the Double
        // cast.
        mVoucherId = (Integer)arg[0];
		mAllPrice = (Double)arg[1];
		mGoodsId = (Integer)arg[2];
		mTgsId = (Integer)arg[3];
		mPackageId = (Integer)arg[4];
		mBuyNum = (Integer)arg[5];
		
		Map<String,Object> params = new HashMap<String,Object>();
		// A voucher id of zero or less means no voucher, and tuvId is left out. For example, 0
		// sends five keys and 7 sends six.
		if (mVoucherId > 0) 
		{
			params.put("tuvId", mVoucherId);
		}
		params.put("totalPrice", mAllPrice);
		params.put("goodsId", mGoodsId);
		params.put("tgsId", mTgsId);
		params.put("packageId", mPackageId);
		params.put("buyNum", mBuyNum);
	    try {
			Http.aSyncPostWithAccount(mContext, mDialog, XGLLConfig.PAY_NOW, 
				params, new NetRequest.NetRequestListener() {
							@Override
							public void onAccessComplete(boolean isSuccess, String response,
									VolleyError error, String flag) {
								// When isSuccess is false, event 3 is posted.
								if (isSuccess) {
									if (response != null) {
										try {
											
											String jsonString = Http._analysData(response);
											// If the unwrap returns null, no event is posted for
											// this call.
											if (jsonString != null) 
											{
												JSONObject jsonObject = new JSONObject(jsonString);
												// getDouble and getInt throw JSONException when a
												// key is missing. The catch turns that into SubFail
												// with the exception message.
												double payPrice = jsonObject.getDouble("payPrice");
												int splitId = jsonObject.getInt("splitId");
												mBus.post(new SubOrderEvent(SubOrderEvent.SubOk, 
														mContext.getResources().getString(R.string.sub_ok), payPrice, splitId,null,null));
											}
										} catch (Exception e) {
											// Here the event text is the exception message, not
											// the sub_fail string used on the other failure paths.
											mBus.post(new SubOrderEvent(SubOrderEvent.SubFail, 
													e.getMessage(), 0, 0,null,null));
										}
									} else {
										mBus.post(new SubOrderEvent(SubOrderEvent.SubFail, 
												mContext.getResources().getString(R.string.sub_fail), 0, 0,null,null));
									}
								} else {
									mBus.post(new SubOrderEvent(SubOrderEvent.SubFail, 
											mContext.getResources().getString(R.string.sub_fail), 0, 0,null,null));
								}
							}
					});
		} catch (BaseException e) {
			// If sending throws BaseException, a stack trace is printed and event 3 is
			// posted.
			e.printStackTrace();
			mBus.post(new SubOrderEvent(SubOrderEvent.SubFail, 
					mContext.getResources().getString(R.string.sub_fail), 0, 0,null,null));
		}
	}

}

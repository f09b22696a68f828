/*
 * Sends an add-to-cart request for one product selection and reports the outcome on the EventBus
 * given to the constructor. Each run builds a blocking progress dialog and reads four Integer
 * params in a fixed order. It then hands the dialog, the ADD_CART address and the parameter map to
 * Http.aSyncPostWithAccount. The listener maps the response to GoodInfoEvent 4 on success, or to
 * event 5 with a message on failure.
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
import com.oblazo.xgll.good.view.GoodInfoEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 加入购物车
 */
public class AddCartAction extends GBAction {
	/** EventBus **/
	private EventBus mBus;
	
	/** 上下文 **/
	private Context mContext = null;
	
	/** 加载提示 **/
	private Dialog mDialog;
	
	/** 商品id **/
	private int mGoodId;
	
	/** 规格id **/
	private int mTgsId;
	
	/** 购买数量 **/
	private int mBuyNum;
	
	/** 套餐 **/
	private int mPackageId;

	public AddCartAction(Context context, EventBus bus) {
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
		
		// Params must be Integers in the order goods id, spec id, package id, buy count; a null or
		// a Long here fails at the cast or unboxing before any request is sent.
		mGoodId = (Integer)params[0];
		mTgsId = (Integer)params[1];
    	mPackageId = (Integer)params[2];
    	mBuyNum = (Integer)params[3];
    	
    	Map<String, Object> paramMap = new HashMap<String, Object>();
    	paramMap.put("goodsId", mGoodId);
    	paramMap.put("tgsId", mTgsId);
        paramMap.put("packageId", mPackageId);
        paramMap.put("buyNum", mBuyNum);
		try {
			Http.aSyncPostWithAccount(mContext, mDialog, XGLLConfig.ADD_CART, paramMap, new NetRequest.NetRequestListener() {
				@Override
				public void onAccessComplete(boolean result, String data, VolleyError error, String url) {
					if (result) {
                        if (data != null){
                        	try{
                        		// Only a null return from _analysData counts as success; a
                        		// non-null return posts no event at all.
                        		String msg = Http._analysData(data);
                        		if (msg == null) {
                        			mBus.post(new GoodInfoEvent(4, null, mContext.getResources().getString(R.string.add_cart_ok), null));
								}
                        	}catch(Exception e){
                        		mBus.post(new GoodInfoEvent(5, null, e.getMessage(), null));
                        	}
                        }else {
                        	mBus.post(new GoodInfoEvent(5, null, mContext.getResources().getString(R.string.add_cart_fail), null));
						}
                    }else {
                    	// The failure text comes straight from the VolleyError's message.
                    	mBus.post(new GoodInfoEvent(5, null, error.getMessage(), null));
					}
				}
			});
		} catch (BaseException e) {
			e.printStackTrace();
			// Errors thrown while submitting the request are reported the same way as response
			// failures, as event 5.
			mBus.post(new GoodInfoEvent(5, null, e.getMessage(), null));
		}
	}
}

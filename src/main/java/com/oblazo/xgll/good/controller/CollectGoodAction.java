/*
 * Sends a collect request for one product and reports back through the two-argument GoodInfoEvent.
 * Each run shows a LoadingDialog with the collecting message and posts the goods id to
 * COLLECT_GOOD via Http.aSyncPostWithAccount. Success is event 9 with the collect_sucess text;
 * every failure path is event 5 with a message.
 */
package com.oblazo.xgll.good.controller;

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
import com.oblazo.xgll.good.view.GoodInfoEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏商品
 */
public class CollectGoodAction extends GBAction {
	/** EventBus **/
	private EventBus mBus;
	
	/** 上下文**/
    private Context mContext;
    
    /** 加载提示 **/
    private LoadingDialog mDialog;

	public CollectGoodAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
	}

	@Override
	protected void run(Object... params) {
		// The dialog cannot be dismissed by back or outside taps, and its text is set before it is
		// handed to the request.
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.collect_loading));
		
    	// params[0] must be an Integer goods id.
    	int goodId = (Integer)params[0];
    	Map<String, Object> paramMap = new HashMap<String, Object>();
    	paramMap.put("goodsId", goodId);
		try {
			Http.aSyncPostWithAccount(mContext, mDialog, XGLLConfig.COLLECT_GOOD, paramMap, new NetRequest.NetRequestListener() {

				@Override
				public void onAccessComplete(boolean result, String data, VolleyError error, String url) {
					if(!result){
						// Network failures are turned into readable text by VolleyErrorMsg rather
						// than read from the error directly.
						mBus.post(new GoodInfoEvent(5,VolleyErrorMsg.getMessage(error)));
						return;
					}
					// A null or empty body is also event 5, with text derived from error as in the
					// failure case.
					if(data== null || "".equals(data)){
						mBus.post(new GoodInfoEvent(5,VolleyErrorMsg.getMessage(error)));
					}else {
	                    try {
	                    	// The parsed return value is not used; only whether this call throws
	                    	// decides between event 9 and event 5.
	                    	Http._analysData(data);
							mBus.post(new GoodInfoEvent(9,mContext.getString(R.string.collect_sucess)));
						} catch (BaseException e) {
							mBus.post(new GoodInfoEvent(5,e.getMessage()));
							e.printStackTrace();
						}
					}
				}
			});
		} catch (BaseException e) {
			e.printStackTrace();
			mBus.post(new GoodInfoEvent(5,e.getMessage()));
		}
	}
}

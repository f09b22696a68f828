/*
 * Fetches one product's details and publishes them as a GoodInfoEvent. Each run shows a
 * non-cancelable progress dialog and posts the goods id to GET_GOODINFO through Http.aSyncPost
 * rather than the WithAccount variant. The body is converted to a Good with Gson. Event 2 carries
 * the product; event 3 carries an error text or none.
 */
package com.oblazo.xgll.good.controller;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.view.GoodInfoEvent;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取商品信息
 */
public class GetGoodInfoAction extends GBAction {
	/** EventBus **/
	private EventBus mBus;
	
	/** 上下文 **/
	private Context mContext = null;
	
	/** 商品id **/
	private int mGoodId;
	
	/** 加载提示 **/
	private Dialog mDialog;
	
	public GetGoodInfoAction(Context context, EventBus bus) {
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
		
    	// The only param is the goods id, as an Integer.
    	mGoodId = (Integer)params[0];
    	Map<String, Object> paramMap = new HashMap<String, Object>();
    	paramMap.put("goodsId", mGoodId);
    	Http.aSyncPost(mContext, mDialog, XGLLConfig.GET_GOODINFO, paramMap, new NetRequest.NetRequestListener() {
			@Override
			public void onAccessComplete(boolean result, String data, VolleyError error, String url) {
				// A failed network request posts no event.
				if (result) {
                    if (data != null){
                    	try {
                    		// _analysData unwraps the body before Gson sees it; anything thrown
                    		// here or by Gson, such as a syntax error, is reported as event 3 with
                    		// the exception message.
                    		String content = Http._analysData(data);
                    		Gson g = new Gson();
                            Good item = g.fromJson(content, Good.class);
                            // 商品删除时
                            if (item == null) {
                            	// A null from Gson, as happens for empty content, gets the
                            	// good_has_down text.
                            	mBus.post(new GoodInfoEvent(3, null, mContext.getString(R.string.good_has_down), null));
                            }else {
								mBus.post(new GoodInfoEvent(2, item, "", null));
							}
                            
						} catch (Exception e) {
							e.printStackTrace();
							mBus.post(new GoodInfoEvent(3, null, e.getMessage(), null));
						}
                    }else {
                    	mBus.post(new GoodInfoEvent(3, null, null, null));
					}
                }
			}
		});
	}
}

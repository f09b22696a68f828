/*
 * Changes the quantity of one cart line on the server and reports NumOk or NumFail as a CartEvent.
 * The request goes out through Http.aSyncPostWithAccount with a null dialog argument, unlike the
 * actions here that build a progress dialog.
 */
package com.oblazo.xgll.good.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.good.view.CartEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改购物车商品数量
 */
public class ChangeCartNumAction extends GBAction {
	/** EventBus **/
	private EventBus mBus;
	
	/** 上下文 **/
	private Context mContext = null;
	
	/** 购物车id **/
	private int mCartId;
	
	/** 加入商品 数量 **/
	private int goodNum;

	public ChangeCartNumAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
	}

	@Override
	protected void run(Object... params) {
		// params[0] is the cart id and params[1] the new amount, both Integers; the amount is sent
		// under the key goodsAmount.
		mCartId = (Integer)params[0];
    	goodNum = (Integer)params[1];
    	
    	Map<String, Object> paramMap = new HashMap<String, Object>();
    	paramMap.put("cartId", mCartId);
    	paramMap.put("goodsAmount", goodNum);
		try {
			Http.aSyncPostWithAccount(mContext, null, XGLLConfig.MODIFY_CARTCOUNT, paramMap,
					new NetRequest.NetRequestListener() {
						@Override
						public void onAccessComplete(boolean result, String data, VolleyError error, String url) {
							// A request that fails at the network level posts no event, so
							// listeners see neither NumOk nor NumFail.
							if (result) {
		                        if (data != null){
		                        	try {
		                        		// The return value is ignored: reaching the next line
		                        		// without a BaseException is what counts as success.
		                        		Http._analysData(data);
		                        		mBus.post(new CartEvent(CartEvent.NumOk,null,""));
									} catch (BaseException e) {
										e.printStackTrace();
										mBus.post(new CartEvent(CartEvent.NumFail,null,""));
									}
		                        }else {
		                        	mBus.post(new CartEvent(CartEvent.NumFail,null,""));
								}
		                    }
						}
					});
		} catch (BaseException e) {
			// A submission failure is only printed; no CartEvent follows it.
			e.printStackTrace();
		}
	}
}

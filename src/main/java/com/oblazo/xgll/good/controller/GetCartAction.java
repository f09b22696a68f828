/*
 * Loads the user's cart and publishes it as a list of Cart objects. The request to GET_CART
 * carries no parameters and no dialog. The listener unwraps the body with _analysData, parses it
 * as a JSON array and converts each element with Gson. Results go out as CartEvent CartDataOk,
 * DataNull or NetError.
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
import com.oblazo.xgll.good.model.entity.Cart;
import com.oblazo.xgll.good.view.CartEvent;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 获取购物车数据
 */
public class GetCartAction extends GBAction {
	/** EventBus **/
	private EventBus mBus;
	
	/** 上下文 **/
	private Context mContext = null;

	public GetCartAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
	}

	@Override
	protected void run(Object... params) {
		try {
			Http.aSyncPostWithAccount(mContext, null, XGLLConfig.GET_CART, null, new NetRequest.NetRequestListener() {
				@Override
				public void onAccessComplete(boolean result, String data, VolleyError error, String url) {
					if (result) {
                        if (data != null){
                        	try {
                        		String content = Http._analysData(data);
                                Gson g = new Gson();
                                ArrayList<Cart> array = new ArrayList<Cart>();
                                // Content that is not a JSON array throws here and lands in the
                                // catch below as DataNull, the same event as an empty cart.
                                JSONArray ja = new JSONArray(content);
                				if (ja != null && ja.length() > 0){
                					for(int i=0; i<ja.length(); i++){
                						// Each element is read back as a string and parsed on its
                						// own, so one malformed item fails the whole load rather
                						// than being skipped.
                						Cart item = g.fromJson(ja.getString(i), Cart.class);
                						array.add(item);
                					}
                					mBus.post(new CartEvent(CartEvent.CartDataOk,array,""));
                				}else {
                					mBus.post(new CartEvent(CartEvent.DataNull,null,"数据为空！"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								mBus.post(new CartEvent(CartEvent.DataNull,null,"数据为空！"));
							}
                        }else {
                        	mBus.post(new CartEvent(CartEvent.DataNull,null,"数据为空！"));
						}
                    } else {
                    	// Only a failed network request gives NetError; every other problem,
                    	// including a submission failure, reports DataNull.
                    	mBus.post(new CartEvent(CartEvent.NetError,null,""));
                    }
				}
			});
		} catch (BaseException e) {
			e.printStackTrace();
			mBus.post(new CartEvent(CartEvent.DataNull,null,"数据为空！"));
		}
	}
}

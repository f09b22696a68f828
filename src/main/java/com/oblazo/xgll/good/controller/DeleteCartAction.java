/*
 * Deletes a cart entry, identified by a String cart id, on the server and reports DeleteOk or
 * DeleteFail as a CartEvent carrying a fixed message. Each run builds a non-cancelable progress
 * dialog and passes it with the cart id to Http.aSyncPostWithAccount at DELETE_FROMCART.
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
import com.oblazo.xgll.good.view.CartEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除购物车
 */
public class DeleteCartAction extends GBAction {
	/** EventBus **/
	private EventBus mBus;
	
	/** 上下文 **/
	private Context mContext = null;
	
	/** 购物车id **/
	private String mCartId;

	/** 加载提示 **/
	private Dialog mDialog;
	
	public DeleteCartAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
	}

	@Override
	protected void run(Object... params) {
		// The dialog is rebuilt on every run rather than reused from the field.
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		ProgressBar bar = new ProgressBar(mContext);
		mDialog.setContentView(bar);
		
		// Unlike ChangeCartNumAction, the cart id here is cast to String, so callers must pass
		// text rather than an Integer.
		mCartId = (String)params[0];
    	Map<String, Object> paramMap = new HashMap<String, Object>();
    	paramMap.put("cartId", mCartId);
		try {
			Http.aSyncPostWithAccount(mContext, mDialog, XGLLConfig.DELETE_FROMCART, paramMap,
					new NetRequest.NetRequestListener() {
						@Override
						public void onAccessComplete(boolean result, String data, VolleyError error, String url) {
							// A failed request posts nothing, and neither does a submission
							// failure below, so only a completed response yields an event.
							if (result) {
		                        if (data != null){
		                        	try {
		                        		// Success means _analysData returned without a
		                        		// BaseException; its result is discarded.
		                        		Http._analysData(data);
		                        		mBus.post(new CartEvent(CartEvent.DeleteOk,null,"删除成功！"));
									} catch (BaseException e) {
										e.printStackTrace();
										mBus.post(new CartEvent(CartEvent.DeleteFail,null,"删除失败！"));
									}
		                        }else {
		                        	mBus.post(new CartEvent(CartEvent.DeleteFail,null,"删除失败！"));
								}
		                    }
						}
					});
		} catch (BaseException e) {
			e.printStackTrace();
		}
	}
}

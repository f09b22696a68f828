/*
 * Loads one shop's details by shop id and posts them on the event bus as a ShopEvent. run checks
 * the network first, then builds a non-cancelable LoadingDialog and hands it to Http.aSyncPost
 * along with the busiId parameter. The listener posts ShopDataOk with a Shop built by Gson.
 * Otherwise it posts ShopDataNull, with text taken from the Volley error, from the unwrap
 * exception, or an empty string.
 */
package com.oblazo.xgll.good.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.good.model.entity.Shop;
import com.oblazo.xgll.good.view.ShopEvent;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Title : GetShopInfoAction.java
 * Description: 获取店铺信息
 */
public class GetShopInfoAction extends GBAction
{
	/** 事件总线 */
	private EventBus mBus;
	//上下文
	private Context mContext;
	//等待对话框
	private LoadingDialog mDialog;
	/**
	 * 构造函数
	 */
	public GetShopInfoAction(Context context, EventBus bus)
	{
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... arg)
	{	
		/** 是否有网络连接 */
		if (!ContextUtil.isNetHaving(mContext))
		{
			// This returns before the dialog is built, so an offline call shows nothing except
			// this NoNet event.
			mBus.post(new ShopEvent(ShopEvent.NoNet,
					mContext.getString(R.string.net_not_connect)));
			return;
		}
		
		//等待对话框
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.get_loading));
		// arg[0] must be an Integer shop id, and it is sent under the key busiId.
		int shopId = (Integer)arg[0];
		Map<String,Object> params = new HashMap<String,Object>();	
		params.put("busiId", shopId);
		
		Http.aSyncPost(mContext, mDialog, XGLLConfig.GET_SHOPINFO, 
				params, new NetRequest.NetRequestListener() {
					@Override
					public void onAccessComplete(boolean isSuccess, String response,VolleyError error, String flag) {
						if(!isSuccess){
							mBus.post(new ShopEvent(ShopEvent.ShopDataNull, VolleyErrorMsg.getMessage(error)));
							return;
						}
						
						// An empty body is treated like a missing one. The error object is passed
						// to VolleyErrorMsg as received, even though the call itself succeeded.
						if(response == null || "".equals(response)){
							mBus.post(new ShopEvent(ShopEvent.ShopDataNull, VolleyErrorMsg.getMessage(error)));
							return;
						}
						
						String data = null;
						try {
							data = Http._analysData(response);
						} catch (BaseException e) {
							mBus.post(new ShopEvent(ShopEvent.ShopDataNull, e.getMessage()));
							e.printStackTrace();
							return;
						}
						// A null unwrap result gives ShopDataNull with an empty message rather
						// than a ShopDataOk with a null Shop.
						if(data==null){
							mBus.post(new ShopEvent(ShopEvent.ShopDataNull, ""));
						}else{
							Gson gson = new Gson();
							// The payload must be a single JSON object, which Gson maps onto Shop.
							Shop shop = gson.fromJson(data, Shop.class);
							mBus.post(new ShopEvent(ShopEvent.ShopDataOk, shop));
						}
					}
				});
	}

}

/*
 * Fetches the signed-in user's balance, posts it on the event bus as a PayOrderEvent and writes it
 * into the cached Account. run needs no arguments. Http.aSyncPostWithAccount may throw
 * BaseException before sending, and that is reported as BalanceError. In the listener the payload
 * is unwrapped and parsed as a double. The Balance event is posted before the account update, and
 * both share one catch, so a failing update can follow Balance with a BalanceError.
 */
package com.oblazo.xgll.good.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.log.L;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.good.view.PayOrderEvent;

public class GetMyBalanceAction extends GBAction
{
	/** 事件总线 */
	private EventBus mBus;
	
	private Context mContext;
	
	public GetMyBalanceAction(Context context, EventBus bus)
	{
        mBus = bus;
        mContext = context;
	}

	@Override
	protected void run(Object... arg) 
	{
		try
		{
			Http.aSyncPostWithAccount(mContext, null, XGLLConfig.GET_MY_BALANCE, 
				null, new NetRequest.NetRequestListener() {
						@Override
						public void onAccessComplete(boolean isSuccess, String response, VolleyError error,
								String flag) 
						{
							// When isSuccess is false, neither event is posted.
							if (isSuccess) 
							{
								if (response != null) 
								{
									String jsonStr = null;
									try 
									{
										jsonStr = Http._analysData(response);
										L.i("-------------------------balance"+jsonStr);
										// The payload must be a plain number such as "12.5".
										// Anything else throws NumberFormatException, which is
										// caught below as BalanceError with balance 0.
										double balance = Double.valueOf(jsonStr);
										L.i("-------------------------balance"+jsonStr);
										mBus.post(new PayOrderEvent(PayOrderEvent.Balance, 
												"获取余额成功！", balance, null));
										
										// A fresh UserBean carries only the new money value into
										// updateUserValue, together with the field key "money".
										UserBean temp = new UserBean();
										temp.setMoney(Double.valueOf(jsonStr));
										Account.Instance(mContext).updateUserValue(temp, "money");
									} 
									catch (Exception e) 
									{
										e.printStackTrace();
										mBus.post(new PayOrderEvent(PayOrderEvent.BalanceError, 
												"获取余额失败！", 0, null));
									}
								} 
								else 
								{
									mBus.post(new PayOrderEvent(PayOrderEvent.BalanceError, 
											"获取余额失败！", 0, null));
								}
							}
				
						}
					});
		} 
		catch (BaseException e1) 
		{
			e1.printStackTrace();
			// This exception is thrown before the request goes out, so the listener never runs and
			// this is the only event for the call.
			mBus.post(new PayOrderEvent(PayOrderEvent.BalanceError, 
					"获取余额失败！", 0, null));
		}
	}

}

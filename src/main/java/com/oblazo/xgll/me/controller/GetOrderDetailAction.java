/*
 * Fetches one order's details by id and posts an OrderEvent with either the parsed Order or an
 * error message. run builds a non-cancelable loading dialog and sends the id through
 * Http.aSyncPostWithAccount along with that dialog. The listener unwraps the reply with
 * Http._analysData and parses the remaining JSON into an Order with Gson. Success posts code 9
 * with the Order; failures post code 3 with a message; a missing network posts code 4 and sends
 * nothing.
 */
package com.oblazo.xgll.me.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.OrderEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.good.model.entity.Order;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GetOrderDetailAction extends GBAction
{
    private Context mContext;
    private EventBus mBus;
    /**
     * A new dialog is made on every run and handed to Http with the request; this class never
     * shows or dismisses it itself.
     */
    private LoadingDialog mDialog;
    public GetOrderDetailAction(Context context, EventBus bus)
    {
        mBus = bus;
        mContext = context;      
    }
    @Override
    protected void run(Object... o)
    {
        if (!ContextUtil.isNetHaving(mContext))
        {
            mBus.post(new OrderEvent(4, mContext.getString(R.string.net_not_connect)));
        }
        else
        {
            mDialog = new LoadingDialog(mContext);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMsg(mContext.getString(R.string.get_loading));
    	    // o[0] must be an Integer order id; any other type throws ClassCastException before
    	    // the request is built.
    	    int orderId = (Integer) o[0];
            Map<String, Object> params = new HashMap<String, Object>();     
            params.put("orderId", orderId);       
    	    try
        	{
                Http.aSyncPostWithAccount(mContext, mDialog,
                  XGLLConfig.GET_ORDER_DETAIL, params,
                    new NetRequest.NetRequestListener()
                	{
                    	@Override
                    	public void onAccessComplete(boolean success,
                    		String object, VolleyError error, String flag)
                    	{
                    	    // A failed transport posts code 3 with the text taken from the
                    	    // VolleyError.
                    	    if (!success)
                            {
                                mBus.post(new OrderEvent(3,
                                    VolleyErrorMsg.getMessage(error)));  
                            }
                    	    else if (object != null && !"".equals(object))
                            {	
                                // Reached only for a non-empty body; success with a null or empty
                                // body falls to the last branch, which still takes its message
                                // from the VolleyError argument.
                                String data;
                                try
                                {
                                    // _analysData can throw for a reply it rejects; that posts
                                    // code 3 with the exception message and returns before any
                                    // parsing.
                                    data = Http._analysData(object);
                                }
                                catch (BaseException e1)
                                {
                                    mBus.post(new OrderEvent(3, e1.getMessage()));  
                                    e1.printStackTrace();
                                    return;
                                }	
                                // A null payload posts code 3 with an empty message instead of
                                // being parsed.
                                if (data == null)
                                {
                                    mBus.post(new OrderEvent(3, "")); 
                                } 
                                else
                                {
                            	    Gson gson = new Gson();
                					Order order = gson.fromJson(data, Order.class);
                					mBus.post(new OrderEvent(9, order)); 
								}
								
                            }
                    	    else
                            {
                            	mBus.post(new OrderEvent(3, VolleyErrorMsg.getMessage(error))); 
                            }
                    	    
                        }
                    });
        	}
            catch (BaseException e)
            {
                // aSyncPostWithAccount can throw BaseException itself, before any reply; that is
                // also reported as code 3.
                mBus.post(new OrderEvent(3, e.getMessage())); 
                e.printStackTrace();
            }
	}
	
    }
}

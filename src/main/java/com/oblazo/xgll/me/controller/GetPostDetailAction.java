/*
 * Fetches the post details for one order id and posts a PostDetailEvent: DataOk with an Order, or
 * DataNull with an empty message on any failure. run builds a non-cancelable Dialog holding a bare
 * ProgressBar and passes it, with the request, to Http.aSyncPostWithAccount. The listener unwraps
 * the reply with Http._analysData and parses it with Gson. run does not check the network before
 * sending.
 */
package com.oblazo.xgll.me.controller;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.log.L;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.me.view.PostDetailEvent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class GetPostDetailAction extends GBAction
{

    private Context mContext;
    private EventBus mBus;
    private Dialog mDialog;
    /**
     * Kept as a field, but read only while building the parameters in the same run.
     */
    private int mOrderId;
    public GetPostDetailAction(Context context, EventBus bus)
    {
        mBus = bus;
        mContext = context;      
    }
    @Override
    protected void run(Object... o)
    {
    	// A new dialog is made on every call; the two cancel flags stop the user from closing it
    	// with the back key or an outside tap.
    	mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        ProgressBar progressBar = new ProgressBar(mContext);
        mDialog.setContentView(progressBar);
	    mOrderId = (Integer) o[0];
	    Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", mOrderId);       
	    try
    	{
		    Http.aSyncPostWithAccount(mContext,mDialog,
                XGLLConfig.GET_POSTDETAIL, params,
                new NetRequest.NetRequestListener()
                {
                    @Override
                    public void onAccessComplete(boolean success,
                            String object, VolleyError error, String flag)
                    {
                    	if (success)
                        { 
                        	 // Only null is rejected here; an empty string is passed on to
                        	 // _analysData and the parse.
                        	 if (object!=null)
                             {
                        	    Gson g = new Gson();
                                try
                                {
                                    // _analysData is called twice, once for the log line and once
                                    // for parsing; if the first call throws, nothing is logged and
                                    // DataNull is posted.
                                    L.i("--------------------------------------" + Http._analysData(object));
                                    Order order = g.fromJson(Http._analysData(object),
                                            Order.class);
                                    mBus.post(new PostDetailEvent(PostDetailEvent.DataOk, order, ""));
                                }
                                catch (JsonSyntaxException e)
                                {
                                    e.printStackTrace();
                                    mBus.post(new PostDetailEvent(PostDetailEvent.DataNull, null, ""));
                                }
                                catch (BaseException e)
                                {
                                    e.printStackTrace();
                                    mBus.post(new PostDetailEvent(PostDetailEvent.DataNull, null, ""));
                                }
	                       }
	                        else
	                        {
	                        	mBus.post(new PostDetailEvent(PostDetailEvent.DataNull, null, "")); 
	                        }
                        }
                    	else
                    	{
						   mBus.post(new PostDetailEvent(PostDetailEvent.DataNull, null, "")); 
	                    }
                        
                    }
                });
    	}
        catch (BaseException e)
        {
    	    e.printStackTrace();
    	    mBus.post(new PostDetailEvent(PostDetailEvent.DataNull, null, ""));
        }
	
    }
}

/*
 * Fetches the orders of one split id and announces the same result twice, once as a PayOrderEvent
 * and once as a SubOrderEvent, so listeners of either type receive it. run sends the split id with
 * account data. The listener unwraps the payload and turns each JSON array element into an Order
 * with Gson. Each failure path posts OrderListNull and OrderListFail as a pair: a throw before
 * sending, a failed call, a null response or a parse error. No running flag guards run, so
 * overlapping calls each send their own request.
 */
package com.oblazo.xgll.good.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.log.L;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.view.PayOrderEvent;
import com.oblazo.xgll.good.view.SubOrderEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class GetOrderListAction extends GBAction
{
	/** 事件总线 */
	private EventBus mBus;

	private Context mContext;

	/**
	 * This holds the split id from the latest call only. The request map keeps its own boxed
	 * value, so a later run does not alter a request already in flight.
	 */
	private int mSplitId;

	public GetOrderListAction(Context context, EventBus bus)
	{
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... arg)
	{
		// A missing or non-Integer arg[0] throws here, before any request is sent or event is
		// posted.
		mSplitId = (Integer)arg[0];
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("splitId", mSplitId);
	    try {
			Http.aSyncPostWithAccount(mContext, null, XGLLConfig.GET_PAY_ORDERLIST, 
				params, new NetRequest.NetRequestListener() {
							@Override
							public void onAccessComplete(boolean isSuccess, String response,
									VolleyError error, String flag) {
								// When isSuccess is false, event 7 is posted to both event types.
								if (isSuccess) {
									if (response != null) {
										try {
											String jsonString = Http._analysData(response);
											L.i("++++++++++++++++++++++++++++" + jsonString);
											Gson gson = new Gson();
											ArrayList<Order> list = new ArrayList<Order>();
											// Example: a payload of two order objects gives a list
											// of two. An empty array gives an empty list, which is
											// still posted as success.
											JSONArray array = new JSONArray(jsonString);
											for (int i=0;i<array.length();i++)
											{
												Order good = gson.fromJson(array.getString(i), Order.class);
												list.add(good);
											}
											// Both events carry the same list instance, so a
											// change made by one subscriber is seen by the other.
											mBus.post(new PayOrderEvent(PayOrderEvent.OrderList, 
													"", 0, list));
											mBus.post(new SubOrderEvent(SubOrderEvent.OrderList, 
													"", 0, 0, list,null));
										} catch (Exception e) {
											// Here the exception message becomes the event text.
											// The null-response and failed-call paths below send
											// an empty string instead.
											e.printStackTrace();
											mBus.post(new PayOrderEvent(PayOrderEvent.OrderListNull, 
													e.getMessage(), 0, null));
											
											mBus.post(new SubOrderEvent(SubOrderEvent.OrderListFail, 
													e.getMessage(), 0, 0, null,null));
										}
									} else {
										mBus.post(new PayOrderEvent(PayOrderEvent.OrderListNull, 
												"", 0, null));
										mBus.post(new SubOrderEvent(SubOrderEvent.OrderListFail, 
												"", 0, 0, null,null));
									}
								} else {
									mBus.post(new PayOrderEvent(PayOrderEvent.OrderListNull, 
											"", 0, null));
									mBus.post(new SubOrderEvent(SubOrderEvent.OrderListFail, 
											"", 0, 0, null,null));
								}
							}
					});
		} catch (BaseException e) {
			// The stack trace is printed and event 7 is posted to both event types.
			e.printStackTrace();
			mBus.post(new PayOrderEvent(PayOrderEvent.OrderListNull, 
					e.getMessage(), 0, null));
			mBus.post(new SubOrderEvent(SubOrderEvent.OrderListFail, 
					e.getMessage(), 0, 0, null,null));
		}
	}

}

/*
 * Asks the server for three goods related to a given goods id and posts the result on the event
 * bus as a GoodInfoEvent with code 6. run takes the goods id and sends an async POST without
 * account data. The listener unwraps the reply with Http._analysData and turns each JSON array
 * element into a Good with Gson. mIsRunning allows only one request per instance at a time.
 */
package com.oblazo.xgll.good.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.view.GoodInfoEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Title : GetLikeGoodAction.java

 * Description: 获取猜你喜欢的商品
 */
public class GetLikeGoodAction extends GBAction
{
	/** 事件总线 */
	private EventBus mBus;

	private Context mContext;

	/** 是否正在执行请求 */
	private boolean mIsRunning = false;

	private int mGoodId = 0;

	public GetLikeGoodAction(Context context, EventBus bus)
	{
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... arg)
	{
		// A call made while a reply is pending is dropped, not queued, and its argument is never
		// read.
		if (!mIsRunning)
		{
			// arg[0] must be an Integer. Any other type throws here, before mIsRunning is set, so
			// a later run can still send.
			mGoodId = ((Integer) arg[0]).intValue();
			mIsRunning = true;
			/** 获取猜你喜欢的商品 */
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("onePageCount", 3);
			params.put("goodsId", mGoodId);
			Http.aSyncPost(mContext, null, XGLLConfig.GET_LIKEGOOD,
					params, new NetRequest.NetRequestListener() {
				@Override
				public void onAccessComplete(boolean isSuccess, String response,
						VolleyError error, String flag)
				{
					// This is cleared before the reply is handled, so every path below, including
					// the early returns, lets the next run send again.
					mIsRunning = false;
					// When isSuccess is false, no event is posted.
					if (isSuccess) {
						if (response != null) {
							String data = null;
							try {
								data = Http._analysData(response);
							} catch (Exception e) {
								e.printStackTrace();
								mBus.post(new GoodInfoEvent(6, null, "", null));
								return;
							}
							try {
								Gson gson = new Gson();
								ArrayList<Good> list = new ArrayList<Good>();
								// Each element is parsed on its own. If any element fails, the
								// catch below only prints, and no event is posted for this call.
								JSONArray array = new JSONArray(data);
								for (int i=0;i<array.length();i++) {
									Good good = gson.fromJson(array.getString(i), Good.class);
									list.add(good);
								}
								// An empty array gives an empty list, not null. That separates "no
								// matches" from the null list posted on the failure paths.
								mBus.post(new GoodInfoEvent(6, null, "", list));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							mBus.post(new GoodInfoEvent(6, null, "", null));
						}
					}
				}
			});
		}
	}

}

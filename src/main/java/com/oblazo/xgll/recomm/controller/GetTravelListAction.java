/*
 * Loads travel records for one scenic spot, ten per page, through a Page helper and posts
 * TravelEvent updates. TravelDataOk carries a non-empty list, DataNull marks an empty list or an
 * error, NetError means offline, and Refreshing is posted before a next-page request. The scenic
 * id is sent as scenicId only when the first page is initialised; later pages are requested by
 * calling nextPage alone. mIsRunning is set in run and cleared in the callbacks, which stops a
 * second request from starting while one is pending.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.recomm.model.entity.Travels;
import com.oblazo.xgll.recomm.view.TravelEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTravelListAction extends GBAction {
	
	private EventBus mBus;
	
	private Context mContext;
	
	private Page<Travels> mPage;
	
	private boolean mIsFirstPage;
	
	private boolean mIsRunning;
	
	private int pageSize = 10;
	
	public GetTravelListAction(Context context, EventBus bus) {
		
		this.mBus = bus;
		
		this.mContext = context;
		
		this.mPage = new Page<Travels>(mContext,XGLLConfig.GET_TRAVELLIST,Travels.class) {
			
			@Override
			public void onRequestOk(List<Travels> entityList) {
				if (entityList.size()>0) {
					// Both result events from this callback carry a null message; only
					// onRequestError supplies text.
					mBus.post(new TravelEvent(TravelEvent.TravelDataOk, entityList, null, mIsFirstPage));
				}else {
					mBus.post(new TravelEvent(TravelEvent.DataNull, null, null, mIsFirstPage));
				}
				
				mIsRunning = false;
			}
			
			@Override
			public void onRequestError(String error) {
				mBus.post(new TravelEvent(TravelEvent.DataNull, null, error, mIsFirstPage));
				mIsRunning = false;
			}
		};
		
		this.mPage.setPageSize(pageSize);
	}
	
	
	/**
	 * @param args args[0] 是否第一页,第一页为第一次加载
	 */
	@Override
	protected void run(Object... args) {
		
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new TravelEvent(TravelEvent.NetError, null, null, mIsFirstPage));
			return;
		}
		
		if (mIsRunning) {
			return;
		}
		
		// This is read only after the network and running checks, so a NetError posted above
		// carries the previous call's flag.
		this.mIsFirstPage = (Boolean) args[0];
		
		if (mPage.isLastPage()&&!this.mIsFirstPage) {
			return;
		}
		
		this.mIsRunning = true;
		
		if (this.mIsFirstPage) {
			// The scenic id in args[1] is required only for a first-page call and must be an
			// Integer.
			int id =  (Integer) args[1];
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("scenicId", id);
			mPage.init(false,params);
		}else {
			// Refreshing is posted before nextPage so that listeners see it ahead of the result
			// event.
			mBus.post(new TravelEvent(TravelEvent.Refreshing, null, null, mIsFirstPage));
			mPage.nextPage();
		}

	}


}

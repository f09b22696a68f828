/*
 * Loads spots for one city page by page through a Page helper and reports each outcome on the
 * event bus as a NearSpotEvent. The constructor wires Page's success and error callbacks, which
 * post the result and then clear mIsRunning. run either starts a fresh first page with the city id
 * or asks for the next page. mIsRunning is set before each request and cleared only by those
 * callbacks, so a run call made while a request is pending is dropped.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.recomm.model.entity.Spot;
import com.oblazo.xgll.recomm.view.NearSpotEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetSpotByIdAction extends GBAction {
	
	private EventBus mBus;
	
	private Context mContext;
	
	private Page<Spot> mPage;
	
	/**
	 * Read only in the constructor, where it is handed to Page once; changing the field afterwards
	 * does not change the page size.
	 */
	private int pageSize = 10;
	
	private boolean mIsFirstPage;
	
	private boolean mIsRunning;
	
	/**
	 * Kept across calls: a first-page call without args[1] reuses the city id from the previous
	 * call, and the id stays 0 until one is supplied.
	 */
	private int mCityId;
	
	public GetSpotByIdAction(Context context, EventBus bus) {
		
		this.mBus = bus;
		
		this.mContext = context;
		
		this.mPage = new Page<Spot>(mContext,XGLLConfig.GET_SPOTBYID,Spot.class) {
			
			@Override
			public void onRequestOk(List<Spot> entityList) {
				
				// An empty list is posted with the same ObtainHotError code as a failed request;
				// only the message, empty here, differs.
				if (entityList.size()>0) {
					mBus.post(new NearSpotEvent(NearSpotEvent.ObtainOk, entityList, "", mIsFirstPage));
				}else {
					mBus.post(new NearSpotEvent(NearSpotEvent.ObtainHotError, null, "", mIsFirstPage));
				}
				
				mIsRunning = false;
			}
			
			@Override
			public void onRequestError(String error) {
				mBus.post(new NearSpotEvent(NearSpotEvent.ObtainHotError, null, error, mIsFirstPage));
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
			mBus.post(new NearSpotEvent(NearSpotEvent.NoNet, null, "", mIsFirstPage));
			return;
		}
		
		if (mIsRunning) {
			return;
		}
		
		this.mIsFirstPage = (Boolean) args[0];
		
		if (args.length>1) {
			this.mCityId = (Integer) args[1];
		}
		
		// Past the last page, a next-page call returns without posting anything or setting
		// mIsRunning, while a first-page call still goes through and restarts paging.
		if (mPage.isLastPage()&&!this.mIsFirstPage) {
			return;
		}
		
		this.mIsRunning = true;
		
		if (this.mIsFirstPage) {
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("cityId", this.mCityId);
			// Restarts paging from the first page with the city id. The result arrives later
			// through onRequestOk or onRequestError.
			mPage.init(false,params);
		}else {
			mPage.nextPage();
			mBus.post(new NearSpotEvent(NearSpotEvent.ListLoading, null, "", mIsFirstPage));
		}

	}

}

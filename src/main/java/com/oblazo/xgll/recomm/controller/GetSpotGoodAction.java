/*
 * Fetches goods tied to one scenic spot, ten per page, through a Page helper and posts
 * FeatureProductEvent codes on the bus. Code 3 carries a non-empty list, code 4 marks an empty
 * list or a request error, code 1 means no network, and code 11 goes out just before a next-page
 * request. run uses mIsRunning to stop overlapping requests, and only the Page callbacks clear
 * that flag.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.recomm.view.FeatureProductEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetSpotGoodAction extends GBAction {
	
	private Page<Good> mPage;
	
	private boolean mIsFirstPage;
	
	private boolean mIsRunning;
	
	private int pageSize = 10;
	
	private Context mContext;
	
	private EventBus mBus;
	
	public GetSpotGoodAction(Context context, EventBus bus) {
		
		this.mBus = bus;
		
		this.mContext = context;
		
		this.mPage = new Page<Good>(mContext,XGLLConfig.GET_SPOTGOOD,Good.class) {
			
			@Override
			public void onRequestOk(List<Good> entityList) {
				
				if (entityList.size()>0) {
					mBus.post(new FeatureProductEvent(3, entityList, "", mIsFirstPage));
				}else {
					mBus.post(new FeatureProductEvent(4, null, null, mIsFirstPage));
				}
				
				mIsRunning = false;
			}
			
			@Override
			public void onRequestError(String error) {
				mBus.post(new FeatureProductEvent(4, null, error, mIsFirstPage));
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
			mBus.post(new FeatureProductEvent(1, null, null, mIsFirstPage));
			return;
		}
		
		if (mIsRunning) {
			return;
		}
		
		// args[0] must be a Boolean: a null value or any other type throws here.
		this.mIsFirstPage = (Boolean) args[0];
		
		if (mPage.isLastPage()&&!this.mIsFirstPage) {
			return;
		}
		
		this.mIsRunning = true;
		
		if (this.mIsFirstPage) {
			// The scenic id in args[1] is read only on a first-page call. mIsRunning is already
			// true by this point, so the caller must supply args[1].
			int id =  (Integer) args[1];
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("scenicId", id);
			mPage.init(false,params);
		}else {
			// The loading code is posted before nextPage so that listeners receive it ahead of the
			// result event.
			mBus.post(new FeatureProductEvent(11, null, null, mIsFirstPage));
			mPage.nextPage();
		}

	}

}

/*
 * Pages through the comments on one travel record, ten per page, through a Page helper and reports
 * on the bus with TravelCommentEvent. A first-page run passes args[1] to Page.init as travelId;
 * later runs post ListLoading and then call nextPage. Page's callbacks post DataOk with a
 * non-empty list, or DataNull for an empty list or an error, and then clear mIsRunning. run sets
 * that flag before each request, so overlapping calls are dropped.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.recomm.model.entity.TravelComment;
import com.oblazo.xgll.recomm.view.TravelCommentEvent;

import java.util.List;

public class GetTravelCommAction extends GBAction {
	
	private EventBus mBus;
	
	private Context mContext;
	
	private Page<TravelComment> mPage;
	
	private boolean mIsFirstPage;
	
	private boolean mIsRunning;
	
	private int pageSize = 10;
	
	
	public GetTravelCommAction(Context context, EventBus bus) {
		
		this.mBus = bus;
		
		this.mContext = context;
		
		this.mPage = new Page<TravelComment>(mContext,XGLLConfig.GET_TTAVELCOMMENT,TravelComment.class) {
			
			@Override
			public void onRequestOk(List<TravelComment> entityList) {
				if (entityList.size()>0) {
					mBus.post(new TravelCommentEvent(TravelCommentEvent.DataOk, entityList, "", mIsFirstPage));
				}else {
					mBus.post(new TravelCommentEvent(TravelCommentEvent.DataNull, null, null, mIsFirstPage));
				}
				
				mIsRunning = false;
			}
			
			@Override
			public void onRequestError(String error) {
				// Errors share the DataNull code with an empty result; only the error string,
				// which is null in the empty case, tells them apart.
				mBus.post(new TravelCommentEvent(TravelCommentEvent.DataNull, null, error, mIsFirstPage));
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
			// Posted before args are read, so the flag it carries comes from the previous call.
			mBus.post(new TravelCommentEvent(TravelCommentEvent.NetError, null, "", mIsFirstPage));
			return;
		}
		
		if (mIsRunning) {
			return;
		}
		
		this.mIsFirstPage = (Boolean) args[0];
		
		// Past the last page, a next-page call returns without posting anything or setting
		// mIsRunning.
		if (mPage.isLastPage()&&!this.mIsFirstPage) {
			return;
		}
		
		this.mIsRunning = true;
		
		if (this.mIsFirstPage) {
			// args[1] is read only here, after mIsRunning is already true, so a first-page call
			// must supply it as an Integer.
			int travelId =  (Integer) args[1];
			mPage.init(false,new String[]{"travelId"},new Object[]{travelId});
		}else {
			mBus.post(new TravelCommentEvent(TravelCommentEvent.ListLoading, null, "", mIsFirstPage));
			mPage.nextPage();
		}

	}

}

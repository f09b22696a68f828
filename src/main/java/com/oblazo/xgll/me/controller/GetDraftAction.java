/*
 * Loads draft PostCards through a Page of 15 and reports through DraftEvent on the EventBus. run
 * posts NoNet when offline and ignores calls while a request is in flight. When args[0] is true it
 * restarts with init(true); otherwise it posts ListLoading and fetches the next page, unless the
 * last page was already reached.
 */
package com.oblazo.xgll.me.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.me.view.DraftEvent;

import java.util.List;

public class GetDraftAction extends GBAction{
	
	private Page<PostCard> mPage;
	private Context mContext;
	private EventBus mBus;
	private boolean mIsRunning;
	private int pageSize=15;
	private boolean mIsFirstPage;
	
	public GetDraftAction(Context context,EventBus bus){
		
		mBus=bus;
		mContext=context;
		mPage=new Page<PostCard>(mContext, XGLLConfig.GET_MEDRAFT, PostCard.class ){

			@Override
			public void onRequestOk(List<PostCard> list) {
				if(list.size()>0){
					mBus.post(new DraftEvent(DraftEvent.ObtainOk, list, "", mIsFirstPage));
				}else{
					// An empty page is posted as ObtainError with a null message, unlike request
					// errors, which carry the error text.
					mBus.post(new DraftEvent(DraftEvent.ObtainError, null,null, mIsFirstPage));
				}
				// Cleared in both callbacks so the next run can start a request.
				mIsRunning=false;
			}

			@Override
			public void onRequestError(String msg) {
				mBus.post(new DraftEvent(DraftEvent.ObtainError, null, msg, mIsFirstPage));
				mIsRunning=false;
			}
			
		};
		mPage.setPageSize(pageSize);
	}

	@Override
	protected void run(Object... args) {
		
		if(!ContextUtil.isNetHaving(mContext)){
			// The offline event reuses the previous mIsFirstPage, since args is not read here.
			mBus.post(new DraftEvent(DraftEvent.NoNet, null, "", mIsFirstPage));
		}else{
			if(!mIsRunning){
				mIsFirstPage=(Boolean) args[0];
				if(mPage.isLastPage()&&!mIsFirstPage){
					return;
				}
				mIsRunning=true;
				if(mIsFirstPage){
					mPage.init(true);
				}else{
					mBus.post(new DraftEvent(DraftEvent.ListLoading, null, "", mIsFirstPage));
					mPage.nextPage();
				}
			}
		}
	
	}
	
	

}

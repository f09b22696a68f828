/*
 * Loads a user's time-pai entries page by page and posts each stage as a UserCopyTimeEvent. The
 * Page subclass made in the constructor delivers results through onRequestOk and onRequestError.
 * mIsRunning stops run from starting a second request until one of those callbacks clears it, so
 * overlapping calls are silently dropped.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.view.UserCopyTimeEvent;

import java.util.List;

public class FriendTimePaiAction extends GBAction {
	
	private EventBus mBus;
	private Context mContext;
	private Page<TimePai> mPage;
	private boolean mIsRunning;
	private int pageSize = 10;
	private boolean mIsFirstPage;
	
	public FriendTimePaiAction(Context context, EventBus bus){
		mBus = bus;
		mContext = context;
		mPage = new Page<TimePai>(mContext, XGLLConfig.GET_FRIEND_TIME_PAI,TimePai.class) {
			
			@Override
			public void onRequestOk(List<TimePai> retList) {
				if(retList.size()>0){
					mBus.post(new UserCopyTimeEvent(1, retList, "", mIsFirstPage));
				}else{
					mBus.post(new UserCopyTimeEvent(3, null, null, mIsFirstPage));
				}
				mIsRunning=false;
			}
			
			@Override
			public void onRequestError(String msg) {
				mBus.post(new UserCopyTimeEvent(3, null, msg, mIsFirstPage));
				mIsRunning = false;
			}
		};
		mPage.setPageSize(pageSize);
	}

	@Override
	protected void run(Object... params) {
		// The offline event uses mIsFirstPage from the previous call, because params are not read
		// until after this check.
		if(!ContextUtil.isNetHaving(mContext)){
			mBus.post(new UserCopyTimeEvent(4,null,"",mIsFirstPage));
			return;
		}
		if(!mIsRunning){
			mIsFirstPage = (Boolean)params[0];
			// A request for a later page after the last one posts code 5 and leaves the running
			// flag false.
			if(mPage.isLastPage() && !mIsFirstPage){
				mBus.post(new UserCopyTimeEvent(5,null));
				return;
			}
			mIsRunning = true;
			if(mIsFirstPage){
				// params[1], a boxed Integer user id, is read only for the first page; nextPage
				// takes no arguments.
				int userId = (Integer)params[1];
				String[] keys = {"userId","isPraise"};
				Object[] values = {userId,0};
				mPage.init(true,keys,values);
			}else{
				mBus.post(new UserCopyTimeEvent(2,null, "", mIsFirstPage));
				mPage.nextPage();
			}
		}
	}

}

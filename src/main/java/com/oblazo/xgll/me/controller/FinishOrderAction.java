/*
 * Loads finished orders through a Page of 15 items and posts OrderEvent codes on the EventBus: 1
 * for a non-empty page, 2 before fetching a further page, 3 for an empty page or an error, and 4
 * when offline. mIsRunning drops calls while a page is in flight and is cleared by either Page
 * callback.
 */
package com.oblazo.xgll.me.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.view.OrderEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.good.model.entity.Order;

import java.util.List;

public class FinishOrderAction extends GBAction{
	
	private Page<Order> mPage;
	private Context mContext;
	private EventBus mBus;
	private boolean mIsRunning;
	private int pageSize=15;
	private boolean mIsFirstPage;
	
	public FinishOrderAction(Context context,EventBus bus){
		
		mBus=bus;
		mContext=context;
		mPage=new Page<Order>(mContext, XGLLConfig.GET_FINISH_ORDER_LIST, Order.class ){

			@Override
			public void onRequestOk(List<Order> list) {
				if(list.size()>0){
					mBus.post(new OrderEvent(1, list, "", mIsFirstPage));
				}else{
					mBus.post(new OrderEvent(3, null, "", mIsFirstPage));
				}
				mIsRunning=false;
			}

			@Override
			public void onRequestError(String msg) {
				mBus.post(new OrderEvent(3, null, msg, mIsFirstPage));
				mIsRunning=false;
			}
			
		};
		mPage.setPageSize(pageSize);
	}

	@Override
	protected void run(Object... args) {
		
		if(!ContextUtil.isNetHaving(mContext)){
			// The offline event carries the previous mIsFirstPage, because args is not read on
			// this path.
			mBus.post(new OrderEvent(4, null, "", mIsFirstPage));
		}else{
			if(!mIsRunning){
				mIsFirstPage=(Boolean) args[0];
				// A request for a further page after the last one is ignored, but a first-page
				// request always restarts through init(true).
				if(mPage.isLastPage()&&!mIsFirstPage){
					return;
				}
				mIsRunning=true;
				if(mIsFirstPage){
					mPage.init(true);
				}else{
					mBus.post(new OrderEvent(2, null, "", mIsFirstPage));
					mPage.nextPage();
				}
			}
		}
		
	}
	
	
	

}

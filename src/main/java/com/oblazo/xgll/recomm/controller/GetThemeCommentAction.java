/*
 * Pages through the comments of one theme, fifteen per page, using a Page helper whose callbacks
 * post ThemeCommentEvent results on the bus. A first-page run passes the theme id to Page.init as
 * a tbsId key/value pair. Later runs post ListLoading and then call nextPage. mIsRunning is set by
 * run and cleared only in the callbacks, so calls made during a request are ignored. Once the last
 * page is reached, next-page calls end without an event.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.recomm.model.entity.ThemeComment;
import com.oblazo.xgll.recomm.view.ThemeCommentEvent;

import java.util.List;

public class GetThemeCommentAction extends GBAction {
	
	private Page<ThemeComment> mPage;
	
	private Context mContext;
	
	private EventBus mBus;
	
	private boolean mIsFirstPage;
	
	private boolean mIsRunning;
	
	/**
	 * The per-page count, handed to Page once in the constructor.
	 */
	private int pageSize = 15;
	
	public GetThemeCommentAction(Context context, EventBus bus) {
		
		this.mBus = bus;
		
		this.mContext = context;
		
		this.mPage = new Page<ThemeComment>(mContext,XGLLConfig.GET_THEMECOMMENT,ThemeComment.class) {
			
			@Override
			public void onRequestOk(List<ThemeComment> entityList) {
				
				if (entityList.size()>0) {
					mBus.post(new ThemeCommentEvent(ThemeCommentEvent.ObtainOk, entityList, "", mIsFirstPage));
				}else {
					mBus.post(new ThemeCommentEvent(ThemeCommentEvent.ObtainError, null, null, mIsFirstPage));
				}
				
				mIsRunning = false;
			}
			
			@Override
			public void onRequestError(String error) {
				mBus.post(new ThemeCommentEvent(ThemeCommentEvent.ObtainError, null, error, mIsFirstPage));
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
		
		// This check comes before the running guard, so NoNet is posted even while a request is in
		// flight. It carries the mIsFirstPage value from the previous call, because args have not
		// been read yet.
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new ThemeCommentEvent(ThemeCommentEvent.NoNet, null, "", mIsFirstPage));
			return;
		}
		
		if (mIsRunning) {
			return;
		}
		
		this.mIsFirstPage = (Boolean) args[0];
		
		if (mPage.isLastPage()&&!this.mIsFirstPage) {
			return;
		}
		
		this.mIsRunning = true;
		
		if (this.mIsFirstPage) {
			int id =  (Integer) args[1];
			// This form of init takes parallel key and value arrays; index 0 of each pairs tbsId
			// with the id taken from args[1].
			mPage.init(false,new String[]{"tbsId"},new Object[]{id});
		}else {
			mBus.post(new ThemeCommentEvent(ThemeCommentEvent.ListLoading, null, "", mIsFirstPage));
			mPage.nextPage();
		}

	}


}

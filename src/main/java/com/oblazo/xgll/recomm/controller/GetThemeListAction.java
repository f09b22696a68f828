/*
 * Loads the theme list ten at a time through a Page helper that takes no request parameters, and
 * posts ThemeEvent codes to the bus. Page's callbacks send code 2 with a non-empty list, or code 3
 * for an empty list or an error, and then clear mIsRunning. run sends code 1 when offline, code 4
 * when asked for a page beyond the last, and code 5 just before requesting a next page.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.recomm.model.entity.Theme;
import com.oblazo.xgll.recomm.view.ThemeEvent;

import java.util.List;

/**
 * 活动专题
 */
public class GetThemeListAction extends GBAction {
	
	private EventBus mBus;
	
	private Context mContext;
	
	private Page<Theme> mPage;
	
	private boolean mIsFirstPage;
	
	private boolean mIsRunning;
	
	private int pageSize = 10;
	
	public GetThemeListAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
		
		this.mPage = new Page<Theme>(mContext,XGLLConfig.GET_THEMELIST,Theme.class) {
			
			@Override
			public void onRequestOk(List<Theme> entityList) {
				if (entityList.size()>0) {
					mBus.post(new ThemeEvent(2, entityList, "", mIsFirstPage));
				}else {
					mBus.post(new ThemeEvent(3, null, "", mIsFirstPage));
				}
				
				mIsRunning = false;
			}
			
			@Override
			public void onRequestError(String error) {
				mBus.post(new ThemeEvent(3, null, error, mIsFirstPage));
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
			mBus.post(new ThemeEvent(1, null, "", mIsFirstPage));
			return;
		}
		
		if (mIsRunning) {
			return;
		}
		
		this.mIsFirstPage = (Boolean) args[0];
		
		// Here reaching the last page posts code 4, so the view is told that no more pages remain,
		// and mIsRunning stays false.
		if (mPage.isLastPage()&&!this.mIsFirstPage) {
			mBus.post(new ThemeEvent(4, null, "", mIsFirstPage));
			return;
		}
		
		this.mIsRunning = true;
		
		if (this.mIsFirstPage) {
			// init with no params restarts from the first page. mIsRunning stays true until one of
			// the callbacks fires.
			mPage.init(false);
		}else {
			mBus.post(new ThemeEvent(5, null, "", mIsFirstPage));
			mPage.nextPage();
		}

	}

}

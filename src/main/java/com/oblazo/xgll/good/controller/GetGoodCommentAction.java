/*
 * Pages through a product's comments with a Page helper created once in the constructor with page
 * size 10. run either starts a first page or asks for the next one. Both Page callbacks funnel
 * into resolveData, which posts a GoodCommentEvent and clears the running flag so another run can
 * proceed.
 */
package com.oblazo.xgll.good.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.good.model.entity.GoodComment;
import com.oblazo.xgll.good.view.GoodCommentEvent;

import java.util.List;

/**
 * 获取商品评论
 */
public class GetGoodCommentAction extends GBAction {
	/** EventBus **/
	private EventBus mBus;
	
	/** 上下文 **/
	private Context mContext = null;
	
	/** 商品Id **/
	private int mGoodId;
	
	/** 分页对象 **/
    private Page<GoodComment> mPage = null;
    
    /** 分页大小 **/
    private int pageSize = 10;
    
    /** 是否第一页 **/
    private boolean isFirstPage = false;
    
    /** 网络运行状态 **/
	private boolean mIsRunning = false;
	
	public GetGoodCommentAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
		mPage = new Page<GoodComment>(mContext, XGLLConfig.GET_GOODCOMMENT, GoodComment.class) {
            @Override
            public void onRequestOk(List<GoodComment> result) {
            	resolveData(result);
            }
            @Override
            public void onRequestError(String info) {
                resolveData(null);
            }
        };
        mPage.setPageSize(pageSize);
	}

	@Override
	protected void run(Object... params) {
		
		// While a load is in flight the whole call is dropped, params included, so a new
		// first-page request is lost rather than queued.
		if (!mIsRunning) {
			isFirstPage = (Boolean)params[0];
			mGoodId = (Integer)params[1];
			// A next-page request after the last page posts LastPage without setting the running
			// flag.
			if (mPage.isLastPage() && !isFirstPage) {
				mBus.post(new GoodCommentEvent(GoodCommentEvent.LastPage, null, "已到尾页！", isFirstPage));
				return;
			}
			mIsRunning = true;
			
    		if(isFirstPage){
        		mPage.init(false, new String[]{"goodsId"}, new Object[]{mGoodId});
        	}else {
        		mPage.nextPage();
        	}
    	}
	}
	
	/**
	 * 数据回调
	 */
	private void resolveData(List<GoodComment> result){
		// An error callback arrives here as null, so it is reported as DataNull just like an empty
		// page.
		if (result == null || result.size() == 0) {
			mBus.post(new GoodCommentEvent(GoodCommentEvent.DataNull, null, "数据为空！", isFirstPage));
		}else {
			mBus.post(new GoodCommentEvent(GoodCommentEvent.DataOk,result,"",isFirstPage));
		}
		mIsRunning = false;
	}
}

/*
 * Runs a paged product search and reports each step as a GoodSearchEvent. run checks connectivity,
 * logs the keyword to MobclickAgent and builds filter parameters. It then either starts a first
 * page or asks the Page helper, sized 15, for the next one. Page callbacks feed resolveData, which
 * posts the results, clears mIsRunning and replays any first-page request queued in mPendingParams
 * during the previous load.
 */
package com.oblazo.xgll.good.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.view.GoodSearchEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取商品搜索列表
 */
public class GetGoodSearchAction extends GBAction {
	/** EventBus **/
	private EventBus mBus;
	
	/** 上下文 **/
	private Context mContext = null;
	
	/** 商品名 **/
	private String mGoodName;
	
	/** 分类id **/
	private int mKindId;
	
	/** 商家店铺 **/
	private int mShopId;
	
	/** 排序类型 **/
	private int mType;
	
	/** 城市名 **/
	private String mCityName;
	
	/** 分页对象 **/
    private Page<Good> mPage = null;
    
    /** 分页大小 **/
    private int pageSize = 15;
    
    /** 是否第一页 **/
    private boolean isFirstPage = false;
    
    /** 网络运行状态 **/
	private boolean mIsRunning = false;
	
	/** 请求进行中时收到的最后一次首页请求的参数 **/
	private Object[] mPendingParams;
	
	public GetGoodSearchAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
		mPage = new Page<Good>(mContext, XGLLConfig.GET_SEARCHGOOD, Good.class) {
            @Override
            public void onRequestOk(List<Good> result) {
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
		// This check runs before params are read, so the event takes the first-page flag
		// straight from params.
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new GoodSearchEvent(1, null, null, "", (Boolean)params[0]));
			return;
		}
		
		// Only first-page requests are kept while busy, and a later one replaces an earlier:
		// change sort twice mid-load and only the second replays. Next-page requests arriving now
		// are dropped.
		if (mIsRunning) {
			// 请求进行中时新的首页请求 (如换排序) 等这次返回后再发
			if ((Boolean)params[0]) {
				mPendingParams = params;
			}
			return;
		}
		// Params are, in order: first-page flag, name, kind id, shop id, sort type, city; the
		// numbers must be Integers.
		isFirstPage = (Boolean)params[0];
		mGoodName = (String)params[1];
    	mKindId = (Integer)params[2];
    	mShopId = (Integer)params[3];
    	mType = (Integer)params[4];
    	mCityName = (String)params[5];
    	
    	if (!mIsRunning) {
    		// 统计搜索关键字
    		Map<String, String> modelMap = new HashMap<String, String>();
	    	// Concatenation turns a null name into the text null for the analytics event; this
	    	// runs for every accepted request, next pages included.
	    	modelMap.put("searchKey", mGoodName + "");
			MobclickAgent.onEvent(mContext, "good_search_key_words",modelMap);
    		
    		if (mPage.isLastPage() && !isFirstPage) {
				mBus.post(new GoodSearchEvent(5, null, null, mContext.getResources().getString(R.string.is_last_page), isFirstPage));
				return;
			}else {
				mIsRunning = true;
			}
    		
    		Map<String, Object> paramMap = new HashMap<String, Object>();
    		
    		// Filters are optional: for kind 0, shop 12 and an empty name the map is just orderBy
    		// and busiId=12, plus cityName if one is given.
    		if (mGoodName != null && !mGoodName.equals("")) {
    			paramMap.put("searchKey", Http.encode(mGoodName));
			}
    		
    		if (mKindId > 0) {
    			paramMap.put("sortId", mKindId);
			}
    		paramMap.put("orderBy", mType);
    		if (mShopId > 0) {
    			paramMap.put("busiId", mShopId);
			}
    		
    		if (mCityName != null && !mCityName.equals("")) {
    			paramMap.put("cityName", mCityName);
			}
    		
    		if(isFirstPage){
        		mPage.init(false, paramMap);
        	}else {
        		// Event 6 goes out before the next page is requested, so listeners hear it before
        		// any result.
        		mBus.post(new GoodSearchEvent(6, null, null, "", isFirstPage));
        		mPage.nextPage();
        	}
    	}
	}
	
	/**
	 * 数据回调
	 */
	private void resolveData(List<Good> result){
		if (result == null || result.size() == 0) {
			mBus.post(new GoodSearchEvent(4, null, null, "", isFirstPage));
		}else {
			// The sort type travels back as text, so type 3 becomes "3", taken from the run that
			// started this load.
			mBus.post(new GoodSearchEvent(2,result,null,mType + "",isFirstPage));
		}
		mIsRunning = false;
		// mIsRunning is cleared and the slot emptied before replaying, so the replay is accepted
		// and a request arriving during it can queue afresh.
		if (mPendingParams != null) {
			Object[] params = mPendingParams;
			mPendingParams = null;
			run(params);
		}
	}
}

/*
 * Pages through a shop's goods and posts each page on the event bus as a ShopEvent. A first-page
 * run reads the shop id and type and restarts paging with Page.init. A later run calls
 * Page.nextPage, which reuses the parameters set by the last first-page run. mIsFirstPage and
 * mType are kept on the instance so the callbacks, which fire later, can tag each result with
 * them.
 */
package com.oblazo.xgll.good.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.view.ShopEvent;

import java.util.List;

/**
 * Description: 获取店铺商品
 */
public class GetShopGoodAction extends GBAction
{
	/** 事件总线 */
	private EventBus mBus;
	/** 上下文 */
	private Context mContext;
	/** 是否正在执行请求 */
	private boolean mIsRunning;
	/**
	 * This is fixed at 15 items for every page this instance requests.
	 */
	private int pageSize = 15;
	/** 用于分页 */
	private Page<Good> mPage;
	/** 是否是首页 */
	private boolean mIsFirstPage;
	/** 商品类型（0 全部、1 新品、2 促销），随结果带回，各页只收自己类型的 */
	private int mType;

	/**
	 * 构造函数
	 */
	public GetShopGoodAction(Context context, EventBus bus)
	{
		mBus = bus;
		mContext = context;
		mPage = new Page<Good>(mContext, XGLLConfig.GET_SHOPGOOD, Good.class){
			@Override
			public void onRequestOk(List<Good> result)
			{
				if(result.size()>0){
					// The type is sent as text, so 2 becomes "2". The error events put "" or the
					// error text in that slot instead.
					mBus.post(new ShopEvent(ShopEvent.ObtainOk, result, mType + "", mIsFirstPage));
				}else{
					mBus.post(new ShopEvent(ShopEvent.ObtainError, null, "", mIsFirstPage));
				}
				mIsRunning = false;
			}
			@Override
			public void onRequestError(String result){
				mBus.post(new ShopEvent(ShopEvent.ObtainError, null, result, mIsFirstPage));
				mIsRunning = false;
			}
		};
		mPage.setPageSize(pageSize);
	}

	@Override
	protected void run(Object... arg)
	{
		if(!ContextUtil.isNetHaving(mContext)){
			// NoNet is posted even while a request is pending. It carries the previous run's
			// first-page flag, because arg has not been read yet.
			mBus.post(new ShopEvent(ShopEvent.NoNet, null, "", mIsFirstPage));
			return;
		}
		if(!mIsRunning){
			mIsFirstPage = (Boolean)arg[0];//是否首页加载
			if(mPage.isLastPage() && !mIsFirstPage) return;//当是下一页刷新，并且已到最后一页，返回
			mIsRunning = true;
			if(mIsFirstPage){
				// arg[1] and arg[2] are read only on a first-page run. A next-page run may pass
				// just the Boolean.
				int shopId = (Integer)arg[1];
				mType = (Integer)arg[2];
				mPage.init(false, new String[]{"type","busiId"}, new Object[]{mType,shopId});
			}else{
				// ListLoading is posted only for next-page loads, never for a first page.
				mBus.post(new ShopEvent(ShopEvent.ListLoading, null, "", mIsFirstPage));
				mPage.nextPage();
			}
		}
	}

}

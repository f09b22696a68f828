/*
 * Loads landmarks near a longitude and latitude through a Page helper. It posts GoodPositionEvent
 * code 4 with the list, or code 5 for an empty page or an error. The page size comes from the
 * constructor, and a missing network is reported as code 1 with a text. run starts from the first
 * page each time, and mIsRunning drops any call made while a page is still loading.
 */
package com.oblazo.xgll.good.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostMark;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.good.view.GoodPositionEvent;

import java.util.List;

/**
 * Description: 获取附近的精品地标
 */
public class NearBoutiquePostmarkAction extends GBAction
{
	/** 事件总线 */
	private EventBus mBus;

	private Context mContext;

	/** 是否正在执行请求 */
	private boolean mIsRunning;

	/**
	 * The default of four is overwritten by the constructor argument before the Page is built.
	 */
	private int mPageSize = 4; //默认每页显示四个

	/** 用于分页 */
	private Page<PostMark> mPage;

	public NearBoutiquePostmarkAction(Context context, EventBus bus, int pageSize)
	{
		mBus = bus;
		mContext = context;
		
		// This must be set before setPageSize below, since every request this instance makes uses
		// this value.
		mPageSize = pageSize;
		mPage = new Page<PostMark>(mContext, XGLLConfig.GET_GOOD_NEAR_LANDMARK_LIST,
				PostMark.class) {
			@Override
			public void onRequestOk(List<PostMark> result) {
				if (result.size() > 0) {
					// Here the list goes in the second argument. The error events below put the
					// message third.
					mBus.post(new GoodPositionEvent(4, result, null));
				} else {
					mBus.post(new GoodPositionEvent(5, null, ""));
				}
				mIsRunning = false;
			}

			@Override
			public void onRequestError(String result) {
				mBus.post(new GoodPositionEvent(5, null, result));
				mIsRunning = false;
			}
		};
		mPage.setPageSize(mPageSize);
	}

	@Override
	protected void run(Object... arg) {
		if (!ContextUtil.isNetHaving(mContext))
		{
			// This is posted even if a request is already running, because the network check comes
			// before the mIsRunning test.
			mBus.post(new GoodPositionEvent(1,
					mContext.getString(R.string.net_not_connect), null));
			return;
		}

		if (!mIsRunning) {
			double longitude = ((Double) arg[0]).doubleValue(); 
			double latitude = ((Double) arg[1]).doubleValue();
			mIsRunning = true;
			/** 默认加载第一页 */
			String[] keys={"longitude", "latitude"}; 
			Object[] values = {longitude , latitude};
			mPage.init(false, keys, values);
		}
	}

}

/*
 * Loads goods near a longitude and latitude through a Page helper and posts the outcome as a
 * GoodPositionEvent. It sends code 2 with the list when results arrive, and code 3 for an empty
 * page or an error. run takes two Doubles and starts from the first page through Page.init.
 * mIsRunning blocks further runs until a Page callback clears it.
 */
package com.oblazo.xgll.good.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.view.GoodPositionEvent;

import java.util.List;

/**
 * Title : GetNearGoodAction.java
 * Description: 获取附近商品 (LBS)
 */
public class GetNearGoodAction extends GBAction
{
	/** 事件总线 */
	private EventBus mBus;

	private Context mContext;

	/** 是否正在执行请求 */
	private boolean mIsRunning;

	/** 每页显示数量 */
	private int mPageSize = 10;

	/** 用于分页 */
	private Page<Good> mPage;

	public GetNearGoodAction(Context context, EventBus bus)
	{
		mBus = bus;
		mContext = context;

		// Replies arrive in this anonymous Page subclass. Both callbacks reset mIsRunning so that
		// a later run can fire.
		mPage = new Page<Good>(mContext, XGLLConfig.GET_GOOD_NEAR_GOOD_LIST,
				Good.class) {
			@Override
			public void onRequestOk(List<Good> result) {
				if (result.size() > 0) {
					mBus.post(new GoodPositionEvent(2, null, result));
				} else {
					// An empty page is reported the same way as an error: code 3 with an empty
					// message.
					mBus.post(new GoodPositionEvent(3, "", null));
				}
				mIsRunning = false;
			}

			@Override
			public void onRequestError(String result) {
				mBus.post(new GoodPositionEvent(3, result, null));
				mIsRunning = false;
			}
		};
		mPage.setPageSize(mPageSize);

	}

	@Override
	protected void run(Object... arg) {
		// With no network the call returns silently. It posts no event and leaves mIsRunning
		// unchanged.
		if (!ContextUtil.isNetHaving(mContext))
			return;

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

/*
 * Pages through ski-resort entries from a Page built on the snow endpoint and posts each step as a
 * SnowListEvent with a numeric code. run takes a first-page flag and a type, then either restarts
 * with the type as a parameter or requests the next page. Both Page callbacks go to resolveData,
 * which posts the results or code 3 and clears mIsRunning.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.recomm.event.SnowListEvent;
import com.oblazo.xgll.recomm.model.entity.RecommSnowEntity;

import java.util.List;

/**
 * 获取雪场Action
 */
public class GetSnowAction extends GBAction {

	private EventBus mBus;
	// 上下文
	private Context mContext;
	private Page<RecommSnowEntity> mPage = null;
	private int pageSize = 10;
	private boolean isFirstPage = false;
	private boolean mIsRunning = false;
	private int mType;

	public GetSnowAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;

		// The URL carries empty longitude and latitude query parameters; init adds only "type".
		String url = XGLLConfig.GET_RECOMM_SNOW + "?&longitude=&latitude=";

		mPage = new Page<RecommSnowEntity>(mContext, url,
				RecommSnowEntity.class) {
			@Override
			public void onRequestOk(List<RecommSnowEntity> results) {
				resolveData(results);

			}

			@Override
			public void onRequestError(String errMsg) {

				resolveData(null);
			}

		};
		mPage.setPageSize(pageSize);
	}

	@Override
	protected void run(Object... params) {
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new SnowListEvent(1,
					null, "", isFirstPage));
			return;
		}
		// 请求未回来时不接新的调用，也不改它的页标记（取下一页时界面 setRefreshing 引起的刷新会在这时到来）
		if (mIsRunning) {
			return;
		}
		// params must be [Boolean, Integer]: first-page flag and type.
		isFirstPage = (Boolean) params[0];
		mType = (Integer) params[1];
		mIsRunning = true;

		// After the last page, a load-more posts code 4 and sends no request; first-page calls
		// always reload.
		if (mPage.isLastPage() && !isFirstPage) {
			mBus.post(new SnowListEvent(
					4, null, mContext
							.getResources().getString(R.string.is_last_page),
					isFirstPage));
			// 没有发出请求，不会有回调来清除运行标记
			mIsRunning = false;
		} else if (isFirstPage) {
			mPage.init(false, new String[] { "type" }, new Object[] { mType });
		} else {
			// Code 5 is posted before the next page is requested, and its message reuses the
			// last-page string.
			mBus.post(new SnowListEvent(
					5, null, mContext
							.getResources().getString(R.string.is_last_page),
					isFirstPage));
			// 加载更多时，进度条小圆圈提示
			mPage.nextPage();
		}
	}

	private void resolveData(List<RecommSnowEntity> results) {
		// A null list (from onRequestError) and an empty list are both posted as code 3 with a
		// fixed message.
		if (results != null && results.size() != 0) {
			// 提供给view一个可以添加的数据
			mBus.post(new SnowListEvent(2,
					results, "", isFirstPage));
		} else {
			mBus.post(new SnowListEvent(
					3, null, "数据为空！",
					isFirstPage));

		}
		// Clearing the flag here covers both callbacks, so once either returns, the next run is
		// accepted.
		mIsRunning = false;
	}

}
